/*
 * Lists the goods shared in a live session, one item_live_share_goods row per SKU, showing brand,
 * title, price, image and a badge for new items. getView caches a row's views in a
 * ShareGoodsHolder kept in the view's tag and rebinds them from the SKU at that position on every
 * call.
 */
package com.jd.toplife.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.VideoLiveActivity;
import com.jd.toplife.bean.SkuList;

import java.util.List;

public class LiveShareGoodsAdapter extends BaseAdapter {
    private VideoLiveActivity activity;

    private LayoutInflater inflater;
    private List<SkuList> skus;

    public LiveShareGoodsAdapter(VideoLiveActivity activity, List<SkuList> skus) {
        this.activity = activity;
        this.skus = skus;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getViewTypeCount() {
        // With a single view type, any recycled row can be rebound to any SKU.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return skus == null ? 0 : skus.size();
    }

    @Override
    public Object getItem(int position) {
        return skus == null ? null : skus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ShareGoodsHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_live_share_goods, null);
            holder = new ShareGoodsHolder();
            holder.priceText = (TextView) view.findViewById(R.id.live_price);
            holder.mainImage = (ImageView) view.findViewById(R.id.main_img);
            holder.titleText = (TextView) view.findViewById(R.id.live_title);
            holder.titleDownText = (TextView) view.findViewById(R.id.live_title_down);
            holder.typeIcon = (ImageView) view.findViewById(R.id.type_img);

            view.setTag(holder);
        } else {
            holder = (ShareGoodsHolder) view.getTag();
        }
        // A brand name that is exactly the empty string is replaced by a fixed fallback text; any
        // other value, null included, is passed to setText as it is.
        if (!"".equals(skus.get(position).getBrandName())) {
            holder.titleText.setText(skus.get(position).getBrandName());
        } else {
            holder.titleText.setText("数据异常");
        }

        // GONE rather than INVISIBLE takes the badge out of the layout for items that are not new.
        if (skus.get(position).isNew()) {
            holder.typeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.typeIcon.setVisibility(View.GONE);
        }
        holder.titleDownText.setText(skus.get(position).getTitle());
        // A price containing '-1' shows a fixed no-quote text instead; any other price gets a '￥'
        // in front, so '199.00' becomes '￥199.00'.
        if (skus.get(position).getPrice().contains("-1")) {
            holder.priceText.setText("￥暂无报价");
        } else {
            holder.priceText.setText("￥" + skus.get(position).getPrice());
        }
        ImageLoader.loadWithPlaceholder(activity, holder.mainImage, skus.get(position).getImg(), 0, 0);

        return view;
    }

    /**
     * Views of one row, found once on inflation and read back from the tag when the row is
     * recycled.
     */
    public class ShareGoodsHolder {
        TextView priceText;
        ImageView mainImage;
        TextView titleText;
        TextView titleDownText;
        ImageView typeIcon;
    }
}
