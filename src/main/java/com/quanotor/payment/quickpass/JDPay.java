package com.quanotor.payment.quickpass;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanotor.payment.generalflow.core.request.ApiUrls;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.net.callback.ResponseCallback;
import com.quanotor.payment.generalflow.net.request.HttpRequester;
import com.quanotor.payment.generalflow.net.response.JdpayResponse;
import com.quanotor.payment.generalflow.util.JsonUtil;
import com.quanotor.payment.quickpass.counter.entity.BraceletQueryAccountVo;

/**
 * Entry of the quick-pass (wearable pay) flows.
 */
public class JDPay {
    static final String BRACELET_URL = "https://gate.payment.example/quickpass/bracelet/queryAccount";

    /**
     * Asks the quick-pass server for the pay account of the user's bracelet and tells the user
     * what it answered.
     */
    public static void bracelet(final Activity activity, BraceletQueryAccountVo param) {
        // With no activity or no param, nothing is sent and the user is told nothing.
        if (activity == null || param == null) {
            return;
        }
        // This writes into the caller's param. A source given by the caller wins over the one from
        // JDPaySetting.init.
        if (TextUtils.isEmpty(param.getAppSource())) {
            param.setAppSource(JDPaySetting.appSource);
        }
        new HttpRequester().request(activity, ApiUrls.onServer(BRACELET_URL),
                JsonUtil.objectToJson(param, BraceletQueryAccountVo.class), new ResponseCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(JdpayResponse response) {
                        // Success and failure alike only show the server's message. Nothing is
                        // returned to the caller.
                        tell(activity, response.getResultMsg());
                    }

                    @Override
                    public void onFailure(String message, ControlInfo controlInfo) {
                        tell(activity, message);
                    }

                    @Override
                    public void onError(String code, String message) {
                        tell(activity, message);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    private static void tell(Activity activity, String message) {
        // A finishing activity or an empty message shows no toast.
        if (!activity.isFinishing() && !TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
