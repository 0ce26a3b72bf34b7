package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jd.common.cache.ApiConfig;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.utils.UserManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.net.URLDecoder;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;
import stubserver.LoginServer;
import stubserver.ShopServer;

/** The Mine tab's screens as the app opens them: a signed-in user, a host screen, the servers on loopback. */
public final class MineScreens {

    /**
     * Only static helpers; never instantiated.
     */
    private MineScreens() {
    }

    /** Starts the shop and login servers with empty state; signs the first account of the login server in, or signs out. */
    public static void servers(boolean signedIn) throws Exception {
        // Starting and then resetting clears any state kept from earlier tests.
        ShopServer.start();
        LoginServer.start();
        ShopServer.reset();
        // The API host is read again after the servers start.
        ApiConfig.refreshApiHost();
        // Set by whichever callback fires: "ok", "fail" or the error text. A non-null value ends
        // the wait.
        AtomicReference<String> outcome = new AtomicReference<String>();
        OnCommonCallback callback = new OnCommonCallback() {
            @Override
            public void onSuccess() {
                outcome.set("ok");
            }

            @Override
            public void onFail(FailResult failResult) {
                outcome.set("fail");
            }

            @Override
            public void onError(String error) {
                outcome.set(error);
            }
        };
        if (signedIn) {
            UserManager.getLoginHelper().loginWithPassword("13800000001", "toplife2026", callback);
        } else {
            UserManager.getLoginHelper().exitLogin(callback);
        }
        await(() -> outcome.get() != null);
        // Whatever the callback reported, A2 must exist exactly when signed in.
        assertEquals(signedIn, UserManager.getLoginHelper().isExistsA2());
    }

    /** A plain screen of the app to start others from. */
    static BaseActivity host() {
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** Launches the activity that from has started last, like the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails here if from started nothing.
        assertTrue(next != null);
        // The class comes from the intent's component name. The cast is unchecked, so a wrong T
        // fails at the caller.
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The JSON body of the last request to path that the shop server received. */
    static JSONObject asked(String path) {
        // Walks from the end, so the latest request to path wins.
        for (int i = ShopServer.received.size() - 1; i >= 0; i--) {
            ShopServer.Received got = ShopServer.received.get(i);
            if (got.path.equals(path)) {
                String body = got.params.get("body");
                try {
                    // A JSON body starts with '{' or '[', so a leading '%' marks a URL-encoded
                    // one.
                    return new JSONObject(body.startsWith("%") ? URLDecoder.decode(body, "UTF-8") : body);
                } catch (Exception e) {
                    // A body that is not JSON fails with the body as the message.
                    throw new IllegalStateException(body, e);
                }
            }
        }
        // Null when path was never asked.
        return null;
    }

    /** The texts of a view and of the views in it, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Depth first in child order. A view that is not a group skips the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The texts of the rows of a list, as its adapter binds them (none before it has one). */
    static String rows(AdapterView<?> list) {
        StringBuilder out = new StringBuilder();
        // Each row is bound anew through getView with no view to reuse, so rows off screen count
        // too.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(texts(((Adapter) list.getAdapter()).getView(i, null, list)));
        }
        return out.toString();
    }

    /** Runs the main looper with real time until done holds (the requests answer on other threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 8 seconds of real time, then the main looper is idled so posted results are
        // applied.
        ShopRun.waitFor(8000, done);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
