/*
 * Starts the tracking SDK once per process. The first call to the four-argument startTrack
 * switches network and debug logging, sets the config debug mode, initialises SdkConfig with the
 * context, stores the track data and the ccp flag, then starts it. Later calls do nothing.
 */
package com.zaltaro.apifactory;

import android.content.Context;

import com.zaltaro.apifactory.config.SdkConfig;
import com.zaltaro.apifactory.model.TrackBaseData;
import com.zaltaro.apifactory.utils.DebugLog;
import com.zaltaro.basic.net.NetSwitch;

public class JSFInterface {
    private static boolean started = false;

    public static void startTrack(Context context, TrackBaseData trackBaseData) {
        startTrack(context, trackBaseData, false, false);
    }

    public static synchronized void startTrack(Context context, TrackBaseData trackBaseData, boolean requestDebugMode, boolean ccpDebugMode) {
        // The check and the flag run under the class lock, so concurrent first calls still run
        // setup once.
        if (!started) {
            started = true;
            NetSwitch.setEnabled(requestDebugMode);
            DebugLog.setEnabled(requestDebugMode);
            SdkConfig.setDebugMode(ccpDebugMode);
            SdkConfig.init(context);
            SdkConfig.setTrackData(trackBaseData);
            // With null track data, ccp stays off.
            boolean enabled = false;
            if(trackBaseData != null) {
                enabled = trackBaseData.useCcp();
            }
            SdkConfig.setCcpEnabled(enabled);
            SdkConfig.start();
        }
    }
}
