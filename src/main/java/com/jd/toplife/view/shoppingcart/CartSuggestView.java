/*
 * Inflates the shopping-cart footer and fills a two-page pager with product suggestions. The
 * constructor fires a "footmark" request and a "diviner" request, and this view is the callback
 * for both. onEnd parses each reply into at most four FootMarkBean items, stores them in the list
 * for that reply, and records that the reply arrived. When two replies have been recorded, a
 * message to the handler runs initViewPager. initViewPager creates one SuggestFragment per list
 * and wires the tab headers so they stay in step with the pager.
 */
package com.jd.toplife.view.shoppingcart;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.LogUtil2;
import com.jd.common.cache.PrefUtils;
import com.jd.toplife.R;
import com.jd.toplife.activity.ShoppingCartActivity;
import com.jd.toplife.activity.WebViewActivity;
import com.jd.toplife.bean.FootMarkBean;
import com.jd.toplife.request.ProductRequests;
import com.jd.toplife.fragment.SuggestFragment;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.widget.CartBottomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page 0 holds the "diviner" results and page 1 the "footmark" results, both in the pager and in
 * the tab headers.
 */
public class CartSuggestView extends LinearLayout implements HttpGroup.FullCallback {
    private ShoppingCartActivity context;
    private CartBottomViewPager viewPager;
    /**
     * Two slots: slot 0 refers to aslolikeBeanList and slot 1 to footMarkBeanList, so filling
     * those lists in place also changes what list holds.
     */
    private List<List<FootMarkBean>> list;
    private List<SuggestFragment> fragments;
    private MyAdapter adapter;
    /**
     * These lists are handed to the SuggestFragments by reference, so onEnd refills them with
     * clear/addAll rather than replacing them.
     */
    private List<FootMarkBean> footMarkBeanList = new ArrayList<FootMarkBean>();
    private List<FootMarkBean> aslolikeBeanList = new ArrayList<FootMarkBean>();
    /**
     * What codes for the handler; of these, only ALL_DATA_BACK is posted here, from onEnd.
     */
    private final int ALSO_LIKE_SUCCESS = 0, ALSO_LIFE_NODATA = 1, FOOT_MARKER_SUCCESS = 2, FOOT_MARKER_NODATA = 3, ALL_DATA_BACK = 4;
    private TextView toplife_returned_tips, detail_tips;
    private ImageView like_icon, recent_icon;
    private TextView like_tv, recent_tv;
    private RelativeLayout like_layout, recent_layout, goto_detail;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so
     * initViewPager runs on that thread whichever thread calls onEnd.
     */
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FOOT_MARKER_NODATA:
                case FOOT_MARKER_SUCCESS:
                    // Puts the same footMarkBeanList back into slot 1; this changes nothing while
                    // list still refers to that list.
                    list.set(1, footMarkBeanList);
                    break;
                case ALSO_LIFE_NODATA:
                case ALSO_LIKE_SUCCESS:
                    list.set(0, aslolikeBeanList);
                    break;
                case ALL_DATA_BACK:
                    // Builds the pager only after onEnd has counted two replies.
                    initViewPager();
                    break;
            }
        }
    };

    /**
     * The layout must be inflated and initView run before the requests start, because onEnd and
     * initViewPager use the views and lists that initView sets up.
     */
    public CartSuggestView(ShoppingCartActivity context, String skuId, String preAddressId) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.shoppcart_footer_view, this, true);
        initView();
        // Both requests name this view as their callback, so their replies reach onEnd in whatever
        // order they return.
        ProductRequests.requestFootmark("footmark", context, this);
        ProductRequests.requestDiviner(context, this, skuId);
    }

    /**
     * Field initializers run before the constructor body, so dataBasks and both bean lists already
     * exist when this method is called.
     */
    private void initView() {
        dataBasks.clear();
        toplife_returned_tips = (TextView) findViewById(R.id.toplife_returned_tips);
        detail_tips = (TextView) findViewById(R.id.detail_tips);
        // Underlines the tips link by setting the paint flag directly on the TextView's paint.
        detail_tips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        like_icon = (ImageView) findViewById(R.id.like_icon);
        recent_icon = (ImageView) findViewById(R.id.recent_icon);
        like_tv = (TextView) findViewById(R.id.like_tv);
        recent_tv = (TextView) findViewById(R.id.recent_tv);
        viewPager = (CartBottomViewPager) findViewById(R.id.cart_suggest);
        like_layout = (RelativeLayout) findViewById(R.id.like_layout);
        recent_layout = (RelativeLayout) findViewById(R.id.recent_layout);
        goto_detail = (RelativeLayout) findViewById(R.id.goto_detail);
        goto_detail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target address is read from preferences at click time; if none is stored,
                // the click does nothing and nothing is tracked.
                String sevenDayUrl = PrefUtils.getString("sevenDayUrl");
                if (TextUtils.isEmpty(sevenDayUrl)) {
                    return;
                }
				// When the stored address equals one of these two fixed values, a generic
				// ACTION_VIEW intent is started; any other address opens in WebViewActivity with a
				// login step.
				if(TextUtils.equals("https://m.shop.example?app", sevenDayUrl) || TextUtils.equals("http://m.shop.example?app", sevenDayUrl)){
					Uri uri = Uri.parse("https://app.example/open");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				}else {
					WebViewActivity.startWithLogin(context, sevenDayUrl, "", 0);
				}
                // The event is tracked for both branches, with the stored address as a parameter.
                MaTracker.trackEventWithFloor("TOPLIFE_2017051715|45", sevenDayUrl, "", new HashMap<String, String>(), "", "", "");
            }
        });
        list = new ArrayList<List<FootMarkBean>>();
        fragments = new ArrayList<SuggestFragment>();
        // The order of the adds sets the slot indexes: "diviner" results in slot 0, footmark
        // results in slot 1.
        list.add(aslolikeBeanList);
        list.add(footMarkBeanList);
    }

    /**
     * Runs from the handler on ALL_DATA_BACK: adds a fragment for each list, installs a new
     * adapter and attaches the page and tab listeners.
     */
    private void initViewPager() {
        // update runs only if fragments were already built, and it only acts when the pager has an
        // adapter and the activity is not finishing.
        if (fragments != null && fragments.size() > 0) {
            update();
        }
        if (fragments != null) {
            fragments.add(new SuggestFragment(context, 0, aslolikeBeanList));
            fragments.add(new SuggestFragment(context, 1, footMarkBeanList));
        }
        // The adapter uses the activity's support FragmentManager, which update also uses when it
        // removes fragments.
        adapter = new MyAdapter(context.getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                setTabSelected(position);
                // The event id suffix is the page index plus 46: page 0 sends "|46" and page 1
                // sends "|47".
                MaTracker.trackEventWithFloor("TOPLIFE_2017051715|" + (position + 46), "", "", new HashMap<String, String>(), "", "", "");
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Tab clicks restyle the headers first and then move the pager, so both tabs match even
        // before onPageSelected fires.
        like_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabSelected(0);
                viewPager.setCurrentItem(0);
            }
        });
        recent_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabSelected(1);
                viewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * Highlights one tab and dims the other; positions other than 0 or 1 leave the headers
     * unchanged.
     */
    private void setTabSelected(int position) {
        switch (position) {
            case 0:
                like_icon.setImageResource(R.drawable.icon_favourite_press);
                recent_icon.setImageResource(R.drawable.icon_eyes_normal_cart);
                like_tv.setTextColor(getResources().getColor(R.color.font_A_assistant_color_black));
                recent_tv.setTextColor(getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                break;
            case 1:
                like_icon.setImageResource(R.drawable.icon_favourite_normal);
                recent_icon.setImageResource(R.drawable.icon_eyes_press_cart);
                like_tv.setTextColor(getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                recent_tv.setTextColor(getResources().getColor(R.color.font_A_assistant_color_black));
                break;
        }
    }

    @Override
    public void onReady() {

    }
    // Ids of the requests that have answered; the pager is built once both are back.
    private List<String> dataBasks = new ArrayList<>();
    @Override
    public void onEnd(DownloadInfo info) {
        try {
            // The JSON text is taken from info.getUrl(); bad JSON throws here, before anything is
            // recorded in dataBasks.
            JSONObject object = new JSONObject(info.getUrl());
            // Replies whose message matches "diviner" fill aslolikeBeanList, and all others are
            // treated as footmark replies.
            if (info.getMessage() == "diviner") {
                JSONArray data = null;
                if (!object.isNull("data")) {
                    data = object.getJSONArray("data");
                }
                boolean success = false;
                if (!object.isNull("success")) {
                    success = object.getBoolean("success");
                }
                // The reply is recorded before success is checked, so a reply without success
                // still counts toward the two that build the pager, and its list keeps its old
                // contents.
                dataBasks.add(info.getMessage());
                if (success) {
                    if (data != null) {
                        List<FootMarkBean> tempList = new ArrayList<FootMarkBean>();
                        LogUtil2.log("xcq", "data.length(): " + data.length());
                        // At most four items are kept: seven items give four beans, two items give
                        // two.
                        int length = data.length() > 4 ? 4 : data.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject json = data.getJSONObject(i);
                            FootMarkBean bean = new Gson().fromJson(json.toString(), new TypeToken<FootMarkBean>() {}.getType());
                            tempList.add(bean);
                        }
                        // Items are parsed into a temporary list first, so a JSONException
                        // mid-parse leaves aslolikeBeanList unchanged.
                        aslolikeBeanList.clear();
                        aslolikeBeanList.addAll(tempList);
                    }
                }
            } else {
                // get throws when "data" is missing; that exception is caught below and this reply
                // is then never recorded.
                Object dataObj = object.get("data");
                // A footmark reply is recorded whatever type "data" has, even when it matches
                // neither branch below.
                dataBasks.add(info.getMessage());
                if (dataObj instanceof JSONArray) {
                    JSONArray data = null;
                    if (!object.isNull("data")) {
                        data = object.getJSONArray("data");
                    }
                    boolean success = false;
                    if (!object.isNull("success")) {
                        success = object.getBoolean("success");
                    }
                    if (success) {
                        if (data != null) {
                            List<FootMarkBean> tempList = new ArrayList<FootMarkBean>();
                            LogUtil2.log("xcq", "data.length(): " + data.length());
                            int length = data.length() > 4 ? 4 : data.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject json = data.getJSONObject(i);
                                FootMarkBean bean = new Gson().fromJson(json.toString(), new TypeToken<FootMarkBean>() {}.getType());
                                tempList.add(bean);
                            }
                            footMarkBeanList.clear();
                            footMarkBeanList.addAll(tempList);
                        }
                    }
                } else if (dataObj instanceof JSONObject) {
                    // The footmark reply can also wrap its items as an object whose "list" array
                    // holds them, and the same four-item limit applies.
                    JSONObject json = null;
                    JSONArray datas = null;
                    if (!object.isNull("data")) {
                        json = object.getJSONObject("data");
                    }
                    if (!json.isNull("list")) {
                        datas = json.getJSONArray("list");
                    }
                    boolean success = false;
                    if (!object.isNull("success")) {
                        success = object.getBoolean("success");
                    }
                    if (success) {
                        if (datas != null) {
                            List<FootMarkBean> tempList = new ArrayList<FootMarkBean>();
                            LogUtil2.log("xcq", "data.length(): " + datas.length());
                            int length = datas.length() > 4 ? 4 : datas.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject obj = datas.getJSONObject(i);
                                FootMarkBean bean = new Gson().fromJson(obj.toString(), new TypeToken<FootMarkBean>() {}.getType());
                                tempList.add(bean);
                            }
                            footMarkBeanList.clear();
                            footMarkBeanList.addAll(tempList);
                        }
                    }
                }
            }
            // Counts entries, not distinct ids: two recorded answers trigger the build, and a
            // third makes the size 3, so it does not build again.
            if (dataBasks.size() == 2) {
                handler.obtainMessage(ALL_DATA_BACK).sendToTarget();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(HttpError error) {

    }

    /**
     * Pages are served straight from the fragments list, so getCount follows that list's size.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {
        // Number of pages still to be reported as changed so they get recreated.
        private int pendingRefreshCount = 0;

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Marks every current page as stale before the pager asks for positions again.
         */
        @Override
        public void notifyDataSetChanged() {
            pendingRefreshCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * After notifyDataSetChanged the first getCount() calls return POSITION_NONE, so the pager
         * drops those pages and asks getItem again; with two pages, two calls are marked that way.
         */
        @Override
        public int getItemPosition(Object object) {
            if (pendingRefreshCount > 0) {
                pendingRefreshCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    /**
     * Removes the fragments held by the activity's FragmentManager, refills the list it returned,
     * and then makes the adapter recreate its pages.
     */
    public void update() {
        // Returns without doing anything when there is no adapter yet or the activity is
        // finishing.
        if ((context == null) || (viewPager.getAdapter() == null || context.isFinishing())) {
            return;
        }
        FragmentManager fm = context.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The list comes from the FragmentManager, so the remove loop covers every fragment it
        // holds, including ones not created by this view.
        List<Fragment> fragmentList = fm.getFragments();
        if ((null != fragmentList) && (fragmentList.size() > 0)) {
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment fragment = fragmentList.get(i);
                if (fragment != null) {
                    ft.remove(fragment);
                }
            }
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            ft.commitAllowingStateLoss();
        }
        // This writes to the list returned by getFragments, not to the adapter's fragments list.
        if (fragmentList != null) {
            fragmentList.clear();
            fragmentList.add(new SuggestFragment(context, 0, aslolikeBeanList));
            fragmentList.add(new SuggestFragment(context, 1, footMarkBeanList));
        }
        // Triggers the getItemPosition countdown in MyAdapter so every page is rebuilt.
        adapter.notifyDataSetChanged();
    }
}
