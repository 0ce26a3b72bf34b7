package jd.wjlogin_sdk.tlvtype;

/**
 * Tag 17: raw bytes (the picture of an image code).
 */
public class TlvRawBytes {
    /**
     * Stored and returned as the same array, not a copy.
     */
    private byte[] value;

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
