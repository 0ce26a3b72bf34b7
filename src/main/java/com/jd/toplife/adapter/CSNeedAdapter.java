/*
 * Shows orders that can take an after-sales request; each row is an order header plus one nested
 * product row per SKU. The product count varies, so getView clears the row's container and
 * inflates a fresh product view for each SKU on every bind, while the order-level views are reused
 * through CSNeedViewHolder. A product's apply button starts the request in CSAskForActivity, after
 * a notice dialog when the order holds more than one product, and tapping a product opens its
 * detail page. setData swaps the list and redraws.
 */
package com.jd.toplife.adapter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.CSAskForActivity;
import com.jd.toplife.activity.ProductDetailActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CsNeedBean;
import com.jd.toplife.widget.DialogHelper;

import java.util.List;

/**
 * @Description: 可申请的订单列表Adapter
 */
public class CSNeedAdapter extends BaseAdapter {
    /**
     * One entry per order, each carrying the SKU list that becomes its product rows.
     */
    private List<CsNeedBean.DatasBean> items;
    private LayoutInflater inflater;
    private BaseActivity activity;

    /** The screen that lists the products (CSActivity, or CSApplyActivity for an order's products). */
    public CSNeedAdapter(BaseActivity activity, List<CsNeedBean.DatasBean> items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CSNeedViewHolder holder;
        if (convertView == null) {
            // Only the order shell and its holder are cached; the product views inside are rebuilt
            // each time.
            convertView = inflater.inflate(R.layout.cs_pager_need_item, null);
            holder = new CSNeedViewHolder();
            holder.productContainer = (LinearLayout) convertView.findViewById(R.id.cs_need_product_item_ll);
            holder.orderNoTv = (TextView) convertView.findViewById(R.id.cs_order_no_tv);
            holder.orderTimeTv = (TextView) convertView.findViewById(R.id.cs_order_time_tv);
            holder.shopNameTv = (TextView) convertView.findViewById(R.id.cs_need_order_name_tv);
            holder.stateBtn = (Button) convertView.findViewById(R.id.cs_need_state_btn);
            convertView.setTag(holder);
        } else {
            holder = (CSNeedViewHolder) convertView.getTag();
        }
        final CsNeedBean.DatasBean order = items.get(position);
        // The loop below iterates this list directly, so each order must carry a non-null SKU
        // list.
        final List<CsNeedBean.DatasBean.SkuInfoListBean> skus = order.getSkuInfoList();
        // 商品Items
        holder.productContainer.removeAllViews();
        // Counts the SKUs already added so the last one can be recognised for the divider.
        int i = 0;
        for (final CsNeedBean.DatasBean.SkuInfoListBean sku : skus) {
            // The product view is inflated without a parent, so its full width and wrapped height
            // are set here before it is added.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            View productItemView = inflater.inflate(R.layout.cs_need_product_item, null);
            ImageView productTag = (ImageView) productItemView.findViewById(R.id.cs_order_product_tag);
            TextView productTitleTv = (TextView) productItemView.findViewById(R.id.cs_order_product_title);
            TextView productAttrTv = (TextView) productItemView.findViewById(R.id.cs_product_attribute);
            TextView productNumTv = (TextView) productItemView.findViewById(R.id.cs_product_num_tv);
            TextView productApplyStateTv = (TextView) productItemView.findViewById(R.id.cs_product_apply_state_tv);
            ImageView productImg = (ImageView) productItemView.findViewById(R.id.cs_order_product_img);
            Button productApplyBtn = (Button) productItemView.findViewById(R.id.apply_for_after_sale_btn);
            View lineView = productItemView.findViewById(R.id.cs_product_item_line);
            productItemView.setLayoutParams(layoutParams);
            // The divider is hidden under the last product only. With three SKUs, i = 0 and i = 1
            // show it and i = 2 hides it.
            if (i == skus.size() - 1) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            String imageUrl = sku.getImageUrl();
            // A null or empty URL shows the placeholder drawable instead of starting a load.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.loadUrl(activity, productImg, imageUrl);
            } else {
                productImg.setImageResource(R.drawable.placeholderid);
            }
            // The tag image appears only when the SKU has a suit whose tag icon URL is non-empty.
            if(sku.getActs() != null && sku.getActs().getSuit() != null && !TextUtils.isEmpty(sku.getActs().getSuit().getTagIcon())){
                productTag.setVisibility(View.VISIBLE);
                ImageLoader.loadUrl(activity,productTag,sku.getActs().getSuit().getTagIcon());
            }else{
                productTag.setVisibility(View.GONE);
            }
            productTitleTv.setText(sku.getSkuName());
            productNumTv.setText("X" + sku.getNum());
            StringBuilder attributeBuilder = new StringBuilder();
            // 拼接属性
            if(sku.getActs() != null && sku.getActs().getSuit() != null && sku.getActs().getSuit().getProps() != null && sku.getActs().getSuit().getProps().size() > 0) {
                for(CsNeedBean.DatasBean.SuitPropBean prop : sku.getActs().getSuit().getProps()){
                    if(prop != null && !TextUtils.isEmpty(prop.getPropName()) && !TextUtils.isEmpty(prop.getPropValue())) {
                        // A separator of five spaces goes in only once the builder already holds
                        // text, so there is no leading gap. For example, props A=1 and B=2 give
                        // "A：1     B：2". A null prop or one with an empty name or value is skipped
                        // without a separator.
                        if (!TextUtils.isEmpty(attributeBuilder)) {
                            attributeBuilder.append("     ");
                        }
                        attributeBuilder.append(prop.getPropName() + "：" + prop.getPropValue());
                    }
                }
            } else{
                final CsNeedBean.DatasBean.SkuInfoListBean.ColorInfoBean colorInfo = sku.getColorInfo();
                if (colorInfo != null && !TextUtils.isEmpty(colorInfo.getKey()) && !TextUtils.isEmpty(colorInfo.getValue())) {
                    attributeBuilder.append(colorInfo.getKey() + "：" + colorInfo.getValue());
                }
                CsNeedBean.DatasBean.SkuInfoListBean.SizeInfoBean sizeInfo = sku.getSizeInfo();
                if (sizeInfo != null && !TextUtils.isEmpty(sizeInfo.getKey()) && !TextUtils.isEmpty(sizeInfo.getValue())) {
                    // Size gets the separator only if colour was written first, so a SKU with size
                    // alone shows a single pair with no gap in front.
                    if (!TextUtils.isEmpty(attributeBuilder)) {
                        attributeBuilder.append("     ");
                    }
                    attributeBuilder.append(sizeInfo.getKey() + "：" + sizeInfo.getValue());
                }
            }
            productAttrTv.setText(attributeBuilder);
            // canApply sets both the enabled state and the look. Usable buttons get btn_cs_bg and
            // dark text; disabled ones get the not-enabled background and grey text, and cannot be
            // tapped.
            if (sku.isCanApply()) {
                productApplyBtn.setEnabled(true);
                productApplyBtn.setBackgroundResource(R.drawable.btn_cs_bg);
                productApplyBtn.setTextColor(activity.getResources().getColor(R.color.font_A_assistant_color_black));
            } else {
                productApplyBtn.setEnabled(false);
                productApplyBtn.setBackgroundResource(R.drawable.btn_cs_not_enable_bg);
                productApplyBtn.setTextColor(activity.getResources().getColor(R.color.font_D_weak_info_color_gray));
            }
            // 商品状态
            productApplyStateTv.setVisibility(View.GONE);
            // The reason line appears only when the server gives a non-empty reason; it does not
            // depend on canApply.
            if (!TextUtils.isEmpty(sku.getCannotApplyReasonStr())) {
                productApplyStateTv.setVisibility(View.VISIBLE);
                productApplyStateTv.setText(sku.getCannotApplyReasonStr());
            }
            productApplyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // skus was captured from this order, so the check counts that order's
                    // products. With two or more, the notice dialog comes first; with exactly one,
                    // the request screen opens at once.
                    if (skus.size() > 1) {
                        showApplyNoticeDialog(activity, order.getOrderId(), sku);
                    } else {
                        CSAskForActivity.launch(activity, order.getOrderId(), sku);

                    }
                }
            });

            productItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The SKU id is turned into text by concatenation for the detail screen.
                    ProductDetailActivity.launch(activity, sku.getSkuId()+"");
                }
            });
            holder.productContainer.addView(productItemView);
            i++;
        }

        // A null order id or submit date becomes an empty string, so the template is still filled
        // rather than given a null.
        String orderNo = "";
        if (order.getOrderId() != null) {
            orderNo = order.getOrderId() + "";
        }
        holder.orderNoTv.setText(String.format(activity.getString(R.string.cs_need_apply_order_no), orderNo));
        String orderTime = "";
        if (order.getDateSubmit() != null) {
            orderTime = order.getDateSubmit();
        }
        holder.orderTimeTv.setText(String.format(activity.getString(R.string.cs_need_apply_order_time), orderTime));
        // The state text is set only when the order has one.
        if (!TextUtils.isEmpty(order.getOrderStateStr())) {
            holder.stateBtn.setText(order.getOrderStateStr());
        }
        // Only the first shop's name is shown. An empty shop list is skipped.
        if (order.getShopInfoList() != null && !order.getShopInfoList().isEmpty() && order.getShopInfoList().get(0) != null && order.getShopInfoList().get(0).getShopName() != null) {
            holder.shopNameTv.setText(order.getShopInfoList().get(0).getShopName());
        }
        return convertView;
    }

    public void setData(List<CsNeedBean.DatasBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The dialog is cancelable; closing it any other way than with the positive button opens
     * nothing. The positive button opens the request screen with the same order id and SKU and
     * then dismisses the dialog.
     */
    private void showApplyNoticeDialog(final BaseActivity activity, final Long orderId, final CsNeedBean.DatasBean.SkuInfoListBean sku) {
        DialogHelper.create(activity)
                .setTheme(R.style.alert)
                .setTitle(R.string.cs_need_notice_dialog_title)
                .setMessage(R.string.cs_need_notice_dialog_message)
                .setCancelable(true)
                .setPositiveButton(R.string.cs_need_notice_dialog_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CSAskForActivity.launch(activity, orderId, sku);
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Holds only the order-level views, because product views are created fresh on each bind.
     */
    public class CSNeedViewHolder {
        LinearLayout productContainer;
        TextView orderNoTv;
        TextView orderTimeTv;
        TextView shopNameTv;
        Button stateBtn;
    }
}
