/*
 * A password input built on CPXInput that starts in masked mode. setPasswordShow is where the
 * transformation method is switched, passwordShown is recorded, and the right icon is fetched
 * again from the edit's RightIconLoader, if it has one. validate checks the text with
 * InputChecker.isValidPassword, in strict mode after setHighLevelCheck. On failure it prefers
 * errorTip over the default message. Both flags survive state saving as 0/1 ints in SavedState.
 */
package com.talrinor.payment.quanotor.widget.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.util.InputChecker;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.edit.CPEdit;

/**
 * 继承自CPXInput的密码输入控件，默认以密文显示输入内容。
 */
public class CPXPasswordInput extends CPXInput {
    private boolean passwordShown = false;
    private boolean highLevelCheck = false;

    private Drawable hideIcon = null;
    private Drawable showIcon = null;

    private CPEdit.RightIconLoader rightIconLoader = new CPEdit.RightIconLoader() {
        @Override
        public void onClear() {
            // A tap on the right icon flips passwordShown, switches the transformation method and
            // redraws the icon, so visibility of the text itself follows.
            setPasswordShow(!passwordShown);
        }

        @Override
        public Drawable getIcon() {
            // A disabled view gets no icon. Otherwise it gets the hide icon while the text is
            // shown and the show icon while masked. Each drawable is loaded once and cached.
            Drawable iconDrawable = null;
            if (isEnabled()) {
                if (passwordShown) {
                    if (hideIcon == null)
                        hideIcon = getResources().getDrawable(R.drawable.jdpay_password_icon_hide);
                    iconDrawable = hideIcon;
                } else {
                    if (showIcon == null)
                        showIcon = getResources().getDrawable(R.drawable.jdpay_password_icon_show);

                    iconDrawable = showIcon;
                }
            }
            return iconDrawable;
        }
    };

    public CPXPasswordInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPasswordView(context);
    }

    public CPXPasswordInput(Context context) {
        super(context);
        initPasswordView(context);
    }

    @SuppressLint("NewApi")
    protected void initPasswordView(Context context) {
        // The XML keyText has already been applied by CPXInput's constructor, so the default
        // "password" label is used only when none was given.
        if (!hasKeyText()) {
            setKeyText(context.getString(R.string.password));
        }
        if (edit == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mEdit is null");
            return;
        }
        edit.setId(R.id.cp_input_pwd);

        setLongClickable(false);
        // ! show/hide password
        setPasswordShow(passwordShown);
        setBackgroundResource(R.drawable.jdpay_pwd_input_bg);
    }

    @Override
    public boolean validate() {
        if (InputChecker.isValidPassword(getText(), highLevelCheck)) {
            return true;
        } else {
            requestEditFocus();
            // A tip set through setErrorTip or setTip wins. The default message is shown only when
            // errorTip is null or empty.
            CPToast.makeDefaultText(!TextUtils.isEmpty(errorTip) ? errorTip
                    : CoreConstants.sAppContext.getString(R.string.tip_format_error_password)).show();
            return false;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // 恢复密码显示模式
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // A flag of 1 restores true and any other value restores false. Only the fields are
        // restored here.
        this.passwordShown = ss.passwordShownFlag == 1;
        this.highLevelCheck = ss.highLevelFlag == 1;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Booleans are stored as ints, 1 for true and 0 for false, matching SavedState's parcel
        // format.
        ss.passwordShownFlag = passwordShown ? 1 : 0;
        ss.highLevelFlag = highLevelCheck ? 1 : 0;
        return ss;
    }

    /**
     * 密码强度校验
     */
    public void setHighLevelCheck() {
        this.highLevelCheck = true;
    }

    /**
     * 密码显示与隐藏
     *
     * @param show 是否显示
     */
    public void setPassword(boolean show) {
        // Unlike setPasswordShow, this updates only the flag and the icon. The transformation
        // method, and so the masking, stays as it was.
        this.passwordShown = show;
        Drawable icon = null;
        if (getRightIconLoader() != null)
            icon = getRightIconLoader().getIcon();
        edit.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        invalidate();
    }

    /**
     * 设置密码显示
     *
     * @param show
     */
    public void setPasswordShow(boolean show) {
        if (show) {
            edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        this.passwordShown = show;
        Drawable icon = null;
        if (getRightIconLoader() != null)
            icon = getRightIconLoader().getIcon();
        edit.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        // ! keep password cursor position
        edit.setSelection(getText().length());
    }

    /**
     * writeToParcel writes the two ints in the same order that the Parcel constructor reads them;
     * the two orders must stay in step.
     */
    public static class SavedState extends View.BaseSavedState {
        int passwordShownFlag;
        int highLevelFlag;

        private SavedState(Parcel in) {
            super(in);
            this.passwordShownFlag = in.readInt();
            this.highLevelFlag = in.readInt();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.passwordShownFlag);
            out.writeInt(this.highLevelFlag);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
