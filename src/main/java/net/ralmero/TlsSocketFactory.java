/*
 * Builds a singleton SSLSocketFactory whose TLS context checks servers through trust managers
 * built from a BKS trust store bundled as an app asset. The private constructor loads that store,
 * wraps its X509 trust managers in a CompositeTrustManager and initialises the context.
 * getInstance creates the object once under a lock and then keeps returning it. Every createSocket
 * overload ends in one of two calls on the context's factory, and each resulting SSLSocket is
 * passed to SslSocketConfigurer before it is returned.
 */
package net.ralmero;

import android.content.Context;

import com.huawei.hms.framework.common.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;

/**
 * Create TlsSocketFactory.
 *
 */
public final class TlsSocketFactory extends SSLSocketFactory {
    static {
        new BrowserCompatHostnameVerifier();
    }

    /**
     * Exposed for callers that check hostnames themselves; no code in this class uses it.
     */
    public static final StrictHostnameVerifier HOSTNAME_VERIFIER = new StrictHostnameVerifier();

    // 单例实例，使用双重检查锁定创建
    private static volatile TlsSocketFactory instance = null;

    /**
     * Define sslContext attribute which is used to obtain SSLSocketFactory.
     */
    private SSLContext sslContext = null;

    private TlsSocketFactory(Context context) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        InputStream fileStream = null;
        // The protocol name is fixed here. SSLContext.getInstance throws NoSuchAlgorithmException
        // when no provider supports it.
        sslContext = SSLContext.getInstance("TLSv1.3"); // 使用 TLSv1.3
        CompositeTrustManager compositeTrustManager = new CompositeTrustManager();
        compositeTrustManager.trustList = new ArrayList<>();
        // A null context fails with IllegalArgumentException before any store is opened.
        if (context != null) {
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");

                KeyStore trustStore = KeyStore.getInstance("bks");
                fileStream = context.getAssets().open("grs_sp.bks");
                fileStream.reset();
                trustStore.load(fileStream, "".toCharArray());
                trustManagerFactory.init(trustStore);

                // Only X509TrustManager instances are kept, because the composite holds a list of
                // that type.
                for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        compositeTrustManager.trustList.add((X509TrustManager) trustManager);
                    }
                }

                // Construction stops with a CertificateException when the store yields no X509
                // trust manager.
                if (compositeTrustManager.trustList.isEmpty()) {
                    throw new CertificateException("X509TrustManager is empty");
                }
            } finally {
                // The asset stream is closed whether loading succeeds or throws. closeSecure is
                // also reached with a null stream when open itself failed.
                IoUtils.closeSecure(fileStream);
            }
        } else {
            throw new IllegalArgumentException("context or trust file is null");
        }
        // No key managers are passed, so the context offers no client certificate. A null
        // SecureRandom lets the provider choose its default.
        sslContext.init(null, new X509TrustManager[]{compositeTrustManager}, null);
    }

    // 返回单例实例，首次调用时创建
    public static TlsSocketFactory getInstance(Context context) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // Double-checked locking. The volatile field lets the unsynchronised first check see a
        // fully built instance, and the second check inside the lock stops two threads from both
        // constructing.
        if (instance == null) {
            synchronized (TlsSocketFactory.class) {
                if (instance == null) {
                    // If the constructor throws, instance stays null and the next call tries
                    // again. Once it is set, later calls return it and ignore their context
                    // argument.
                    instance = new TlsSocketFactory(context);
                }
            }
        }
        return instance;
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return new String[0];
    }

    /**
     * Creates a new socket from the {@link #sslContext SSL context} based socket factory,
     * connected to the given host, and also have set some properties.
     *
     * @see #configureSSLSocket(Socket) available Configurations
     */
    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        Socket socket = sslContext.getSocketFactory().createSocket(host, port);
        configureSSLSocket(socket);
        return socket;
    }

    /**
     * @see SSLSocketFactory#createSocket(String, int, java.net.InetAddress, int)
     */
    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        // The local address and port are ignored, and the socket is created as the two-argument
        // overload does.
        return createSocket(host, port);
    }

    /**
     * @see SSLSocketFactory#createSocket(InetAddress, int)
     */
    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        // The host becomes the literal IP text, so the name handed to the SSL layer is the address
        // string rather than a hostname.
        return createSocket(host.getHostAddress(), port);
    }

    /**
     * @see SSLSocketFactory#createSocket(InetAddress, int, InetAddress, int)
     */
    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return createSocket(address.getHostAddress(), port);
    }

    /**
     * @see SSLSocketFactory#createSocket(Socket, String, int, boolean)
     */
    @Override
    public final Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException {
        // Layers TLS over the already connected socket s. autoClose decides whether closing the
        // TLS socket also closes s.
        Socket socket = sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
        configureSSLSocket(socket);
        return socket;
    }

    /**
     * Applies the SSL socket configuration when the socket is an {@link SSLSocket}.
     */
    private void configureSSLSocket(Socket socket) {
        // Sockets of any other type are returned without configuration.
        if (socket instanceof SSLSocket) {
            SslSocketConfigurer.configure((SSLSocket) socket);
        }
    }
}
