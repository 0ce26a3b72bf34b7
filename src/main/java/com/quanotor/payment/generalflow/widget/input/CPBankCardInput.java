/*
 * Bank card number field on CPXInput. setUp sets the error tip, a default key text and hint, then
 * gives the inner edit a SpacingTextWatcher, a no-suggestions input type and a length cap. hasText
 * checks the number with separators removed by getBankCardNumber; on failure it focuses the field
 * and shows a toast.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.quanotor.payment.generalflow.util.FormValidator;
import com.quanotor.payment.generalflow.widget.SpacingTextWatcher;
import com.quanotor.payment.generalflow.widget.TipToast;

import java.util.ArrayList;

/**
 * 银行卡号输入框
 */
public class CPBankCardInput extends CPXInput
{
	/**
	 * 银行卡号最大长度
	 */
	private static final int maxLength = 23;

	/**
	 * 银行卡分割字符位置列表
	 */
	private ArrayList<Integer> separatorPositions = null;

	/**
	 * 银行卡分割符
	 */
	private char separator = ' ';

	public CPBankCardInput(Context context)
	{
		super(context);
		setUp(context);
	}

	public CPBankCardInput(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setUp(context);
	}

	private void setUp(Context context)
	{
		setErrorTip(context.getString(R.string.tip_format_error_bankcard));

		if (!hasKeyText())
		{
			// 如果外部没有设置key，内部默认设置
			setKeyText(context.getString(R.string.general_input_key_card_num));
		}

		if (!hasHint()) {
		    edit.setHint(context.getString(R.string.general_jdpay_input_hint_cardinput));
        }

		// 帐号设置
		separatorPositions = new ArrayList<Integer>();
		// With a separator at each of the indices 4, 9, 14 and 19, the text reads in groups of
		// four, e.g. "1234 5678 9012 3456 789".
		separator = ' ';
		separatorPositions.add(4);
		separatorPositions.add(9);
		separatorPositions.add(14);
		separatorPositions.add(19);
		edit.setId(R.id.cp_input_bankcard);
		edit.addTextChangedListener(new SpacingTextWatcher(edit, separatorPositions, separator));
		edit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// The cap counts separators too, so 23 characters hold at most 19 digits once all four
		// separators are present.
		edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
	}

	@Override
	public boolean hasText()
	{
		boolean result = true;
		// Validation runs on the separator-free number, so inserted spaces never fail the check.
		boolean isBankCardLegal = FormValidator.isValidBankCard(getBankCardNumber());
		if(!isBankCardLegal) {
			requestEditFocus();
			TipToast.makeText(SdkEnvironment.sAppContext.getString(R.string.tip_format_error_bankcard)).show();
			result = false;
		}
		return result;
	}

	public String getBankCardNumber()
	{
		StringBuffer buffer = new StringBuffer(getText());
		// The index only advances when nothing was deleted, so adjacent separators are all
		// removed; e.g. "1234 5678" becomes "12345678".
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
}
