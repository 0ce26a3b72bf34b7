package com.talrinor.payment.quanotor.counter.ui.addcard;

import com.talrinor.payment.quanotor.counter.entity.CertInfo;
import com.talrinor.payment.quanotor.counter.entity.PayConfig;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

/**
 * What the add-card page shows and collects: its title, the account holder's certificate (from the
 * order's pay config) and the card number entered.
 */
public class AddCardInfoModel {
    private final String title;
    private final CertInfo certInfo;
    private String cardNo;

    public AddCardInfoModel(PayData payData, String title) {
        this.title = title;
        PayConfig config = payData == null ? null : payData.getPayInfo();
        // A null pay data, a null config or a config without a certificate all give an empty
        // CertInfo, so getCertInfo never returns null.
        this.certInfo = config == null || config.certInfo == null ? new CertInfo() : config.certInfo;
    }

    /** A model can be shown once it has a certificate to fill. */
    public static boolean isValid(AddCardInfoModel model) {
        // The constructor always sets a certificate, so this is false only for a null model.
        return model != null && model.certInfo != null;
    }

    public String getTitle() {
        return title;
    }

    public CertInfo getCertInfo() {
        return certInfo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
