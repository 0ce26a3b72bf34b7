/*
 * Renders the progress records of a customer-service request as a vertical timeline. The
 * constructor reverses the record list in place, so the record that was last in it becomes row 0.
 * That first row is drawn with dark text and the point_new marker, and every later row with gray
 * text and the point_old marker. The connector line is hidden above the first row and below the
 * last row so the timeline has open ends.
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
import com.jd.toplife.bean.CsProgressBean;
import com.jd.toplife.utils.StringUtils;

import java.util.Collections;
import java.util.List;

public class CsLogisticsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stays null when the bean, its record list or that list's contents are missing, which makes
     * getCount return 0.
     */
    private List<CsProgressBean.FlowsBean> flows;

    public CsLogisticsAdapter(Context context, CsProgressBean progressBean) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (progressBean != null && progressBean.getServiceRecordList() != null && progressBean.getServiceRecordList().size() != 0) {
            flows = progressBean.getServiceRecordList();
            // Reverses the list object returned by getServiceRecordList in place; no copy is made
            // here.
            Collections.reverse(this.flows);
        }
    }
    @Override
    public int getCount() {
        return (flows == null) ? 0 : flows.size();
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
        LogisticsViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new LogisticsViewHolder();

            // Inflating with the parent but without attaching gives the row the ListView's layout
            // params.
            convertView = inflater.inflate(R.layout.cs_logictiscs_item, parent, false);
            viewHolder.pointImage = (ImageView) convertView.findViewById(R.id.cs_logistics_iv);
            viewHolder.descText = (TextView) convertView.findViewById(R.id.cs_order_logistics_desc_iv);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.cs_order_logistics_time_iv);
            viewHolder.handlerText = (TextView) convertView.findViewById(R.id.tv_order_logistics_handler);
            viewHolder.bottomLine = convertView.findViewById(R.id.cs_line_bottom_view);
            viewHolder.topLine = convertView.findViewById(R.id.top_line_view);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LogisticsViewHolder) convertView.getTag();
        }

        CsProgressBean.FlowsBean log = flows.get(position);

        // Empty fields are cleared so a recycled row does not show the previous entry's text.
        if (!StringUtils.isNullOrEmpty(log.getDesc())) {
            viewHolder.descText.setText(log.getDesc());
        } else {
            viewHolder.descText.setText("");
        }

        if (!StringUtils.isNullOrEmpty(log.getTime())) {
            viewHolder.timeText.setText(log.getTime());
        } else {
            viewHolder.timeText.setText("");
        }

        if (!StringUtils.isNullOrEmpty(log.getHandler())) {
            viewHolder.handlerText.setText("经办人：" + log.getHandler());
        } else {
            viewHolder.handlerText.setText("");
        }

        // Both lines are reset first, because a recycled row may have had one hidden at its old
        // position.
        viewHolder.bottomLine.setVisibility(View.VISIBLE);
        viewHolder.topLine.setVisibility(View.VISIBLE);

        // With a single record only this branch runs, so the top line is hidden and the bottom
        // line stays visible.
        if (position == 0) {
            viewHolder.topLine.setVisibility(View.INVISIBLE);
            viewHolder.descText.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
            viewHolder.handlerText.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
            viewHolder.pointImage.setBackgroundResource(R.drawable.ic_logistics_point_new);
        } else {
            // Example: with 4 records, row 3 hides its bottom line, while rows 1 and 2 keep both
            // lines.
            if (position == flows.size() - 1) {
                viewHolder.bottomLine.setVisibility(View.INVISIBLE);
            }
            viewHolder.descText.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
            viewHolder.handlerText.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
            viewHolder.pointImage.setBackgroundResource(R.drawable.ic_logistics_point_old);
        }
        return convertView;
    }

    /**
     * Caches a row's views and is kept as the tag of each inflated row.
     */
    private class LogisticsViewHolder {
        TextView descText, timeText, handlerText;
        ImageView pointImage;
        View topLine, bottomLine;
    }
}
