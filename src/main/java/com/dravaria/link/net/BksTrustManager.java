/*
 * Wraps the platform's default X509 trust manager so that TLS contexts built elsewhere in this
 * package validate peers the same way the system trust store does. The constructor looks up that
 * manager once, and every check delegates to it. The class holds no state of its own beyond that
 * delegate.
 */
package com.dravaria.link.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * X509TrustManager that checks client and server certificates against the
 * platform's default trust store.
 */
final class BksTrustManager implements X509TrustManager {
    private final X509TrustManager defaultTrustManager;

    public BksTrustManager() throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory
                .getInstance("X509");
        // Passing a null KeyStore makes the factory load the platform's default trust anchors
        // instead of a custom store.
        trustManagerFactory.init((KeyStore) null);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

        X509TrustManager found = null;
        // The factory can return several managers; the first X509 one is used, and if none exists
        // construction fails with KeyStoreException instead of leaving the delegate null.
        for (int i = 0; i < trustManagers.length; i++) {
            if (trustManagers[i] instanceof X509TrustManager) {
                found = (X509TrustManager) trustManagers[i];
                break;
            }
        }
        if (found == null) {
            throw new KeyStoreException("No X509TrustManager available");
        }
        defaultTrustManager = found;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }
}
