package com.quanotor.payment.generalflow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Behaves as a TextView. Only the two constructors are defined.
 */
public class CPTextView extends TextView {
    public CPTextView(Context context) {
        super(context);
    }

    public CPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
