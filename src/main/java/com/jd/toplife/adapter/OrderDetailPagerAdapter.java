/*
 * Shows recommended products three to a page in a ViewPager. The constructor sizes itemViews to
 * one slot per group of three beans. instantiateItem inflates a page the first time its slot is
 * empty, binds beans position*3 to position*3+2 through bindPage, caches the view and adds it to
 * the container; on later calls it reuses the cached view and adds it only if it is detached.
 * destroyItem removes the view from the container but leaves it in the cache. getItemPosition
 * always answers POSITION_NONE, so a data change makes the ViewPager re-instantiate every page,
 * and those pages are served from the cache.
 */
package com.jd.toplife.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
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
import com.jd.toplife.utils.PriceUtils;
import com.jd.toplife.utils.StringUtils;

import java.util.List;

public class OrderDetailPagerAdapter extends PagerAdapter {
    /**
     * Read both while binding and later inside the click listeners, so each click looks up its
     * bean in the list as it stands at click time.
     */
    private List<RecommendBean>recommendBeans;
    /**
     * One cached page view per group of three beans; a slot stays null until its page is first
     * instantiated.
     */
    private View[] itemViews;
    private BaseActivity activity;

    public OrderDetailPagerAdapter(BaseActivity activity, List<RecommendBean> recommendBeans) {
        this.activity = activity;
        this.recommendBeans = recommendBeans;
        // Integer ceiling of size/3: 7 beans give (7+2)/3 = 3 pages, 6 give 2, 0 give 0. The
        // length is fixed here, so later changes to the list do not change the page count.
        itemViews = new View[(recommendBeans.size() + 2) / 3];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        Log.e("viewArray","arg0 == arg1"+(view == object));
        // The object returned by instantiateItem is the page view itself, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public int getCount() {
        // The count comes from the cache array, not from the live list size.
        return itemViews == null ? 0 : itemViews.length;
    }

    @Override
    synchronized public Object instantiateItem(ViewGroup container, final int position) {
        View mine = itemViews[position];
        Log.e("viewArray===instantiat", "bbb");
        if (mine == null) {
            try {
                // Inflated with no parent; the view is attached by the addView call below.
                mine=LayoutInflater.from(activity).inflate(R.layout.item_hot_sale, null);
                if(recommendBeans != null && recommendBeans.size()>0){
                    // Page index times three gives the first bean index: page 2 binds beans 6, 7
                    // and 8. With an empty list the page is added unbound.
                    bindPage(position * 3, mine);
                }

                itemViews[position] =  mine;
                // Added when the slot was empty. A cached view is re-added in the else branch
                // when destroyItem removed it.
                container.addView(mine);
                Log.e("container.get()",container.getChildAt(position).findViewById(R.id.layout_item1).getVisibility()+"");
                Log.e("container.get()2",container.getChildAt(position).findViewById(R.id.layout_item2).getVisibility()+"");
            } catch (Exception e) {
            }
        } else {
            Log.e("viewArray==l11111111", "bbb");
            // A view that still has a parent cannot be added again (Android throws
            // IllegalStateException), so a cached page is re-added only after destroyItem has
            // detached it.
            if (mine.getParent() == null) {
                container.addView(mine);
            }
        }
        return mine;
    }

    /**
     * Only detaches the page; itemViews keeps it, so the next instantiateItem reuses the bound
     * view without binding it again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object)   {
        // Every page is reported as gone after notifyDataSetChanged, so all pages are destroyed
        // and re-instantiated. Because the cache is not cleared, they come back with their earlier
        // bindings.
        return POSITION_NONE;
    }



    /**
     * Fills up to three item slots from the beans at position, position+1 and position+2. The
     * first slot is always bound, and the page count keeps position below the list size. Slots
     * with no bean are set INVISIBLE, so their space stays reserved in the layout.
     */
    private void bindPage(final int position,View view){
        if(recommendBeans!=null) {
            Log.e("loadProductPicture",recommendBeans.get(position).getShortName()+position);
            View layout1=view.findViewById(R.id.layout_item1);
            ImageView iv_goods_icon=layout1.findViewById(R.id.iv_goods_icon);
            TextView tv_goods_name=layout1.findViewById(R.id.tv_goods_name_order_detail);
            TextView tv_goods_price=layout1.findViewById(R.id.tv_goods_price_order_detail);
            tv_goods_name.setText(recommendBeans.get(position).getShortName());
            PriceUtils.setPriceTextWithUnit(activity, tv_goods_price, recommendBeans.get(position).getPrice(), true, 7);
            if(!StringUtils.isNullOrEmpty(recommendBeans.get(position).getImageUrl())){
                ImageLoader.loadWithPlaceholder(activity, iv_goods_icon, recommendBeans.get(position).getImageUrl(), 0, 0);
            }else {
                iv_goods_icon.setImageResource(R.drawable.placeholderid);
            }
            // The click handler launches the product detail screen with the SKU id converted to a
            // string; position is final, so each handler keeps the index it was bound with.
            layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductDetailActivity.launch(activity, recommendBeans.get(position).getSkuId() + "");
                }
            });
            // position is the index of the page's first bean; the second and third slots read
            // position+1 and position+2.
            if(position+1<recommendBeans.size()) {
                View layout2 = view.findViewById(R.id.layout_item2);
                ImageView iv_goods_icon2 = layout2.findViewById(R.id.iv_goods_icon);
                LinearLayout layout_goods_item2 = layout2.findViewById(R.id.layout_goods_item);
                TextView tv_goods_name2 = layout2.findViewById(R.id.tv_goods_name_order_detail);
                TextView tv_goods_price2 = layout2.findViewById(R.id.tv_goods_price_order_detail);
                if(!StringUtils.isNullOrEmpty(recommendBeans.get(position + 1).getImageUrl())) {
                    ImageLoader.loadWithPlaceholder(activity, iv_goods_icon2, recommendBeans.get(position + 1).getImageUrl(), 0, 0);
                }else {
                    iv_goods_icon2.setImageResource(R.drawable.placeholderid);
                }
                tv_goods_name2.setText(recommendBeans.get(position + 1).getShortName());
                PriceUtils.setPriceTextWithUnit(activity, tv_goods_price2, recommendBeans.get(position + 1).getPrice(), true, 7);
                layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductDetailActivity.launch(activity, recommendBeans.get(position + 1).getSkuId() + "");
                    }
                });
            }else {
                // If the second bean is missing, the third is missing too, so both slots are
                // hidden. Example: 7 beans, page 2 has position 6; 7 < 7 is false, so slots 2 and
                // 3 are hidden.
                view.findViewById(R.id.layout_item2).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.layout_item3).setVisibility(View.INVISIBLE);
            }
            // Example: 8 beans, page 2 has position 6; 7 < 8 shows slot 2, and 8 < 8 is false, so
            // slot 3 is hidden.
            if(position+2<recommendBeans.size()) {
                View layout3 = view.findViewById(R.id.layout_item3);
                ImageView iv_goods_icon3 = layout3.findViewById(R.id.iv_goods_icon);
                LinearLayout layout_goods_item3 = layout3.findViewById(R.id.layout_goods_item);

                TextView tv_goods_name3 = layout3.findViewById(R.id.tv_goods_name_order_detail);
                TextView tv_goods_price3 = layout3.findViewById(R.id.tv_goods_price_order_detail);
                TextView iv_goods_market_price3 = layout3.findViewById(R.id.tv_goods_market_price);
                tv_goods_name3.setText(recommendBeans.get(position + 2).getShortName());
                PriceUtils.setPriceTextWithUnit(activity, tv_goods_price3, recommendBeans.get(position + 2).getPrice(), true, 7);
                if(!StringUtils.isNullOrEmpty(recommendBeans.get(position + 2).getImageUrl())) {
                    ImageLoader.loadWithPlaceholder(activity, iv_goods_icon3, recommendBeans.get(position + 2).getImageUrl(), 0, 0);
                }else {
                    iv_goods_icon3.setImageResource(R.drawable.placeholderid);
                }
                layout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductDetailActivity.launch(activity, recommendBeans.get(position + 2).getSkuId() + "");
                    }
                });
            }else {
                view.findViewById(R.id.layout_item3).setVisibility(View.INVISIBLE);
            }
        }
    }

}
