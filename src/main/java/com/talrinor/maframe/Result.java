package com.talrinor.maframe;

import java.io.Serializable;

/**
 * Outcome of a call: code 0 is success, 1 a failure reported by the server, -1 a verify failure;
 * internalError tells why a call that never got a usable answer failed (11 send, 12 cancelled,
 * 13 unparsable, 15 timed out).
 */
public class Result<DataType> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as failure (1), so a result never set reads as failed.
     */
    public int code = 1;
    public int internalError = 0;
    public DataType obj;
    public String message;

    public Result() {
    }

    public Result(int internalError, int code, String message) {
        this.internalError = internalError;
        this.code = code;
        this.message = message;
    }

    public Result(int internalError, int code, Throwable error) {
        this(internalError, code, error == null ? null : error.getMessage());
    }

    public void setInternalError(int internalError) {
        this.internalError = internalError;
        // A result with an internal error must not read as success. For example, code 0 with
        // setInternalError(15) becomes code 1 and internalError 15.
        if (code == 0) {
            code = 1;
        }
    }

    public void setInternalError(int internalError, String message) {
        setInternalError(internalError);
        this.message = message;
    }

    public void setInternalError(int internalError, Throwable error) {
        setInternalError(internalError, error == null ? null : error.getMessage());
    }
}
