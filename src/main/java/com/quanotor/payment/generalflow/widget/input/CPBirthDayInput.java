/*
 * Birthday entry field on CPXInput. setUp sets the error tip and hint, limits the inner edit to
 * numeric input of at most eight characters and turns its tip off. hasText checks the value from
 * getBirthday with FormValidator; on failure it focuses the field and shows a toast. getTipContent
 * supplies a title and description, and setBuryName passes a name on to the edit.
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

import java.util.ArrayList;

/**
 * 生日的输入框
 */
public class CPBirthDayInput extends CPXInput
{
	/**
	 * 生日最大长度
	 */
	private static final int maxLength = 8; 

	/**
	 * 生日分割字符位置列表
	 */
	private ArrayList<Integer> separatorPositions = null;

	/**
	 * 生日分割符
	 */
	private char separator = ' ';

	public CPBirthDayInput(Context context)
	{
		super(context);
		setUp(context);
	}

	public CPBirthDayInput(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setUp(context);
	}

	protected void setUp(Context context)
	{
		separatorPositions = new ArrayList<Integer>();
		separator = ' ';
		setErrorTip(context.getString(R.string.general_jdpay_pay_birthday_error));

		setHint(getContext().getString(R.string.general_jdpay_pay_birthday_hint));
		// 生日输入不能带有其他字符
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Numeric input plus this cap allow at most eight digits.
		edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
		edit.setTipable(false);
	}

	@Override
	public boolean hasText()
	{
		boolean result = true;
		// The check runs on the text with separator characters removed, not on the raw text.
		boolean isBirthdayLegal = FormValidator.isValidBirthday(getBirthday());
		if(!isBirthdayLegal) {
			requestEditFocus();
			TipToast.makeText(SdkEnvironment.sAppContext.getString(R.string.general_jdpay_pay_birthday_fomat_error)).show();
			result = false;
		}
		return result;
	}

	public String getBirthday()
	{
		// Deletes every separator and keeps the index in place after a deletion, so consecutive
		// separators are all removed.
		StringBuffer buffer = new StringBuffer(getText());
		for (int i = 0; i < buffer.length(); )
		{
			if (buffer.charAt(i) == separator)
			{
				buffer.deleteCharAt(i);
			}
			else
			{
				i++;
			}
		}
		return buffer.toString();
	}
	
	@Override
	protected TipContent getTipContent() {
		TipContent tipContent = new TipContent();
		tipContent.titleRes = R.string.general_jdpay_pay_birthday_info_title;
		tipContent.descRes = R.string.general_jdpay_pay_birthday_info_des;
		return tipContent;
	}
	
	public void setBuryName(String buryName) {
		edit.setBuryName(buryName);
	}
}
