package app.eventdata;

import android.app.KeyguardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.material.color.MaterialColors;

import java.io.Closeable;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Small shared helpers: quiet closing, keyguard state, the platform TLS socket factory and trust
 * manager for HTTP clients, colour blending and log calls.
 */
public final class AppUtils {
    private static final String TAG = "AppUtils";

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Log.w(TAG, "close failed: " + e.getMessage());
        }
    }

    public static boolean isKeyguardLocked2(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    public static boolean isNullOrEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** The platform's default X509 trust manager (the system CA store). */
    public static X509TrustManager getDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "no default trust manager: " + e.getMessage());
        }
        return null;
    }

    /** A TLS socket factory that trusts what the default trust manager trusts. */
    public static SSLSocketFactory createSecureSocketFactory(Context context) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{getDefaultTrustManager()}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "createSecureSocketFactory failed: " + e.getMessage());
            return null;
        }
    }

    /** Lays overlay over background with the given alpha fraction (0..1). */
    public static int blendColorWithAlpha(float fraction, int background, int overlay) {
        return MaterialColors.layer(background, overlay, fraction);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logCertificateError(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
