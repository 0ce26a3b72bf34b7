package com.weltetia.sdk.jdcrashreport;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.weltetia.sdk.jdcrashreport.common.CrashInfo;
import com.weltetia.sdk.jdcrashreport.util.CrashFileHelper;
import com.weltetia.sdk.jdcrashreport.util.CrashFileListener;
import com.weltetia.sdk.jdcrashreport.util.TaskExecutor;

/**
 * 上报崩溃处理器写下的崩溃信息（intent 的 crashInfo）；上报成功删除本地文件，失败时保留
 */
public class CrashService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Set first so that ContextHolder and CrashFileHelper have a context in this process
        // before the report starts.
        ContextHolder.setContext(getApplicationContext());
        // A null intent or a missing extra stops only this start id and reports nothing.
        final CrashInfo crashInfo = intent == null ? null : (CrashInfo) intent.getSerializableExtra("crashInfo");
        if (crashInfo == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The report makes a network call, so it runs on TaskExecutor rather than the main thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JDCrashReportListener listener = ContextHolder.getReportListener();
                // Falls back to CrashFileListener when the app has registered no listener.
                CrashFileHelper.report(crashInfo, listener == null ? new CrashFileListener() : listener);
                // stopSelf(startId) stops the service only if no newer start has arrived, so
                // overlapping reports are not cut short.
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
