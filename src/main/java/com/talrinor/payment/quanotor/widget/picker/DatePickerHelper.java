package com.talrinor.payment.quanotor.widget.picker;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Opens the date picker when the attached edit is touched, in place of a keyboard.
 */
public class DatePickerHelper {
    private final Activity activity;
    private final DatePicker.Listener listener;
    /**
     * Built on first show and reused, so the picked values stay between openings.
     */
    private DatePicker picker;

    public DatePickerHelper(Activity activity, DatePicker.Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void attachEdit(EditText edit) {
        if (edit == null) {
            return;
        }
        // The soft keyboard does not open when the edit takes focus.
        edit.setShowSoftInputOnFocus(false);
        edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The picker opens when the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    show();
                }
                // Returning false lets the edit still handle the touch itself.
                return false;
            }
        });
    }

    public void show() {
        if (picker == null) {
            picker = new DatePicker(activity, listener);
        }
        // A showing picker is not shown again, and a finishing activity gets no dialog.
        if (!picker.isShowing() && !activity.isFinishing()) {
            picker.show();
        }
    }

    public boolean isShowing() {
        return picker != null && picker.isShowing();
    }

    public void dismiss() {
        if (picker != null && picker.isShowing()) {
            picker.dismiss();
        }
    }
}
