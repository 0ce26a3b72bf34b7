/*
 * Shows a grid of sort options, each with a checkbox, and allows at most one of them to be
 * checked. Selection is held in the SortBean items, and each bind copies it to the checkbox. A
 * click clears the other items and stores the new checked state. It then writes the option's
 * value, or null when unchecked, as the sort type in the filter dialog's input parameters, and
 * redraws the grid.
 */
package com.jd.toplife.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jd.app.TLApp;
import com.jd.toplife.R;
import com.jd.toplife.bean.SortBean;
import com.jd.toplife.fragment.FilterDialogFragment;

import java.util.List;

public class SortGridAdapter extends BaseAdapter {
    private List<SortBean> sortList;
    private FilterDialogFragment filterDialog;

    public SortGridAdapter(FilterDialogFragment dialog, List<SortBean> list) {
        this.sortList = list;
        this.filterDialog = dialog;
    }

    @Override
    public int getCount() {

        return sortList.size();
    }

    @Override
    public Object getItem(int position) {
        return sortList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(TLApp.getInstance()).inflate(R.layout.sort_grid_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(sortList.get(position).getText());
        // A new listener bound to this position and checkbox is set on every bind, so a recycled
        // cell acts on the item it now shows.
        holder.checkBox.setOnClickListener(new SortClickListener(position, holder.checkBox));
        // setChecked does not fire an OnClickListener, so drawing a cell never changes the sort
        // type.
        if (sortList.get(position).getIsSelected()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    private void clearOtherSelections(int position) {
        for (int i = 0; i < sortList.size(); i++) {
            if (i != position) {
                sortList.get(i).setSelected(false);
            }
        }
    }

    class SortClickListener implements View.OnClickListener {
        private CheckBox checkBox;
        private int position;

        SortClickListener(int position, CheckBox checkBox) {
            this.position = position;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            // By the time onClick runs, the checkbox has already toggled, so isChecked is the new
            // state. Tapping a checked option clears every item, stores false and sets the sort
            // type to null.
            clearOtherSelections(position);
            sortList.get(position).setSelected(checkBox.isChecked());
            applySortType(checkBox.isChecked() ? Integer.valueOf(sortList.get(position).getValue()) : null);
            // Redraws all cells so the cleared items show unchecked.
            notifyDataSetChanged();
        }
    }

    private void applySortType(Integer sortType) {
        filterDialog.getInputParam().setSortType(sortType);//点哪一个设置setSortType成哪一个
        filterDialog.getInputParam().sortTypeTrack();
    }


    class ViewHolder {
        CheckBox checkBox;
        TextView textView;

        //构造方法 findViewById
        ViewHolder(View view) {
            this.checkBox = view.findViewById(R.id.checkbox);
            this.textView = view.findViewById(R.id.textView);
        }
    }
}
