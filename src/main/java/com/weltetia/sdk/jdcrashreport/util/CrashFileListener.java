/*
 * Writes a crash report to a file when reporting fails and deletes that file when reporting ends.
 * Both callbacks build the same path from the crash's business type and parsed crash time, so
 * onEnd removes exactly the file that onError wrote.
 */
package com.weltetia.sdk.jdcrashreport.util;

import com.weltetia.sdk.jdcrashreport.JDCrashReportListener;
import com.weltetia.sdk.jdcrashreport.common.CrashInfo;

import java.io.File;
import java.util.Locale;

public class CrashFileListener implements JDCrashReportListener {
    @Override
    public void onStart(CrashInfo crashInfo) {
        // do nothing
    }

    @Override
    public void onError(int errorCode, String message, CrashInfo crashInfo) {
        long crashTime = DateUtils.parseTime(crashInfo.crashTime);
        // The name is built from business type and epoch time. For example, busiType "app" at time
        // 1700 gives "crash_info_app_1700.txt".
        String filename = String.format(Locale.getDefault(), "crash_info_%s_%d.txt",
                crashInfo.busiType, crashTime);
        File crashFile = new File(CrashFileHelper.getCrashDir(), filename);

        CrashFileHelper.writeCrashInfo(crashFile, crashInfo);
    }

    @Override
    public void onEnd(int errorCode, String message, CrashInfo crashInfo) {
        long crashTime = DateUtils.parseTime(crashInfo.crashTime);
        String filename = String.format(Locale.getDefault(), "crash_info_%s_%d.txt",
                crashInfo.busiType, crashTime);
        File crashFile = new File(CrashFileHelper.getCrashDir(), filename);

        // This runs for every errorCode, so a file saved by onError is gone once the same crash
        // reaches onEnd.
        FileUtil.delete(crashFile);
    }
}
