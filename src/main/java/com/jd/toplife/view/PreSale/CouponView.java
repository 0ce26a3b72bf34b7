/*
 * Shows a two-tab coupon picker for an order: coupons the server returns as usable go in one list
 * and unusable ones in the other, and the view keeps the map of chosen coupon ids. Construction
 * inflates the layout and requests the list at once. The request callbacks parse the reply into
 * two lists shared with the adapters, then post to a handler that refreshes both lists and
 * releases the request flag. Tapping a usable coupon's check icon also goes through the handler,
 * which either drops the coupon from the map and reloads, or asks the server to check it. The
 * confirm and back buttons write the map into the host activity's payment tail view and dismiss
 * the popup given by setWin.
 */
package com.jd.toplife.view.PreSale;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.JsonObjectWrapper;
import com.jd.common.cache.ToastHelper;
import com.jd.loadmore.XListView;
import com.jd.toplife.R;
import com.jd.toplife.activity.MainActivity;
import com.jd.toplife.activity.MyOrderActivity;
import com.jd.toplife.activity.OrderDetailActivity;
import com.jd.toplife.api.CouponRequests;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CouponBean;
import com.jd.toplife.utils.GoodsListLauncher;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.widget.CustomButton;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as three listeners at once: the click listener for the header and tab controls, the request
 * callback for every CouponRequests call, and the pull-to-refresh listener for both lists.
 */
public class CouponView extends LinearLayout implements View.OnClickListener, HttpGroup.FullCallback,XListView.XListViewListener {

    private Button sureBtn;
    private ImageButton backIb;
    private CustomButton instructionBtn;
    private RelativeLayout lTab, rTab;
    private TextView lTitle, rTitle;
    private View lLine, rLine;
    private RelativeLayout lCouponRl, rCouponRl;
    private LinearLayout lEmptyll;
    private LinearLayout rEmptyll;
    private XListView usableLv;
    private XListView disableLv;
    //标签页索引//
    private int tabIdx = 1;
    /**
     * Backing lists for the usable and unusable adapters. onEnd clears and refills these same
     * objects instead of reassigning them, because each adapter keeps the reference it was built
     * with.
     */
    private List<CouponBean> lData = new ArrayList<CouponBean>();
    private List<CouponBean> rData = new ArrayList<CouponBean>();
    private CouponAdapter couponAdapter;
    private CouponAdapter disableAdapter;
    /**
     * Maps a coupon id to a value string and goes with every list and check request. The
     * constructor swaps this initial map for the caller's, so edits here change the caller's map
     * until a reply with cachedCoupons puts a new object in its place; for that reason the close
     * buttons write the reference back.
     */
    private Map<String, String> selectedCouponMap = new HashMap<String, String>();
    private long orderId = 0;
    /**
     * Popup that hosts this view; the confirm and back buttons do nothing until setWin supplies
     * it.
     */
    private PopupWindow win;
    private BaseActivity context;
    /**
     * True from the moment onRefresh starts a list load until the handler's info message or
     * onError; coupon check and deselect requests do not set it.
     */
    private boolean isRequesting;

    /**
     * Handler message codes: 1 redraws after a list reply, and 2 carries a tapped CouponBean in
     * msg.obj.
     */
    private final int MESSAGE_COUPON_INFO = 1;
    private final int MESSAGE_COUPON_CHECK = 2;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this view; the list callback posts here to notify the adapters.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_COUPON_INFO:
                    // Both adapters wrap lData and rData, so notifying them shows whatever onEnd
                    // just copied into those lists, or the old contents when the reply had no
                    // data.
                    if (couponAdapter != null) {
                        couponAdapter.notifyDataSetChanged();
                    }

                    if (disableAdapter != null) {
                        disableAdapter.notifyDataSetChanged();
                    }
                    usableLv.stopRefresh();
                    disableLv.stopRefresh();
                    // Clearing the flag here lets the next pull-to-refresh start a new load.
                    isRequesting = false;
                    break;
                case MESSAGE_COUPON_CHECK:
                    CouponBean couponBean = (CouponBean) msg.obj;

                    // A read-only coupon can't be toggled; the toast asks the user to deselect the
                    // chosen coupon first.
                    if (couponBean.isReadOnly()) {
                        ToastHelper.showToast("请先取消选中的优惠券", true);
                    } else {
                        // Deselecting removes the id locally and reloads the whole list with the
                        // smaller map. Selecting instead sends the current map plus the tapped
                        // bean to checkCoupon. Both requests pass this view as the callback, so
                        // their replies come back through onEnd.
                        if (couponBean.isSelected()) {
                            selectedCouponMap.remove(couponBean.getCouponId());
                            CouponRequests.loadCouponList(context, CouponView.this, selectedCouponMap, orderId);
                        } else {
                            CouponRequests.checkCoupon(context, CouponView.this, selectedCouponMap, couponBean, orderId);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Stores the context and the caller's coupon map before inflating. init builds the adapters
     * from the context, and its closing onRefresh sends selectedCouponMap and orderId straight to
     * the first request.
     */
    public CouponView(BaseActivity context, long orderId, Map<String, String> selectedCoupons) {
        super(context);
        this.context = context;
        this.orderId = orderId;
        this.selectedCouponMap = selectedCoupons;
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls in init resolve against them.
        LayoutInflater.from(context).inflate(R.layout.payment_coupon_view, this, true);
        init();
    }

    /**
     * Looks up views, wires both refresh lists to this view, builds the adapters over lData and
     * rData, sets the tap handler for usable coupons, and starts the first load last. The load
     * must come last because onEnd writes into the views and lists set up here.
     */
    private void init() {
        sureBtn = (Button) findViewById(R.id.btn_sure);
        backIb = (ImageButton) findViewById(R.id.coupon_left_btn);
        instructionBtn = (CustomButton) findViewById(R.id.coupon_right_btn);

        lTab = (RelativeLayout) findViewById(R.id.usable_rl);
        rTab = (RelativeLayout) findViewById(R.id.disable_rl);
        lTitle = (TextView) findViewById(R.id.usable_tv);
        rTitle = (TextView) findViewById(R.id.disable_tv);
        lLine = findViewById(R.id.usable_line);
        rLine = findViewById(R.id.disable_line);
        lCouponRl = (RelativeLayout) findViewById(R.id.coupon_left_rl);
        rCouponRl = (RelativeLayout) findViewById(R.id.coupon_right_rl);
        lEmptyll = (LinearLayout) findViewById(R.id.left_empty_ll);
        rEmptyll = (LinearLayout) findViewById(R.id.right_empty_ll);


        usableLv = (XListView) findViewById(R.id.lv_coupon_available);
        disableLv = (XListView) findViewById(R.id.lv_coupon_unavailable);
        // Paging is off on both lists, so onLoadMore has no work. Pulling down on either list
        // calls onRefresh, which reloads both tabs at once.
        usableLv.setPullLoadEnable(false);
        usableLv.setPullRefreshEnable(true);
        usableLv.setXListViewListener(this);
        disableLv.setPullLoadEnable(false);
        disableLv.setPullRefreshEnable(true);
        disableLv.setXListViewListener(this);

        couponAdapter = new CouponAdapter(context, lData);
        disableAdapter = new CouponAdapter(context, rData);
        usableLv.setAdapter(couponAdapter);
        disableLv.setAdapter(disableAdapter);
        // Only the usable list reacts to item taps; the unusable list has no item listener.
        usableLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the list wraps its adapter in a HeaderViewListAdapter, positions include
                // the header rows, so the header count is subtracted before indexing the coupons.
                // For example, tap position 3 with one header gives coupon 2.
                int headerViewsCount = 0;
                if (parent.getAdapter() instanceof HeaderViewListAdapter) {
                    headerViewsCount = ((HeaderViewListAdapter) parent.getAdapter()).getHeadersCount();
                }
                final CouponBean couponBean = couponAdapter.getCoupon(position - headerViewsCount);
                // getCouponList gives type 0 to coupons from availableCoupons, so only those open
                // the goods list for the coupon. A missing discountInfo sends zero as the upper
                // amount.
                if (couponBean.getAppCouponType() == 0) {
                    GoodsListLauncher.startCouponListWithoutKeyword(context, String.valueOf(couponBean.getBatchId()),
                            String.valueOf(couponBean.getCouponStyle()), StringUtils.decimalToString(couponBean.getQuota()), StringUtils.decimalToString(couponBean.getDiscount()), StringUtils.decimalToString((null == couponBean.getDiscountInfo()? BigDecimal.ZERO :couponBean.getDiscountInfo().getHigh())));
                }
                // Tracking index: coupon positions 0 and 1 get 99 added (99, 100), and positions 2
                // to 19 get 1 subtracted (1 to 18). Each result is appended after a '|' to its
                // event id. Positions 20 and beyond send nothing.
                int position1 = position - headerViewsCount;
                if (position1 >= 0 && position1 < 2 && couponBean.getAppCouponType() == 0) {
                    position1 += 99;
                    MaTracker.trackEventWithFloor("TOPLIFE_201802017|" + position1, "", "", new HashMap<String, String>(), "", "", "");
                } else if(position1 >= 2 && position1 < 20 && couponBean.getAppCouponType() == 0) {
                    position1 -= 1;
                    MaTracker.trackEventWithFloor("TOPLIFE_201802018|" + position1, "", "", new HashMap<String, String>(), "", "", "");
                }
            }
        });
        setListen();
        onRefresh();
    }

    /**
     * Routes the five header and tab controls to onClick.
     */
    private void setListen() {
        sureBtn.setOnClickListener(this);
        backIb.setOnClickListener(this);
        instructionBtn.setOnClickListener(this);
        lTab.setOnClickListener(this);
        rTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right-hand button's action depends on which host activity opened the popup; any
            // other activity gets no action.
            case R.id.coupon_right_btn:
                if (context instanceof OrderDetailActivity) {
                    ((OrderDetailActivity) context).showHomeCouponTip();
                } else if (context instanceof MyOrderActivity) {
                    ((MyOrderActivity) context).showCouponTip();
                } else if (context instanceof MainActivity) {
                    ((MainActivity) context).refreshMineFragment();
                }
                break;
            case R.id.usable_rl:
                switchTabByIndex(1);
                break;
            case R.id.disable_rl:
                switchTabByIndex(2);
                break;
            // Confirm and back behave the same: both hand the current map to the host's payment
            // tail view and close. The reference has to be passed because onEnd may have replaced
            // selectedCouponMap with a new object, so the caller's original map might not hold the
            // latest selection.
            case R.id.btn_sure:
            case R.id.coupon_left_btn:
                if (win != null) {
                    if (context instanceof MyOrderActivity) {
                        if (((MyOrderActivity) context).paymentTailView != null) {
                            ((MyOrderActivity) context).paymentTailView.selectedCoupons = selectedCouponMap;
                        }
                    } else if (context instanceof OrderDetailActivity) {
                        if (((OrderDetailActivity) context).paymentTailView != null) {
                            ((OrderDetailActivity) context).paymentTailView.selectedCoupons = selectedCouponMap;
                        }
                    } else if (context instanceof MainActivity) {
                        if (((MainActivity) context).getPaymentTailView() != null) {
                            ((MainActivity) context).getPaymentTailView().selectedCoupons = selectedCouponMap;
                        }
                    }
                    win.dismiss();
                }
                break;
        }
    }

    /**
     * Only indexes 1 and 2 change anything, and choosing the tab already shown returns before the
     * redraw. Tab 1 darkens the usable title, shows its underline and list container, and hides
     * the other tab's; tab 2 does the reverse. Since tabIdx starts at 1, a first tap on the usable
     * tab does nothing.
     */
    private void switchTabByIndex(int idx) {
        if (idx == 1) {
            if (tabIdx == idx) {
                return;
            }
            tabIdx = idx;
            Resources res = context.getResources();
            lTitle.setTextColor(res.getColor(R.color.font_A_assistant_color_black));
            rTitle.setTextColor(res.getColor(R.color.font_C_secondary_info_color_black_gray));
            lLine.setVisibility(VISIBLE);
            rLine.setVisibility(GONE);
            lCouponRl.setVisibility(VISIBLE);
            rCouponRl.setVisibility(GONE);

        } else if (idx == 2) {
            if (tabIdx == idx) {
                return;
            }
            tabIdx = idx;
            Resources res = context.getResources();
            lTitle.setTextColor(res.getColor(R.color.font_C_secondary_info_color_black_gray));
            rTitle.setTextColor(res.getColor(R.color.font_A_assistant_color_black));
            lLine.setVisibility(GONE);
            rLine.setVisibility(VISIBLE);
            lCouponRl.setVisibility(GONE);
            rCouponRl.setVisibility(VISIBLE);

        }
        // Reached after a real switch, or for an index other than 1 or 2, which only redraws.
        invalidate();
    }

    /**
     * Must be called by whoever shows this view in a popup; without it the confirm and back
     * buttons never dismiss anything.
     */
    public void setWin(PopupWindow win) {
        this.win = win;
    }

    /**
     * Start-of-request callback; there is nothing to prepare.
     */
    @Override
    public void onReady() {

    }

    @Override
    public void onEnd(DownloadInfo task) {
        // A null state ends the call here after posting to the handler, which stops refresh and
        // clears isRequesting.
        JsonObjectWrapper json = task.getState();
        try {
            if (null == json) {
                handler.sendEmptyMessage(MESSAGE_COUPON_INFO);
                return;
            }
            // When parsing throws, nothing resets isRequesting, and refresh stays blocked.
            JsonObjectWrapper data = json.getJSONObjectOrNull("data");
            // A reply without a data object keeps the old lists and titles but still posts the
            // info message below, so the refresh ends normally.
            if (data != null) {
                List<CouponBean> couponAvailable = new ArrayList<CouponBean>();
                List<CouponBean> couponUnavailable = new ArrayList<CouponBean>();
                JSONArray availableCoupons = data.getJSONArrayOrNull("availableCoupons");
                // Each tab title is its format string filled with the array length. When the array
                // is missing or empty the count is 0 and that tab's empty placeholder is shown.
                if (availableCoupons != null && availableCoupons.length() > 0) {
                    // Passing 0 marks these as usable coupons, which sets both their view type and
                    // their tap behavior; unusable ones get 1 below.
                    couponAvailable.addAll(getCouponList(availableCoupons, 0));
                    String lTabContent = String.format(context.getString(R.string.pre_sale_usable_coupon_text), availableCoupons.length());
                    lTitle.setText(lTabContent);
                } else {
                    String lTabContent = String.format(context.getString(R.string.pre_sale_usable_coupon_text), 0);
                    lTitle.setText(lTabContent);
                    lEmptyll.setVisibility(View.VISIBLE);
                }
                JSONArray unavailableCoupons = data.getJSONArrayOrNull("unavailableCoupons");
                if (unavailableCoupons != null && unavailableCoupons.length() > 0) {
                    couponUnavailable.addAll(getCouponList(unavailableCoupons, 1));
                    String rTabContent = String.format(context.getString(R.string.pre_sale_disabled_coupon_text), unavailableCoupons.length());
                    rTitle.setText(rTabContent);
                } else {
                    String rTabContent = String.format(context.getString(R.string.pre_sale_disabled_coupon_text), 0);
                    rTitle.setText(rTabContent);
                    rEmptyll.setVisibility(View.VISIBLE);
                }

                // This runs after both arrays are parsed, so whatever getCouponList added to
                // selectedCouponMap is then replaced. A cachedCoupons object becomes a brand-new
                // map parsed by Gson. Without it the existing map is emptied, and that map is the
                // caller's unless an earlier reply swapped it.
                JsonObjectWrapper cachedCoupons = data.getJSONObjectOrNull("cachedCoupons");
                if (cachedCoupons != null) {
                    Gson gson = new Gson();
                    selectedCouponMap = gson.fromJson(cachedCoupons.toString(), new TypeToken<Map<String, String>>() {
                    }.getType());
                } else {
                    selectedCouponMap.clear();
                }
                // The fresh lists are built first and copied in only here, so a parse exception
                // thrown above leaves lData and rData untouched.
                lData.clear();
                rData.clear();
                lData.addAll(couponAvailable);
                rData.addAll(couponUnavailable);
            }
            handler.sendEmptyMessage(MESSAGE_COUPON_INFO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request ends both refresh spinners and releases the guard so the user can pull
     * again; lists and titles keep their previous contents.
     */
    @Override
    public void onError(HttpError error) {
        usableLv.stopRefresh();
        disableLv.stopRefresh();
        isRequesting = false;
    }

    /**
     * init disables pull-to-load on both lists, so this callback has no work.
     */
    @Override
    public void onLoadMore() {

    }

    //解析优惠券列表，选中的优惠券记入selectedCouponMap
    private List<CouponBean> getCouponList(JSONArray results, int appCouponType) throws JSONException {
        // Builds one CouponBean per array element, tagged with appCouponType (0 usable, 1
        // unusable). Missing or JSON-null fields fall back to empty strings, false, zero, or null
        // for the two times. An element that is not an object throws JSONException up to onEnd.
        List<CouponBean>  couponLists = new ArrayList<CouponBean>();
        if (results != null) {
            int length = results.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = results.getJSONObject(i);
                CouponBean couponBean = new CouponBean();
                couponBean.setAppCouponType(appCouponType);
                couponBean.setCouponId(jsonObject.isNull("id") ? "" : jsonObject.getString("id"));
                boolean isSelected = jsonObject.isNull("selected") ? false : jsonObject.getBoolean("selected");
                couponBean.setSelected(isSelected);
                couponBean.setReadOnly(jsonObject.isNull("readOnly") ? false : jsonObject.getBoolean("readOnly"));
                couponBean.setCouponTitle(jsonObject.isNull("typeName") ? "" : jsonObject.getString("typeName"));
                // getInt coerces numbers to int, so an amount of 9.5 is stored as 9; needMoney and
                // maxDiscount are read the same way, while discount and amount2 keep fractions
                // through getDouble.
                couponBean.setDiscount(BigDecimal.valueOf(jsonObject.isNull("amount") ? 0 : jsonObject.getInt("amount")));
                BigDecimal limited = BigDecimal.valueOf(jsonObject.isNull("needMoney") ? 0 : jsonObject.getInt("needMoney"));
                couponBean.setQuota(limited);
                couponBean.setCouponType(jsonObject.isNull("couponType") ? 0 : jsonObject.getInt("couponType"));
                couponBean.setRealDiscount(BigDecimal.valueOf(jsonObject.isNull("discount") ? 0.0f : jsonObject.getDouble("discount")));//优惠券打折比例
                couponBean.setMaxDiscount(BigDecimal.valueOf(jsonObject.isNull("maxDiscount") ? 0L : jsonObject.getInt("maxDiscount")));//最大优惠额度
                couponBean.setBegin_Time(jsonObject.isNull("timeBegin") ? null : jsonObject.getString("timeBegin"));
                couponBean.setEnd_Time(jsonObject.isNull("timeEnd") ? null : jsonObject.getString("timeEnd"));
                couponBean.setShowDesc(jsonObject.isNull("showDesc") ? "" : jsonObject.getString("showDesc"));
                couponBean.setLimitStr(jsonObject.isNull("limitDesc") ? "" : jsonObject.getString("limitDesc"));
                // A selected coupon's map value is its needMoney, so id c1 with needMoney 199 is
                // stored as c1 mapped to "199".
                if (isSelected) {
                    selectedCouponMap.put(couponBean.getCouponId(), String.valueOf(limited));
                }
                couponBean.setAmount2(BigDecimal.valueOf(jsonObject.isNull("amount2") ? 0.0f : jsonObject.getDouble("amount2")));
                couponLists.add(couponBean);
            }

        }
        return couponLists;
    }

    @Override
    public void onRefresh() {
        // Stops a second load from starting while one is in progress. The flag is cleared in the
        // handler after a finished load, or in onError.
        if (!isRequesting) {
            isRequesting = true;
            CouponRequests.loadCouponList(context, this, selectedCouponMap, orderId);
        }
    }

    /**
     * Renders one coupon list. Two instances exist, over lData and rData, and each keeps the list
     * reference passed to its constructor.
     */
    public class CouponAdapter extends BaseAdapter {

        private Context context;
        private List<CouponBean> coupons;
        private LayoutInflater inflater;

        public CouponAdapter(Context context, List<CouponBean> list) {
            this.context = context;
            coupons = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, matching appCouponType 0 and 1, so a recycled row only comes from
            // the same kind of coupon.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry falls back to BaseAdapter's type, 0.
            if (coupons != null && coupons.get(position) != null) {
                return coupons.get(position).getAppCouponType();
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getCount() {
            return coupons != null ? coupons.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getCoupon(position);
        }

        /**
         * Returns null only when the adapter has no list; otherwise the position follows
         * List.get's rules.
         */
        public CouponBean getCoupon(int position) {
            return coupons != null ? coupons.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            int appCouponType = getItemViewType(position);
            final CouponBean coupon = coupons.get(position);
            // Both coupon types share one row layout and ViewHolder; any other type returns
            // convertView as passed in.
            switch (appCouponType) {
                case 0:
                case 1:
                    // A fresh row caches its child views in a ViewHolder stored as its tag, and a
                    // recycled row reuses that holder. Any property set below has to be set on
                    // every call, or the row keeps the previous coupon's value.
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.normal_coupon_item, null);
                        viewHolder = new ViewHolder();
                        convertView.setTag(viewHolder);
                        viewHolder.couponLayout = (LinearLayout) convertView.findViewById(R.id.rl_coupon);
                        viewHolder.rmbText = (TextView) convertView.findViewById(R.id.tv_RMB);
                        viewHolder.discountText = (TextView) convertView.findViewById(R.id.tv_coupon_discount);
                        viewHolder.quotaText = (TextView) convertView.findViewById(R.id.tv_coupon_quota);
                        viewHolder.limitText = (TextView) convertView.findViewById(R.id.tv_coupon_limit_str);
                        viewHolder.expiryText = (TextView) convertView.findViewById(R.id.tv_coupon_expiryDate);
                        viewHolder.useText = (TextView) convertView.findViewById(R.id.tv_use);
                        viewHolder.useText.setVisibility(View.GONE);
                        //支持选中
                        viewHolder.controlImage = (ImageView) convertView.findViewById(R.id.controlimg);
                        //原因描述
                        viewHolder.reasonLayout = (LinearLayout) convertView.findViewById(R.id.ll_reason);
                        viewHolder.reasonText = (TextView) convertView.findViewById(R.id.tv_reason);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }
                    if (appCouponType == 0) {
                        viewHolder.controlImage.setVisibility(View.VISIBLE);
                        // A new listener is attached on every bind so the row posts the coupon it
                        // shows now, not the one it showed before recycling. The handler then
                        // chooses between the toast, a deselect and a check.
                        viewHolder.controlImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message message = handler.obtainMessage();
                                message.what = MESSAGE_COUPON_CHECK;
                                message.obj = coupon;
                                handler.sendMessage(message);
                            }
                        });
                        if (!coupon.isReadOnly()) {//可用优惠券
                            viewHolder.couponLayout.setBackgroundResource(R.drawable.bg_available_coupon);
                            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_my_coupon_available_star);
                            // setCompoundDrawables needs explicit bounds, so the star is sized to
                            // its minimum width and height and placed on both sides of the quota
                            // text.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            viewHolder.quotaText.setCompoundDrawables(drawable, null, drawable, null);


                            viewHolder.rmbText.setTextColor(context.getResources().getColor(R.color.yellow_bg));
                            viewHolder.discountText.setTextColor(context.getResources().getColor(R.color.yellow_bg));
                            viewHolder.quotaText.setTextColor(context.getResources().getColor(R.color.yellow_bg));
                            viewHolder.limitText.setTextColor(context.getResources().getColor(R.color.font_B_highlight_color_red));
                            viewHolder.expiryText.setTextColor(context.getResources().getColor(R.color.font_B_highlight_color_red));
                            viewHolder.useText.setTextColor(context.getResources().getColor(R.color.font_E_color_gray));
                            viewHolder.useText.setBackgroundColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
                            viewHolder.reasonLayout.setVisibility(View.GONE);
                        } else {
                            /**
                             * 置灰处理
                             */
                            viewHolder.couponLayout.setBackgroundResource(R.drawable.bg_unavailable_coupon);
                            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_my_coupon_unavailable_star);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            viewHolder.quotaText.setCompoundDrawables(drawable, null, drawable, null);


                            viewHolder.rmbText.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                            viewHolder.discountText.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                            viewHolder.quotaText.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                            viewHolder.limitText.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                            viewHolder.expiryText.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                            viewHolder.useText.setTextColor(context.getResources().getColor(R.color.font_E_color_gray));
                            viewHolder.useText.setBackgroundColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                            if (!TextUtils.isEmpty(coupon.getShowDesc())) {
                                viewHolder.reasonLayout.setVisibility(View.VISIBLE);
                                viewHolder.reasonText.setText(coupon.getShowDesc());
                            }
                        }
                        // The check icon mirrors the selected flag parsed from the reply. Tapping
                        // does not flip it here; the icon changes only when a later reply updates
                        // the bean and the adapter is notified.
                        if (coupon.isSelected()) {
                            viewHolder.controlImage.setImageResource(R.drawable.ic_clipcoupons_checked);
                        } else {
                            viewHolder.controlImage.setImageResource(R.drawable.ic_clipcoupons_unchecked);
                        }
                    } else {
                        // Unusable coupons hide the check icon but keep its space, and are drawn
                        // in grey.
                        viewHolder.controlImage.setVisibility(View.INVISIBLE);
                        viewHolder.couponLayout.setBackgroundResource(R.drawable.bg_unavailable_coupon);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_my_coupon_unavailable_star);
                        viewHolder.quotaText.setCompoundDrawables(drawable, null, drawable, null);


                        viewHolder.rmbText.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                        viewHolder.discountText.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                        viewHolder.quotaText.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                        viewHolder.limitText.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                        viewHolder.expiryText.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                        viewHolder.useText.setTextColor(context.getResources().getColor(R.color.font_E_color_gray));
                        viewHolder.useText.setBackgroundColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                    }
                    // Interim texts: the discount, quota, limit and expiry texts are each set
                    // again further down, and those later assignments are what the row shows.
                    viewHolder.discountText.setText(coupon.getQuota() + "");
                    viewHolder.quotaText.setText("满" + coupon.getDiscount() + "元使用");
                    viewHolder.limitText.setText(coupon.getShowDesc());
                    viewHolder.expiryText.setText(coupon.getBegin_Time() + "-" + coupon.getEnd_Time());
                    // Type 3 is shown as a rate. A realDiscount of 8.0 equals its integer part and
                    // reads 8折, while 8.5 does not and is formatted with one decimal as 8.5折. The
                    // currency sign is hidden.
                    if (coupon.getCouponType() == 3 && coupon.getRealDiscount() != null) {
                    	viewHolder.rmbText.setVisibility(View.GONE);
                        BigDecimal discountNumberes = coupon.getRealDiscount().multiply(BigDecimal.ONE);
                        BigDecimal discountNumberDecimal = new BigDecimal(discountNumberes.intValue());
                        if (discountNumberDecimal.compareTo(discountNumberes) == 0) {
                            viewHolder.discountText.setText(discountNumberes.intValue() + "折");

                        } else {
                            DecimalFormat df = new DecimalFormat("0.0");
                            viewHolder.discountText.setText(df.format(discountNumberes) + "折");
                        }
                        // getCouponList always passes a non-null value to setMaxDiscount (0 when
                        // the field is missing), so beans it built take the capped-amount text.
                        if (coupon.getMaxDiscount() != null) {
                            viewHolder.quotaText.setText("满" + StringUtils.decimalToString(coupon.getQuota()) + "元使用，最多减" + StringUtils.decimalToString((coupon.getMaxDiscount())) + "元");
                        } else {
                            viewHolder.quotaText.setText(context.getString(R.string.coupon_quote, getCoupon(position).getQuota()));
                        }

                    } else {
                    	 // Other types show the currency sign with the plain amount, and the
                    	 // threshold through the coupon_quote string.
                    	 viewHolder.rmbText.setVisibility(View.VISIBLE);
                         viewHolder.discountText.setText(getCoupon(position).getDiscount().toString());
                         viewHolder.quotaText.setText(context.getString(R.string.coupon_quote, getCoupon(position).getQuota()));
                    }
                    viewHolder.limitText.setText(getCoupon(position).getLimitStr());
                    // Dates appear only when both the begin and end timestamps are positive,
                    // formatted as yyyy.MM.dd-yyyy.MM.dd. Otherwise the line is hidden but keeps
                    // its space.
                    if (getCoupon(position).getBeginTime() > 0 && getCoupon(position).getEndTime() > 0) {
                        Date beginDate = new Date(getCoupon(position).getBeginTime());
                        Date endDate = new Date(getCoupon(position).getEndTime());
                        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                        String beginStr = format.format(beginDate);
                        String endStr = format.format(endDate);
                        viewHolder.expiryText.setVisibility(View.VISIBLE);
                        viewHolder.expiryText.setText(beginStr + "-" + endStr);
                    } else {
                        viewHolder.expiryText.setVisibility(View.INVISIBLE);
                    }
                    //默认两种样式的use都不显示
                    if (appCouponType == 0) {
                        viewHolder.useText.setText(context.getString(R.string.coupon_use));
                    } else {
                        // Usable rows use coupon_use, while unusable rows pick their text from the
                        // coupon's state code.
                        switch (getCoupon(position).getState()) {
                            case 3://已使用
                                viewHolder.useText.setText(context.getString(R.string.coupon_used));
                                break;
                            case 1000://过期
                                viewHolder.useText.setText(context.getString(R.string.coupon_expiry));
                                break;
                        }
                    }
                    break;
            }
            return convertView;
        }

        /**
         * Holds one row's child views so getView skips repeated lookups on recycled rows.
         */
        public class ViewHolder {
            LinearLayout couponLayout;
            TextView rmbText;
            TextView discountText;
            TextView quotaText;
            TextView limitText;
            TextView expiryText;
            TextView useText;
            ImageView controlImage;
            LinearLayout reasonLayout;
            TextView reasonText;
        }
    }
}
