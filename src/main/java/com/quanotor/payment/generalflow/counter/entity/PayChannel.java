/*
 * Mutable, serializable record of one payment channel as shown to the user: its id, descriptive
 * texts, masked phone number, type, name, logo, card text and a usability flag. Each field is a
 * plain string or boolean, written and read through matching accessors with no validation or
 * derived state.
 */
package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * 支付通道信息
 */
public class PayChannel implements Serializable {

    private String payChannelId; //支付通道 ID

    private String desc; //支付通道描述

    private String remark; //支付通道附属描述

    private String telephoneMask; //电话号码掩码

    /**
     * A primitive boolean, so a channel built without a call to setCanUse reads as unusable
     * (false) rather than as unknown.
     */
    private boolean canUse; //是否可用，false 不可用

    private String channelType; //通道类型

    private String channelName; //通道名称

    private String logo; //通道logo

    private String cardInfo; //卡信息

    public String getCardInfo() {
        return cardInfo;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getDesc() {
        return desc;
    }

    public String getLogo() {
        return logo;
    }

    public String getPayChannelId() {
        return payChannelId;
    }

    public String getRemark() {
        return remark;
    }

    public String getTelephoneMask() {
        return telephoneMask;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPayChannelId(String payChannelId) {
        this.payChannelId = payChannelId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTelephoneMask(String telephoneMask) {
        this.telephoneMask = telephoneMask;
    }


    @Override
    public String toString() {
        // Renders all nine fields in declaration order, quoting each string and leaving canUse
        // bare. For example, a channel with only id 7 set prints payChannelId='7', desc='null' and
        // so on, because null strings appear as the text null inside the quotes.
        return "PayChannel{" +
                "payChannelId='" + payChannelId + '\'' +
                ", desc='" + desc + '\'' +
                ", remark='" + remark + '\'' +
                ", telephoneMask='" + telephoneMask + '\'' +
                ", canUse=" + canUse +
                ", channelType='" + channelType + '\'' +
                ", channelName='" + channelName + '\'' +
                ", logo='" + logo + '\'' +
                ", cardInfo='" + cardInfo + '\'' +
                '}';
    }

}
