package com.jd.toplife.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.activity.ProductDetailActivity;
import com.jd.toplife.bean.ProductDetailBean;

import java.util.List;

/**
 * The product page's promotion sheet: every promotion of the sku with its type label (1 and 2
 * "满减", 3 "满赠") and its copy, as the page's promotion rows show them.
 */
public class PromotionPopup extends PopupWindow {

    public PromotionPopup(ProductDetailActivity activity, List<ProductDetailBean.PromotionVO> promotions, String skuId) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_promotion_list, null),
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        LinearLayout rows = (LinearLayout) getContentView().findViewById(R.id.ll_promotion_rows);
        for (ProductDetailBean.PromotionVO prom : promotions) {
            // getType() is checked for null first because the comparisons below unbox it.
            if (prom == null || prom.getType() == null) {
                continue;
            }
            // Types other than 1, 2 and 3 get an empty label, so their rows start with the two
            // spaces.
            String label = prom.getType() == 3 ? "满赠" : (prom.getType() == 1 || prom.getType() == 2) ? "满减" : "";
            TextView row = new TextView(activity);
            row.setText(label + "  " + prom.getCopyWriter());
            row.setPadding(0, 24, 0, 24);
            row.setTextColor(Color.parseColor("#FF333333"));
            rows.addView(row);
        }
        getContentView().findViewById(R.id.tv_promotion_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Together with the focusable window, a touch outside closes the sheet.
        setOutsideTouchable(true);
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
