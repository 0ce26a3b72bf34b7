/*
 * Lists the SKUs of one shipment: each row shows a product image and an "x" quantity label, and a
 * sold-out label can replace the quantity. bindItem first checks the SKU's stock state and
 * otherwise falls back to updateStockVisibility. That method is public and static, so other
 * screens can apply the same rn-versus-num rule to their own views.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.bean.OrderBean;
import com.jd.toplife.utils.StringUtils;

import java.util.List;

public class DeliveryGoodsAdapter extends RecyclerView.Adapter {

    private List<OrderBean.ShipmentInfos.Sku> skus;
    private Context context;
    private LayoutInflater inflater;

    public DeliveryGoodsAdapter(Context context, List<OrderBean.ShipmentInfos.Sku> skus) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.skus = skus;
    }

    /**
     * The view fields are filled by createItemHolder, not by this constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView image;
        TextView numText;
        TextView soldOutText;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.item_delivery_goods, parent, false);
        ViewHolder holder = new ViewHolder(rootView);

        holder.rootView = rootView;
        holder.numText = (TextView) rootView.findViewById(R.id.product_item_num_1_tv);
        holder.soldOutText = (TextView) rootView.findViewById(R.id.soldout_image_1);
        holder.image = (ImageView) rootView.findViewById(R.id.image1);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public void bindItem(ViewHolder holder, int position) {
        // the first item has no left padding, the others are indented
        int padding = position == 0 ? 0 : com.boredream.bdcodehelper.utils.DisplayUtils.dp2px(context, 20);
        holder.rootView.setPadding(padding, 0, 0, 0);

        // The skus list is used as given; getItemCount treats null as empty, so bind is never
        // reached then.
        OrderBean.ShipmentInfos.Sku sku = skus.get(position);

        holder.numText.setText("x" + sku.getNum());
        ImageLoader.loadBitmap(context, holder.image, StringUtils.toHttpUrl(sku.getImageAllUrl()));

        // The stock state string must parse as an integer, or parseInt throws
        // NumberFormatException. A value of 34 or 0 shows the sold-out label and hides the
        // quantity; any other value, or null, uses the rn and num rule.
        if (sku.getStockState() != null) {
            Integer stockstate = Integer.parseInt(sku.getStockState());
            if (stockstate == 34 || stockstate == 0) {
                holder.soldOutText.setVisibility(View.VISIBLE);
                holder.numText.setVisibility(View.GONE);
            } else {
                DeliveryGoodsAdapter.updateStockVisibility(sku, holder.soldOutText, holder.numText);
            }
        } else {
            DeliveryGoodsAdapter.updateStockVisibility(sku, holder.soldOutText, holder.numText);
        }
    }

    /**
     * Shows the sold-out view only when rn is positive and smaller than num. For example, rn "2"
     * and num "5" show sold out, while rn "0" or "5" show the count. A null or empty rn or num
     * shows the count. numView may be null, but soldOutView may not.
     */
    public static void updateStockVisibility(OrderBean.ShipmentInfos.Sku sku,
                                             View soldOutView,
                                             TextView numView) {
        String rn = sku.getRn();
        String num = sku.getNum();
        if (rn == null || rn.equals("") || num == null || num.equals("")) {
            if (numView != null) numView.setVisibility(View.VISIBLE);
            soldOutView.setVisibility(View.GONE);
        } else {
            // Both strings must be numeric here, or Integer.valueOf throws NumberFormatException.
            int rnInt = Integer.valueOf(rn);
            int numInt = Integer.valueOf(num);
            if (rnInt > 0 && rnInt < numInt) {
                if (numView != null) {
                    numView.setVisibility(View.GONE);
                }
                soldOutView.setVisibility(View.VISIBLE);
            } else {
                if (numView != null) numView.setVisibility(View.VISIBLE);
                soldOutView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return skus == null ? 0 : skus.size();
    }

}
