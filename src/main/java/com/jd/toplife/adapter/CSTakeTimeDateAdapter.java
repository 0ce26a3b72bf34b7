/*
 * Lists pickup days as text cells and reports the tapped day's bean to a listener. The selected
 * day gets white text on black, and the rest get gray text on a light gray fill. Like the time
 * list, it only reads each bean's selected flag, so moving the highlight needs the flags changed
 * and the adapter notified.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.bean.CSTakeTimeDateBean;

import java.util.List;

public class CSTakeTimeDateAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<CSTakeTimeDateBean> dates;
    /**
     * Null until setClickListener runs, and taps before then do nothing.
     */
    private TakeTimeDateClickListener clickListener;

    public void setClickListener(TakeTimeDateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public CSTakeTimeDateAdapter(Context context, List<CSTakeTimeDateBean> dates) {
        this.context = context;
        this.dates = dates;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cs_take_time_date_item, parent, false);
        return new TakeTimeDateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TakeTimeDateViewHolder) {
            TakeTimeDateViewHolder dateViewHolder = (TakeTimeDateViewHolder) holder;
            dateViewHolder.dateText.setText(dates.get(position).getDay());
            // Uses plain background colours rather than drawables. Both colours are set in each
            // branch so recycled cells don't keep a stale highlight.
            if (dates.get(position).isSelect()) {
                dateViewHolder.dateText.setTextColor(context.getResources().getColor(R.color.white));
                dateViewHolder.dateText.setBackgroundColor(context.getResources().getColor(R.color.black));
            } else {
                dateViewHolder.dateText.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                dateViewHolder.dateText.setBackgroundColor(context.getResources().getColor(R.color.gray_dddddd));
            }
            // Tag and listener are reassigned on every bind so a recycled cell reports the day it
            // currently shows.
            dateViewHolder.dateText.setTag(dates.get(position));
            dateViewHolder.dateText.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    /**
     * The tag must be a CSTakeTimeDateBean, as set in onBindViewHolder, or the cast fails.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onDateClick(v, (CSTakeTimeDateBean) v.getTag());
        }
    }

    class TakeTimeDateViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView dateText;

        public TakeTimeDateViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            dateText = (TextView) itemView.findViewById(R.id.cs_take_time_date_item_tv);
        }
    }

    public interface TakeTimeDateClickListener {
        void onDateClick(View view, CSTakeTimeDateBean bean);
    }
}
