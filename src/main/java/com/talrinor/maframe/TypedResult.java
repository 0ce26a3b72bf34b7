package com.talrinor.maframe;

/**
 * A result whose message and control parts are typed: msg is the parsed resultMsg, ctrl the
 * parsed resultCtrl.
 */
public class TypedResult<DataType, MessageType, ControlType> extends Result<DataType> {
    private static final long serialVersionUID = 1L;

    public MessageType msg;
    public ControlType ctrl;

    public TypedResult() {
    }

    /**
     * The constructors defer to Result. The no-argument form keeps code 1, and msg and ctrl stay
     * null until set.
     */
    public TypedResult(int internalError, int code, String message) {
        super(internalError, code, message);
    }

    public TypedResult(int internalError, int code, Throwable error) {
        super(internalError, code, error);
    }
}
