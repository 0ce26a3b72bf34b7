package com.quanotor.payment.generalflow.core.request;

import com.branorio.network.protocol.RequestParam;
import com.quanotor.payment.generalflow.util.StringUtils;

import java.io.Serializable;

/**
 * Base of the counter's requests: each carries a nonce and a timestamp, and encrypts its secret
 * fields in {@link #onEncrypt()} before it is sent.
 */
public abstract class BaseRequestParam extends RequestParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Fresh for each object: every request gets its own 8-character nonce and its creation time in
     * ms.
     */
    public String nonceStr = StringUtils.randomString(8);
    public String timeStamp = String.valueOf(System.currentTimeMillis());
}
