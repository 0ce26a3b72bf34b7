package com.talrinor.maframe;

/**
 * Receives the stages of a call: start (false stops the call), then one outcome, then finish.
 */
public interface ResultNotifier<DataType> {
    /**
     * Called before the work runs. False means it never runs.
     */
    boolean notifyStart();

    void notifySuccess(DataType data, String message);

    void notifyFailure(int code, String message);

    void notifyVerifyFailure(String message);

    void notifyFinish();
}
