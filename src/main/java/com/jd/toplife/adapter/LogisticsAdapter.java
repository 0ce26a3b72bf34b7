/*
 * Shows the steps of an order cancellation as a vertical timeline. The constructor takes the flow
 * list from the CancalOrderRate and reverses it, so the list's last entry is drawn at the top.
 * getView styles the top row as the current step, with dark text, the new-point dot and no line
 * above. Every other row gets grey text and the old-point dot, and the bottom row loses its line
 * below so the timeline ends there.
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
import com.jd.toplife.bean.CancalOrderRate;
import com.jd.toplife.utils.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * 订单取消进度Adapter
 */

public class LogisticsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CancalOrderRate.FlowsBean> flows;
    private CancalOrderRate rate;
    private Context context;

    public LogisticsAdapter(Context context, CancalOrderRate rate) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.rate = rate;
        // A null rate leaves flows null, and getCount then reports zero rows. Collections.reverse
        // reorders the list it is given rather than building a new one.
        if (rate != null) {
            this.flows = rate.getFlows();
            Collections.reverse(flows);
        }
    }

    @Override
    public int getCount() {
        return flows == null ? 0 : flows.size();
    }

    @Override
    public Object getItem(int position) {
        return flows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogisticsViewHolder holder;
        if (convertView == null) {
            holder = new LogisticsViewHolder();
            convertView = inflater.inflate(R.layout.item_logictiscs, parent,false);
            holder.descTv = (TextView) convertView.findViewById(R.id.tv_order_logictsic_desc);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_order_logictsic_time);
            holder.dotIv = (ImageView) convertView.findViewById(R.id.iv_logictisc);
            holder.photoIv = (ImageView) convertView.findViewById(R.id.iv_logictisc_send_user_photo);
            holder.topLine = convertView.findViewById(R.id.view_line_top);
            holder.bottomLine = convertView.findViewById(R.id.view_line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (LogisticsViewHolder) convertView.getTag();
        }
        CancalOrderRate.FlowsBean flow = flows.get(position);
        holder.descTv.setText(flow.getOperatorRemark());
        // The time is cleared when absent, so a recycled row does not keep the time of an earlier
        // step.
        if (!StringUtils.isNullOrEmpty(flow.getOperatorTime())) {
            holder.timeTv.setText(flow.getOperatorTime());
        } else {
            holder.timeTv.setText("");
        }

        // The photo is hidden and the bottom line shown before the position checks, so a recycled
        // view that was the last row gets its line back.
        holder.photoIv.setVisibility(View.GONE);
        holder.bottomLine.setVisibility(View.VISIBLE);
        // With three flows, row 0 takes this branch and row 2 hides its bottom line. With a single
        // flow only this branch runs, so that row keeps its bottom line.
        if (position == 0) {
            holder.topLine.setVisibility(View.INVISIBLE);
            holder.descTv.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
            holder.timeTv.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
            holder.dotIv.setBackgroundResource(R.drawable.ic_logistics_point_new);
        } else {
            if (position == flows.size() - 1) {
                holder.bottomLine.setVisibility(View.INVISIBLE);
            }
            holder.descTv.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
            holder.timeTv.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
            holder.dotIv.setBackgroundResource(R.drawable.ic_logistics_point_old);
        }
        return convertView;
    }

    /**
     * The dot and the two lines draw the timeline beside each step's text; the photo view is never
     * shown here.
     */
    private class LogisticsViewHolder {
        TextView descTv, timeTv;
        ImageView dotIv, photoIv;
        View topLine, bottomLine;
    }

}
