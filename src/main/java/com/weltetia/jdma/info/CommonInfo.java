package com.weltetia.jdma.info;

import android.content.Context;
import android.os.Build;

import com.weltetia.jdma.common.utils.NetworkUtil;
import com.weltetia.jdma.minterface.MaInitCommonInfo;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每次上报的公共域：初始化信息、设备信息及外部传入的 mta 字段
 */
public class CommonInfo {
    private static CommonInfo instance;
    private final Context context;
    private MaInitCommonInfo initParams;
    private JSONObject mtaContent = new JSONObject();

    /**
     * Only the application context is kept, so the singleton never holds the first caller's
     * activity.
     */
    private CommonInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CommonInfo getInstance(Context context) {
        if (instance == null) {
            instance = new CommonInfo(context);
        }
        return instance;
    }

    public void setInitParams(MaInitCommonInfo initParams) {
        this.initParams = initParams;
    }

    public MaInitCommonInfo getInitParams() {
        return initParams;
    }

    /**
     * 保存外部传入的 mta 字段（json），之后的上报都带上
     */
    public void setMtaContent(String content) throws JSONException {
        // Invalid JSON throws here, before any key is merged, so earlier fields stay unchanged.
        JSONObject json = new JSONObject(content);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Keys merge into the earlier content, and a repeated key takes the new value.
            mtaContent.put(key, json.get(key));
        }
    }

    public JSONObject getMtaContent() {
        return mtaContent;
    }

    /**
     * @return 公共域，未初始化时返回 null
     */
    public JSONObject getBaseJson() throws JSONException {
        // Reporting produces nothing until setInitParams has been called.
        if (initParams == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        // A null field is dropped by JSONObject.put rather than sent as null.
        json.put("std", initParams.site_id);
        json.put("dvc", initParams.app_device);
        json.put("apv", initParams.appv);
        json.put("apc", initParams.appc);
        json.put("bld", initParams.build);
        json.put("chf", initParams.channel);
        json.put("uid", initParams.guid);
        json.put("osp", "android");
        json.put("osv", Build.VERSION.RELEASE);
        json.put("mdl", Build.MODEL);
        json.put("net", NetworkUtil.getNetworkType(context));
        // These keys are copied last, so an mta key such as "net" replaces the device value of the
        // same name.
        for (Iterator<String> keys = mtaContent.keys(); keys.hasNext(); ) {
            String key = keys.next();
            json.put(key, mtaContent.get(key));
        }
        return json;
    }
}
