package com.weltetia.sdk.jdcrashreport.crash.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.content.Intent;

import com.weltetia.sdk.jdcrashreport.CrashService;
import com.weltetia.sdk.jdcrashreport.util.CrashFileHelper;
import com.weltetia.sdk.jdcrashreport.util.CrashPreferences;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CrashServer;

@RunWith(RobolectricTestRunner.class)
public class JavaCrashHandlerTest {
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    @Test
    public void crashIsWrittenToFileThenUploadedAndTheFileRemoved() throws Exception {
        CrashServer.start();
        Application app = RuntimeEnvironment.getApplication();
        List<Throwable> handedOn = new ArrayList<>();
        // This lambda plays the handler that was installed before register(). The crash must be
        // handed on to it once the file is written, so the list records what arrives.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        JavaCrashHandler handler = new JavaCrashHandler(app);
        handler.register();

        Throwable crash = new IllegalStateException("outer", new NullPointerException("inner"));
        handler.uncaughtException(Thread.currentThread(), crash);

        // The crash is passed on as the same object, not wrapped or replaced.
        assertSame(crash, handedOn.get(0));
        File[] files = CrashFileHelper.getCrashDir().listFiles();
        assertEquals(1, files.length);
        JSONObject written = new JSONObject(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
        // crashType names the innermost cause and its message. crashStack starts with the
        // outermost exception, behind a "---" prefix.
        assertEquals("java.lang.NullPointerException: inner", written.getString("crashType"));
        assertTrue(written.getString("crashStack").startsWith("---java.lang.IllegalStateException: outer\n"));

        // Robolectric only records the service start, so the test creates CrashService itself and
        // runs the upload.
        Intent sent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(CrashService.class, sent).create().startCommand(0, 1);
        Map<String, String> form = CrashServer.await("crashReport", 5000);
        JSONObject body = new JSONObject(form.get("body"));
        assertEquals("java", body.getString("busiType"));
        assertEquals(written.getString("crashStack"), body.getString("crashStack"));
        // The file is deleted some time after the upload is received, so the loop polls for up to
        // 50 x 100 ms = 5 s.
        for (int i = 0; i < 50 && files[0].exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue("uploaded crash file is removed", !files[0].exists());
    }

    @Test
    public void crashFileIsKeptWhenTheUploadFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        new JavaCrashHandler(app).register();
        // Going through the default handler checks that register() installed JavaCrashHandler
        // there.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("x"));
        File file = CrashFileHelper.getCrashDir().listFiles()[0];
        // The setting may be absent. System.setProperty throws on a null value, so the finally
        // block clears the setting in that case instead.
        String setting = System.getProperty("toplife.server");
        // Nothing listens on loopback port 1, so the upload connection fails.
        System.setProperty("toplife.server", "http://127.0.0.1:1");
        try {
            Intent sent = shadowOf(app).getNextStartedService();
            Robolectric.buildService(CrashService.class, sent).create().startCommand(0, 1);
            // No callback signals the failed upload, so a fixed wait gives the attempt time to
            // finish before the file is checked.
            Thread.sleep(1500);
        } finally {
            if (setting == null) {
                System.clearProperty("toplife.server");
            } else {
                System.setProperty("toplife.server", setting);
            }
        }
        assertTrue("a crash that could not be sent stays on disk", file.exists());
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("java.lang.RuntimeException: x"));
    }

    @Test
    public void backgroundCrashSoonAfterAnUploadIsDroppedNotSent() {
        Application app = RuntimeEnvironment.getApplication();
        // The app's own process is reported to the handler as a background process.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        JavaCrashHandler handler = new JavaCrashHandler(app);
        handler.register();
        // A last upload time of now puts this crash right after an upload. Together with the
        // background state, the crash is dropped: no file is written and no service is started.
        CrashPreferences.putLong("last_report_time", System.currentTimeMillis());

        handler.uncaughtException(Thread.currentThread(), new RuntimeException("late"));

        assertEquals(0, CrashFileHelper.getCrashDir().listFiles().length);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
