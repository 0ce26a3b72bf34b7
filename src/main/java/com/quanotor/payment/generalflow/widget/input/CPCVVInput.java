/*
 * CVV entry field on CPXInput. setUp gives the edit a default key text, an id, an error tip and
 * hint, numeric input capped at three characters, and enables its tip, whose icon and title come
 * from getTipContent. hasText validates the raw text with FormValidator; on failure it focuses the
 * field and shows a toast.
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
import com.quanotor.payment.generalflow.widget.edit.TipContent;

/**
 * CVV输入框
 */
public class CPCVVInput extends CPXInput
{
	public CPCVVInput(Context context)
	{
		super(context);
		setUp(context);
	}

	public CPCVVInput(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setUp(context);
	}

	protected void setUp(Context context)
	{
		if (!hasKeyText())
		{
			setKeyText(context.getString(R.string.general_input_key_cvv2));
		}

		edit.setId(R.id.cp_input_cvv);
		setErrorTip(context.getString(R.string.tip_format_error_bankcard_cvv));
		
		setHint(getContext().getString(R.string.general_counter_card_cvv));
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
		edit.setTipable(true);
	}

	@Override
	public boolean hasText()
	{
		boolean result = true;
		// The raw text is checked directly because no separator watcher is attached to this field.
		boolean isCvvLegal = FormValidator.isValidCvv(getText());
		if(!isCvvLegal) {
			requestEditFocus();
			TipToast.makeText(SdkEnvironment.sAppContext.getString(R.string.tip_format_error_bankcard_cvv)).show();
			result = false;
		}
		return result;
	}

	@Override
	protected TipContent getTipContent() {
		TipContent tipContent = new TipContent();
		tipContent.iconRes = R.drawable.jdpay_tip_icon_safenum;
		tipContent.titleRes = R.string.tip_security_num;
		return tipContent;
	}
	
	public void setBuryName(String buryName) {
		edit.setBuryName(buryName);
	}
}
