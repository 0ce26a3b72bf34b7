package jd.wjlogin_sdk.tlvtype;

/**
 * Tag 86: the key of an image code.
 */
public class TlvPicCode {
    /**
     * Null until set; a caller should check it before using it.
     */
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
