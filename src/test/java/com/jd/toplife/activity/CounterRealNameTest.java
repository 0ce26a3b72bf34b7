package com.jd.toplife.activity;

import static com.jd.toplife.activity.CounterScreens.asked;
import static com.jd.toplife.activity.CounterScreens.settle;
import static com.jd.toplife.activity.CounterScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.widget.input.CPXInput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.PayServer;

/** An order that needs the buyer's real name: the counter asks it before the pay page, and the paid result tells it verified. */
@RunWith(RobolectricTestRunner.class)
public class CounterRealNameTest {

    @Before
    public void anAccountThatMustGiveItsRealName() throws Exception {
        // servers() marks the order unpaid, so these settings must come after it.
        CounterScreens.servers();
        PayServer.setRealNameNeeded(true);
        PayServer.setPaid(true);
    }

    @After
    public void close() {
        CounterScreens.close();
    }

    private static CounterActivity realName(String name, String id) throws Exception {
        // The real-name form comes before the pay page, so opening waits for the form's next
        // button instead.
        CounterActivity counter = CounterScreens.open("80000002", R.id.jdpay_cross_border_real_name_next);
        assertEquals("Cross-border orders need the buyer's real name",
                ((TextView) counter.findViewById(R.id.jdpay_cross_border_real_name_reason)).getText().toString());
        ((CPXInput) counter.findViewById(R.id.jdpay_cross_border_input_name)).setText(name);
        ((CPXInput) counter.findViewById(R.id.jdpay_cross_border_input_cert)).setText(id);
        Taps.tap(counter.findViewById(R.id.jdpay_cross_border_real_name_check_protocol));
        // Next needs the protocol box checked. This fails here, not later, if the tap did not
        // check it.
        assertTrue(((CheckBox) counter.findViewById(R.id.jdpay_cross_border_real_name_check_protocol)).isChecked());
        Taps.tap(counter.findViewById(R.id.jdpay_cross_border_real_name_next));
        return counter;
    }

    @Test
    public void theRealNameGivenLetsTheOrderBePaidAndIsShownVerified() throws Exception {
        CounterActivity counter = realName("Li Lei", "110101900101001");
        settle(() -> shown(counter, R.id.jdpay_payinfo_btn_sure));
        // The real name goes to the server inside bizData before the pay page shows.
        assertTrue(asked("/jdpay/sdk/external/crossBorderRealName").contains("\"bizData\""));

        CounterScreens.confirm(counter, "112233");
        settle(() -> shown(counter, R.id.jdpay_pay_realname_success_txt));
        assertEquals("Paid. Real name verified", ((TextView) counter.findViewById(R.id.jdpay_pay_realname_success_txt)).getText().toString());
        // The verified name is shown masked but keeps its last part.
        assertTrue(((TextView) counter.findViewById(R.id.jdpay_pay_realname_authname_txt)).getText().toString().contains("*Lei"));
    }

    @Test
    public void aNameThatIsNotTheHoldersIsRefused() throws Exception {
        CounterActivity counter = realName("Han Meimei", "110101900101001");
        // toast() reads the text view inside the counter's own toast layout.
        settle(() -> "the name and ID number do not match".equals(CounterScreens.toast()));
        assertEquals("the name and ID number do not match", CounterScreens.toast());
        // A refused name leaves the form open for another try.
        assertTrue(shown(counter, R.id.jdpay_cross_border_real_name_next));
    }
}
