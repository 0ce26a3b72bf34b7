/*
 * Certificate number input that strips whitespace from the typed text and validates it in hasText.
 * bindKeyboard points the security keyboard at the edit in ID-card or general mode. Like
 * setCertType, it also adds a SpacingTextWatcher over the shared separatorPositions list with a
 * space separator. A value equal to a previously set originText is accepted without a format
 * check.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.quanotor.payment.generalflow.util.FormValidator;
import com.quanotor.payment.generalflow.widget.CPSecurityKeyBoard;
import com.quanotor.payment.generalflow.widget.KeyboardMode;
import com.quanotor.payment.generalflow.widget.SpacingTextWatcher;
import com.quanotor.payment.generalflow.widget.TipToast;
import com.quanotor.payment.generalflow.widget.edit.CPEdit;
import com.quanotor.payment.generalflow.widget.edit.TipContent;

import java.util.ArrayList;

/**
 * 证件号码输入框
 *
 */
public class JDPCertNumInput extends CPXInput {
    /**
     * Empty by default, which turns off the originText shortcut in hasText.
     */
    private String originText;
    /**
     * The same list object is passed to every SpacingTextWatcher created here.
     */
    private ArrayList<Integer> separatorPositions = new ArrayList<>();
    private char separatorChar = ' ';
    private String certType;

    public JDPCertNumInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        originText = "";
    }

    public JDPCertNumInput(Context context) {
        super(context);
        originText = "";
    }

    public void bindKeyboard(String certType, Context context,
                             final CPSecurityKeyBoard keyboard) {
        // Resets the keyboard before binding it to the edit in the mode chosen from the type code:
        // "ID" selects ID_CARD and every other code selects GENERAL.
        keyboard.reset();
        if ("ID".equals(certType)) {
            keyboard.bindEdit(getEdit(), KeyboardMode.InputType.ID_CARD);
        } else {
            keyboard.bindEdit(getEdit(), KeyboardMode.InputType.GENERAL);
        }
        edit.addTextChangedListener(new SpacingTextWatcher(edit, separatorPositions, separatorChar));
        this.certType = certType;
    }

    @Override
    public boolean hasText() {
        boolean isCertValid = false;
        final String cardnum = getCertNum();
        // Empty input fails without a message; input equal to originText passes; for type "ID" the
        // number must pass isValidIdCard or a toast is shown; any other type passes once
        // non-empty.
        if (!TextUtils.isEmpty(cardnum)) {
            if (!TextUtils.isEmpty(originText)
                    && originText.equals(getCertNum())) {
                isCertValid = true;
            } else if ("ID".equals(certType)
                    && !FormValidator.isValidIdCard(cardnum)) {
                TipToast.makeText(SdkEnvironment.sAppContext.getString(R.string.tip_format_error_idcard))
                        .show();
            } else {
                isCertValid = true;
            }
        }
        return isCertValid;
    }

    public String getCertNum() {
        String certNum = getText();
        // The pattern removes every whitespace run, so "1101 0119" becomes "11010119" and
        // separators inserted by the spacing watcher never reach callers.
        return certNum.replaceAll("\\s*", "");
    }

    public String getCertType() {
        return certType;
    }

    @Override
    public CPEdit getEdit() {
        return super.getEdit();
    }

    @Override
    protected TipContent getTipContent() {
        // Called from the base constructor, so it builds its content only from resource ids and
        // uses no fields of this class.
        final TipContent tipContent = new TipContent();
        tipContent.titleRes = R.string.tip_mobile;
        tipContent.descRes = R.string.tip_mobile_desc;
        return tipContent;
    }

    /**
     * 直接设置证件类型
     *
     * @param certType 证件类型
     * @param context
     * @param keyboard
     */
    public void setCertType(String certType, Context context,
                            CPSecurityKeyBoard keyboard) {
        // Does the same type and watcher setup as bindKeyboard, but leaves the keyboard's binding
        // unchanged.
        edit.addTextChangedListener(new SpacingTextWatcher(edit, separatorPositions, separatorChar));
        this.certType = certType;
    }


    /**
     * 设置之前用户输入的原文，与原文相同的证件号视为有效
     *
     * @param originText 原文
     */
    public void setOriginText(String originText) {
        this.originText = originText;
    }
}
