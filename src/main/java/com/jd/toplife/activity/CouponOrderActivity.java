/*
 * Lets the user pick coupons for an order and returns the choice to the caller. Every server round
 * trip goes through CouponRequests with this activity as callback, along with the current
 * selectedCoupons map and the presell flag. onEnd passes each response to handleCouponData, which
 * refills availableCoupons and unavailableCoupons in place and sends message 1 to redraw. The
 * adapter is given messageHandler; message 2 carries a CouponBean to toggle, which either drops it
 * from the map and requests the balance list again or asks the server to check adding it. The
 * confirm button returns the map of coupon id to discount plus a count, with result code 4.
 */
package com.jd.toplife.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.JsonObjectWrapper;
import com.jd.common.cache.PrefUtils;
import com.jd.common.cache.ToastHelper;
import com.jd.loadmore.XListView;
import com.jd.toplife.R;
import com.jd.toplife.adapter.CouponAdapter2;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CouponBean;
import com.jd.toplife.bean.SerializableMap;
import com.jd.toplife.request.CouponRequests;
import com.jd.toplife.view.homecouponview.CouponTipView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponOrderActivity extends BaseActivity implements HttpGroup.FullCallback, XListView.XListViewListener {
    LayoutInflater inflater;
    Button sureButton;
    private XListView couponListView;
    private TextView tipsText;
    private TextView discountText;
    private RelativeLayout tipsLayout;
    private View rootView;


    private CouponAdapter2 couponAdapter;


    /**
     * Coupon id to discount amount as a string. It is sent with every request and returned on
     * confirm, and it is replaced as a whole by the intent extra or by cachedCoupons in a
     * response.
     */
    private Map<String, String> selectedCoupons = new HashMap<String, String>();
    /**
     * Holds type 0 rows for available coupons plus, when unavailable coupons exist, one type 1
     * tips row at the end. Both lists are the objects handed to the adapter in bindViews, so they
     * are refilled in place rather than replaced.
     */
    private ArrayList<CouponBean> availableCoupons = new ArrayList<CouponBean>();
    private ArrayList<CouponBean> unavailableCoupons = new ArrayList<CouponBean>();

    /**
     * Set to true when a response lists available coupons; while it is false, message 1 shows the
     * empty header.
     */
    private boolean hasAvailable = false;
    private View emptyHeaderView;

    private boolean tipsHidden = false;
    /**
     * Read from the intent and passed unchanged to every request.
     */
    private boolean isPresell = false;

    /**
     * Created while the activity is constructed, so its messages are handled on that thread's
     * looper.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The empty header is inflated once and then reused.
                    if (emptyHeaderView == null) {
                        emptyHeaderView = inflater.inflate(
                                R.layout.header_mycoupon_empty, null);
                    }
                    if (!hasAvailable) {
                        ((TextView) emptyHeaderView
                                .findViewById(R.id.tips_empty_coupon))
                                .setText("很遗憾，您没有可用的优惠券");
                        // Removing the header before adding it keeps repeated refreshes from
                        // stacking the same header twice.
                        couponListView.removeHeaderView(emptyHeaderView);
                        couponListView.addHeaderView(emptyHeaderView);
                    }
                    // Each refresh clears the adapter's showUnavailable flag before redrawing.
                    if (couponAdapter != null) {
                        couponAdapter.showUnavailable = false;
                        couponAdapter.notifyDataSetChanged();
                    }
                    // Ends the pull-to-refresh indicator started through onRefresh.
                    couponListView.stopRefresh();
                    break;
                case 2:
                    CouponBean bean = (CouponBean) msg.obj;
                    // Any coupon tap hides the tips banner, even one that is then rejected as
                    // read-only.
                    tipsHidden = true;
                    tipsLayout.setVisibility(View.GONE);

                    // A read-only coupon only shows a toast; no request is sent and the map stays
                    // unchanged.
                    if (bean.isReadOnly()) {
                        ToastHelper.showToast("请先取消选中的优惠券", true);
                        return;
                    }
                    // Deselecting is done locally on the map, then the whole balance list is
                    // requested again with the smaller map.
                    if (bean.isSelected()) {
                        selectedCoupons.remove(bean.getCouponId());
                        CouponRequests.requestCouponBalanceList(CouponOrderActivity.this,
                                CouponOrderActivity.this, selectedCoupons,isPresell);
                        return;
                    }
                    // Selecting is left to the server: the tapped bean is sent with the current
                    // map, and the answer comes back through this activity's callbacks like any
                    // other response.
                    CouponRequests.requestCheckCoupon(CouponOrderActivity.this,
                            CouponOrderActivity.this, selectedCoupons, bean,isPresell);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_layout);
        bindViews();
        initData();
        setupReserved();
    }

    /**
     * Takes the empty-coupon header off the list only if it was built and no available coupon has
     * arrived.
     */
    public void removeEmptyHeader(){
        if(emptyHeaderView != null && !hasAvailable) {
            couponListView.removeHeaderView(emptyHeaderView);
        }
    }

    private void bindViews() {
        rootView = findViewById(R.id.rl_root);
        sureButton = (Button) findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(this);
        couponListView = (XListView) findViewById(R.id.lv_coupon);
        couponListView.setPullLoadEnable(false);
        couponListView.setPullRefreshEnable(true);
        couponListView.setXListViewListener(this);
        inflater = LayoutInflater.from(this);
        tipsText = (TextView) findViewById(R.id.coupons_tips_tips);
        discountText = (TextView) findViewById(R.id.coupons_discount);
        tipsLayout = (RelativeLayout) findViewById(R.id.tips_layout);
        // The adapter gets the two list objects and the handler before any data exists, so the
        // list can show its empty state until the first response.
        couponAdapter = new CouponAdapter2(CouponOrderActivity.this, availableCoupons,
                unavailableCoupons, messageHandler);
        couponListView.setAdapter(couponAdapter);
        couponListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                switch (scrollState) {
                    // The tips hide once the user drags the list.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        tipsLayout.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        setTitleText("使用优惠券");
        setRightButtonText(0,0,getString(R.string.coupon_instructions));
        tipsHidden = false;
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The caller's map arrives wrapped in SerializableMap under "map", as
                // launchForResult writes it; when it is missing, the empty map from the field
                // initializer stays.
                SerializableMap tempmap = (SerializableMap) bundle.get("map");
                if (tempmap != null)
                    selectedCoupons = tempmap.getMap();
            }
            isPresell = getIntent().getBooleanExtra("isPresell",false);
        }
        // RealOrderDetailActivity.isFirstLoad is a static flag cleared here, so the
        // best-combination banner appears only on the first open after that flag is set; later
        // opens hide the banner.
        if (RealOrderDetailActivity.isFirstLoad) {
            RealOrderDetailActivity.isFirstLoad = false;

            if (selectedCoupons != null && selectedCoupons.size() > 0) {
                tipsLayout.setVisibility(View.VISIBLE);
                tipsText.setText("已为您选中最优组合，使用优惠券"
                        + selectedCoupons.size() + "张，共抵用");
                Iterator it = selectedCoupons.entrySet().iterator();
                // Starting from 0.00 keeps at least two decimals in the sum. Example: values "10"
                // and "5.5" add up to 15.50, shown as ¥15.50. A value that is not a decimal number
                // throws NumberFormatException.
                BigDecimal finalDiscount = new BigDecimal("0.00");
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();

                    finalDiscount = finalDiscount.add(new BigDecimal((String) entry.getValue()));

                }
                discountText.setText("¥" + finalDiscount);
            }
        } else {
            tipsLayout.setVisibility(View.GONE);

        }


        // The balance list is always requested on open, whether or not the banner was shown.
        CouponRequests.requestCouponBalanceList(
                CouponOrderActivity.this, CouponOrderActivity.this,
                selectedCoupons,isPresell);

    }


    private void setupReserved(){
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigation_right_btn:
                // Shows the coupon instructions popup with a title and body read from preferences,
                // then clears the SHOWHOMECOUPON flag.
                String title = PrefUtils.getString( "quanCenterTitle" );
                String body = PrefUtils.getString( "quanCenterDesc" );
                CouponTipView tipView=new CouponTipView(CouponOrderActivity.this,title,body);
                tipView.setWin( showCenterPopup(tipView) );
                PrefUtils.putBoolean("SHOWHOMECOUPON",false);
                break;
            case R.id.btn_sure:
                Intent intent = getIntent();
                // The map is written back only when it is non-null, under the same "map" key that
                // launchForResult uses.
                if (selectedCoupons != null) {
                    Bundle data = new Bundle();
                    SerializableMap selectedMap = new SerializableMap();
                    selectedMap.setMap(selectedCoupons);
                    data.putSerializable("map", selectedMap);
                    intent.putExtras(data);
                }
                // Counts the type 0 rows, which are the available coupons from the last response
                // rather than the selected ones; the type 1 tips row is left out. Example: 3
                // available and 2 unavailable coupons give a count of 3.
                int couponCount = 0;
                for (CouponBean couponBean : availableCoupons) {
                    if(couponBean.getAppCouponType() == 0){
                        couponCount++;
                    }
                }
                intent.putExtra("couponCount", couponCount);
                setResult(4, intent);
                finish();
                break;
        }
    }

    private PopupWindow showCenterPopup(View tipView) {
        // Full-screen, focusable popup centred on the root view, with a semi-transparent black
        // background that dims the screen behind the tip. It is returned so the tip view can hold
        // its own window.
        PopupWindow win = new PopupWindow( tipView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true );
             win.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#a0000000")));
        win.setOutsideTouchable( true );
        win.setFocusable( true );
        win.showAtLocation( rootView, Gravity.CENTER,0,0 );
        return win;
    }

    /**
     * Mirrors initData: the map is wrapped in SerializableMap under "map" because Bundle extras
     * need a Serializable value, and a null map is simply left out.
     */
    public static void launchForResult(BaseActivity context, int requestCode, Map<String, String> map,boolean isPresell) {
        Intent intent = new Intent(context, CouponOrderActivity.class);

        if (map != null) {
            Bundle data = new Bundle();
            SerializableMap dataMap = new SerializableMap();
            dataMap.setMap(map);
            data.putSerializable("map", dataMap);
            intent.putExtras(data);
        }
        intent.putExtra("isPresell",isPresell);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh sends the current map again; message 1, sent after the response, stops
        // the indicator.
        tipsHidden = false;
        CouponRequests.requestCouponBalanceList(CouponOrderActivity.this, CouponOrderActivity.this,
                selectedCoupons,isPresell);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onEnd(DownloadInfo info) {
        handleCouponData(info.getState());
    }

    @Override
    public void onError(HttpError error) {
        // Only prints the error; the lists keep their previous contents.
        error.printError();
    }


    @Override
    public void onReady() {

    }

    /**
     * Parses into temporary lists first and swaps them in only after every parse step succeeds, so
     * an exception partway through leaves the shown lists as they were. A response without "data"
     * posts no refresh.
     */
    private void handleCouponData(JsonObjectWrapper httpInfo) {
        if (httpInfo != null) {
            try {
                JsonObjectWrapper httpResponse = httpInfo.getJSONObjectOrNull("data");
                if (httpResponse != null) {
                    List<CouponBean> tempAvailable = new ArrayList<CouponBean>();
                    List<CouponBean> tempUnavailable = new ArrayList<CouponBean>();
                    JSONArray available = httpResponse.getJSONArrayOrNull("availableCoupons");
                    if (available != null && available.length() > 0) {
                        hasAvailable = true;
                        tempAvailable.addAll(parseCouponList(available,0));
                    }

                    JSONArray unavailable = httpResponse.getJSONArrayOrNull("unavailableCoupons");
                    // The tips bean added to the available list marks where the unavailable
                    // section begins; it is added only when unavailable coupons exist.
                    if (unavailable != null && unavailable.length() > 0) {
                        // 加一个tips：不可用优惠券
                        CouponBean tips=new CouponBean();
                        tips.setAppCouponType(1);
                        tempAvailable.add(tips);
                        tempUnavailable.addAll(parseCouponList(unavailable,2));
                    }

                    JsonObjectWrapper cachedCouponsObj = httpResponse.getJSONObjectOrNull("cachedCoupons");
                    // When present, cachedCoupons replaces the whole map, including the entries
                    // parseCouponList has just added for selected coupons.
                    if (cachedCouponsObj != null) {
                        Gson gson = new Gson();
                        selectedCoupons = gson.fromJson(cachedCouponsObj.toString(),
                                new TypeToken<Map<String, String>>() {}.getType());
                    }
                    availableCoupons.clear();
                    unavailableCoupons.clear();
                    unavailableCoupons.addAll(tempUnavailable);
                    availableCoupons.addAll(tempAvailable);
                    // Views are not touched here; message 1 does the redraw on the handler's
                    // thread.
                    messageHandler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns each JSON object into a CouponBean tagged with the given type; missing or null fields
     * fall back to an empty string, false, zero or null. As a side effect, each selected coupon is
     * put into selectedCoupons with its discount. An element that is not an object, or a field of
     * the wrong type, throws JSONException to the caller.
     */
    private List<CouponBean> parseCouponList(JSONArray jsonArray,int type) throws JSONException {
        List<CouponBean> couponList = new ArrayList<CouponBean>();
        if (jsonArray != null) {
            int couponCount = jsonArray.length();
            for (int i = 0; i < couponCount; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CouponBean couponBean = new CouponBean();
                couponBean.setAppCouponType(type);
                String couponId = jsonObject.isNull("id") ? ""
                        : jsonObject.getString("id");
                couponBean.setCouponId(couponId);
                boolean selected = jsonObject.isNull("selected") ? false
                        : jsonObject.getBoolean("selected");
                couponBean.setSelected(selected);
                boolean readOnly = jsonObject.isNull("readOnly") ? false
                        : jsonObject.getBoolean("readOnly");
                couponBean.setReadOnly(readOnly);
                String couponTitle = jsonObject.isNull("typeName") ? ""
                        : jsonObject.getString("typeName");
                couponBean.setCouponTitle(couponTitle);
                // amount and needMoney are read with getInt, so an amount of 10 becomes a discount
                // of 10 with scale 0.
                couponBean.setDiscount(BigDecimal.valueOf(jsonObject.isNull("amount") ? 0
                        : jsonObject.getInt("amount")));
                BigDecimal temp = BigDecimal.valueOf(jsonObject.isNull("needMoney") ? 0
                        : jsonObject.getInt("needMoney"));
                couponBean.setQuota(temp);
                String timeBegin = jsonObject.isNull("timeBegin") ? null
                        : jsonObject.getString("timeBegin");
                couponBean.setBegin_Time(timeBegin);
                String timeEnd = jsonObject.isNull("timeEnd") ? null
                        : jsonObject.getString("timeEnd");
                couponBean.setEnd_Time(timeEnd);
                String showdesc = jsonObject.isNull("showDesc") ? ""
                        : jsonObject.getString("showDesc");
                couponBean.setShowDesc(showdesc);
                if (!showdesc.equals("")) {
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                String limitStr = jsonObject.isNull("limitDesc") ? ""
                        : jsonObject.getString("limitDesc");
                couponBean.setLimitStr(limitStr);
                if (selected) {
                    // The map stores the discount amount for each selected coupon.
                    selectedCoupons.put(couponId, String.valueOf(couponBean.getDiscount()));
                }
                int couponStyle = jsonObject.isNull("couponType") ? 0
                        : jsonObject.getInt("couponType");
                couponBean.setCouponStyle(couponStyle);
                // Coupon style 3 uses doubles for its value: the discount is replaced by amount2,
                // and a DiscountInfo is attached with maxDiscount as its high value and one Info
                // that pairs the discount field with the coupon's quota.
                if (couponBean.getCouponStyle() == 3) {
                    CouponBean.DiscountInfo info = new CouponBean.DiscountInfo();
                    couponBean.setDiscount(BigDecimal.valueOf(jsonObject.isNull("amount2") ? 0
                            : jsonObject.getDouble("amount2")));
                    // A missing maxDiscount falls back to zero.
                    info.setHigh(new BigDecimal(jsonObject.optDouble("maxDiscount", 0)));
                    List<CouponBean.Info> infos = new ArrayList<CouponBean.Info>();
                    CouponBean.Info nfo1 = new CouponBean.Info();
                    nfo1.setDiscount(BigDecimal.valueOf(jsonObject.isNull("discount") ? 0
                            : jsonObject.getDouble("discount")));
                    nfo1.setQuota(couponBean.getQuota());
                    infos.add(nfo1);
                    info.setInfo(infos);
                    couponBean.setDiscountInfo(info);
                }
                couponList.add(couponBean);
            }
        }
        return couponList;

    }
}
