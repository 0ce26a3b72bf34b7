package com.jd.jr.risk.manager;

/**
 * Told the outcome of a risk validation: the code (JDTDRiskService.SUCCESS or an ERROR_ code) and
 * the encrypted data, which is null unless the code is SUCCESS.
 */
public interface IEncryptCompletionBlock {
    /**
     * Check code before using encryptedData, since it is null for every code but SUCCESS.
     */
    void getEncryptedData(int code, String encryptedData);
}
