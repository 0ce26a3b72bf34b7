package com.jd.toplife.activity;

import static com.jd.toplife.activity.CounterScreens.settle;
import static com.jd.toplife.activity.CounterScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.GeneralPayServer;
import stubserver.PayServer;

/** An account that has not certified its identity: after a card pay the counter opens the general flow's certification. */
@RunWith(RobolectricTestRunner.class)
public class CounterCertificationTest {

    @Before
    public void anAccountToCertify() throws Exception {
        // The general flow talks to its own stub. Paid and certification offered together make a
        // finished card pay lead to certification.
        CounterScreens.servers();
        GeneralPayServer.start();
        PayServer.setPaid(true);
        PayServer.setCertificationOffered(true);
    }

    @After
    public void close() {
        CounterScreens.close();
    }

    @Test
    public void thePaidCardPayLeadsToTheCertificationOfTheAccountsIdentity() throws Exception {
        GeneralFlowActivity flow = CounterScreens.certification();
        // The general flow's views carry ids from its own R class, not the app's.
        ListView identities = (ListView) flow.findViewById(com.quanotor.payment.generalflow.R.id.jdpay_certification_listview);
        assertTrue(MineScreens.rows(identities).contains("Li Lei"));

        Taps.tap(flow.findViewById(com.quanotor.payment.generalflow.R.id.jdpay_certification_btn));
        settle(() -> shown(flow, com.quanotor.payment.generalflow.R.id.jdpay_certification_authname_txt));
        assertEquals("Li Lei, ID card 1101**********0011, is verified",
                ((TextView) flow.findViewById(com.quanotor.payment.generalflow.R.id.jdpay_certification_authname_txt)).getText().toString());
        List<String[]> asked = GeneralPayServer.requests();
        // The first identity is confirmed directly, with sign data S1.
        assertTrue(asked.get(asked.size() - 1)[1].contains("\"signData\":\"S1\""));
    }

    @Test
    public void anIdentityThatAsksTheTextedCodeIsVerifiedWithIt() throws Exception {
        GeneralFlowActivity flow = CounterScreens.certification();
        ListView identities = (ListView) flow.findViewById(com.quanotor.payment.generalflow.R.id.jdpay_certification_listview);
        // Row 1 is the identity that asks for a texted code and is confirmed through
        // fastAuthConfirm with S2.
        Taps.tapItem(identities, 1);
        Taps.tap(flow.findViewById(com.quanotor.payment.generalflow.R.id.jdpay_certification_btn));
        settle(() -> shown(flow, com.quanotor.payment.generalflow.R.id.cp_checkcode_sms));
        ((com.quanotor.payment.generalflow.widget.CPSmsCheckCode) flow.findViewById(com.quanotor.payment.generalflow.R.id.cp_checkcode_sms))
                .setCheckCode(GeneralPayServer.messageCode());
        Taps.tap(flow.findViewById(com.quanotor.payment.generalflow.R.id.jdpay_sms_sure_btn));
        settle(() -> shown(flow, com.quanotor.payment.generalflow.R.id.jdpay_certification_authname_txt));
        assertEquals("Li Lei, Passport E1234****, is verified",
                ((TextView) flow.findViewById(com.quanotor.payment.generalflow.R.id.jdpay_certification_authname_txt)).getText().toString());
        List<String[]> asked = GeneralPayServer.requests();
        assertTrue(asked.get(asked.size() - 1)[0].endsWith("/fastAuthConfirm") && asked.get(asked.size() - 1)[1].contains("\"signData\":\"S2\""));
    }
}
