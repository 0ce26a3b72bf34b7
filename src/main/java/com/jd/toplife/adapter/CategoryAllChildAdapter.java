/*
 * Shows a flat list of categories, one name per row, with each row's TextView cached in a holder.
 * The constructor replaces the initial empty list with the one passed in, so the count and every
 * row come from the caller's list.
 */
package com.jd.toplife.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页查看全部适配器
 */

public class CategoryAllChildAdapter extends BaseAdapter {
    private List<CategoryBean.Category> categories = new ArrayList<>();

    private LayoutInflater inflater;
    private String headerTitle;
    private String headerSubtitle;
    private BaseActivity activity;

    public CategoryAllChildAdapter(BaseActivity activity, List<CategoryBean.Category> categories,
                                   String headerTitle, String headerSubtitle) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.categories = categories;
        this.headerTitle = headerTitle;
        this.headerSubtitle = headerSubtitle;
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The category is read before the view is prepared; only its name is bound, so a recycled
        // row needs nothing else reset.
        final CategoryBean.Category category = categories.get(position);
        CategoryAllChildViewHolder holder;

        if (convertView == null) {
            holder = new CategoryAllChildViewHolder();
            // Inflated against the parent without attaching it, so the sizes in the row layout's
            // root take effect.
            convertView = inflater.inflate(R.layout.category_all_child_item, parent, false);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (CategoryAllChildViewHolder) convertView.getTag();
        }

        holder.nameTv.setText(category.getName());
        return convertView;
    }

    private class CategoryAllChildViewHolder {
        TextView nameTv;
    }
}
