/*
 * Shows a row of tab titles. A tap is not handled here: it is passed to the supplied Handler as a
 * message with what 4 and the tapped item as obj. The last row hides its divider line. Rows are
 * recycled through a ViewHolder, and each bind sets a new click listener for the item at that
 * position.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.bean.FirstPageBean;

import java.util.List;

public class ShopTabAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<FirstPageBean.Item> items;
    private Handler handler;

    public ShopTabAdapter(final Context context, final List<FirstPageBean.Item> items, final Handler handler) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        final FirstPageBean.Item item = items.get(position);
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.shop_tab_item, parent, false);
            viewHolder.tabView = convertView.findViewById(R.id.tab);
            viewHolder.lineView = convertView.findViewById(R.id.lines);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tabView.setText(item.getTitle());
        // Only a row bound at the last position has its divider set, to GONE. No branch here sets
        // it back to VISIBLE.
        if (position == getCount() - 1) {
            viewHolder.lineView.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // obtainMessage takes a pooled message already addressed to this handler.
                // sendToTarget queues it, so the handling runs later on the handler's thread, not
                // inside onClick.
                Message message = handler.obtainMessage();
                // The receiving handler tells this message apart by what == 4, so both sides must
                // use the same value.
                message.what = 4;
                message.obj = item;
                message.sendToTarget();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView tabView;
        View lineView;
    }

}
