/*
 * Takes a deep-link intent, pulls a JSON object out of its URI, stores tracking and token values
 * from it, and forwards the same intent to the screen that the "des" field picks in the static
 * route table. The JSON comes either from the raw URI text after a fixed "virtual?params=" prefix
 * or from the "params" query parameter. Each entry of the nested "params" object is added both as
 * a query parameter on the rebuilt URI and as a URL-decoded string extra. The activity finishes
 * itself on every path, whether or not a screen was launched.
 */
package com.jd.toplife.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.boredream.bdcodehelper.base.BoreBaseActivity;
import com.jd.app.TLApp;
import com.jd.common.app.MyApp;
import com.jd.common.cache.LogUtil2;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.PhoneUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * deeplink中转activity
 */
public class DeeplinkActivity extends BoreBaseActivity {

    /**
     * Maps a "des" value to a fully qualified activity class name, which onCreate loads by
     * reflection; several keys share one target, e.g. "wechatpay" and "share" both open
     * ShareActivity, and an unknown key gives null, so nothing is launched.
     */
    static HashMap<String, String> activityRoutes = new HashMap<String, String>();

    static {
        activityRoutes.put("home", "com.jd.toplife.activity.MainActivity");
        activityRoutes.put("detail", "com.jd.toplife.activity.ProductDetailActivity");
        activityRoutes.put("shop", "com.jd.toplife.activity.ShopActivity");
        activityRoutes.put("shopcategory", "com.jd.toplife.activity.ShopCategoryActivity");
        activityRoutes.put("web", "com.jd.toplife.activity.WebViewActivity");
        activityRoutes.put("search", "com.jd.toplife.activity.GoodsListActivity");
        activityRoutes.put("wechatpay", "com.jd.toplife.activity.ShareActivity");
        activityRoutes.put("cart", "com.jd.toplife.activity.ShoppingCartActivity");
        activityRoutes.put("share", "com.jd.toplife.activity.ShareActivity");
        activityRoutes.put("live", "com.jd.toplife.activity.VideoLiveActivity");
        activityRoutes.put("vod", "com.jd.toplife.activity.VideoVodActivity");
        activityRoutes.put("videocenter", "com.jd.toplife.activity.LiveCenterActivity");
        activityRoutes.put("orderlist", "com.jd.toplife.activity.MyOrderActivity");
        activityRoutes.put("videoplay", "com.jd.toplife.activity.VideoPlayerActivity");
        activityRoutes.put("scan", "com.jd.toplife.scan.qrcode.activity.ScanActivity");
        activityRoutes.put("communication","com.jd.toplife.activity.CommunicationActivity");
        activityRoutes.put("ask4service","com.jd.toplife.activity.CSActivity");
        activityRoutes.put("h5rightslist", "com.jd.toplife.activity.MemberCardsNewActivity");
        activityRoutes.put("h5detailrights", "com.jd.toplife.activity.MemberCardsNewActivity");
        activityRoutes.put("searchhistory", "com.jd.toplife.activity.SearchActivity");
        activityRoutes.put("couponlist", "com.jd.toplife.activity.MyCouponActivity");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            LogUtil2.log("deeplink", "deeplink handle url: " + uri.toString());
            // The builder starts from the incoming URI, so the route segment and parameters are
            // added on top of its existing path and query.
            Uri.Builder builder = uri.buildUpon();

            JSONObject params = null;
            try {
                // With this prefix the JSON is cut from the raw URI text rather than read through
                // getQueryParameter, so it is parsed without query-parameter decoding.
                if(uri.toString().startsWith("openapp.toplife://virtual?params={")){
                    params = new JSONObject(uri.toString().replace("openapp.toplife://virtual?params=", ""));
                }else if (uri.getQueryParameter("params") != null){
                    params = new JSONObject(uri.getQueryParameter("params"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (params != null) {
                try {
                    String des = params.optString("des");
                    // Dials the nested "tel" and calls finish, but execution goes on; "dail" has
                    // no route entry, so no screen is launched after it.
                    if ("dail".equalsIgnoreCase(des)) {  // 拨号
                        JSONObject para = params.optJSONObject("params");
                        String tel = para.optString("tel");
                        PhoneUtils.dialPhone(this, tel);
                        finish();
                    }

                    String activityClassName = activityRoutes.get(des);

                    String unpl = params.optString("unpl");
                    JSONObject kepler = params.optJSONObject("kepler_param");
                    if (kepler != null) {
                        // A missing "unpl" is stored as an empty string, since optString defaults
                        // to "".
                        kepler.put("unpl", unpl);
                        MyApp.token = kepler.toString();
                    }

                    if (params.has("channel_param")) {
                        JSONObject MtaContent =  params.optJSONObject("channel_param");
                        MaTracker.setMtaContent(MyApp.getInstance(), MtaContent.toString());
                    }


                    if (params.has("landingPage")) {
                        TLApp.landingPage = params.optString("landingPage");
                    }
                    // new activity
                    if (!TextUtils.isEmpty(des) && !TextUtils.isEmpty(activityClassName)) {
                        builder.appendPath(des);
                        // The incoming intent is reused, so its existing extras travel along; a
                        // class that cannot be loaded lands in the ClassNotFoundException handler
                        // and nothing starts.
                        intent.setClass(getApplicationContext(), Class.forName(activityClassName));

                        JSONObject para = params.optJSONObject("params");
                        if (para != null) {
                            Iterator<String> iterator = para.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value = para.optString(key);
                                // The raw value is appended to the URI, while the extra gets the
                                // decoded form: "a%20b" goes into the query re-encoded, but the
                                // extra holds "a b".
                                builder.appendQueryParameter(key, value);
                                try {
                                    value = URLDecoder.decode(value,"utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                intent.putExtra(key, value);
                            }
                        }
                        intent.setData(builder.build());
                        intent.setAction(Intent.ACTION_VIEW);
                        LogUtil2.log("deeplink", "deeplink fire url: " + intent.toUri(0));
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                } catch (ClassNotFoundException e) {
                } finally {
                    // Runs whether routing succeeded or threw, so the activity never stays on
                    // screen after handling params.
                    finish();
                }
            }
        }
        // An empty View is set so the activity has content for the short moment before it
        // finishes, including when there is no intent.
        setContentView(new View(this));
        finish();
    }
}
