package com.jd.toplife.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.jd.toplife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvDialogFragmentTest {

    /** Before agreeing the line links the agreement and the three policies; once agreed, the policies only. */
    @Test
    public void linksTheAgreementOnlyUntilTheUserHasAgreed() {
        // The stub serves the dialog's image from this base url.
        String base = stubserver.Loopback.start();
        Spanned notAgreed = protocolLine(false, base);
        Spanned agreed = protocolLine(true, base);

        ClickableSpan[] links = notAgreed.getSpans(0, notAgreed.length(), ClickableSpan.class);
        // Not agreed: four links, the agreement plus three policies.
        assertEquals(4, links.length);
        assertEquals("个人信息跨境传输及转让细节", linked(notAgreed, links[0]));
        links = agreed.getSpans(0, agreed.length(), ClickableSpan.class);
        // Agreed: only the three policy links remain.
        assertEquals(3, links.length);
        assertEquals("Farfetch条款与条件", linked(agreed, links[0]));
        assertEquals("Farfetch个人敏感信息政策", linked(agreed, links[2]));
    }

    private static Spanned protocolLine(boolean agreed, String base) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdvDialogFragment dialog = new AdvDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("isAgree", agreed);
        arguments.putString("dialogUrl", base + "/img/adv.png");
        arguments.putString("pageName", "to_home_adv_url_is_first_name");
        dialog.setArguments(arguments);
        // show commits a fragment transaction that runs on the main looper; idling it creates the
        // view before getView is read.
        dialog.show(activity.getSupportFragmentManager(), "adv");
        shadowOf(Looper.getMainLooper()).idle();
        return (Spanned) ((TextView) dialog.getView().findViewById(R.id.toplife_adv_protocol)).getText();
    }

    private static String linked(Spanned text, ClickableSpan span) {
        // The text a span covers, from its start to its end.
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }
}
