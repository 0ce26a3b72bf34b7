/*
 * Holds the state for the password check screen. It is filled either from a payment result or from
 * a chosen channel and then read through getters. initFromPayResult always turns on the mobile
 * password and the password check and takes the change-password URLs from the result data.
 * initFromChannel copies flags from the account and channel and returns false when either is
 * missing, keeping whatever it had set before stopping. Both first refresh the payment data's
 * common tip snapshot and use it as the password hint.
 */
package com.talrinor.payment.quanotor.counter.ui.presenter;

import android.support.annotation.NonNull;

import com.talrinor.payment.quanotor.counter.entity.BizInfo;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.QuanoTorLog;

/**
 * 收银台验密界面的数据对象<br><br>
 */
public class PayCheckState {

    /**
     * 当前支付通道
     */
    public CombinChannel payChannel;
    /**
     * 备份的支付通道
     */
    public CombinChannel backupChannel;
    /**
     * 定义支付界面底部的描述
     */
    private String bottomDesc;
    /**
     * 是否需要输入cvv
     */
    private boolean needCvv;
    /**
     * 支付的状态是可以输入手机支付密码
     */
    private boolean hasMobilePwd;
    /**
     * 支付的状态是否可以输入PC支付密码
     */
    private boolean hasPcPwd;
    /**
     * 是否需要check支付密码
     */
    private boolean needCheckPwd;
    /**
     * 原始已选中的支付通道
     */
    private PayInfo payWayData;
    /**
     * 修改PC支付密码地址
     */
    private String modifyPcPwdUrl;
    /**
     * 修改手机支付密码地址
     */
    private String modifyPwdUrl;
    /**
     * 支付密码框hint
     */
    private String pwdHint;
    /**
     * 标题
     */
    private String title;
    /**
     * 通用提示
     */
    private String commonTip;
    /**
     * 提供标题和通用提示的支付信息
     */
    private BizInfo payInfo;

    /**
     * 页脚tip
     */
    private String footer;

    public CombinChannel getPayChannel() {
        return this.payChannel;
    }

    public void setPayChannel(CombinChannel payChannel) {
        this.payChannel = payChannel;
    }

    /**
     * payInfo must be non-null, because its title and common tip are copied into this object right
     * away.
     */
    public void setPayInfo(BizInfo payInfo) {
        this.payInfo = payInfo;
        this.setTitle(payInfo.getTitle());
        this.setCommonTip(payInfo.getCommonTip());

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHasMobilePwd(boolean hasMobilePwd) {
        this.hasMobilePwd = hasMobilePwd;
    }

    /**
     * Always returns true. The bottom description is taken only when payData has a processor and
     * pay info; otherwise it keeps its earlier value.
     */
    public boolean initFromPayResult(@NonNull PayData payData, @NonNull PayWayResultData payWayResultData) {
        payData.updateCommonTipSnapshot();
        pwdHint = payData.getCommonTipSnapshot();
        hasMobilePwd = true;
        needCheckPwd = true;
        if (payData.processor != null && payData.getPayInfo() != null) {
            this.bottomDesc = payData.getPayInfo().payBottomDesc;
        }
        this.modifyPcPwdUrl = payWayResultData.getModifyPcPwdUrl();
        this.modifyPwdUrl = payWayResultData.getModifyPwdUrl();
        return true;
    }

    /**
     * The steps run inside do-while(false), so each break skips everything after it. For example,
     * a null payChannel leaves the account flags set but leaves needCvv, needCheckPwd, the bottom
     * text and the URLs unchanged, and the method returns false. payData.getPayInfo() is read
     * before any null check.
     */
    public boolean initFromChannel(@NonNull PayData payData, @NonNull PayInfo payWay) {
        this.payWayData = payWay;
        payData.updateCommonTipSnapshot();
        pwdHint = payData.getCommonTipSnapshot();
        boolean initSuccess = false;
        do {
            if (payData.getPayInfo().accountInfo == null) {
                QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "accountInfo is null ");
                break;
            }
            hasMobilePwd = payData.getPayInfo().accountInfo.hasMobilePwd;
            hasPcPwd = payData.getPayInfo().accountInfo.hasPcPwd;
            if (payWay.payChannel == null) {
                QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "payChannel is null ");
                break;
            }
            // With no bank card info, needCvv keeps its previous value, which is false on a new
            // object.
            if (payWay.payChannel.bankCardInfo != null) {
                needCvv = payWay.payChannel.bankCardInfo.isPayNeedCvv;
            }
            needCheckPwd = payWay.payChannel.needCheckPwd;
            if (payData.processor != null && payData.getPayInfo() != null) {
                this.bottomDesc = payData.getPayInfo().payBottomDesc;
            }
            // Reads the URLs from the pay info's url object, which has to be present at this
            // point.
            this.modifyPcPwdUrl = payData.getPayInfo().url.modifyPcPwdUrl;
            this.modifyPwdUrl = payData.getPayInfo().url.modifyPwdUrl;
            initSuccess = true;
        } while (false);
        return initSuccess;
    }

    /**
     * 组合支付备份的支付通道
     */
    public CombinChannel getBackupChannel() {
        return backupChannel;
    }

    /**
     * 组合支付的支付通道
     */
    public void setBackupChannel(CombinChannel backupChannel) {
        this.backupChannel = backupChannel;
    }

    public void setCommonTip(String commonTip) {
        this.commonTip = commonTip;
    }

    public String getBottomDesc() {
        return this.bottomDesc;
    }


    public void setFooter(String footer) {
        this.footer = footer;
    }

    public PayInfo getPayWay() {
        return this.payWayData;
    }

    public boolean hasMobilePwdEnabled() {
        return hasMobilePwd;
    }

    public boolean hasPcPwdEnabled() {
        return hasPcPwd;
    }

    public boolean needCvvInput() {
        return needCvv;
    }

    public boolean needCheckPwdFlag() {
        return needCheckPwd;
    }

    public PayInfo getPayWayData() {
        return payWayData;
    }

    public String getModifyPcPwdUrl() {
        return modifyPcPwdUrl;
    }

    public String getModifyPwdUrl() {
        return modifyPwdUrl;
    }

    public String getPwdHint() {
        return pwdHint;
    }

    public BizInfo getPayInfo() {
        return payInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getCommonTip() {
        return commonTip;
    }

    public String getFooter() {
        return footer;
    }
}
