package com.weltetia.jdma;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.MaInitCommonInfo;
import com.weltetia.jdma.minterface.OrderInterfaceParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stubserver.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class JDMaInterfaceTest {

    @Test
    public void orderIsReportedAtOnceAndClicksInTheNextBatch() throws Exception {
        ReportServer.start();
        Context app = RuntimeEnvironment.getApplication();
        MaInitCommonInfo info = new MaInitCommonInfo();
        info.site_id = "TL_SITE";
        info.app_device = "ANDROID";
        info.guid = "guid-1";
        OrderInterfaceParam order = new OrderInterfaceParam();
        order.sale_ord_id = "1001";
        order.prod_id = "sku-7";
        order.pin = "user1";

        // Reporting is accepted before anything is sent.
        JDMaInterface.acceptProtocal(true);
        // The usc value given here must show up at the top level of the upload.
        JDMaInterface.setMtaContent4OpenApp(app, "{\"usc\":\"-\"}");
        JDMaInterface.sendOrderData(app, info, order);

        // The order goes out without any clock move. This waits up to 5 s for the first upload.
        JSONObject upload = ReportServer.await(1, 5000);
        assertEquals("TL_SITE", upload.getString("std"));
        assertEquals("guid-1", upload.getString("uid"));
        assertEquals("-", upload.getString("usc"));
        JSONObject log = upload.getJSONArray("data").getJSONObject(0);
        assertEquals("od", log.getString("typ"));
        assertEquals("1001", log.getString("sale_ord_id"));
        assertEquals("sku-7", log.getString("prod_id"));
        assertEquals("user1", log.getString("pin"));

        ClickInterfaceParam click = new ClickInterfaceParam();
        click.event_id = "Home_Banner";
        click.page_name = "home";
        JDMaInterface.sendClickData(app, info, click);
        // The click is held for a batch, and 61 s of simulated time lets that batch go out as the
        // second upload.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        JSONObject batch = ReportServer.await(2, 5000).getJSONArray("data").getJSONObject(0);
        assertEquals("cl", batch.getString("typ"));
        assertEquals("Home_Banner", batch.getString("event_id"));
    }
}
