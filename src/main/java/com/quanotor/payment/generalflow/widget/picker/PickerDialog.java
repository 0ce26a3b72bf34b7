package com.quanotor.payment.generalflow.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.quanotor.payment.generalflow.R;

/**
 * Picks a year and a month; the listener is told of each step and may refuse a pick.
 */
public class PickerDialog extends Dialog {
    public interface OnPickListener {
        void onCreated(PickerDialog dialog);

        void onPicked(int year, int month);

        /** True keeps the dialog open and drops the pick. */
        boolean interceptPick(int year, int month);

        void onShow();

        void onDismiss();
    }

    protected final NumberPicker yearPicker;
    protected final NumberPicker monthPicker;
    private final OnPickListener listener;

    /**
     * The month picker always spans 1 to 12. The year range is left to subclasses.
     */
    public PickerDialog(Context context, OnPickListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jdpay_general_date_picker);
        yearPicker = (NumberPicker) findViewById(R.id.year);
        monthPicker = (NumberPicker) findViewById(R.id.month);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        findViewById(R.id.jdpay_date_picker_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = yearPicker.getValue();
                int month = monthPicker.getValue();
                // The picker values are read at tap time, so the listener sees what is shown.
                if (PickerDialog.this.listener != null && PickerDialog.this.listener.interceptPick(year, month)) {
                    return;
                }
                if (PickerDialog.this.listener != null) {
                    // onPicked runs before dismiss, so the listener's onDismiss comes after it.
                    PickerDialog.this.listener.onPicked(year, month);
                }
                dismiss();
            }
        });
        // Cancel gives no pick, but onDismiss is still told.
        findViewById(R.id.jdpay_date_picker_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (PickerDialog.this.listener != null) {
                    PickerDialog.this.listener.onShow();
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (PickerDialog.this.listener != null) {
                    PickerDialog.this.listener.onDismiss();
                }
            }
        });
        // Runs before a subclass constructor's body. Subclass setup, such as the year range, is
        // not yet applied here.
        if (listener != null) {
            listener.onCreated(this);
        }
    }
}
