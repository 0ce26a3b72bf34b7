package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * QR code values: the code with its mode, session key and source.
 */
public class QRCodeParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code;
    public String mode;
    public String sessionKey;
    public String source;

}
