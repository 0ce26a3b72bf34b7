/*
 * Shows category names in a list and colours each one by whether it can be clicked. A category
 * whose clickAble value is "-1" is drawn in weak grey; any other value, including null, is drawn
 * in highlight red.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.bean.CategoryBean;

import java.util.List;

/**
 * 分类页适配器
 */

public class CategoryChildAdapter extends BaseAdapter {
    private List<CategoryBean.Category> categories;
    private LayoutInflater inflater;
    private Context context;

    public CategoryChildAdapter(Context context, List<CategoryBean.Category> categories) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryBean.Category category = categories.get(position);
        CategoryChildViewHolder holder;

        // Each row's name view is looked up once and kept in the tag. Text and colour are both set
        // on every bind, so a recycled row never keeps an old colour.
        if (convertView == null) {
            holder = new CategoryChildViewHolder();
            convertView = inflater.inflate(R.layout.category_child_item, parent, false);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (CategoryChildViewHolder) convertView.getTag();
        }

        holder.nameTv.setText(category.getName());

        // The literal is the receiver of equals, so a null clickAble does not throw and takes the
        // red branch.
        if ("-1".equals(category.getClickAble())) {
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.font_D_weak_info_color_gray));
        } else {
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.font_B_highlight_color_red));
        }
        return convertView;
    }

    private class CategoryChildViewHolder {
        TextView nameTv;
    }
}
