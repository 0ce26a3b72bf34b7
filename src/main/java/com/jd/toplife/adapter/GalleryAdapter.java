/*
 * Shows SKU images in a RecyclerView and reports taps along with the SKU id. The adapter itself is
 * the click listener for every row: bindItem stores the SKU id as a Long tag on the row, and
 * onClick reads the tag back and passes it to the ItemClickListener, if one has been set.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.bean.OrderInfo;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private List<OrderInfo.SkuInfo> skuList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stays null until setItemClickListener is called; taps made before then are ignored.
     */
    private ItemClickListener listener = null;

    public GalleryAdapter(Context context, List<OrderInfo.SkuInfo> skuList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.skuList = skuList;
    }

    public void setItemClickListener(ItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener!=null){
            // The cast expects the Long tag that bindItem sets; a row that was never bound has a
            // null tag, which fails when unboxed to long.
            listener.onItemClick(v,(Long)v.getTag());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.item_mine_gallary_sale_goods, parent, false);
        ViewHolder holder = new ViewHolder(rootView);

        holder.imageView = (ImageView) rootView.findViewById(R.id.iv_mine_buy_goods_icon);
        // One shared listener for all rows; which row was tapped is read from the view's tag, not
        // from the holder.
        rootView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public void bindItem(ViewHolder holder, int position) {
        ImageLoader.loadWithPlaceholder(context, holder.imageView, skuList.get(position).getImageUrl(), 0, 0);
        // Stored as a Long so that the cast in onClick matches; a recycled row's tag is
        // overwritten on each bind.
        holder.itemView.setTag(Long.valueOf(skuList.get(position).getSkuId()));
    }

    @Override
    public int getItemCount() {
        return skuList == null ? 0 : skuList.size();
    }

    /**
     * Receives the tapped row view and the SKU id read from its tag.
     */
    public interface ItemClickListener {
        void onItemClick(View v,long data);
    }
}
