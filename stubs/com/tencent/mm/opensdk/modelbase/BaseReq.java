// Stands in for the WeChat open SDK's BaseReq (com.tencent.mm.opensdk.modelbase): a request that
// IWXAPI.sendReq hands to WeChat, with its transaction id.
package com.tencent.mm.opensdk.modelbase;

import android.content.Intent;

public abstract class BaseReq {
    public String transaction;

    /** Writes the request into the intent that carries it to WeChat. */
    public void toIntent(Intent intent) {
        intent.putExtra("_wxapi_basereq_transaction", transaction);
    }
}
