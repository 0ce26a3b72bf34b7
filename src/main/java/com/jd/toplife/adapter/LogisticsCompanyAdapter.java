/*
 * Lists logistics companies grouped by the first letter of each company's sort letters, showing a
 * letter header only on the first row of each group and a divider on the other rows. Section
 * numbers are the character codes of those first letters, and a row gets the header when it is the
 * first position found for its section, so grouping relies on the list already being ordered by
 * sort letters. Tapping a name returns that company to the calling activity as its result and
 * closes it.
 */
package com.jd.toplife.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.bean.CSLogisticsCompanyBean;

import java.util.List;

/**
 * 物流公司
 */
public class LogisticsCompanyAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<CSLogisticsCompanyBean> companies;

    public LogisticsCompanyAdapter(Context context, List<CSLogisticsCompanyBean> companies) {

        this.context = context;
        this.companies = companies;
    }

    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LogisticsViewHolder holder;
        final CSLogisticsCompanyBean bean = companies.get(position);
        if (convertView == null) {
            holder = new LogisticsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.cs_logistics_company_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.cs_logistics_company_name);
            holder.lineView = convertView.findViewById(R.id.cs_logistics_company_line);
            holder.letterView = (TextView) convertView.findViewById(R.id.cs_logistics_company_firstletter);
            convertView.setTag(holder);
        } else {
            holder = (LogisticsViewHolder) convertView.getTag();
        }

        // Resets the divider first because a recycled row may have hidden it as a header.
        holder.lineView.setVisibility(View.VISIBLE);

        // For sort letters "A" the section is 65; getPositionForSection(65) returns the first
        // index whose letter is 'A', and only that row shows the header and hides the divider.
        int section = getSectionForPosition(position);

        if (position == getPositionForSection(section)) {

            holder.letterView.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.GONE);
            holder.letterView.setText(bean.getSortLetters());
        } else {

            holder.letterView.setVisibility(View.GONE);
        }

        String name = companies.get(position).getName();
        holder.nameView.setText(name);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context given to the constructor must be the Activity, or this cast throws.
                Activity activity = (Activity) context;

                Intent intent = new Intent();
                intent.putExtra("logisticsCompany", companies.get(position));

                activity.setResult(Activity.RESULT_OK,intent);
                activity.finish();
            }
        });
        return convertView;
    }


    @Override
    public Object[] getSections() {
        return null;
    }


    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans linearly and compares the upper-cased first letter with the section code; it
        // returns -1 when no company matches.
        for (int i = 0; i < getCount(); i++) {
            char firstChar = companies.get(i).getSortLetters().toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return -1;

    }


    @Override
    public int getSectionForPosition(int position) {
        // Uses the first character without upper-casing; empty sort letters make charAt throw.
        return companies.get(position).getSortLetters().charAt(0);
    }

    static final class LogisticsViewHolder {
        TextView nameView;
        TextView letterView;
        View lineView;
    }
}
