/*
 * Cardholder-name field built on CPXInput. initView sets a default key label only when none
 * exists, along with the format error tip, a fixed edit id, a right tip icon and a 36-character
 * cap. getTipContent supplies the tip's title and description. hasText validates with
 * FormValidator.isValidName and, on failure, focuses the edit and shows a toast.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.quanotor.payment.generalflow.util.FormValidator;
import com.quanotor.payment.generalflow.widget.TipToast;
import com.quanotor.payment.generalflow.widget.edit.TipContent;

/**
 * 姓名控件
 */
public class CPNameInput extends CPXInput {

	public CPNameInput(Context context) {
		super(context);
		initView(context);
	}

	public CPNameInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	protected void initView(Context mContext) {
		// A key label set earlier, such as from layout attributes, is kept.
		if (!hasKeyText()) {
			setKeyText(mContext
					.getString(R.string.general_input_key_cardholder));
		}
		setErrorTip(mContext
				.getString(R.string.tip_format_error_bankcard_user));
		edit.setId(R.id.cp_input_name);
		edit.setRightTipIcon();
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(36) });
		edit.setTipContent(getTipContent());
	}

	/**
	 * Returns true only for a name FormValidator accepts; otherwise focus moves to the edit and
	 * the error text is shown using the SDK's application context.
	 */
	@Override
	public boolean hasText() {
		String mText = getText();
		if (!FormValidator.isValidName(mText)) {
			requestEditFocus();
			TipToast.makeText(
					SdkEnvironment.sAppContext
							.getString(R.string.tip_format_error_bankcard_user))
					.show();
			return false;
		}
		return true;
	}

	/**
	 * 重写
	 */
	@Override
	protected TipContent getTipContent() {
		// Title and description resources shown by the right tip icon.
		TipContent tipContent = new TipContent();
		tipContent.titleRes = R.string.tip_cardholder;
		tipContent.descRes = R.string.tip_cardholder_desc;
		return tipContent;
	}
    
    /**
	 * 设置数据埋点
	 * @param name
	 */
	public void setBuryName(String name) {
		edit.setBuryName(name);
	}

}
