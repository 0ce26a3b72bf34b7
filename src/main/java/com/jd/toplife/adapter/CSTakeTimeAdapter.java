/*
 * Shows pickup time ranges as buttons, highlights the one whose bean is flagged selected, and
 * tells a listener which time bean was tapped. Selection state lives only in the beans. The
 * adapter reads it on bind and never writes it, so whoever handles the tap has to update the flags
 * and refresh the list for the highlight to move.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jd.toplife.R;
import com.jd.toplife.bean.CSTakeTimeBean;

import java.util.List;

public class CSTakeTimeAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    /**
     * Null until setClickListener runs, and taps are ignored meanwhile.
     */
    private TakeTimeClickListener clickListener;
    private List<CSTakeTimeBean> times;

    public void setClickListener(TakeTimeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public CSTakeTimeAdapter(Context context, List<CSTakeTimeBean> times) {
        this.context = context;
        this.times = times;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cs_take_time_item, parent, false);
        return new TakeTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TakeTimeViewHolder) {
            TakeTimeViewHolder timeViewHolder = (TakeTimeViewHolder) holder;
            timeViewHolder.timeButton.setText(times.get(position).getTimeRange());
            // A selected button gets white text on the selected background, and the others get the
            // secondary gray text on the plain button background. Each branch sets both properties
            // so a recycled button does not carry over the previous item's style.
            if (times.get(position).isSelect()) {
                timeViewHolder.timeButton.setTextColor(context.getResources().getColor(R.color.white));
                timeViewHolder.timeButton.setBackground(context.getResources().getDrawable(R.drawable.cs_select_type_bg));
            } else {
                timeViewHolder.timeButton.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                timeViewHolder.timeButton.setBackground(context.getResources().getDrawable(R.drawable.btn_cs_bg));
            }
            // onClick casts this tag back to CSTakeTimeBean, so the tag must be refreshed on each
            // bind to match the shown range.
            timeViewHolder.timeButton.setTag(times.get(position));
            timeViewHolder.timeButton.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onTimeClick(v, (CSTakeTimeBean) v.getTag());
        }
    }

    class TakeTimeViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the whole item view, though binding and clicks act only on the button.
         */
        View rootView;
        Button timeButton;

        public TakeTimeViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            timeButton = (Button) itemView.findViewById(R.id.cs_take_time_item_btn);
        }
    }

    public interface TakeTimeClickListener {
        void onTimeClick(View view, CSTakeTimeBean bean);
    }
}
