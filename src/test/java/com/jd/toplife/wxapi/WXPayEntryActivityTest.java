package com.jd.toplife.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private static Intent payIntent() {
        // Any values do here, since the test never gets as far as WeChat.
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("appId", "wx-app").putExtra("partnerId", "p1").putExtra("prepayId", "pre1")
                .putExtra("noncestr", "n").putExtra("timeStamp", "1").putExtra("packageValue", "Sign=WXPay").putExtra("sign", "s");
    }

    /** Without WeChat on the device the order cannot be paid: the screen answers RESULT_CANCELED. */
    @Test
    public void unpaidWhenWeChatCannotBeAsked() {
        // The Robolectric device has no WeChat installed, so the screen finishes at once with
        // RESULT_CANCELED.
        Activity activity = Robolectric.buildActivity(WXPayEntryActivity.class, payIntent()).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

}
