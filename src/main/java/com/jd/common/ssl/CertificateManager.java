/*
 * Holds the shared CertificateStore and loads its certificates from app assets the first time the
 * store is read; the two-argument constructor registers itself as the shared instance.
 */
package com.jd.common.ssl;

import android.content.Context;

/**
 * 证书管理
 */

public class CertificateManager {
    private static CertificateManager instance = null;
    private CertificateStore certificateStore = null;
    private Context context;

    public CertificateManager() {
    }

    public CertificateManager(CertificateStore certStore, Context context) {
        certificateStore = certStore;
        this.context = context;
        // This triggers the asset load at once, so context must be assigned first, as on the line
        // above.
        certificateStore = getCertificateStore();
        instance = this;
    }

    public static CertificateManager getInstance() {
        // With no registered instance this returns a new manager with no store, so its
        // getCertificateStore returns null; that manager is not saved.
        return instance != null ? instance : new CertificateManager();
    }

    public CertificateStore getCertificateStore() {
        if (certificateStore != null) {
            // Loading is retried on every call while certificates stays null, for example after a
            // failed read.
            if (certificateStore.certificates == null) {
                certificateStore.loadCertificates(context);
            }
        }
        return certificateStore;
    }
}
