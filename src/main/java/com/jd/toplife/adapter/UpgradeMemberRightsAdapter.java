/*
 * Shows at most three member rights, each with a name and a summary, in a RecyclerView. Every bind
 * sets the text and also applies dp-based margin and text sizes through ViewSizeUtil.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.bean.MemberBean;
import com.jd.toplife.utils.ViewSizeUtil;

import java.util.List;

public class UpgradeMemberRightsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MemberBean.RightsBean> rights;

    public UpgradeMemberRightsAdapter(Context context, List<MemberBean.RightsBean> rights){
        this.context = context;
        this.rights = rights;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only creates RightsViewHolder instances.
        bindViewHolder((RightsViewHolder) holder, position);
    }

    class RightsViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView briefView;

        RightsViewHolder(View view){
            super(view);
            nameView = view.findViewById(R.id.upgrade_right_name);
            briefView = view.findViewById(R.id.upgrade_right_brief);
        }
    }

    public RightsViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.upgrade_member_rights_item, parent, false);
        RightsViewHolder viewHolder = new RightsViewHolder(view);
        return viewHolder;
    }

    public void bindViewHolder(final RightsViewHolder holder, final int position) {
        holder.nameView.setText(rights.get(position).getPname());
        holder.briefView.setText(rights.get(position).getSummary());
        // Re-applied on every bind, so a recycled holder always ends up with a 14dp top margin on
        // the summary and text sizes of 27 and 23.
        ViewSizeUtil.setMarginsDp(context, holder.briefView, 0, 14, 0, 0);
        ViewSizeUtil.setTextSizeDp(context, holder.nameView, 27);
        ViewSizeUtil.setTextSizeDp(context, holder.briefView, 23);
    }

    @Override
    public int getItemCount() {
        int realSize = rights.size();
        // Caps the list at three rows: 5 rights give 3 rows, and 2 give 2.
        return realSize <= 3 ? realSize : 3;
    }
}
