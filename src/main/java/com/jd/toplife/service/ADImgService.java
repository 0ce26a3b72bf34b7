/*
 * Started, non-bindable service that fetches the start-screen advert, saves its image URL, view
 * type and click action to preferences, then fetches the image. Each start command sends one
 * request, and AdResponseListener reads only data.floors[0], writes the preferences and has the
 * image loader load the image with this service as listener. onLoaded rewrites the image URL and
 * stops the service, while onCleared only stops it.
 */
package com.jd.toplife.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.ImageView;

import com.jd.common.cache.DnsResponseArray;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.JsonObjectWrapper;
import com.jd.common.cache.LogUtil2;
import com.jd.common.cache.PrefUtils;
import com.jd.common.cache.RequestTask;
import com.jd.imageutil.ImageLoadListener;
import com.jd.imageutil.ImageLoader;

public class ADImgService extends Service implements ImageLoadListener {

    private String imageUrl;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadStartScreen();
        // The request runs asynchronously, so this returns at once with Service's default start
        // mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 请求ad
     */
    private void loadStartScreen() {
        RequestTask t = new RequestTask();
        t.setRequestType(0);
        t.setCallback(new AdResponseListener());
        t.setUrl("http://api.example/startScreen?apiType=1");
        t.setPriority(1000);
        HttpGroup hg = new HttpGroup(t);
        hg.start();
    }

    public class AdResponseListener implements HttpGroup.FullCallback {

        @Override
        public void onReady() {
        }

        @Override
        public void onEnd(DownloadInfo info) {
            // Each guard below returns before any preference is written when a level of
            // data.floors[0] is missing, so values saved earlier stay as they were.
            JsonObjectWrapper json = info.getState();
            if (json == null) return;
            JsonObjectWrapper data = json.getJSONObjectOrNull("data");
            if (data == null) return;
            DnsResponseArray floors = data.getJSONArrayOrNull("floors");
            if (floors == null || floors.length() <= 0) return;
            JsonObjectWrapper floor = floors.getJSONObjectOrNull(0);
            if (floor == null) return;
            imageUrl = floor.getStringOrNull("imgUrl");//广告图片

            // A missing viewType counts as 0, so a floor without the key still has its action
            // read.
            int viewType = floor.getIntOrNull("viewType") != null ? floor.getIntOrNull("viewType") : 0;
            // Only type 0 writes the action keys, and other types leave the values stored earlier
            // in place.
            if (viewType == 0) {
                DnsResponseArray action = floor.getJSONArrayOrNull("action");//点击广告后的操作
                if (action != null && action.length() > 0) {
                    JsonObjectWrapper actionobj = action.getJSONObjectOrNull(0);
                    if (actionobj != null) {
                        String toUrl = actionobj.optString("toUrl");
                        int urlType = actionobj.optInt("urlType");
                        PrefUtils.putString("ADIMG_ACTION_TOURL", toUrl);
                        PrefUtils.putInt("ADIMG_ACTION_URLTYPE", urlType);
                    }
                }
            }
            PrefUtils.putInt("ADIMG_VIEWTYPE", viewType);
            PrefUtils.putString("ADIMG_TOPLIFE", imageUrl);
            // The ImageView is never attached to any layout and only gives the loader a target;
            // the result arrives in onLoaded or onCleared.
            ImageLoader.loadWithListener(ADImgService.this, new ImageView(ADImgService.this), imageUrl, ADImgService.this);

        }

        @Override
        public void onError(HttpError error) {
            error.printError();
        }
    }

    @Override
    public void onLoaded() {
        LogUtil2.debug("000000000000000","downSuccess");
        PrefUtils.putString("ADIMG_TOPLIFE",imageUrl);
        stopSelf();
    }

    @Override
    public void onCleared() {
        LogUtil2.debug("000000000000000","downFaild");
        stopSelf();
    }
}
