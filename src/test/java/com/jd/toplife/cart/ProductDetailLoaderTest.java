package com.jd.toplife.cart;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jd.toplife.activity.SearchActivity;
import com.jd.toplife.activity.ShopRun;
import com.jd.toplife.bean.ProductDetailBean;
import com.jd.toplife.request.ProductRequests;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailLoaderTest {

    @Test
    public void theCartsDetailRequestHandsTheParsedProductOnWithItsCount() throws Exception {
        ShopServer.start();
        final List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copy the message: the looper recycles the original once handleMessage returns,
                // which would clear what, arg1 and obj.
                got.add(Message.obtain(msg));
            }
        };
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The 2 given to the loader is the count it hands back as arg1.
        ProductRequests.requestSkuDetail(activity, "100001", new ProductDetailLoader(handler, 2));
        ShopRun.waitFor(() -> !got.isEmpty());

        // The loader posts a parsed detail with what 10000.
        assertEquals(10000, got.get(0).what);
        assertEquals(2, got.get(0).arg1);
        ProductDetailBean detail = (ProductDetailBean) got.get(0).obj;
        assertEquals("Aurel Automatic 40mm", detail.getProductBasicVO().getSkuName());
        assertEquals("12800.00", detail.getProductDynamicInfoVO().getPrice());
    }
}
