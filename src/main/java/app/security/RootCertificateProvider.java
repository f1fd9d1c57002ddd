package app.security;

import android.content.Context;

import com.hihonor.calendar.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * The app's own root certificate (res/raw/webview_root_ca.cer), against which a web page's server
 * certificate is checked after an SSL error. The shipped file is a placeholder root that signs no
 * server, so such pages are always cancelled.
 */
public final class RootCertificateProvider {
    private final Context context;

    public RootCertificateProvider(Context context) {
        this.context = context;
    }

    public X509Certificate getRootCertificate() {
        try (InputStream in = context.getResources().openRawResource(R.raw.webview_root_ca)) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (IOException | CertificateException e) {
            throw new IllegalStateException("root certificate unreadable", e);
        }
    }
}
