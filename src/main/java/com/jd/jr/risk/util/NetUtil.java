package com.jd.jr.risk.util;

import android.content.Context;

/**
 * The risk server's transport: a JSON POST that gives the answer's bytes, or null when it fails.
 */
public class NetUtil {

    public static boolean isConnect(Context context) {
        return _bx_Http_Util.isConnect(context);
    }

    public static byte[] httpPost(String url, String json) {
        // Both timeouts are 10000, passed as given to utils.NetUtil.request.
        byte[] answer = utils.NetUtil.request(url, json, 10000, 10000);
        // An answer containing LorasNetUtilError is taken as a failure and gives null.
        return new String(answer).contains("LorasNetUtilError") ? null : answer;
    }
}
