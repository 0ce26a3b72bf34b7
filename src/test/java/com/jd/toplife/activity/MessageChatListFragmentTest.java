package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message center's chats tab: the user's chats, a chat opening its page. */
@RunWith(RobolectricTestRunner.class)
public class MessageChatListFragmentTest {

    @Test
    public void theChatsTabListsTheChatsAndOneOpensItsPage() throws Exception {
        MineScreens.servers(true);
        BaseActivity host = MineScreens.host();
        MessageCenterActivity.start(host);
        MessageCenterActivity center = MineScreens.follow(host);
        Taps.tap(center.findViewById(R.id.tab_02));
        // The chat list exists only once the tab's fragment is built, so it is checked for null
        // first.
        MineScreens.await(() -> center.findViewById(R.id.message_chat_list) != null
                && MineScreens.rows((ListView) center.findViewById(R.id.message_chat_list)).contains("腕表已到店"));
        ListView chats = (ListView) center.findViewById(R.id.message_chat_list);

        String rows = MineScreens.rows(chats);
        // The chat with the earlier text must come first in the rows.
        assertTrue(rows, rows.indexOf("您好，您预约的腕表已到店") < rows.indexOf("TopLife 时尚顾问为您服务"));
        assertEquals("1", MineScreens.asked("/chat/list").getString("page"));
        // The first data row among the shown children. With one header and the list at its top,
        // this is 1 - 0 = child 1.
        View first = chats.getChildAt(chats.getHeaderViewsCount() - chats.getFirstVisiblePosition());
        Taps.tap(first.findViewById(R.id.message_chat_item_layout));
        Intent page = shadowOf(center).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The assertion message shows the extras if the chat's URL is missing.
        assertTrue(String.valueOf(page.getExtras()), String.valueOf(page.getExtras()).contains("/chat/room?venderId=1001"));
    }
}
