package com.jd.toplife.login;

import static com.jd.toplife.login.LoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.activity.CountryActivity;
import com.jd.toplife.activity.MainActivity;
import com.jd.toplife.utils.UserManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.LoginServer;
import stubserver.Loopback;

@RunWith(RobolectricTestRunner.class)
public class RegistInputPhoneActivityTest {
    private static final String PHONE = "13900000077";

    @Before
    public void setUp() throws Exception {
        Loopback.start();
        LoginServer.start();
        LoginActivityTest.signedOut();
    }

    /** From the sign-in screen's link: the number, the texted code, then a password signs the user up. */
    @Test
    public void signsUpWithTheTextedCodeAndSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Taps.tap(login.findViewById(R.id.login_regist_tv));
        RegistInputPhoneActivity phone = Robolectric.buildActivity(RegistInputPhoneActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) phone.findViewById(R.id.phone)).setText(PHONE);
        Taps.tap(phone.findViewById(R.id.agree));
        Taps.tap(phone.findViewById(R.id.btn_next));
        await(() -> shadowOf(phone).peekNextStartedActivity() != null);

        RegistInputMsgCodeActivity code = Robolectric.buildActivity(RegistInputMsgCodeActivity.class,
                shadowOf(phone).getNextStartedActivity()).setup().get();
        String texted = LoginServer.messageCode(PHONE);
        ((EditText) code.findViewById(R.id.msgcode)).setText("000000".equals(texted) ? "111111" : "000000");
        Taps.tap(code.findViewById(R.id.btn_next));
        TextView error = code.findViewById(R.id.text_error);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("短信验证码错误", error.getText().toString());

        ((EditText) code.findViewById(R.id.msgcode)).setText(texted);
        Taps.tap(code.findViewById(R.id.btn_next));
        await(() -> shadowOf(code).peekNextStartedActivity() != null);
        Intent next = shadowOf(code).getNextStartedActivity();
        SetPasswordActivity password = Robolectric.buildActivity(SetPasswordActivity.class, next).setup().get();
        ((EditText) password.findViewById(R.id.set_editText1)).setText("abcdef");
        Taps.tap(password.findViewById(R.id.register_setnext));
        assertFalse("a password without a digit is not sent", UserManager.getLoginHelper().isExistsA2());
        ((EditText) password.findViewById(R.id.set_editText1)).setText("abc123");
        Taps.tap(password.findViewById(R.id.register_setnext));
        await(() -> UserManager.getLoginHelper().isExistsA2());

        assertEquals("user_" + PHONE, UserManager.getLoginHelper().getPin());
        Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
        assertTrue("the sign-up screens are closed", phone.isFinishing());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(4, main.getIntExtra("index", 0));
    }

    /** A number that has an account is not signed up again: the dialog offers to unbind it instead. */
    @Test
    public void boundNumberOffersUnbinding() throws Exception {
        RegistInputPhoneActivity phone = Robolectric.buildActivity(RegistInputPhoneActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.phone)).setText("13800000002");
        Taps.tap(phone.findViewById(R.id.agree));
        Taps.tap(phone.findViewById(R.id.btn_next));
        await(() -> ShadowDialog.getLatestDialog() != null);

        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.msg);
        assertTrue(message.getText().toString().startsWith("该手机号已绑定过京东账号"));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.unbind).getVisibility());
        assertNull("no code is texted", LoginServer.messageCode("13800000002"));

        Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.unbind));
        await(() -> shadowOf(phone).peekNextStartedActivity() != null);
        Intent code = shadowOf(phone).getNextStartedActivity();
        assertEquals(RegistInputMsgCodeActivity.class.getName(), code.getComponent().getClassName());
        assertTrue(code.getBooleanExtra("unbind", false));
        assertEquals(600, code.getIntExtra("pwdExpireTime", 0));
        assertNotNull("a code is texted to free the number", LoginServer.messageCode("13800000002"));
    }

    /** The country picked from the server's list goes with the number. */
    @Test
    public void pickedCountryCodeIsSentWithTheNumber() throws Exception {
        RegistInputPhoneActivity phone = Robolectric.buildActivity(RegistInputPhoneActivity.class).setup().get();
        Taps.tap(phone.findViewById(R.id.countrycode));
        Intent pick = shadowOf(phone).getNextStartedActivityForResult().intent;
        CountryActivity country = Robolectric.buildActivity(CountryActivity.class, pick).setup().get();
        ListView list = country.findViewById(R.id.city_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        Taps.tapItem(list, 1);
        assertTrue(country.isFinishing());
        shadowOf(phone).receiveResult(pick, shadowOf(country).getResultCode(), shadowOf(country).getResultIntent());
        assertEquals("+852", ((TextView) phone.findViewById(R.id.countrycode)).getText().toString());

        ((EditText) phone.findViewById(R.id.phone)).setText("61234567");
        Taps.tap(phone.findViewById(R.id.agree));
        Taps.tap(phone.findViewById(R.id.btn_next));
        await(() -> LoginServer.messageCode("61234567") != null);
        List<LoginServer.Request> requests = LoginServer.requests();
        assertEquals(Arrays.asList("61234567", "852", "", ""), requests.get(requests.size() - 2).values);
    }

    /** The older sign-up screen (RegistActivity): the number, the texted code and the agreement lead to the password. */
    @Test
    public void theOlderSignUpScreensTextedCodeAndNextOpenThePasswordPage() throws Exception {
        String number = "13900000078";
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) regist.findViewById(R.id.regist_editText1)).setText(number);
        Taps.tap(regist.findViewById(R.id.sendcode));
        await(() -> LoginServer.messageCode(number) != null);

        ((EditText) regist.findViewById(R.id.msgcode)).setText(LoginServer.messageCode(number));
        Taps.tap(regist.findViewById(R.id.agree));
        Taps.tap(regist.findViewById(R.id.btn_next));
        await(() -> shadowOf(regist).peekNextStartedActivity() != null);
        Intent next = shadowOf(regist).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(number, next.getSerializableExtra("phoneNumber"));
    }
}
