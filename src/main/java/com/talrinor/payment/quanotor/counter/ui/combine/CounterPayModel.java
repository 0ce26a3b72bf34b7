/*
 * Pay state for the combined-pay counter, built from a CombinPayConfig through newInstance, with
 * public flags and fields the flow can read and write directly. It is serializable through
 * PayState.
 */
package com.talrinor.payment.quanotor.counter.ui.combine;

import com.talrinor.payment.quanotor.PayState;
import com.talrinor.payment.quanotor.counter.entity.CombinPayConfig;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PlanResult;

public class CounterPayModel extends PayState {
    /**
     * Fixed so serialized copies stay compatible while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    private CombinPayConfig payParam;
    public PlanResult payInfo2;

    public String payToken;

    /**
     * The three enable flags start true, so each step is on until the flow turns it off.
     */
    public boolean enableVerify = true;
    public boolean enableSms = true;
    public boolean enableCheck = true;

    private PayChannel payChannel = null;

    private boolean paying = false;

    public static CounterPayModel newInstance(CombinPayConfig combinPayParam) {
        CounterPayModel payInfo = new CounterPayModel();
        payInfo.setPayParam(combinPayParam);
        return payInfo;
    }

    public void setPayChannel(final PayChannel payChannel) {
        // Writes the channel both into the inherited pay info and into the local field, keeping
        // the two in step. getPayInfo must not return null.
        this.getPayInfo().payChannel = payChannel;
        this.payChannel = payChannel;
    }

    public void setPayParam(CombinPayConfig payParam) {
        this.payParam = payParam;
    }


    public CombinPayConfig getPayParam() {
        return payParam;
    }
}
