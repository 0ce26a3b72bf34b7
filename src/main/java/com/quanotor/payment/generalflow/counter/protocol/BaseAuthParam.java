package com.quanotor.payment.generalflow.counter.protocol;

import java.io.Serializable;

/**
 * The session of a general-flow request: who asks (mode, session key, app source) and the encrypted one-time key (data).
 */
public class BaseAuthParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * These fields are public, so callers may set them directly or through the setters.
     * copyBaseParam moves all four together.
     */
    public String mode;
    public String sessionKey;
    public String appSource;
    public String data;

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** Takes the session fields of {@code base} (mode, session key, app source, cipher key). */
    public void copyBaseParam(BaseAuthParam base) {
        // A null base leaves every field as it was. A non-null base overwrites all four fields,
        // nulls included.
        if (base != null) {
            this.mode = base.mode;
            this.sessionKey = base.sessionKey;
            this.appSource = base.appSource;
            this.data = base.data;
        }
    }
}
