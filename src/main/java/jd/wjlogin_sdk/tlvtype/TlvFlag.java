package jd.wjlogin_sdk.tlvtype;

/**
 * Tag 92: a response flag.
 */
public class TlvFlag {
    /**
     * There is no getter, so nothing reads this flag back from here.
     */
    private int value;

    public void setValue(int value) {
        this.value = value;
    }
}
