package jd.wjlogin_sdk.model;

/**
 * The app and device as the login server knows them; sent in the client info records of each packet.
 */
public class ClientInfo {
    /**
     * A short, so app ids range from -32768 to 32767.
     */
    private short dwAppID;
    private String clientType;
    private String osVer;
    private String dwAppClientVer;
    private String screen;
    private String appName;
    private String area;
    private String uuid;
    private int dwGetSig;
    private String deviceId;
    private String simSerialNumber;
    private String deviceBrand;
    private String deviceModel;
    private String deviceName;
    private String reserve;

    /**
     * Plain accessors with no checks: null strings stay null and nothing is trimmed or limited.
     */
    public short getDwAppID() { return dwAppID; }
    public void setDwAppID(short dwAppID) { this.dwAppID = dwAppID; }
    public String getClientType() { return clientType; }
    public void setClientType(String clientType) { this.clientType = clientType; }
    public String getOsVer() { return osVer; }
    public void setOsVer(String osVer) { this.osVer = osVer; }
    public String getDwAppClientVer() { return dwAppClientVer; }
    public void setDwAppClientVer(String dwAppClientVer) { this.dwAppClientVer = dwAppClientVer; }
    public String getScreen() { return screen; }
    public void setScreen(String screen) { this.screen = screen; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public int getDwGetSig() { return dwGetSig; }
    /**
     * An int, unlike the app id, so it is not limited to two bytes.
     */
    public void setDwGetSig(int dwGetSig) { this.dwGetSig = dwGetSig; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getSimSerialNumber() { return simSerialNumber; }
    public void setSimSerialNumber(String simSerialNumber) { this.simSerialNumber = simSerialNumber; }
    public String getDeviceBrand() { return deviceBrand; }
    public void setDeviceBrand(String deviceBrand) { this.deviceBrand = deviceBrand; }
    public String getDeviceModel() { return deviceModel; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getReserve() { return reserve; }
    public void setReserve(String reserve) { this.reserve = reserve; }
}
