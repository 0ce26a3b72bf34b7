/*
 * Drives the coupon list on the order coupon-selection screen, mixing coupon rows and a divider
 * row in one list; each row's kind comes from the coupon's app coupon type. Coupon rows share one
 * layout and are styled as selectable, read-only or unavailable. Tapping a selectable coupon's
 * check image only posts a message carrying that coupon to the Handler, so its owner decides what
 * happens. The divider toggles showUnavailable and appends or removes the unavailable coupons in
 * the backing list, so the visible rows and the flag change together.
 */
package com.jd.toplife.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.activity.CouponOrderActivity;
import com.jd.toplife.bean.CouponBean;
import com.jd.toplife.utils.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CouponAdapter2 extends BaseAdapter {
    /**
     * Tracks whether the unavailable coupons are currently appended. The divider row reads it to
     * pick which of its two texts is visible.
     */
    public boolean showUnavailable = false;
    private CouponOrderActivity activity;
    /**
     * The available list passed in is kept by reference. addCoupons and removeCoupons later grow
     * and shrink it, so the caller's list changes too.
     */
    private List<CouponBean> coupons;
    private List<CouponBean> unavailableCoupons;
    private LayoutInflater inflater;
    private Handler handler;

    public CouponAdapter2(CouponOrderActivity activity, List<CouponBean> available, List<CouponBean> unavailable, Handler handler) {
        super();
        this.activity = activity;
        this.handler = handler;
        this.unavailableCoupons = unavailable;
        this.coupons = available;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every view type to be below this count, and the types handled in
        // getView are 0, 1 and 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (coupons != null && position < coupons.size() && position >= 0) {
            return coupons.get(position).getAppCouponType();
        }

        // A position outside the list falls back to BaseAdapter's default type, 0.
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        return (coupons == null) ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return getCouponAt(position);
    }

    public CouponBean getCouponAt(int position) {
        if (coupons != null && position >= 0 && position < coupons.size()) {
            return coupons.get(position);
        }

        // Returns null instead of throwing when the position is outside the list or the list is
        // null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // Unlike getCouponAt, this direct get throws for a position outside the list.
        final CouponBean coupon = coupons.get(position);
        CouponViewHolder viewHolder;

        switch (viewType) {
            // 0: selectable coupon, 2: unavailable coupon, 1: divider row
            case 0:
            case 2:
                // Types 0 and 2 share this layout. The instanceof check keeps a recycled divider
                // view from being cast to a coupon holder; when the tag does not match, a new view
                // is inflated.
                if (convertView == null || !(convertView.getTag() instanceof CouponViewHolder)) {
                    convertView = inflater.inflate(R.layout.normal_coupon_item, null);
                    viewHolder = new CouponViewHolder();

                    viewHolder.couponLayout = (LinearLayout) convertView.findViewById(R.id.rl_coupon);
                    viewHolder.currencyText = (TextView) convertView.findViewById(R.id.tv_RMB);
                    viewHolder.discountText = (TextView) convertView.findViewById(R.id.tv_coupon_discount);
                    viewHolder.quotaText = (TextView) convertView.findViewById(R.id.tv_coupon_quota);
                    viewHolder.limitText = (TextView) convertView.findViewById(R.id.tv_coupon_limit_str);
                    viewHolder.expiryText = (TextView) convertView.findViewById(R.id.tv_coupon_expiryDate);
                    viewHolder.useText = (TextView) convertView.findViewById(R.id.tv_use);
                    // The use label is hidden once, at inflation; later binds only set its text
                    // and colors.
                    viewHolder.useText.setVisibility(View.GONE);
                    viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.controlimg);
                    viewHolder.reasonLayout = (LinearLayout) convertView.findViewById(R.id.ll_reason);
                    viewHolder.reasonText = (TextView) convertView.findViewById(R.id.tv_reason);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (CouponViewHolder) convertView.getTag();
                }

                if (viewType == 0) {
                    viewHolder.checkImage.setVisibility(View.VISIBLE);
                    // The handler receives what = 2 with the coupon as obj. Nothing changes in
                    // this adapter on the click; the checked or unchecked picture comes from
                    // coupon.isSelected() at the next bind.
                    viewHolder.checkImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message msg = handler.obtainMessage();
                            msg.what = 2;
                            msg.obj = coupon;
                            handler.sendMessage(msg);
                        }
                    });

                    // Selectable coupons that are not read-only get the highlighted background and
                    // star, and any reason row left over from an earlier bind is hidden.
                    if (!coupon.isReadOnly()) {
                        viewHolder.couponLayout.setBackgroundResource(R.drawable.bg_available_coupon);
                        Drawable star = activity.getResources().getDrawable(R.drawable.ic_my_coupon_available_star);
                        // setCompoundDrawables draws nothing without bounds, so the star is first
                        // sized to its minimum width and height.
                        star.setBounds(0, 0, star.getMinimumWidth(), star.getMinimumHeight());
                        viewHolder.quotaText.setCompoundDrawables(star, null, star, null);
                        viewHolder.currencyText.setTextColor(activity.getResources().getColor(R.color.yellow_bg));
                        viewHolder.discountText.setTextColor(activity.getResources().getColor(R.color.yellow_bg));
                        viewHolder.quotaText.setTextColor(activity.getResources().getColor(R.color.yellow_bg));
                        viewHolder.limitText.setTextColor(activity.getResources().getColor(R.color.font_B_highlight_color_red));
                        viewHolder.expiryText.setTextColor(activity.getResources().getColor(R.color.font_B_highlight_color_red));
                        viewHolder.useText.setTextColor(activity.getResources().getColor(R.color.font_E_color_gray));
                        viewHolder.useText.setBackgroundColor(activity.getResources().getColor(R.color.font_A_assistant_color_black));

                        viewHolder.reasonLayout.setVisibility(View.GONE);
                    } else {
                        viewHolder.couponLayout.setBackgroundResource(R.drawable.bg_unavailable_coupon);
                        Drawable star = activity.getResources().getDrawable(R.drawable.ic_my_coupon_unavailable_star);
                        star.setBounds(0, 0, star.getMinimumWidth(), star.getMinimumHeight());
                        viewHolder.quotaText.setCompoundDrawables(star, null, star, null);
                        viewHolder.currencyText.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                        viewHolder.discountText.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                        viewHolder.quotaText.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                        viewHolder.limitText.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                        viewHolder.expiryText.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                        viewHolder.useText.setTextColor(activity.getResources().getColor(R.color.font_E_color_gray));
                        viewHolder.useText.setBackgroundColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));

                        // Read-only coupons show their description as a reason only when it is
                        // non-empty.
                        if (!TextUtils.isEmpty(coupon.getShowDesc())) {
                            viewHolder.reasonLayout.setVisibility(View.VISIBLE);
                            viewHolder.reasonText.setText(coupon.getShowDesc());
                        }
                    }

                    if (coupon.isSelected()) {
                        viewHolder.checkImage.setImageResource(R.drawable.ic_clipcoupons_checked);
                    } else {
                        viewHolder.checkImage.setImageResource(R.drawable.ic_clipcoupons_unchecked);
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the check image's space, so unavailable
                    // rows line up with selectable ones.
                    viewHolder.checkImage.setVisibility(View.INVISIBLE);
                    viewHolder.couponLayout.setBackgroundResource(R.drawable.bg_unavailable_coupon);
                    Drawable star = activity.getResources().getDrawable(R.drawable.ic_my_coupon_unavailable_star);
                    viewHolder.quotaText.setCompoundDrawables(star, null, star, null);
                    viewHolder.currencyText.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                    viewHolder.discountText.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                    viewHolder.quotaText.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                    viewHolder.limitText.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                    viewHolder.expiryText.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                    viewHolder.useText.setTextColor(activity.getResources().getColor(R.color.font_E_color_gray));
                    viewHolder.useText.setBackgroundColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                }

                // style 3 is a percentage-discount coupon
                if (coupon.getCouponStyle() == 3) {
                    // Percentage coupons hide the currency sign; other styles show it again.
                    viewHolder.currencyText.setVisibility(View.GONE);
                    CouponBean.DiscountInfo discount = coupon.getDiscountInfo();
                    // The rate comes from the first entry of the discount info list.
                    BigDecimal d = discount.getInfo().get(0).getDiscount();

                    // compareTo ignores scale, so a whole rate such as 8 or 8.0 prints as 8 plus
                    // the suffix. A rate of 8.5 has intValue 8, compares unequal, and goes through
                    // the 0.0 pattern to print as 8.5.
                    if (new BigDecimal(d.intValue()).compareTo(d) == 0) {
                        viewHolder.discountText.setText(d.intValue() + "折");
                    } else {
                        DecimalFormat format = new DecimalFormat("0.0");
                        viewHolder.discountText.setText(format.format(d) +"折");
                    }
                    // Both the quota and the cap, taken from the discount info's high value, go
                    // through StringUtils.decimalToString.
                    viewHolder.quotaText.setText("满" + StringUtils.decimalToString(coupon.getQuota()) + "元使用，最多减" + StringUtils.decimalToString(discount.getHigh()) + "元");
                } else {
                    viewHolder.currencyText.setVisibility(View.VISIBLE);
                    // Other styles show a fixed amount in discountText and fill the coupon_quote
                    // resource with the quota.
                    viewHolder.discountText.setText(StringUtils.decimalToString(coupon.getDiscount()));
                    viewHolder.quotaText.setText(activity.getString(R.string.coupon_quote, StringUtils.decimalToString(coupon.getQuota())));
                }

                viewHolder.limitText.setText(coupon.getShowDesc());
                viewHolder.expiryText.setText(coupon.getBegin_Time() + "-" + coupon.getEnd_Time());

                // The limit the row finally shows is getLimitStr. The expiry text set just above
                // is also replaced by the time branch below.
                viewHolder.limitText.setText(getCouponAt(position).getLimitStr());

                // Both times are read as epoch milliseconds and shown only when both are positive.
                // Otherwise the expiry text is made INVISIBLE, which keeps its space.
                if (getCouponAt(position).getBeginTime() > 0 && getCouponAt(position).getEndTime() > 0) {
                    Date btime = new Date(getCouponAt(position)
                            .getBeginTime());
                    Date etime = new Date(getCouponAt(position).getEndTime());
                    // Each time becomes year.month.day separated by dots, and the two formatted
                    // times are joined by a dash.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
                    String sd = df.format(btime);
                    String st = df.format(etime);
                    viewHolder.expiryText.setVisibility(View.VISIBLE);
                    viewHolder.expiryText.setText(sd + '-' + st);
                } else {
                    viewHolder.expiryText.setVisibility(View.INVISIBLE);
                }

                if (viewType == 0) {
                    viewHolder.useText.setText(activity.getString(R.string.coupon_use));
                } else {
                    // Unavailable coupons label state 1000 with the coupon_expiry string and state
                    // 3 with coupon_used. Any other state leaves whatever text the view already
                    // had.
                    switch (getCouponAt(position).getState()) {
                        case 1000:
                            viewHolder.useText.setText(activity.getString(R.string.coupon_expiry));
                            break;
                        case 3:
                            viewHolder.useText.setText(activity.getString(R.string.coupon_used));
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 1:
                DividerViewHolder holder;
                if (convertView == null || !(convertView.getTag() instanceof DividerViewHolder)) {
                    convertView = inflater.inflate(R.layout.divider_order_coupon_item, null);
                    holder = new DividerViewHolder();
                    holder.showUnavailableText = (TextView) convertView.findViewById(R.id.tv_view_unavailable_coupon);
                    holder.hideUnavailableText = (TextView) convertView.findViewById(R.id.tv_unavailable_coupon);
                    convertView.setTag(holder);
                } else {
                    holder = (DividerViewHolder) convertView.getTag();
                }

                // Both texts get the same string; which one is visible depends on showUnavailable
                // below.
                holder.hideUnavailableText.setText("查看不可用的券");
                holder.showUnavailableText.setText("查看不可用的券");
                holder.showUnavailableText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Expanding flips the flag, asks the activity to remove its empty header,
                        // then appends the unavailable coupons after the existing rows, which
                        // redraws the list.
                        showUnavailable = !showUnavailable;
                        activity.removeEmptyHeader();
                        addCoupons(unavailableCoupons);
                    }
                });

                holder.hideUnavailableText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Collapsing flips the flag back and removes every coupon equal to one in
                        // the unavailable list.
                        showUnavailable = !showUnavailable;
                        removeCoupons(unavailableCoupons);
                    }
                });

                // Visibility is set on every bind, so a recycled divider reflects the current
                // flag.
                if (!showUnavailable) {
                    holder.showUnavailableText.setVisibility(View.VISIBLE);
                    holder.hideUnavailableText.setVisibility(View.GONE);
                } else {
                    holder.showUnavailableText.setVisibility(View.GONE);
                    holder.hideUnavailableText.setVisibility(View.VISIBLE);
                }
            default:
                break;
        }

        return convertView;
    }

    /**
     * Returns without doing anything when the argument or the backing list is null. Otherwise it
     * appends the coupons in order and triggers a redraw.
     */
    public void addCoupons(List<CouponBean> coupons) {
        if (coupons == null || this.coupons == null) {
            return;
        }

        this.coupons.addAll(coupons);
        notifyDataSetChanged();
    }

    /**
     * removeAll drops every element that equals one in the argument, duplicates included.
     */
    public void removeCoupons(List<CouponBean> coupons) {
        if (coupons == null || this.coupons == null) {
            return;
        }

        this.coupons.removeAll(coupons);
        notifyDataSetChanged();
    }

    /**
     * Caches the views of one coupon row and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    public class CouponViewHolder {
        LinearLayout couponLayout;
        TextView currencyText, discountText, quotaText, limitText, expiryText, useText;
        ImageView checkImage;
        LinearLayout reasonLayout;
        TextView reasonText;
    }

    /**
     * Holds the divider row's two toggle texts. The instanceof checks in getView rely on this type
     * being distinct from CouponViewHolder.
     */
    public class DividerViewHolder {
        TextView showUnavailableText, hideUnavailableText;
    }
}
