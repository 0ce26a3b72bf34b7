/*
 * Lists recommended products in a RecyclerView, one recommend_product_item row per bean. setItems
 * swaps in a new list and refreshes every row. onCreateViewHolder builds a FloorViewHolder.
 * onBindViewHolder fills brand, name, image and price from the bean at that position; if a
 * listener is set, it also attaches a click handler that reports the position and bean. A listener
 * takes effect only on rows bound after setListener is called.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.bean.RecommendBean;
import com.jd.toplife.utils.PriceUtils;
import com.jd.toplife.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderSuccessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ItemClickListener listener;
    /**
     * Starts empty, so the item count is 0 until setItems is called.
     */
    private List<RecommendBean> items = new ArrayList<>();
    public Context context;

    public OrderSuccessAdapter(Context context) {
        this.context = context;
    }


    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference and rebinds all rows. A null list gives an item count of
     * 0.
     */
    public void setItems(List<RecommendBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder = createItemViewHolder(parent, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final RecommendBean bean = items.get(position);
        bindViewHolder(holder, position, bean);
        // With no listener, no click handler is set, so a recycled holder keeps any handler an
        // earlier bind gave it.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position and bean are captured at bind time and are reported as they were
                    // then.
                    listener.onItemClick(position, bean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Inflated against the parent for its layout params but not attached, because the RecyclerView
     * adds the row itself.
     */
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recommend_product_item, parent, false);
        FloorViewHolder floorViewHolder = new FloorViewHolder(view);

        return floorViewHolder;
    }

    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, RecommendBean model) {

        // Holders of any other type are left unchanged.
        if (viewHolder instanceof FloorViewHolder) {
            final FloorViewHolder floorViewHolder = (FloorViewHolder) viewHolder;

            String brandName = model.getBrandName();
            // Empty names clear the previous text in a recycled holder.
            if (!TextUtils.isEmpty(brandName)) {
                floorViewHolder.brandName.setText(brandName);
            } else {
                floorViewHolder.brandName.setText("");
            }
            if(!StringUtils.isNullOrEmpty(model.getShortName())){
                floorViewHolder.productName.setText(model.getShortName());
            } else {
                floorViewHolder.productName.setText("");
            }
            String iconUrl = model.getImageUrl();
            // placeholderid is passed as the last argument of loadWithPlaceholder.
            ImageLoader.loadWithPlaceholder(context, floorViewHolder.icon, iconUrl, 0,
                    R.drawable.placeholderid);
            String price = model.getPrice();
            // The price string is passed to setPriceIntegerPart unchanged.
            PriceUtils.setPriceIntegerPart(floorViewHolder.productPrice, price);
        }
    }



    /**
     * Generic callback; the adapter holds it as a raw type and passes a RecommendBean as the item.
     */
    public interface ItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    /**
     * Looks up the row's views once per holder so binding does no findViewById calls.
     */
    public class FloorViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        ImageView icon;
        ImageView newTag;
        TextView brandName;
        TextView productName;
        TextView productPrice;

        public FloorViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = (ImageView) rootView.findViewById(R.id.imageIcon);
            newTag = (ImageView) rootView.findViewById(R.id.list_new_tag);
            brandName = (TextView) rootView.findViewById(R.id.brand_name);
            productName = (TextView) rootView.findViewById(R.id.product_name);
            productPrice = (TextView) rootView.findViewById(R.id.product_price);
        }

    }
}
