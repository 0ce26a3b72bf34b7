/*
 * Downloads an upgrade APK in the background, shows its progress in a notification and opens the
 * system installer when the file is complete. onStartCommand reads an UpgradeVO from the intent
 * and builds a RequestOptions that names the target folder and file. It then starts an HttpGroup
 * task whose progress listener and callback update the shared notification, the isNetworkAvailable
 * flag and the app-wide listeners. A connectivity receiver, registered only while the device is
 * online, marks the download as failed when the connection drops. The notification must be built
 * before the task starts, because every callback writes to it.
 */
package com.jd.toplife.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.jd.app.TLApp;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.NetworkUtil;
import com.jd.common.cache.PrefUtils;
import com.jd.common.cache.RequestOptions;
import com.jd.common.cache.RequestTask;
import com.jd.toplife.R;
import com.jd.toplife.bean.UpgradeVO;

import java.io.File;

public class DownloadService extends Service {
    /**
     * Set true by the first progress callback that runs while the device is online, and cleared on
     * error, on a stall or on disconnect. While it is true, onStartCommand returns early, so a
     * repeated start does not begin a second download.
     */
    private boolean isNetworkAvailable = false;//flag of network
    private RequestOptions downloader;
    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;
    private UpgradeVO upgradeVo;
    /**
     * Starts at -1 so the first progress callback always counts as a change and resets the stall
     * timer.
     */
    private int lastProgress = -1;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Time of the last change in whole-percent progress, used by the 20-second stall check.
     */
    private Long lastProgressTime = System.currentTimeMillis();

    public DownloadService() {
    }

    /**
     * The service is only meant to be started, so any attempt to bind to it throws.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The receiver is registered at most once, and only when the device is online at the time
        // of the start command.
        if (NetworkUtil.isConnected(this)) {
            if (networkReceiver == null) {
                networkReceiver = new NetworkChangeReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(networkReceiver, filter);
            }
        }
        // A null intent carries no upgrade data, so the service stops itself.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        if (isNetworkAvailable) {
            //network is available ,do nothing
            return super.onStartCommand(intent, flags, startId);
        }
        // The version from upgradeVo forms the file name "<version>.apk" inside the external cache
        // directory; onEnd later rebuilds the same path from label and value.
        upgradeVo = (UpgradeVO) intent.getSerializableExtra("upgrade_vo");
        //1 .创建下载任务
        downloader = new RequestOptions();
        downloader.setEnabled(true);//开启
        downloader.setLabel(getExternalCacheDir().getAbsolutePath());//文件夹
        downloader.setValue(upgradeVo.getVersion() + ".apk");//文件名
        downloader.setCount(1);

        //delete file and redownload when it existed
        File file = new File(getExternalCacheDir().getAbsolutePath(), upgradeVo.getVersion() + ".apk");
        // stop when this apk path is the stored download state
        if (file.getAbsolutePath().equalsIgnoreCase(PrefUtils.getString("UPGRADE_TOPLIFE_DOWNLOAD_STATE"))) {
            // Stops when the path saved under UPGRADE_TOPLIFE_DOWNLOAD_STATE matches this APK's
            // path, compared without regard to case.
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        // An existing file is deleted so the download always starts from an empty file.
        if (file.exists()) {
            //remove old file
            file.delete();
        }

        // Without a download URL nothing is started and the service stops itself.
        if (!TextUtils.isEmpty(upgradeVo.getDownloadUrl())) {
            RequestTask task = new RequestTask();
            task.setUrl(upgradeVo.getDownloadUrl());
            task.setPriority(500);
            task.setRequestType(0);
            task.setProgressListener(new HttpGroup.DownloadProgressListener() {
                @Override
                public void onProgress(int total, int progress) {
                    // Example: 50 of 200 bytes gives 25; when progress equals total, 100 % 100
                    // wraps the result to 0.
                    int pro = (int) ((progress / (double) total) * 100) % 100;
                    // A new percentage resets the timer. The same percentage held for 20 seconds
                    // or more shows the failure text and returns without a progress update.
                    if (lastProgress != pro) {
                        lastProgressTime = System.currentTimeMillis();
                    } else if ((System.currentTimeMillis() - lastProgressTime) / 1000 >= 20) {
                        notificationBuilder.setContentText("网络状态较差，下载失败");
                        notificationManager.notify(255, notificationBuilder.build());
                        isNetworkAvailable = false;
                        return;
                    }
                    // The flag turns true only while the device is online.
                    if (!isNetworkAvailable && NetworkUtil.isConnected(DownloadService.this)) {
                        isNetworkAvailable = true;
                    }
                    //download
                    notificationBuilder.setContentTitle("下载中");
                    notificationBuilder.setContentText("进度 " + pro + "%");
                    // The bar uses raw byte counts, while the text shows the whole-percent value.
                    notificationBuilder.setProgress(total, progress, false);
                    notificationManager.notify(255, notificationBuilder.build());
                    // Other parts of the app receive the same percentage through TLApp's
                    // listeners.
                    TLApp.getTLApp().notifyListeners(pro);
                    lastProgress = pro;
                }
            });
            task.setCallback(new HttpGroup.FullCallback() {
                @Override
                public void onReady() {

                }

                @Override
                public void onEnd(DownloadInfo info) {
                    // Rebuilds the path from the downloader's folder and file name, matching the
                    // file deleted before the start.
                    File file = new File(downloader.getLabel(), downloader.getValue());
                    notificationManager.cancel(255);
                    Intent intent = buildInstallIntent(getApplicationContext(), file);
                    // Opens the installer for the finished APK and then stops the service;
                    // onDestroy unregisters the receiver.
                    startActivity(intent);
                    stopSelf();
                }

                @Override
                public void onError(HttpError error) {
                    // Clearing the flag lets a later start command begin the download again.
                    isNetworkAvailable = false;
                    notificationBuilder.setContentText("网络状态较差，下载失败");
                    notificationManager.notify(255, notificationBuilder.build());
                }
            });
            task.setDownloadOptions(downloader);
            // initNotification must run before start, because the progress listener and callbacks
            // use notificationBuilder and notificationManager.
            HttpGroup hg = new HttpGroup(task);
            //notification
            initNotification();
            hg.start();
        } else {
            // downloadUrl is empty
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            // Nulling the field lets a later start command register a new receiver.
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Every notification update in this class uses id 255, so each one replaces the previous one.
     */
    private void initNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.icon);
        notificationBuilder.setContentTitle("下载中");
        notificationBuilder.setContentText("进度 0%");
        notificationBuilder.setProgress(100, 0, false);
        notificationManager.notify(255, notificationBuilder.build());
    }

    private Intent buildInstallIntent(Context context,File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24 on, the APK is shared through a FileProvider content URI, and the read grant
        // lets the installer open it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上安装需要加此flag
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority must match a FileProvider declared with this exact name, or
            // getUriForFile throws.
            Uri contentUri = FileProvider.getUriForFile(context.getApplicationContext(), "com.jd.toplife.provider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }else {
            intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
            // NEW_TASK is required because the activity is started from a Service context rather
            // than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Reacts only when the connection is lost; reconnecting does not restart the download.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!NetworkUtil.isConnected(DownloadService.this)) {
                isNetworkAvailable = false;
                //download faild
                notificationBuilder.setContentText("网络状态较差，下载失败");
                notificationManager.notify(255, notificationBuilder.build());
                // The receiver unregisters itself, so only the first disconnect is reported.
                if (networkReceiver != null) {
                    unregisterReceiver(networkReceiver);
                    networkReceiver = null;
                }
            }
        }
    }
}
