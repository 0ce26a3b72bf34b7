package com.quanotor.payment.generalflow;

import android.app.Activity;
import android.content.Intent;

import com.quanotor.payment.generalflow.counter.impl.CounterActionProcessor;
import com.quanotor.payment.generalflow.counter.protocol.CPQueryUserInfoParam;
import com.quanotor.payment.generalflow.counter.protocol.JDPQueryPaymentOrderParam;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.util.JsonUtil;

/**
 * Entry of the general flows. A flow is opened in {@link GeneralFlowActivity} with its processor;
 * the flags tell the activity which request to send first.
 */
public class JDPayGeneral {
    /**
     * Extra key of the processor; GeneralFlowActivity reads it back under the same key.
     */
    public static final String JDPAY_COUNTER_PROCESSER = "jdpay_Processer";
    /** Request code of the pay-way order flow; its result comes back with result code 7000. */
    public static final int JDPAY_PAYMENT_ORDER_REQUEST_CODE = 7000;

    /**
     * Static, so each flag is shared by every flow in the process; these methods only set it,
     * never clear it.
     */
    public static boolean isCertification = false;
    public static boolean isPaymentPriorityOrder = false;

    /**
     * Opens the page where the user orders the pay channels.
     *
     * @param param JSON of a {@link JDPQueryPaymentOrderParam} (session key, mode, app source)
     */
    public static void paymentPriorityOrder(Activity activity, String param) {
        JDPQueryPaymentOrderParam orderParam = JsonUtil.jsonToObject(param, JDPQueryPaymentOrderParam.class);
        // A null parse or a null activity opens nothing and leaves the flag as it was.
        if (activity == null || orderParam == null) {
            return;
        }
        // Set before the start, so the activity sees which request to send first.
        isPaymentPriorityOrder = true;
        Intent intent = new Intent(activity, GeneralFlowActivity.class);
        intent.putExtra(JDPAY_COUNTER_PROCESSER, new CounterActionProcessor(orderParam));
        activity.startActivityForResult(intent, JDPAY_PAYMENT_ORDER_REQUEST_CODE);
    }

    /**
     * Opens the real-name auth: the flow first asks for the identities that the auth can use.
     *
     * @param param JSON of the auth request (session fields, app source)
     */
    public static void certification(Activity activity, String param) {
        CPQueryUserInfoParam userInfoParam = JsonUtil.jsonToObject(param, CPQueryUserInfoParam.class);
        if (activity == null || userInfoParam == null) {
            return;
        }
        isCertification = true;
        Intent intent = new Intent(activity, GeneralFlowActivity.class);
        intent.putExtra(JDPAY_COUNTER_PROCESSER, new CounterActionProcessor(userInfoParam));
        // Started without a request code, so no result comes back to the caller.
        activity.startActivity(intent);
    }
}
