package com.talrinor.payment.quanotor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.branorio.common.bury.autobury.JDPayBury;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * A button that is enabled only while every input bound to it has content; with auto perform
 * click on, it clicks itself when the last input is filled. A click is recorded under the bury
 * name, when one is set.
 */
public class CPButton extends Button implements Observer {
    private final List<ObservableInput> inputs = new ArrayList<ObservableInput>();
    private boolean autoPerformClick = false;
    private String buryName;

    public CPButton(Context context) {
        super(context);
    }

    public CPButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindInput(ObservableInput input) {
        if (input == null) {
            return;
        }
        inputs.add(input);
        // The input now reports its changes to this button.
        input.setObserver(this);
        // Evaluates at once, so a button bound to an empty input starts disabled.
        update(null, null);
    }

    public void setAutoPerformClick(boolean autoPerformClick) {
        this.autoPerformClick = autoPerformClick;
    }

    public void setBuryName(String buryName) {
        this.buryName = buryName;
    }

    @Override
    public void update(Observable observable, Object data) {
        boolean filled = true;
        for (ObservableInput input : inputs) {
            if (input.isEmpty()) {
                filled = false;
                break;
            }
        }
        setEnabled(filled);
        // With no inputs bound the button is enabled but never clicks itself; while all are
        // filled, every update clicks again.
        if (filled && autoPerformClick && !inputs.isEmpty()) {
            performClick();
        }
    }

    @Override
    public boolean performClick() {
        // The click is recorded before the listener runs.
        if (buryName != null) {
            JDPayBury.onEvent(buryName);
        }
        return super.performClick();
    }
}
