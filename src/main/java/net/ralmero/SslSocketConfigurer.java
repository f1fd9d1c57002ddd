package net.ralmero;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Limits a socket from TlsSocketFactory to TLS 1.2 and 1.3, as far as the socket supports them.
 */
final class SslSocketConfigurer {
    private static final List<String> SAFE_PROTOCOLS = Arrays.asList("TLSv1.3", "TLSv1.2");

    private SslSocketConfigurer() {
    }

    static void configure(SSLSocket socket) {
        ArrayList<String> enabled = new ArrayList<>();
        for (String protocol : socket.getSupportedProtocols()) {
            if (SAFE_PROTOCOLS.contains(protocol)) {
                enabled.add(protocol);
            }
        }
        if (!enabled.isEmpty()) {
            socket.setEnabledProtocols(enabled.toArray(new String[0]));
        }
    }
}
