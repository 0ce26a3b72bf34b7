package jd.wjlogin_sdk.tlvtype;

/**
 * Tag 55: a token of the answer.
 */
public class tlv_0x37 {
    /**
     * Null until set; check it before use.
     */
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
