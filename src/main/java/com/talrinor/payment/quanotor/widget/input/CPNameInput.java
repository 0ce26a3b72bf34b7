/*
 * Cardholder-name field built on CPXInput. It sets a default label and an error tip, caps the
 * inner edit at 36 characters and attaches its tip. validate() checks the text with
 * InputChecker.isValidName and, when the check fails, moves focus back to the field and shows a
 * toast.
 */
package com.talrinor.payment.quanotor.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.util.InputChecker;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.edit.TipInfo;

public class CPNameInput extends CPXInput {
    public CPNameInput(Context context) {
        super(context);
        initView(context);
    }

    public CPNameInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Keeps any key text already set and falls back to the default label otherwise. It runs from
     * both constructors after the superclass one and dereferences edit, so edit must already
     * exist.
     */
    protected void initView(Context context) {
        if (!hasKeyText()) {
            setKeyText(context.getString(R.string.input_key_cardholder));
        }
        setErrorTip(context.getString(R.string.tip_format_error_bankcard_user));
        edit.setId(R.id.cp_input_name);
        edit.setRightTipIcon();
        // The 36-character cap applies to typed and set text alike.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(36)});
        edit.setTipContent(getTipContent());
    }

    @Override
    public boolean validate() {
        // On failure, focus returns to the field and the format error is shown before false is
        // returned.
        if (InputChecker.isValidName(getText())) {
            return true;
        } else {
            requestEditFocus();
            CPToast.makeDefaultText(CoreConstants.sAppContext.getString(R.string.tip_format_error_bankcard_user)).show();
        }
        return false;
    }

    @Override
    protected TipInfo getTipContent() {
        TipInfo tipInfo = new TipInfo();
        tipInfo.offsetX = R.string.tip_cardholder ;
        tipInfo.offsetY = R.string.tip_cardholder_desc;
        return tipInfo;
    }

    public void setBuryName(String buryName) {
        edit.setBuryName(buryName);
    }
}
