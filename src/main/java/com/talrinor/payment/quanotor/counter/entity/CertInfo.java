package com.talrinor.payment.quanotor.counter.entity;

import java.util.List;
import java.io.Serializable;

/**
 * Certificate holder data with flags for which parts to show, mask or let the user edit; only a
 * few fields have setters, and the rest are written directly.
 */
public class CertInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String certNum;
    public String certNumMask;
    public String certType;
    public String certTypeDesc;
    public List<CertType> certTypeList;
    public String certlevel;
    public boolean crossBorderNeedRealName;
    public String crossBorderRealNameDesc;
    public String defaultCertType;
    public boolean editIndexCardNo;
    public String encryptCardNo;
    public String fullName;
    public boolean isBankCardMask;
    public boolean isCertNumMask;
    public boolean isEditCardNo;
    public boolean isEditCertNumMask;
    public boolean isEditCertType;
    public boolean isEditFullName;
    public boolean isEditNameMask;
    public boolean isNameMask;
    public boolean isShowCardNo;
    public boolean isShowCertInfo;
    public boolean isShowCertNumMask;
    public boolean isShowCertType;
    public boolean isShowNameMask;
    public String nameMask;

    /**
     * Accessor for crossBorderNeedRealName; the is-prefixed boolean fields have no accessors and
     * are read directly.
     */
    public boolean isCrossBorderNeedRealName() {
        return crossBorderNeedRealName;
    }

    public void setCrossBorderNeedRealName(boolean crossBorderNeedRealName) {
        this.crossBorderNeedRealName = crossBorderNeedRealName;
    }

    /**
     * Sets only editIndexCardNo; isEditCardNo is a separate field and is left unchanged.
     */
    public void setEditIndexCardNo(boolean editIndexCardNo) {
        this.editIndexCardNo = editIndexCardNo;
    }

    public void setCertNum(String certNum) {
        this.certNum = certNum;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEncryptCardNo() {
        return encryptCardNo;
    }

    public String getCrossBorderRealNameDesc() {
        return crossBorderRealNameDesc;
    }
}
