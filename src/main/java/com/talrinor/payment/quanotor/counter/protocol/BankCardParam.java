package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;

public class BankCardParam extends BaseRequestParam {
    public String activeCode;
    public String appId;
    public BankCardInfo bankCard;
    public String cardHolder;
    public String cardNo;
    public String idNo;
    public String mobilePayPwd;
    public String payParam;
    public String pcPwd;
    public String realName;
    public String verifyParam;

    public void setMobilePayPwd(String mobilePayPwd) {
        this.mobilePayPwd = mobilePayPwd;
    }

    public void setPcPwd(String pcPwd) {
        this.pcPwd = pcPwd;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public void setVerifyParam(String verifyParam) {
        this.verifyParam = verifyParam;
    }

    public void setBankCard(BankCardInfo bankCard) {
        this.bankCard = bankCard;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }
}
