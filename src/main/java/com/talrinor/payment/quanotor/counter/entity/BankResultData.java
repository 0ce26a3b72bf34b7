package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A card list reply. The nonEmpty flags are stored as set, not computed from bankCardList, so they
 * can disagree with the list.
 */
public class BankResultData implements Serializable {
    private static final long serialVersionUID = 1L;

    public AccountInfo accountInfo;
    public List<BankCardInfo2> bankCardList;
    public boolean bankListNonEmpty;
    public String certNumMask;
    public boolean checkProtocol;
    public String commendPayWay;
    public String defaultBankCardId;
    public String nameMask;
    public boolean needCheckPwd;
    public boolean nonEmpty;
    public String phoneMask;
    public String protocolURL;
    public String token;

    public void setNeedCheckPwd(boolean needCheckPwd) {
        this.needCheckPwd = needCheckPwd;
    }

    public void setNameMask(String nameMask) {
        this.nameMask = nameMask;
    }

    public void setCertNumMask(String certNumMask) {
        this.certNumMask = certNumMask;
    }

    public void setPhoneMask(String phoneMask) {
        this.phoneMask = phoneMask;
    }

    public void setDefaultBankCardId(String defaultBankCardId) {
        this.defaultBankCardId = defaultBankCardId;
    }

    public void setProtocolURL(String protocolURL) {
        this.protocolURL = protocolURL;
    }

    public void setCommendPayWay(String commendPayWay) {
        this.commendPayWay = commendPayWay;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setBankCardList(List<BankCardInfo2> bankCardList) {
        this.bankCardList = bankCardList;
    }

    public String getDefaultBankCardId() {
        return defaultBankCardId;
    }

    // TODO getDefaultBankCard(String)

    public boolean isCheckProtocol() {
        return checkProtocol;
    }

    public List<BankCardInfo2> getBankCardList() {
        return bankCardList;
    }

    public String getPhoneMask() {
        return phoneMask;
    }

    public boolean isNonEmpty() {
        return nonEmpty;
    }

    public String getProtocolURL() {
        return protocolURL;
    }

    public String getCommendPayWay() {
        return commendPayWay;
    }

    public String getNameMask() {
        return nameMask;
    }

    public String getCertNumMask() {
        return certNumMask;
    }

    public String getToken() {
        return token;
    }

    public boolean isBankListNonEmpty() {
        return bankListNonEmpty;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public boolean getNeedCheckPwd() {
        return needCheckPwd;
    }

    /** The card of the list with the id, or null. */
    public BankCardInfo2 getDefaultBankCard(String bankCardId) {
        // A null id or a null list gives null, and null entries are skipped.
        if (bankCardId != null && bankCardList != null) {
            for (BankCardInfo2 card : bankCardList) {
                // The first match in list order wins, and ids compare case-sensitively.
                if (card != null && bankCardId.equals(card.getBankCardId())) {
                    return card;
                }
            }
        }
        return null;
    }
}
