package com.weltetia.sdk.jdcrashreport.crash.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltetia.sdk.jdcrashreport.ContextHolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnrReportTest {

    @Test
    public void traceOfThisProcessGivesMainStackFirstAndOnlyThreadsInTheApp() throws Exception {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        File trace = File.createTempFile("traces", ".txt");
        // The trace holds two processes, and only pid 9's Cmd line names this app. Its main thread
        // comes last in the file.
        Files.write(trace.toPath(), ("----- pid 7 at 2024-03-01 10:00:00 -----\n"
                + "Cmd line: other.app\n\n\"main\" prio=5 tid=1 Native\n  at other.Main.run(Main.java:1)\n\n----- end 7 -----\n"
                + "----- pid 9 at 2024-03-01 10:00:05 -----\n"
                + "Cmd line: " + pkg + "\n\n"
                + "\"Binder:9_1\" prio=5 tid=8 Native\n  at android.os.Binder.execTransact(Binder.java:1)\n\n"
                + "\"worker\" prio=5 tid=9 Waiting\n  at " + pkg + ".Sync.await(Sync.java:5)\n\n"
                + "\"main\" prio=5 tid=1 Blocked\n  at " + pkg + ".Cart.load(Cart.java:42)\n  at android.os.Looper.loop(Looper.java:1)\n\n"
                + "----- end 9 -----\n").getBytes(StandardCharsets.UTF_8));

        // readTrace picks out the block of the named process, and parseTrace builds the report
        // from it.
        AnrInfo info = AnrReport.parseTrace(TraceParser.readTrace(pkg, trace.getAbsolutePath()));

        assertEquals(pkg, info.processName);
        // The crash line is the main thread's top frame, which lies in the app.
        assertEquals(pkg + ".Cart.load(Cart.java:42)", info.crashLine);
        // The stack starts with the block header and then the main thread, even though main comes
        // last in the file.
        assertTrue(info.stack.startsWith("----- pid 9 at 2024-03-01 10:00:05 -----\n\"main\" prio=5 tid=1 Blocked\n"));
        assertTrue(info.stack.contains("\"worker\""));
        // The binder thread has no frame in the app, so it is left out. The worker thread has one,
        // so it stays.
        assertFalse(info.stack.contains("Binder:9_1"));
        // A process with no block in the file gives null.
        assertNull("a process that is not in the file gives nothing",
                AnrReport.parseTrace(TraceParser.readTrace("absent.app", trace.getAbsolutePath())));
    }
}
