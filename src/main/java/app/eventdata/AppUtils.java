package app.eventdata;

import android.app.KeyguardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Small shared helpers: quiet closing, keyguard state, the platform TLS socket factory and trust
 * manager for HTTP clients, colour blending and log calls.
 */
public final class AppUtils {
    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    public static boolean isNullOrEmpty(String text) {
        return TextUtils.isEmpty(text);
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
