/*
 * Hostname verifier that hands each check to SslSocketClient.verifyHostname, which rejects every
 * host name given to it.
 */
package com.hihonor.intelligent.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class DenyAllHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String name, SSLSession sslSession) {
        return SslSocketClient.verifyHostname(name, sslSession);
    }
}
