package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * The server's answer envelope: code (0 when it went well), success, message and the data.
 */
public class BaseVO<T> implements Serializable {
    private int code;
    private boolean success;
    private String message;
    /**
     * data may be null. success and code are separate fields, and nothing here keeps them in step.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
