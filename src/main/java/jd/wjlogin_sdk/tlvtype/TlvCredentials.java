package jd.wjlogin_sdk.tlvtype;

/**
 * Tag 3: the signed-in account, its pin (first text) and its A2 ticket (second text), with their
 * codes.
 */
public class TlvCredentials {
    /**
     * The two codes have no getters; only the two texts are read back out of this record.
     */
    private short firstCode;
    private short secondCode;
    private String firstText;
    private String secondText;

    public void setFirstCode(short firstCode) { this.firstCode = firstCode; }
    public void setSecondCode(short secondCode) { this.secondCode = secondCode; }
    public String getFirstText() { return firstText; }
    public void setFirstText(String firstText) { this.firstText = firstText; }
    public String getSecondText() { return secondText; }
    public void setSecondText(String secondText) { this.secondText = secondText; }
}
