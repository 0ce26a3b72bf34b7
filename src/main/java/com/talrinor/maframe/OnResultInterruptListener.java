package com.talrinor.maframe;

/**
 * A single callback taking a result code and its message.
 */
public interface OnResultInterruptListener {
    void onResultInterrupt(int code, String message);
}
