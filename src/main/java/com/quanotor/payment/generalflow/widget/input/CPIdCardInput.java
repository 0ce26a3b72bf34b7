/*
 * ID card number field on CPXInput. setUp sets a default key text and id, restricts keystrokes to
 * digits and x/X while keeping a text keyboard, and adds a length cap and an upper-casing filter.
 * hasText validates the value from getIdCard and reports failure with focus and a toast, unless
 * the text contains an asterisk.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.quanotor.payment.generalflow.util.FormValidator;
import com.quanotor.payment.generalflow.widget.TipToast;

import java.util.ArrayList;

/**
 * 身份证输入框
 */
public class CPIdCardInput extends CPXInput
{
	/**
	 * 身份证分割字符位置列表
	 */
	private ArrayList<Integer> separatorPositions = null;

	/**
	 * 身份证分割符
	 */
	private char separator = ' ';

	public CPIdCardInput(Context context)
	{
		super(context);
		setUp(context);
	}

	public CPIdCardInput(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setUp(context);
	}

	private void setUp(Context context)
	{
		if (!hasKeyText())
		{
			setKeyText(context.getString(R.string.general_input_key_idcard));
		}

		separatorPositions = new ArrayList<Integer>();
		separator = ' ';
		separatorPositions.add(6);
		separatorPositions.add(15);

		edit.setId(R.id.cp_input_idcard);
		// The accepted characters limit what can be typed, while getInputType returning
		// TYPE_CLASS_TEXT keeps a text keyboard so x and X can be entered.
		edit.setKeyListener(new NumberKeyListener()
		{
			/**
			 * 只允许数字和X、x
			 */
			@Override
			protected char[] getAcceptedChars()
			{
				char[] numberChars = { 'x', 'X', '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
				return numberChars;
			}

			/**
			 * 返回键盘为文本输入
			 */
			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_TEXT;
			}
		});
		
		InputFilter inputFilter = new InputFilter() {
			@SuppressLint("DefaultLocale")
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Replaces each inserted range with its upper-case form, so a typed x is stored as
				// X.
				return source.toString().toUpperCase();
			}
		};
		
		// Filters run in array order: the 18-character cap first, then upper-casing of whatever
		// the cap kept.
		edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18),inputFilter});
	}

	@Override
	public boolean hasText()
	{
		boolean result = true;
		// Validation uses the text with separators removed.
		boolean isIdCardLegal = FormValidator.isValidIdCard(getIdCard());
		// 脱敏显示身份证号码时直接返回
		if(!isIdCardLegal && !containsAsterisk()) {
			requestEditFocus();
			TipToast.makeText(SdkEnvironment.sAppContext.getString(R.string.tip_format_error_idcard)).show();
			result = false;
		}
		return result;
	}

	public String getIdCard()
	{
		// Strips every separator, keeping the index on a deletion so runs of separators are all
		// removed.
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
}
