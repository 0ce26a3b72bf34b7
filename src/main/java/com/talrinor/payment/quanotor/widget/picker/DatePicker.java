package com.talrinor.payment.quanotor.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.talrinor.payment.quanotor.R;

import java.util.Calendar;

/**
 * A dialog to pick a card's valid date: a month and a year from this year on.
 */
public class DatePicker extends Dialog {

    /** Told of the picker's life and of the date picked. */
    public interface Listener {
        void onCreated(DatePicker picker);

        void onShow();

        void onDismiss();

        /** True keeps the dialog open and drops the date. */
        boolean interceptDate(int year, int month);

        void onDateSet(int year, int month);
    }

    /**
     * If this year is Y, the years run from Y to Y+20, 21 choices.
     */
    private static final int YEARS = 20;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;

    public DatePicker(Context context, final Listener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jdpay_date_picker);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        yearPicker = (NumberPicker) findViewById(R.id.year);
        // No year value is set, so the picker starts at its minimum, this year.
        yearPicker.setMinValue(thisYear);
        yearPicker.setMaxValue(thisYear + YEARS);
        monthPicker = (NumberPicker) findViewById(R.id.month);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH counts from 0. Adding 1 matches the picker's 1 to 12.
        monthPicker.setValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
        findViewById(R.id.jdpay_date_picker_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.jdpay_date_picker_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = yearPicker.getValue();
                int month = monthPicker.getValue();
                // True from interceptDate keeps the dialog open, and onDateSet is not called.
                if (listener != null && listener.interceptDate(year, month)) {
                    return;
                }
                if (listener != null) {
                    listener.onDateSet(year, month);
                }
                // Dismissing after onDateSet means onDismiss always follows onDateSet.
                dismiss();
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(android.content.DialogInterface dialog) {
                if (listener != null) {
                    listener.onShow();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        // Called last, so the listener gets a picker with views and listeners already set. A null
        // listener is allowed everywhere.
        if (listener != null) {
            listener.onCreated(this);
        }
    }
}
