package com.talrinor.payment.quanotor.counter.protocol;

import java.io.Serializable;

/**
 * The user's display name and picture link.
 */
public class AccessUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String picUrl;
    public String userName;

    public String getUserName() {
        return userName;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
