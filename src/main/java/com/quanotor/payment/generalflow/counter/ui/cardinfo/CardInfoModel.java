/*
 * Holds the data the card-info page shows. It is built either from a CardPageInfo page response or
 * from a bank card, a certificate, a title, button text and a PayInfo supplement, and it exposes
 * that data through getters. The second constructor works out the certificate number to display:
 * it uses the mask when the certificate is flagged as masked and otherwise decrypts the stored
 * number. isValid checks that a model exists and that its card carries certificate types and a
 * default type. getCardInfo creates an empty card on demand, so callers always get a non-null
 * value.
 */
package com.quanotor.payment.generalflow.counter.ui.cardinfo;

import android.text.TextUtils;

import com.quanotor.payment.generalflow.counter.entity.BankCardInfo2;
import com.quanotor.payment.generalflow.counter.entity.CardPageInfo;
import com.quanotor.payment.generalflow.counter.entity.CertInfo2;
import com.quanotor.payment.generalflow.counter.entity.PageUrl;
import com.quanotor.payment.generalflow.counter.entity.PayInfo;
import com.quanotor.payment.generalflow.counter.protocol.BaseAuthParam;
import com.quanotor.payment.generalflow.util.QuanoTorLog;
import com.quanotor.payment.generalflow.util.ListUtils;
import com.quanotor.payment.generalflow.util.crypto.DesCipher;
import com.quanotor.payment.generalflow.widget.TipToast;

public class CardInfoModel {

    private String title;
    private PayInfo supplement;

    private CertInfo2 certInfo;
    private BankCardInfo2 cardInfo;
    private String pendingCardNo;

    /**
     * Returned by getCardNumber; neither constructor gives it a non-null value.
     */
    private String cardNo;
    private String buttonText;
    private String telephone;
    private String certNumber;
    private String commonTip;
    private String protocolName;
    private String protocolUrl;
    private PageUrl url;
    private String sendMsgType;
    private BaseAuthParam authParam;
    /**
     * Set only through setEditCertInfo and kept apart from certInfo, which the constructors fill.
     */
    private CertInfo2 editCertInfo;


    /**
     * Copies only page-level fields, so cardInfo, buttonText and supplement stay null; a later
     * getCardInfo call therefore hands back a new empty BankCardInfo2.
     */
    public CardInfoModel(CardPageInfo cardPageInfo){
        certInfo = cardPageInfo.getCertInfo();
        title = cardPageInfo.getTitle();
        commonTip = cardPageInfo.getCommonTip();
        protocolName = cardPageInfo.getProtocolName();
        protocolUrl = cardPageInfo.getProtocolUrl();
        url = cardPageInfo.getUrl();
        sendMsgType = cardPageInfo.getSendMsgType();
    }

    /**
     * Both cardInfo and certInfo must be non-null, because the telephone and the mask flag are
     * read from them directly.
     */
    public CardInfoModel(BankCardInfo2 cardInfo, CertInfo2 certInfo, String title, String buttonText, PayInfo supplement) {
        this.supplement = supplement;
        this.cardInfo = cardInfo;
        this.certInfo = certInfo;
        this.pendingCardNo = null;
        this.cardNo = null;
        this.title = title;
        this.buttonText = buttonText;

        this.telephone = cardInfo.telephone;
        // A masked certificate shows its mask string; an unmasked one has its hex number
        // decrypted, and an empty number leaves certNumber null.
        if(certInfo.isCertNumMask) {
            this.certNumber = certInfo.certNumMask;
        } else {
            if(!TextUtils.isEmpty(certInfo.certNum)){
                // Writes the decrypted text back into the passed CertInfo2, so the caller's object
                // holds the decrypted number afterwards.
                certInfo.certNum = DesCipher.decryptHex(certInfo.certNum, "GU/lQAsAme");
                this.certNumber = certInfo.certNum;
            }
        }
    }

    // 校验 CardInfo 的有效性，数据和变量
    public static boolean isValid(CardInfoModel cardInfo) {
        // Starts false, so a null model returns false after the toast and the log entry.
        boolean isValid = false;
        if (cardInfo == null) {
            TipToast.makeText("\u6570\u636e\u9519\u8bef").show();
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "CardInfoModel is null");
        } else {
            BankCardInfo2 cardInfo1 = cardInfo.getCardInfo();
            // getCardInfo never returns null, so the result rests on the card's certInfo being
            // present with a non-empty certTypeList and a non-empty defaultCertType; an empty list
            // or string gives the same toast as a null model.
            isValid = cardInfo1 != null
                    && cardInfo1.certInfo != null
                    && !ListUtils.isEmpty(cardInfo1.certInfo.certTypeList)
                    && !TextUtils.isEmpty(cardInfo1.certInfo.defaultCertType);
            if (!isValid) {
                QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "CardInfoModel is null");
                TipToast.makeText("\u6570\u636e\u9519\u8bef").show();
            }
        }
        return isValid;
    }

    /**
     * Creates and stores an empty BankCardInfo2 on the first call, so later calls return that same
     * instance.
     */
    public BankCardInfo2 getCardInfo() {
        if(cardInfo == null){
            cardInfo = new BankCardInfo2();
        }

        return cardInfo;
    }

    public void setCardInfo(BankCardInfo2 cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setEditCertInfo(CertInfo2 certInfo){
        this.editCertInfo = certInfo;
    }

    public void setAuthParam(BaseAuthParam authParam){
        this.authParam = authParam;
    }

    public CertInfo2 getEditCertInfo(){
        return this.editCertInfo;
    }

    public CertInfo2 getCertInfo() {
        return this.certInfo;
    }

    public String getCardNumber() {
        return cardNo;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getTitle() {
        return title;
    }

    public PayInfo getSupplement() {
        return supplement;
    }

    public String getTip(){
        return commonTip;
    }

    public String getProtocolName(){
        return protocolName;
    }

    public String getProtocolUrl(){
        return protocolUrl;
    }

    /**
     * Returns the PageUrl taken from the page response, which only the first constructor sets.
     */
    public PageUrl getSupportBankInfo(){
        return url;
    }

    public BaseAuthParam getAuthParam(){
       return authParam;
    }
}
