/*
 * Supplies TLS sockets whose server name and certificate check use the connection's Host header
 * instead of the address being dialed. Each overload opens a plain socket and passes it to the
 * layered createSocket, which keeps only its remote address, closes it, and dials a new SSLSocket
 * from SSLCertificateSocketFactory using the connection's timeouts.
 */
package honor.dns

import android.net.SSLCertificateSocketFactory
import com.hihonor.hm.httpdns.utils.HttpDnsLogger
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

internal class DnsSocketFactory(private val connection: HttpsURLConnection) : SSLSocketFactory() {
    override fun getDefaultCipherSuites(): Array<String> = emptyArray()

    override fun getSupportedCipherSuites(): Array<String> = emptyArray()

    @Throws(IOException::class)
    override fun createSocket(host: String?, port: Int): Socket {
        // The plain TCP socket is opened only to learn the target address; autoClose true lets the
        // layered overload close it.
        return createSocket(Socket(host, port), host, port, true)
    }

    @Throws(IOException::class)
    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket {
        return createSocket(Socket(host, port), host, port, true)
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress?, port: Int): Socket {
        return createSocket(Socket(host, port), host?.hostAddress, port, true)
    }

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket {
        return createSocket(Socket(address, port), address?.hostAddress, port, true)
    }

    @Throws(IOException::class)
    override fun createSocket(plainSocket: Socket?, host: String?, port: Int, autoClose: Boolean): Socket {
        var peerHost = host
        connection.getRequestProperty("Host")?.also {
            peerHost = it
        }

        HttpDnsLogger.logInfo(TAG, "createSocket: peerHost = $peerHost")

        val address = plainSocket!!.inetAddress
        if (autoClose) {
            plainSocket.close()
        }

        // The handshake timeout follows the connection's read timeout.
        val sslSocketFactory: SSLCertificateSocketFactory = SSLCertificateSocketFactory.getDefault(connection.readTimeout) as SSLCertificateSocketFactory
        val createSocket = sslSocketFactory.createSocket()
        val sslSocket = createSocket as SSLSocket

        try {
            sslSocket.connect(InetSocketAddress(address, port), connection.connectTimeout)

            val protocols = sslSocket.supportedProtocols
            sslSocket.enabledProtocols = protocols

            sslSocketFactory.setHostname(sslSocket, peerHost)
            sslSocket.startHandshake()

            val session = sslSocket.session
            // The handshake does not check the name on its own, so the session is matched against
            // peerHost here.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(peerHost, session)) {
                HttpDnsLogger.logWarn(TAG, "Cannot verify hostname: $peerHost")
                throw SSLPeerUnverifiedException("Cannot verify hostname: $peerHost")
            }
        } catch (e: Exception) {
            // Any failure closes the socket before rethrowing, so no socket that failed the
            // handshake or the name check is returned.
            sslSocket.close()
            throw e
        }

        return sslSocket
    }


    private companion object {
        private const val TAG = "DnsSocketFactory"
    }
}
