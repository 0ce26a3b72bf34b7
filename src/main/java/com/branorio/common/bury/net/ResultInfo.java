package com.branorio.common.bury.net;

/**
 * Outcome of one bury upload that failed: a code and a message for the log.
 */
public class ResultInfo {

    /**
     * Both fields are plain text and stay null until set.
     */
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
