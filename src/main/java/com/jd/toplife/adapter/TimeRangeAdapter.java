/*
 * Backs a single-choice list of delivery time ranges. The chosen row is highlighted only while
 * selection is enabled. A tap records the position, marks that a user tap happened, refreshes the
 * list and notifies an optional listener. Callers can read or set the selected position and toggle
 * selectionEnabled, and each setter refreshes the list.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.bean.CalendarDay;

import java.util.ArrayList;
import java.util.List;

public class TimeRangeAdapter extends BaseAdapter
{
    public List<CalendarDay.TimeRange> timeRanges = new ArrayList<CalendarDay.TimeRange>();
    private LayoutInflater inflater;

    private Context context;
    /**
     * Starts at 0, but nothing is highlighted until selectionEnabled is turned on.
     */
    private int selectedPosition = 0;
    /**
     * Set only by a user tap and never reset, so it tells a tap apart from a selection made with
     * setSelectedPosition.
     */
    private boolean clicked = false;

    @Override
    public Object getItem(int position)
    {
        return getTimeRange(position);
    }

    public TimeRangeAdapter(List<CalendarDay.TimeRange> timeRanges, Context context)
    {
        this.timeRanges = timeRanges;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The list is replaced without a refresh or a reset of selectedPosition. Callers must call
     * notifyDataSetChanged, and a position past the new end highlights no row.
     */
    public void setTimeRanges(List<CalendarDay.TimeRange> timeRanges)
    {
        this.timeRanges = timeRanges;
    }

    @Override
    public int getCount()
    {
        return this.timeRanges.size();
    }

    public CalendarDay.TimeRange getTimeRange(int position)
    {
        return this.timeRanges.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        final CalendarDay.TimeRange item = this.timeRanges.get(position);
        ViewHolder holder = null;

        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.itempopdelivery, null);

            holder.topSpace = convertView.findViewById(R.id.item_time_top_space);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.ic_check);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.popdelivery);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                selectedPosition = position;
                TimeRangeAdapter.this.notifyDataSetChanged();
                // The listener runs after the refresh and may be null.
                if (listener != null) {
                    listener.onItemSelected();
                }
            }
        });

        // The first row hides its top spacer and the others show it. Both branches set visibility
        // because rows are recycled.
        if (position == 0)
        {
            holder.topSpace.setVisibility(View.GONE);
        }
        else
        {
            holder.topSpace.setVisibility(View.VISIBLE);
        }
        if (selectedPosition == position)
        {
            applyItemStyle(holder.container, holder.timeText, holder.checkIcon, true);
        }
        else
        {
            applyItemStyle(holder.container, holder.timeText, holder.checkIcon, false);
        }

        holder.timeText.setText(item.getTimeRange());

        return convertView;
    }

    /**
     * Defaults to false, so every row is drawn unselected until setSelectionEnabled(true) is
     * called.
     */
    private boolean selectionEnabled;

    public void setSelectionEnabled(boolean selectionEnabled)
    {
        this.selectionEnabled = selectionEnabled;
        notifyDataSetChanged();
    }

    private class ViewHolder
    {
        View topSpace;
        TextView timeText;
        ImageView checkIcon;
        RelativeLayout container;
    }

    private void applyItemStyle(View backgroud, TextView textView, ImageView checkIcon, boolean selected)
    {
        // Both the position match and selectionEnabled are required. Otherwise the row gets the
        // grey, unchecked style.
        if (selected && selectionEnabled)
        {
            textView.setTextColor(context.getResources().getColor(R.color.white));
            backgroud.setBackgroundResource(R.drawable.textview_border_select_new);
            checkIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            textView.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
            backgroud.setBackgroundResource(R.drawable.textview_border);
            checkIcon.setVisibility(View.INVISIBLE);
        }
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    /**
     * Refreshes the list but neither sets clicked nor calls the listener.
     */
    public void setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public boolean isClicked() {
        return clicked;
    }

    public interface OnItemSelectedListener {
        void onItemSelected();
    }

    private OnItemSelectedListener listener;
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
