package com.jd.toplife.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.bean.OrderBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTypeSelViewTest {

    private static OrderBean.Payment payment(int type, String name, boolean checked) {
        OrderBean.Payment payment = new OrderBean.Payment(null);
        payment.setType(type);
        payment.setName(name);
        payment.setChecked(checked);
        return payment;
    }

    @Test
    public void choosingAPaymentTellsItsTypeAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Message> told = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message once it has been handled, so a copy is kept.
                told.add(Message.obtain(msg));
            }
        };
        PayTypeSelView view = new PayTypeSelView(activity,
                Arrays.asList(payment(4, "在线支付", true), payment(1, "货到付款", false)), handler);
        // setwin hands the window to the view so that choosing an entry can close it.
        PopupWindow win = new PopupWindow(view, 300, 300, true);
        view.setwin(win);
        win.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        ListView list = (ListView) view.findViewById(R.id.pay_type_list);
        // The second entry has type 1, and arg1 must carry that type.
        Taps.tapItem(list, 1);

        assertEquals(1, told.size());
        assertEquals(4, told.get(0).what);
        assertEquals(1, told.get(0).arg1);
        assertFalse(win.isShowing());
    }
}
