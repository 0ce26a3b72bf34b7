package com.jd.toplife.widget;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.activity.ShoppingCartActivity;
import com.jd.toplife.bean.ProductSetVO;
import com.jd.toplife.bean.PromotionInfoVO;
import com.jd.toplife.bean.SelectPromotionVO;
import com.jd.toplife.bean.SkuTypeVO;

import java.util.HashMap;

/**
 * The cart item's promotion switcher: lists the promotions the item can join, the selected one
 * (state 1) marked; tapping another moves the item to it through the cart activity.
 */
public class PromotionListDialog extends PopupWindow {

    private ShoppingCartActivity activity;
    private ProductSetVO productSet;
    private SelectPromotionVO selected;

    public PromotionListDialog(ShoppingCartActivity activity, ProductSetVO productSet,
                               HashMap<String, PromotionInfoVO> promotionInfos, HashMap<String, SkuTypeVO> skuTypes) {
        // Full width and focusable, so the back key dismisses it.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_promotion_list, null),
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.productSet = productSet;
        LinearLayout rows = (LinearLayout) getContentView().findViewById(R.id.ll_promotion_rows);
        // If several promotions have state 1, the last one wins; with none, selected stays null.
        for (SelectPromotionVO promo : productSet.getSelectPromotioVos()) {
            if (promo.getPromotionSelectState() == 1) {
                selected = promo;
            }
        }
        for (final SelectPromotionVO promo : productSet.getSelectPromotioVos()) {
            // Infos are keyed by the promotion id as a string.
            PromotionInfoVO info = promotionInfos.get(promo.getPromotionId() + "");
            // When the info has a type flag, it leads the row, two spaces before the short info;
            // otherwise the short info stands alone.
            String flag = info != null && !TextUtils.isEmpty(info.getPromoTypeFlag()) ? info.getPromoTypeFlag() + "  " : "";
            TextView row = new TextView(activity);
            row.setText(flag + promo.getPromotionShortInfo());
            // Padding in pixels, so it does not scale with density.
            row.setPadding(0, 24, 0, 24);
            // Compared by reference, so only the selected object's row is highlighted.
            row.setTextColor(promo == selected ? Color.parseColor("#FFC0A368") : Color.parseColor("#FF333333"));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(promo);
                }
            });
            rows.addView(row);
        }
        getContentView().findViewById(R.id.tv_promotion_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOutsideTouchable(true);
    }

    /** The selected promotion is kept; with none selected the chosen one stands for the last too. */
    private void choose(SelectPromotionVO promo) {
        dismiss();
        // Tapping the selected promotion only closes the dialog.
        if (promo != selected) {
            activity.changePromotion(productSet, selected != null ? selected : promo, promo);
        }
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
