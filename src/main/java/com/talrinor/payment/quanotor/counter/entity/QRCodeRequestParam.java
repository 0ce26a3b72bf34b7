package com.talrinor.payment.quanotor.counter.entity;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

/**
 * Request with a QR code's mode, session key and source, plus a token.
 */
public class QRCodeRequestParam extends BaseRequestParam {

    public String mode;
    public String sessionKey;
    public String source;
    public String token;

}
