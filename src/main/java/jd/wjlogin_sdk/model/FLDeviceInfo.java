package jd.wjlogin_sdk.model;

/**
 * The device as the risk side of the login server knows it (tlv90).
 */
public class FLDeviceInfo {
    /**
     * This class has only getters, so nothing in it sets these fields: strings start null, ints 0.
     */
    private String model;
    private String imei;
    private String macAddress;
    private String openUDID;
    private String IDFA;
    private String ip;
    private String localIP;
    private String uuid;
    private String appId;
    private String channelInfo;
    private String country;
    private String province;
    private String city;
    private String clientVersion;
    private String deviceType;
    /**
     * Position is kept as strings here, while LocationGetSer gives doubles.
     */
    private String latitude;
    private String longitude;
    private String networkType;
    private String osPlatform;
    private String osVersion;
    private String resolution;
    private String reserve;
    private int startNo;
    private int terminalType;

    public String getModel() { return model; }
    public String getImei() { return imei; }
    public String getMacAddress() { return macAddress; }
    public String getOpenUDID() { return openUDID; }
    public String getIDFA() { return IDFA; }
    public String getIp() { return ip; }
    public String getLocalIP() { return localIP; }
    public String getUuid() { return uuid; }
    public String getAppId() { return appId; }
    public String getChannelInfo() { return channelInfo; }
    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getClientVersion() { return clientVersion; }
    public String getDeviceType() { return deviceType; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
    public String getNetworkType() { return networkType; }
    public String getOsPlatform() { return osPlatform; }
    public String getOsVersion() { return osVersion; }
    public String getResolution() { return resolution; }
    public String getReserve() { return reserve; }
    public int getStartNo() { return startNo; }
    public int getTerminalType() { return terminalType; }
}
