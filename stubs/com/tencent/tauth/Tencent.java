// Stands in for the QQ open SDK's Tencent (com.tencent.tauth), which no registry serves: shares a
// link to QQ (or Qzone with cflag 1) by handing it to the QQ app, and turns QQ's answer, which
// comes back through onActivityResult, into the listener's callback.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    /** Request code of a share handed to QQ; its answer comes back with it. */
    public static final int REQUEST_QQ_SHARE = 10103;
    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Shares the link that params describe (req_type, title, summary, targetUrl, image). */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed"));
            return;
        }
        Intent intent = new Intent().setPackage(QQ_PACKAGE);
        intent.putExtra("appid", appId);
        intent.putExtras(params);
        activity.startActivityForResult(intent, params.getInt("cflag") == 1 ? 10104 : REQUEST_QQ_SHARE);
    }

    /** Passes QQ's answer to a share to the listener; false when the request was not a share. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != 10104) {
            return false;
        }
        handleResultData(data, listener);
        return true;
    }

    /** Reads QQ's answer: a cancel, an error (ret != 0) or the completed share's response. */
    public static void handleResultData(Intent data, IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (data == null) {
            listener.onCancel();
            return;
        }
        int ret = data.getIntExtra("key_error_code", 0);
        if (ret != 0) {
            listener.onError(new UiError(ret, data.getStringExtra("key_error_msg")));
        } else {
            listener.onComplete(data.getStringExtra("key_response"));
        }
    }
}
