package com.jd.toplife.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.jd.toplife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CSNumViewTest {

    @Test
    public void keepsTheCountBetweenOneAndTheBuyNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CSNumView num = new CSNumView(activity);
        // 3 is the most the count may reach. The count starts at 1.
        num.setBuyNum(3);
        TextView shown = (TextView) num.findViewById(R.id.cs_num_content_tv);

        // Until it is made changeable, the buttons do nothing.
        num.findViewById(R.id.cs_num_plus_img).performClick();
        assertEquals(1, num.getCurrentNum());

        num.setChangAble(true);
        // Two taps reach 3 from 1. The other two taps must leave it at 3.
        for (int i = 0; i < 4; i++) {
            num.findViewById(R.id.cs_num_plus_img).performClick();
        }
        assertEquals(3, num.getCurrentNum());
        assertEquals("3", shown.getText().toString());

        // Four taps from 3 must stop at 1, not go to 0 or below.
        for (int i = 0; i < 4; i++) {
            num.findViewById(R.id.cs_num_minus_img).performClick();
        }
        assertEquals(1, num.getCurrentNum());
        assertEquals("1", shown.getText().toString());
    }
}
