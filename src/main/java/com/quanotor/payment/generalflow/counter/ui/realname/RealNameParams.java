/*
 * Carries the pay check result and the authenticated name into the real-name success screen. The
 * name is stored as given; RealNamePresenter treats it as hex-encoded ciphertext and decrypts it
 * before display. The pay result is handed back to the host activity when the screen closes.
 */
package com.quanotor.payment.generalflow.counter.ui.realname;

import com.quanotor.payment.generalflow.BaseModel;
import com.quanotor.payment.generalflow.counter.entity.PayCheckResult;

public class RealNameParams extends BaseModel {
    //当前支付信息
    private PayCheckResult payInfo;
    //认证的姓名
    private String authName;

    /**
     * @param payInfo  当前支付信息
     * @param authName 认证的姓名
     * @return RealNameParams
     */
    public static RealNameParams create(PayCheckResult payInfo, String authName) {
        RealNameParams params = new RealNameParams();
        params.setPayResult(payInfo);
        params.setAuthName(authName);
        return params;
    }

    /**
     * 设置当前支付信息
     *
     * @param payInfo payInfo
     */
    public void setPayResult(PayCheckResult payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * 设置真实姓名
     *
     * @param authName authName
     */
    public void setAuthName(String authName) {
        this.authName = authName;
    }

    /**
     * 获取真实姓名
     *
     * @return 真实姓名
     */
    public String getAuthName() {
        return authName;
    }

    /**
     * 获取当前支付信息
     *
     * @return PayCheckResult
     */
    public PayCheckResult getPayResult() {
        return payInfo;
    }

}
