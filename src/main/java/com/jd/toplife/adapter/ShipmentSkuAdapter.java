/*
 * Renders the products of one shipment as order rows. Each row shows a title with an optional tag
 * or gift icon, the price, count and image, a seven-day return notice, a restock or
 * gifts-exhausted overlay, extra spec text, and nested gift rows that open product detail when
 * tapped. The first row also carries the shop header, with the vendor logo taken from the shipment
 * info given to setShipmentInfo. Each getView rebinds a recycled row in a fixed order. The stock
 * overlay is decided before the tag section because the gift branch reads its visibility.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.ProductDetailActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.ActivityCollectModelKT;
import com.jd.toplife.bean.OrderBean;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.view.TagTextView;

import java.util.ArrayList;
import java.util.List;

public class ShipmentSkuAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private OrderBean.ShipmentInfos shipmentInfo;
    /**
     * Public, and replaced by the constructor's list; it must be non-null, since getCount and
     * getView index it directly.
     */
    public ArrayList<OrderBean.ShipmentInfos.Sku> skus = new ArrayList<>();
    private String tagBasePath;
    private String tagSuffix;

    public ShipmentSkuAdapter(ArrayList<OrderBean.ShipmentInfos.Sku> skus, Context context, String tagBasePath, String tagSuffix) {
        this.skus = skus;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.tagBasePath = tagBasePath;
        this.tagSuffix = tagSuffix;
    }

    @Override
    public int getCount() {
        return skus.size();
    }

    public OrderBean.ShipmentInfos.Sku getSku(int position) {
        return skus.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getSku(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the reference without redrawing; every later getView reads it for the header
     * logo.
     */
    public void setShipmentInfo(OrderBean.ShipmentInfos shipmentInfo) {
        this.shipmentInfo = shipmentInfo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OrderBean.ShipmentInfos.Sku sku = skus.get(position);
        ShipmentSkuViewHolder shipmentSkuViewHolder = null;
        if (convertView == null) {
            shipmentSkuViewHolder = new ShipmentSkuViewHolder();
            convertView = inflater.inflate(R.layout.realorderprolistitem, null);
            shipmentSkuViewHolder.titleView = (TagTextView)convertView.findViewById(R.id.pro_title);
            shipmentSkuViewHolder.sevenRejectLayout = (LinearLayout) convertView.findViewById(R.id.seven_reject_ll);
            shipmentSkuViewHolder.serviceGiftLayout = (LinearLayout) convertView.findViewById(R.id.service_gift_layout);
            shipmentSkuViewHolder.priceView = (TextView) convertView.findViewById(R.id.product_price_tv);
            shipmentSkuViewHolder.numView = (TextView) convertView.findViewById(R.id.product_num_tv);
            shipmentSkuViewHolder.shopTop = convertView.findViewById(R.id.shop_top);
            shipmentSkuViewHolder.shopLogo = (ImageView) convertView.findViewById(R.id.iv_shop_logo);
            shipmentSkuViewHolder.logoDivider = convertView.findViewById(R.id.logo_divider);
            shipmentSkuViewHolder.firstVisSpace = convertView.findViewById(R.id.first_vis_space);

            shipmentSkuViewHolder.soldOutView = (TextView) convertView.findViewById(R.id.soldout_image);

            shipmentSkuViewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            shipmentSkuViewHolder.sevenDaysIcon = (ImageView) convertView.findViewById(R.id.image_pro_seven);
            shipmentSkuViewHolder.sevenDaysText = (TextView) convertView.findViewById(R.id.pro_seven_text);
            shipmentSkuViewHolder.regularInfoView = (TextView)convertView.findViewById(R.id.regularInfo);
            shipmentSkuViewHolder.serviceGiftDivider = convertView.findViewById(R.id.service_gift_divider);

            convertView.setTag(shipmentSkuViewHolder);
        } else {
            shipmentSkuViewHolder = (ShipmentSkuViewHolder) convertView.getTag();
        }


        shipmentSkuViewHolder.titleView.setText(sku.getName());
        // Both branches show the layout and differ only in icon and text, so a recycled row always
        // gets the current sku's notice.
        if (sku.getSupport7Reject()) {
            shipmentSkuViewHolder.sevenDaysIcon.setImageResource(R.drawable.ic_days);
            shipmentSkuViewHolder.sevenDaysText.setText("支持7天无理由退货");
            shipmentSkuViewHolder.sevenRejectLayout.setVisibility(View.VISIBLE);
        } else {
            shipmentSkuViewHolder.sevenDaysIcon.setImageResource(R.drawable.ic_no7days);
            shipmentSkuViewHolder.sevenDaysText.setText("不支持7天无理由退货");
            shipmentSkuViewHolder.sevenRejectLayout.setVisibility(View.VISIBLE);
        }
        shipmentSkuViewHolder.priceView.setText(sku.getJdPrice());
        // The count is shown with an x prefix, e.g. "2" becomes "x2"; an empty count leaves the
        // view's text unchanged.
        if (!TextUtils.isEmpty(sku.getNum())) {
            shipmentSkuViewHolder.numView.setText("x" + sku.getNum());
        }
        ImageLoader.loadUrl(context, shipmentSkuViewHolder.image, StringUtils.toHttpUrl(sku.getImageAllUrl()));

        // The default overlay text is set on every bind, so the gift branch's replacement text
        // never carries over to another row.
        shipmentSkuViewHolder.soldOutView.setText("补货中");
        if (sku.getStockState() != null) {
            // parseInt throws NumberFormatException on a non-numeric stock state; states 34 and 0
            // always show the overlay, and any other value defers to the remaining-count check.
            Integer stockState = Integer.parseInt(sku.getStockState());
            if (stockState == 34 || stockState == 0) {
                shipmentSkuViewHolder.soldOutView.setVisibility(View.VISIBLE);
            } else {
                updateRemainVisibility(sku, shipmentSkuViewHolder.soldOutView);
            }
        } else {
            updateRemainVisibility(sku, shipmentSkuViewHolder.soldOutView);
        }


        if (shipmentInfo != null) {
        }

        // A null regular info leaves the previous text; the suit branch below may overwrite it.
        String regularInfo = sku.getRegularInfo();
        if (regularInfo != null) {
            shipmentSkuViewHolder.regularInfoView.setText(regularInfo);
        }

        // Only the first row shows the shop header and spacer, so they appear once at the top of
        // the shipment.
        if (position != 0) {
            shipmentSkuViewHolder.shopTop.setVisibility(View.GONE);
            shipmentSkuViewHolder.firstVisSpace.setVisibility(View.GONE);
        } else {
            shipmentSkuViewHolder.shopTop.setVisibility(View.VISIBLE);
            shipmentSkuViewHolder.firstVisSpace.setVisibility(View.VISIBLE);
            // The logo loads only when setShipmentInfo has been called with a non-null value
            // before this bind.
            if(shipmentInfo != null)ImageLoader.loadUrlDontAnimate(context, shipmentSkuViewHolder.shopLogo, StringUtils.toHttpUrl(shipmentInfo.getVenderLogo()));
        }

        bindGiftSkus(shipmentSkuViewHolder, sku);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Exactly one icon branch runs: suit activities first, then gifts whose isGift is "2",
        // otherwise the prefix icon is hidden.
        if (sku.getActs() != null && sku.getActs().getSuit() != null) {
            String tagPath = tagBasePath + tagSuffix + sku.getActs().getSuit().getTagIcon();
            if (sku.getActs().getSuit().getShowTag()) {
                // Checks base path and suffix because a null there would put the text "null" into
                // the concatenated URL.
                if (!TextUtils.isEmpty(tagBasePath) && !TextUtils.isEmpty(tagSuffix) && !TextUtils.isEmpty(tagPath)) {
                    shipmentSkuViewHolder.titleView.setPreIcon(tagPath);
                }
            } else {
                shipmentSkuViewHolder.titleView.hidePreIcon();
            }
            // Properties are joined without separators, e.g. (Color, Red) and (Size, M) give
            // "Color:RedSize:M"; when none exist, the regular info text set above stays.
            StringBuilder builder = new StringBuilder();
            if (sku.getActs().getSuit().getProps() != null && sku.getActs().getSuit().getProps().size() > 0) {
                for (ActivityCollectModelKT.SuitActModel.Property propertys : sku.getActs().getSuit().getProps()) {
                    builder.append(propertys.getPropName()).append(":").append(propertys.getPropValue());
                }
            }
            if (!TextUtils.isEmpty(builder.toString())) shipmentSkuViewHolder.regularInfoView.setText(builder.toString());
        } else if (sku.getIsGift() != null && sku.getIsGift().equals("2")) {
            // Relies on the overlay visibility decided earlier in this call: a visible overlay is
            // relabeled and gets the gray gift icon, otherwise the gold icon is used.
            if (shipmentSkuViewHolder.soldOutView.getVisibility() == View.VISIBLE){
                shipmentSkuViewHolder.soldOutView.setText("已赠完");
                shipmentSkuViewHolder.titleView.setResouceIcon(R.drawable.order_gift_icon_gray);
            } else shipmentSkuViewHolder.titleView.setResouceIcon(R.drawable.order_gift_icon_gold);
        } else {
            shipmentSkuViewHolder.titleView.hidePreIcon();
        }
        return convertView;
    }

    /**
     * Shows the overlay only when 0 < remaining < count. For example, Rn "2" with num "5" shows
     * it, while "5" with "5" or "0" with "5" hides it. Missing or empty values hide it, and
     * non-numeric ones make Integer.valueOf throw.
     */
    private void updateRemainVisibility(OrderBean.ShipmentInfos.Sku sku, View soldOutView) {
        String remain = sku.getRn();
        String num = sku.getNum();
        if (remain == null || remain.equals("") || num == null || num.equals("")) {
            soldOutView.setVisibility(View.GONE);
        } else {
            int remainInt = Integer.valueOf(remain);
            int numInt = Integer.valueOf(num);
            if (remainInt <= 0 || remainInt >= numInt) {
                soldOutView.setVisibility(View.GONE);
            } else {
                soldOutView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the nested gift rows on each bind. The gift area is hidden first so a recycled row
     * drops earlier gifts, and it is shown and cleared again only when the sku has gifts.
     */
    private void bindGiftSkus(ShipmentSkuViewHolder shipmentSkuViewHolder, final OrderBean.ShipmentInfos.Sku sku) {
        if (shipmentSkuViewHolder != null) {
            if (shipmentSkuViewHolder.serviceGiftLayout != null) {
                shipmentSkuViewHolder.serviceGiftLayout.setVisibility(View.GONE);
            }
        }
        if (shipmentSkuViewHolder == null || sku == null) {
            return;
        }

        List<OrderBean.ShipmentInfos.Sku> giftSkus = sku.getGiftSkus();
        if (giftSkus == null || giftSkus.size() == 0) {
            shipmentSkuViewHolder.serviceGiftDivider.setVisibility(View.GONE);
            return;
        }


        int size = giftSkus.size();
        if (size < 1) {
            shipmentSkuViewHolder.serviceGiftDivider.setVisibility(View.GONE);
            return;
        } else {
            shipmentSkuViewHolder.serviceGiftDivider.setVisibility(View.VISIBLE);
            shipmentSkuViewHolder.serviceGiftLayout.setVisibility(View.VISIBLE);
            shipmentSkuViewHolder.serviceGiftLayout.removeAllViews();
        }

        // Each gift gets a freshly inflated row showing its name and its count, e.g. "X1".
        for (int j = 0; j < size; j++) {
            final OrderBean.ShipmentInfos.Sku giftSku = giftSkus.get(j);
            View giftView = LayoutInflater.from(context).inflate(R.layout.service_gift_item, null);

            TextView tag = (TextView) giftView.findViewById(R.id.tag);
            TextView serviceName = (TextView) giftView.findViewById(R.id.service_name);
            TextView serviceNum = (TextView) giftView.findViewById(R.id.service_num);
            TextView noGifts = (TextView) giftView.findViewById(R.id.no_gifts_textView);
            RelativeLayout giftsLayout = (RelativeLayout) giftView.findViewById(R.id.gifts_layout);

            shipmentSkuViewHolder.serviceGiftLayout.addView(giftView);

            serviceNum.setText("X" + giftSku.getNum());
            serviceName.setText(giftSku.getName());

            giftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires context to be a BaseActivity; otherwise the cast throws
                    // ClassCastException on tap.
                    ProductDetailActivity.launch((BaseActivity) context, giftSku.getSkuId());
                }
            });
        }
    }

    /**
     * Holds the views looked up once at inflation, so rebinding skips repeated findViewById calls.
     */
    private class ShipmentSkuViewHolder {
        private TagTextView titleView;
        private ImageView image;
        private TextView priceView;
        private TextView numView;

        private TextView sevenDaysText;
        private ImageView sevenDaysIcon;
        private LinearLayout sevenRejectLayout;

        private View shopTop;
        private ImageView shopLogo;
        private TextView regularInfoView;
        private View logoDivider;
        private View firstVisSpace;
        private TextView soldOutView;

        private LinearLayout serviceGiftLayout;
        private View serviceGiftDivider;
    }
}
