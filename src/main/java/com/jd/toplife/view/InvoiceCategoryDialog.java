/*
 * Shows a centred dialog listing invoice categories, each with its name and a row of product
 * images loaded from URLs. Callers use showCategories, which stores the list, sizes the window
 * from the screen width and calls show(). On the first show() the framework runs onCreate, which
 * sets the content layout and builds the rows in populateCategoryViews. The pixel size computed in
 * showCategories is kept in fields so the root view can be given the same size as the window. The
 * OK button and touches outside the dialog both dismiss it.
 */
package com.jd.toplife.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.bean.NewInvoiceBean;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class InvoiceCategoryDialog extends Dialog {

    /**
     * Starts empty and is replaced by showCategories; populateCategoryViews reads whatever list is
     * stored when it runs.
     */
    private List<NewInvoiceBean.InvoiceCategory> categories = new ArrayList<>();
    private Context context;
    private View rootView;
    private ViewGroup container;
    private View okButton;
    /**
     * Pixel size of the dialog, written by showCategories before show() and copied onto the root
     * view's layout params; both stay 0 until then.
     */
    private int width = 0;
    private int height = 0;

    public InvoiceCategoryDialog(@NonNull Context context) {
        super(context);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invoice_category_list);
        context = getContext();
        setCanceledOnTouchOutside(true); // 设置外部touch可以解散窗口

        populateCategoryViews();
    }

    private void populateCategoryViews() {
        rootView = findViewById(R.id.invoice_category_list_root);
        container = (ViewGroup)findViewById(R.id.invoice_category_list_container);
        okButton = findViewById(R.id.invoice_category_list_ok_btn);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvoiceCategoryDialog.this.dismiss();
            }
        });

        // The size is applied only when the root view already has layout params; otherwise its XML
        // size stands.
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
        }

        // Clearing first means a rebuild replaces the rows instead of adding a second copy.
        container.removeAllViews();
        if (ListUtils.isNotEmpty(categories)) {
            for (NewInvoiceBean.InvoiceCategory category : categories) {
                // Inflating with a null parent drops the item root's XML layout params, so
                // container.addView gives it the container's default params.
                View invoiceItem = LayoutInflater.from(context).inflate(R.layout.item_invoice_category_list, null);
                TextView categoryName = (TextView) invoiceItem.findViewById(R.id.invoice_category_name);
                ViewGroup skuListContainer = (ViewGroup) invoiceItem.findViewById(R.id.invoice_category_sku_list_container);

                categoryName.setText(category.getName());
                // Cleared so images from the inflated layout or an earlier pass do not stack up.
                skuListContainer.removeAllViews();
                if (ListUtils.isNotEmpty(category.getSkus())) {
                    // Position in the image row; only the first image gets no left gap.
                    int index = 0;
                    for (NewInvoiceBean.InvoiceSkuInfo skuInfo : category.getSkus()) {
                        ImageView skuImage = new ImageView(context);
                        ImageLoader.loadUrl(context, skuImage, skuInfo.getImageUrl());
                        skuListContainer.addView(skuImage);
                        // Read after addView because an ImageView that is not yet attached has no
                        // params; these are the type the sku container generates.
                        ViewGroup.LayoutParams params = skuImage.getLayoutParams();
                        if (params != null) {
                            // Each image is a square 250/900 of the screen width, e.g. 300 x 300
                            // px on a 1080 px wide screen.
                            params.width = (int) (DensityUtils.getScreenWidth(context) * (250.0 / 900));
                            params.height = (int) (DensityUtils.getScreenWidth(context) * (250.0 / 900));
                            // Only margin-aware params can take the 30 px gap (raw pixels, not dp)
                            // between neighbouring images.
                            if (index > 0 && params instanceof ViewGroup.MarginLayoutParams) {
                                 ((ViewGroup.MarginLayoutParams)params).leftMargin = 30;
                                skuImage.setLayoutParams(params);
                            }
                        }
                        index++;
                    }
                }
                container.addView(invoiceItem);
            }
        }
    }

    public void showCategories(List<NewInvoiceBean.InvoiceCategory> categories) {
        this.categories = categories;
        Window window = getWindow();
        if (window != null) { // 设置窗口
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER); // 屏幕居中
            // Both sides derive from the screen width, e.g. on a 1080 px screen the window is 900
            // px wide and 1050 px tall.
            params.width = width = (int)(DensityUtils.getScreenWidth(context) * (750.0 / 900));
            params.height = height = (int)(DensityUtils.getScreenWidth(context) * (875.0 / 900));
            window.setBackgroundDrawable(new ColorDrawable(0)); // 背景透明
            window.setAttributes(params);
        }
        // A window feature has to be requested before the content view is set, and setContentView
        // only runs inside onCreate during show(), so this call must come before show().
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
        show();
    }
}
