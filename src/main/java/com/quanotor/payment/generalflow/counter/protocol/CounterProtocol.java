package com.quanotor.payment.generalflow.counter.protocol;

import com.branorio.network.protocol.CPProtocol;
import com.branorio.network.protocol.CPProtocolAction;
import com.branorio.network.protocol.CPProtocolGroup;
import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.quanotor.payment.generalflow.core.request.ApiUrls;
import com.quanotor.payment.generalflow.counter.entity.BankCardResult;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.entity.PayCheckResult;

/**
 * The counter's server actions: a pay goes to the base URL plus its channel's biz method, and the
 * pay result, SMS resend and bank card queries have their own actions.
 */
public class CounterProtocol implements CPProtocol {
    private static final CounterProtocol INSTANCE = new CounterProtocol();

    public static CounterProtocol getInstance() {
        return INSTANCE;
    }

    /**
     * Reads SdkEnvironment.currentBaseUrl at call time. Since load builds every URL once, later
     * base URL changes are not seen until load runs again.
     */
    private static String url(String action) {
        return ApiUrls.onServer(SdkEnvironment.currentBaseUrl) + action;
    }

    @Override
    public void load(CPProtocolGroup group) {
        // The pay action's URL is the base URL itself, because the action string is empty.
        CPProtocolGroup.addAction(PayRequest.class, new CPProtocolAction(url(""), false, PayCheckResult.class, String.class, ControlInfo.class));
        CPProtocolGroup.addAction(CycleCheckParam.class, new CPProtocolAction(url("asyncQueryStatus"), false, PayCheckResult.class, String.class, ControlInfo.class));
        // Resending the SMS code passes null where the pay actions pass PayCheckResult.
        CPProtocolGroup.addAction(CounterPhoneParam.class, new CPProtocolAction(url("repeatActiveCode"), false, null, String.class, ControlInfo.class));
        // The bank card query passes fewer arguments than the other three actions, with only
        // BankCardResult as its type.
        CPProtocolGroup.addAction(QueryPayResultParam.class, new CPProtocolAction(url("queryPayResult"), false, BankCardResult.class));
    }
}
