package com.jd.toplife.activity;

import android.content.Intent;
import android.view.View;

import com.jd.toplife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ProbeAccountTest {
    @Test
    public void probe() throws Exception {
        MineScreens.servers(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.tab_05).performClick();
        ShopRun.waitFor(6000, () -> false);
        System.out.println("TEXTS:\n" + MineScreens.texts(main.getWindow().getDecorView()));
        synchronized (ShopServer.received) {
            for (ShopServer.Received r : ShopServer.received) System.out.println("REQ " + r.method + " " + r.path + " " + r.params);
        }
    }
}
