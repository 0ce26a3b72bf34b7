package com.quanotor.payment.generalflow.core.ssl;

import com.branorio.network.NetClient;
import com.branorio.network.protocol.CPProtocol;

/**
 * Registers the general flows' protocols (request class to server action) with the network client.
 */
public class ProtocolRegistry {
    public static void addProtocol(CPProtocol protocol) {
        NetClient.addProtocol(protocol);
    }
}
