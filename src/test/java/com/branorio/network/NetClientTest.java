package com.branorio.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.branorio.network.protocol.CPProtocolAction;
import com.branorio.network.protocol.CPProtocolGroup;
import com.branorio.network.protocol.RequestParam;
import com.talrinor.maframe.TypedResult;
import com.talrinor.maframe.are.RunningEnvironment;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PayServer;

/**
 * The counter's network client: a request goes to its action's URL on the billing server and the
 * reply's envelope comes back as a result.
 */
@RunWith(RobolectricTestRunner.class)
public class NetClientTest {
    /**
     * setUp binds each parameter class to its own action, so the class alone picks the URL a
     * request goes to.
     */
    public static class PrepareParam extends RequestParam {
        public String payParam = "order-80000002";
    }

    public static class PayParam extends RequestParam {
        public String payParam = "order-80000002";
    }

    private NetClient client;

    @Before
    public void setUp() {
        PayServer.start();
        stubserver.ShopServer.reset(); // the order paid is the shop's order 80000002, awaiting payment
        // Each test starts with the order unpaid, whatever an earlier test set.
        PayServer.setPaid(false);
        RunningEnvironment.init((Application) RuntimeEnvironment.getApplication());
        // The server's address is read from the toplife.server system property, and the actions
        // are registered again in every test.
        String base = System.getProperty("toplife.server") + "/jdpay/";
        CPProtocolGroup.addAction(PrepareParam.class, new CPProtocolAction(base + "data/preparePay", false, Map.class));
        CPProtocolGroup.addAction(PayParam.class, new CPProtocolAction(base + "data/pay", false, Map.class, String.class, null));
        client = new NetClient(RuntimeEnvironment.getApplication());
    }

    @Test
    public void orderRequestBringsThePayChannelsOfTheAccount() {
        TypedResult<Map<String, Object>, String, Object> result = client.payExecute(new PrepareParam());
        assertEquals(0, result.code);
        assertEquals(5, ((List<?>) result.obj.get("payChannelList")).size());
        assertEquals("JDP_BALANCE", result.obj.get("defaultPayChannel"));
    }

    @Test
    public void paymentStaysUnpaidUntilTheTestSaysPaid() {
        TypedResult<Map<String, Object>, String, Object> unpaid = client.payExecute(new PayParam());
        // A code of 1 with the message "unpaid" is the not-yet-paid answer; 0 is success.
        assertEquals(1, unpaid.code);
        assertEquals("unpaid", unpaid.message);

        // The same request is sent again; only the server's flag has changed.
        PayServer.setPaid(true);
        TypedResult<Map<String, Object>, String, Object> paid = client.payExecute(new PayParam());
        assertEquals(0, paid.code);
        assertEquals("JDP_FINISH", paid.obj.get("nextStep"));
    }
}
