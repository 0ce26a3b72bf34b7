package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Test
    public void listsTheNoticesAndMarksThemReadOnTheWayBack() throws Exception {
        MineScreens.servers(true);
        BaseActivity host = MineScreens.host();
        MessageCenterActivity.start(host);
        MessageCenterActivity center = MineScreens.follow(host);
        ListView list = (ListView) center.findViewById(R.id.message_list);
        // The last notice's title marks that the list has loaded.
        MineScreens.await(() -> MineScreens.rows(list).contains("年末公告"));

        String rows = MineScreens.rows(list);
        assertTrue(rows, rows.contains("新品上架") && rows.contains("12月31日配送时间调整"));
        // The first request asks page "1".
        assertEquals("1", MineScreens.asked("/msg/list").getString("page"));
        Taps.tap(center.findViewById(R.id.message_title_left_btn));
        // Tapping back sends markRead. The wait ends on that request, and the finish is checked
        // after it.
        MineScreens.await(() -> MineScreens.asked("/msg/markRead") != null);

        assertTrue(center.isFinishing());
        assertNotNull(MineScreens.asked("/msg/markRead"));
    }
}
