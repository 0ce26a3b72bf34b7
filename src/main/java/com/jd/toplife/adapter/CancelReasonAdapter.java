/*
 * Lists cancellation reasons and highlights exactly one of them by index. getView shows each
 * reason's desc. It styles the row at selectedIndex with the icon, a dark background and white
 * text, and resets every other row to a white background and dark text. selectedIndex starts at 0,
 * so the first reason is highlighted until setSelectedIndex is called. That setter does not
 * refresh the list, so the caller must call notifyDataSetChanged for a new selection to appear.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.bean.CancalOrderReasonBean;

import java.util.List;

/**
 * 订单取消原因Adapter
 */

public class CancelReasonAdapter extends BaseAdapter {
    private List<CancalOrderReasonBean.DetailBean> reasons;
    private LayoutInflater inflater;
    private Context context;
    private int selectedIndex;

    public CancelReasonAdapter(Context context, List<CancalOrderReasonBean.DetailBean> reasons) {
        inflater = LayoutInflater.from(context);
        this.reasons = reasons;
        this.context = context;
    }

    /**
     * An index outside 0 to count - 1 leaves no row highlighted.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String data = reasons.get(position).getDesc();
        CancelReasonViewHolder holder;
        if (convertView == null) {
            holder = new CancelReasonViewHolder();
            convertView = inflater.inflate(R.layout.item_cancelorder_reason, parent, false);
            holder.reasonTv = (TextView) convertView.findViewById(R.id.reason_tv);
            holder.reasonIcon = (ImageView) convertView.findViewById(R.id.reason_ic);
            convertView.setTag(holder);
        } else {
            holder = (CancelReasonViewHolder) convertView.getTag();
        }
        holder.reasonTv.setText(data);
        // Both branches set the icon, the background and the text colour, because a recycled view
        // may come from the previously selected row.
        if (selectedIndex == position) {
            holder.reasonIcon.setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(context.getResources().getColor(R.color.button_black_color_defult));
            holder.reasonTv.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.reasonIcon.setVisibility(View.GONE);
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.reasonTv.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
        }
        return convertView;
    }

    private class CancelReasonViewHolder {
        private TextView reasonTv;
        private ImageView reasonIcon;
    }
}
