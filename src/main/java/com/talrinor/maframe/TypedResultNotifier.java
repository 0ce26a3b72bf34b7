package com.talrinor.maframe;

/**
 * Receives the stages of a call whose reply carries a typed message and control part.
 */
public interface TypedResultNotifier<DataType, MessageType, ControlType> {
    boolean notifyStart();

    void notifySuccess(DataType data, MessageType message, ControlType control);

    void notifySMS(DataType data, MessageType message, ControlType control);

    /**
     * A failure carries a numeric code where a success carries data.
     */
    void notifyFailure(int code, MessageType message, ControlType control);

    void notifyVerifyFailure(MessageType message, ControlType control);

    /**
     * Carries only text, without the typed message or control part.
     */
    void notifyInternalVerifyFailure(String message);

    void notifyFinish();
}
