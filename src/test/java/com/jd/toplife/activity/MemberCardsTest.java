package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.MemberNewBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The member cards from the mine tab: the user's level, its rights by type and the upgrade page. */
@RunWith(RobolectricTestRunner.class)
public class MemberCardsTest {

    @Test
    public void theCardIconOpensTheUsersLevelWithItsRightsAndUpgrade() throws Exception {
        MineScreens.servers(true);
        MainActivity main = MineTabTest.mineTab();
        MineScreens.await(() -> main.findViewById(R.id.tv_mine_to_user_cards).getVisibility() == View.VISIBLE);
        Taps.tap(main.findViewById(R.id.tv_mine_to_user_cards));
        MemberCardsNewActivity cards = MineScreens.follow(main);
        TabLayout tabs = (TabLayout) cards.findViewById(R.id.member_rights_title_tablayout);
        MineScreens.await(() -> tabs.getTabCount() == 3);

        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.member_rights_new_title_item)).getText()).append('|');
        }
        assertEquals("基础权益|专享权益|升级信息|", titles.toString());
        ViewPager pager = (ViewPager) cards.findViewById(R.id.member_rights_viewpager);
        String pages = MineScreens.texts(pager);
        assertTrue(pages, pages.contains("专属配送") && pages.contains("时尚顾问") && pages.contains("生日当月赠券\n面额：¥500"));
        Taps.tap(tabs, "升级信息");
        MineScreens.await(() -> MineScreens.texts(pager).contains("黑卡会员"));
        assertTrue(MineScreens.texts(pager), MineScreens.texts(pager).contains("年消费满 ¥50000") && MineScreens.texts(pager).contains("私人管家"));
    }

    /** The level cards (MemberActivity, which the manifest names but no screen starts): a right of the user's level opens its detail. */
    @Test
    public void aRightOfTheLevelCardOpensItsDetail() throws Exception {
        MineScreens.servers(true);
        MemberActivity levels = Robolectric.buildActivity(MemberActivity.class).setup().get();
        ViewPager pager = (ViewPager) levels.findViewById(R.id.member_rights_viewpager);
        MineScreens.await(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getCurrentItem());
        View card = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            card = MineScreens.texts(pager.getChildAt(i)).contains("您是") ? pager.getChildAt(i) : card;
        }
        assertTrue(MineScreens.texts(card), MineScreens.texts(card).contains("您是金卡会员\n年消费满 ¥50000 升级黑卡"));
        GridView rights = (GridView) card.findViewById(R.id.member_card_detail_gv);
        assertEquals(3, rights.getAdapter().getCount());
        Taps.tap(rights.getChildAt(2));

        MemberDetailActivity detail = MineScreens.follow(levels);
        assertEquals("金卡会员权益说明", ((TextView) detail.findViewById(R.id.rights_title_tv)).getText().toString());
        ViewPager detailPager = (ViewPager) detail.findViewById(R.id.member_rights_viewpager);
        assertEquals(2, detailPager.getCurrentItem());
        assertEquals(3, ((TabLayout) detail.findViewById(R.id.member_rights_title_tab_layout)).getTabCount());
        assertTrue(MineScreens.texts(detailPager), MineScreens.texts(detailPager).contains("生日礼遇"));
    }

    /** A card passed to the card page is shown as it is, without asking the server's levels. */
    @Test
    public void aPassedCardIsShownWithoutRequestingTheLevels() throws Exception {
        MineScreens.servers(true);
        BaseActivity host = MineScreens.host();
        MemberCardsNewActivity.start(host, silverCard());
        MemberCardsNewActivity cards = MineScreens.follow(host);
        TabLayout tabs = (TabLayout) cards.findViewById(R.id.member_rights_title_tablayout);
        MineScreens.await(() -> tabs.getTabCount() > 0);
        assertEquals(1, tabs.getTabCount());
        assertEquals("基础权益", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.member_rights_new_title_item)).getText().toString());
    }

    /** The level cards show the levels of a member bean passed to them, without asking the server's. */
    @Test
    public void theLevelCardsShowAPassedMembersLevels() throws Exception {
        MineScreens.servers(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class).putExtra("params_key_member_bean", silverCard());
        MemberActivity levels = Robolectric.buildActivity(MemberActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) levels.findViewById(R.id.member_rights_viewpager);
        MineScreens.await(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(MineScreens.texts(pager), MineScreens.texts(pager).contains("您是银卡会员"));
    }

    /** A platinum member (code 15) sees the level cards' dots, one a level, as the card itself shows that level. */
    @Test
    public void aPlatinumMemberSeesTheDotsOfTheLevelCards() throws Exception {
        MineScreens.servers(true);
        MemberNewBean platinum = new Gson().fromJson("{\"currentCode\":15,\"currentName\":\"铂金会员\",\"levelList\":["
                + "{\"code\":14,\"lname\":\"黑卡会员\",\"ptypeList\":[{\"code\":14,\"typeCode\":1,\"typeName\":\"基础权益\",\"plist\":[{\"id\":1,\"pname\":\"专属配送\"}]}]},"
                + "{\"code\":15,\"lname\":\"铂金会员\",\"ptypeList\":[{\"code\":15,\"typeCode\":1,\"typeName\":\"基础权益\",\"plist\":[{\"id\":1,\"pname\":\"专属配送\"}]}]}]}", MemberNewBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class).putExtra("params_key_member_bean", platinum);
        MemberActivity levels = Robolectric.buildActivity(MemberActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) levels.findViewById(R.id.member_rights_viewpager);
        MineScreens.await(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getCurrentItem());

        ViewGroup dots = (ViewGroup) levels.findViewById(R.id.member_rights_layout_dot);
        assertEquals(2, dots.getChildCount());
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertNull(Taps.bringIntoView(dots.getChildAt(i)));
        }
    }

    private static MemberNewBean silverCard() {
        return new Gson().fromJson("{\"currentCode\":11,\"currentName\":\"银卡会员\",\"levelList\":[{\"code\":11,\"lname\":\"银卡会员\","
                + "\"ptypeList\":[{\"code\":11,\"typeCode\":1,\"typeName\":\"基础权益\",\"plist\":[{\"id\":1,\"pname\":\"专属配送\"}]}]}]}", MemberNewBean.class);
    }
}
