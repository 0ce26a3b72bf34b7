/*
 * Builds a text input from an inflated layout that holds a CPEdit, a left label and a bottom tip
 * view, each found by a tag string, and exposes it through the ValidatableInput interface. Every
 * text change on the edit passes through one internal TextWatcher. That watcher notifies the
 * Observer, updates the right icon while tip status is on, and forwards the event with the trimmed
 * current text to an optional TextChangeListener. Focus changes take the same icon-and-forwarding
 * path, but only after setShowTipStatus registers editFocusListener. The two constructors without
 * attributes set the container height from a dimension resource, while the attribute constructor
 * reads its styling from XML instead.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.quanotor.payment.generalflow.widget.ValidatableInput;
import com.quanotor.payment.generalflow.widget.edit.CPEdit;
import com.quanotor.payment.generalflow.widget.edit.TipContent;

import java.util.Observer;

/**
 * 通用输入框
 *
 * 当输入框包含text时，输入框右侧显示删除图标，无text时无显示图标，点击图标清空输入框。
 * 可以通过setRightIconLoader设置，使用图标替换清空操作。
 *
 * 可支持设置最大的输入长度；
 * 可支持输入框input内容检查，提示错误信息。实现ValidatableInput接口。
 *
 */
public class CPXInput extends LinearLayout implements ValidatableInput {
    /**
     * 输入框
     */
    protected CPEdit edit = null;
    /**
     * 输入框底部提示
     */
    protected TextView tipView = null;
    /**
     * 提示文字
     */
    protected String tipText = null;
    /**
     * 错误提示文字
     */
    protected String errorTip = null;

    /**
     * Left-hand label shown before the edit; setKeyText changes its visibility and the edit's
     * padding together.
     */
    private TextView keyLabel = null;

    /**
     * Receives update(null, null) after every text change, so it has to read current state back
     * from this input rather than from the arguments.
     */
    private Observer observer = null;

    /**
     * Chooses the smaller left padding for the edit when a key label is shown; it is only read
     * inside setKeyText, so a change takes effect through a setKeyText call, as setKeepleft does.
     */
    private boolean keepLeft = false;

    /**
     * 输入框的容器。
     */
    private View editContainer = null;
    /**
     * 设置是否显示提示状态的变量。
     * 该标识用来变更清除按钮为提示按钮。默认false.
     */
    private boolean tipStatusEnabled = false;

    /**
     * Mirrors the TextWatcher and focus callbacks, each with an extra argument holding getText(),
     * the edit's trimmed text at the moment of the call; in the before callback that is still the
     * old text.
     */
    public interface TextChangeListener {
        void onTextChanged(CharSequence s, int start,
                           int before, int count, String curtext);

        void onBeforeTextChanged(CharSequence s, int start, int count,
                                 int after, String currentText);

        void onAfterTextChanged(Editable s, String currentText);

        void onFocusChanged(View v, boolean hasFocus, String currentText);
    }

    /**
     * When null, text and focus events are handled only internally.
     */
    private TextChangeListener textChangeListener;

    /**
     * CPEdit 监听器
     */
    private CPEdit.EditFocusListener editFocusListener = new CPEdit.EditFocusListener() {
        // With tip status on, empty text gets the tip icon, while non-empty text gets the delete
        // icon when focused and no icon when not; for example, typing "abc" and then leaving the
        // field clears the icon.
        @Override
        public void onFocusChanged(View v, boolean hasFocused) {
            if (edit != null) {
                if (tipStatusEnabled) {
                    if (TextUtils.isEmpty(getText())) {
                        edit.setRightTipIcon();
                    } else if (hasFocused) {
                        edit.setRightDelIcon();
                    } else {
                        edit.setRightNullIcon();
                    }
                }
                if (textChangeListener != null) {
                    textChangeListener.onFocusChanged(v, hasFocused, getText());
                }
            }
        }
    };

    /**
     * Field initializers run before any constructor body, so this watcher already exists when
     * initViews registers it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (observer != null) {
                observer.update(null, null);
            }
            // Unlike the focus listener, this path leaves the current icon unchanged when the text
            // is non-empty and the edit is unfocused.
            if (tipStatusEnabled) {
                if (TextUtils.isEmpty(getText())) {
                    edit.setRightTipIcon();
                } else if (!TextUtils.isEmpty(getText()) && edit.isFocused()) {
                    edit.setRightDelIcon();
                }
            }
            if (textChangeListener != null) {
                textChangeListener.onAfterTextChanged(s, getText());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (textChangeListener != null) {
                textChangeListener.onBeforeTextChanged(s, start, count, after, getText());
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (textChangeListener != null) {
                textChangeListener.onTextChanged(s, start, before, count, getText());
            }
        }
    };

    /**
     * Programmatic constructor that also sets the edit's tipable flag before applying the default
     * height.
     */
    public CPXInput(Context context, boolean isTip) {
        super(context);
        initViews(context, null);
        edit.setTipable(isTip);
        applyDefaultHeight();
    }

    public CPXInput(Context context) {
        super(context);
        initViews(context, null);
        applyDefaultHeight();
    }

    /**
     * The XML constructor skips applyDefaultHeight, so the container keeps its layout height
     * unless jdpay_height is a non-zero size.
     */
    public CPXInput(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context, attributeSet);
    }

    /**
     * Runs inside every constructor before any subclass field initializer, so a getTipContent
     * override called here must not depend on subclass fields.
     */
    private void initViews(Context context, AttributeSet attributeSet) {
        LayoutInflater mInflator = LayoutInflater.from(context);
        View rootView = mInflator.inflate(R.layout.jdpay_general_cp_lifepay_input, this, true);

        editContainer = rootView.findViewById(R.id.input_container);
        edit = (CPEdit) rootView.findViewWithTag(context.getString(R.string.general_cp_input_edit));
        keyLabel = (TextView) rootView.findViewWithTag(context.getString(R.string.general_cp_input_left_txt));
        tipView = (TextView) rootView.findViewWithTag(context.getString(R.string.general_cp_input_txt));

        // Without attributes, hint color, text color, tip flag and key text are not set here, and
        // the edit keeps the layout's padding.
        if (attributeSet != null) {
            TypedArray attrs = context.obtainStyledAttributes(attributeSet, R.styleable.jdpay_cp_input);
            Drawable drawable = attrs.getDrawable(R.styleable.jdpay_cp_input_jdpay_background);
            if (drawable != null) {
                edit.setBackgroundDrawable(drawable);
            }
            String hint = attrs.getString(R.styleable.jdpay_cp_input_jdpay_hint);
            edit.setHint(hint);
            edit.setHintTextColor(getResources().getColor(R.color.general_color_txt_tip));
            // Text color is read from the jdpay_textColor attribute. -1 is the "not set" sentinel,
            // so an opaque white value of -1 is never applied.
            int colorInt = attrs.getColor(R.styleable.jdpay_cp_input_jdpay_textColor, -1);
            if (colorInt != -1) {
                edit.setTextColor(colorInt);
            }

            boolean isShow = attrs.getBoolean(R.styleable.jdpay_cp_input_jdpay_isTip,false);
            edit.setTipable(isShow);

            // Zero stands for unset, so a height of exactly 0 px cannot be requested through this
            // attribute.
            final int height = attrs.getDimensionPixelSize(R.styleable.jdpay_cp_input_jdpay_height, 0);
            if (height != 0) {
                setEditHeight(height);
            }

            // Read before setKeyText below, which uses it to pick the edit's left padding.
            keepLeft = attrs.getBoolean(R.styleable.jdpay_cp_input_jdpay_keepLeft, false);

            String key = attrs.getString(R.styleable.jdpay_cp_input_jdpay_keyText);
            setKeyText(key);
            // A TypedArray must be recycled once all values have been read.
            attrs.recycle();
        }
        // Added on every construction path, ahead of any watcher attached later through
        // addTextWatcher.
        edit.addTextChangedListener(textWatcher);
        // Subclasses supply tip content by overriding getTipContent; the base class passes null.
        edit.setTipContent(getTipContent());
    }

    /**
     * Reads the dimension through SdkEnvironment.sAppContext, which must already be set when a
     * programmatic constructor runs.
     */
    private void applyDefaultHeight() {
        Resources resources = SdkEnvironment.sAppContext.getResources();
        final int height = resources.getDimensionPixelSize(R.dimen.cp_widget_height);
        setEditHeight(height);
    }

    /**
     * Edits the container's existing LayoutParams object in place; a missing container or missing
     * params leaves the height unchanged.
     */
    private void setEditHeight(int height) {
        if (editContainer != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)editContainer.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = height;
            }
        }
    }

    protected TipContent getTipContent() {
        return null;
    }

    /**
     * Attaches an extra watcher alongside the internal one rather than replacing it.
     */
    public void addTextWatcher(TextWatcher watcher) {
        edit.addTextChangedListener(watcher);
    }

    @Override
    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    /**
     * 返回输入框是否有text。
     *
     * @return 是否有text
     */
    @Override
    public boolean hasText() {
        // Subclasses override this to validate; here true only means the trimmed text is
        // non-empty, so "  " counts as no text.
        return !TextUtils.isEmpty(getText());
    }

    @Override
    public boolean isTextEmpty() {
        return TextUtils.isEmpty(getText());
    }

    /**
     * 输入框左侧是否由内容。
     *
     * @return
     */
    protected boolean hasKeyText() {
        return !TextUtils.isEmpty(keyLabel.getText());
    }

    /**
     * 输入框是否有提示。
     *
     * @return
     */
    protected boolean hasHint() {
        return !TextUtils.isEmpty(edit.getHint());
    }

    /**
     * 输入框焦点
     *
     */
    protected void requestEditFocus() {
        edit.requestFocus();
    }

    /**
     * 输入框中间是否包含*。
     *
     * @return
     */
    public boolean containsAsterisk() {
        // Checks the trimmed text: "6222****1234" gives true, and null or empty text gives false.
        String text = getText();
        return !TextUtils.isEmpty(text) && text.contains("*");
    }

    public CPEdit getEdit() {
        return edit;
    }

    /**
     * 返回关键字。
     *
     * @return keyText
     */
    public String getKeyText() {
        // Falls back to an empty string only when the label was not found in the layout.
        return keyLabel != null ? keyLabel.getText().toString() : "";
    }

    /**
     * 获取右侧图标的点击加载
     *
     * @return
     */
    public CPEdit.IconLoader getRightIconLoader() {
        return edit.getRightIconLoader();
    }

    /**
     * 获取输入框内容。
     *
     * @return text
     */
    public String getText() {
        // Leading and trailing whitespace is trimmed, so callers never see padding spaces; null is
        // returned only when the edit was not found.
        return edit != null ? edit.getText().toString().trim() : null;
    }

    public void setDialogTipEnable(boolean enable) {
        if (edit != null) {
            edit.setTipable(enable);
        }
    }

    /**
     * 外部类或Activity可以设置
     */
    public void setEditFocusChangeListener(CPEdit.EditFocusListener listener) {
        edit.setEditFocusChangeListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // After the edit is enabled or disabled, the icon changes only while tip status is on:
        // focused with text gives delete, focused and empty gives tip, and any unfocused state
        // gives no icon.
        if (edit != null) {
            edit.setEnabled(enabled);
        }
        //添加清除按钮的改变
        if (tipStatusEnabled && isFocused() && !TextUtils.isEmpty(getText())) {
            edit.setRightDelIcon();
        } else if (tipStatusEnabled && isFocused() && TextUtils.isEmpty(getText())) {
            edit.setRightTipIcon();
        } else if (tipStatusEnabled) {
            edit.setRightNullIcon();
        }
    }

    /**
     * 设置错误提示文字。
     *
     * @param errorTip
     */
    public void setErrorTip(String errorTip) {
        // CPXPasswordInput uses this as its failure toast text when it is non-empty; setTip also
        // overwrites it.
        this.errorTip = errorTip;
    }

    /**
     * 设置输入框hint。
     *
     * @param hint
     */
    public void setHint(String hint) {
        edit.setHint(hint);
    }

    /**
     * 设置过滤器。
     *
     * @param filter
     */
    public void setInputFilter(InputFilter[] filter) {
        // Replaces the whole filter array, including a length filter set by setMaxLength, and
        // setMaxLength likewise replaces filters set here.
        edit.setFilters(filter);
    }

    /**
     * 设置内容是否居左。
     *
     * @param keepLeft
     */
    public void setKeepleft(boolean keepLeft) {
        // Re-applies the current label text so the edit's padding is recomputed with the new flag.
        this.keepLeft = keepLeft;
        setKeyText(keyLabel.getText().toString());
    }

    /**
     * 设置键盘输入类型。
     *
     * @param listener
     */
    public void setKeyListener(KeyListener listener) {
        edit.setKeyListener(listener);
    }

    /**
     * 设置keyText。
     *
     * @param keyText
     */
    public void setKeyText(String keyText) {
        // Empty or null text hides the label and gives the edit equal middle padding on both
        // sides; otherwise the left padding comes from the small or normal input dimension
        // depending on keepLeft, and the right padding stays at the middle value.
        keyLabel.setText(keyText);
        if (TextUtils.isEmpty(keyText)) {
            keyLabel.setVisibility(GONE);
            int paddingCenterX = getResources().getDimensionPixelSize(R.dimen.jdpay_margin_h_middle);
            edit.setPadding(paddingCenterX, 0, paddingCenterX, 0);
        } else {
            keyLabel.setVisibility(VISIBLE);
            int paddingCenterX = getResources().getDimensionPixelSize(R.dimen.jdpay_margin_h_middle);
            int paddingRightX = getResources().getDimensionPixelSize(keepLeft ? R.dimen.padding_input_edit_small : R.dimen.padding_input_edit);
            edit.setPadding(paddingRightX, 0, paddingCenterX, 0);
        }
    }

    /**
     * 设置输入框文字长度最大值。
     *
     * @param maxLength
     */
    public void setMaxLength(int maxLength) {
        // Non-positive lengths are ignored; a positive value such as 18 replaces all filters with
        // a single LengthFilter, dropping any filter set through setInputFilter.
        if (edit != null && maxLength > 0) {
            InputFilter[] filter = { new InputFilter.LengthFilter(maxLength) };
            edit.setFilters(filter);
        }
    }

    /**
     * 设置输入框内容是否允许滚动，该方法在允许滚动情况下使用。
     *
     * @param processor
     */
    public void setParentScrollProcessor(
            CPEdit.ParentScrollProcessor processor) {
        edit.setParentScrollProcessor(processor);
    }

    /**
     * 设置右侧图标为清除。
     *
     */
    public void setRightDelIcon() {
        edit.setRightDelIcon();
    }

    /**
     * 设置外部可替换的加载图标。
     *
     * @param iconLoader
     */
    public void setRightIconLoader(CPEdit.IconLoader iconLoader) {
        edit.setRightIconLoader(iconLoader);
    }

    /**
     * 设置类型为无图标。
     *
     */
    public void setRightNullIcon() {
        edit.setRightNullIcon();
    }

    /**
     * 设置类型为提示图标。
     *
     */
    public void setRightTipIcon() {
        edit.setRightTipIcon();
    }

    /**
     * 设置是否显示提示状态。
     *
     * @param isShowTipStatus
     */
    public void setShowTipStatus(boolean isShowTipStatus) {
        // Turning the flag on shows the tip icon at once, while turning it off leaves the current
        // icon in place; in both cases the internal focus listener is registered, and that
        // listener drives icon changes on focus.
        this.tipStatusEnabled = isShowTipStatus;
        if (isShowTipStatus && edit != null) {
            edit.setRightTipIcon();
        }
        if (edit != null) {
            edit.setEditFocusChangeListener(editFocusListener);
        }

    }

    public void setText(String text) {
        if (edit != null) {
            edit.setText(text);
            edit.setSelectionEnd();
        }
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public void setTextColor(int color) {
        if (edit != null) {
            edit.setTextColor(color);
        }
    }

    public void setTip(String text) {
        // Writes both the stored error tip and the visible tip label, then shows the label;
        // nothing in this class hides it again.
        errorTip = text;
        tipView.setText(text);
        tipView.setVisibility(VISIBLE);
    }

}
