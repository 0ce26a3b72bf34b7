/*
 * Adapter for the reorderable list of PayChannel rows, each showing a logo, a name and a drag
 * icon. It keeps a reference to the caller's list rather than its own copy. removeItem and addItem
 * therefore change the caller's list in place and then call notifyDataSetChanged, so the owner
 * sees the new order. getView reuses rows through a holder kept in the view's tag.
 */
package com.quanotor.payment.generalflow.counter.ui.payorder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.counter.entity.PayChannel;
import com.quanotor.payment.generalflow.util.ListUtils;
import com.quanotor.payment.generalflow.widget.image.CPImageView;

import java.util.List;

public class PayOrderAdapter extends BaseAdapter {
    private Context context;
    private List<PayChannel> items;

    public PayOrderAdapter(Context context, List<PayChannel> items) {
        this.context = context;
        this.items = items;

    }

    /**
     * A move is done as removeItem followed by addItem, and each call refreshes the list. posi
     * must be an existing index, while addItem accepts 0..size.
     */
    public void removeItem(int posi) {
        this.items.remove(posi);
        this.notifyDataSetChanged();
    }

    public void addItem(PayChannel item, int posi) {
        this.items.add(posi, item);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.size(items);
    }

    @Override
    public Object getItem(int position) {
        // null only for an empty list; otherwise position must be in range.
        return ListUtils.isEmpty(items) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayOrderViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.jdpay_general_payment_order_list_item, parent, false);
            holder = new PayOrderViewHolder();
            holder.logoView = (CPImageView) convertView.findViewById(R.id.payment_order_item_logo);
            holder.dragIcon = (ImageView) convertView.findViewById(R.id.img_drag);
            holder.nameView = (TextView) convertView.findViewById(R.id.payment_order_item_text);
            convertView.setTag(holder);
        } else {
            holder = (PayOrderViewHolder) convertView.getTag();
        }
        // A logo or name is written only when it is non-empty; an empty value leaves that view as
        // it already was.
        if (!TextUtils.isEmpty(items.get(position).getLogo())) {
            holder.logoView.setImageUrl(items.get(position).getLogo());
        }
        if (!TextUtils.isEmpty(items.get(position).getChannelName())) {
            holder.nameView.setText(items.get(position).getChannelName());
        }

        // The same drag drawable is set on every bind, whether the row is new or recycled.
        holder.dragIcon.setImageResource(R.drawable.jdpay_payment_order_right_icon);

        return convertView;
    }
}
