/*
 * Maintains the backup config directory under the app files directory. The bundled asset archive
 * is copied there and unzipped when the directory is missing, or when updateTag names a bl.mot
 * version different from the installed one. getOrRefreshConfigDir is the entry point ConfigUpdater
 * uses. It and extractConfig are synchronized on the class, so concurrent callers extract one at a
 * time. The remaining methods are standalone helpers: reflective static calls into a platform
 * locale class, lenient JSON getters that log and fall back to defaults, and a recursive delete
 * that logs each removal.
 */
package app.config3;

import android.content.Context;
import android.util.Log;

import app.classify.FileHeaderReader;

import app.log.ActionDispatcher;

import app.report2.NetworkUtils;

import app.util2.BrainUtils;

import com.google.android.material.internal.c_2;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

import org.json.JSONObject;

public final class ConfigUtils {

    /**
     * Expected to hold two underscore-separated numbers, such as 1001_25. It also serves as the
     * file name of the copied archive.
     */
    public static String updateTag = "";
    /**
     * The asset name passed to copyAssetToFile; this class never assigns it.
     */
    public static String archiveName;

    public static String getConfigDir(Context context) {
        // An empty string stands for failure; every caller in this class checks for it.
        if (context == null) {
            return "";
        }
        final StringBuilder builder = new StringBuilder().append(context.getFilesDir().getAbsolutePath());
        final String separator = File.separator;
        return ActionDispatcher.appendThree(separator, "backupbaolongconfig", separator, builder);
    }

    public static synchronized boolean extractConfig(Context context, File dir) {
        if (context == null) {
            return false;
        }

        // dir is created first, so it exists even when the copy below fails.
        dir.mkdirs();

        final String configDir = getConfigDir(context);
        if (configDir.length() <= 0) {
            return false;
        }

        // The archive is written into the config directory under the name updateTag.
        boolean success = NetworkUtils.copyAssetToFile(context, archiveName, configDir, updateTag);
        if (!success) {
            return false;
        }

        final String zipPath = getConfigDir(context) + updateTag;
        final File zipFile = new File(zipPath);

        zipFile.getAbsolutePath();
        zipFile.getName();
        zipFile.length();

        // A missing archive counts as success. A successful unzip also deletes the archive. Only
        // an existing archive that fails to unzip returns false, and it is left in place.
        if (!zipFile.exists() || BrainUtils.unzipFile(dir, zipPath)) {
            NetworkUtils.deleteFileQuietly(zipPath);
            return true;
        }
        return false;
    }

    public static boolean needsUpdate(Context context) {
        final String tag = updateTag;
        if (tag == null || tag.length() <= 0) {
            return false;
        }

        final String configDir = getConfigDir(context);
        if (configDir.length() <= 0) {
            return false;
        }

        // Example: 1001_25 yields 1001 and 25. Fewer than two tokens means no update, and extra
        // tokens are ignored.
        final StringTokenizer tok = new StringTokenizer(updateTag, "_");
        if (tok.countTokens() < 2) {
            return false;
        }

        final String token1 = tok.nextToken();
        if (token1 == null || token1.length() <= 0) {
            return false;
        }

        final String token2 = tok.nextToken();
        if (token2 == null || token2.length() <= 0) {
            return false;
        }

        // A non-numeric token throws NumberFormatException, which getOrRefreshConfigDir catches,
        // so a malformed tag leads to no extraction there.
        final long firstNumber = Long.valueOf(token1);
        final long secondNumber = Long.valueOf(token2);

        if (1001 != firstNumber) {
            return false;
        }

        final String blMotPath = configDir.concat("bl.mot");
        // A missing or invalid installed bl.mot, a non-positive checksum or a negative version
        // each force an update.
        if (!FileHeaderReader.isValidFile(blMotPath)) {
            return true;
        }

        final long checksum = FileHeaderReader.readChecksum(blMotPath);
        if (checksum <= 0L) {
            return true;
        }

        long version = FileHeaderReader.readVersion(blMotPath);
        if (version < 0L) {
            return true;
        }

        // Any difference, older or newer, triggers re-extraction. For 1001_25 against installed
        // version 25 this returns false.
        return version != secondNumber;
    }

    public static synchronized String getOrRefreshConfigDir(Context context) {
        final String configDir = getConfigDir(context);

        try {
            // A missing directory is extracted and the recomputed path returned, while an existing
            // but stale one is re-extracted in place. Every other case, including a failed first
            // extraction, returns the path computed up front.
            final File dir = new File(configDir);
            if (!dir.exists()) {
                if (extractConfig(context, dir)) {
                    return getConfigDir(context);
                }
            } else if (needsUpdate(context)) {
                extractConfig(context, dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }

        return configDir;
    }

    public static Object invokeStaticLocaleMethod(String methodName, Class[] paramTypes, Object[] args) {
        // The empty string is also returned on any reflective failure, so it cannot be told apart
        // from a real empty-string result.
        Object result = "";
        try {
            final Class localeHelperEx = Class.forName("com.hihonor.android.app.LocaleHelperEx");
            final Method method = localeHelperEx.getMethod(methodName, paramTypes);
            // The receiver is null because the method is static, and args must match paramTypes.
            result = method.invoke(null, args);
        } catch (IllegalArgumentException | IllegalAccessException | NoSuchMethodException | ClassNotFoundException |
                 InvocationTargetException | SecurityException e) {
            Log.e("ReflectionUtils", "get static method error");
        }
        return result;
    }

    public static boolean invokeStaticLocaleCheck(String methodName, Class[] paramTypes, Object[] args) {
        boolean result = false;
        try {
            final Class localeHelperEx = Class.forName("com.hihonor.android.app.LocaleHelperEx");
            final Method method = localeHelperEx.getMethod(methodName, paramTypes);
            // Success means the call returned non-null. A null return and any caught failure both
            // give false.
            result = method.invoke(null, args) != null;
        } catch (IllegalArgumentException | IllegalAccessException | NoSuchMethodException | ClassNotFoundException |
                 InvocationTargetException | SecurityException e) {
            Log.e("ReflectionUtils", "invoke static method error");
        }
        return result;
    }

    public static long optLong(JSONObject json, String key, long defaultValue) {
        long value = defaultValue;
        try {
            // A missing key, a value that cannot be converted or a null json all end with
            // defaultValue; the last two pass through the catch.
            if (json.has(key)) {
                value = json.getLong(key);
            }
        } catch (Throwable e) {
            c_2.logWarning("JsonKit", "get json long error" + e);
        }
        return value;
    }

    public static JSONObject optJSONObject(String key, JSONObject json) {
        JSONObject value = null;
        try {
            if (json.has(key)) {
                // Returns null when the key is absent or the value is not an object.
                value = json.getJSONObject(key);
            }
        } catch (Throwable e) {
            c_2.logWarning("JsonKit", "get json object error" + e);
        }
        return value;
    }

    public static String optString(String key, JSONObject json) {
        String value = "";
        try {
            if (json.has(key)) {
                // Returns an empty string when the key is absent or the lookup fails.
                value = json.getString(key);
            }
        } catch (Throwable e) {
            c_2.logWarning("JsonKit", "get json string error" + e);
        }
        return value;
    }

    public static void deleteRecursively(File target) {
        if (target == null) {
            return;
        }
        if (!target.exists()) {
            return;
        }

        // Files are deleted directly. Directories have their children removed first, so the final
        // delete finds them empty.
        if (target.isFile()) {
            final boolean deleted = target.delete();
            if (!deleted) {
                CalendarLog.logWarn("FileUtils", "failed to delete file " + target.getName());
            } else {
                CalendarLog.logInfo("FileUtils", " FILE_DELETE delete file " + target.getName());
            }
            return;
        }

        if (target.isDirectory()) {
            final File[] children = target.listFiles();
            // When listFiles returns null, the delete below is still attempted and logs a warning
            // if it fails.
            if (children != null && children.length > 0) {
                for (final File child : children) {
                    deleteRecursively(child);
                }
            }
        }

        // This line is also reached for paths that are neither a plain file nor a directory.
        final boolean deleted = target.delete();
        if (!deleted) {
            CalendarLog.logWarn("FileUtils", "failed to delete directory " + target.getName());
        } else {
            CalendarLog.logInfo("FileUtils", " FILE_DELETE delete empty dir " + target.getName());
        }
    }
}
