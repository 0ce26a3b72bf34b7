package jd.wjlogin_sdk.tlvtype;

/**
 * Tag 4: the SDK's version and the device's guid, as hex text.
 */
public class tlv_0x4 {
    /**
     * Both texts are final and fixed by the constructor, so the record cannot change afterwards.
     */
    private final String strHexVer;
    private final String strHexGuid;

    public tlv_0x4(String strHexVer, String strHexGuid) {
        this.strHexVer = strHexVer;
        this.strHexGuid = strHexGuid;
    }

    public String getStrHexVer() { return strHexVer; }
    public String getStrHexGuid() { return strHexGuid; }
}
