/*
 * Mobile-number field that spaces the digits as the user types and validates them without the
 * spaces. initView registers a SpacingTextWatcher with separator positions 3 and 8 and caps the
 * text at 13 characters; "138 0000 0000" has spaces at index 3 and 8 and is exactly 13 long.
 * getPhoneNumber strips every separator. hasText skips the format check when the stripped number
 * equals a non-empty originMobile, and otherwise requires FormValidator.isValidMobile.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.quanotor.payment.generalflow.util.FormValidator;
import com.quanotor.payment.generalflow.widget.SpacingTextWatcher;
import com.quanotor.payment.generalflow.widget.TipToast;
import com.quanotor.payment.generalflow.widget.edit.TipContent;

import java.util.ArrayList;

/**
 * 手机号控件
 */
public class CPPhoneInput extends CPXInput {
	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public CPPhoneInput(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param attrs
	 */
	public CPPhoneInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Indexes at which the watcher places the separator.
	 */
	private ArrayList<Integer> separatorPositions = null;

	private char separator = ' ';

	private void initView(Context mContext) {
		setErrorTip(mContext.getString(R.string.tip_format_error_mobile));
		// 初始化分割符
		separatorPositions = new ArrayList<Integer>();
		separator = ' ';
		separatorPositions.add(3);
		separatorPositions.add(8);
		edit.setId(R.id.cp_input_phone);
		edit.addTextChangedListener(new SpacingTextWatcher(edit,
				separatorPositions, separator));
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });
	}

	/**
	 * Number preset through setOriginMobile; an unchanged prefilled value passes hasText without
	 * the format check.
	 */
	private String originMobile;

	@Override
	public boolean hasText() {
		// 如果当前手机号同传入的不相等,而且验证不通过
		if ((TextUtils.isEmpty(originMobile) || !getPhoneNumber().equals(
				originMobile))
				&& !FormValidator.isValidMobile(getPhoneNumber())) {
			// 请求编辑控件获取焦点
			requestEditFocus();
			TipToast.makeText(
					SdkEnvironment.sAppContext
							.getString(R.string.tip_format_error_mobile))
					.show();
			return false;
		}
		return true;
	}

	public String getPhoneNumber() {
		StringBuffer stringBuffer = new StringBuffer(this.getText());
		// 删除所有分隔符
		for (int i = 0; i < stringBuffer.length();) {
			// The index advances only when nothing was deleted, because a deletion shifts the next
			// character into position i; "138 0000 0000" becomes "13800000000".
			if (stringBuffer.charAt(i) == separator) {
				stringBuffer.deleteCharAt(i);
			} else {
				i++;
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * 重写提示控件
	 */
	@Override
	protected TipContent getTipContent() {
		TipContent tipContent = new TipContent();
		tipContent.titleRes = R.string.tip_mobile;
		tipContent.descRes = R.string.tip_mobile_desc;
		return tipContent;
	}

	/**
	 * 设置数据埋点
	 * 
	 * @param name
	 */
	public void setBuryName(String name) {
		edit.setBuryName(name);
	}

	/**
	 * 设置原来的手机号
	 */

	public void setOriginMobile(String originMobile) {
		this.originMobile = originMobile;
	}

}
