package com.talrinor.payment.quanotor.widget;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.widget.edit.CPEdit;

import java.util.HashMap;
import java.util.Map;

/**
 * Types into the attached edits with the SDK's own keyboard instead of the system one: touching an
 * attached edit shows the keyboard that suits it (digits, id card digits and X, or letters), the
 * keys edit its text, and the done key hides the keyboard and reports finish.
 */
public class KeyboardHelper {

    /** The kind of input an edit takes, which picks its keyboard. */
    public enum EditCallback {
        DEFAULT, ALPHA_NUMERIC, PC_PWD, NUMBER, PHONE, SMS_CODE, MOBILE_PWD, PASSWORD_INPUT, ID_CARD, CERT_NUMBER, EMPTY
    }

    public interface KeyboardStatusListener {
        void onShowing();

        void onHiding();

        void onFinish();
    }

    private final Activity activity;
    private final KeyboardView keyboardView;
    private final Map<EditText, EditCallback> callbacks = new HashMap<EditText, EditCallback>();
    private KeyboardStatusListener statusListener;
    private EditText currentEdit;

    public KeyboardHelper(Activity activity, KeyboardView keyboardView) {
        this.activity = activity;
        this.keyboardView = keyboardView;
        // No key preview popup over pressed keys.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                handleKey(primaryCode);
            }

            @Override
            public void onText(CharSequence text) {
                // Text keys insert at the current edit's cursor; with no current edit they are
                // dropped.
                if (currentEdit != null) {
                    Editable editable = currentEdit.getText();
                    editable.insert(currentEdit.getSelectionStart(), text);
                }
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
    }

    public void setKeyboardStatusListener(KeyboardStatusListener listener) {
        this.statusListener = listener;
    }

    public void attachEditText(EditText editText) {
        attach(editText, EditCallback.DEFAULT);
    }

    public void attachEdit(CPEdit editText) {
        attach(editText, EditCallback.DEFAULT);
    }

    public void attachEditWithCallback(CPEdit editText, EditCallback editCallback) {
        attach(editText, editCallback);
    }

    /** Changes the kind of input of an edit that is attached already. */
    public void bindEditCallback(CPEdit editText, EditCallback editCallback) {
        if (editText != null) {
            callbacks.put(editText, editCallback);
            // The current edit switches keyboard at once; any other edit gets its new keyboard on
            // its next touch.
            if (editText == currentEdit) {
                keyboardView.setKeyboard(keyboardFor(editCallback));
            }
        }
    }

    private void attach(final EditText editText, EditCallback editCallback) {
        if (editText == null) {
            return;
        }
        // A null kind is stored as DEFAULT.
        callbacks.put(editText, editCallback == null ? EditCallback.DEFAULT : editCallback);
        // Focus must not bring up the system keyboard over this one.
        editText.setShowSoftInputOnFocus(false);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on finger up; returning false lets the edit still take focus and place its
                // cursor.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    select(editText);
                }
                return false;
            }
        });
        // The first attached edit becomes current with its keyboard loaded, so showKeyboard before
        // any touch has the right keys.
        if (currentEdit == null) {
            currentEdit = editText;
            keyboardView.setKeyboard(keyboardFor(callbacks.get(editText)));
        }
    }

    private void select(EditText editText) {
        currentEdit = editText;
        // The system keyboard may already be open from another input.
        hideSystemKeyboard(editText);
        EditCallback callback = callbacks.get(editText);
        // An EMPTY edit takes no keyboard: touching it hides this one.
        if (callback == EditCallback.EMPTY) {
            hideKeyboard();
            return;
        }
        keyboardView.setKeyboard(keyboardFor(callback));
        showKeyboard();
    }

    private Keyboard keyboardFor(EditCallback callback) {
        int xml;
        if (callback == null) {
            callback = EditCallback.DEFAULT;
        }
        // DEFAULT, ALPHA_NUMERIC, PC_PWD and EMPTY all fall through to the letter keyboard.
        switch (callback) {
            case NUMBER:
            case PHONE:
            case SMS_CODE:
            case MOBILE_PWD:
            case PASSWORD_INPUT:
                xml = R.xml.jdpay_cp_keyboard_number;
                break;
            case ID_CARD:
            case CERT_NUMBER:
                xml = R.xml.jdpay_cp_keyboard_idcard;
                break;
            default:
                xml = R.xml.jdpay_cp_keyboard_qwerty;
                break;
        }
        // A new keyboard is parsed from its layout on every call.
        return new Keyboard(activity, xml);
    }

    private void hideSystemKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showKeyboard() {
        // Loads the current edit's keyboard only when none is set yet.
        if (keyboardView.getKeyboard() == null && currentEdit != null) {
            keyboardView.setKeyboard(keyboardFor(callbacks.get(currentEdit)));
        }
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
        if (statusListener != null) {
            statusListener.onShowing();
        }
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
        if (statusListener != null) {
            statusListener.onHiding();
        }
    }

    private void handleKey(int primaryCode) {
        // Done hides the keyboard and reports finish even when no edit is current.
        if (primaryCode == Keyboard.KEYCODE_DONE) {
            hideKeyboard();
            if (statusListener != null) {
                statusListener.onFinish();
            }
            return;
        }
        if (currentEdit == null) {
            return;
        }
        Editable editable = currentEdit.getText();
        // A selection start of -1 (no cursor) is taken as 0.
        int start = Math.max(currentEdit.getSelectionStart(), 0);
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // Deletes only the character before the cursor; at the start nothing happens.
            if (editable.length() > 0 && start > 0) {
                editable.delete(start - 1, start);
            }
        } else if (primaryCode > 0) {
            editable.insert(start, Character.toString((char) primaryCode));
        }
    }
}
