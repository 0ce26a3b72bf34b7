package com.branorio.network.protocol;

/**
 * A protocol adds its actions to the group when loaded.
 */
public interface CPProtocol {
    /**
     * Called with the group that this protocol's actions are added to.
     */
    void load(CPProtocolGroup protocolGroup);
}
