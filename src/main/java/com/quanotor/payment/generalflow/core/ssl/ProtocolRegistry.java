package com.quanotor.payment.generalflow.core.ssl;

import com.branorio.network.NetClient;
import com.branorio.network.protocol.CPProtocol;
import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.quanotor.payment.generalflow.util.QuanoTorLog;

import java.util.List;

/**
 * Registers the general flows' protocols (request class to server action) with the network client.
 */
public class ProtocolRegistry {
    public static void addProtocol(CPProtocol protocol) {
        NetClient.addProtocol(protocol);
    }

    /**
     * Trusts the servers' certificates given by their public keys; with {@code needCheck} each
     * request's server certificate is checked.
     */
    public static void setSSLSocket(List<byte[]> keys, boolean needCheck) {
        // If the factory can't be built, the error is only logged; the check flag below is set
        // either way.
        try {
            NetClient.setSSLSocketFactory(new CertificateSocketFactory(SdkEnvironment.sAppContext, keys));
        } catch (Exception e) {
            QuanoTorLog.e(QuanoTorLog.TAG, "ex:" + e.getMessage());
        }
        NetClient.checkCertificate = needCheck;
    }
}
