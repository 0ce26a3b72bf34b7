package com.quanotor.payment.generalflow.widget.picker;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.quanotor.payment.generalflow.widget.edit.CPEdit;

import java.util.Calendar;

/**
 * Picks the valid-thru date of a card: this year and the next 20, any month.
 */
public class ValidDatePicker extends PickerDialog {
    private static final int YEARS = 20;

    public ValidDatePicker(Context context, OnPickListener listener) {
        super(context, listener);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        yearPicker.setMinValue(thisYear);
        // Year Y gives Y to Y+20, which is 21 choices.
        yearPicker.setMaxValue(thisYear + YEARS);
        yearPicker.setValue(thisYear);
        // Calendar.MONTH counts from 0, so +1 fits the 1 to 12 picker. For example, January 0
        // shows as 1.
        monthPicker.setValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    /** The field opens the picker instead of a keyboard. */
    public void bindEdit(CPEdit edit) {
        // The field is not focusable by touch, so no keyboard opens.
        edit.setFocusableInTouchMode(false);
        edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens only on release, and not again while already showing. Returning true
                // consumes every touch, so CPEdit's right icon never gets taps.
                if (event.getAction() == MotionEvent.ACTION_UP && !isShowing()) {
                    show();
                }
                return true;
            }
        });
    }
}
