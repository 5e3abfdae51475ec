/*
 * X509 trust manager that forwards client and server checks to the platform's default X509 trust
 * manager, looked up once at construction. If none is found, both checks throw
 * CertificateException and getAcceptedIssuers returns an empty array.
 */
package com.calmetra.wmc.survey;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
    final SurveyReport.ReportHttpClient holder;
    private final X509TrustManager defaultTrustManager;

    TrustAllManager(SurveyReport.ReportHttpClient holder) {
        this.holder = holder;
        this.defaultTrustManager = findDefaultTrustManager();
    }

    // Platform trust manager that validates against the system's trusted certificates
    private static X509TrustManager findDefaultTrustManager() {
        // Returns the first X509TrustManager the factory offers, or null if there is none or the
        // factory fails.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            return null;
        }
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Without a default manager, every certificate chain is rejected rather than accepted.
        if (defaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        // Any rejection from the platform check propagates as a CertificateException to the TLS
        // handshake caller.
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (defaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (defaultTrustManager == null) {
            // Returns an empty array rather than null, so callers iterating the issuers need no
            // null check.
            return new X509Certificate[0];
        }
        return defaultTrustManager.getAcceptedIssuers();
    }
}
