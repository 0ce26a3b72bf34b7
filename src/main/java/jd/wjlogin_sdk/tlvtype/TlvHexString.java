package jd.wjlogin_sdk.tlvtype;

/**
 * Tag 16: bytes shown as hex.
 */
public class TlvHexString {
    /**
     * There is no getter, so the hex text is never read back from here.
     */
    private String value;

    public void setValue(String value) {
        this.value = value;
    }
}
