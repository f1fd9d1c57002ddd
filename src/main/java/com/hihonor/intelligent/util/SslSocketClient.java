/*
 * Supplies TLS building blocks for an HTTP client. The first is a hostname verifier; it delegates
 * back to verifyHostname here and returns false for every name. The second is a socket factory
 * from an SSLContext initialised with the platform default key and trust managers. The third is
 * the platform default X509 trust manager. Both factory getters log failures by exception class
 * name only and return null, so callers must handle a missing result.
 */
package com.hihonor.intelligent.util;

import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslSocketClient {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(SslSocketClient.class);

    private SslSocketClient() {
    }

    /**
     * Entry point used by DenyAllHostnameVerifier; its answer comes from denyHostname.
     */
    public static boolean verifyHostname(String name, SSLSession sslSession) {
        return denyHostname(name, sslSession);
    }

    // Every host name is rejected.
    private static boolean denyHostname(String name, SSLSession sslSession) {
        return false;
    }

    /**
     * Each call returns a new verifier instance.
     */
    public static HostnameVerifier getHostnameVerifier() {
        return new DenyAllHostnameVerifier();
    }

    public static SSLSocketFactory getSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            // Null key and trust manager arrays make the context use the platform defaults.
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            LOG.error(String.format(Locale.ROOT, "getSslSocketFactory: %s", e.getClass().getSimpleName()));
        }
        // Stays null when the context cannot be created or initialised.
        return ssfFactory;
    }

    public static X509TrustManager getX509TrustManager() {
        X509TrustManager trustManager = null;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore initialises the factory from the system default trust store.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                LOG.error("getX509TrustManager: Unexpected default trust managers");
            }
            trustManager = (X509TrustManager) trustManagers[0];
        } catch (KeyStoreException | NoSuchAlgorithmException e) {
            LOG.error(String.format(Locale.ROOT, "getX509TrustManager: %s", e.getClass().getSimpleName()));
        }
        // Null when the factory cannot be created or initialised.
        return trustManager;
    }
}
