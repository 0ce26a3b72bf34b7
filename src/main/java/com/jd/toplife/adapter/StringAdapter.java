/*
 * Backs a single-choice list of strings. The chosen row is highlighted with a check icon, and the
 * first row is selected from the start. Tapping a row stores its position and refreshes the whole
 * list, so every visible row restyles against the new selection. Rows are recycled through a
 * ViewHolder stored as the view's tag.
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

import java.util.ArrayList;

public class StringAdapter extends BaseAdapter
{
    public ArrayList<String> items = new ArrayList<String>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts at 0, so the first row shows as selected before any tap. An empty list shows nothing.
     */
    private int selectedPosition = 0;

    public StringAdapter(ArrayList<String> items, Context context)
    {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        final String item = this.items.get(position);
        ViewHolder holder = null;

        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.itempopdelivery, null);

            holder.textView = (TextView) convertView.findViewById(R.id.time);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.ic_check);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.popdelivery);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set again on each bind so the captured position matches the row the
        // recycled view now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                selectedPosition = position;
                StringAdapter.this.notifyDataSetChanged();
            }
        });

        if (selectedPosition == position)
        {
            applyItemStyle(holder.container, holder.textView, holder.checkIcon, true);
        }
        else
        {
            applyItemStyle(holder.container, holder.textView, holder.checkIcon, false);
        }

        holder.textView.setText(item);

        return convertView;
    }

    private class ViewHolder
    {
        TextView textView;
        ImageView checkIcon;
        RelativeLayout container;
    }

    /**
     * Both branches set color, background and icon visibility, so a recycled row never keeps the
     * other state's style. INVISIBLE keeps the icon's space reserved in the layout.
     */
    private void applyItemStyle(View backgroud, TextView textView, ImageView checkIcon, boolean selected)
    {
        if (selected)
        {
            textView.setTextColor(context.getResources().getColor(R.color.white));
            backgroud.setBackgroundResource(R.drawable.textview_border_select);
            checkIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            textView.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
            backgroud.setBackgroundResource(R.drawable.textview_border);
            checkIcon.setVisibility(View.INVISIBLE);
        }
    }
}
