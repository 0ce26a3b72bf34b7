/*
 * Backs the recommendation list on a personal page: row 0 is a header with two tabs, and the
 * remaining rows show products two per row or, when there are none, a single empty placeholder.
 * getCount and getItemViewType must agree on this layout, and getView switches on the type to
 * build the header, a two-card row through bindRow, or the placeholder. Header clicks reach the
 * adapter's onClick and go on to the OnMineActionListener; card clicks go through a
 * RecommendClickListener that opens the product page, logs a tracking event and notifies the same
 * listener. setBeans, setTabType and setSelected each trigger a redraw.
 */
package com.jd.toplife.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.ProductDetailActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.RecommendBean;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.MinePageUtils;
import com.jd.toplife.utils.PriceUtils;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.view.MinePageTabView;

import java.util.HashMap;
import java.util.List;

public class RecommendAdapter extends BaseAdapter implements View.OnClickListener {

    private BaseActivity activity;
    private List<RecommendBean> beans;
    /**
     * Whether the placeholder row shows its empty text; read each time the placeholder is bound.
     */
    private boolean emptyVisible = false;
    private MinePageUtils.OnMineActionListener listener;
    /**
     * Tab drawn as active in the header; starts as RECOMMEND.
     */
    private MinePageUtils.TabType tabType;
    /**
     * Switches the header between the black and gold schemes in applyTabState.
     */
    private boolean selected;
    public RecommendAdapter(BaseActivity activity, List<RecommendBean> beans) {
        this.activity = activity;
        this.beans = beans;

        tabType = MinePageUtils.TabType.RECOMMEND;
    }

    public void setEmptyVisible(boolean emptyVisible) {
        this.emptyVisible = emptyVisible;
    }

    public void setListener(MinePageUtils.OnMineActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // With no products there are two rows, header and placeholder; otherwise one header plus
        // ceil(n/2) product rows, so 5 products give 3 + 1 = 4 rows.
        int count = 0;
        if (beans == null || beans.size() == 0){
            count = 2;
        } else{
            if (beans.size()%2 == 0){
                count = beans.size()/2;
            } else {
                count = beans.size()/2 + 1;
            }
            count += 1;
        }

        return count;
    }

    /**
     * Indexes the product list directly, not the list row; getView converts a row to the index of
     * its left product before calling it.
     */
    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header at row 0, type 1 a product row, and type 2 the empty placeholder,
        // which appears only when the list is null or empty.
        int viewType = 0;
        if (beans == null || beans.size() == 0) {
            if (position == 0) {
                viewType = 0;
            } else {
                viewType = 2;
            }
        } else {
            if (position == 0){
                viewType = 0;
            } else {
                viewType = 1;
            }
        }

        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Covers the three types above so the list view recycles each kind of row only into rows
        // of the same type.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                TabHeaderHolder tabHeaderHolder;
                // Reuses a header only if it carries its holder tag; bindTabViews stores the tag
                // on a new view.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = new MinePageTabView(activity, null);
                    tabHeaderHolder = new TabHeaderHolder();
                    bindTabViews(convertView, tabHeaderHolder);
                } else {
                    tabHeaderHolder = (TabHeaderHolder) convertView.getTag();
                }
                // Tab state and listeners are applied on every bind so changes from setTabType and
                // setSelected reach a reused header.
                tabHeaderHolder.applyTabState(tabType, selected);
                tabHeaderHolder.recommendText.setOnClickListener(this);
                tabHeaderHolder.footMarkText.setOnClickListener(this);
                break;
            case 1:
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_mine_recommend, null);
                }
                // Drops the header row and doubles, so row 3 becomes index 4 and shows products 4
                // and 5.
                position -= 1;
                bindRow(convertView, (RecommendBean)getItem(position * 2), position * 2);
                break;
            case 2:
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_mine_recommend_empty, null);
                }
                // The placeholder looks up its text view on every bind and replaces the tag, so a
                // change to emptyVisible shows on the next bind.
                EmptyHolder emptyHolder = new EmptyHolder();
                emptyHolder.emptyText = (TextView) convertView.findViewById(R.id.emptyElement);
                emptyHolder.emptyText.setVisibility(this.emptyVisible ? View.VISIBLE : View.GONE);
                convertView.setTag(emptyHolder);
                break;
        }
        return convertView;
    }

    /**
     * Receives clicks on both tab labels and forwards the clicked view; the listener has to be set
     * through setListener before a tab is tapped.
     */
    @Override
    public void onClick(View v) {
        listener.onTabClick(v);
    }

    private void bindTabViews(View convertView, TabHeaderHolder tabHeaderHolder) {
        tabHeaderHolder.recommendText = (TextView) convertView.findViewById(R.id.item_mine_recommend_text);
        tabHeaderHolder.footMarkText = (TextView) convertView.findViewById(R.id.item_mine_foot_mark_text);
        tabHeaderHolder.recommendLine = (ImageView) convertView.findViewById(R.id.item_mine_recommend_text_line);
        tabHeaderHolder.footMarkLine = (ImageView) convertView.findViewById(R.id.item_mine_foot_mark_text_line);
        convertView.setTag(tabHeaderHolder);
    }

    private void bindRecommendItem(RecommendCardHolder holder, RecommendBean bean, View convertView, int position) {
        if (holder != null && bean != null) {
            String brandName = bean.getBrandName();
            // Brand and short name are written only when non-empty; an empty value leaves the text
            // view as it was.
            if (!TextUtils.isEmpty(brandName)) {
                holder.brandName.setText(brandName);
            }

            if (!StringUtils.isNullOrEmpty(bean.getShortName())) {
                holder.productName.setText(bean.getShortName());
            }

            String imageUrl = bean.getImageUrl();
            ImageLoader.loadWithPlaceholder(activity,
                    holder.image, imageUrl, 0, R.drawable.placeholderid);

            String priceString = bean.getPrice();
            PriceUtils.setPriceIntegerPart(holder.priceText, priceString);

            // A product counts as sold out when its stock state is 34 or 0, or when its price with
            // thousands commas removed is below zero; "1,299.00" parses to 1299.0 and is not sold
            // out. The price must be non-null and numeric once commas are removed, or
            // Float.valueOf throws.
            if (bean.getStockState() == 34 || bean.getStockState() == 0
                    || (Float.valueOf(bean.getPrice().replace(",", "")) < 0)) {
                holder.soldOutLayout.setVisibility(View.VISIBLE);
            } else {
                holder.soldOutLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds one product row: bean is the left product at index position, and the right card shows
     * position + 1 when it exists.
     */
    void bindRow(View container, RecommendBean bean, int position) {
        RecommendBean nextBean;
        if (beans.size() > (position + 1)){
            nextBean = beans.get(position + 1);
        } else {
            nextBean = null;
        }
        // The two card holders live as an array in the row's tag and are created once per inflated
        // row.
        RecommendCardHolder[] holders = (RecommendCardHolder[]) container.getTag();
        boolean hasRightItem = (nextBean != null);
        if (holders == null) {
            holders = new RecommendCardHolder[2];
            initHolders(holders, container, hasRightItem);
            container.setTag(holders);
        }

        View item = container.findViewById(R.id.item_container);
        if (null != item){
            // Only the row holding index 0 gets 15 dp of top padding; others are reset to 0
            // because rows are recycled across positions.
            if (position == 0){
                item.setPadding(item.getPaddingLeft(), DensityUtils.dpToPx(activity,15), item.getPaddingRight(), item.getPaddingBottom());
            } else {
                item.setPadding(item.getPaddingLeft(), 0, item.getPaddingRight(), item.getPaddingBottom());
            }
        }

        bindClickableItem(holders[0], bean, container, position);

        // The right card's visibility is set on every bind, so a row reused for a last, odd
        // product hides it and a later full row shows it again.
        if (hasRightItem) {
            holders[1].root.setVisibility(View.VISIBLE);
            bindClickableItem(holders[1], nextBean, container, (position + 1));
        } else {
            holders[1].root.setVisibility(View.GONE);
        }
    }

    private void initHolders(RecommendCardHolder[] holders, View container, boolean hasRightItem) {
        View leftItem = container.findViewById(R.id.mine_recommend_topleft_layout);
        View rightItem = container
                .findViewById(R.id.mine_recommend_topright_layout);
        // Hides the right card when the row is first built without a second product; bindRow then
        // sets its visibility on each bind.
        if (!hasRightItem) {
            rightItem.setVisibility(View.INVISIBLE);
        }
        holders[0] = createHolder(leftItem);
        holders[1] = createHolder(rightItem);
    }

    /**
     * Binds the card, then attaches a new click listener capturing this bean and its index,
     * replacing the one from the previous bind.
     */
    private void bindClickableItem(RecommendCardHolder holder, RecommendBean bean,
                                   View container, int position) {
        bindRecommendItem(holder, bean, container, position);
        if (null != holder) {
            holder.root.setOnClickListener(new RecommendClickListener(bean, position, listener));
        }
    }

    private RecommendCardHolder createHolder(View root) {
        RecommendCardHolder holder = new RecommendCardHolder();
        holder.root = root;
        holder.image = (ImageView) root.findViewById(R.id.imageIcon);
        holder.newTag = (ImageView) root.findViewById(R.id.list_new_tag);
        holder.brandName = (TextView) root.findViewById(R.id.brand_name);
        holder.productName = (TextView) root.findViewById(R.id.product_name);
        holder.priceText = (TextView) root.findViewById(R.id.product_price);
        holder.soldOutLayout = (RelativeLayout) root.findViewById(R.id.sold_out_image_tv);
        return holder;
    }

    public void setBeans(List<RecommendBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    public void setTabType(MinePageUtils.TabType tabType) {
        this.tabType = tabType;
        notifyDataSetChanged();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    class RecommendCardHolder {
        public View root;
        ImageView newTag;
        ImageView image;
        TextView brandName;
        TextView productName;
        TextView priceText;
        RelativeLayout soldOutLayout;
    }

    class EmptyHolder {
        TextView emptyText;
    }

    class TabHeaderHolder {

        TextView recommendText;
        TextView footMarkText;
        ImageView recommendLine;
        ImageView footMarkLine;

        /**
         * A selected state uses black underline images and the transparent_c0000000 colour for the
         * active label; otherwise gold images and c0a368. The inactive label is white in both
         * cases, and only the active tab's underline is visible. A type other than RECOMMEND or
         * FOOT_MARK changes only the underline images.
         */
        public void applyTabState(MinePageUtils.TabType type, boolean selected) {
            if (selected){
                recommendLine.setImageResource(R.drawable.ic_mine_recommend_tab_line_black);
                footMarkLine.setImageResource(R.drawable.ic_mine_recommend_tab_line_black);
            } else {
                recommendLine.setImageResource(R.drawable.ic_mine_recommend_tab_line_gold);
                footMarkLine.setImageResource(R.drawable.ic_mine_recommend_tab_line_gold);
            }

            int selectedColor = activity.getResources().getColor(selected ? R.color.transparent_c0000000 : R.color.c0a368);
            int normalColor = activity.getResources().getColor(R.color.white);
            switch (type) {
                case RECOMMEND:
                    recommendText.setTextColor(selectedColor);
                    footMarkText.setTextColor(normalColor);

                    recommendLine.setVisibility(View.VISIBLE);
                    footMarkLine.setVisibility(View.GONE);
                    break;
                case FOOT_MARK:
                    recommendText.setTextColor(normalColor);
                    footMarkText.setTextColor(selectedColor);

                    recommendLine.setVisibility(View.GONE);
                    footMarkLine.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    class RecommendClickListener implements View.OnClickListener {
        private RecommendBean bean;
        private int position;
        private MinePageUtils.OnMineActionListener listener;

        public RecommendClickListener(RecommendBean bean, int position, MinePageUtils.OnMineActionListener listener) {
            this.bean = bean;
            this.position = position;
            this.listener = listener;
        }

        /**
         * Opens the product page for the bean's sku id, then logs an event whose floor suffix is
         * the 1-based card index: 55_ on the recommendation tab and 54_ on any other, so index 4
         * on the recommendation tab logs 55_5. A null bean does nothing.
         */
        @Override
        public void onClick(View v) {
            if (bean != null && !StringUtils.isNullOrEmpty(bean.getSkuId()+"")) {
                ProductDetailActivity.launch(activity, bean.getSkuId()+"");
                if (tabType == MinePageUtils.TabType.RECOMMEND) {
                    MaTracker.trackEventWithFloor("TOPLIFE_201802023|55_" + (position + 1),
                            "", bean.getSkuId() + "", new HashMap<String, String>(), "", "", "");
                } else {
                    MaTracker.trackEventWithFloor("TOPLIFE_201802023|54_" + (position + 1),
                            "", bean.getSkuId() + "", new HashMap<String, String>(), "", "", "");
                }
                listener.onProductClick();
            }
        }
    }
}
