/*
 * Adapts a list of GoodsInfo into label and description rows for the success page's order list,
 * showing the coupon row's description in red.
 */
package com.talrinor.payment.quanotor.counter.ui.paysuccess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.GoodsInfo;
import com.talrinor.payment.quanotor.widget.BaseListAdapter;

import java.util.List;

public class OrderItemAdapter extends BaseListAdapter<GoodsInfo> {
    public OrderItemAdapter( Context context, List<GoodsInfo> dataList) {
        super(context);
        setItems(dataList);
    }
    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup v) {
        if (convertView == null) {
            // Inflated with no parent, which is why the InflateParams lint warning is suppressed;
            // rows that already exist are reused as they are.
            convertView = LayoutInflater.from(context).inflate(R.layout.jdpay_pay_success_order_item, null);
        }
        GoodsInfo  goods=(GoodsInfo) getItem(position);
        // A null item leaves a reused row showing its previous texts.
        if(goods!=null){
            ((TextView)findCachedView(convertView,R.id.laber_txt)).setText(goods.label);
            ((TextView)findCachedView(convertView,R.id.desc_txt)).setText(goods.desc);
            // A row counts as the coupon row only when its label equals the
            // pay_success_coupon_info string exactly; that row's description turns red.
            if(context.getResources().getString(R.string.pay_success_coupon_info).equals(goods.label)){
                ((TextView)findCachedView(convertView, R.id.desc_txt)).setTextColor(context.getResources().getColor(R.color.red));
            }else{
                ((TextView)findCachedView(convertView, R.id.desc_txt)).setTextColor(context.getResources().getColor(R.color.jdpay_success_laber_txt));
            }
        }
        return convertView;
    }

}
