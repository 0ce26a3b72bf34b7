/*
 * Handles a deep link when this activity resumes: it pulls a token and an action out of the link's
 * "params" value or its plain query parameters, and broadcasts the token inside the app's own
 * package when the action is thirdPartyLogin. onResume passes the launching intent to
 * handleVirtualIntent and then finishes at once, so the activity shows no screen of its own.
 * parseParams accepts either a JSON object or comma-separated key=value pairs.
 */
package com.jd.toplife.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.app.TLApp;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于接收第三方登录
 */
public class InterfaceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleVirtualIntent(this, getIntent());
        finish();
    }

    /**
     * Acts only when the intent has a non-empty action, has data, and the URI host is "virtual";
     * any other intent is ignored.
     */
    public void handleVirtualIntent(Context context, Intent Intent) {
        Uri uri = Intent.getData();
        boolean isOk = !TextUtils.isEmpty(Intent.getAction());
        if ((uri != null) && (isOk) && "virtual".equals(uri.getHost())) {
            handleVirtualUri(uri);
        }
    }

    private void handleVirtualUri(Uri uri) {
        String params = uri.getQueryParameter("params");
        JSONObject jObject = null;
        String thirdToken = "";
        String action = "";
        try {
            // A missing params value makes parseParams throw on null; the catch below sets jObject
            // to null, so the plain token/action query parameters are used instead.
            jObject = parseParams(params);
            if (jObject == null || jObject.length() < 1) {
                String uriStr = uri.toString();
                // Takes everything after the first "params=" up to the end of the URI, including
                // any later parameters, and URL-decodes it only when it starts with an encoded
                // quote, e.g. {%22action%22:...} becomes {"action":...}.
                params = uriStr.substring(uriStr.indexOf("params=") + 7, uriStr.length());
                if (params.startsWith("{%22")) {
                    params = URLDecoder.decode(params, "utf-8");
                }
                jObject = parseParams(params);
            }
        } catch (Exception e) {
            // 如果不是Json格式数据，可以不想处理
            jObject = null;
        }

        if (jObject != null) {
            thirdToken = jObject.optString("token");
            action = jObject.optString("action");
        } else {
            thirdToken = uri.getQueryParameter("token");
            action = uri.getQueryParameter("action");
        }

        if (!TextUtils.isEmpty(thirdToken) && !TextUtils.isEmpty(action) && action.equalsIgnoreCase("thirdPartyLogin")) {
            Context appContext = TLApp.getTLApp().getApplicationContext();
            // setPackage limits delivery to receivers in this application's package.
            Intent it = new Intent("com.jd.wjloginclient.jdloginreceiver");// 是第三方
            it.setPackage(appContext.getPackageName());
            it.putExtra("thirdToken", thirdToken);
            appContext.sendBroadcast(it);
        }

    }

    /**
     * Returns an empty object rather than null when nothing parses. For "token=abc,
     * action=thirdPartyLogin" it builds {"token":"abc","action":"thirdPartyLogin"}. split("=", 2)
     * keeps any further '=' inside the value, and pieces without '=' are skipped.
     */
    private static JSONObject parseParams(String params) {
        JSONObject jsonObject = new JSONObject();

        if (!params.startsWith("{")) {
            try {
                if (!TextUtils.isEmpty(params)) {
                    String[] paramsArr = params.trim().split(",");
                    for (String str : paramsArr) {
                        String[] kvStr = str.trim().split("=", 2);
                        if (kvStr.length >= 2) {
                            try {
                                jsonObject.put(kvStr[0], kvStr[1]);
                            } catch (JSONException ignored) {

                            }
                        }
                    }
                }
            } catch (Exception ignored) {

            }
        } else {
            try {
                jsonObject = new JSONObject(params);
            } catch (JSONException ignored) {

            }
        }
        return jsonObject;
    }
}
