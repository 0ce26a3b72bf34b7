package com.jd.push.lib.utils;

import android.content.Context;

import com.weltetia.jdpush_new.util.PushAppUtils;

public class CommonUtil {

    /**
     * The device's push token on a channel: 0 is the app's own channel, whose token the push
     * server gave at registration; a phone maker's channel keeps its token with that maker's
     * service, so none is known here.
     */
    public static String getToken(Context context, int channel) {
        // Any channel other than 0 gives an empty string, never null.
        return channel == 0 ? PushAppUtils.getDeviceToken(context) : "";
    }
}
