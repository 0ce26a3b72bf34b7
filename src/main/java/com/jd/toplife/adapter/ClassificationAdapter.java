/*
 * Builds the rows of a shop-category list shown in a dialog. The selected id is read once, in the
 * constructor, from the filter fragment's input parameters. Each getView inflates a fresh row. The
 * row whose id matches that value is drawn bold on the highlight colour and reports its title to
 * the listener. Other rows are coloured by whether the item is a child. The filter and
 * shop-category fragments supply the colour resources, so both must be attached when rows are
 * drawn.
 */
package com.jd.toplife.adapter;

import android.annotation.SuppressLint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.app.TLApp;
import com.jd.toplife.R;
import com.jd.toplife.bean.ShopCatBean;
import com.jd.toplife.fragment.FilterDialogFragment;
import com.jd.toplife.fragment.ShopCateDialogFragment;

import java.util.List;

/**
 * Category list for a dialog, where the row whose id equals selectedShopId is drawn
 * highlighted.
 */
public class ClassificationAdapter extends BaseAdapter{
    private FilterDialogFragment filterFragment;
    private ShopCateDialogFragment shopCateFragment;
    List<ShopCatBean> items;
    /**
     * The shop category the filter holds (its shopVisualId), 0 when it holds none.
     */
    private int selectedShopId;
    ShopCateDialogFragment.OnCategorySelectedListener selectionListener;

    public ClassificationAdapter(FilterDialogFragment filterFragment, ShopCateDialogFragment shopCateFragment, List<ShopCatBean> items, ShopCateDialogFragment.OnCategorySelectedListener selectionListener) {
        this.filterFragment = filterFragment;
        this.shopCateFragment = shopCateFragment;
        this.items = items;
        this.selectionListener = selectionListener;
        // A null shopVisualId becomes 0 so the int comparison in getView cannot unbox null. An
        // item whose id is 0 is then drawn as selected. The value never changes after
        // construction.
        this.selectedShopId = filterFragment.getInputParam().getShopVisualId() == null ? 0 : filterFragment.getInputParam().getShopVisualId();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored, so no state
        // carries over between positions. With a null parent, the root layout params from the XML
        // are not applied.
        view = LayoutInflater.from(TLApp.getInstance()).inflate(R.layout.classification_item, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(items.get(i).getTitle());

        TextPaint tp = textView.getPaint();
        if (items.get(i).getId() == selectedShopId) {
            tp.setFakeBoldText(true);
            view.setBackgroundColor(shopCateFragment.getResources().getColor(R.color.classification_bg));

            // The listener runs whenever the matching row is drawn, so scrolling or a refresh can
            // report the same title many times.
            if (selectionListener !=null) {
                selectionListener.onCategorySelected(items.get(i).getTitle());
            }
        } else {
            tp.setFakeBoldText(false);

            // Child items get a white background and secondary grey text. Top-level items get the
            // grey background and the primary text colour.
            if (items.get(i).isChild()) {
                view.setBackgroundColor(shopCateFragment.getResources().getColor(R.color.white));
                textView.setTextColor(filterFragment.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
            } else {
                view.setBackgroundColor(shopCateFragment.getResources().getColor(R.color.gray_ededed));
                textView.setTextColor(filterFragment.getResources().getColor(R.color.font_A_assistant_color_black));
            }

        }
        return view;
    }
}
