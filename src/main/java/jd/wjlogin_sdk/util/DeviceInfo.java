package jd.wjlogin_sdk.util;

import jd.wjlogin_sdk.model.ClientInfo;

/**
 * The client info of this device, which every packet carries; set once by WJLoginHelper.
 */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private ClientInfo clientInfo;

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }
}
