/*
 * Holds a PayData and its display data for the real-name success page. isDataValid has to pass
 * before create is called, because create dereferences data.displayInfo.displayData without
 * checks. paySetInfo is set only when the display data flags one, so the button getters are only
 * reached after hasButtonAndSucPage has checked for it. Apart from hasPayResultTitle, the
 * accessors assume displayData is non-null, which create ensures whenever the validity check has
 * passed.
 */
package com.talrinor.payment.quanotor.counter.ui.realnamesuccess;

import com.talrinor.payment.quanotor.PayState;
import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.counter.entity.PaySetInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.QuanoTorLog;

public class RealNameSuccessModel extends PayState {
    private DisplayData displayData;
    private PaySetInfo paySetInfo;
    private PayData payFragment;

    /**
     * Returns false and logs when the data, its displayInfo or its displayData is null.
     */
    public static boolean isDataValid(PayData data) {
        if (data != null && data.displayInfo != null && data.displayInfo.displayData != null) {
            return true;
        }
        QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is null");
        return false;
    }

    public static RealNameSuccessModel create(PayData data) {
        RealNameSuccessModel model = new RealNameSuccessModel();

        model.setPayFragment(data);
        model.setDisplayData(data.displayInfo.displayData);
        if (!data.isDataMissing()) {
            model.setPayBottomDesc(data.getPayInfo());
        }

        if (data.displayInfo.displayData.isPaySetInfoNonEmpty()) {
            model.setPaySetInfo(data.displayInfo.displayData.getPaySetInfo());
        }

        return model;
    }


    public void setDisplayData(DisplayData displayData) {
        this.displayData = displayData;
    }

    public void setPaySetInfo(PaySetInfo paySetInfo) {
        this.paySetInfo = paySetInfo;
    }

    public void setPayFragment(PayData data) {
        payFragment = data;
    }

    public boolean hasPayResultTitle() {
        return getDisplayData()!= null && getDisplayData().isPayResultTitleNonEmpty();
    }

    /**
     * Both the name and the description must be non-empty; with only one of them, the auth line is
     * hidden.
     */
    public boolean hasAuthInfo() {
        return getDisplayData().isAuthNameNonEmpty() && getDisplayData().isAuthDescNonEmpty();
    }

    public String getAuthName() {
        return getDisplayData().getAuthName();
    }

    public String getAuthDesc() {
        return  getDisplayData().getAuthDesc();
    }

    public String getPayResultTitle() {
        return getDisplayData().getPayResultTitle();
    }

    public PayData getPayFragment() {
        return payFragment;
    }

    public DisplayData getDisplayData() {
        return displayData;
    }

    public PaySetInfo getPaySetInfo() {
        return paySetInfo;
    }

    public boolean hasButtonAndSucPage() {
        // paySetInfo is only set when the display data carries one
        return getPaySetInfo() != null && getPaySetInfo().isButtonTextNonEmpty() && getDisplayData().isNeedSucPage();
    }

    /**
     * Needs paySetInfo to be non-null; the presenter calls it only after hasButtonAndSucPage
     * returns true.
     */
    public String getButtonText() {
        return getPaySetInfo().getButtonText();
    }
}
