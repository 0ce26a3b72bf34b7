/*
 * Shows the names of a shop's sub-categories. A tap opens the goods list for that shop and
 * category, then sends a tracking event. The event's id and number depend on the page number given
 * at construction and on the tapped position. Rows are recycled through a ViewHolder, and the
 * click listener is replaced on each bind.
 */
package com.jd.toplife.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.activity.GoodsListActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.ShopCatBean;
import com.jd.toplife.utils.MaTracker;

import java.util.HashMap;
import java.util.List;

public class ShopCatChildAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private BaseActivity activity;
    private List<ShopCatBean> shopCats;
    private String sourcePage;
    private String pageCode;
    private int pageNumber;

    public ShopCatChildAdapter(final BaseActivity activity, final List<ShopCatBean> shopCats, final String pageCode, final String sourcePage, final int pageNumber) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.shopCats = shopCats;
        this.sourcePage = sourcePage;
        this.pageCode = pageCode;
        this.pageNumber = pageNumber;
    }

    @Override
    public int getCount() {
        return shopCats.size();
    }

    @Override
    public Object getItem(final int position) {
        return shopCats.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Captured by the click listener below, so a tap always uses the item bound at this
        // position.
        final ShopCatBean shopCat = shopCats.get(position);
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.shop_category_child_item, parent, false);
            viewHolder.nameView = convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(shopCat.getTitle());
        // A new listener is set on every bind, so a recycled row opens the category now shown in
        // it, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GoodsListActivity.startByShop(activity, String.valueOf(shopCat.getShopId()), "brand", String.valueOf(shopCat.getId()), sourcePage);
                trackExposure(position, pageNumber);
            }
        });
        return convertView;
    }

    /**
     * Only positions 0..19 are tracked. Pages 1..19 fall into four event ids by page band. Within
     * a band the number is (pageNumber - 1) * 20 + position + 1. For example, page 3 position 4
     * gives 2*20+4+1 = 45, and page 16 position 0 gives 301. A page number below 0 or above 19
     * sends nothing.
     */
    public void trackExposure(final int position, final int pageNumber) {
        if (pageNumber == 0) {
            if (position >= 0 && position < 20) {
                // Page 0 uses position + 31, so positions 0..19 give numbers 31..50.
                MaTracker.trackEventWithFloor("TOPLIFE_201710241|" + (position + 21 + 10), "", "", new HashMap<String, String>(), "", pageCode, sourcePage);
            }
        } else if (pageNumber > 0 && pageNumber < 6) {
            if (position >= 0 && position < 20) {
                // Pages 1..5 give 1..100 (page 5 position 19 gives 4*20+20 = 100). The bands below
                // continue with 101..200, 201..300 and 301..380.
                MaTracker.trackEventWithFloor("TOPLIFE_201802013|" + ((pageNumber - 1) * 20 + position + 1), "", "", new HashMap<String, String>(), "", pageCode, sourcePage);
            }
        } else if (pageNumber >= 6 && pageNumber < 11) {
            if (position >= 0 && position < 20) {
                MaTracker.trackEventWithFloor("TOPLIFE_201802014|" + ((pageNumber - 1) * 20 + position + 1), "", "", new HashMap<String, String>(), "", pageCode, sourcePage);
            }
        } else if (pageNumber >= 11 && pageNumber < 16) {
            if (position >= 0 && position < 20) {
                MaTracker.trackEventWithFloor("TOPLIFE_201802015|" + ((pageNumber - 1) * 20 + position + 1), "", "", new HashMap<String, String>(), "", pageCode, sourcePage);
            }
        } else if (pageNumber >= 16 && pageNumber < 20) {
            if (position >= 0 && position < 20) {
                MaTracker.trackEventWithFloor("TOPLIFE_201802016|" + ((pageNumber - 1) * 20 + position + 1), "", "", new HashMap<String, String>(), "", pageCode, sourcePage);
            }
        }
    }

    private class ViewHolder {
        TextView nameView;
    }
}
