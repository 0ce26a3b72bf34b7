package com.quanotor.payment.generalflow.widget;

import java.util.Observer;

/**
 * An input that can tell whether what it holds may be submitted, and tells an observer when it
 * changes.
 */
public interface ValidatableInput {
    /** The observer is told of every change of the input. */
    void setObserver(Observer observer);

    /** True when the input holds a valid value; otherwise it shows why and returns false. */
    boolean hasText();

    /**
     * CPButton calls this on every change to decide whether it is enabled.
     */
    boolean isTextEmpty();
}
