/*
 * Shows either category suggestions or past search keywords, chosen by the type passed to the
 * constructor, and opens a goods list when a row is tapped. For categories, each row shows
 * formatted category-and-keyword text with part of it colored; for keywords, it shows the keyword
 * itself. A tap first sends a tracking event. It then opens a shop-scoped search when both shopId
 * and venderId are set, and otherwise a general list by category id, keyword or brand source. The
 * raw infos list is stored as categories or keywords according to type, so its elements must match
 * that type.
 */
package com.jd.toplife.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.activity.GoodsListActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CategoryInfo;
import com.jd.toplife.database.HistoryStore;
import com.jd.toplife.utils.GoodsListLauncher;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private BaseActivity activity;
    private int type;//1是品类，2是搜索历史
    private List<CategoryInfo> categories;
    private List<String> keywords;
    private String keyword;
    String sourceType;
    String sourceId;
    String sourceName;
    String shopId;
    String venderId;

    /**
     * A type other than 1 or 2 stores neither list, so getCount returns 0 and no rows appear.
     */
    public SearchHistoryAdapter(BaseActivity activity, int type, String keyword, List infos,
                                String sourceType, String sourceId, String sourceName, String shopId, String venderId){
        this.activity = activity;
        this.type = type;
        this.keyword = keyword;
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.shopId = shopId;
        this.venderId = venderId;
        if(type == 1){
            // Unchecked assignment from the raw List; a list of the wrong element type fails only
            // when an element is later read as CategoryInfo or String.
            this.categories = infos;
        }else if(type == 2){
            this.keywords = infos;
        }
    }
    @Override
    public int getCount() {
        // The count comes from categories in type 1 and from keywords otherwise.
        if(type == 1){
            return categories != null ? categories.size() : 0;
        }
        return keywords != null ? keywords.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the category or keyword.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHistoryViewHolder searchHistoryViewHolder = null;
        if(convertView == null){
            convertView = View.inflate(activity, R.layout.item_search_history,null);
            searchHistoryViewHolder = new SearchHistoryViewHolder();
            searchHistoryViewHolder.label = (TextView)convertView.findViewById(R.id.tv_search_history);
            convertView.setTag(searchHistoryViewHolder);
        }else{
            searchHistoryViewHolder = (SearchHistoryViewHolder)convertView.getTag();
        }
        // Each bind installs a fresh click listener over whatever the reused view held, so a tap
        // always acts on the row's current position.
        switch (type){
            case 1:
                String content = activity.getResources().getString(R.string.search_catogray_str
                        ,categories.get(position).getCategoryName(),keyword);
                searchHistoryViewHolder.label.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                // The colored range passes 1 and the category name length plus 2 (1 and 6 for a
                // 4-character name); these offsets come from the name alone, so they depend on
                // where the search_catogray_str format places it.
                searchHistoryViewHolder.label.setText(StringUtils.buildColoredText(content,
                        activity.getResources().getColor(R.color.font_A_assistant_color_black), 1,categories.get(position).getCategoryName().length() + 2));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaTracker.trackEventWithFloor("TOPLIFE_2017051712|82", "", "", new HashMap<String, String>(), "", "", "");
                        // The shop-scoped search wins when both ids are present; here the category
                        // id is passed as text where a keyword would go.
                        if(!TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(venderId)){
                            GoodsListActivity.startBySkuKeyword(shopId,venderId, categories.get(position).getCategoryId() + "", activity);
                        }else {
                            GoodsListLauncher.startWithCid3(activity, keyword, categories.get(position).getCategoryId());
                        }
                    }
                });
                break;
            case 2:
                String title =  keywords.get(position);
                searchHistoryViewHolder.label.setText(title);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaTracker.trackEventWithFloor("TOPLIFE_2017051712|83", "", "", new HashMap<String, String>(), "", "", "");
                        if(!TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(venderId)){
                            GoodsListActivity.startBySkuKeyword(shopId,venderId, title, activity);
                        }else {
                            // Only plain keyword searches without a source type are saved to
                            // history again; brand-list launches are not recorded.
                            if(TextUtils.isEmpty(sourceType)){
                                GoodsListLauncher.startWithKeyword(activity, title);
                                HistoryStore.saveKeyword(title);
                            }else{
                                GoodsListLauncher.startBrandList(activity, title, sourceType, sourceId, sourceId, sourceName);
                            }
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    static class SearchHistoryViewHolder{
        TextView label;
    }
}
