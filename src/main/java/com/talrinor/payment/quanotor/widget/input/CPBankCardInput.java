package com.talrinor.payment.quanotor.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.widget.CPToast;

/**
 * Input of a bank card number, 12 to 19 digits.
 */
public class CPBankCardInput extends CPXInput {
    public CPBankCardInput(Context context) {
        super(context);
        initView(context);
    }

    public CPBankCardInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    protected void initView(Context context) {
        if (!hasKeyText()) {
            setKeyText(context.getString(R.string.input_key_card_num));
        }
        setErrorTip(context.getString(R.string.tip_format_error_bankcard));
        edit.setId(R.id.cp_input_bankcard);
        // Typing stops at 19 characters, the upper bound in validate. The 12-digit minimum is
        // checked only in validate.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
    }

    @Override
    public boolean validate() {
        String text = getText();
        // Null or non-digit text fails. For example, 11 digits fail and 16 pass.
        if (text != null && text.matches("\\d{12,19}")) {
            return true;
        }
        // On failure, focus moves to the field and the format tip is toasted.
        requestEditFocus();
        CPToast.makeDefaultText(CoreConstants.sAppContext.getString(R.string.tip_format_error_bankcard)).show();
        return false;
    }
}
