/*
 * Shows one page of up to three recommended products inside the recommendation pager. The list
 * given to the constructor is bound into three fixed slots of its layout. Tapping a slot opens
 * that product's detail page and records a tracking event, and pageIndex offsets the tracked
 * position so that slots on later pages get distinct numbers.
 */
package com.jd.toplife.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.ProductDetailActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.RecommendBean;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.PriceUtils;
import com.jd.toplife.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * The data live in fields set by the two-argument constructor, not in arguments. A fragment
 * recreated through the empty constructor has a null list and activity, so bindItems leaves the
 * slots as the layout defines them.
 */
@SuppressLint("ValidFragment")
public class ProductRecommendFragment extends Fragment {
    private List<RecommendBean> recommendList;
    private BaseActivity activity;
    /**
     * Zero-based page number, used only to build the tracking id in the click listener.
     */
    private int pageIndex = 0;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public ProductRecommendFragment() {

    }

    public ProductRecommendFragment(BaseActivity activity, List<RecommendBean> beanList) {
        this.recommendList = beanList;
        this.activity = activity;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same page list is bound on every view creation, so a pager that recreates this view
        // shows the same items.
        View view = inflater.inflate(R.layout.item_hot_sale, null);
        bindItems(recommendList, view);
        return view;
    }


    /**
     * Slots beyond the list size become INVISIBLE rather than GONE, so they keep their space and
     * the filled slots stay in place. Lists longer than three show only the first three.
     */
    private void bindItems(List<RecommendBean> beanList, final View convertView) {
        if (beanList != null) {
            View layoutItem1 = convertView.findViewById(R.id.layout_item1);
            View layoutItem2 = convertView.findViewById(R.id.layout_item2);
            View layoutItem3 = convertView.findViewById(R.id.layout_item3);
            // An empty list returns before any slot changes.
            if (beanList == null || beanList.size() == 0) {
                return;
            }
            switch (beanList.size()) {
                case 1:
                    layoutItem1.setVisibility(View.VISIBLE);
                    layoutItem2.setVisibility(View.INVISIBLE);
                    layoutItem3.setVisibility(View.INVISIBLE);
                    bindItem(beanList.get(0), layoutItem1);
                    layoutItem1.setOnClickListener(new RecommendItemClickListener(layoutItem1, beanList.get(0)));
                    break;
                case 2:
                    layoutItem1.setVisibility(View.VISIBLE);
                    layoutItem2.setVisibility(View.VISIBLE);
                    layoutItem3.setVisibility(View.INVISIBLE);
                    bindItem(beanList.get(0), layoutItem1);
                    bindItem(beanList.get(1), layoutItem2);
                    layoutItem1.setOnClickListener(new RecommendItemClickListener(layoutItem1, beanList.get(0)));
                    layoutItem2.setOnClickListener(new RecommendItemClickListener(layoutItem1, beanList.get(1)));
                    break;
                case 3:
                    layoutItem1.setVisibility(View.VISIBLE);
                    layoutItem2.setVisibility(View.VISIBLE);
                    layoutItem3.setVisibility(View.VISIBLE);
                    bindItem(beanList.get(0), layoutItem1);
                    bindItem(beanList.get(1), layoutItem2);
                    bindItem(beanList.get(2), layoutItem3);
                    layoutItem1.setOnClickListener(new RecommendItemClickListener(layoutItem1, beanList.get(0)));
                    layoutItem2.setOnClickListener(new RecommendItemClickListener(layoutItem1, beanList.get(1)));
                    layoutItem3.setOnClickListener(new RecommendItemClickListener(layoutItem1, beanList.get(2)));
                    break;
                default:
                    layoutItem1.setVisibility(View.VISIBLE);
                    layoutItem2.setVisibility(View.VISIBLE);
                    layoutItem3.setVisibility(View.VISIBLE);
                    bindItem(beanList.get(0), layoutItem1);
                    bindItem(beanList.get(1), layoutItem2);
                    bindItem(beanList.get(2), layoutItem3);
                    layoutItem1.setOnClickListener(new RecommendItemClickListener(layoutItem1, beanList.get(0)));
                    layoutItem2.setOnClickListener(new RecommendItemClickListener(layoutItem1, beanList.get(1)));
                    layoutItem3.setOnClickListener(new RecommendItemClickListener(layoutItem1, beanList.get(2)));
                    break;
            }
        }
    }

    private void bindItem(RecommendBean bean, View view) {
        ImageView goodsIcon = (ImageView) view.findViewById(R.id.iv_goods_icon); // 商品图标
        TextView goodsName = (TextView) view.findViewById(R.id.tv_goods_name_order_detail); // 商品名称
        TextView goodsPrice = (TextView) view.findViewById(R.id.tv_goods_price_order_detail);  // 商品价格
        LinearLayout goodsItem = (LinearLayout) view.findViewById(R.id.layout_goods_item);

        // The goods block inside each slot is hidden, so only the icon, name and price set here
        // show.
        goodsItem.setVisibility(View.GONE);
        goodsName.setText(bean.getShortName());
        // PriceUtils writes the price with its unit into the price view.
        PriceUtils.setPriceTextWithUnit(activity, goodsPrice, bean.getPrice(), true, 7);

        // An empty or null image URL falls back to the placeholder drawable instead of loading.
        if (!StringUtils.isNullOrEmpty(bean.getImageUrl())) {
            ImageLoader.loadWithPlaceholder(activity, goodsIcon, bean.getImageUrl(), 0, 0);
        } else {
            goodsIcon.setImageResource(R.drawable.placeholderid);
        }
    }

    private class RecommendItemClickListener implements View.OnClickListener {

        private RecommendBean recommend;
        private View itemView;

        /**
         * Holds the product shown in one slot; the click reads the slot from the tapped view, not
         * from the stored view.
         */
        private RecommendItemClickListener(View convertView, RecommendBean bean) {
            this.itemView = convertView;
            this.recommend = bean;
        }

        @Override
        public void onClick(View v) {
            // The sku id is turned into a string before launching its detail page.
            ProductDetailActivity.launch(activity, "" + recommend.getSkuId());
            //itemview点击监听
            int index = 0;
            // Slot ids map to 1, 2 or 3, and any other view stays 0. The tracked suffix is index +
            // pageIndex × 3, so slot 2 on page 1 gives 5.
            index = v.getId() == R.id.layout_item1 ? 1 : index;
            index = v.getId() == R.id.layout_item2 ? 2 : index;
            index = v.getId() == R.id.layout_item3 ? 3 : index;
            MaTracker.trackEventWithFloor("TOPLIFE_2017051716|30_" + (index + pageIndex * 3), "",
                    "" + recommend.getSkuId(), new HashMap<String, String>(), "", "", "");
        }
    }
}
