package com.jd.toplife.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.activity.MyOrderActivity;
import com.jd.toplife.activity.SettingActivity;
import com.jd.toplife.utils.UserManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LoginServer;
import stubserver.Loopback;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Loopback.start();
        LoginServer.start();
        signedOut();
    }

    /** UserManager keeps one login helper a process; each test starts with a new one (signed out). */
    public static void signedOut() throws Exception {
        // The field is static, so null is passed as the instance, and the helper becomes null.
        java.lang.reflect.Field helper = UserManager.class.getDeclaredField("loginHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /** Runs the main looper until done holds (the login SDK answers on its own thread). */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 seconds. Each round idles the main looper so
        // callbacks posted from the SDK's thread run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    /** Opens the sign-in screen the way a screen that needs a sign-in does, and signs in. */
    private LoginActivity openFrom(Activity from) {
        // Orders need a sign-in, so starting them opens LoginActivity first, as asserted next.
        MyOrderActivity.start((com.jd.toplife.base.BaseActivity) from, "0");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void signIn(LoginActivity login, String account, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.login_account_et)).setText(account);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        // The count before the tap proves the tap sent at least one request.
        int before = LoginServer.requests().size();
        Taps.tap(login.findViewById(R.id.login_btn));
        // Either outcome ends the wait: finishing on success, the error shown on failure.
        await(() -> login.isFinishing() || login.findViewById(R.id.login_error_tv).getVisibility() == View.VISIBLE);
        assertTrue(LoginServer.requests().size() > before);
    }

    @Test
    public void signsInThenOpensTheScreenThatAskedForIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity from = Robolectric.buildActivity(SettingActivity.class).setup().get();
        LoginActivity login = openFrom(from);

        signIn(login, "13800000001", "toplife2026");

        assertTrue(login.isFinishing());
        assertTrue(UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo());
        assertEquals("toplife_user", UserManager.getLoginHelper().getPin());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent must be the login success.
        assertEquals("TOPLIFE_LOGIN_SUCCESS", sent.get(sent.size() - 1).getAction());
        // After signing in, the screen that asked for it is started.
        assertEquals(MyOrderActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        SettingActivity from = Robolectric.buildActivity(SettingActivity.class).setup().get();
        LoginActivity login = openFrom(from);

        signIn(login, "13800000001", "wrong");

        assertFalse(login.isFinishing());
        assertEquals("账户名或密码不正确", ((TextView) login.findViewById(R.id.login_error_tv)).getText().toString());
        assertFalse(UserManager.getLoginHelper().isExistsA2());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        // Built with no intent, since the empty-password check runs before any request.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_et)).setText("13800000001");
        int before = LoginServer.requests().size();
        Taps.tap(login.findViewById(R.id.login_btn));

        assertEquals(login.getString(R.string.login_empty_text), ((TextView) login.findViewById(R.id.login_error_tv)).getText().toString());
        assertEquals(before, LoginServer.requests().size());
    }
}
