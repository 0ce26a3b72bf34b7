// Stands in for the WeChat open SDK's WXAPIFactory (com.tencent.mm.opensdk.openapi): makes the
// IWXAPI handle. WeChat is an app on the device; this stand-in finds it through the package
// manager and hands a request to it as an intent, so on a device without WeChat nothing is sent.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, final boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return id != null && id.equals(appId);
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registered == null || req == null || !isWXAppInstalled()) {
                    return false;
                }
                Intent intent = new Intent().setPackage(WECHAT_PACKAGE);
                intent.putExtra("_wxapi_appid", registered);
                req.toIntent(intent);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
                resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
                resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
