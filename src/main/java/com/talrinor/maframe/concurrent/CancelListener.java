package com.talrinor.maframe.concurrent;

/**
 * The values of cancelType are set by whoever calls onCancel.
 */
public interface CancelListener {
    void onCancel(int cancelType);
}
