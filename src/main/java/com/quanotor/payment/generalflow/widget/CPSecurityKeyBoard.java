package com.quanotor.payment.generalflow.widget;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.widget.edit.CPEdit;

import java.util.HashMap;
import java.util.Map;

/**
 * The flow's own keyboard for digits: the fields bound to it in a digit mode (number, phone, ID
 * card) type through it instead of the system keyboard; fields bound in GENERAL mode keep the
 * system keyboard.
 */
public class CPSecurityKeyBoard extends LinearLayout {
    public interface OnKeyBordFinishListener {
        void onFinish();
    }

    public interface OnKeyBordTouchListener {
        void onTouch();
    }

    private static final String DELETE = "\u232B";
    private static final String[][] ROWS = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"X", "0", DELETE}};

    private final Map<CPEdit, KeyboardMode.InputType> modes = new HashMap<CPEdit, KeyboardMode.InputType>();
    private CPActivity activity;
    private CPEdit current;
    private Button xKey;
    private boolean needAnim = true;
    private OnKeyBordFinishListener finishListener;
    private OnKeyBordTouchListener touchListener;

    public CPSecurityKeyBoard(Context context) {
        super(context);
        build(context);
    }

    public CPSecurityKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private void build(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.general_jdpay_key_bg));
        for (String[] row : ROWS) {
            LinearLayout line = new LinearLayout(context);
            for (String key : row) {
                Button button = keyButton(context, key);
                if ("X".equals(key)) {
                    xKey = button;
                }
                line.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        Button finish = keyButton(context, context.getString(R.string.general_finish));
        addView(finish, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    private Button keyButton(Context context, final String key) {
        Button button = new Button(context);
        button.setText(key);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(getResources().getColor(R.color.general_jdpay_key_text));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey(key);
            }
        });
        return button;
    }

    private void onKey(String key) {
        if (touchListener != null) {
            touchListener.onTouch();
        }
        if (key.equals(getContext().getString(R.string.general_finish))) {
            hide();
            if (finishListener != null) {
                finishListener.onFinish();
            }
            return;
        }
        if (current == null) {
            return;
        }
        Editable text = current.getText();
        int start = Math.max(current.getSelectionStart(), 0);
        int end = Math.max(current.getSelectionEnd(), 0);
        if (DELETE.equals(key)) {
            if (start != end) {
                text.delete(Math.min(start, end), Math.max(start, end));
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else {
            text.replace(Math.min(start, end), Math.max(start, end), key);
        }
    }

    public void bindActivity(CPActivity activity) {
        this.activity = activity;
    }

    /** Types into {@code edit} with the keys of {@code mode} whenever it has the focus. */
    public void bindEdit(final CPEdit edit, KeyboardMode.InputType mode) {
        if (edit == null) {
            return;
        }
        modes.put(edit, mode);
        if (mode != KeyboardMode.InputType.GENERAL && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            edit.setShowSoftInputOnFocus(false);
        }
        edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard(edit);
                }
            }
        });
    }

    /** Shows the keys that {@code edit} is bound to (the system keyboard for GENERAL). */
    public void showKeyboard(CPEdit edit) {
        if (edit == null) {
            return;
        }
        current = edit;
        edit.requestFocus();
        KeyboardMode.InputType mode = modes.get(edit);
        if (mode == null || mode == KeyboardMode.InputType.GENERAL) {
            hide();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(edit, 0);
            }
            return;
        }
        hideSystemKeyboard(edit);
        xKey.setEnabled(mode == KeyboardMode.InputType.ID_CARD);
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            if (needAnim) {
                startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.jdpay_cp_keyboard_translate_show));
            }
        }
    }

    private void hideSystemKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Hides the keys and forgets the field they typed into. */
    public void reset() {
        hide();
        current = null;
    }

    public void setNeedAnim(boolean needAnim) {
        this.needAnim = needAnim;
    }

    public void setOnKeyBordFinishLisener(OnKeyBordFinishListener listener) {
        this.finishListener = listener;
    }

    public void setOnKeyBordTouchLisener(OnKeyBordTouchListener listener) {
        this.touchListener = listener;
    }
}
