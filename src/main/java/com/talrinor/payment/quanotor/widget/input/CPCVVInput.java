package com.talrinor.payment.quanotor.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.widget.CPToast;

/**
 * Input of the card's 3-digit security code (CVV2).
 */
public class CPCVVInput extends CPXInput {
    public CPCVVInput(Context context) {
        super(context);
        initView(context);
    }

    public CPCVVInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    protected void initView(Context context) {
        if (!hasKeyText()) {
            setKeyText(context.getString(R.string.input_key_cvv2));
        }
        setErrorTip(context.getString(R.string.tip_format_error_bankcard_cvv));
        edit.setId(R.id.cp_input_cvv);
        // At most 3 characters can be typed. validate needs exactly 3 digits, so "12" or "12a"
        // fails.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
    }

    @Override
    public boolean validate() {
        String text = getText();
        if (text != null && text.matches("\\d{3}")) {
            return true;
        }
        // On failure, focus moves to the field and the tip is toasted.
        requestEditFocus();
        CPToast.makeDefaultText(CoreConstants.sAppContext.getString(R.string.tip_format_error_bankcard_cvv)).show();
        return false;
    }
}
