/*
 * Shows the user's coupons in a pull-to-refresh list with an empty-state header. A refresh is a
 * chain of two requests that both report to this activity: available coupons first, then, from
 * onEnd for that answer, unavailable coupons. Only the second answer, or an error, stops the
 * refresh and clears isLoading. The two answers are told apart by the DownloadInfo message, which
 * is compared with the tags passed to the requests. Row taps either toggle the unavailable section
 * or open a goods list for the coupon, and the right title button shows an instructions popup.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.PrefUtils;
import com.jd.loadmore.XListView;
import com.jd.toplife.R;
import com.jd.toplife.adapter.CouponAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CouponBean;
import com.jd.toplife.request.CouponRequests;
import com.jd.toplife.utils.GoodsListLauncher;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.view.homecouponview.CouponTipView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCouponActivity extends BaseActivity implements HttpGroup.FullCallback , XListView.XListViewListener {

    private XListView couponList;
    private CouponAdapter couponAdapter;
    private boolean isLoading;
    private View rootView;
    private View emptyHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage = "0049";
        setContentView(R.layout.activity_coupon_layout);
        initViews();
        initData();
        initPlaceholder();
    }

    /**
     * The empty-state header is added before setAdapter, and its inner view stays hidden until an
     * available-coupon answer comes back empty. Load-more is turned off, so only pull-to-refresh
     * starts requests.
     */
    private void initViews() {
        rootView =findViewById(R.id.rl_root);
        RelativeLayout tipsLayout = findViewById(R.id.tips_layout);
        if(tipsLayout != null){
            tipsLayout.setVisibility(View.GONE);
        }
        couponList = findViewById(R.id.lv_coupon);
        couponList.setPullLoadEnable(false);
        couponList.setPullRefreshEnable(true);
        couponList.setXListViewListener(this);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.header_mycoupon_empty, null);
        couponList.addHeaderView(emptyView);
        emptyHeader = emptyView.findViewById(R.id.header);
        emptyHeader.setVisibility(View.GONE);
        ArrayList<CouponBean> coupons = new ArrayList<>();
        couponAdapter = new CouponAdapter(this, coupons);
        couponList.setAdapter(couponAdapter);
        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count header rows, so the header count is subtracted before
                // asking the adapter. Example: if the wrapped adapter reports two headers,
                // position 3 is coupon 1 and position 1 gives index -1.
                int headerCount = 0;
                if (parent.getAdapter() instanceof HeaderViewListAdapter) {
                    headerCount = ((HeaderViewListAdapter) parent.getAdapter()).getHeadersCount();
                }
                CouponBean coupon = couponAdapter.getCoupon(position - headerCount);
                if (coupon != null) {
                    // Type 1 rows toggle the expanded unavailable coupons. For type 0 rows, a
                    // missing discountInfo passes the flat discount and a zero upper bound;
                    // otherwise the first entry's discount and discountInfo's high value are
                    // passed.
                    if (coupon.getAppCouponType() == 1) {
                        couponAdapter.toggleUnavailableExpanded();
                    } else if (coupon.getAppCouponType() == 0) {
                        //跳转优惠券专会场
                        GoodsListLauncher.startCouponListWithoutKeyword(MyCouponActivity.this, String.valueOf(coupon.getBatchId()), String.valueOf(coupon.getCouponStyle()),
                                StringUtils.decimalToString(coupon.getQuota()), StringUtils.decimalToString(coupon.getDiscountInfo()==null ? coupon.getDiscount() : coupon.getDiscountInfo().getInfo().get(0).getDiscount()),
                                StringUtils.decimalToString(coupon.getDiscountInfo() == null ? BigDecimal.ZERO : coupon.getDiscountInfo().getHigh()));
                    }
                }

                int index = position - headerCount;
                // coupon may be null here when the row is a header or footer, so it is checked
                // first. Example: list index 0 is tracked as floor 99 and index 1 as 100, while
                // index 5 is tracked as 4.
                if (coupon != null && index >= 0 && index < 2 && coupon.getAppCouponType() == 0) {
                    index = index + 99;
                    MaTracker.trackEventWithFloor("TOPLIFE_201802017|" + index, "", "", new HashMap<String, String>(), "", "", "");
                } else if (coupon != null && index >= 2 && index < 20 && coupon.getAppCouponType() == 0) {
                    index = index - 1;
                    MaTracker.trackEventWithFloor("TOPLIFE_201802018|" + index, "", "", new HashMap<String, String>(), "", "", "");
                }
            }
        });
        View btnSure = findViewById(R.id.btn_sure);
        if(btnSure != null){
            btnSure.setVisibility(View.GONE);
        }

    }

    private void initData() {
        setTitleText(getString(R.string.coupon));
        setRightButtonText(0,0,getString(R.string.coupon_instructions));
        onRefresh();
    }

    private void initPlaceholder() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigation_right_btn:
                // The title and text come from preferences, and the popup window is handed back to
                // the view after it is shown.
                String couponTitle = PrefUtils.getString("quanCenterTitle");
                String couponDesc = PrefUtils.getString("quanCenterDesc");
                CouponTipView couponTipView = new CouponTipView(this, couponTitle, couponDesc);
                PopupWindow popupWindow = showPopup(couponTipView);
                couponTipView.setWin(popupWindow);
                // Stored as false each time the instructions are opened.
                PrefUtils.putBoolean("SHOWHOMECOUPON",false);
                break;

            default:
                break;
        }
    }

    /**
     * Fills the screen, centred over rootView, on a translucent dark background, with outside
     * touches and focus enabled.
     */
    private PopupWindow showPopup(View contentView){
        PopupWindow pop=new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        ColorDrawable cd = new ColorDrawable(Color.parseColor("#a0000000"));
        pop.setBackgroundDrawable(cd);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        return pop;
    }

    public static void launch(BaseActivity fromAct) {
        fromAct.startActivity(new Intent(fromAct, MyCouponActivity.class));
    }

    @Override
    public void onRefresh() {
        // The flag blocks a second chain while one is running; it is cleared only at the end of
        // the chain or on error.
        if (!isLoading) {
            isLoading = true;
            CouponRequests.requestUsableCoupons(this, this, 1, "available_coupon");
        }

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onEnd(DownloadInfo httpResponse) {
        // Read before parsing, so the chaining step below can still use it when parsing fails.
        String requestTag = httpResponse.getMessage();
        try {
            JSONObject json = new JSONObject(httpResponse.getUrl());
            JSONArray data = json.isNull("data") ? null : json.getJSONArray("data");
            boolean isSuccess = !json.isNull("success")
                    && (json.getBoolean("success"));
            if (isSuccess && data != null) {
                Gson gson = new Gson();
                List<CouponBean> items = gson.fromJson(data.toString(), new TypeToken<List<CouponBean>>() {
                }.getType());
                // A non-empty list is handed to the adapter; an empty or null list resets the
                // adapter and shows the empty header.
                if ("available_coupon".equals(requestTag)) {//可用优惠券列表
                    if ((items != null) && (items.size() > 0)) {//有优惠券 加载到list中
                        couponAdapter.appendAvailableCoupons(items);
                    } else {
                        couponAdapter.reset();
                        couponAdapter.notifyDataSetChanged();
                        emptyHeader.setVisibility(View.VISIBLE);
                    }
                } else if ("unavailable_coupon".equals(requestTag)) {
                    couponAdapter.setUnavailableCoupons(items);
                }
            }
        } catch (Exception e){
            // The broad catch keeps a bad answer from skipping the step below, so the chain still
            // moves on or ends.
            e.printStackTrace();
        }
        // After the available answer, the unavailable request is sent and the refresh keeps
        // running; any other tag ends it.
        if ("available_coupon".equals(requestTag)) {//可用优惠券列表
            CouponRequests.requestUnableCoupons(this, this, 1, "unavailable_coupon");
        } else {
            couponList.stopRefresh();
            isLoading = false;
        }

    }

    @Override
    public void onError(HttpError httpError) {
        // An error on either request ends the chain here; if the first one fails, the unavailable
        // request is never sent.
        couponList.stopRefresh();
        isLoading = false;
    }
}
