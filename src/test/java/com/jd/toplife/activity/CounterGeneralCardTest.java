package com.jd.toplife.activity;

import com.jd.toplife.Taps;
import static com.jd.toplife.activity.CounterScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.counter.ui.cardinfo.CardInfoFragment;
import com.quanotor.payment.generalflow.counter.ui.cardinput.CardInputFragment;
import com.quanotor.payment.generalflow.counter.ui.realname.RealNameSuccessFragment;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.counter.ui.sms.SmsFragment;
import com.quanotor.payment.generalflow.widget.CPSmsCheckCode;
import com.quanotor.payment.generalflow.widget.input.CPXInput;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.GeneralPayServer;
import stubserver.PayServer;

/** The general flow's certification with another card: the holder's name and ID, the card and its phone, the texted code. */
@RunWith(RobolectricTestRunner.class)
public class CounterGeneralCardTest {

    @Before
    public void anAccountToCertify() throws Exception {
        CounterScreens.servers();
        GeneralPayServer.start();
        PayServer.setPaid(true);
        PayServer.setCertificationOffered(true);
    }

    @After
    public void close() {
        CounterScreens.close();
    }

    /** The view id of the flow's page on top, once that page is a pageClass. */
    private static View page(GeneralFlowActivity flow, Class<?> pageClass, int id) throws InterruptedException {
        settle(() -> pageClass.isInstance(flow.getSupportFragmentManager().findFragmentById(R.id.jdpay_fragment_container))
                && flow.getSupportFragmentManager().findFragmentById(R.id.jdpay_fragment_container).getView() != null);
        return flow.getSupportFragmentManager().findFragmentById(R.id.jdpay_fragment_container).getView().findViewById(id);
    }

    private static GeneralFlowActivity nameAndId(String name, String id) throws Exception {
        GeneralFlowActivity flow = CounterScreens.certification();
        Taps.tap(flow.findViewById(R.id.user_other_identity_text_view));
        ((CPXInput) page(flow, CardInputFragment.class, R.id.jdpay_caounter_carinput_nameinput)).setText(name);
        ((CPXInput) page(flow, CardInputFragment.class, R.id.jdpay_input_cert)).setText(id);
        Taps.tap(page(flow, CardInputFragment.class, R.id.btn_next));
        return flow;
    }

    @Test
    public void aCardInTheHoldersNameVerifiesTheRealNameAndJoinsThePayWays() throws Exception {
        GeneralFlowActivity flow = nameAndId("Li Lei", "110101199001010011");
        ((CPXInput) page(flow, CardInfoFragment.class, R.id.jdpay_cardinfo_cardnum)).setText("6228480000001234");
        ((CPXInput) page(flow, CardInfoFragment.class, R.id.jdpay_input_mobile)).setText("13912345678");
        Taps.tap(page(flow, CardInfoFragment.class, R.id.btn_next));

        CPSmsCheckCode code = (CPSmsCheckCode) page(flow, SmsFragment.class, R.id.cp_checkcode_sms);
        code.setCheckCode("000000".equals(GeneralPayServer.messageCode()) ? "111111" : "000000");
        Taps.tap(page(flow, SmsFragment.class, R.id.jdpay_sms_sure_btn));
        settle(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());

        code.setCheckCode(GeneralPayServer.messageCode());
        Taps.tap(page(flow, SmsFragment.class, R.id.jdpay_sms_sure_btn));
        assertEquals("Li Lei, ID card 1101**********0011, is verified",
                ((TextView) page(flow, RealNameSuccessFragment.class, R.id.jdpay_certification_authname_txt)).getText().toString());

        CounterScreens.close();
        CounterActivity settings = CounterScreens.settings();
        CounterScreens.tap(settings, "Pay order");
        GeneralFlowActivity order = Robolectric.buildActivity(GeneralFlowActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        ListView ways = (ListView) page(order, com.quanotor.payment.generalflow.counter.ui.payorder.PayOrderFragment.class, R.id.list_show);
        assertTrue(MineScreens.rows(ways).contains("Savings Bank (1234)"));
    }

    @Test
    public void aNameThatIsNotTheHoldersIsRefused() throws Exception {
        GeneralFlowActivity flow = nameAndId("Han Meimei", "110101199001010011");
        settle(() -> "the name and ID number do not match".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("the name and ID number do not match", ShadowToast.getTextOfLatestToast());
        assertTrue(page(flow, CardInputFragment.class, R.id.btn_next).isShown());
    }
}
