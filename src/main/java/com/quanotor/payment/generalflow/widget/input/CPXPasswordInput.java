/*
 * Turns the base input into a password field: it defaults the left label to a password string when
 * none was given, masks the text, and swaps the layout background. Its hasText is a format check
 * rather than an emptiness check, and it shows a toast when the check fails. The clear-or-masked
 * mode and the stricter-check flag are carried through SavedState when instance state is saved and
 * restored.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.quanotor.payment.generalflow.util.FormValidator;
import com.quanotor.payment.generalflow.widget.TipToast;
import com.quanotor.payment.generalflow.widget.edit.CPEdit;

public class CPXPasswordInput extends CPXInput {

    /**
     * Whether the text is shown in clear; setPasswordShow and setPassword keep it in step with the
     * display.
     */
    private boolean passwordShown = false;
    /**
     * Passed to FormValidator.isValidPassword; setHighLevelCheck can only turn it on, and only
     * restored state can turn it off.
     */
    private boolean highLevelCheck = false;
    /**
     * Icon drawables loaded lazily and cached by rightIconProvider.
     */
    private Drawable hideIcon = null;
    private Drawable showIcon = null;

    public CPXPasswordInput(Context context) {
        super(context);
        initPasswordInput(context);
    }

    public CPXPasswordInput(Context context, AttributeSet attributes) {
        super(context, attributes);
        initPasswordInput(context);
    }

    /**
     * Runs after the base constructor, so a key text from XML is kept and only an empty label
     * receives the default.
     */
    @SuppressLint("NewApi")
    protected void initPasswordInput(Context context) {
        if (!hasKeyText()) {
            setKeyText(context.getString(R.string.general_password));
        }
        edit.setId(R.id.cp_input_pwd);
        setLongClickable(false);
        // 设置密文
        setPasswordShow(passwordShown);
        setBackgroundResource(R.drawable.jdpay_pwd_input_bg);
    }

    @Override
    public boolean hasText() {
        boolean result;
        final boolean passWordRight = FormValidator.isValidPassword(getText(), highLevelCheck);
        if (passWordRight) {
            result = true;
        } else {
            // A failed check moves focus to the edit and shows a toast with errorTip when set, or
            // the default format message otherwise, so calling hasText has visible side effects
            // beyond its boolean.
            requestEditFocus();
            final String tip =
                    !TextUtils.isEmpty(errorTip) ? errorTip : SdkEnvironment.sAppContext.getString(R.string.tip_format_error_password);
            TipToast.makeText(tip).show();
            result = false;
        }
        return result;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States not produced by this class's onSaveInstanceState go straight to the base class.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // The flags travel as ints, with 1 meaning true.
        passwordShown = ss.passwordShown == 1;
        highLevelCheck = ss.highLevelCheck == 1;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.passwordShown = passwordShown ? 1 : 0;
        ss.highLevelCheck = highLevelCheck ? 1 : 0;
        return ss;
    }

    /**
     * 设置高等级检查密码。
     */
    public void setHighLevelCheck() {
        highLevelCheck = true;
    }

    /**
     * Only records the flag and redraws the right icon from the edit's icon loader; unlike
     * setPasswordShow, it leaves the transformation method unchanged.
     */
    public void setPassword(boolean isShow) {
        passwordShown = isShow;
        Drawable rightIcon =
                getRightIconLoader() != null ? getRightIconLoader().loadIcon() : null;
        edit.setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null);
        invalidate();
    }

    /**
     * 设置密文。
     *
     * @param isShow
     */
    public void setPasswordShow(boolean isShow) {
        if (isShow) {
            // HideReturnsTransformationMethod shows characters as typed, while the password method
            // masks them.
            edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            edit.setTransformationMethod(
                    PasswordTransformationMethod.getInstance());
        }
        passwordShown = isShow;
        Drawable rightIcon =
                getRightIconLoader() != null ? getRightIconLoader().loadIcon() : null;
        edit.setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null);
        // Puts the cursor at the length of the trimmed text after the transformation changes.
        edit.setSelection(getText().length());
    }

    private CPEdit.IconLoader rightIconProvider = new CPEdit.IconLoader() {

        @Override
        public Drawable loadIcon() {
            // A disabled input gets no icon; otherwise clear mode shows the hide icon and masked
            // mode shows the show icon, each loaded once and then reused.
            if (isEnabled()) {
                if (passwordShown) {
                    if (hideIcon == null) {
                        hideIcon =
                                getResources().getDrawable(R.drawable.jdpay_password_icon_hide);
                    }
                    return hideIcon;
                } else {
                    if (showIcon == null) {
                        showIcon =
                                getResources().getDrawable(R.drawable.jdpay_password_icon_show);
                    }
                    return showIcon;
                }
            }
            return null;
        }

        @Override
        public void onIconClick() {
            // 改变明码/密码展示模式
            setPasswordShow(!passwordShown);
        }
    };

    /**
     * 盛装密码SDK基本数据的子类。
     *
     */
    public static class SavedState extends BaseSavedState {

        int passwordShown;
        int highLevelCheck;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Fields must be read in the same order in which writeToParcel writes them.
            passwordShown = in.readInt();
            highLevelCheck = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(passwordShown);
            out.writeInt(highLevelCheck);
        }

        /**
         * Parcelable requires this creator so the framework can rebuild the state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
