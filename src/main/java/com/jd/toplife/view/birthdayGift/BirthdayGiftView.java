/*
 * Shows a popup listing birthday coupons. The constructor inflates the layout and sizes the coupon
 * area by coupon count. It fills the header texts from the first coupon and binds the list
 * adapter. Close, view-coupons and outside-touch handlers all dismiss the popup set through
 * setWin, and do nothing until it is set. The list passed in must be non-null, because init reads
 * its size before any null check.
 */
package com.jd.toplife.view.birthdayGift;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.activity.MainActivity;
import com.jd.toplife.activity.MyCouponActivity;
import com.jd.toplife.bean.BirthdayCouponBean;
import com.jd.toplife.utils.AfsUtils;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.ListUtils;
import com.jd.toplife.utils.MaTracker;

import java.util.HashMap;
import java.util.List;

/**
 * 生日优惠券弹窗
 */

public class BirthdayGiftView extends LinearLayout {
    private MainActivity context;
    private RelativeLayout contentView;
    private PopupWindow win;

    /**
     * Assigned by the CouponAdapter constructor and used by getView, so rows render only after the
     * adapter is built, which init does before setting it on the list.
     */
    private LayoutInflater inflater;
    private ImageView close;
    private ListView lv;
    private TextView lookCouponTv;
    private CouponAdapter adapter;
    private List<BirthdayCouponBean> datas;


    public BirthdayGiftView(MainActivity context, List<BirthdayCouponBean> datas) {
        super(context);
        this.context = context;
        this.datas = datas;
        LayoutInflater.from(context).inflate(R.layout.dialog_birthday_gift, this, true);
        init();
    }

    private void init() {
        RelativeLayout couponPartRl = (RelativeLayout) findViewById(R.id.coupon_area_rl);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) couponPartRl.getLayoutParams();

        // Width is 237dp either way; one coupon gets a 70dp tall area, while zero or several get
        // 142dp.
        if (datas.size() == 1) {
            params.width = DensityUtils.dpToPx(context, 237.0F);
            params.height = DensityUtils.dpToPx(context, 70.0F);
        } else {
            params.width = DensityUtils.dpToPx(context, 237.0F);
            params.height = DensityUtils.dpToPx(context, 142.0F);
        }
        couponPartRl.setLayoutParams(params);


        TextView title = (TextView) findViewById(R.id.title);
        TextView titleDesc = (TextView) findViewById(R.id.title_desc);
        TextView lookDetail = (TextView) findViewById(R.id.look_for_detail_tv);
        TextView lookCoupon = (TextView) findViewById(R.id.look_coupon_tv);
        // The header texts come from the first coupon, so an empty list keeps the layout's default
        // texts.
        if (ListUtils.isNotEmpty(datas)){
            title.setText(datas.get(0).gettEXT1());
            titleDesc.setText(datas.get(0).gettEXT2());
            lookDetail.setText(datas.get(0).gettEXT3());
            lookCoupon.setText(datas.get(0).gettEXT4());
        }
        lv = (ListView) findViewById(R.id.birthday_lv);
        adapter = new CouponAdapter(context, datas);
        lv.setAdapter(adapter);

        close = (ImageView) findViewById(R.id.close_iv);
        if (close!=null){
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (win!=null){
                        win.dismiss();
                    }
                }
            });
        }
        // This is the same id as lookCoupon above, so the listener lands on the view whose text
        // was just set.
        lookCouponTv = (TextView) findViewById(R.id.look_coupon_tv);
        if (lookCouponTv!=null){
            lookCouponTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (win!=null){
                        win.dismiss();
                        // The event is tracked and the coupon screen launched only when a popup is
                        // set, after it is dismissed.
                        MaTracker.trackEventWithFloor("TOPLIFE_2017051716|83","","",new HashMap<String, String>(),"","","");
                        MyCouponActivity.launch(context);
                    }
                }
            });
        }
        contentView = (RelativeLayout) findViewById(R.id.content_rl);
        // Dismiss the popup when touched outside the content area
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Coordinates are cast to int, dropping fractional pixels before the bounds test.
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (!isInsideView(contentView, x, y)) {
                    if (win != null){
                        win.dismiss();
                    }
                }
                // Returning false leaves the touch unconsumed, so normal handling continues after
                // any dismiss.
                return false;
            }
        });
    }

    /**
     * Bounds are strict, so edge pixels count as outside; with left 100 and width 200, only x from
     * 101 to 299 is inside. A null view gives false, so every touch would dismiss.
     */
    private boolean isInsideView(View view, int x, int y) {
        if (view != null) {
            Rect r = new Rect();
            view.getGlobalVisibleRect(r);
            if (x > r.left && x < r.left + view.getWidth() && y > r.top && y < r.top + view.getHeight()) {
                return true;
            }
        }
        return false;
    }

    public void setWin(PopupWindow win) {
        this.win = win;
    }

    /**
     * Non-static inner class, because its constructor writes the outer inflater field.
     */
    public class CouponAdapter extends BaseAdapter {

        private Context context;
        private List<BirthdayCouponBean> coupons;

        @Override
        public Object getItem(int position) {
            return getCouponAt(position);
        }

        public CouponAdapter(Context context, List<BirthdayCouponBean> coupons) {
            this.context = context;
            this.coupons = coupons;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list shows no rows instead of throwing.
            return coupons == null ? 0 : coupons.size();
        }

        /**
         * Out-of-range positions or a null list return null rather than throwing.
         */
        public BirthdayCouponBean getCouponAt(int position) {
            if (coupons != null && position >= 0 && position < coupons.size()) {
                return coupons.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            getItemViewType(position);

            ViewHolder holder = null;
            View view = null;
            // A recycled row is reused only if its tag is a ViewHolder; anything else is inflated
            // fresh.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            } else {
                // A null parent means the root's layout params from the item XML are not applied.
                view = inflater.inflate(R.layout.birthday_coupon_item, null);
                holder = new ViewHolder();
                holder.moneyTv = (TextView) view.findViewById(R.id.coupon_money_tv);
                holder.discountTv = (TextView) view.findViewById(R.id.coupon_discount);
                holder.descTv = (TextView) view.findViewById(R.id.coupon_desc_tv);
                holder.dateTv = (TextView) view.findViewById(R.id.coupon_date_tv);
                view.setTag(holder);
            }

            BirthdayCouponBean bean = coupons.get(position);
            holder.moneyTv.setText(bean.getDiscount()+"");
            // Wraps the quota in a minimum-spend label.
            holder.discountTv.setText("满"+ bean.getQuota()+"元使用");
            holder.descTv.setText(bean.getLimitStr());
            // Begin and end times must be numeric strings; Long.valueOf throws
            // NumberFormatException otherwise. Both times are formatted and joined with "-".
            holder.dateTv.setText(AfsUtils.format(Long.valueOf(bean.getBeginTime())) + "-" + AfsUtils.format(Long.valueOf(bean.getEndTime())));

            return view;
        }

        public class ViewHolder {
            TextView moneyTv;
            TextView discountTv;
            TextView descTv;
            TextView dateTv;
        }
    }
}
