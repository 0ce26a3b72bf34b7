/*
 * Lists shop categories. Each row shows the title, a letter-spaced copy of it, and a grid of
 * sub-categories. Tapping the title opens the goods list for that shop and category, and for rows
 * 0 to 19 it also sends a tracking event whose code depends on the row. Sub-categories are handed
 * to a new ShopCatChildAdapter along with the page tag, source tag and row position.
 */
package com.jd.toplife.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.activity.GoodsListActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.ShopCatBean;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.widget.MyGridView;

import java.util.HashMap;
import java.util.List;

public class ShopCategoryAdapter extends RecyclerView.Adapter {
    private BaseActivity activity;
    private LayoutInflater inflater;
    private List<ShopCatBean> categories;
    private Handler handler;
    private String pageTag;
    private String sourceTag;

    public ShopCategoryAdapter(BaseActivity activity, List<ShopCatBean> items, Handler handler,
                               String PageTag, String SourceTag) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.categories = items;
        this.handler = handler;
        this.sourceTag = SourceTag;
        this.pageTag = PageTag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.shop_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CategoryViewHolder h = (CategoryViewHolder) holder;
        final ShopCatBean shopCat = this.categories.get(position);

        h.nameView.setText(shopCat.getTitle());
        String eName = shopCat.getTitle();
        if (!TextUtils.isEmpty(eName)) {
            // Inserts three spaces after every character except the last, because the lookahead
            // (?!$) skips the final one: "ABC" becomes "A   B   C". An empty title is left as it
            // is, giving "/ ".
            eName = eName.replaceAll(".{1}(?!$)", "$0   ");
        }
        h.enameView.setText("/ " + eName);

        final List<ShopCatBean> subs = shopCat.getSubs();
        h.titleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shop id and category id are converted to strings, and "brand" is passed as the
                // fixed type argument.
                GoodsListActivity.startByShop(activity, String.valueOf(shopCat.getShopId()), "brand",
                        String.valueOf(shopCat.getId()),sourceTag);
                // Rows 0 to 2 use the first event code with suffix 98+position (98 to 100). Rows 3
                // to 19 use the second code with suffix 11+position (14 to 30); for example, row 5
                // sends suffix 16. Rows from 20 on send no event.
                if (position >= 0 && position < 3) {
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051716|" + (98 + position),
                            "", "",new HashMap<String,String>(),"",pageTag,sourceTag);

                } else if (position >= 3 && position < 20) {
                    MaTracker.trackEventWithFloor("TOPLIFE_201710241|" + (11 + position),
                            "", "",new HashMap<String,String>(),"",pageTag,sourceTag);
                }
            }
        });
        // The grid is hidden when there are no subs and shown again when there are, so a recycled
        // holder shows it correctly.
        if (subs!=null && subs.size()>=1){
            h.gridView.setVisibility(View.VISIBLE);
            // A new child adapter is built on every bind, so the grid always reflects the current
            // row's subs.
            ShopCatChildAdapter mChildAdapter = new ShopCatChildAdapter(activity,subs,pageTag,sourceTag,position);
            h.gridView.setAdapter(mChildAdapter);
            h.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                }});
        }else {
            h.gridView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so the list must not be null.
        return categories.size();
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, enameView;
        MyGridView gridView;
        View titleContainer;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView =  itemView.findViewById(R.id.name);
            enameView =  itemView.findViewById(R.id.ename);
            gridView =  itemView.findViewById(R.id.gridviews);
            titleContainer = itemView.findViewById(R.id.title_container);
        }
    }
}
