/*
 * Shows one pay channel's coupons as list rows and marks the channel's default coupon with a blue
 * check icon. The constructor takes the coupon list and, when the channel has discount info, a
 * default coupon. getView inflates a row or reuses a recycled one, keeping its child views in a
 * ViewHolder stored as the row's tag. bindCoupon then fills those views, enabling or greying them
 * by whether the coupon can be used.
 */
package com.talrinor.payment.quanotor.counter.ui.coupon;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.CommonCoupon;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.image.CPImageView;

import java.util.List;

public class CouponAdapter extends BaseAdapter
{

    /**
     * Stays null when the constructor gets a null or empty list; every accessor below checks for
     * that.
     */
    private List<CommonCoupon> coupons;
    /**
     * Compared by pid in bindCoupon; stays null when the channel or its discount info is missing,
     * and then no row gets the check icon.
     */
    private CommonCoupon defaultCoupon;

    /**
     * Set only after the list is known to be non-empty, which is also the only case where getView
     * runs and needs it for inflating and colors.
     */
    protected Context context = null;

    public CouponAdapter ( Context context, PayBaseFragment payBaseFragment, List<CommonCoupon> coupons, PayChannel channel )
    {
        // With no coupons, all fields stay null and getCount reports 0, so the list never asks for
        // a row.
        if ( ListUtil.isEmpty( coupons ) )
        {
            return;
        }
        this.context = context;
        this.coupons = coupons;
        if ( channel != null && channel.getDiscountOffInfo() != null )
        {
            this.defaultCoupon = channel.getDiscountOffInfo().getDefaultCommonCoupon();
        }
    }

    @Override
    public int getCount ()
    {
        // A null or empty list counts as 0 rows rather than throwing.
        return ListUtil.isEmpty( coupons ) ? 0 : ( coupons.size() );
    }

    public CommonCoupon getCouponAt ( int position )
    {
        // The position is not bounds-checked, so callers must pass a value below getCount.
        return ListUtil.isEmpty( coupons ) ? null : coupons.get( position );
    }

    @Override
    public Object getItem ( int position )
    {
        return getCouponAt( position );
    }

    @Override
    public long getItemId ( int position )
    {
        // Every row reports id 0, so ids cannot tell rows apart and click handlers must look up
        // the item by position.
        return 0;
    }

    @Override
    public View getView ( int position, View convertView, ViewGroup parent )
    {
        View view = convertView;
        ViewHolder holder = null;
        // A null convertView means no row can be recycled, so a new one is inflated and its child
        // views are looked up once.
        if ( view == null )
        {
            view = LayoutInflater.from( context ).inflate( R.layout.jdpay_pay_coupon_item, parent, false );
            holder = new ViewHolder();
            holder.layout = (ViewGroup)view.findViewById( R.id.jdpay_pay_coupon_layout_common_item );
            holder.logo = (CPImageView)view.findViewById( R.id.jdpay_pay_coupon_logo );
            holder.mainText = (TextView)view.findViewById( R.id.jdpay_pay_coupon_txt_main );
            holder.timeText = (TextView)view.findViewById( R.id.jdpay_pay_coupon_txt_start_and_end_time );
            holder.descText = (TextView)view.findViewById( R.id.jdpay_pay_coupon_txt_use_desc );
            holder.tipImage = (ImageView)view.findViewById( R.id.jdpay_pay_coupon_img_tip );
            holder.line = view.findViewById( R.id.jdpay_pay_coupon_view_line );
            holder.promotionText = (TextView)view.findViewById( R.id.jdpay_pay_coupon_txt_promation );

            // The holder is saved as the row's tag so that a recycled row can skip the
            // findViewById lookups.
            view.setTag( holder );
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }

        // A recycled row may still show another coupon's state, so every row is rebound here.
        bindCoupon( holder, getCouponAt( position ) );

        return view;
    }

    protected void bindCoupon ( ViewHolder holder, CommonCoupon coupon )
    {
        // Rows are recycled, so visibility is reset on each bind instead of being kept from a
        // coupon shown earlier.
        holder.layout.setVisibility( View.VISIBLE );
        holder.layout.setTag( coupon );
        holder.logo.setVisibility( View.VISIBLE );

        if ( coupon != null )
        {
            holder.logo.setImageUrl( coupon.getLogo() );
            holder.mainText.setText( coupon.getInfo() );
            // Rows with an empty remark hide the time line, so no blank gap is left.
            if ( TextUtils.isEmpty( coupon.getRemark() ) )
            {
                holder.timeText.setVisibility( View.GONE );
            }
            else
            {
                holder.timeText.setVisibility( View.VISIBLE );
                holder.timeText.setText( coupon.getRemark() );
            }

            // Rows with an empty usage description hide that line the same way.
            if ( TextUtils.isEmpty( coupon.getUseDesc() ) )
            {
                holder.descText.setVisibility( View.GONE );
            }
            else
            {
                holder.descText.setVisibility( View.VISIBLE );
                holder.descText.setText( coupon.getUseDesc() );
            }
            // The tip icon is made visible and its image cleared first; the branch below then
            // either sets the check image or hides the view. Without this, a recycled row could
            // keep an old check.
            holder.tipImage.setVisibility( View.VISIBLE );

            // 刷选数据
            holder.tipImage.setImageBitmap( null );
            if ( coupon.isCanUse() )
            {// 可用
                holder.layout.setEnabled( true );
                holder.logo.setEnable( true );
                holder.mainText.setEnabled( true );
                holder.mainText.setTextColor( context.getResources().getColor( R.color.common_text_color_table ) );
                holder.timeText.setEnabled( true );
                holder.descText.setEnabled( true );

                // The check appears only when the default coupon has a non-empty pid equal to this
                // coupon's; for example, a default pid "A" marks only the row whose pid is "A",
                // and every other usable row hides its tip icon.
                if ( defaultCoupon != null && !TextUtils.isEmpty( defaultCoupon.getPid() ) && coupon.getPid().equals( defaultCoupon.getPid() ) )
                {
                    holder.tipImage.setImageResource( R.drawable.jdpay_select_icon_blue );
                }
                else
                {
                    holder.tipImage.setVisibility( View.GONE );
                }
            }
            else
            {
                // Unusable coupons are disabled, shown in the grey text color and never get the
                // check icon, even when their pid matches the default.
                holder.layout.setEnabled( false );
                holder.logo.setEnable( false );
                holder.mainText.setEnabled( false );
                holder.mainText.setTextColor( context.getResources().getColor( R.color.common_text_color_not_modify ) );
                holder.timeText.setEnabled( false );
                holder.descText.setEnabled( false );

                holder.tipImage.setVisibility( View.GONE );
            }
        }
    }

    /**
     * Caches a row's child views. A holder is created only for a newly inflated row and is read
     * back from the row's tag afterwards.
     */
    public static class ViewHolder
    {
        public ViewGroup layout = null;
        public CPImageView logo = null;
        public TextView mainText = null;
        public TextView timeText = null;
        public TextView descText = null;
        public ImageView tipImage = null;
        public View line = null;
        public TextView promotionText = null;
    }
}
