package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The card holder identity as the card pages show and edit it; the is* flags say what shows and what may be edited.
 */
public class CertInfo2 implements Serializable {
    private static final long serialVersionUID = 1L;

    public String fullName;
    public String nameMask;
    public boolean isNameMask;
    public boolean isEditNameMask;
    public boolean isEditFullName;
    public String certNum;
    public String certNumMask;
    public boolean isCertNumMask;
    public boolean isEditCertNum;
    public String certType;
    public String defaultCertType;
    public List<CertTypeItem> certTypeList;
    public boolean isEditCertType;
    public String certlevel;
    public boolean isShowCertInfo;
    public boolean isShowCertNum;
    public boolean isShowCertType;
    public boolean isShowCardNo;
    public boolean isEditCardNo;
    /**
     * Unlike the public flags above, this field is private and is read through isEditIndexCardNo.
     */
    private boolean editIndexCardNo;
    /**
     * Holds the card number in whatever form the caller sets. Nothing in this class encrypts or
     * decrypts it.
     */
    private String encryptCardNo;

    public void setCertNum(String certNum) {
        this.certNum = certNum;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setEditIndexCardNo(boolean editIndexCardNo) {
        this.editIndexCardNo = editIndexCardNo;
    }

    public String getEncryptCardNo() {
        return encryptCardNo;
    }

    public void setEncryptCardNo(String encryptCardNo) {
        this.encryptCardNo = encryptCardNo;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public boolean isEditIndexCardNo() {
        return editIndexCardNo;
    }
}
