/*
 * Holds what the phone check screen shows and submits: the bottom logo URL and the PayInfo used
 * for the pay request. load must be called before the presenter reads either value; until then,
 * both getters return null.
 */
package com.quanotor.payment.generalflow.counter.ui.phonecheck;

import com.quanotor.payment.generalflow.counter.entity.PayInfo;
import com.quanotor.payment.generalflow.counter.ui.pay.PayUIData;

public class PhoneCheckState {
    //支付信息
    private PayInfo payInfo;

    //底部region是否展示，存放的是logo图片url
    private String bottomDesc;

    /**
     * 获取底部描述
     *
     * @return String
     */
    public String getBottomDesc() {
        return bottomDesc;
    }

    /**
     * 加载UI信息定义
     *
     * @param payView payView
     * @param payInfo payInfo
     * @return 是否加载成功，如果为false不进行任何操作
     */
    public boolean load(PayUIData payView, PayInfo payInfo) {
        if (payView == null) {
            //缺少必要的参数
            return false;
        }
        // bottomDesc is set only when the pay data has a bottom description; otherwise it keeps
        // its earlier value. load returns true even when payInfo is null.
        if (payView.hasBottomDesc()) {
            //产品描述信息
            bottomDesc = payView.getPayBusinessInfo().payBottomDesc;
        }
        //支付方式
        this.payInfo = payInfo;
        return true;
    }

    /**
     * 获取当前PayInfo
     *
     * @return PayInfo
     */

    public PayInfo getPayInfo() {
        return payInfo;
    }
}
