/*
 * Shows one product of an order and lets the user either contact customer service or fill a
 * service ticket. launch passes the order id and a product bean. initViews binds the views;
 * initData fills the product card, disables either button when the bean's apply entries say so and
 * requests tips; setListeners wires the title bar and sizes the tip block. The tip request answers
 * through a callback that shows or hides the gift-info block. onClick routes both main buttons and
 * the rows of a bottom contact dialog built in openBottomDialog.
 */
package com.jd.toplife.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CSTypeAndOrderInfoBean;
import com.jd.toplife.bean.CsNeedBean;
import com.jd.toplife.request.AfterSaleRequests;
import com.jd.toplife.api.CsTypeAndOrderInfoResponse;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.view.TagTextView;
import com.jd.toplife.widget.BottomDialog;
import com.jd.toplife.widget.CSTitleView;
import com.jd.toplife.widget.DialogHelper;
import com.jd.toplife.widget.OrderDetailPopup;

import java.util.HashMap;
import java.util.List;

public class CSAskForActivity extends BaseActivity {
    private CSTitleView titleView;
    private ImageView productImage;
    private TagTextView productName;
    private TextView productAttribute;
    private TextView productPrice;
    private TextView productNum;
    private Button contactServiceButton;
    private Button fillTicketButton;
    private OrderDetailPopup popupWindow;
    private CsNeedBean.DatasBean.SkuInfoListBean product;
    private Long orderId;
    private BottomDialog bottomDialog;
    private LinearLayout giftNameLayout;
    private TextView giftNameText;
    private TextView giftContentText;
    private TextView giftTipText;
    private LinearLayout giftInfoLayout;
    private View divideLine;

    public static void launch(BaseActivity activity, Long orderId, CsNeedBean.DatasBean.SkuInfoListBean product) {
        Intent intent = new Intent(activity, CSAskForActivity.class);
        intent.putExtra("orderId", orderId);
        // initData reads the product back with getSerializableExtra under the same key.
        intent.putExtra("product", product);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage = "0037";
        setContentView(R.layout.cs_ask_for);
        // Order matters: initData and setListeners both use views that initViews looks up.
        initViews();
        initData();
        setListeners();

    }

    public void initViews() {
        titleView = (CSTitleView) findViewById(R.id.cs_askfor_titleview);
        productImage = (ImageView) findViewById(R.id.cs_askfor_product_img);
        productName = (TagTextView) findViewById(R.id.cs_askfor_productname);
        productAttribute = (TextView) findViewById(R.id.cs_askfor_product_attribute);
        productPrice = (TextView) findViewById(R.id.cs_askfor_product_price);
        productNum = (TextView) findViewById(R.id.cs_askfor_product_num);
        contactServiceButton = (Button) findViewById(R.id.cs_askfor_contact_service);
        fillTicketButton = (Button) findViewById(R.id.cs_askfor_fill_serviceticket);
        giftNameLayout = (LinearLayout) findViewById(R.id.cs_askfor_gift_name_layout);
        giftNameText = (TextView) findViewById(R.id.cs_askfor_gift_name_tv);
        giftContentText = (TextView) findViewById(R.id.cs_askfor_gift_good_content_tv);
        giftInfoLayout = (LinearLayout) findViewById(R.id.cs_askfor_gift_good_info_layout);
        giftTipText = (TextView) findViewById(R.id.cs_askfor_gift_good_text_tv);
        divideLine = findViewById(R.id.cs_askfor_divide_line);
    }

    public void initData() {
        // May be null; the fields are then left blank and no tips are requested.
        product = (CsNeedBean.DatasBean.SkuInfoListBean) getIntent().getSerializableExtra("product");
        // A missing extra gives 0, and that 0 is then used as the order id in requestTips, the
        // popup and the ticket screen.
        orderId = getIntent().getLongExtra("orderId", 0);

        if (product != null) {
            ImageLoader.loadUrl(this, productImage, product.getImageUrl());
            productName.setText(product.getSkuName());
            // The icon is cleared first and set again only for a non-empty suit tag icon, so a
            // product without one shows its name with no icon.
            productName.hidePreIcon();
            if (product.getActs() != null && product.getActs().getSuit() != null && !TextUtils.isEmpty(product.getActs().getSuit().getTagIcon())) {
                productName.setPreIcon(product.getActs().getSuit().getTagIcon());
            }

            /**
             * 套装字段展示，需优先展示该字段
             */
            StringBuilder builder = new StringBuilder();
            // Suit props take precedence: when that list is non-empty, colour and size are not
            // shown at all. Example: props A=1 and B=2 give "A：1     B：2", and props with a blank
            // name or value are skipped.
            if (product.getActs() != null && product.getActs().getSuit() != null && product.getActs().getSuit().getProps() != null && product.getActs().getSuit().getProps().size() > 0) {
                for (CsNeedBean.DatasBean.SuitPropBean bean : product.getActs().getSuit().getProps()) {
                    if (bean != null && !TextUtils.isEmpty(bean.getPropName()) && !TextUtils.isEmpty(bean.getPropValue())) {
                        // The separator is added only between entries, so the first entry and
                        // skipped props add no leading spaces.
                        if (!TextUtils.isEmpty(builder)) {
                            builder.append("     ");
                        }
                        builder.append(bean.getPropName() + "：" + bean.getPropValue());
                    }
                }
            } else {
                CsNeedBean.DatasBean.SkuInfoListBean.ColorInfoBean colorInfoBean = product.getColorInfo();
                if (colorInfoBean != null && !TextUtils.isEmpty(colorInfoBean.getKey()) && !TextUtils.isEmpty(colorInfoBean.getValue())) {

                    builder.append(colorInfoBean.getKey() + "：" + colorInfoBean.getValue());
                }
                CsNeedBean.DatasBean.SkuInfoListBean.SizeInfoBean sizeInfoBean = product.getSizeInfo();
                // Size follows colour with the same five-space separator; when only size is
                // present, no separator is added.
                if (sizeInfoBean != null && !TextUtils.isEmpty(sizeInfoBean.getKey()) && !TextUtils.isEmpty(sizeInfoBean.getValue())) {
                    if (!TextUtils.isEmpty(builder)) {
                        builder.append("     ");
                    }
                    builder.append(sizeInfoBean.getKey() + "：" + sizeInfoBean.getValue());
                }

            }
            productAttribute.setText(builder);

            // Example: price 99 becomes "¥99" and a count of 2 becomes "×2" before
            // StringUtils.buildSizedText formats them.
            productPrice.setText(StringUtils.buildSizedText(this, "¥" + product.getPrice(), 0, 1, 10));

            productNum.setText(StringUtils.buildSizedText(this, "×" + product.getNum(), 0, 1, 10));


            List<CsNeedBean.DatasBean.ApplyAfs> applyAfss = product.getApplyAfs();
            // Each entry can disable one button: type 1 maps to the contact-service button and
            // type 2 to the ticket button, and only an explicit show of false disables it. Entries
            // with a null type or flag, other types, or show true change nothing, and a later
            // entry never re-enables a button.
            if (applyAfss != null && applyAfss.size() > 0) {
                for (CsNeedBean.DatasBean.ApplyAfs afs : applyAfss) {
                    Integer afsType = afs.getApplyAfsType();
                    Boolean show = afs.getShow();
                    if (afsType != null && show != null) {
                        switch (afsType) {
                            case 1:
                                if (!show) {
                                    // Disabling also swaps the background and text colour so the
                                    // button looks inactive.
                                    contactServiceButton.setEnabled(false);
                                    contactServiceButton.setBackgroundResource(R.drawable.btn_cs_not_enable_bg);
                                    contactServiceButton.setTextColor(Color.parseColor("#dddddd"));
                                }
                                break;
                            case 2:
                                if (!show) {
                                    fillTicketButton.setEnabled(false);
                                    fillTicketButton.setBackgroundResource(R.drawable.btn_cs_not_enable_bg);
                                    fillTicketButton.setTextColor(Color.parseColor("#dddddd"));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

        }

        // Runs only when product is present.
        if (product != null) {
            requestTips();
        }

    }

    public void setListeners() {
        titleView.setOnTitleViewClickListener(new CSTitleView.OnTitleViewClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                if (popupWindow == null) {
                    // Built once with the current orderId and reused on later taps.
                    popupWindow = new OrderDetailPopup(CSAskForActivity.this, true, orderId);
                }
                popupWindow.toggleAnchored(titleView.getRightView());

            }
        });

        // Runs on every layout pass of the tip text, so it follows the text after showTips changes
        // it.
        giftContentText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The divider is kept 5 pixels shorter than the tip text. For example, a text 60
                // pixels high gives a divider 55 pixels high.
                int height = giftContentText.getHeight() - 5;
                ViewGroup.LayoutParams params = divideLine.getLayoutParams();
                params.height = height;
                divideLine.setLayoutParams(params);
                //判断内容展示行数以及设置背景
                if (giftContentText.getLineCount() > 1) {
                    giftInfoLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.cs_tips_bg2));
                } else {
                    giftInfoLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.cs_tips_bg));
                }
            }
        });
    }

    public void requestTips() {
        HashMap<String, String> params = new HashMap<>();
        // Each value is sent as text made by string concatenation, so orderId 123 becomes "123".
        params.put("orderId", "" + orderId);
        params.put("wareId", "" + product.getSkuId());
        params.put("applyNum", "" + product.getApplyNum());
        params.put("locale", "1");
        AfterSaleRequests.requestAfsType(this, new HttpGroup.FullCallback() {
            @Override
            public void onEnd(DownloadInfo downLoadInfo) {
                CsTypeAndOrderInfoResponse response = new CsTypeAndOrderInfoResponse();
                response.parseJson(downLoadInfo.getUrl());
                if (response.getCsTypeAndOrderInfo() != null) {
                    CSTypeAndOrderInfoBean infoBean = response.getCsTypeAndOrderInfo();
                    // Only tipsType 1 shows the gift block, and any other or null tipsType hides
                    // it. A null info object leaves the block as the layout set it.
                    if (infoBean.getTipsType() != null && infoBean.getTipsType() == 1) {
                        giftInfoLayout.setVisibility(View.VISIBLE);
                        showTips(infoBean);
                    } else {
                        giftInfoLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(HttpError httpError) {

            }

            @Override
            public void onReady() {

            }
        }, params, 1);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The three dialog rows are registered in setBottomViewClick, and
        // each of them closes the bottom dialog; the book-callback row does nothing else.
        switch (v.getId()) {
            case R.id.cs_askfor_contact_service:
                openBottomDialog(v);
                break;
            case R.id.cs_askfor_fill_serviceticket:
                // Passes the same order id and product on to the type-selection screen.
                CSSelectTypeActivity.start(this, orderId, product);
                break;
            case R.id.cs_phone_layout:
                // bottomDialog is assigned in openBottomDialog, the same method that registers
                // these rows, so these cases are reached only after it exists.
                bottomDialog.dismiss();
                callPhone();
                break;
            case R.id.cs_book_callback_layout:
                bottomDialog.dismiss();
                break;
            case R.id.cs_btn_cancel:
                bottomDialog.dismiss();
                break;
            default:
                break;
        }
    }

    public void showTips(CSTypeAndOrderInfoBean infoBean) {
        // Each text view is updated only for a non-blank value, so a blank field keeps the view's
        // previous text.
        if (!StringUtils.isBlank(infoBean.getTipsName())) {
            giftNameText.setText(infoBean.getTipsName());
        }
        if (!StringUtils.isBlank(infoBean.getTipsContent())) {
            giftContentText.setText(infoBean.getTipsContent());
        }
        if (!StringUtils.isBlank(infoBean.getTipsText())) {
            giftTipText.setText(infoBean.getTipsText());
        }
        // The name row is shown only when both the name and the content are non-blank.
        if (!StringUtils.isBlank(infoBean.getTipsName()) && !StringUtils.isBlank(infoBean.getTipsContent())) {
            giftNameLayout.setVisibility(View.VISIBLE);
        } else {
            giftNameLayout.setVisibility(View.GONE);
        }
    }

    public void openBottomDialog(View v) {
        // A new dialog is built only when none exists or the last one has closed, so taps while it
        // is open do nothing.
        if (bottomDialog == null || !bottomDialog.isShowing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.cs_contact_service_pop, null);
            // The rows are wired before the dialog takes the view.
            setBottomViewClick(view);
            bottomDialog = new BottomDialog(this, R.style.bottom_dialog);
            bottomDialog.setContentView(view);
            bottomDialog.show();
        }

    }

    public void setBottomViewClick(View v) {
        LinearLayout phoneLayout = (LinearLayout) v.findViewById(R.id.cs_phone_layout);
        LinearLayout bookCallbackLayout = (LinearLayout) v.findViewById(R.id.cs_book_callback_layout);
        TextView cancelTv = (TextView) v.findViewById(R.id.cs_btn_cancel);
        phoneLayout.setOnClickListener(this);
        bookCallbackLayout.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }


    private void callPhone() {

        // Shows the service number from resources in a confirm dialog, and confirming dials that
        // same number.
        DialogHelper.create(this).setTheme(R.style.alert)
                .setMessage(getResources().getString(R.string.cs_customer_service_phone))
                .setCancelable(true)
                .setMessageColor((Integer) R.color.font_A_assistant_color_black)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.cs_customer_service_phone)));
                        // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).

                create().

                show();

    }
}
