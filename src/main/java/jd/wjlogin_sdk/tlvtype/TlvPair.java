package jd.wjlogin_sdk.tlvtype;

/**
 * Tag 14: a pair of numbers.
 */
public class TlvPair {
    /**
     * Neither number has a getter, so nothing reads them back from here.
     */
    private int first;
    private int second;

    public void setFirst(int first) { this.first = first; }
    public void setSecond(int second) { this.second = second; }
}
