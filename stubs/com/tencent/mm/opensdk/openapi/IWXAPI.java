// Stands in for the WeChat open SDK's IWXAPI (com.tencent.mm.opensdk.openapi), which no registry
// serves: the app's handle on WeChat for registering, checking that WeChat is there and sending a
// share request.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    /** Passes WeChat's answer carried by the intent to the handler; false when it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
