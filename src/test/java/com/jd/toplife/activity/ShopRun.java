package com.jd.toplife.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

import stubserver.ShopServer;

/** What the shopping tests share: running the main looper along with the server, reading what it got. */
public final class ShopRun {
    private ShopRun() {
    }

    /** Runs the main looper along with real time until done holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(10000, done);
    }

    /** Runs the main looper along with real time until done holds or millis have passed. */
    public static void waitFor(long millis, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper until the background tasks queued so far on AsyncTask's shared serial queue
     * are done (a picture load waits on it for Glide's answer on the main thread); a task left waiting
     * would hold the queue for the tests that come after.
     */
    public static void drainBackground() throws InterruptedException {
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
    }

    /** The texts of the shown text views in view's tree, joined. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The last request the shop server got on path, or null. */
    public static ShopServer.Received last(String path) {
        synchronized (ShopServer.received) {
            for (int i = ShopServer.received.size() - 1; i >= 0; i--) {
                if (ShopServer.received.get(i).path.equals(path)) {
                    return ShopServer.received.get(i);
                }
            }
        }
        return null;
    }

    /** The JSON body of the last request on path. */
    public static JSONObject lastBody(String path) throws JSONException {
        return new JSONObject(last(path).params.get("body"));
    }
}
