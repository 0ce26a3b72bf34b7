// Stands in for the WeChat open SDK's IWXAPI (com.tencent.mm.opensdk.openapi), which no registry
// serves: the app's handle on WeChat for registering, checking that WeChat is there and sending a
// share request.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
