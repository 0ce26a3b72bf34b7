/*
 * Wraps the JDMaInterface analytics SDK for page views and click events. init must run first: it
 * starts the SDK, seeds default history fields and loads jma.properties, which maps page ids to
 * reported page names. The trackPage methods resolve the name and hand off to sendPageView, while
 * the trackEvent methods all funnel into sendClickEvent. State is shared through statics: pageName
 * and pageParam, set by page views, feed later clicks, and TLApp.lastPage and TLApp.referPage link
 * each page view to the one before it.
 */
package com.jd.toplife.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.text.TextUtils;

import com.jd.app.TLApp;
import com.jd.common.app.MyApp;
import com.jd.common.app.VersionInfo;
import com.jd.common.cache.DeviceIds;
import com.jd.common.cache.LogUtil2;
import com.jd.common.cache.PrefUtils;
import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.MaInitCommonInfo;
import com.weltetia.jdma.minterface.PvInterfaceParam;
import com.meituan.android.walle.WalleChannelReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点工具类
 */
public class MaTracker {
    private static final String TAG = MaTracker.class.getSimpleName();
    /**
     * Cached app uid for the traffic counters; -1 means it has not been looked up yet.
     */
    private static int appUid = -1;

    //当前页面跳转参数
    private static String pageParam;

    //页面名
    public static String pageName;
    /**
     * Replaced on every initCommonInfo call, so it holds the most recently built common info.
     */
    public static MaInitCommonInfo maInitInfo;


    /**
     * Page id to page name table filled by loadProperties; it is empty until then, so names pass
     * through unchanged.
     */
    private static final Properties jmaProperties = new Properties();

    /**
     * pv埋点
     *
     * @param cls        当前页面的类名，用来统计上一个页面
     * @param page_id    页面id，按配置文件转换
     * @param param      当前页面跳转参数
     * @param sku_id     业务需要，可传任意值
     * @param shopId     业务需要，可传任意值
     * @param orderId    业务需要，可传任意值
     * @param vendorName 业务需要，可传任意值
     */
    public static void trackPage(Object cls, String page_id, String param,
                                 String sku_id, String shopId, String orderId, String vendorName) {

        // Unmapped ids fall back to themselves: an id with no entry in jma.properties is reported
        // exactly as given.
        pageName = jmaProperties.getProperty(page_id, page_id);


        // A null param keeps the previous page's param, which later click events still send as
        // event_param.
        if (param != null) {
            pageParam = param;
        }

        LogUtil2.debug(TAG, "page_id--" + pageName + "-param--" + param + "-skuid--" + sku_id + "-shopId--" + shopId + "-venderId--" + vendorName);
        // Sent with empty cart and click-url fields and no custom map; vendorName goes out as vdr.
        sendPageView(TLApp.getTLApp(), cls, param, pageName, shopId, "", "", sku_id, orderId, vendorName, null);
    }

    /**
     * pv埋点，带自定义参数
     *
     * @param cls        当前页面的类名，用来统计上一个页面
     * @param page_id    页面id，按配置文件转换
     * @param param      当前页面跳转参数
     * @param sku_id     业务需要，可传任意值
     * @param shopId     业务需要，可传任意值
     * @param orderId    业务需要，可传任意值
     * @param vendorName 业务需要，可传任意值
     * @param customMap  自定义参数
     */
    public static void trackPageWithMap(Object cls, String page_id, String param,
                                        String sku_id, String shopId, String orderId, String vendorName, HashMap<String, String> customMap) {

        pageName = jmaProperties.getProperty(page_id, page_id);


        if (param != null) {
            pageParam = param;
        }

        LogUtil2.debug(TAG, "page_id--" + pageName + "-param--" + param + "-skuid--" + sku_id + "-shopId--" + shopId + "-venderId--" + vendorName + "-customMap--" + (customMap != null ? customMap.toString() : ""));
        // customMap is merged last in sendPageView, so its keys override refer_page, vdr and the
        // traffic entries.
        sendPageView(TLApp.getTLApp(), cls, param, pageName, shopId, "", "", sku_id, orderId, vendorName, customMap);
    }

    /**
     * pv埋点
     *
     * @param cls     当前页面类名，用来统计上一个页面
     * @param page_id 页面id(特殊page_id转换成配置文件里的值)
     * @param param   当前页面跳转参数
     * @param sku_id  业务需要，可传任意值
     * @param shopId  业务需要，可传任意值
     */
    public static void trackPageSimple(Object cls, String page_id, String param,
                                       String sku_id, String shopId) {
        // Same name lookup as trackPage; order id and vendor are sent empty.
        pageName = jmaProperties.getProperty(page_id, page_id);

        if (param != null) {
            pageParam = param;
        }

        LogUtil2.debug(TAG, "page_id--" + pageName + "-param--" + param + "-skuid--" + sku_id + "-shopId--" + shopId);
        sendPageView(TLApp.getTLApp(), cls, param, pageName, shopId, "", "", sku_id, "", "", null);
    }

    /**
     * 事件埋点
     *
     * @param event_id 事件id
     */
    public static void trackEventById(String event_id) {
        // A fresh map is passed because sendClickEvent adds vdr and floor keys to whatever map it
        // receives.
        trackEventWithFloor(event_id, "", "", new HashMap<String, String>(), "", "", "");
    }

    /**
     * 事件埋点
     *
     * @param event_id 事件id
     * @param param    自定义参数
     */
    public static void trackEventWithMap(String event_id, HashMap<String, String> param) {
        // param is changed in place: vdr, imgname, floor_title and floor_tab_title are added to
        // it.
        trackEventWithFloor(event_id, "", "", param, "", "", "");
    }

    /**
     * 事件埋点（带页面参数）
     *
     * @param event_id 事件id
     * @param param    事件参数
     * @param sku_id   页面参数(page_param)
     */
    public static void trackEventWithSku(String event_id, String param, String sku_id) {
        // sku_id is sent as page_param, not as sku, which goes out empty; the null map is replaced
        // by a new one downstream.
        sendClickEvent(event_id, param, "", null, "", "", "", "", "", "", sku_id);
    }

    /**
     * 事件埋点（带sku）
     *
     * @param event_id 事件id
     * @param param    事件参数
     * @param sku_id   业务需要，可传任意值
     * @param params   自定义参数
     */
    public static void trackEventWithSkuMap(String event_id, String param, String sku_id, HashMap<String, String> params) {
        trackEventWithFloor(event_id, param, sku_id, params, "", "", "");
    }


    /**
     * 事件埋点
     *
     * @param event_id   事件id
     * @param param      事件参数
     * @param sku_id     业务需要，可传任意值
     * @param params     自定义参数
     * @param orderid    业务需要，可传任意值
     * @param shopId     业务需要，可传任意值
     * @param vendorName 业务需要，可传任意值
     */
    public static void trackEventWithFloor(String event_id, String param, String sku_id, HashMap<String, String> params, String orderid, String shopId, String vendorName) {
        // Passes an empty floor name, so imgname is sent as an empty string.
        trackEventWithFloorTab(event_id, param, sku_id, params, orderid, shopId, vendorName, "");
    }

    /**
     * 事件埋点（带图片名）
     *
     * @param event_id   事件id
     * @param param      事件参数
     * @param sku_id     业务需要，可传任意值
     * @param params     自定义参数
     * @param orderid    业务需要，可传任意值
     * @param shopId     业务需要，可传任意值
     * @param vendorName 业务需要，可传任意值
     * @param floorName  图片名
     */
    public static void trackEventWithFloorTab(String event_id, String param, String sku_id, HashMap<String, String> params, String orderid, String shopId, String vendorName, String floorName) {
        // Floor title and tab title are sent empty, and page_param stays empty.
        sendClickEvent(event_id, param, sku_id, params, orderid, shopId, vendorName, floorName, "", "", "");
    }

    /**
     * 事件埋点（带楼层和楼层tab）
     *
     * @param event_id      事件id
     * @param param         事件参数
     * @param sku_id        业务需要，可传任意值
     * @param params        自定义参数
     * @param orderid       业务需要，可传任意值
     * @param shopId        业务需要，可传任意值
     * @param vendorName    业务需要，可传任意值
     * @param floorName     图片名
     * @param floorTabName  楼层标题
     * @param floorTabTitle 楼层tab标题
     */
    public static void trackEventWithVendor(String event_id, String param, String sku_id, HashMap<String, String> params, String orderid, String shopId,
                                            String vendorName, String floorName, String floorTabName, String floorTabTitle) {
        // vendorName is reported as vdr and floorName as imgname.
        sendClickEvent(event_id, param, sku_id, params, orderid, shopId, vendorName, floorName, floorTabName, floorTabTitle, "");
    }

    /**
     * 发送点击事件
     *
     * @param event_id        事件id
     * @param param           事件参数(仅Babel_开头的事件使用)
     * @param sku_id          业务需要，可传任意值
     * @param params          自定义参数
     * @param orderid         业务需要，可传任意值
     * @param shopId          业务需要，可传任意值
     * @param page_id         商家id(vdr)
     * @param floor_id        图片名
     * @param floor_id_title  楼层标题
     * @param floor_usc_title 楼层tab标题
     * @param event_series    页面参数(page_param)
     */
    public static void sendClickEvent(String event_id, String param, String sku_id, HashMap<String, String> params, String orderid, String shopId, String page_id, String floor_id, String floor_id_title, String floor_usc_title, String event_series) {
        LogUtil2.debug(TAG, "event_id--" + event_id + "-param--" + param + "-skuid--" + sku_id + "-map--" + params + "-orderid--" + orderid + "-shopId--" + shopId + "-venderId--" + page_id);
        try {
            // Nulls are replaced so the SDK receives strings. A null map becomes a new one, while
            // a map that is passed in is filled in place.
            if (null == sku_id) {
                sku_id = "";
            }
            if (null == param) {
                param = "";
            }
            if (params == null) {
                params = new HashMap<>();
            }
            // vdr is always set, even to null, while the floor keys are added only when they are
            // non-null.
            params.put("vdr", page_id);
            if (floor_id != null) {
                params.put("imgname", floor_id);
            }
            if (floor_id_title != null) {
                params.put("floor_title", floor_id_title);
            }
            if (floor_usc_title != null) {
                params.put("floor_tab_title", floor_usc_title);
            }
            String lon = PrefUtils.getString("lon");
            String lat = PrefUtils.getString("lat");

            String pin = "";

            // The pin is attached only when the login helper has both user info and A2 data;
            // otherwise the event goes out without a pin.
            if (UserManager.getLoginHelper() != null && UserManager.getLoginHelper().isExistsUserInfo() && UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().getPin() != null) {
                pin = UserManager.getLoginHelper().getPin();
            }

            // An empty event id sends nothing, although params has already been changed by then.
            if (!TextUtils.isEmpty(event_id)) {
                ClickInterfaceParam clickInterfaceParam = new ClickInterfaceParam();
                clickInterfaceParam.pin = pin;
                clickInterfaceParam.lat = lat;

                clickInterfaceParam.lon = lon;
                clickInterfaceParam.page_name = pageName;
                clickInterfaceParam.page_param = event_series;
                clickInterfaceParam.event_id = event_id;

                // Events prefixed Babel_ carry their own param; all others reuse the param of the
                // last page view.
                if (!TextUtils.isEmpty(event_id) && event_id.startsWith("Babel_")) {
                    clickInterfaceParam.event_param = param;
                } else {
                    // pageParam is null until a page has been tracked with a non-null param; an
                    // empty event_param is then sent.
                    if (pageParam == null || pageParam.contains("{\"babelChannel\"")) {
                        // A page param holding a babelChannel JSON key is also cleared, so it is
                        // neither sent nor reused by later events.
                        clickInterfaceParam.event_param = "";
                        pageParam = "";
                    } else {
                        clickInterfaceParam.event_param = pageParam;
                    }
                }

                clickInterfaceParam.sku = sku_id;
                clickInterfaceParam.map = params;
                clickInterfaceParam.ord = orderid;
                clickInterfaceParam.shop = shopId;
                // Common info is rebuilt for each click, so version, channel and device id are
                // read again every time.
                JDMaInterface.sendClickData(TLApp.getTLApp(), initCommonInfo(TLApp.getTLApp()), clickInterfaceParam);
            }
        } catch (Exception e) {
            // Exceptions from the login helper or the SDK are only printed and never reach the
            // caller.
            e.printStackTrace();
        }
    }


    /**
     * 发送PV
     *
     * @param activity        上下文
     * @param cls             用于存放上一页信息
     * @param currentPage     当前页的param
     * @param currentPageName 当前页
     * @param shopId          当前页的店铺信息
     * @param cartNum         sku_tag
     * @param uct             click_url
     */
    public static void sendPageView(Context activity, Object cls, String currentPage,
                                    String currentPageName, String shopId,
                                    String cartNum, String uct, String skuId, String oderid, String page_id, HashMap<String, String> customMap) {

        // Set before the null check, so even a page view that is dropped changes the page name
        // that later clicks report.
        pageName = currentPageName;

        // Also refreshes the static common info before either return.
        MaInitCommonInfo maInitInfo = initCommonInfo(activity);
        if (activity == null || cls == null) {
            return;
        }
        String lastPage;
        // These two page names, passed as strings, are used as they are; any other object reports
        // its class name, so an activity passed as this gives its fully qualified class.
        if (cls.toString().equals("PromotionListPage") || cls.toString().equals("CouponBatchListPage")) {
            lastPage = cls.toString();
        } else {
            lastPage = cls.getClass().getName();
        }

        PvInterfaceParam pvInterfaceParam = new PvInterfaceParam();
        pvInterfaceParam.lat = "";
        pvInterfaceParam.lon = "";
        pvInterfaceParam.page_name = currentPageName;
        pvInterfaceParam.page_param = currentPage;
        String userPin = "";
        // Unlike clicks, the pin is taken whenever a login helper exists, with no check of login
        // state.
        if (UserManager.getLoginHelper() != null) {
            userPin = UserManager.getLoginHelper().getPin();
        }
        pvInterfaceParam.pin = userPin;

        pvInterfaceParam.page_id = currentPageName;
        pvInterfaceParam.sku_tag = cartNum;
        pvInterfaceParam.click_url = uct;

        pvInterfaceParam.loadTime = "";

        pvInterfaceParam.uct = "";


        // Reports the source stored by the previous page view, then stores this one for the next.
        pvInterfaceParam.lastPage = TLApp.lastPage;
        pvInterfaceParam.lastPage_param = "";
        pvInterfaceParam.sku_tag = "";

        pvInterfaceParam.shp = shopId;
        pvInterfaceParam.ord = oderid;
        pvInterfaceParam.sku = skuId;

        TLApp.lastPage = lastPage;

        HashMap<String, String> pvMap = new HashMap<>();
        //流量
        try {
            // The uid lookup runs once. If it fails, appUid stays -1 and is retried on the next
            // page view, and the byte counts are left out of the map.
            if (appUid == -1) {
                appUid = activity.getPackageManager().getApplicationInfo("com.jd.toplife", 1).uid;
            }
            // TrafficStats gives totals for the uid since boot, not bytes for this page.
            long download = TrafficStats.getUidRxBytes(appUid);
            long upload = TrafficStats.getUidTxBytes(appUid);
            pvMap.put("c_r_byte", download + "");
            pvMap.put("c_t_byte", upload + "");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // refer_page is the name from the previous page view, and this page's name then becomes
        // the next page view's referrer.
        pvMap.put("refer_page", TLApp.referPage);

        TLApp.referPage = pageName;

        pvMap.put("vdr", page_id);

        if (customMap != null && customMap.size() > 0) {
            // Merged last, so custom entries win over the fixed keys when they clash.
            pvMap.putAll(customMap);
        }

        pvInterfaceParam.map = pvMap;

        JDMaInterface.sendPvData(activity, maInitInfo, pvInterfaceParam);
    }


    //接收OsApp中的MTA字段
    public static void setMtaContent(Context context, String mtaContent) {

        if (!TextUtils.isEmpty(mtaContent)) {
            try {

                // The raw string reaches the SDK before it is parsed, so malformed JSON is still
                // passed on and only the parse error is printed.
                JDMaInterface.setMtaContent4OpenApp(context, mtaContent);

                JSONObject jsonObject = new JSONObject(mtaContent);
                if (jsonObject.has("event_series")) {

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * session 位
     */
    public static String getSessionInfo(Context context) {

        return JDMaInterface.getSessionInfo(context);
    }

    /**
     * Synchronized because it replaces the shared static maInitInfo; each call builds a new
     * object, accepts the SDK protocol again and turns SDK logging off.
     */
    public synchronized static MaInitCommonInfo initCommonInfo(Context context) {
        // 接受SDK-MA协议
        JDMaInterface.acceptProtocal(true);

        // 会话配置
        maInitInfo = new MaInitCommonInfo();

        maInitInfo.site_id = "YOUR_SITE_ID";
        maInitInfo.app_device = "ANDROID";
        JDMaInterface.setShowLog(false);
        // The version name is passed through DeviceIds.truncate with a limit of 20.
        maInitInfo.appv = DeviceIds.truncate(DeviceIds.getVersionName(context), 20);
        maInitInfo.appc = DeviceIds.getVersionCode(context) + "";
        maInitInfo.build = VersionInfo.getInstance().getVersion() + "";
        String channel = WalleChannelReader.get(context, "subunionId");
        // When WalleChannelReader finds no subunionId value, the channel is reported as official.
        maInitInfo.channel = channel == null ? "official" : channel;
        maInitInfo.guid = DeviceUtils.getDeviceUniqueId(context);

        return maInitInfo;
    }


    public static void init(Context context) {
        // Order matters: common info must exist before JDMaInterface.init, and page-name lookups
        // work only after loadProperties runs at the end.
        JDMaInterface.acceptProtocal(true);
        initCommonInfo(context);
        JDMaInterface.init(context, maInitInfo);
        JDMaInterface.setShowLog(false);
        //history数据采集的所有字段赋默认值
        reportDefaultParams();

        loadProperties(context);
    }

    /**
     * history数据采集的所有字段赋默认值
     */
    private static void reportDefaultParams() {
        JSONObject jsonObject = new JSONObject();

        try {
            // Each history field gets "-", so it is reported with a value instead of being left
            // out.
            jsonObject.put("usc", "-");
            jsonObject.put("ucp", "-");
            jsonObject.put("umd", "-");
            jsonObject.put("utr", "-");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the application instance from MyApp, not the context passed to init.
        setMtaContent(MyApp.getInstance(), jsonObject.toString());

    }

    public static void onPause() {
        JDMaInterface.onPause();
    }

    public static void onResume(Context context) {
        JDMaInterface.onResume(context);

    }

    /**
     * 读取properties文件中所有的key和value
     */
    public static void loadProperties(Context context) {
        // Loads jma.properties from assets into the shared table. A missing or unreadable file is
        // printed and leaves the existing entries, and repeated calls add or overwrite keys.
        InputStream is = null;
        try {
            is = context.getAssets().open(getPropertiesFileName());
            jmaProperties.load(is);
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            // Close errors are ignored so they cannot replace the result of the load.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 获取Properties文件的名字
     */
    private static String getPropertiesFileName() {
        return "jma.properties";
    }

}
