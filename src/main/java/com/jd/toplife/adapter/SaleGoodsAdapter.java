/*
 * Supplies image rows for a gallery of OrderInfo.SkuInfo entries, each row showing only the
 * entry's image loaded through ImageLoader. getView wraps the requested position around the list
 * size, so positions past getCount keep cycling through the same images.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.bean.OrderInfo;

import java.util.List;

/**
 * Cyclic gallery source; it does not extend BaseAdapter, and its fields are given by its
 * constructor.
 */
public class SaleGoodsAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<OrderInfo.SkuInfo> skus;

    public SaleGoodsAdapter(Context context, List<OrderInfo.SkuInfo> skus) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.skus = skus;
    }

    /**
     * Reports the real number of SKUs; getView does not limit positions to this count.
     */
    public int getCount() {
        return skus.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryHolder holder = null;
        if (convertView == null) {
            holder = new GalleryHolder();
            // Inflating against the parent without attaching lets the parent's layout params apply
            // to the row.
            convertView = inflater.inflate(R.layout.item_mine_gallary_sale_goods, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_mine_buy_goods_icon);
            convertView.setTag(holder);

        } else {
            holder = (GalleryHolder) convertView.getTag();
        }
        // Positions wrap around the list: with 3 SKUs, position 7 shows the SKU at 7 % 3 = 1. The
        // list must not be empty when getView runs, since % 0 throws ArithmeticException.
        int pos = position % skus.size();
        ImageLoader.loadUrl(context, holder.image, skus.get(pos).getImagePath());
        return convertView;
    }

    private class GalleryHolder {
        ImageView image;
    }
}
