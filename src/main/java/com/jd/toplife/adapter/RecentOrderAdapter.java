/*
 * Shows one image row for each recent-order SKU. The adapter itself is the click listener for
 * every row. createItemViewHolder registers it, bindViewHolder stores the SKU id as the row's tag,
 * and onClick reads the tag back and passes the view and id to the ClickListener.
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

public class RecentOrderAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<OrderInfo.SkuInfo> skus;
    private LayoutInflater inflater;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((ViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public interface ClickListener{
        void onItemClick(View view, long skuId);
    }

    public RecentOrderAdapter(Context context, List<OrderInfo.SkuInfo> skus){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.skus = skus;
    }

    /**
     * Stays null until setListener is called; clicks are ignored until then.
     */
    private ClickListener listener = null;

    public void setListener(ClickListener listener){
        this.listener = listener;
    }


    @Override
    public void onClick(View view) {
        if(listener != null){
            // The tag written by bindViewHolder is cast to Long and unboxed to the long the
            // callback takes.
            listener.onItemClick(view, (Long)view.getTag());
        }
    }

    @Override
    public int getItemCount() {
        return skus == null ? 0 : skus.size();
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_mine_recent_order, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The icon is assigned here rather than in the ViewHolder constructor.
        viewHolder.icon = (ImageView) view.findViewById(R.id.iv_recent_order_icon);
        // All rows share this one listener; a row is identified only by its tag.
        view.setOnClickListener(this);
        return viewHolder;
    }

    public void bindViewHolder(final ViewHolder holder, final int position) {
        ImageLoader.loadWithPlaceholder(context, holder.icon, skus.get(position).getImageUrl(), 0, 0);
        // The tag is rewritten on each bind, so a recycled row reports its current SKU.
        holder.itemView.setTag(skus.get(position).getSkuId());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public ViewHolder(View view){
            super(view);
        }
    }

}
