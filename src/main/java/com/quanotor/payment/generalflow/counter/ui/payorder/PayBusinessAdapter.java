/*
 * Shows each PayWay in a grid as an optional logo above its name. getView inflates a row layout
 * only when no recycled view is offered, and keeps the looked-up logo and name views in a holder
 * stored as the view's tag. Every row is then filled by bindHolder, which first calls resetHolder,
 * so a recycled row never keeps a logo or name from the item it showed before. Items are fetched
 * through getPayWay, and a null item leaves the row in its blank, reset state.
 */
package com.quanotor.payment.generalflow.counter.ui.payorder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.counter.entity.PayWay;
import com.quanotor.payment.generalflow.util.ListUtils;
import com.quanotor.payment.generalflow.widget.image.CPImageView;

import java.util.List;

public class PayBusinessAdapter extends BaseAdapter {
    private final List<PayWay> payWays;
    private final Context context;

    public PayBusinessAdapter(Context context, List<PayWay> payWays) {
        this.payWays = payWays;
        this.context=context;
    }

    /**
     * Blank state for a row: logo hidden, name empty and disabled, in the not-modify text colour.
     * bindHolder never re-enables the name or changes its colour, so every bound row keeps these
     * two settings.
     */
    private void resetHolder(PayBusinessViewHolder holder) {
        holder.logoView.setVisibility(View.GONE);
        holder.nameView.setText("");
        holder.nameView.setEnabled(false);
        holder.nameView.setTextColor(context.getResources().getColor(R.color.general_common_text_color_not_modify));
    }

    private void bindHolder(PayBusinessViewHolder holder, PayWay payWay) {
        resetHolder(holder);
        if (payWay != null) {
            // The logo is made visible only for a non-empty URL; otherwise it stays GONE from the
            // reset.
            if (!TextUtils.isEmpty(payWay.getPayWayUrl())) {
                holder.logoView.setImageUrl(payWay.getPayWayUrl());
                holder.logoView.setVisibility(View.VISIBLE);
            }
            holder.nameView.setText(payWay.getPayWayName());
        }
    }

    /**
     * Gives null when the list is empty (per ListUtils.isEmpty); otherwise it indexes the list
     * directly, so posi must lie within 0..size-1.
     */
    public PayWay getPayWay(int posi) {
        return ListUtils.isEmpty(payWays) ? null : payWays.get(posi);
    }

    @Override
    public int getCount() {
        return ListUtils.size(payWays);
    }

    @Override
    public Object getItem(int position) {
        return getPayWay(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayBusinessViewHolder holder = null;
        if (convertView == null) {
            // attachToRoot is false because the grid adds the returned view itself; the holder
            // goes into the tag so later binds of this view skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.jdpay_general_payment_order_access_business_item, parent, false);
            holder = new PayBusinessViewHolder();
            holder.logoView = (CPImageView) convertView.findViewById(R.id.jdpay_general_payment_order_access_businiess_logo);
            holder.nameView = (TextView) convertView.findViewById(R.id.jdpay_general_payment_order_access_businiess_name);

            convertView.setTag(holder);
        } else {
            holder = (PayBusinessViewHolder) convertView.getTag();
        }

        PayWay payWay = getPayWay(position);
        bindHolder(holder, payWay);
        return convertView;
    }

    /**
     * Field holder cached as a row's tag; getView assigns logoView and nameView from the inflated
     * layout.
     */
    public static class PayBusinessViewHolder {
        public ViewGroup container = null;
        public CPImageView logoView = null;
        public TextView nameView = null;
    }
}
