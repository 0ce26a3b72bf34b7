package com.quanotor.payment.generalflow.widget;

/**
 * The key sets of the security keyboard.
 */
public class KeyboardMode {
    /**
     * Only GENERAL keeps the system keyboard. Only ID_CARD enables the X key.
     */
    public enum InputType {
        /** Letters and digits. */
        GENERAL,
        /** Digits only. */
        NUMBER,
        /** Digits and X (ID card numbers). */
        ID_CARD,
        /** Phone numbers. */
        PHONE
    }
}
