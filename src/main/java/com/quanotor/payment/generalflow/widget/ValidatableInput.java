package com.quanotor.payment.generalflow.widget;

/**
 * An input that can tell whether what it holds may be submitted.
 */
public interface ValidatableInput {
    /** True when the input holds a valid value; otherwise it shows why and returns false. */
    boolean hasText();
}
