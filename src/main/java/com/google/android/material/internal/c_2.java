/*
 * Static helpers that mostly work alone: choosing which config directory holds the usable bl.mot
 * file, calling a window method by reflection, tagged logging, light or dark system bar flags,
 * radix and character checks, delimiter skipping, a network dialog, throttled toasts and coroutine
 * starters. The toast helpers share mutable state: showToast and showToastMessage reuse one Toast
 * and one last-shown time, so the throttle spans both. getUpdateFilePath returns an empty string
 * until enabled is set, and it also reads ConfigUpdater.updateInProgress.
 */
package com.google.android.material.internal;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import app.common.CommonUtils;
import app.config3.ConfigUpdater;
import app.config3.ConfigUtils;
import app.classify.FileHeaderReader;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import logging.LogRecord;
import kotlin.ranges.IntRange;
import kotlinx.coroutines.intrinsics.CancellableKt;
import app.database.StringUtils2;

import com.android.calendar.util.HSVUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.RecessNetworkDialog;
import com.hihonor.calendar.task.common.baseactivity.BaseActionbarActivity;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public final class c_2 {
    private static int lastToastResId;
    public static boolean enabled;
    /**
     * Millisecond timestamps from System.currentTimeMillis, shared by both toast methods.
     */
    private static long currentToastTime;
    private static long lastToastTime;
    public static int sentinelValue;
    public static final String[] WEEKDAY_NAMES;
    public static final String[] CHINESE_WEEK_LABELS;
    /**
     * Single reused Toast, created on the first call to either toast method.
     */
    private static Toast toast;
    private static String lastToastText;

    static {
        sentinelValue = Integer.MAX_VALUE;

        WEEKDAY_NAMES = new String[]{
                "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY",
                "FRIDAY", "SATURDAY", "SUNDAY", "SUNDAY"
        };

        CHINESE_WEEK_LABELS = new String[] {
                "\u4e00", "\u4e8c", "\u4e09", "\u56db", // 一二三四
                "\u4e94", "\u516d", "\u65e5", "\u5929"  // 五六日天
        };

    }

    // Picks the downloaded update directory when its bl.mot is valid, matches and is newer than the current one.
    public static String getUpdateFilePath(Context context) {
        // With the feature off, the empty string means there is no path at all.
        if (!enabled) {
            return "";
        }
        String configDir = ConfigUtils.getOrRefreshConfigDir(context);
        // While an update is being applied, the current config dir is used whatever the stored
        // state is.
        if (ConfigUpdater.updateInProgress) {
            return configDir;
        }
        // Only state 1 lets the stored directory be read. A null context or a missing key gives 2,
        // which skips it.
        int state = context != null ? context.getSharedPreferences("tedSharedPreferencesKey", 0).getInt("bl_currentUpdateFileStateKey", 2) : 2;
        String updateDir = "";
        if (!ConfigUpdater.updateInProgress && state == 1 && context != null) {
            String storedDir = context.getSharedPreferences("tedSharedPreferencesKey", 0).getString("updateFileResourceDirKey", "");
            updateDir = storedDir != null ? storedDir : updateDir;
        }
        // No stored dir, or a state other than 1, falls back to the current config dir.
        if (updateDir.length() <= 0) {
            return configDir;
        }
        StringBuilder builder = androidx.appcompat.graphics.drawable.a_2.h(updateDir);
        String separator = File.separator;
        String updateFile = androidx.constraintlayout.motion.widget.q_2.c(separator, "bl.mot", builder);
        long updateChecksum = FileHeaderReader.readChecksum(updateFile);
        long updateVersion = FileHeaderReader.readVersion(updateFile);
        // A result of -1 means the header value couldn't be read, so an unreadable update file is
        // ignored.
        if (updateChecksum == -1) {
            return configDir;
        }
        if (updateVersion == -1) {
            return configDir;
        }

        String configFile = StringUtils2.f(configDir, separator, "bl.mot");
        long currentChecksum = FileHeaderReader.readChecksum(configFile);
        long currentVersion = FileHeaderReader.readVersion(configFile);
        // Unlike the update file, an unreadable current file gives the empty string rather than a
        // fallback path.
        if (currentChecksum == -1) {
            return "";
        }
        if (currentVersion == -1) {
            return "";
        }

        boolean isValidUpdateFile = FileHeaderReader.isValidFile(updateFile);
        if (!isValidUpdateFile) {
            return configDir;
        }

        // Example: both checksums 7, current version 3 and update version 5 return updateDir.
        // Equal versions, or a checksum mismatch, keep configDir.
        if (updateChecksum != currentChecksum) {
            return configDir;
        } else if (currentVersion < updateVersion) {
            return updateDir;
        }
        return configDir;
    }

    /**
     * Looks up a public setHnFloating method on cls with the given parameter types and calls it on
     * window. Only NoSuchMethodException escapes. Invocation failures and other exceptions are
     * logged under HnInvoke and swallowed.
     */
    public static void invokeSetHnFloating(Class cls, Window window, Class[] paramTypes, Object[] params) throws NoSuchMethodException {
        if (paramTypes.length != params.length) {
            throw new IllegalArgumentException("paramsType len:" + paramTypes.length + " should equal params.len:" + params.length);
        }
        try {
            Method method = cls.getMethod("setHnFloating", paramTypes);
            try {
                method.invoke(window, params);
            } catch (IllegalAccessException e) {
                Log.w("HnInvoke", "IllegalAccessException");
            } catch (IllegalArgumentException e) {
                Log.w("HnInvoke", "IllegalArgumentException");
            } catch (InvocationTargetException e) {
                Log.w("HnInvoke", "InvocationTargetException");
            }
        } catch (NoSuchMethodException e) {
            // Rethrown here so the broader catch below doesn't log and swallow it.
            throw e;
        } catch (Exception e) {
            Log.w("HnInvoke", "Exception");
        }
    }

    /**
     * The log helpers share the am-update-sdk tag and prefix msg with the caller's tag and a
     * colon, so tag Net with msg fail gives Net:fail. A null tag throws NullPointerException from
     * concat.
     */
    public static void logException(String tag, String msg, Throwable e) {
        android.util.Log.e("am-update-sdk", tag.concat(":") + msg + " " + e);
    }

    /**
     * Sets both flags on a light theme and clears them on a black theme, keeping every other
     * visibility bit as read from the decor view.
     */
    public static void updateSystemUiFlags(BaseActionbarActivity baseActionbarActivity) {
        final int systemUiVisibility = baseActionbarActivity.getWindow().getDecorView().getSystemUiVisibility();
        // 0x2010: light status bar and light navigation bar flags
        int i;
        if (!HSVUtils.isBlackThemes(baseActionbarActivity)) {
            i = systemUiVisibility | 0x2010;
        } else {
            // Masking with the complement clears only those two bits.
            i = systemUiVisibility & ~0x2010;
        }
        baseActionbarActivity.getWindow().getDecorView().setSystemUiVisibility(i);
    }

    public static void logError(String tag, String msg) {
        android.util.Log.e("am-update-sdk", tag.concat(":") + msg);
    }

    public static void logInfo(String tag, String msg) {
        android.util.Log.i("am-update-sdk", tag.concat(":") + msg);
    }

    /**
     * Accepts 2 through 36 inclusive, the radix range Character.digit supports. A radix of 37
     * throws with a message naming the value and the range.
     */
    public static void checkRadix(int radix) {
        if (!new IntRange(2, 36).contains(radix)) {
            throw new IllegalArgumentException(androidx.appcompat.widget.c_2.f(radix, "radix ", " was not in valid range ").append(new IntRange(2, 36)).toString());
        }
    }


    /**
     * Closes closeable once a block ends. With t null, a close failure propagates; otherwise it is
     * added to t as suppressed, so the original exception wins. A null closeable does nothing.
     */
    public static final void closeFinally(final Closeable closeable, final Throwable t) {
        try {
            if (closeable != null) {
                if (t == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable t2) {
                        t.addSuppressed(t2);
                    }
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked exception from close escape without a throws clause.
            throw rethrow(thrown);
        }
    }

    public static void logWarning(String tag, String msg) {
        android.util.Log.w("am-update-sdk", tag.concat(":") + msg);
    }

    /**
     * The case-insensitive path compares upper-case forms, then the lower-case forms of those,
     * since some characters match under only one mapping. For example, 'a' and 'A' already match
     * at the upper-case step.
     */
    public static final boolean charsEqual(char char1, char char2, boolean ignoreCase) {
        if (char1 == char2) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        char c1 = Character.toUpperCase(char1);
        char c2 = Character.toUpperCase(char2);
        return (c1 == c2) || (Character.toLowerCase(c1) == Character.toLowerCase(c2));
    }

    public static boolean isLgeOrSamsungDevice() {
        String manufacturer = Build.MANUFACTURER;
        // Locale.ENGLISH keeps lower-casing independent of the device locale, such as the Turkish
        // dotless i.
        Locale locale = Locale.ENGLISH;
        return manufacturer.toLowerCase(locale).equals("lge") || manufacturer.toLowerCase(locale).equals("samsung");
    }

    /**
     * Returns the index after an optional ',' or ';' and one following space, so text "a, b" with
     * pos 1 and end 4 gives 3. A pos at or past end comes back unchanged, but empty or null text
     * returns 0.
     */
    public static int skipDelimiter(int pos, int end, String text) {
        if (pos >= end) {
            return pos;
        }
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int start = pos;
        int index = start;
        char ch = text.charAt(index);
        if (ch == ',' || ch == ';') {
            index++;
        }
        if (index >= end || text.charAt(index) != ' ') {
            return index;
        }
        return index + 1;
    }
    /**
     * Levels below 4 (Log.INFO) are dropped, and only msg itself reaches logcat under the
     * CloudServiceSDK_BridgeActivity tag.
     */
    public static void logToCloudBridge(int level, String msg) {
        if (level < 4) return;
        LogRecord lr = new LogRecord(level);
        StringBuilder sb = lr.buffer.append(msg).append('\n').append(Log.getStackTraceString(null));
        lr.appendTo(new StringBuilder());
        String raw = sb.toString();
        String cloud = " " + raw;

        android.util.Log.println(level, "CloudServiceSDK_BridgeActivity", msg);

    }

    /**
     * Shows a new RecessNetworkDialog through the platform fragment manager with tag "3". An
     * IllegalStateException from show is logged rather than passed to the caller.
     */
    public static void showNetworkDialog(Activity activity) {
        RecessNetworkDialog recessNetworkDialog = new RecessNetworkDialog();
        recessNetworkDialog.setActivity(activity);
        FragmentManager supportFragmentManager = activity.getFragmentManager();
        if (!recessNetworkDialog.isAdded() && supportFragmentManager != null) {
            String tag = Integer.toString(3);
            try {
                recessNetworkDialog.show(supportFragmentManager, tag);
            } catch (IllegalStateException unused) {
                CalendarLog.logWarnMessage("SubscriptionDialogUtils", "showNetworkDialog occur IllegalStateException");
            }
        }
    }
    /**
     * Throttles by resource id: a new id shows at once, and the same id shows only if more than
     * 1000 ms passed since the previous call. Same id at 0, 800 and 1900 ms shows at 0 and 1900,
     * because the 800 call resets the clock.
     */
    public static void showToast(int resId) {
        Context appContext = CommonUtils.getAppContext();
        if (appContext == null) {
            return;
        }

        if (toast == null) {
            // Duration 0 is Toast.LENGTH_SHORT.
            toast = Toast.makeText(appContext, resId, 0);
            toast.show();
            lastToastTime = System.currentTimeMillis();
            lastToastResId = resId;
            return;
        }

        currentToastTime = System.currentTimeMillis();
        // Text is updated even when the toast isn't shown again.
        toast.setText(resId);
        if (resId != lastToastResId) {
            lastToastResId = resId;
            toast.show();
        } else if (currentToastTime - lastToastTime > 1000L) {
            toast.show();
        }

        // Updated on every call, shown or not, so rapid repeats keep being suppressed.
        lastToastTime = currentToastTime;
    }
    /**
     * Same throttle keyed on the text. Empty or null text and a missing app context do nothing.
     * Because toast and lastToastTime are shared, calls here also move the clock used by
     * showToast.
     */
    public static void showToastMessage(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        Context appContext = CommonUtils.getAppContext();
        if (appContext == null) {
            return;
        }

        if (toast == null) {
            toast = Toast.makeText(appContext, str, 0);
            toast.show();
            lastToastTime = System.currentTimeMillis();
            lastToastText = str;
            return;
        }

        currentToastTime = System.currentTimeMillis();
        toast.setText(str);
        if (TextUtils.equals(str, lastToastText)) {
            if (currentToastTime - lastToastTime > 1000L) {
                toast.show();
            }
        } else {
            lastToastText = str;
            toast.show();
        }

        lastToastTime = currentToastTime;
    }
    public static final void runAndResumeSafely(Continuation continuation, Continuation completion) {
        CancellableKt.startCoroutineCancellable(continuation, completion);
    }


    public static void startCoroutine(Function2 block, Object receiver, Continuation completion) {
        CancellableKt.startCoroutineCancellable(block, receiver, completion, null);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is erased, so the throwable leaves unchanged and the declared
        // RuntimeException is never returned, which lets callers write throw rethrow(x).
        throw (T) th;
    }
}
