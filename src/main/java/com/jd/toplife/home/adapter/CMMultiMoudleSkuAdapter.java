/*
 * Backs a horizontal row of product cells followed by one trailing see-more cell. It keeps at most
 * 15 products and reports one more item than it holds, so the last position always gets the
 * see-more type. Product cells open the product detail page for their item, and the see-more cell
 * follows the jump given to the constructor. Both cell types are sized to the same width and
 * height scaled from the screen width.
 */
package com.jd.toplife.home.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.Jump;
import com.jd.toplife.bean.SkuInfo;
import com.jd.toplife.home.scale.ScreenScaleKt;
import com.jd.toplife.home.protocol.BabelLinkUtil;
import com.jd.toplife.utils.PriceUtils;

import java.util.List;

public class CMMultiMoudleSkuAdapter extends RecyclerView.Adapter{
    private List<SkuInfo> skuInfoList;
    private Context context;

    private int SEE_MORE = 1;
    private int NORMAL = 2;

    private Jump jump;
    private String encodedActivityId;

    /**
     * skuInfoList must not be null here, since size() is called on it directly.
     */
    public CMMultiMoudleSkuAdapter(Context context, List<SkuInfo> skuInfoList, Jump jump, String encodedActivityId) {
        this.context = context;
        //最多只取前15个,并给出一个查看更多的按钮
        if (skuInfoList.size()>15){
            // Example: 20 products keep positions 0 to 14, so getItemCount is 16 and position 15
            // is the see-more cell; with 3 products the count is 4 and position 3 is see-more.
            // subList keeps a view of the caller's list instead of a copy.
            this.skuInfoList=skuInfoList.subList(0,15);
        }else {
            this.skuInfoList=skuInfoList;
        }
        this.jump=jump;
        this.encodedActivityId = encodedActivityId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mViewHolder = null;
        // The view type from getItemViewType decides the layout; both cells are 315 by 555 design
        // units scaled to the screen width, so the row stays even.
        if (viewType == NORMAL){
            View view = LayoutInflater.from(context).inflate(R.layout.babel_multifloor_sku_item, parent, false);
            view.getLayoutParams().width= ScreenScaleKt.scaleByScreenWidth(context,315);
            view.getLayoutParams().height= ScreenScaleKt.scaleByScreenWidth(context,555);
            mViewHolder = new ViewHolder(view);
        }else if (viewType == SEE_MORE){
            View view = LayoutInflater.from(context).inflate(R.layout.multi_floor_skumore, parent, false);
            view.getLayoutParams().width= ScreenScaleKt.scaleByScreenWidth(context,315);
            view.getLayoutParams().height= ScreenScaleKt.scaleByScreenWidth(context,555);
            mViewHolder = new MoreViewHolder(view);
        }
        return mViewHolder;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Positions below the list size are products; position equal to the size is the see-more
        // cell, matching getItemViewType.
        if (position < skuInfoList.size()) {
            final SkuInfo skuInfo = skuInfoList.get(position);
            if (holder instanceof ViewHolder) {
                ViewHolder holder1 = (ViewHolder) holder;
                if (skuInfo != null) {
                    ImageLoader.loadUrlDontAnimate(context, holder1.imageView,skuInfo.getImage());

                    // The product image is a 297-unit square scaled to the screen width, inside
                    // the 315-unit cell.
                    holder1.imageView.getLayoutParams().height = ScreenScaleKt.scaleByScreenWidth(context, 297);
                    holder1.imageView.getLayoutParams().width = ScreenScaleKt.scaleByScreenWidth(context, 297);
                    holder1.skuName.setText(skuInfo.getName());
                    PriceUtils.setPriceText(holder1.skuPrice,skuInfo.getPPrice(),true);

                    holder1.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the product detail for this item with its own srv value and
                            // the activity id given to the constructor.
                            BabelLinkUtil.Companion.openProductDetailWithEvent((BaseActivity)context, skuInfo.getSkuId(), skuInfo.getSrv(), "Babel_CombiPd",encodedActivityId);

                        }
                    });
                }
            }
        }else if (position == skuInfoList.size()){
            if (holder instanceof MoreViewHolder){
                ((MoreViewHolder) holder).skuMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // See-more follows the jump of the ad the row belongs to, not a product.
                        BabelLinkUtil.Companion.handleJumpWithSrv((BaseActivity)context, jump, "Babel_CombiPic",encodedActivityId);
                    }
                });
            }
        }


    }

    @Override
    public int getItemViewType(int position) {
        if (position == skuInfoList.size()){
            return SEE_MORE;
        }
        return NORMAL;
    }

    @Override
    public int getItemCount() {

        // The extra one is the see-more cell, which is present even when the list is empty.
        return skuInfoList==null?0:skuInfoList.size()+1;
    }

    class MoreViewHolder extends RecyclerView.ViewHolder {
        private TextView skuMore;
        private ConstraintLayout itemMore;

        public MoreViewHolder(View itemView) {
            super(itemView);
            skuMore=itemView.findViewById(R.id.multi_floor_skumore);
            itemMore=itemView.findViewById(R.id.item_more_layout);

        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView skuName;
        private TextView skuPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_goods_icon);
            skuName = itemView.findViewById(R.id.tv_title);
            skuPrice = itemView.findViewById(R.id.tv_price);

        }
    }
}
