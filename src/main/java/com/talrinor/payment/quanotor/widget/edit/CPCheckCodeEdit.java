/*
 * Check-code field built on CPXInput that limits the inner edit field to digits and at most six
 * characters. It checks the text with InputChecker; when validate fails, it moves focus to the
 * field and shows a format-error toast.
 */
package com.talrinor.payment.quanotor.widget.edit;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.InputChecker;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.input.CPXInput;

public class CPCheckCodeEdit extends CPXInput {

    public CPCheckCodeEdit(Context context) {
        super(context);
        initFilters();
    }

    public CPCheckCodeEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilters();
    }

    private void initFilters() {
        // The inner field comes from the parent class. If it is missing, the limits are skipped
        // and only a log entry is written.
        if (null == edit) {
        	QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mEdit is null");
            return;
        }
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        edit.setFilters(filters);
    }

    @Override
    public boolean validate() {
        boolean flag = InputChecker.isValidCheckCode(getText());
        if(!flag){
            requestEditFocus();
            CPToast.makeDefaultText(CoreConstants.sAppContext.getString(R.string.tip_format_error_checkcode)).show();
        }
        return flag;
    }


    /**
     * Runs the same check as validate, but without moving focus or showing a toast.
     */
    public boolean applyDefaultHeight() {
        return InputChecker.isValidCheckCode(getText());
    }
}
