/*
 * Keeps one broadcast receiver, the activity it is registered on, and a callback in static fields,
 * so that a WeChat login result arriving as a "wxloginreceiver" broadcast reaches whichever screen
 * last called register. Callers pair register with unregister from the same activity. The receiver
 * forwards only results with type 1 and errCode 0, passing on their code and state.
 */
package com.jd.toplife.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jd.common.cache.LogUtil2;

public class WechatLoginRegistry {
    private static WechatLoginCallback callback;
    private static WechatResultReceiver receiver;
    private static Activity activity;

    /**
     * Calling register again with the same activity only swaps the callback. A different, non-null
     * activity moves the receiver: it is unregistered from the old activity and registered on the
     * new one, and only senders holding the self-broadcast permission can reach it.
     */
    public static void register(WechatLoginCallback callback, Activity activity) {
        if(receiver == null) {
            receiver = new WechatResultReceiver();
        }
        WechatLoginRegistry.callback = callback;
        if (activity != null && WechatLoginRegistry.activity != activity) {
            if (WechatLoginRegistry.activity != null) {
                WechatLoginRegistry.activity.unregisterReceiver(receiver);
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("wxloginreceiver");
            activity.registerReceiver(receiver, intentFilter, "permission.self_broadcast_4_wechat", null);
        }
        WechatLoginRegistry.activity = activity;
    }

    public static void unregister(Activity activity) {
        // Only the activity that currently holds the receiver can tear it down, and calls from any
        // other activity are ignored. Teardown drops the receiver, so the next register creates a
        // new one.
        if (activity != null && activity == WechatLoginRegistry.activity) {
            if (WechatLoginRegistry.activity != null) {
                WechatLoginRegistry.activity.unregisterReceiver(receiver);
            }
            receiver = null;
            callback = null;
            WechatLoginRegistry.activity = null;
        }
    }

    private static class WechatResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.log("wxlogin","收到广播: ");
            // A missing errCode defaults to 0 and so counts as success, but a missing type
            // defaults to -1, so the callback fires only for intents that carry type 1 together
            // with errCode 0.
            int nErrCode = intent.getIntExtra("errCode", 0);
            int nType = intent.getIntExtra("type", -1);
            String code = intent.getStringExtra("code");
            String state = intent.getStringExtra("state");
            LogUtil2.log("wxlogin","nErrCode: "+nErrCode);
            LogUtil2.log("wxlogin","nType: "+nType);
            if (nType == 1 && nErrCode == 0) {
                callback.onResult(code, state);
            }
        }
    }

    public interface WechatLoginCallback {
        void onResult(String code, String state);
    }
}
