/*
 * Holds what the combined-pay card-info page shows and compares: the bank card, its cert info,
 * telephone, tokens, order and pay ids, pay info and the cert number to display. Both constructors
 * copy the telephone from the card and work out the displayed cert number. A plain cert number is
 * decrypted in place in the given CertInfo along the way. The change checks later compare user
 * input against these stored values, and checkCardInfo decides whether the page may open.
 */
package com.talrinor.payment.quanotor.counter.ui.cardinfo;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.CertInfo;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.crypto.DesCrypto;
import com.talrinor.payment.quanotor.widget.CPToast;

public class CombinePayCardModel {
    private BankCardInfo bankCardInfo;

    private CertInfo certInfo;

    private String telephone;
    private String payToken;
    private String verifyToken;
    private String orderId;
    private String payId;

    private PayInfo payInfo;

    /**
     * Holds either the server's masked number or the decrypted plain number. It stays null when
     * the mask flag is off and the cert number is empty, and then isMaskedCertNumChanged reports
     * any input as changed.
     */
    private String maskedCertNum;

    /**
     * Used when pay info is known; both tokens stay null.
     */
    public CombinePayCardModel(BankCardInfo cardInfo, CertInfo certInfo, String orderId, String payId, PayInfo payInfo) {
        this.payInfo = payInfo;

        this.bankCardInfo = cardInfo;
        this.certInfo = certInfo;

        this.payToken = null;
        this.verifyToken = null;
        this.orderId = orderId;
        this.payId = payId;

        // Reading cardInfo here, and certInfo below, throws if either is null, so both must be
        // given.
        this.telephone = cardInfo.telephone;

        // A masked cert number is used as given. Otherwise a non-empty cert number is decrypted
        // with DesCrypto and written back into certInfo, so the caller's object holds the plain
        // value afterwards.
        if (certInfo.isCertNumMask) {
            this.maskedCertNum = certInfo.certNumMask;
        } else if (!TextUtils.isEmpty(certInfo.certNum)) {
            certInfo.certNum = DesCrypto.decryptDesFromHex(certInfo.certNum, "GU/lQAsAme");
            this.maskedCertNum = certInfo.certNum;
        }
    }

    /**
     * Variant that carries pay and verify tokens; pay info is a new empty PayInfo rather than
     * null.
     */
    public CombinePayCardModel(BankCardInfo cardInfo, CertInfo certInfo, String payToken, String verifyToken, String orderId, String payId) {
        this.payInfo = new PayInfo();

        this.bankCardInfo = cardInfo;
        this.certInfo = certInfo;

        this.payToken = payToken;
        this.verifyToken = verifyToken;
        this.orderId = orderId;
        this.payId = payId;

        this.telephone = cardInfo.telephone;

        if (certInfo.isCertNumMask) {
            this.maskedCertNum = certInfo.certNumMask;
        } else if (!TextUtils.isEmpty(certInfo.certNum)) {
            certInfo.certNum = DesCrypto.decryptDesFromHex(certInfo.certNum, "GU/lQAsAme");
            this.maskedCertNum = certInfo.certNum;
        }
    }

    /**
     * Returns true only when the card has a cert info with a non-empty cert type list and a
     * default cert type. A null model, or any missing piece, shows a data-error toast, logs the
     * problem and returns false.
     */
    public static boolean checkCardInfo(CombinePayCardModel model) {
        boolean isValid = false;

        if (model == null) {
            CPToast.makeDefaultText("数据错误").show();
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "CardInfoModel is null");
        } else {
            BankCardInfo bankCardInfo = model.getBankCardInfo();

            if (bankCardInfo != null
                    && bankCardInfo.certInfo != null
                    && !ListUtil.isEmpty(bankCardInfo.certInfo.certTypeList)
                    && !TextUtils.isEmpty(bankCardInfo.certInfo.defaultCertType)) {
                isValid = true;
            } else {
                QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "CardInfoModel is null");
                CPToast.makeDefaultText("数据错误").show();
            }
        }
        return isValid;
    }

    public BankCardInfo getBankCardInfo() {
        return bankCardInfo;
    }


    public boolean isMaskedCertNumChanged(String newNum) {
        // Empty input always counts as changed. With a stored value of "12**34", input "12**34"
        // gives false, while "12**35" or "" gives true.
        return TextUtils.isEmpty(newNum) || !newNum.equals(maskedCertNum);
    }

    public CertInfo getCertInfo() {
        return certInfo;
    }

    public boolean isTelephoneChanged(String newPhoneNum) {
        // Same rule as the cert check: empty input counts as changed; otherwise the input is
        // compared with equals against the telephone copied from the card.
        return TextUtils.isEmpty(newPhoneNum) || !newPhoneNum.equals(telephone);
    }

    public String getPayToken() {
        return payToken;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public String getPayId() {
        return payId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMaskedCertNum() {
        return maskedCertNum;
    }

    public String getTelephone() {
        return telephone;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }
}
