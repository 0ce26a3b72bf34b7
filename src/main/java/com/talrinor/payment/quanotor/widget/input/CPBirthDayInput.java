package com.talrinor.payment.quanotor.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.widget.CPToast;

/**
 * Input of a birthday as eight digits, year, month and day (yyyyMMdd).
 */
public class CPBirthDayInput extends CPXInput {
    public CPBirthDayInput(Context context) {
        super(context);
        initView(context);
    }

    public CPBirthDayInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    protected void initView(Context context) {
        setHint(context.getString(R.string.jdpay_pay_birthday_hint));
        setErrorTip(context.getString(R.string.jdpay_pay_birthday_fomat_error));
        // Eight characters, the length the validate pattern needs.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
    }

    public String getBirthday() {
        return getText();
    }

    @Override
    public boolean validate() {
        String text = getText();
        // Years 1900 to 2099, months 01 to 12, days 01 to 31. The day's range does not depend on
        // the month, so 19990231 matches.
        if (text != null && text.matches("(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])")) {
            return true;
        }
        // On failure, focus moves to the field and the format tip is toasted.
        requestEditFocus();
        CPToast.makeDefaultText(CoreConstants.sAppContext.getString(R.string.jdpay_pay_birthday_fomat_error)).show();
        return false;
    }
}
