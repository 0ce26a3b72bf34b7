package jd.wjlogin_sdk.tlvtype;

/**
 * Tag 21: one number (seconds to wait, seconds left).
 */
public class TlvSingleInt {
    /**
     * Zero until set, which a reader cannot tell apart from a real zero.
     */
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
