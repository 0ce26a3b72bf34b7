package com.branorio.common.bury.request;

/**
 * A section of the bury report; each section encrypts its own sensitive fields.
 */
public abstract class BuryBaseParam {

    /**
     * Each section implements this for its own sensitive fields.
     */
    protected abstract void onEncrypt();
}
