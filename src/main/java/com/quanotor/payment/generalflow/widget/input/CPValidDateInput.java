/*
 * Credit-card expiry field that shows no soft keyboard (input type TYPE_NULL, hidden cursor) and
 * caps its text at five characters. hasText checks FormValidator.isValidDate, focusing the edit
 * and showing a toast on failure. getMonth and getYear return the first and last two characters of
 * a valid value, and an empty string otherwise.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.quanotor.payment.generalflow.util.FormValidator;
import com.quanotor.payment.generalflow.widget.TipToast;

/**
 * 信用卡有效期控件
 */
public class CPValidDateInput extends CPXInput {


	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public CPValidDateInput(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param attrs
	 */
	public CPValidDateInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context mContext) {
		setKeyText(mContext.getString(R.string.general_input_key_validate));
		setErrorTip(mContext.getString(R.string.tip_format_error_valid_date));
		setHint(mContext.getString(R.string.general_counter_card_validdate));
		edit.setCursorVisible(false);
		edit.setInputType(InputType.TYPE_NULL);
		// Five characters fit a value such as "08/27", from which getMonth gives "08" and getYear
		// gives "27".
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
	}

	@Override
	public boolean hasText() {
		if (!FormValidator.isValidDate(getText())) {
			requestEditFocus();
			TipToast.makeText(
					SdkEnvironment.sAppContext
							.getString(R.string.tip_format_error_valid_date))
					.show();
			return false;
		}
		return true;
	}

	public String getMonth() {
		String valid = getText();
		if (FormValidator.isValidDate(valid)) {
			// Only a value the validator accepts is split, so the substring bounds hold.
			return valid.substring(0, 2);
		}
		return "";
	}

	public String getYear() {
		String valid = getText();
		if (FormValidator.isValidDate(valid)) {
			return valid.substring(valid.length() - 2, valid.length());
		}
		return "";
	}
}
