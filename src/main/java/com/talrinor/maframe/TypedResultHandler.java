package com.talrinor.maframe;

/**
 * A typed notifier whose stages are handled by overriding the on* methods.
 */
public abstract class TypedResultHandler<DataType, MessageType, ControlType> implements
        TypedResultNotifier<DataType, MessageType, ControlType> {

    protected boolean onStart() {
        return true;
    }

    protected void onSuccess(DataType data, MessageType message, ControlType control) {
    }

    /** By default an SMS request is handled without its control. */
    protected void onSMS(DataType data, MessageType message, ControlType control) {
        onSMS(data, message);
    }

    protected void onSMS(DataType data, MessageType message) {
    }

    /** By default a failure is handled as one without a control, by its message text. */
    protected void onFailure(int code, MessageType message, ControlType control) {
        // The message text comes from toString; a null message stays null. The code is passed on
        // unchanged.
        onFailure(code, message == null ? null : message.toString());
    }

    protected void onFailure(int code, String message) {
    }

    /** By default a verify failure is handled by its message text. */
    protected void onVerifyFailure(MessageType message, ControlType control) {
        onVerifyFailure(message == null ? null : message.toString());
    }

    protected void onVerifyFailure(String message) {
    }

    /**
     * Takes only a plain string. There is no typed or control form.
     */
    protected void onInternalVerifyFailure(String message) {
    }

    protected void onFinish() {
    }

    /**
     * The notify methods are final, so subclasses override only the on* methods. The no-op on*
     * defaults make each stage optional.
     */
    @Override
    public final boolean notifyStart() {
        return onStart();
    }

    @Override
    public final void notifySuccess(DataType data, MessageType message, ControlType control) {
        onSuccess(data, message, control);
    }

    @Override
    public final void notifySMS(DataType data, MessageType message, ControlType control) {
        onSMS(data, message, control);
    }

    @Override
    public final void notifyFailure(int code, MessageType message, ControlType control) {
        onFailure(code, message, control);
    }

    @Override
    public final void notifyVerifyFailure(MessageType message, ControlType control) {
        onVerifyFailure(message, control);
    }

    @Override
    public final void notifyInternalVerifyFailure(String message) {
        onInternalVerifyFailure(message);
    }

    @Override
    public final void notifyFinish() {
        onFinish();
    }
}
