/*
 * Shows similar products in a grid of two cards per row, with no header. getView maps a list row
 * to the index of its left product and its right neighbour. bindRow then creates or reuses the
 * pair of card holders kept in the row's tag and binds each card through bindClickableItem. That
 * method fills the card with bindItem and attaches a SimilarClickListener that opens the product
 * page.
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
import com.jd.toplife.activity.MoreSimilarActivity;
import com.jd.toplife.activity.ProductDetailActivity;
import com.jd.toplife.bean.SimilarBean;
import com.jd.toplife.utils.PriceUtils;

import java.util.List;

public class SimilarAdapter extends BaseAdapter {
    private MoreSimilarActivity activity;
    private List<SimilarBean> beans;

    public SimilarAdapter(MoreSimilarActivity activity, List<SimilarBean> beans) {
        this.activity = activity;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        // Rows are ceil(n/2): 5 products give 3 rows, 4 give 2.
        int count;
        if (beans.size() % 2 == 0) {
            count = beans.size() / 2;
        } else {
            count = beans.size() / 2 + 1;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is reused only if it already carries its holder array; otherwise a fresh
        // more_similar_item is inflated and bindRow sets the tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.more_similar_item, null);
        }
        SimilarBean ruthless;
        // The right product is absent when the row index is at or past the last product index;
        // with ceil(n/2) rows this happens only for a single product at row 0, where the index
        // stays 0.
        if ((beans.size() - 1) < (position + 1)) {
            ruthless = null;
        } else {
            // Turns the row number into the left product's index; with 5 products, row 1 gives
            // index 2 with right product 3, and row 2 gives index 4 with no right product.
            position *= 2;
            if (position + 1 < beans.size()) {
                ruthless = beans.get(position + 1);
            } else {
                ruthless = null;
            }
        }
        bindRow(convertView, (SimilarBean) getItem(position),
                ruthless,
                position);
        return convertView;
    }

    private void bindItem(SimilarCardHolder holder, SimilarBean bean, View container, int position) {

        if (holder != null && bean != null) {

            // Made visible again here because a null bean in an earlier bind may have hidden this
            // card.
            holder.root.setVisibility(View.VISIBLE);

            String brandName = bean.getBrandName();
            // An empty brand is cleared and made INVISIBLE rather than GONE, so it still takes its
            // space in the card.
            if (!TextUtils.isEmpty(brandName)) {
                holder.brandName.setText(brandName);
                holder.brandName.setVisibility(View.VISIBLE);
            } else {
                holder.brandName.setText("");
                holder.brandName.setVisibility(View.INVISIBLE);
            }

            String productName = bean.getShortName();
            if (!TextUtils.isEmpty(productName)) {
                holder.productName.setText(productName);
            } else {
                holder.productName.setText("");
            }

            String imageUrl = bean.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                imageUrl = "http://" + imageUrl;
                ImageLoader.loadUrl(activity, holder.image, imageUrl);
            }

            String priceString = bean.getPrice();
            PriceUtils.setPriceText(holder.priceText, priceString, true);


            Integer stockState = bean.getStockState();

            // The no-stock overlay is hidden first and shown only for stock state 0 or 34; calling
            // equals on Integer.valueOf also handles a null state.
            holder.noStockLayout.setVisibility(View.GONE);
            if (Integer.valueOf(0).equals(stockState) || Integer.valueOf(34).equals(stockState)) {
                holder.noStockLayout.setVisibility(View.VISIBLE);
            }

            bean.getStockStateName();
            // The stock status text is hidden for every product.
            holder.stockStatusText.setVisibility(View.GONE);

        } else if (holder != null && bean == null) {
            // A missing right product hides its card as INVISIBLE, so the card still takes its
            // space in the row.
            holder.root.setVisibility(View.INVISIBLE);
        }

    }

    void bindRow(View container, SimilarBean bean, SimilarBean nextBean, int position) {
        SimilarCardHolder[] holders = (SimilarCardHolder[]) container.getTag();

        // Holders are looked up once per inflated row and cached as a two-element array in the
        // tag.
        if (holders == null) {
            // 创建持有者
            holders = new SimilarCardHolder[2];
            initHolders(holders, container);
            container.setTag(holders);
        }

        bindClickableItem(holders[0], bean, container, position);
        // The right card is bound even when nextBean is null; bindItem then hides it.
        bindClickableItem(holders[1], nextBean, container, (position + 1));

    }

    private void initHolders(SimilarCardHolder[] holders, View container) {
        View leftItem = container.findViewById(R.id.left_item);
        View rightItem = container
                .findViewById(R.id.right_item);
        holders[0] = createHolder(leftItem);
        holders[1] = createHolder(rightItem);
    }

    private void bindClickableItem(SimilarCardHolder holder, SimilarBean bean,
                                   View container, int position) {
        bindItem(holder, bean, container, position);
        if (null != holder) {
            holder.root.setOnClickListener(new SimilarClickListener(bean));
        }
    }

    private SimilarCardHolder createHolder(View root) {
        SimilarCardHolder holder = new SimilarCardHolder();
        holder.root = root;
        holder.image = (ImageView) root.findViewById(R.id.product_image_iv);
        holder.brandName = (TextView) root.findViewById(R.id.product_brand_name_tv);
        holder.productName = (TextView) root.findViewById(R.id.product_name_tv);
        holder.priceText = (TextView) root.findViewById(R.id.product_price_tv);
        holder.stockStatusText = (TextView) root.findViewById(R.id.product_stock_status_tv);
        holder.noStockLayout = (RelativeLayout) root.findViewById(R.id.nostock_layout);
        return holder;
    }

    public void setBeans(List<SimilarBean> beans) {
        if (beans == null || beans.size() == 0) {
            return;
        }
        notifyDataSetChanged();
    }


    class SimilarCardHolder {
        public View root;
        ImageView image;
        TextView brandName;
        TextView productName;
        TextView priceText;
        TextView stockStatusText;
        RelativeLayout noStockLayout;
    }

    class SimilarClickListener implements View.OnClickListener {
        private SimilarBean bean;

        public SimilarClickListener(SimilarBean bean) {
            this.bean = bean;
        }

        /**
         * Opens the product detail page for the bean's sku id, passed as a string.
         */
        @Override
        public void onClick(View v) {
            ProductDetailActivity.launch(activity, bean.getSkuId() + "");
        }


    }
}
