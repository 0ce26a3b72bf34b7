package com.jd.toplife;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Gives the test JVM a default handler for uncaught exceptions before any test starts. The app's
 * crash handler (registered by TLApp in every test) hands a crash on to the handler it found, and
 * ends the process only when there is none: on a phone that is the app's own process, here it would
 * be the whole test run. Registered as surefire's listener in pom.xml.
 */
public class UncaughtPrinter extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        // Uncaught exceptions are only printed, so a crash on any thread never ends the test JVM;
        // it is set once, before the first test, and the app's handler then hands crashes on to
        // it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
    }
}
