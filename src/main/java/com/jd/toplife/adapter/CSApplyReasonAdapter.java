/*
 * Lists after-sale apply reasons as text rows and reports which reason bean was tapped. The click
 * handler is attached once per row view when the view is created. Each bind stores the current
 * bean in that view's tag, so a tap on a recycled row reports the bean it shows now rather than an
 * earlier one.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.bean.CSApplyReasonBean;

import java.util.List;

public class CSApplyReasonAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<CSApplyReasonBean> reasons;
    /**
     * Stays null until setItemClickListener is called, and taps before that are dropped.
     */
    private ReasonClickListener itemClickListener = null;

    public CSApplyReasonAdapter(Context context, List<CSApplyReasonBean> reasons) {
        this.context = context;
        this.reasons = reasons;
    }

    public void setItemClickListener(ReasonClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cs_apply_reason_item, parent, false);
        view.setOnClickListener(this);
        return new ReasonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReasonViewHolder) {
            ReasonViewHolder reasonViewHolder = (ReasonViewHolder) holder;
            reasonViewHolder.reasonText.setText(reasons.get(position).getReason());
            // The tag is replaced on every bind and read back by onClick, so it must stay in step
            // with the text set above.
            reasonViewHolder.rootView.setTag(reasons.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return reasons.size();
    }

    /**
     * Casts the tag straight to the bean type, so the row view's tag must only ever hold a reason
     * bean.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onReasonClick(v, (CSApplyReasonBean) v.getTag());
        }
    }

    class ReasonViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView reasonText;

        public ReasonViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            reasonText = (TextView) itemView.findViewById(R.id.cs_apply_reason_item_tv);
        }
    }

    public interface ReasonClickListener {
        void onReasonClick(View view, CSApplyReasonBean bean);
    }
}
