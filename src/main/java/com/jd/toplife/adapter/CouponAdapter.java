/*
 * Displays coupons in one list in this order: available coupons (type 0), an optional divider row
 * (type 1), then unavailable coupons (type 2). The appCouponType stored on each CouponBean also
 * serves as the adapter's view type. The expected call order is appendAvailableCoupons, which
 * clears the list and adds available coupons, then setUnavailableCoupons, which stores the
 * unavailable list and adds the divider. toggleUnavailableExpanded then switches the list between
 * collapsed and expanded. The unavailable coupons are added to the list once, on the first
 * expansion. After that, collapsing only shortens getCount to end at the divider. The list given
 * to the constructor is changed in place.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.bean.CouponBean;
import com.jd.toplife.utils.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CouponBean> coupons;
    /**
     * Position of the divider row in coupons. A value of -1 means there is no divider.
     */
    private int dividerIndex = -1;

    private boolean expanded = false;
    private List<CouponBean> unavailableCoupons;
    /**
     * Makes appendUnavailableCoupons run once, until reset clears the flag.
     */
    private boolean unavailableAppended;

    public CouponAdapter(Context context, List<CouponBean> coupons) {
        this.context = context;
        this.coupons = coupons;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // One view type per appCouponType value: 0 available, 1 divider, 2 unavailable.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (coupons != null && position < coupons.size() && position >= 0) {
            // The bean's appCouponType is used directly as the view type, so it must be 0, 1 or 2
            // to stay within getViewTypeCount.
            return coupons.get(position).getAppCouponType();
        }
        // Positions outside the list fall back to BaseAdapter's default view type of 0.
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        if (coupons == null) {
            return 0;
        } else {
            int count = coupons.size();
            // Example: 3 available coupons, the divider at index 3 and 2 unavailable coupons
            // appended give size 6. Collapsed, the count is 3 + 1 = 4, which shows the available
            // coupons and the divider. Expanded, the count is 6. If nothing has been appended, the
            // full size is returned.
            if (!expanded && count > dividerIndex + 1 && unavailableAppended) {
                return dividerIndex + 1;
            } else {
                return count;
            }
        }
    }

    public CouponBean getCoupon(int position) {
        if (coupons != null && position >= 0 && position < coupons.size()) {
            return coupons.get(position);
        } else {
            return null;
        }
    }

    @Override
    public Object getItem(int position) {
        return getCoupon(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int appCouponType = getItemViewType(position);

        CouponBean coupon = coupons.get(position);
        switch (appCouponType) {
            // 0: available coupon, 2: unavailable coupon
            case 0:
            case 2:

                CouponHolder holder;

                // A view is reused only when its tag holds a CouponHolder, so a recycled divider
                // view is never bound as a coupon.
                if (convertView != null && convertView.getTag() instanceof CouponHolder) {
                    holder = (CouponHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(R.layout.normal_coupon_item, null);
                    holder = new CouponHolder();
                    holder.root = (LinearLayout) convertView.findViewById(R.id.rl_coupon);
                    holder.rmb = (TextView) convertView.findViewById(R.id.tv_RMB);
                    holder.discount = (TextView) convertView.findViewById(R.id.tv_coupon_discount);
                    holder.quota = (TextView) convertView.findViewById(R.id.tv_coupon_quota);
                    holder.limit = (TextView) convertView.findViewById(R.id.tv_coupon_limit_str);
                    holder.expiry = (TextView) convertView.findViewById(R.id.tv_coupon_expiryDate);
                    holder.use = (TextView) convertView.findViewById(R.id.tv_use);
                    convertView.setTag(holder);
                }

                if (appCouponType == 0) {
                    holder.root.setBackgroundResource(R.drawable.bg_available_coupon);

                    // setCompoundDrawables draws nothing unless the drawable has bounds, so the
                    // bounds are set from the drawable's minimum size first.
                    Drawable available = context.getResources().getDrawable(
                            R.drawable.ic_my_coupon_available_star);
                    available.setBounds(0, 0, available.getMinimumWidth(), available.getMinimumHeight());
                    // The same star appears on both the left and right of the quota text.
                    holder.quota.setCompoundDrawables(available, null, available, null);
                    holder.rmb.setTextColor(context.getResources().getColor(R.color.yellow_bg));
                    holder.discount.setTextColor(context.getResources().getColor(R.color.yellow_bg));
                    holder.quota.setTextColor(context.getResources().getColor(R.color.yellow_bg));
                    holder.limit.setTextColor(context.getResources().getColor(R.color.font_B_highlight_color_red));
                    holder.expiry.setTextColor(context.getResources().getColor(R.color.font_B_highlight_color_red));
                    holder.use.setTextColor(context.getResources().getColor(R.color.font_E_color_gray));
                    holder.use.setBackgroundColor(context.getResources().getColor(
                            R.color.font_A_assistant_color_black));
                } else {
                    holder.root.setBackgroundResource(R.drawable.bg_unavailable_coupon);

                    Drawable unavailable = context.getResources().getDrawable(
                            R.drawable.ic_my_coupon_unavailable_star);
                    unavailable.setBounds(0, 0, unavailable.getMinimumWidth(), unavailable.getMinimumHeight());
                    holder.quota.setCompoundDrawables(unavailable, null, unavailable, null);
                    holder.rmb.setTextColor(context.getResources()
                            .getColor(R.color.font_C_secondary_info_color_black_gray));
                    holder.discount.setTextColor(context.getResources().getColor(
                            R.color.font_C_secondary_info_color_black_gray));
                    holder.quota.setTextColor(context.getResources().getColor(
                            R.color.font_C_secondary_info_color_black_gray));
                    holder.limit.setTextColor(context.getResources().getColor(
                            R.color.font_C_secondary_info_color_black_gray));
                    holder.expiry.setTextColor(context.getResources().getColor(
                            R.color.font_C_secondary_info_color_black_gray));
                    holder.use.setTextColor(context.getResources().getColor(R.color.font_E_color_gray));
                    holder.use.setBackgroundColor(context.getResources().getColor(
                            R.color.font_C_secondary_info_color_black_gray));
                }

                // style 3 is a percentage discount coupon
                if (coupon.getCouponStyle() == 3) {
                    holder.rmb.setVisibility(View.GONE);

                    BigDecimal discount = null;
                    if (coupon.getDiscountInfo() != null && coupon.getDiscountInfo().getInfo() != null
                            && coupon.getDiscountInfo().getInfo().size() > 0) {
                        // The first DiscountInfo entry's discount takes priority over the coupon's
                        // own discount. Either one is multiplied by ten, so 0.85 becomes 8.5.
                        discount = coupon.getDiscountInfo().getInfo().get(0).getDiscount().multiply(BigDecimal.TEN);
                    } else {
                        discount = coupon.getDiscount().multiply(BigDecimal.TEN);
                    }

                    // compareTo ignores scale, so a whole value such as 8.0 equals new
                    // BigDecimal(8) and shows as "8折". A value of 8.5 does not match and is
                    // formatted with one decimal as "8.5折".
                    if (new BigDecimal(discount.intValue()).compareTo(discount) == 0) {
                        holder.discount.setText((discount.intValue()) + "折");
                    } else {
                        DecimalFormat decimalFormat = new DecimalFormat("0.0");
                        holder.discount.setText(decimalFormat.format(discount) + "折");
                    }

                    CouponBean.DiscountInfo discountInfo = coupon.getDiscountInfo();
                    if (discountInfo != null) {
                        // When discount info exists, the text shows both the spending threshold
                        // (quota) and the maximum deduction (getHigh).
                        holder.quota.setText("满" + StringUtils.decimalToString(coupon.getQuota()) + "元使用，最多减"
                                + StringUtils.decimalToString(discountInfo.getHigh()) + "元");
                    } else {
                        holder.quota.setText(context.getString(R.string.coupon_quote,
                                StringUtils.decimalToString(coupon.getQuota())));
                    }
                } else {
                    // Visibility is set explicitly because a recycled row may have hidden the RMB
                    // symbol for a percentage coupon.
                    holder.rmb.setVisibility(View.VISIBLE);
                    holder.discount.setText(StringUtils.decimalToString(coupon.getDiscount()));
                    holder.quota.setText(context.getString(R.string.coupon_quote,
                            StringUtils.decimalToString(coupon.getQuota())));
                }

                holder.limit.setText(coupon.getLimitStr());
                // Both times must be positive for the date range to show. They are read as epoch
                // milliseconds. Otherwise the range is made INVISIBLE, which keeps its space in
                // the layout.
                if (coupon.getBeginTime() > 0 && coupon.getEndTime() > 0) {
                    Date beginTime = new Date(coupon.getBeginTime());
                    Date endTime = new Date(coupon.getEndTime());

                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy.MM.dd");
                    String begin = fmt.format(beginTime);
                    String end = fmt.format(endTime);
                    holder.expiry.setVisibility(View.VISIBLE);
                    holder.expiry.setText(begin + "-" + end);
                } else {
                    holder.expiry.setVisibility(View.INVISIBLE);
                }
                if (appCouponType == 0) {
                    // Available coupons use the server-supplied button text when it is present,
                    // and the coupon_use string when it is not.
                    if (!TextUtils.isEmpty(coupon.getBtn_desc())) {
                        holder.use.setText(coupon.getBtn_desc());
                    } else {
                        holder.use.setText(context.getString(R.string.coupon_use));
                    }
                } else {
                    // State 3 shows the coupon_used string and state 1000 the coupon_expiry
                    // string. Any other state leaves the button text as it already was.
                    int state = coupon.getState();
                    switch (state) {
                        case 3:
                            holder.use.setText(context.getString(R.string.coupon_used));
                            break;
                        case 1000:
                            holder.use.setText(context.getString(R.string.coupon_expiry));
                            break;
                        default:
                            break;
                    }
                }

                break;
            // 1: divider before the unavailable coupons
            case 1:

                DividerHolder dividerHolder;

                // A view is reused only when its tag holds a DividerHolder, so a recycled coupon
                // view is not bound as the divider.
                if (convertView != null && convertView.getTag() instanceof DividerHolder) {
                    dividerHolder = (DividerHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(R.layout.divider_coupon_item, null);
                    dividerHolder = new DividerHolder();
                    dividerHolder.viewUnavailable = (TextView) convertView
                            .findViewById(R.id.tv_view_unavailable_coupon);
                    dividerHolder.unavailableText = (TextView) convertView.findViewById(R.id.tv_unavailable_coupon);
                    convertView.setTag(dividerHolder);
                }
                // When collapsed, the view-unavailable prompt (tv_view_unavailable_coupon) shows.
                // When expanded, the unavailable label (tv_unavailable_coupon) shows instead.
                if (!expanded) {
                    dividerHolder.viewUnavailable.setVisibility(View.VISIBLE);
                    dividerHolder.unavailableText.setVisibility(View.GONE);
                } else {
                    dividerHolder.viewUnavailable.setVisibility(View.GONE);
                    dividerHolder.unavailableText.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Caches the child views of a coupon row so recycled rows skip findViewById.
     */
    public class CouponHolder {
        LinearLayout root;
        TextView rmb;
        TextView discount;
        TextView quota;
        TextView limit;
        TextView expiry;
        TextView use;
    }

    /**
     * Caches the two alternating texts of the divider row.
     */
    public class DividerHolder {
        TextView viewUnavailable;
        TextView unavailableText;
    }

    /**
     * This replaces the list rather than adding to it. reset clears the current contents, divider
     * and flags, and then the given coupons are added. Each bean passed in is marked as type 0. If
     * either list is null, nothing happens.
     */
    public void appendAvailableCoupons(List<CouponBean> coupons) {
        List<CouponBean> availableCoupons = coupons;
        if (availableCoupons == null || this.coupons == null) {
            return;
        }
        for (CouponBean coupon : availableCoupons) {
            coupon.setAppCouponType(0);
        }
        reset();
        this.coupons.addAll(availableCoupons);
        notifyDataSetChanged();

    }

    /**
     * Collapses the list, removes the divider index, empties coupons and allows the unavailable
     * coupons to be appended again. The stored unavailableCoupons list is kept.
     */
    public void reset() {
        expanded = false;
        dividerIndex = -1;
        this.coupons.clear();
        unavailableAppended = false;
    }

    /**
     * The divider goes at the current end of the list, so this should follow
     * appendAvailableCoupons. With 3 available coupons, dividerIndex becomes 3. A null or empty
     * list does nothing, so no divider is added.
     */
    public void setUnavailableCoupons(List<CouponBean> coupons) {
        if (this.coupons == null || coupons == null || coupons.size() <= 0) {
            return;
        }
        unavailableCoupons = coupons;
        dividerIndex = this.coupons.size();
        // Placeholder bean. getView reads only its type, 1.
        CouponBean dividerCoupon = new CouponBean();
        dividerCoupon.setAppCouponType(1);
        this.coupons.add(dividerCoupon);
        notifyDataSetChanged();
    }

    /**
     * Marks each bean as type 2 and adds the list after the divider. The unavailableAppended flag
     * stops this from happening a second time.
     */
    private void appendUnavailableCoupons(List<CouponBean> coupons) {
        List<CouponBean> unavailableCoupons = coupons;
        if (unavailableCoupons == null || this.coupons == null || unavailableAppended) {
            return;
        }
        unavailableAppended = true;
        for (CouponBean coupon : unavailableCoupons) {
            coupon.setAppCouponType(2);
        }
        this.coupons.addAll(unavailableCoupons);
        notifyDataSetChanged();
    }

    /**
     * When expanding, the flag is set before appending, so getCount returns the full size once the
     * unavailable coupons are added. Only the first expansion adds rows, and later ones just flip
     * the flag. When collapsing, only the flag changes, and getCount hides everything after the
     * divider.
     */
    public void toggleUnavailableExpanded() {
        if (coupons == null || unavailableCoupons == null) {
            return;
        }
        if (!expanded) {
            expanded = !expanded;
            notifyDataSetChanged();
            appendUnavailableCoupons(unavailableCoupons);
        } else {
            expanded = !expanded;
            notifyDataSetChanged();
        }
    }
}
