package com.weltetia.jdma;

import android.content.Context;

import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.common.utils.ParseUtils;
import com.weltetia.jdma.db.DatabaseHelper;
import com.weltetia.jdma.info.CommonInfo;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.MaInitCommonInfo;
import com.weltetia.jdma.minterface.OrderInterfaceParam;
import com.weltetia.jdma.minterface.PvInterfaceParam;
import com.weltetia.jdma.report.InstantReporter;
import com.weltetia.jdma.report.QuickReporter;
import com.weltetia.jdma.storage.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统计 SDK 的入口：PV 和点击存入本地库由 QuickReporter 按网络限额批量上报，下单立即上报；
 * 未接受协议（acceptProtocal）时什么都不发
 */
public class JDMaInterface {
    /** 暂停超过 30 秒后回到前台算作新的会话 */
    private static final long SESSION_TIMEOUT = 30 * 1000;

    /**
     * False until acceptProtocal(true). Until then, pv, click and order logs are dropped.
     */
    private static boolean protocolAccepted;
    private static QuickReporter quickReporter;
    /**
     * psn is the session number, kept in prefs across restarts. psq counts pages in the session
     * and exists in memory only.
     */
    private static int psn;
    private static int psq;
    private static long pauseTime;

    public static void acceptProtocal(boolean accept) {
        protocolAccepted = accept;
    }

    public static void setShowLog(boolean show) {
        LogUtil.showLog = show;
    }

    /**
     * Send methods call this every time. Only the first call starts the reporter and a new
     * session; later calls just update the common params.
     */
    public static synchronized void init(Context context, MaInitCommonInfo info) {
        Context app = context.getApplicationContext();
        CommonInfo.getInstance(app).setInitParams(info);
        if (quickReporter == null) {
            quickReporter = new QuickReporter(app);
            quickReporter.start();
            quickReporter.loadPendingCount();
            newSession(app);
        }
    }

    public static void onPause() {
        pauseTime = System.currentTimeMillis();
    }

    public static void onResume(Context context) {
        // pauseTime 0 means not paused. A resume more than 30 000 ms after onPause starts a new
        // session: psn goes up by 1 and psq returns to 0.
        if (pauseTime > 0 && System.currentTimeMillis() - pauseTime > SESSION_TIMEOUT) {
            newSession(context.getApplicationContext());
        }
        // Reset so a second onResume does not start another session.
        pauseTime = 0;
    }

    /**
     * 外部（如其它 App 打开本应用时）传入的 mta 字段，json 格式
     */
    public static void setMtaContent4OpenApp(Context context, String mtaContent) {
        try {
            // A failure here is logged only when showLog is on.
            CommonInfo.getInstance(context).setMtaContent(mtaContent);
        } catch (Exception e) {
            LogUtil.d("mta content is not json: " + mtaContent);
        }
    }

    /**
     * @return 当前会话信息（json）：会话序号 psn、页面序号 psq、设备 uid 及 mta 字段等
     */
    public static String getSessionInfo(Context context) {
        try {
            JSONObject json = CommonInfo.getInstance(context).getBaseJson();
            // Without base json, the mta content becomes the base. Any failure gives "{}".
            if (json == null) {
                json = new JSONObject(CommonInfo.getInstance(context).getMtaContent().toString());
            }
            json.put("psn", String.valueOf(psn));
            json.put("psq", String.valueOf(psq));
            // For example, psn 3 and psq 5 give "3.5".
            json.put("pv", psn + "." + psq);
            // Copied from "net", or empty when absent.
            json.put("network", json.optString("net"));
            return json.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public static void sendPvData(Context context, MaInitCommonInfo info, PvInterfaceParam param) {
        // Counted before the protocol check, so psq rises even when the log is dropped. Clicks
        // carry the psq of the latest pv.
        psq++;
        HashMap<String, String> log = newLog("pv", param.pin, param.map);
        log.put("lat", param.lat);
        log.put("lon", param.lon);
        log.put("page_name", param.page_name);
        log.put("page_param", param.page_param);
        log.put("page_id", param.page_id);
        log.put("sku_tag", param.sku_tag);
        log.put("click_url", param.click_url);
        log.put("loadTime", param.loadTime);
        log.put("uct", param.uct);
        log.put("lastPage", param.lastPage);
        log.put("lastPage_param", param.lastPage_param);
        log.put("shp", param.shp);
        log.put("ord", param.ord);
        log.put("sku", param.sku);
        queue(context, info, log);
    }

    public static void sendClickData(Context context, MaInitCommonInfo info, ClickInterfaceParam param) {
        HashMap<String, String> log = newLog("cl", param.pin, param.map);
        log.put("lat", param.lat);
        log.put("lon", param.lon);
        log.put("page_name", param.page_name);
        log.put("page_param", param.page_param);
        log.put("event_id", param.event_id);
        log.put("event_param", param.event_param);
        log.put("sku", param.sku);
        log.put("ord", param.ord);
        // The click's shop goes under the same key, "shp", that pv logs use.
        log.put("shp", param.shop);
        queue(context, info, log);
    }

    public static void sendOrderData(Context context, MaInitCommonInfo info, OrderInterfaceParam param) {
        // Orders are not stored. They are sent right away and carry no map field.
        if (!protocolAccepted) {
            return;
        }
        init(context, info);
        HashMap<String, String> log = newLog("od", param.pin, null);
        log.put("order_ts", param.order_ts);
        log.put("prod_id", param.prod_id);
        log.put("quantity", param.quantity);
        log.put("sale_ord_id", param.sale_ord_id);
        log.put("pv_seq", param.pv_seq);
        log.put("pv_sid", param.pv_sid);
        InstantReporter.getInstance(context.getApplicationContext()).reportInstantly(log, null);
    }

    private static HashMap<String, String> newLog(String type, String pin, Map<String, String> map) {
        HashMap<String, String> log = new HashMap<>();
        log.put("typ", type);
        // Creation time in milliseconds.
        log.put("ctm", String.valueOf(System.currentTimeMillis()));
        log.put("psn", String.valueOf(psn));
        log.put("psq", String.valueOf(psq));
        log.put("pin", pin);
        if (map != null) {
            log.put("map", ParseUtils.toJsonString(map));
        }
        return log;
    }

    private static void queue(Context context, MaInitCommonInfo info, HashMap<String, String> log) {
        if (!protocolAccepted) {
            return;
        }
        init(context, info);
        // The row is written before the pending count rises and the next report is scheduled.
        DatabaseHelper.getInstance(context).insert("quick_log", ParseUtils.toJsonString(log));
        quickReporter.addPending(1);
        quickReporter.scheduleNextReport();
    }

    private static void newSession(Context context) {
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        // A missing or non-numeric stored psn reads as 0, so the first session is 1.
        psn = (int) ParseUtils.parseLong(prefs.getString("psn")) + 1;
        psq = 0;
        // Saved so numbering continues after a restart.
        prefs.putString("psn", String.valueOf(psn));
    }
}
