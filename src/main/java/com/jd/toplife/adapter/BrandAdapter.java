/*
 * Shows brand images as square cells, one per entry in brands, and loads each cell's picture from
 * that brand's image URL. Holders are built with the adapter's inflater and click listener.
 * Binding only swaps the image. A tap on either the cell or its image is forwarded with the
 * holder's current adapter position.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.app.TLApp;
import com.jd.common.cache.LogUtil2;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.bean.BrandMStoneBean;

import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter{

    private Context context;
    private LayoutInflater inflater;
    private BrandClickListener listener;
    /**
     * Backing list read by position. Its size is the item count, so it must be non-null before the
     * list is laid out.
     */
    List<BrandMStoneBean.Brand> brands;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.brand_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new BrandViewHolder(itemView, listener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BrandViewHolder brandHolder = (BrandViewHolder) holder;
        BrandMStoneBean.Brand itemData = brands.get(position);
        ImageLoader.loadUrl(context, brandHolder.brandImage, itemData.getImgUrl());
    }

    /**
     * Ids mirror positions, so an item's id changes whenever entries above it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemCount() {
        return brands.size();
    }

    private class BrandViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView brandImage;
        private BrandClickListener clickListener;

        /**
         * The listener is captured once here, so each holder keeps the one it was created with.
         */
        BrandViewHolder(View itemView, BrandClickListener clickListener) {
            super(itemView);

            this.clickListener = clickListener;
            brandImage = (ImageView)itemView.findViewById(R.id.brand);
            // Width and height both become a third of TLApp.r by integer division, e.g. 1000 gives
            // 333, so every cell is square.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width=TLApp.r/3;
            params.height=TLApp.r/3;
            itemView.setLayoutParams(params);

            itemView.setOnClickListener(this);
            brandImage.setOnClickListener(this);
        }

        /**
         * getAdapterPosition reports where the item sits now, not where it was first bound. With
         * no listener the tap is ignored and nothing is logged.
         */
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onBrandClick(v, getAdapterPosition());
                LogUtil2.log("lsp", "onClick " + getAdapterPosition());
            }
        }
    }

    public interface BrandClickListener {
        public void onBrandClick(View v, int position);
    }
}
