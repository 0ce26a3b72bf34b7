package com.talrinor.payment.quanotor.counter.entity;

import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import java.io.Serializable;

/**
 * Bundles the state for a next step: host, fragment, pay data and result, plus whether to add a
 * back stack entry or show a dialog.
 */
public class NextStepParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean addBackStack;
    public CPActivity context;
    public PayResultData2 data;
    public String errorMessage;
    public PayBaseFragment fragment;
    public String nextStep;
    public PayData payData;
    public PayInfo payParam;
    /**
     * showDialog has a getter but no setter, so it changes only through the public field.
     */
    public boolean showDialog;

    public void setContext(CPActivity context) {
        this.context = context;
    }

    public void setPayData(PayData payData) {
        this.payData = payData;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setAddBackStack(boolean addBackStack) {
        this.addBackStack = addBackStack;
    }

    public void setData(PayResultData2 data) {
        this.data = data;
    }

    public void setFragment(PayBaseFragment fragment) {
        this.fragment = fragment;
    }

    public PayData getPayData() {
        return payData;
    }

    public PayBaseFragment getFragment() {
        return fragment;
    }

    public CPActivity getContext() {
        return context;
    }

    public boolean isAddBackStack() {
        return addBackStack;
    }

    public String getNextStep() {
        return nextStep;
    }

    public PayResultData2 getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setNextStep(String nextStep) {
        this.nextStep = nextStep;
    }

    /**
     * payParam has a setter but no getter; it is read through the public field.
     */
    public void setPayParam(PayInfo payParam) {
        this.payParam = payParam;
    }
}
