package com.jd.toplife.login;

import static com.jd.toplife.login.LoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jd.toplife.R;
import com.jd.toplife.Taps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LoginServer;
import stubserver.Loopback;

/** The older sign-up screen: the number, the texted code and the agreement lead to the password. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
    private static final String PHONE = "13900000078";

    @Before
    public void setUp() throws Exception {
        Loopback.start();
        LoginServer.start();
        LoginActivityTest.signedOut();
    }

    @Test
    public void theTextedCodeAndNextOpenThePasswordPage() throws Exception {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) regist.findViewById(R.id.regist_editText1)).setText(PHONE);
        Taps.tap(regist.findViewById(R.id.sendcode));
        await(() -> LoginServer.messageCode(PHONE) != null);

        ((EditText) regist.findViewById(R.id.msgcode)).setText(LoginServer.messageCode(PHONE));
        Taps.tap(regist.findViewById(R.id.agree));
        Taps.tap(regist.findViewById(R.id.btn_next));
        await(() -> shadowOf(regist).peekNextStartedActivity() != null);
        Intent next = shadowOf(regist).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getSerializableExtra("phoneNumber"));
    }
}
