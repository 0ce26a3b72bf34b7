package jd.wjlogin_sdk.tlvtype;

/**
 * Tag 10: an encoded string.
 */
public class TlvEncodedString {
    /**
     * Null until set, so a reader should check it before use.
     */
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
