/*
 * A card-expiry input built on CPXInput. setupViews sets the label, error tip and hint, then hides
 * the cursor, turns off soft input and caps the text at five characters. validate, getMonth and
 * getYear each check the trimmed text with InputChecker.isValidDate before using it.
 */
package com.talrinor.payment.quanotor.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.util.InputChecker;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.widget.CPToast;

/**
 * 信用卡有效期的输入控件，继承自CPXInput，最多输入5个字符，
 * 月份取输入内容的前两位，年份取输入内容的后两位
 */
public class CPValidDateInput extends CPXInput {

    public CPValidDateInput(Context context) {
        super(context);
        setupViews(context);
    }

    public CPValidDateInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // 设置左侧名称以及错误时候的提示语句
        setKeyText(context.getString(R.string.input_key_validate));
        setErrorTip(context.getString(R.string.tip_format_error_valid_date));
        //设置hint内容
        setHint(context.getString(R.string.counter_card_validdate));
        if (edit == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mEdit is null");
            return;
        }
        edit.setCursorVisible(false);
        // With TYPE_NULL and no cursor, typing does not open the system soft keyboard, so text has
        // to reach the edit some other way, such as setText.
        edit.setInputType(InputType.TYPE_NULL);

        // This replaces any filters set earlier, so the five-character length limit is the only
        // filter left.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
    }

    @Override
    public boolean validate() {
        if (InputChecker.isValidDate(getText())) {
            return true;
        } else {
            // On failure, focus moves back to the edit and the error toast is shown before
            // returning false.
            requestEditFocus();
            CPToast.makeDefaultText(CoreConstants.sAppContext.getString(R.string.tip_format_error_valid_date)).show();
            return false;
        }
    }

    public String getMonth() {
        String validDate = getText();
        if (InputChecker.isValidDate(validDate)) {
            // The month is the first two characters of the checked text; for a five-character text
            // that is indexes 0–1.
            return validDate.substring(0, 2);
        }
        // Invalid or empty text gives an empty string, never null.
        return "";
    }

    public String getYear() {
        String validDate = getText();
        if (InputChecker.isValidDate(validDate)) {
            // The year is the last two characters; for a five-character text that is indexes 3–4.
            return validDate.substring(validDate.length() - 2, validDate.length());
        }
        return "";
    }
}
