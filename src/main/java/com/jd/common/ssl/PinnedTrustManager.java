/*
 * Decides whether a server certificate chain is accepted. When pinning is on and the leaf
 * certificate's subject or alternative names contain one of the store's allowed hosts, the chain
 * must verify against one of the store's pinned certificates. Every other chain goes to the
 * store's fallback trust manager, which is created on first use. The CertificateStore is held by
 * reference and its fields are read afresh on each call.
 */
package com.jd.common.ssl;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.X509TrustManager;

public class PinnedTrustManager implements X509TrustManager {
    String tag = getClass().getSimpleName();
    CertificateStore certificateStore;

    public PinnedTrustManager(CertificateStore certStore) {
        certificateStore = certStore;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        // Becomes true only when pinning is enabled, the chain is non-empty and some leaf name
        // contains an allowed host; false sends the chain to the fallback branch below.
        boolean trustedIssuer = false;
        if (certificateStore.pinningEnabled && certificateStore != null &&
                certificateStore.certificates != null && chain.length > 0) {
            try {
                List<String> names = certificateNames(chain[0]);
                for (String host : certificateStore.allowedHosts) {
                    for (String name : names) {
                        // This is a substring match on lower-cased text, so host A.B matches the
                        // subject DN cn=a.b,o=x as well as a SAN entry a.b. The flag is
                        // overwritten on each pass, so the two breaks are what keep a true result.
                        trustedIssuer = name.contains(host.toLowerCase(Locale.US));
                        if (trustedIssuer) {
                            break;
                        }
                    }
                    if (trustedIssuer) {
                        break;
                    }
                }
            } catch (Exception exception) {
                // A failure can only happen before any match, so trustedIssuer stays false and the
                // fallback check runs.
                exception.printStackTrace();
            }
        }

        if (trustedIssuer) {
            boolean certificateMatches = false;
            if (certificateStore.certificates != null) {
                // The first pinned certificate that matchesCertificate accepts ends the check
                // successfully; if none does, or the list is null, the chain is rejected.
                for (int i = 0; i < certificateStore.certificates.size(); i++) {
                    Certificate cert = certificateStore.certificates.get(i);
                    certificateMatches = matchesCertificate(cert, chain);
                    if (certificateMatches) {
                        return;
                    }
                }
            }
            if (!certificateMatches) {
                throw new CertificateException();
            }
        } else {
            // Chains outside the pinned hosts are checked by the system trust manager
            if (certificateStore.trustManager == null) {
                // initTrustManager may leave the field null, so the second test rejects the chain
                // rather than skipping the check.
                certificateStore.initTrustManager();
            }
            if (certificateStore.trustManager == null) {
                throw new CertificateException();
            }
            try {
                certificateStore.trustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException exception) {
                // Rethrown unchanged; any other failure is wrapped so callers only ever see
                // CertificateException.
                throw exception;
            } catch (Exception exception) {
                exception.printStackTrace();
                throw new CertificateException(exception);
            }
        }
    }

    /**
     * Returns the lower-cased RFC 2253 subject name followed by each string-valued subject
     * alternative name; entries are [type, value] lists, and byte-encoded values are skipped. If
     * reading them fails, the subject alone is returned.
     */
    private static List<String> certificateNames(X509Certificate certificate) {
        List<String> names = new ArrayList<>();
        names.add(certificate.getSubjectX500Principal().getName().toLowerCase(Locale.US));
        try {
            Collection<List<?>> altNames = certificate.getSubjectAlternativeNames();
            if (altNames != null) {
                for (List<?> altName : altNames) {
                    if (altName != null && altName.size() > 1 && altName.get(1) instanceof String) {
                        names.add(((String) altName.get(1)).toLowerCase(Locale.US));
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return names;
    }

   
    /**
     * Accepts if some index i has chain[i] valid now and signed by the reference key, with every
     * earlier certificate valid and signed by its successor. For i = 2, chain[2] verifies under
     * the pin, chain[0] under chain[1]'s key and chain[1] under chain[2]'s key; j + 1 never
     * exceeds i. An empty array returns false.
     */
    public boolean matchesCertificate(Certificate referenceCertificate, X509Certificate[] certificates) {
        boolean matched = false;
        for (int i = 0; i < certificates.length; i++) {
            X509Certificate certificate = certificates[i];
            // Set on any exception, not only on date errors; the index counts only if this stays
            // false.
            boolean expired = false;
            try {
                certificate.checkValidity();
                certificate.verify(referenceCertificate.getPublicKey());
                for (int j = 0; j < i; j++) {
                    certificates[j].checkValidity();
                    certificates[j].verify(certificates[j + 1].getPublicKey());
                }
            } catch (CertificateExpiredException exception) {
                expired = true;
            } catch (CertificateNotYetValidException exception) {
                expired = true;
            } catch (InvalidKeyException exception) {
                exception.getMessage();
                expired = true;
            } catch (NoSuchAlgorithmException exception) {
                exception.getMessage();
                expired = true;
            } catch (NoSuchProviderException exception) {
                exception.getMessage();
                expired = true;
            } catch (SignatureException exception) {
                exception.getMessage();
                expired = true;
            } catch (Exception exception) {
                exception.printStackTrace();
                expired = true;
            }
            if (!expired) {
                matched = true;
                break;
            }
        }
        return matched;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
