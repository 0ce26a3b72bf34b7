package com.jd.toplife.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.bean.LiveCenterBean;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveCenterAdapterTest {

    private static LiveCenterBean bean(String type, String title, int status) {
        LiveCenterBean bean = new LiveCenterBean();
        bean.setType(type);
        bean.setTitle(title);
        bean.setStatus(status);
        return bean;
    }

    /**
     * Compares the resource id the badge drawable was created from, not pixels.
     */
    private static int badge(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.type_img)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bindsEachBeanToItsRowWithTheBadgeOfItsStatus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveCenterAdapter adapter = new LiveCenterAdapter(activity, Arrays.asList(
                bean("直播", "新品发布", 1), bean("回放", "春季大秀", 3), bean("视频", "开箱", 99)));
        FrameLayout parent = new FrameLayout(activity);

        // A null convertView makes the adapter inflate a fresh row each time.
        View live = adapter.getView(0, null, parent);
        assertEquals("直播", ((TextView) live.findViewById(R.id.live_title)).getText().toString());
        assertEquals("新品发布", ((TextView) live.findViewById(R.id.live_title_down)).getText().toString());
        assertEquals(R.drawable.pic_live_rec, badge(live));
        assertEquals(R.drawable.pic_review_rec, badge(adapter.getView(1, null, parent)));
        // Status 99 is folded into type 5, which shows the video badge.
        assertEquals(5, adapter.getItemViewType(2));
        assertEquals(R.drawable.pic_video_rec, badge(adapter.getView(2, null, parent)));
    }
}
