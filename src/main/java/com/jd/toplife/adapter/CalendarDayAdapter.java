/*
 * Backs a list of selectable delivery days. Each row shows a CalendarDay's date, reformatted and
 * followed by its week name, and only one row at a time is drawn highlighted. The highlighted
 * position lives in selectedIndex: getView reads it for styling, and a row click rewrites it and
 * then calls notifyDataSetChanged so every row restyles. Clicking a row other than the current one
 * also reports that position to the OnDaySelectListener.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boredream.bdcodehelper.utils.DateUtils;
import com.jd.toplife.R;
import com.jd.toplife.bean.CalendarDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CalendarDayAdapter extends BaseAdapter{
    /**
     * The constructor replaces this with the caller's own list. Changes the caller makes to that
     * list show up after notifyDataSetChanged.
     */
    public ArrayList<CalendarDay> days = new ArrayList<CalendarDay>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is highlighted until a click or setSelectedIndex changes it.
     */
    private int selectedIndex = 0;
    private OnDaySelectListener listener;
   
    public CalendarDayAdapter(ArrayList<CalendarDay> data,Context context){
    	this.days = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return days.size();
    }

    public CalendarDay getDay(int position) {
    	return days.get(position);
    }

    public Object getItem(int position) {
        return getDay(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	CalendarDay day = days.get(position);

		DayViewHolder viewHolder;
        if (convertView == null) {
        	viewHolder = new DayViewHolder();
        	 convertView = inflater.inflate(R.layout.itempopdelivery_data, null);
        	 viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
             viewHolder.checkImage = (ImageView)convertView.findViewById(R.id.ic_check);
             viewHolder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.popdelivery);
			 convertView.setTag(viewHolder);
        } else {
			viewHolder = (DayViewHolder) convertView.getTag();
		}

		// The click listener is attached again on every bind, because convertView may be a
		// recycled row that belonged to another position. Clicking the row that is already
		// highlighted skips the callback but still redraws the list.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedIndex != position) {
					listener.onDaySelected(position);
				}
				selectedIndex = position;
				notifyDataSetChanged();
			}
		});

		if (selectedIndex == position) {
			applyItemStyle(viewHolder.itemLayout, viewHolder.timeText, viewHolder.checkImage, true);
		} else {
			applyItemStyle(viewHolder.itemLayout, viewHolder.timeText, viewHolder.checkImage, false);
		}
		String text = "";
		try {
			// The stored date must be in yyyy-MM-dd form. If parsing fails, the exception is
			// printed, text stays empty, and the raw date string is shown below instead.
			Date date = new SimpleDateFormat("yyyy-MM-dd").parse(day.getDateStr());
			text = DateUtils.date2str(date, "MM月dd日");
			text +="["+DateUtils.getWeekName(day.getWeek())+"]";

		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(text)) {
			viewHolder.timeText.setText(day.getDateStr());
		} else {
			viewHolder.timeText.setText(text);
		}

        return convertView;
    }
 
    /**
     * Only the text color and the row background change; the check image passed in is left as it
     * is.
     */
    private void applyItemStyle(View button, TextView textView, ImageView imageView, boolean isSelected) {
		if (isSelected) {
			textView.setTextColor(context.getResources().getColor(R.color.white));
			button.setBackgroundResource(R.drawable.textview_border_select_new);
		} else {
			textView.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
			button.setBackgroundResource(R.drawable.textview_border_new);
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * This does not redraw the list; call notifyDataSetChanged afterwards for the new highlight to
	 * appear.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setOnDaySelectListener(OnDaySelectListener l) {
		listener = l;
	}
   private class DayViewHolder{
	  TextView timeText; 
	  ImageView checkImage;
	  RelativeLayout itemLayout;
   }

	public interface OnDaySelectListener {
		void onDaySelected(int position);
	}


}
