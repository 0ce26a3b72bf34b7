/*
 * Feeds a ListView with the limit options held in a PayWayResultData, one row per SmallFreeInfo
 * showing its description followed by "/笔" and, for the chosen row, a check icon. The chosen row
 * is the item whose pid equals the result's open id, or row 0 when no open id is set. The result
 * object is kept and read again on every bind, so changing its open id and calling
 * notifyDataSetChanged restyles the rows. getCount stays 0 until updateData supplies a list.
 */
package com.talrinor.payment.quanotor.smallfree;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.entity.SmallFreeInfo;
import com.talrinor.payment.quanotor.util.ListUtil;

import java.util.List;

/**
 * 小额免密额度列表
 *
 */
public class SmallFreeAdapter extends BaseAdapter {

    /**
     * Used in getView to resolve the colors and drawables for each row.
     */
    protected Context context = null;

    /**
     * Kept so getView reads the current open id at bind time rather than a copy taken in
     * updateData.
     */
    private PayWayResultData payWayResult;
    private LayoutInflater inflater;
    private List<SmallFreeInfo> smallFreeList;

    public SmallFreeAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list in the new result keeps the previous list, and notification is skipped when the
     * list is null or empty.
     */
    public void updateData(PayWayResultData payWayResult) {
        this.payWayResult = payWayResult;
        if (payWayResult.getSmallFreeInfo() != null) {
            smallFreeList = payWayResult.getSmallFreeInfo();
        }
        if (!ListUtil.isEmpty(smallFreeList)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null or empty list reports 0 rows, so the ListView asks for no views.
        return ListUtil.isEmpty(smallFreeList) ? 0 : smallFreeList.size();
    }

    @Override
    public Object getItem(int position) {
        return ListUtil.isEmpty(smallFreeList) ? null : smallFreeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only reached for positions below getCount, so the list is non-null here.
        final SmallFreeInfo item = smallFreeList.get(position);
        ViewHolder holder;
        // Recycled rows reuse the cached holder and skip the inflate and findViewById work.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.jdpay_smallfree_limit_item, null);
            holder.descView = (TextView) convertView.findViewById(R.id.jdpay_small_free_desc);
            holder.iconView = (ImageView) convertView.findViewById(R.id.jdpay_small_free_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For a description "500" the row reads "500/笔".
        holder.descView.setText(item.getDesc() + "/笔");
        // Recycled rows keep the previous row's styling, so every branch sets the text color and
        // icon visibility.
        if (payWayResult.getOpenSmallFreeId() != null) {
            if (payWayResult.getOpenSmallFreeId().equals(item.getPid())) { //小额免密选中状态
                holder.descView.setTextColor(context.getResources().getColor(R.color.common_text_color_table));
                holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.jdpay_icon_selected)); //选中状态
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
                holder.descView.setTextColor(context.getResources().getColor(R.color.common_text_color_not_modify));
                holder.descView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        } else {
            // With no open id, row 0 is styled as selected, the same default getSelectedDesc uses
            // in the presenter.
            if (position == 0) { //小额免密第一条选中状态
                holder.descView.setTextColor(context.getResources().getColor(R.color.common_text_color_table));
                holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.jdpay_icon_selected)); //选中状态
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
                holder.descView.setTextColor(context.getResources().getColor(R.color.common_text_color_not_modify));
                holder.descView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
        return convertView;
    }

    /**
     * Caches the two child views of a row inflated from the item layout.
     */
    public static class ViewHolder {
        public TextView descView;
        public ImageView iconView;
    }
}
