package com.quanotor.payment.generalflow.widget.edit;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.branorio.common.bury.autobury.JDPayBury;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.widget.dialog.TipDialog;

/**
 * The flow's text field. Its right icon is one of: clear (empties the field), tip (opens the
 * field's {@link TipContent} in a dialog), the icon of a set {@link IconLoader}, or none.
 */
public class CPEdit extends EditText {
    public interface EditFocusListener {
        void onFocusChanged(View v, boolean hasFocused);
    }

    /** Gives the right icon in place of clear, and handles its clicks. */
    public interface IconLoader {
        Drawable loadIcon();

        void onIconClick();
    }

    /** Scrolls the page so that the field stays in sight while it is edited. */
    public interface ParentScrollProcessor {
        void process();
    }

    private static final int ICON_NONE = 0;
    private static final int ICON_DEL = 1;
    private static final int ICON_TIP = 2;

    /**
     * ICON_TIP sticks: text and focus changes leave it alone until setRightNullIcon,
     * setRightDelIcon or setRightIconLoader replaces it.
     */
    private int iconState = ICON_NONE;
    private boolean tipable = false;
    private TipContent tipContent;
    private IconLoader rightIconLoader;
    private EditFocusListener focusListener;
    private ParentScrollProcessor parentScrollProcessor;
    private String buryName;

    public CPEdit(Context context) {
        super(context);
        init();
    }

    public CPEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon follows the text only while the field has focus, has no loader
                // and shows no tip. Emptying the field removes it.
                if (isFocused() && rightIconLoader == null && iconState != ICON_TIP) {
                    if (s.length() > 0) {
                        setRightDelIcon();
                    } else {
                        setRightNullIcon();
                    }
                }
            }
        });
    }

    public void setTipable(boolean tipable) {
        this.tipable = tipable;
    }

    public void setTipContent(TipContent tipContent) {
        this.tipContent = tipContent;
    }

    public void setBuryName(String buryName) {
        this.buryName = buryName;
    }

    /**
     * Resets the state to none, which shows the loader's icon at once. A null loader removes the
     * icon.
     */
    public void setRightIconLoader(IconLoader iconLoader) {
        this.rightIconLoader = iconLoader;
        setRightNullIcon();
    }

    public IconLoader getRightIconLoader() {
        return rightIconLoader;
    }

    public void setEditFocusChangeListener(EditFocusListener listener) {
        this.focusListener = listener;
    }

    public void setParentScrollProcessor(ParentScrollProcessor processor) {
        this.parentScrollProcessor = processor;
    }

    /**
     * A disabled field gets state ICON_DEL but shows no icon.
     */
    public void setRightDelIcon() {
        iconState = ICON_DEL;
        showRight(isEnabled() ? getResources().getDrawable(R.drawable.jdpay_common_ic_del_normal) : null);
    }

    public void setRightTipIcon() {
        // Without tipable and a content, this falls back to the loader's icon or none.
        if (tipable && tipContent != null) {
            iconState = ICON_TIP;
            showRight(getResources().getDrawable(R.drawable.jdpay_tip_info_icon));
        } else {
            setRightNullIcon();
        }
    }

    /** No clear or tip icon: only the loader's icon, if there is a loader. */
    public void setRightNullIcon() {
        iconState = ICON_NONE;
        showRight(rightIconLoader != null ? rightIconLoader.loadIcon() : null);
    }

    /** True when the whole value is entered; a plain field is complete once it holds text. */
    public boolean isPasswordComplete() {
        return getText().length() > 0;
    }

    public boolean isPasswordIncomplete() {
        return !isPasswordComplete();
    }

    /**
     * Puts the caret after the last character.
     */
    public void setSelectionEnd() {
        setSelection(getText().length());
    }

    private void showRight(Drawable icon) {
        setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining focus with text shows clear. Losing focus, or an empty field, returns to the
        // loader's icon or none.
        if (rightIconLoader == null && iconState != ICON_TIP) {
            if (focused && getText().length() > 0) {
                setRightDelIcon();
            } else {
                setRightNullIcon();
            }
        }
        // Scrolls only when the field gains focus. The focus listener is told on both gain and
        // loss.
        if (focused && parentScrollProcessor != null) {
            parentScrollProcessor.process();
        }
        if (focusListener != null) {
            focusListener.onFocusChanged(this, focused);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable (order: left, top, right, bottom). Its bounds come from
        // showRight's intrinsic size.
        Drawable right = getCompoundDrawables()[2];
        // Hit area is the icon's width inside the right padding. For example, width 300, padding
        // 10 and icon 24 give x ≥ 266. Only the release is caught; the press still reaches
        // EditText.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            onRightIconClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void onRightIconClick() {
        // The event is sent for every icon tap, before the action and whatever the icon state.
        if (buryName != null) {
            JDPayBury.onEvent(buryName);
        }
        if (iconState == ICON_DEL) {
            // The text watcher then takes the icon back to none.
            setText("");
        } else if (iconState == ICON_TIP) {
            new TipDialog(getContext(), tipContent).show();
        } else if (rightIconLoader != null) {
            rightIconLoader.onIconClick();
        }
    }
}
