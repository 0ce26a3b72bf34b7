package com.jd.jr.risk.manager;

/**
 * Receives the outcome of a risk encryption: a result code and the encrypted data.
 */
public interface IEncryptCompletionBlock {
    void getEncryptedData(int resultCode, String encryptedData);
}
