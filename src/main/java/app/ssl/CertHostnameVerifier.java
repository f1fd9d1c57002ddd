package app.ssl;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import app.eventdata.AppUtils;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

public final class CertHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession sslSession) {
        // Only SSLException makes verify return false. Other exceptions from the cast or from
        // the host check propagate out of verify. Index 0 is the leaf certificate.
        try {
            X509Certificate certificate = (X509Certificate) sslSession.getPeerCertificates()[0];
            certificate.getSubjectDN().getName();
            new StrictHostnameVerifier().verify(hostname, certificate);
        } catch (SSLException e) {
            AppUtils.logError("", "SSLException : " + e.getMessage());
            return false;
        }
        return true;
    }
}
