package com.jd.loadmore;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jd.toplife.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    @Test
    public void loadsOnePageAtATimeFromTheFooterAndTellsWhenNoMoreCome() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>()));
        // An array so the anonymous listener can count.
        final int[] loads = new int[1];
        list.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        XListViewFooter footer = list.getFooterView();
        TextView hint = (TextView) footer.findViewById(R.id.footer_hint_text);

        // Loading more is off until the owner turns it on.
        footer.performClick();
        assertEquals(0, loads[0]);

        list.setPullLoadEnable(true);
        footer.performClick();
        // A second click while a load is running starts no second load.
        footer.performClick();
        assertEquals(1, loads[0]);
        assertEquals(activity.getString(R.string.xlistview_footer_loading), hint.getText().toString());

        list.stopLoadMore();
        // Only after stopLoadMore does a click load again.
        footer.performClick();
        assertEquals(2, loads[0]);

        list.setShowNoMore(true);
        // With no-more shown, turning loading off keeps the footer visible with the no-more text,
        // and clicks then load nothing.
        list.setPullLoadEnable(false);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(activity.getString(R.string.xlistview_footer_no_more), hint.getText().toString());
        footer.performClick();
        assertEquals(2, loads[0]);
    }
}
