package com.branorio.network.protocol;

/**
 * Parameters of one protocol request, sent as the JSON body. A parameter may encrypt its fields
 * before sending (onEncrypt) and may wrap the body (pack) and unwrap the reply (unpack).
 */
public abstract class RequestParam {

    /**
     * Does nothing by default, so a parameter with nothing to encrypt need not override it.
     */
    protected void onEncrypt() {
    }

    /** Encrypts the fields in place; each call encrypts again. */
    public void encrypt() {
        onEncrypt();
    }

    /**
     * By default the body is sent unchanged, and the reply comes back unchanged.
     */
    public String pack(String content) {
        return content;
    }

    public String unpack(String content) {
        return content;
    }
}
