/*
 * Mobile-number field built on CPXInput. Its inner edit takes digits only, up to 13 characters,
 * and has a SpacingTextWatcher given a space separator and positions 3 and 8. getPhoneNumber
 * strips every separator back out. validate accepts that stripped number when it equals a preset
 * original number or passes InputChecker.isValidMobile, and otherwise refocuses the field and
 * shows a toast.
 */
package com.talrinor.payment.quanotor.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.InputChecker;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.SpacingTextWatcher;
import com.talrinor.payment.quanotor.widget.edit.TipInfo;

import java.util.ArrayList;

public class CPPhoneInput extends CPXInput {
    /**
     * Indices handed to SpacingTextWatcher together with the separator.
     */
    private ArrayList<Integer> separatorPositions = null;
    private char separator = ' ';
    /**
     * A number that validate accepts without a format check; null or empty turns that shortcut
     * off.
     */
    private String originMobile;
    public CPPhoneInput(Context context) {
        super(context);
        initView(context);
    }

    public CPPhoneInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setErrorTip(context.getString(R.string.tip_format_error_mobile));
        separatorPositions = new ArrayList<Integer>();
        separator = ' ';
        separatorPositions.add(3);
        separatorPositions.add(8);
        // Without an inner edit, the error is only logged, and the id, watcher, input type and
        // filter are skipped.
        if (null == edit) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mEdit is null");
        } else {
            edit.setId(R.id.cp_input_phone);
            edit.addTextChangedListener(new SpacingTextWatcher(edit, separatorPositions, separator));
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            // With a separator at indices 3 and 8, 13 characters hold 11 digits, as in 138 0013
            // 8000.
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        }
    }

    @Override
    public boolean validate() {
        // The original-number match is tried first, so a preset number passes even if
        // isValidMobile would reject it.
        if ((!TextUtils.isEmpty(originMobile) && getPhoneNumber().equals(originMobile)) || InputChecker.isValidMobile(getPhoneNumber())) {
           return true;
        } else {
            requestEditFocus();
            CPToast.makeDefaultText(CoreConstants.sAppContext.getString(R.string.tip_format_error_mobile)).show();
        }
        return false;
    }

    public String getPhoneNumber() {
    	StringBuffer buffer = new StringBuffer(getText());
    	
    	// The index advances only when nothing is deleted, so runs of separators are all removed;
    	// 138 0013 8000 becomes 13800138000.
    	for(int i = 0 ; i < buffer.length();) {
    		if (buffer.charAt(i) == separator) {
    			buffer.deleteCharAt(i);
    		} else {
    			i ++;
    		}
    	}
    	return buffer.toString();
    }

    @Override
    protected TipInfo getTipContent() {
        TipInfo tipInfo = new TipInfo();
        tipInfo.offsetX = R.string.tip_mobile ;
        tipInfo.offsetY = R.string.tip_mobile_desc;
        return tipInfo;
    }

    public void setBuryName(String buryName) {
        edit.setBuryName(buryName);
    }

    public void setOriginMobile(String originMobile) {
        this.originMobile = originMobile;
    }
}
