package jd.wjlogin_sdk.tlvtype;

/**
 * Tag 30: a text of the answer (a message, a list, an address).
 */
public class TlvBlob {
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
