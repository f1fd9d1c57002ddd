/*
 * Supplies TLS sockets to the Apache HttpClient scheme registry through one shared instance. That
 * instance builds a TLS SSLContext with default key and trust managers, so certificates are
 * checked against the platform's default trust store. Each socket connected through connectSocket
 * or wrapped by the layered createSocket with a host then has its host name checked by the default
 * HostnameVerifier, and it is closed on a mismatch. The no-argument createSocket only makes an
 * unconnected socket, and connectSocket binds, connects, applies timeouts and then verifies.
 */
package com.dorbebex.calendar.caldav.model;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * a {@link SSLSocket} factory which validates server certificates against the system trust store
 * and checks the host name of the peer. <br/>
 * It can be used with a {@link SchemeRegistry}: <br/>
 * <code>
 *     SchemeRegistry schemeRegistry = new SchemeRegistry();
 *    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
 *    schemeRegistry.register(new Scheme("https", EasySSLSocketFactory.getSocketFactory(), 443));
 * </code>
 */
@SuppressWarnings("deprecation")
public final class EasySSLSocketFactory implements LayeredSocketFactory {
    private static final String TAG = "TrustAllSSLSocketFactory";
    private SSLSocketFactory socketfactory;
    /**
     * Created eagerly when the class loads; getSocketFactory returns this one instance, so every
     * client registered with it shares one SSLContext.
     */
    private static final EasySSLSocketFactory DEFAULT_FACTORY = new EasySSLSocketFactory();


    private EasySSLSocketFactory() {
        try {
            // Setup errors are logged rather than thrown, so the constructor always completes; in
            // that case socketfactory is left null.
            SSLContext context = SSLContext.getInstance("TLS");
            // Default trust managers: certificates are checked against the system trust store
            context.init(null, null, new SecureRandom());
            socketfactory = context.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Faild to instantiate TrustAllSSLSocketFactory!", e);
        } catch (KeyManagementException e) {
            Log.e(TAG, "Failed to instantiate TrustAllSSLSocketFactory!", e);
        }
    }


    public static EasySSLSocketFactory getSocketFactory() {
        return DEFAULT_FACTORY;
    }

    /**
     * On a failed check the socket is closed before SSLPeerUnverifiedException is thrown, so no
     * unverified socket is returned from here.
     */
    private static void verifyHostname(SSLSocket sslsock, String host) throws IOException {
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslsock.getSession())) {
            sslsock.close();
            throw new SSLPeerUnverifiedException("Host name not verified: " + host);
        }
    }


    /**
     * @see LayeredSocketFactory#connectSocket(java.net.Socket, java.lang.String, int, java.net.InetAddress, int, org.apache.http.params.HttpParams)
     */
    @Override
    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
        // A null host or null params is rejected with IllegalArgumentException before any socket
        // work.
        if (host == null) {
            throw new IllegalArgumentException("Target host may not be null.");
        } else if (params == null) {
            throw new IllegalArgumentException("Parameters may not be null.");
        } else {
            // A socket passed in is reused and must already be an SSLSocket, or the cast throws
            // ClassCastException; otherwise a new unconnected one is made.
            SSLSocket sslsock = (SSLSocket) (sock != null ? sock : this.createSocket());
            // Binds only when a local address or a positive local port is given; a negative port
            // is raised to 0, which means any free port.
            if (localAddress != null || localPort > 0) {
                if (localPort < 0) {
                    localPort = 0;
                }
                InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
                sslsock.bind(isa);
            }

            // Connect timeout limits the connect call and socket timeout limits later reads; 0
            // means no limit for both.
            int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
            int soTimeout = HttpConnectionParams.getSoTimeout(params);
            InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
            sslsock.connect(remoteAddress, connTimeout);
            sslsock.setSoTimeout(soTimeout);
            // Checked after connect; the verifier's access to the session starts the TLS handshake
            // if it has not happened yet.
            verifyHostname(sslsock, host);
            return sslsock;
        }
    }


    /**
     * @see LayeredSocketFactory#createSocket(java.net.Socket, String, int, boolean)
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Wraps an existing socket in TLS; the host name is checked only when host is not null.
        SSLSocket sslsock = (SSLSocket) this.socketfactory.createSocket(socket, host, port, autoClose);
        if (host != null) {
            verifyHostname(sslsock, host);
        }
        return sslsock;
    }


    /**
     * @see org.apache.http.conn.scheme.SocketFactory#isSecure(java.net.Socket)
     */
    @Override
    public boolean isSecure(Socket socket) {
        // Every socket is reported secure, without looking at the socket passed in.
        return true;
    }


    /**
     * @see org.apache.http.conn.scheme.SocketFactory#createSocket()
     */
    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket with no host name check; connectSocket does that check
        // after connecting.
        return (SSLSocket) this.socketfactory.createSocket();
    }

}
