package jd.wjlogin_sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessageCodeCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.FailResult;
import stubserver.LoginServer;

@RunWith(RobolectricTestRunner.class)
public class WJLoginHelperTest {

    /** What a login callback was told: done (with a number), turned down, or an error. */
    private static final class Outcome implements OnCommonCallback, OnGetMessageCodeCallback {
        boolean done;
        int number;
        FailResult fail;
        String error;

        @Override
        public void onSuccess() {
            done = true;
        }

        @Override
        public void onSuccess(int countdown) {
            done = true;
            number = countdown;
        }

        @Override
        public void onFail(FailResult failResult) {
            fail = failResult;
        }

        @Override
        public void onError(String error) {
            this.error = error;
        }

        /**
         * Polls up to 200 x 25 ms = 5 s and idles the main looper, so callbacks posted to the main
         * thread run. On a timeout it still returns, and the caller's assertions fail instead.
         */
        Outcome await() throws InterruptedException {
            for (int i = 0; i < 200 && !done && fail == null && error == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Every test here expects a reply from the server, so any onError fails the test.
            assertNull(error);
            return this;
        }
    }

    private WJLoginHelper helper;

    @Before
    public void setUp() {
        LoginServer.start();
        ClientInfo info = new ClientInfo();
        info.setDwAppID((short) 333);
        info.setClientType("android");
        info.setAppName("toplife");
        info.setUuid("device-1");
        info.setDeviceBrand("Brand");
        helper = new WJLoginHelper(RuntimeEnvironment.getApplication(), info);
        helper.createGuid();
    }

    @Test
    public void signsInWithThePasswordOfAnAccount() throws Exception {
        Outcome outcome = new Outcome();
        helper.loginWithPassword("13800000001", "toplife2026", outcome);

        assertTrue(outcome.await().done);
        assertEquals("toplife_user", helper.getPin());
        assertTrue(helper.isExistsA2() && helper.isExistsUserInfo());
        List<LoginServer.Request> requests = LoginServer.requests();
        // LoginServer keeps requests across tests, so only the last one belongs to this login.
        LoginServer.Request request = requests.get(requests.size() - 1);
        assertEquals(WJLoginHelper.SUB_CMD_PASSWORD_LOGIN, request.subCmd);
        assertEquals(Arrays.asList("13800000001", "toplife2026"), request.values);

        Outcome exit = new Outcome();
        helper.exitLogin(exit);
        assertTrue(exit.await().done);
        // exitLogin clears both the A2 and the stored user info.
        assertFalse(helper.isExistsA2() || helper.isExistsUserInfo());
    }

    @Test
    public void wrongPasswordIsTurnedDownWithTheServersCodeAndText() throws Exception {
        Outcome outcome = new Outcome();
        helper.loginWithPassword("13800000001", "second2026", outcome);

        FailResult fail = outcome.await().fail;
        // The server's reply code and text reach the callback unchanged.
        assertEquals(6, fail.getReplyCode());
        assertEquals("账户名或密码不正确", fail.getMessage());
        assertFalse(helper.isExistsA2());
    }

    @Test
    public void signsUpOnlyWithTheTextedCode() throws Exception {
        Outcome sent = new Outcome();
        helper.getMessageCode("13900000009", sent);
        // The countdown passed to onSuccess(int) is 60 here.
        assertEquals(60, sent.await().number);

        Outcome wrong = new Outcome();
        // Picks a code that surely differs from the texted one: "111111" if the texted code is
        // "000000", otherwise "000000".
        helper.checkMessageCode("13900000009", "000000".equals(LoginServer.messageCode("13900000009")) ? "111111" : "000000", wrong);
        assertEquals(31, wrong.await().fail.getReplyCode());
        Outcome early = new Outcome();
        // Setting a password before a correct code check is turned down with the same code, 31, as
        // a wrong code.
        helper.setLoginPassword("13900000009", "secret123", "86", early);
        assertEquals(31, early.await().fail.getReplyCode());

        Outcome right = new Outcome();
        helper.checkMessageCode("13900000009", LoginServer.messageCode("13900000009"), right);
        assertTrue(right.await().done);
        Outcome signUp = new Outcome();
        helper.setLoginPassword("13900000009", "secret123", "86", signUp);
        assertTrue(signUp.await().done);
        assertEquals("user_13900000009", helper.getPin());
    }
}
