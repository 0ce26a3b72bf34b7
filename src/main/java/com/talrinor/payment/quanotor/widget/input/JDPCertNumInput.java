/*
 * A certificate-number input whose text comes from a CPSecurityKeyBoard. bindKeyboard shows the
 * keyboard, chooses the ID-card or general callback, and adds a SpacingTextWatcher that shares
 * separatorPositions and a space separator. getCertNum strips all whitespace from the trimmed
 * text. validate accepts a number equal to originText without checks, and checks others with
 * isValidIdCard only when certType is "ID". certType stays null until bindKeyboard or setCertType
 * is called, and with null any non-empty number passes.
 */
package com.talrinor.payment.quanotor.widget.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.util.InputChecker;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.KeyboardHelper;
import com.talrinor.payment.quanotor.widget.SpacingTextWatcher;
import com.talrinor.payment.quanotor.widget.edit.CPEdit;
import com.talrinor.payment.quanotor.widget.edit.TipInfo;

import java.util.ArrayList;

/**
 * 基于CPXInput的支持证件号码键盘绑定及证件号码校验的组件
 * 证件类型为身份证时进行身份证校验
 * 此组件为单独创建，使用时需进行键盘绑定-bindKeyboard
 * <p>
 */
public class JDPCertNumInput extends CPXInput {
    private String certType;
    private String originText = "";
    private ArrayList<Integer> separatorPositions = new ArrayList<>();
    private  char separator = ' ';

    public JDPCertNumInput(Context context) {
        super(context);
    }

    public JDPCertNumInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindKeyboard(String type, Context context, CPSecurityKeyBoard mKeyboard ) {
        mKeyboard.showKeyboard();
        // Only the exact string "ID" selects the ID-card callback. Every other value, including
        // null, uses the general certificate callback.
        if("ID".equals(type)){
            mKeyboard.bindEditCallback(getEdit(), KeyboardHelper.EditCallback.ID_CARD);//身份证
        }else{
            mKeyboard.bindEditCallback(getEdit(), KeyboardHelper.EditCallback.CERT_NUMBER);//其他证件类型
        }

        // Each call adds another watcher. Watchers added by earlier calls stay attached and share
        // the same separatorPositions list.
        SpacingTextWatcher textWatcher = new SpacingTextWatcher(edit,separatorPositions, separator);
        this.edit.addTextChangedListener(textWatcher);
        certType = type;
    }

    @Override
    public boolean validate() {
        boolean passValidate = false;
        String certNum = getCertNum();

        if (!TextUtils.isEmpty(certNum)) {
            // An unchanged number matching the recorded originText passes without the format
            // check. An empty originText never counts as a match.
            if (!TextUtils.isEmpty(originText) && originText.equals(getCertNum())) {//证件号没有发生修改，直接默认是正确的，不需要进行校验
                passValidate = true;
            } else {
                // Only an "ID" number that fails isValidIdCard shows the error toast. An empty
                // number returns false with no toast.
                if ("ID".equals(certType) && !InputChecker.isValidIdCard(certNum)) {//根据证件类型，判断执行逻辑
                    CPToast.makeDefaultText(CoreConstants.sAppContext.getString(R.string.tip_format_error_idcard)).show();
                } else {
                    passValidate = true;
                }
            }
        }

        return passValidate;
    }

    /**
     * 获取的证件号码
     * @return
     */
    public String getCertNum() {
        String certNumber = "";
        String text = getText();
        if (TextUtils.isEmpty(text)) {
            // Empty text is logged and gives an empty string, so validate then fails.
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "text is null");
        } else {
            // All whitespace is removed, so a spaced display such as "12 34 56" gives "123456".
            certNumber = text.replaceAll("\\s*", "");
        }
        return certNumber;
    }

    /**
     * 获取证件类型
     * @return
     */
    public String getCertType(){
        return this.certType;
    }

    /**
     * 获取输入框
     * @return
     */
    @Override
    public CPEdit getEdit() {
        return  super.getEdit();
    }

    /**
     * 生成证件号码文本输入框底部提示信息
     *
     * @return TipInfo
     */
    @Override
    protected TipInfo getTipContent() {
        // CPXInput.initView calls this during construction, so it must not use this class's
        // fields. It stores two string resource IDs in offsetX and offsetY.
        TipInfo tipInfo = new TipInfo();
        tipInfo.offsetX = R.string.tip_mobile;
        tipInfo.offsetY = R.string.tip_mobile_desc;
        return tipInfo;
    }

    /**
     * 切换证件类型
     * @param type
     * @param mContext
     * @param mKeyboard
     */
    public void setCertType(String type , Context mContext, final CPSecurityKeyBoard mKeyboard){
        // Like bindKeyboard, this adds one more spacing watcher on each call. It only records the
        // type; the keyboard binding is left unchanged.
        SpacingTextWatcher textWatcher = new SpacingTextWatcher(edit,separatorPositions, separator);
        edit.addTextChangedListener(textWatcher);
        this.certType = type;
    }

    /**
     * 记录原始证件号码
     * @param originText
     */
    public void setOriginText(String originText){
        // Recording the current number here lets validate accept it unchanged without the format
        // check.
        this.originText = originText;
    }
}
