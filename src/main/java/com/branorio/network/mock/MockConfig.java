package com.branorio.network.mock;

import com.branorio.network.protocol.CPProtocol;
import com.branorio.network.protocol.CPProtocolGroup;
import com.branorio.network.protocol.RESTRequestParam;
import com.branorio.network.protocol.RequestParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Which mock protocol answers each request class in mock mode.
 */
public class MockConfig {
    /**
     * Keyed by a request's exact class, so a subclass of a mapped class finds no mock.
     */
    private static final Map<Class<?>, MockProtocol> mocks = new HashMap<Class<?>, MockProtocol>();

    /** The mock answers every request class of the protocol's package that has an action. */
    public static synchronized void addMockConfig(String action, MockProtocol protocol, CPProtocol cpProtocol) {
        // Calling again for the same request class replaces its mock.
        for (Class<?> requestClazz : CPProtocolGroup.getProtocolRequestParams(cpProtocol)) {
            mocks.put(requestClazz, protocol);
        }
    }

    public static synchronized MockProtocol getMockProtocol(RequestParam param) {
        if (param instanceof RESTRequestParam) {
            // A REST wrapper is looked up by the parameter it carries. A wrapper with a null param
            // gets no mock.
            param = ((RESTRequestParam) param).param;
        }
        return param == null ? null : mocks.get(param.getClass());
    }
}
