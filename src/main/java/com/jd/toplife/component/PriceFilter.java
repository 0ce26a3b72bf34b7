/*
 * Holds the minimum and maximum price inputs of the filter dialog: it fills them from the current
 * input parameters, sends a tracking event when either field gains focus, and lets callers read,
 * clear or order the two values. validatePriceRange reads both through the getters and rewrites
 * the fields, so a caller reading the prices after it gets the smaller one as the minimum.
 */
package com.jd.toplife.component;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.activity.GoodsListActivity;
import com.jd.toplife.bean.SearchOutParamBean;
import com.jd.toplife.fragment.FilterDialogFragment;
import com.jd.toplife.utils.MaTracker;

import java.util.HashMap;

public class PriceFilter extends BaseFilterComponent {

    private LinearLayout priceLayout;
    private TextView priceText;
    private EditText minPriceInput;
    private EditText maxPriceInput;

    public PriceFilter(FilterDialogFragment fragment, View view, SearchOutParamBean bean) {
        super(fragment, view, bean);
    }

    @Override
    protected void initView() {

        priceLayout = view.findViewById(R.id.price_layout);
        priceText = view.findViewById(R.id.price_text);
        priceText.getPaint().setFakeBoldText(true);

        minPriceInput = view.findViewById(R.id.min_price);
        maxPriceInput = view.findViewById(R.id.max_price);
        // Both fields share the same tracking call, and losing focus sends nothing.
        minPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    trackPriceFocus();
                }
            }
        });
        maxPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    trackPriceFocus();
                }
            }
        });
        if (fragment.getInputParam().getPriceMin() != null) {
            minPriceInput.setText(fragment.getInputParam().getPriceMin().toString());
        }
        if (fragment.getInputParam().getPriceMax() != null) {
            maxPriceInput.setText(fragment.getInputParam().getPriceMax().toString());
        }

    }

    public void clearPrices() {
        minPriceInput.setText("");
        maxPriceInput.setText("");
    }

    /**
     * Empty text gives null, meaning no bound; text that is not a whole number within int range
     * makes parseInt throw NumberFormatException.
     */
    public Integer getMinPrice() {
        String price = minPriceInput.getText().toString();
        return !TextUtils.isEmpty(price) ? Integer.parseInt(price) : null;
    }

    public Integer getMaxPrice() {
        String price = maxPriceInput.getText().toString();
        return !TextUtils.isEmpty(price) ? Integer.parseInt(price) : null;
    }

    /**
     * Only a maximum sets the minimum field to "0"; only a minimum, or neither, changes nothing.
     * With both set and min above max, the field texts are swapped: min 500 and max 100 become min
     * 100 and max 500.
     */
    public void validatePriceRange() {
        Integer minPrice = getMinPrice();
        Integer maxPrice = getMaxPrice();
        if (minPrice == null || maxPrice == null) {
            if (minPrice == null && maxPrice != null) {
                minPriceInput.setText("0");
            }
        } else {
            if (minPrice.intValue() > maxPrice.intValue()) {
                // The texts are read again instead of reusing the parsed numbers, so each field
                // receives exactly the other's text.
                String max = maxPriceInput.getText().toString();
                String min = minPriceInput.getText().toString();
                maxPriceInput.setText(min);
                minPriceInput.setText(max);
            }
        }
    }
    private void trackPriceFocus(){
        // Page types 3 and 1 each have their own event; every other page type, including 0 and 2,
        // sends the third.
        int pageType = ((GoodsListActivity)fragment.getActivity()).pageType;
        if(pageType == 3){
            MaTracker.trackEventWithFloor("TOPLIFE_201802017|89", "", "", (HashMap<String, String>) null, "", "", "");
        }else if(pageType == 1){
            MaTracker.trackEventWithFloor("TOPLIFE_2017051715|34", "", "", (HashMap<String, String>) null, "", "", "");
        }else {
            MaTracker.trackEventWithFloor("TOPLIFE_2017051712|75", "", "", (HashMap<String, String>) null, "", "", "");
        }
    }

}
