/*
 * Shows payment methods as rows with each method's name. When a method's checked flag is set, its
 * row shows a check icon, a black background and gray text. Unchecked rows use a gray rectangle
 * drawable and dark text. The checked state lives in each OrderBean.Payment object, and the
 * adapter only reads it, so a change appears only after the list redraws. Rows are inflated
 * against the parent for layout params and reused through a tag-held holder.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.bean.OrderBean;

import java.util.List;

public class PaymentAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Must be non-null: getCount and getView use it without a check.
     */
    private List<OrderBean.Payment> payments;
    public PaymentAdapter(Context context, List<OrderBean.Payment> payments) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.payments = payments;

    }

    @Override
    public int getCount() {
        return payments.size();
    }

    @Override
    public Object getItem(int position) {
        return payments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderBean.Payment payment = payments.get(position);
        PaymentViewHolder paymentViewHolder = null;
        if(convertView == null){
            paymentViewHolder = new PaymentViewHolder();
            // Passing parent with attachToRoot false gives the row the list's layout parameters
            // without adding it to the list here.
            convertView = inflater.inflate(R.layout.paytype_item,parent,false);
            paymentViewHolder.checkIcon = (ImageView)convertView.findViewById(R.id.check);
            paymentViewHolder.titleView = (TextView)convertView.findViewById(R.id.title);
            paymentViewHolder.container = (RelativeLayout)convertView.findViewById(R.id.container);
            convertView.setTag(paymentViewHolder);
        }else{
            paymentViewHolder = (PaymentViewHolder)convertView.getTag();
        }
        paymentViewHolder.titleView.setText(payment.getName());
        // Both branches reset the icon, background and text color, so a reused view always takes
        // the current payment's state.
        if(payment.isChecked()){
            paymentViewHolder.checkIcon.setVisibility(View.VISIBLE);
            paymentViewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.black));
            paymentViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.font_E_color_gray));
        }else{
            paymentViewHolder.checkIcon.setVisibility(View.GONE);
            paymentViewHolder.container.setBackgroundResource(R.drawable.rectangle_gray);
            paymentViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
        }
        return convertView;
    }

    private class PaymentViewHolder{
        ImageView checkIcon;
        TextView titleView;
        RelativeLayout container;
    }
}
