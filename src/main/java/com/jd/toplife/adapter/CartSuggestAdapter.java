/*
 * Pages product suggestions on the shopping cart screen. Each page shows up to four products from
 * one group in a two-by-two grid, or a placeholder text when its group is empty. Page views are
 * inflated once, bound from productGroups, cached in pageViews and re-added on later requests.
 * Tapping a product opens its detail screen through the cart activity. The page count comes from
 * pageViews, so that array must be no longer than productGroups wherever groups exist.
 */
package com.jd.toplife.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.ProductDetailActivity;
import com.jd.toplife.activity.ShoppingCartActivity;
import com.jd.toplife.bean.FootMarkBean;
import com.jd.toplife.utils.PriceUtils;

import java.util.List;

public class CartSuggestAdapter extends PagerAdapter {
    /**
     * Cache of inflated pages indexed by position. A null slot means the page has not been built
     * yet, and the array's length sets getCount.
     */
    private View[] pageViews;
    /**
     * One product list per page. Position 0 gets the guess-you-like empty text, and any other
     * position gets the recently-viewed one.
     */
    private List<List<FootMarkBean>> productGroups;
    private ShoppingCartActivity activity;

    @Override
    public int getCount() {
        return pageViews.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Builds and binds a page only the first time it is requested, then returns the cached view.
     * If inflating or binding throws, the slot stays null and null is returned, so the page is
     * built again on the next request.
     */
    @Override
    public synchronized Object instantiateItem(ViewGroup container, int position) {
        View pageView = pageViews[position];
        if (pageView == null) {
            try {
                pageView = LayoutInflater.from(activity).inflate(R.layout.cart_suggest_viewpager_item, null);
                bindProductPage(productGroups, position, pageView);
                pageViews[position] = pageView;
            } catch (Exception e) {
            }
        }
        // A cached page can still be attached when the pager asks for it again. Adding a view that
        // already has a parent throws, so it is added only when detached.
        if (pageView != null && pageView.getParent() == null) {
            ((ViewPager)container).addView(pageView);
        }

        return pageView;
    }

    /**
     * Reporting every page as gone makes the pager destroy and re-request all pages after
     * notifyDataSetChanged. Cached views come back as they were first bound, so only slots still
     * null are bound with the current groups.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Only detaches the view. It stays in pageViews for reuse.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    private void bindProductPage(List<List<FootMarkBean>> productGroups, int position, View pageView) {
        // With no groups at all, every page shows the placeholder, and its text stays as the
        // layout has it because only the branch below sets it.
        if (productGroups == null || productGroups.size() == 0) {
            pageView.findViewById(R.id.no_productsets).setVisibility(View.VISIBLE);
            pageView.findViewById(R.id.productsets).setVisibility(View.GONE);
        } else {
            pageView.findViewById(R.id.no_productsets).setVisibility(View.GONE);
            pageView.findViewById(R.id.productsets).setVisibility(View.VISIBLE);
            View topleftLayout = pageView.findViewById(R.id.topleft_layout);
            View toprightLayout = pageView.findViewById(R.id.topright_layout);
            View bootomleftLayout = pageView.findViewById(R.id.bootomleft_layout);
            View bootomrightLayout = pageView.findViewById(R.id.bootomright_layout);
            LinearLayout productsetsView = (LinearLayout)pageView.findViewById(R.id.productsets);
            TextView nullProductSetsView = (TextView)pageView.findViewById(R.id.no_productsets);
            List<FootMarkBean> productSet = productGroups.get(position);
            // A null or empty group hides the grid and shows the placeholder, with text picked by
            // whether this is page 0.
            if (productSet == null || productSet.size() == 0) {
                productsetsView.setVisibility(View.GONE);
                nullProductSetsView.setVisibility(View.VISIBLE);
                if (position == 0) {
                    nullProductSetsView.setText("暂无猜你喜欢商品");
                } else {
                    nullProductSetsView.setText("暂无最近浏览商品");
                }
            } else {
                productsetsView.setVisibility(View.VISIBLE);
                nullProductSetsView.setVisibility(View.GONE);

                // The number of filled cells follows the group size. One product fills top-left,
                // two add top-right, and three add bottom-left. Any larger size fills all four
                // with the first four products, so items past the fourth are never shown. A size
                // of 0 never reaches here because it is handled above.
                switch (productSet.size()) {
                    case 1:
                        topleftLayout.setVisibility(View.VISIBLE);
                        toprightLayout.setVisibility(View.GONE);
                        bootomleftLayout.setVisibility(View.GONE);
                        bootomrightLayout.setVisibility(View.GONE);

                        bindProduct(productSet.get(0), topleftLayout);

                        topleftLayout.setOnClickListener(new ProductClickListener(topleftLayout, productSet.get(0)));

                        break;
                    case 2: {
                        topleftLayout.setVisibility(View.VISIBLE);
                        toprightLayout.setVisibility(View.VISIBLE);
                        bootomleftLayout.setVisibility(View.GONE);
                        bootomrightLayout.setVisibility(View.GONE);

                        bindProduct(productSet.get(0), topleftLayout);
                        bindProduct(productSet.get(1), toprightLayout);

                        topleftLayout.setOnClickListener(new ProductClickListener(topleftLayout, productSet.get(0)));
                        toprightLayout.setOnClickListener(new ProductClickListener(topleftLayout, productSet.get(1)));
                        break;
                    }
                    case 3: {
                        topleftLayout.setVisibility(View.VISIBLE);
                        toprightLayout.setVisibility(View.VISIBLE);
                        bootomleftLayout.setVisibility(View.VISIBLE);
                        bootomrightLayout.setVisibility(View.GONE);

                        bindProduct(productSet.get(0), topleftLayout);
                        bindProduct(productSet.get(1), toprightLayout);
                        bindProduct(productSet.get(2), bootomleftLayout);

                        topleftLayout.setOnClickListener(new ProductClickListener(topleftLayout, productSet.get(0)));
                        toprightLayout.setOnClickListener(new ProductClickListener(topleftLayout, productSet.get(1)));
                        bootomleftLayout.setOnClickListener(new ProductClickListener(topleftLayout, productSet.get(2)));
                        break;
                    }
                    default: {
                        topleftLayout.setVisibility(View.VISIBLE);
                        toprightLayout.setVisibility(View.VISIBLE);
                        bootomleftLayout.setVisibility(View.VISIBLE);
                        bootomrightLayout.setVisibility(View.VISIBLE);

                        bindProduct(productSet.get(0), topleftLayout);
                        bindProduct(productSet.get(1), toprightLayout);
                        bindProduct(productSet.get(2), bootomleftLayout);
                        bindProduct(productSet.get(3), bootomrightLayout);

                        topleftLayout.setOnClickListener(new ProductClickListener(topleftLayout, productSet.get(0)));
                        toprightLayout.setOnClickListener(new ProductClickListener(topleftLayout, productSet.get(1)));
                        bootomleftLayout.setOnClickListener(new ProductClickListener(topleftLayout, productSet.get(2)));
                        bootomrightLayout.setOnClickListener(new ProductClickListener(topleftLayout, productSet.get(3)));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Opens the product detail screen for the bound product from the cart activity, passing the
     * sku id converted to a string.
     */
    private class ProductClickListener implements View.OnClickListener {

        private View anchorView;
        private FootMarkBean product;

        private ProductClickListener(View anchorView, FootMarkBean product) {
            this.anchorView = anchorView;
            this.product = product;
        }

        @Override
        public void onClick(View v) {
            ProductDetailActivity.launch(activity,(product.getSkuId() + ""));
        }
    }

    /**
     * Fills one grid cell from a product: image, brand, short name, price text and stock label,
     * then sizes the image.
     */
    private void bindProduct(FootMarkBean product, View rootView) {
        ImageView productImageView = (ImageView)rootView.findViewById(R.id.product_image_iv);
        ImageView productMarkView = (ImageView)rootView.findViewById(R.id.product_new_tag_iv);
        TextView brandTextView = (TextView)rootView.findViewById(R.id.product_brand_name_tv);
        TextView nameTextView = (TextView)rootView.findViewById(R.id.product_name_tv);
        TextView priceTextView = (TextView)rootView.findViewById(R.id.product_price_tv);
        RelativeLayout noStockView = (RelativeLayout)rootView.findViewById(R.id.nostock_layout);
        TextView stockTextView = (TextView)rootView.findViewById(R.id.product_stock_status_tv);

        ImageLoader.loadUrl(activity, productImageView, product.getImageUrl());
        brandTextView.setText(product.getBrandName());
        nameTextView.setText(product.getShortName());
        PriceUtils.setPriceText(priceTextView, product.getPrice(), true);
        stockTextView.setText(product.getStockStateName());
        // Any stock state other than 33 shows the no-stock overlay over the cell.
        if (product.getStockState() == 33) { //有货
            noStockView.setVisibility(View.GONE);
        } else {
            noStockView.setVisibility(View.VISIBLE);
        }

        // Measures with an unspecified size, then, when the image view reports a positive max
        // width, sets its width to that value and its height to 1.258 times it, truncated. A width
        // of 200 gives a height of 251.
        productImageView.measure(0, 0);
        int width = productImageView.getMaxWidth();
        if (width > 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int)(width * 1.258));
            productImageView.setLayoutParams(params);
        }
    }
}
