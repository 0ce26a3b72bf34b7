/*
 * Fills one cart recommendation page with up to four FootMarkBean products in a two-by-two grid,
 * or shows a text message when the list is null or empty. The three-argument constructor supplies
 * the activity used to open product details, the type that selects the tracking event and the
 * products. The no-argument constructor leaves all three unset. Each visible tile gets a
 * SuggestClickListener that opens ProductDetailActivity for its sku and logs an event whose suffix
 * is the tile's 1-based position.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.ProductDetailActivity;
import com.jd.toplife.activity.ShoppingCartActivity;
import com.jd.toplife.bean.FootMarkBean;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.PriceUtils;

import java.util.HashMap;
import java.util.List;

public class SuggestFragment extends Fragment {
    private View rootView;
    ShoppingCartActivity activity;
    /**
     * 0 and 1 choose between the two tracking event ids in SuggestClickListener. Any other value
     * opens the detail page without tracking.
     */
    int type;
    List<FootMarkBean> footMarks;
    public SuggestFragment(){
        super();
    }
    @SuppressLint("ValidFragment")
    public SuggestFragment(ShoppingCartActivity activity,int type,List<FootMarkBean> footMarks){
        super();
        this.activity=activity;
        this.type=type;
        this.footMarks=footMarks;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cart_suggest_viewpager_item,container,false);
        bindSuggestions(footMarks,rootView);
        return rootView;
    }

    /**
     * 绑定商品推荐数据
     */
    private void bindSuggestions(final List<FootMarkBean> list, final View contentView) {
        View topLeftLayout = contentView.findViewById(R.id.topleft_layout);
        View topRightLayout = contentView.findViewById(R.id.topright_layout);
        View bottomLeftLayout = contentView.findViewById(R.id.bootomleft_layout);
        View bottomRightLayout = contentView.findViewById(R.id.bootomright_layout);
        // Defaults only, since the branch below sets both views' visibility again.
        contentView.findViewById(R.id.no_productsets).setVisibility(View.GONE);
        contentView.findViewById(R.id.productsets).setVisibility(View.VISIBLE);
        LinearLayout productSets = (LinearLayout) contentView.findViewById(R.id.productsets);

        TextView no_productsets = (TextView) contentView.findViewById(R.id.no_productsets);
        if (list == null || list.size() == 0) {
            productSets.setVisibility(View.GONE);
            no_productsets.setVisibility(View.VISIBLE);
            if (type == 0) {
                no_productsets.setText("暂无数据");
            } else {
                no_productsets.setText("暂无数据");
            }
        } else {
            productSets.setVisibility(View.VISIBLE);
            no_productsets.setVisibility(View.GONE);
            // Tiles fill top-left, top-right, bottom-left, bottom-right. Size 1 shows one tile, 2
            // the top row and 3 adds bottom-left. The default case covers four or more, so a list
            // of six shows only the first four.
            switch (list.size()) {
                case 1:
                    topLeftLayout.setVisibility(View.VISIBLE);
                    topRightLayout.setVisibility(View.GONE);
                    bottomLeftLayout.setVisibility(View.GONE);
                    bottomRightLayout.setVisibility(View.GONE);

                    bindProduct(list.get(0), topLeftLayout);
                    topLeftLayout.setOnClickListener(new SuggestClickListener(topLeftLayout,list.get(0),0));
                    break;
                case 2:
                    topLeftLayout.setVisibility(View.VISIBLE);
                    topRightLayout.setVisibility(View.VISIBLE);
                    bottomLeftLayout.setVisibility(View.GONE);
                    bottomRightLayout.setVisibility(View.GONE);

                    bindProduct(list.get(0), topLeftLayout);
                    bindProduct(list.get(1), topRightLayout);
                    topLeftLayout.setOnClickListener(new SuggestClickListener(topLeftLayout,list.get(0),0));
                    topRightLayout.setOnClickListener(new SuggestClickListener(topLeftLayout,list.get(1),1));
                    break;
                case 3:
                    topLeftLayout.setVisibility(View.VISIBLE);
                    topRightLayout.setVisibility(View.VISIBLE);
                    bottomLeftLayout.setVisibility(View.VISIBLE);
                    bottomRightLayout.setVisibility(View.GONE);

                    bindProduct(list.get(0), topLeftLayout);
                    bindProduct(list.get(1), topRightLayout);
                    bindProduct(list.get(2), bottomLeftLayout);
                    topLeftLayout.setOnClickListener(new SuggestClickListener(topLeftLayout,list.get(0),0));
                    topRightLayout.setOnClickListener(new SuggestClickListener(topLeftLayout,list.get(1),1));
                    bottomLeftLayout.setOnClickListener(new SuggestClickListener(topLeftLayout,list.get(2),2));
                    break;
                default://超过四个时按四个处理
                    topLeftLayout.setVisibility(View.VISIBLE);
                    topRightLayout.setVisibility(View.VISIBLE);
                    bottomLeftLayout.setVisibility(View.VISIBLE);
                    bottomRightLayout.setVisibility(View.VISIBLE);

                    bindProduct(list.get(0), topLeftLayout);
                    bindProduct(list.get(1), topRightLayout);
                    bindProduct(list.get(2), bottomLeftLayout);
                    bindProduct(list.get(3), bottomRightLayout);
                    topLeftLayout.setOnClickListener(new SuggestClickListener(topLeftLayout,list.get(0),0));
                    topRightLayout.setOnClickListener(new SuggestClickListener(topLeftLayout,list.get(1),1));
                    bottomLeftLayout.setOnClickListener(new SuggestClickListener(topLeftLayout,list.get(2),2));
                    bottomRightLayout.setOnClickListener(new SuggestClickListener(topLeftLayout,list.get(3),3));
                    break;
            }

        }



    }

    /**
     * 商品推荐点
     */
    private class SuggestClickListener implements View.OnClickListener{
        private View itemView;
        private FootMarkBean footMark;
        private int position=0;
        private SuggestClickListener(View itemView,FootMarkBean footMark,int position){
            this.itemView=itemView;
            this.footMark=footMark;
            this.position=position;
        }
        @Override
        public void onClick(View view) {
            // skuId is turned into a String by concatenation with "".
            ProductDetailActivity.launch(activity, footMark.getSkuId()+"");
            if(type==0){
                // The suffix is position plus one, so the top-right tile, at position 1, logs an
                // id ending in _2.
                MaTracker.trackEventWithFloor("TOPLIFE_201802023|56_"+(position+1),"", footMark.getSkuId(), new HashMap<String, String>(),"","","");
            }else if(type==1) {
                MaTracker.trackEventWithFloor("TOPLIFE_201802023|57_"+(position+1),"", footMark.getSkuId(), new HashMap<String, String>(),"","","");
            }
        }
    }

    /***
     * 绑定商品数据
     *
     * @param contentView
     */
    private void bindProduct(FootMarkBean product, View contentView) {
        ImageView productImageIV = (ImageView) contentView.findViewById(R.id.product_image_iv);
        ImageView newTagIV = (ImageView) contentView.findViewById(R.id.product_new_tag_iv);
        TextView brandNameTV = (TextView) contentView.findViewById(R.id.product_brand_name_tv);
        TextView nameTV = (TextView) contentView.findViewById(R.id.product_name_tv);
        TextView priceTV = (TextView) contentView.findViewById(R.id.product_price_tv);
        RelativeLayout nostockLayout = (RelativeLayout) contentView.findViewById(R.id.nostock_layout);
        TextView statusTV = (TextView) contentView.findViewById(R.id.product_stock_status_tv);

        //显示图片
        ImageLoader.loadUrl(getContext(),productImageIV, product.getImageUrl());
        brandNameTV.setText(product.getBrandName());
        nameTV.setText(product.getShortName());

        // The price is written through PriceUtils. The stock label always shows, and the no-stock
        // overlay appears only when isInStock is false.
        PriceUtils.setPriceIntegerPart(priceTV, product.getPrice());
        statusTV.setText(product.getStockStateName());
        if (!product.isInStock()) {
            nostockLayout.setVisibility(View.VISIBLE);
        } else {
            nostockLayout.setVisibility(View.GONE);
        }
        // The view is measured so that the sizing below can run. Height is set to the max width
        // times 1.258, truncated: a max width of 200 px gives 251 px. Nothing changes when the max
        // width is not positive. The new RelativeLayout params replace the image's existing ones,
        // including any rules from XML.
        productImageIV.measure(0, 0);
        //按宽高比 1:1.258 调整图片尺寸
        int imgWidth = productImageIV.getMaxWidth();
        if (imgWidth > 0) {
            RelativeLayout.LayoutParams productImageIVLayoutParams = new RelativeLayout.LayoutParams(imgWidth, (int) (imgWidth * 1.258));
            productImageIV.setLayoutParams(productImageIVLayoutParams);
        }
    }

}
