package jd.wjlogin_sdk.model;

/**
 * An image code: the picture, the key the server knows it by, and the user's answer.
 */
public class PicDataInfo {
    /**
     * The getter returns this same array, not a copy, so a change made through it shows here too.
     */
    private byte[] sPicData;
    private String stEncryptKey;
    /**
     * Null until set.
     */
    private String authCode;

    public byte[] getsPicData() {
        return sPicData;
    }

    public void setsPicData(byte[] sPicData) {
        this.sPicData = sPicData;
    }

    public String getStEncryptKey() {
        return stEncryptKey;
    }

    public void setStEncryptKey(String stEncryptKey) {
        this.stEncryptKey = stEncryptKey;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
