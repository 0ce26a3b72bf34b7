package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.common.cache.PrefUtils;
import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.LiveChatServer;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveActivityTest {

    /** Signs in and opens room 7001 as a floor's live link does. */
    static VideoLiveActivity open() throws Exception {
        MineScreens.servers(true);
        LiveChatServer.start();
        // the nickname the mine tab keeps once it has read the user
        PrefUtils.putString("nikeName", "Lin");
        BaseActivity host = MineScreens.host();
        VideoLiveActivity.openRoomByNumber(host, "1", "7001");
        return MineScreens.follow(host);
    }

    @Test
    public void showsTheRoomItsGoodsAndTheDecodersStateAndAGoodOpensItsPage() throws Exception {
        VideoLiveActivity room = open();
        GridView goods = room.findViewById(R.id.live_detail_grid);
        MineScreens.await(() -> MineScreens.rows(goods).contains("Aurel") && ShadowToast.getLatestToast() != null);
        assertEquals("7001", ShopRun.last("/live/detail").params.get("roomId"));
        assertEquals("100001,100002", ShopRun.last("/sku/simple").params.get("skuIds"));
        assertEquals("Aurel 新品发布直播", ((TextView) room.findViewById(R.id.live_name)).getText().toString());
        String rows = MineScreens.rows(goods);
        assertTrue(rows, rows.contains("Aurel Automatic 40mm") && rows.contains("￥12800.00") && rows.contains("Aurel Quartz 36mm"));
        assertEquals("视频加载失败，请稍后重试", ShopRun.texts(ShadowToast.getLatestToast().getView()).trim());
        // the other rooms of the live list
        assertEquals(4, ((ListView) room.findViewById(R.id.video_details_morelist)).getAdapter().getCount());

        Taps.tapItem(goods, 1);
        Intent product = shadowOf(room).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertTrue(product.getExtras().toString(), product.getExtras().toString().contains("100002"));
    }

    @Test
    public void aMessageTypedAndSentShowsInTheRoomAndABlankOneIsNotSent() throws Exception {
        LiveChatServer.received.clear();
        VideoLiveActivity room = open();
        MineScreens.await(() -> chatted("join_live_broadcast") > 0);
        // the player's chat button opens the input
        Taps.tap(room.findViewById(R.id.live_bbs_btn));
        EditText input = room.findViewById(R.id.bbs_et);
        input.setText("   ");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.setText("表盘很漂亮");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        RecyclerView comments = room.findViewById(R.id.live_recycler_view);
        MineScreens.await(() -> comments.getAdapter().getItemCount() > 0);

        assertEquals(1, chatted("viewer_send_message"));
        assertEquals(1, comments.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = comments.getAdapter().createViewHolder(comments, 0);
        comments.getAdapter().bindViewHolder(row, 0);
        assertEquals("Lin:表盘很漂亮", ShopRun.texts(row.itemView).trim());
    }

    @Test
    public void signedOutTheRoomsChatRefusesTheViewer() throws Exception {
        MineScreens.servers(false);
        LiveChatServer.start();
        LiveChatServer.received.clear();
        BaseActivity host = MineScreens.host();
        VideoLiveActivity.openRoomByNumber(host, "1", "7001");
        VideoLiveActivity room = MineScreens.follow(host);
        MineScreens.await(() -> chatted("auth") > 0);
        ShopRun.waitFor(2000, () -> chatted("join_live_broadcast") > 0);
        assertEquals(1, chatted("auth"));
        assertEquals(0, chatted("join_live_broadcast"));
        assertEquals("7001", ShopRun.last("/live/detail").params.get("roomId"));
    }

    /** The chat's messages name as their app the one the room gives the client (its connection's loginappid). */
    @Test
    public void theChatsMessagesNameTheAppTheRoomGivesTheClient() throws Exception {
        LiveChatServer.received.clear();
        open();
        MineScreens.await(() -> chatted("join_live_broadcast") > 0);
        synchronized (LiveChatServer.received) {
            for (String message : LiveChatServer.received) {
                assertEquals(message, "333", new JSONObject(message).getJSONObject("from").getString("app"));
            }
        }
    }

    /** How many chat messages of a body type the chat server got. */
    static long chatted(String bodyType) {
        synchronized (LiveChatServer.received) {
            return LiveChatServer.received.stream().filter(m -> m.contains("\"type\":\"" + bodyType + "\"")).count();
        }
    }

    /** A room opened by its number whose live is over: its over view opens the room's replay. */
    @Test
    public void aRoomOpenedByItsNumberAfterItsLiveOpensItsReplay() throws Exception {
        MineScreens.servers(false);
        LiveChatServer.start();
        BaseActivity host = MineScreens.host();
        VideoLiveActivity.openRoomByNumber(host, "1", "7002");
        VideoLiveActivity room = MineScreens.follow(host);
        MineScreens.await(() -> room.findViewById(R.id.over_view_rl).getVisibility() == android.view.View.VISIBLE);
        Taps.tap(room.findViewById(R.id.over_view_rl));

        VideoVodActivity replay = MineScreens.follow(room);
        MineScreens.await(() -> ((TextView) replay.findViewById(R.id.live_name)).getText().length() > 0);
        assertEquals("7002", ShopRun.last("/live/detail").params.get("roomId"));
        assertEquals("Belmont 手袋工坊回看", ((TextView) replay.findViewById(R.id.live_name)).getText().toString());
    }
}
