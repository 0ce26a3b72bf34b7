package com.quanotor.payment.generalflow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.quanotor.payment.generalflow.widget.input.CPXInput;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The flow's submit button: it is enabled only while every input it observes holds text.
 */
public class CPButton extends Button implements Observer {
    private final List<CPXInput> inputs = new ArrayList<CPXInput>();
    private boolean autoPerformClick = false;

    public CPButton(Context context) {
        super(context);
    }

    public CPButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Watches {@code input}; the button follows whether all watched inputs are filled. */
    public void observe(CPXInput input) {
        // An input already observed is not added twice. A null input only re-evaluates the state.
        if (input != null && !inputs.contains(input)) {
            inputs.add(input);
            input.setObserver(this);
        }
        // Runs even when nothing was added. With autoPerformClick already set and every input
        // filled, this call can click the button.
        update(null, null);
    }

    /** When set, the button clicks itself as soon as every watched input is filled. */
    public void setAutoPerformClick(boolean autoPerformClick) {
        this.autoPerformClick = autoPerformClick;
    }

    @Override
    public void update(Observable observable, Object data) {
        boolean filled = true;
        for (CPXInput input : inputs) {
            // Hidden inputs do not hold the button back. With no inputs at all, the button is
            // enabled.
            if (input.isShown() && input.isTextEmpty()) {
                filled = false;
                break;
            }
        }
        boolean wasEnabled = isEnabled();
        setEnabled(filled);
        // The button clicks itself only on the change from disabled to enabled, not on every edit
        // while filled.
        if (filled && !wasEnabled && autoPerformClick) {
            performClick();
        }
    }
}
