package jd.wjlogin_sdk.model;

/**
 * A request the login server turned down: its reply code and the text to show.
 */
public class FailResult {
    /**
     * A byte, so codes range from -128 to 127. Any non-zero header status ends up here.
     */
    private final byte replyCode;
    private final String message;

    public FailResult(byte replyCode, String message) {
        this.replyCode = replyCode;
        this.message = message;
    }

    public byte getReplyCode() {
        return replyCode;
    }

    public String getMessage() {
        return message;
    }
}
