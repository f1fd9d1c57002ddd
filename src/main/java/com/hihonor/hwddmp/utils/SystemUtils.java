/*
 * Gathers static helpers that let the rest of the library query and adjust the Android runtime,
 * many of them by reflection into hidden platform classes, so that each lookup falls back to a
 * default, -1, an empty string or null instead of throwing. The shared state is a context and an
 * out-of-device flag, set through initRuntimeEnv or setMyContext and read under one lock.
 * isOwnSystem derives from that flag and steers the client id, the process and package checks,
 * UDID lookup, receiver registration and the device-only lookups. Callers should run
 * initRuntimeEnv first, since before it the flag reads as in-device and the context as null.
 * getPackageSignature chains package lookup, getSignature and byteArrayToHexString into a
 * lowercase SHA-256 hex fingerprint.
 */
package com.hihonor.hwddmp.utils;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * system utils for foundation tool
 */
public class SystemUtils {
    private static final String TAG = "SystemUtils";
    private static final String PACKAGE_NAME = "com.hihonor.nearby";

    private static final int MIN_RELEASE_VERSION = 11;
    private static final int VERSION_DOMESTIC_COMMERCIAL = 1;
    private static final int VERSION_DOMESTIC_BETA = 3;
    private static final int VERSION_OVERSEAS_BETA = 5;
    private static final int VERSION_OVERSEAS_COMMERCIAL = 6;
    /**
     * Identifier bytes returned by getClientId: IN_DEVICE when running on the own system,
     * OUT_DEVICE otherwise.
     */
    private static final byte IN_DEVICE = 0x00;
    private static final byte OUT_DEVICE = 0x01;

    private static final String DEFAULT_MANUFACTURER = "HONOR";

    /**
     * Lowercase digit table indexed by byteArrayToHexString with nibble values 0..15.
     */
    private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();
    /**
     * Both fields are read and written only inside initLock blocks here, so readers never see them
     * half-updated. isOutDevice starts false, which makes isOwnSystem report true until
     * initRuntimeEnv says otherwise.
     */
    private static Context myContext = null;
    private static boolean isOutDevice = false;
    private static final Object initLock = new Object();

    /**
     * get my context
     *
     * @return context
     */
    public static Context getMyContext() {
        synchronized (initLock) {
            return myContext;
        }
    }

    /**
     * init runtime env
     *
     * @param context    context
     * @param isOutDevice out of device
     */
    public static void initRuntimeEnv(Context context, boolean isOutDevice) {
        synchronized (initLock) {
            // The context and the flag are stored in one locked block, so no reader sees the new
            // context paired with the old flag.
            SystemUtils.myContext = context;
            SystemUtils.isOutDevice = isOutDevice;
            Log.i(TAG, "initRuntimeEnv: isOutDevice:" + SystemUtils.isOutDevice);
        }
    }

    /**
     * set my context
     *
     * @param context context
     */
    public static void setMyContext(Context context) {
        synchronized (initLock) {
            SystemUtils.myContext = context;
        }
    }

    /**
     * check is in device
     *
     * @return True: in device False: others device
     */
    public static boolean isOwnSystem() {
        synchronized (initLock) {
            // Negated flag: true means running on the own system, which is also the answer before
            // initRuntimeEnv has run.
            return !isOutDevice;
        }
    }

    /**
     * get client id
     *
     * @return client id
     */
    public static byte getClientId() {
        // The byte follows the latest initRuntimeEnv call; for example, after initRuntimeEnv(ctx,
        // true) this returns OUT_DEVICE (0x01).
        if (isOwnSystem()) {
            Log.i(TAG, "getClientId 0x00");
            return IN_DEVICE;
        } else {
            Log.i(TAG, "getClientId 0x01");
            return OUT_DEVICE;
        }
    }

    private static boolean isOwnManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        Log.i(TAG, "manufacturer: " + manufacturer);
        // A null or empty MANUFACTURER counts as a mismatch and never reaches toUpperCase.
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }

        // Upper-casing with Locale.ENGLISH makes the compare case-insensitive without
        // locale-specific mappings such as the Turkish dotted i, so any casing of
        // DEFAULT_MANUFACTURER matches.
        return TextUtils.equals(manufacturer.toUpperCase(Locale.ENGLISH), DEFAULT_MANUFACTURER);
    }

    private static boolean isNewSystemVersion() {
        String systemVersion = Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(systemVersion)) {
            return false;
        }

        try {
            // Only a plain integer release string parses: "11" gives 11 >= 11 and so true, while
            // "8.1.0" throws NumberFormatException and ends in false.
            return Integer.parseInt(systemVersion) >= MIN_RELEASE_VERSION;
        } catch (NumberFormatException e) {
            Log.e(TAG, "invalid number format");
        }

        return false;
    }

    /**
     * check is self process
     *
     * @return True: self process False: others process
     */
    public static boolean isSelfProcess() {
        // Off the own system no binder identity check is made, and every caller counts as self.
        if (!isOwnSystem()) {
            return true;
        }
        // Both pid and uid must match. Outside an incoming binder transaction, Binder reports this
        // process's own ids, so local calls also pass.
        return Binder.getCallingPid() == Process.myPid() && Binder.getCallingUid() == Process.myUid();
    }

    /**
     * get self package name
     *
     * @return self package name
     */
    public static String getSelfPackageName() {
        Context context = getMyContext();
        // On the own system the fixed PACKAGE_NAME is returned even when a context exists;
        // elsewhere a missing context also falls back to it.
        if (isOwnSystem() || context == null) {
            return PACKAGE_NAME;
        }
        return context.getApplicationContext().getPackageName();
    }

    /**
     * check is overseas version
     *
     * @return True: is overseas version
     */
    public static boolean isOverseaVersion() {
        // The default is VERSION_OVERSEAS_COMMERCIAL, so when reflection yields no integer the
        // device is reported as overseas. For example, a value of 1 or 3 gives false, and 5 or 6
        // gives true.
        int version = getSystemProperty("ro.logsystem.usertype", VERSION_OVERSEAS_COMMERCIAL);
        Log.i(TAG, "get ro.logsystem.usertype: " + version);
        boolean ret = version == VERSION_OVERSEAS_COMMERCIAL || version == VERSION_OVERSEAS_BETA;
        return ret;
    }

    /**
     * set system property
     *
     * @param key   key
     * @param value value
     */
    public static void setSystemProperty(String key, String value) {
        // The set call returns nothing, so any failure is only logged inside
        // operateSystemProperty.
        operateSystemProperty("set", key, String.class, value);
    }

    /**
     * get system property
     *
     * @param key          key
     * @param defaultValue default value
     * @return value
     */
    public static String getSystemProperty(String key, String defaultValue) {
        Object value = operateSystemProperty("get", key, String.class, defaultValue);
        // A null from a failed reflective call fails the instanceof check, so the caller's default
        // comes back.
        if (value instanceof String) {
            return (String) value;
        }
        return defaultValue;
    }

    /**
     * get system property
     *
     * @param key          key
     * @param defaultValue default value
     * @return value
     */
    public static int getSystemProperty(String key, int defaultValue) {
        // int.class, not Integer.class, is passed so that getMethod finds the (String, int)
        // overload; invoke unboxes the boxed default.
        Object value = operateSystemProperty("getInt", key, int.class, defaultValue);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        return defaultValue;
    }

    /**
     * get system property
     *
     * @param key          key
     * @param defaultValue default value
     * @return value
     */
    public static boolean getSystemProperty(String key, boolean defaultValue) {
        // Same pattern, with boolean.class to match the primitive getBoolean(String, boolean)
        // overload.
        Object value = operateSystemProperty("getBoolean", key, boolean.class, defaultValue);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return defaultValue;
    }

    /**
     * Looks up android.os.SystemProperties by name and calls the static method whose second
     * parameter has type clazz, so method and clazz must match an existing overload, for example
     * "getInt" with int.class. Returns invoke's result, or null when the class, method or call
     * fails, leaving callers to apply their defaults.
     */
    private static <T> Object operateSystemProperty(String method, String key, Class<T> clazz, T value) {
        Object ret = null;
        try {
            Class<?> systemPropertiesClz = Class.forName("android.os.SystemProperties");
            Method systemPropertiesMethod = systemPropertiesClz.getMethod(method, String.class, clazz);
            // The receiver argument is null because the looked-up methods are static.
            ret = systemPropertiesMethod.invoke(null, key, value);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "operate system property failed for exception: " + e.getMessage());
        }
        return ret;
    }

    /**
     * registerReceiverForAllUsers
     *
     * @param context context
     * @param receiver receiver
     * @param filter filter
     * @param broadcastPermission broadcastPermission
     * @param scheduler scheduler
     * @return receiver
     */
    public static Intent registerReceiverForAllUsers(Context context,
        BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        try {
            Class<?> ctxClz = Class.forName("android.content.Context");
            // On the own system the all-users variant is used; otherwise the public
            // registerReceiver with the same four parameters, so one invoke line serves both.
            Method method = ctxClz.getMethod(isOwnSystem() ? "registerReceiverForAllUsers" : "registerReceiver",
                BroadcastReceiver.class, IntentFilter.class, String.class, Handler.class);
            Object result = method.invoke(context, receiver, filter, broadcastPermission, scheduler);
            // Returns the sticky intent that matched the filter, if any; a null or non-Intent
            // result and a reflective failure all yield null, so null alone does not show whether
            // registration happened.
            if (result instanceof Intent) {
                return (Intent) result;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "register receiver for all users  failed for exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * is credential protected storage
     *
     * @param context context
     * @return credential protected storage result
     */
    public static boolean isCredentialProtectedStorage(Context context) {
        try {
            Class<?> ctxClz = Class.forName("android.content.Context");
            Method method = ctxClz.getMethod("isCredentialProtectedStorage");
            Object result = method.invoke(context);
            // Failure to find or call the method reads as false, that is, not
            // credential-protected.
            if (result instanceof Boolean) {
                return (Boolean) result;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "check isCredentialProtectedStorage failed for exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * create credential protected storage
     *
     * @param context context
     * @return credential protected storage context
     */
    public static Context createCredentialProtectedStorageContext(Context context) {
        try {
            Class<?> ctxClz = Class.forName("android.content.Context");
            Method method = ctxClz.getMethod("createCredentialProtectedStorageContext");
            // Returns the credential-protected variant of context, or null on failure, so callers
            // must check for null before use.
            Object result = method.invoke(context);
            if (result instanceof Context) {
                return (Context) result;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "create credential context failed for exception: " + e.getMessage());
        }

        return null;
    }

    private static String getBuildExUDID() {
        String udid = null;
        try {
            // Calls a static getUDID on the class named here; a missing class or method, or a
            // non-String result, leaves udid null.
            Class<?> buildExClz = Class.forName("com.hihonor.android.os.Build");
            Method udidMethod = buildExClz.getMethod("getUDID");
            Object result = udidMethod.invoke(null);
            if (result instanceof String) {
                udid = (String) result;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "get udid failed for exception: " + e.getMessage());
        }
        return udid;
    }

    /**
     * get UDID
     *
     * @return UDID
     */
    public static String getUDID() {
        // Starts as "" so that the out-of-device path falls straight through to the settings
        // lookup.
        String udid = "";
        if (isOwnSystem()) {
            udid = getBuildExUDID();
        }
        // Both null and "" from the own-system lookup fall back to the settings lookup. With no
        // context the current udid is returned: "" off the own system, but null when the
        // own-system lookup gave null.
        if (!TextUtils.isEmpty(udid)) {
            return udid;
        }
        Context myContext = getMyContext();
        if (myContext == null) {
            return udid;
        }
        // Reads the ANDROID_ID key through the stored context's resolver.
        return Settings.System.getString(myContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * get current user
     *
     * @return current user
     */
    public static int getCurrentUser() {
        // -1 marks a failed reflective lookup, so callers must treat it as unknown rather than as
        // a user id.
        int userId = -1;
        try {
            Class<?> activityManagerClz = Class.forName("android.app.ActivityManager");
            Method getCurrentUserMethod = activityManagerClz.getMethod("getCurrentUser");
            Object result = getCurrentUserMethod.invoke(null);
            if (result instanceof Integer) {
                userId = (Integer) result;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "get current user failed for exception: " + e.getMessage());
        }

        return userId;
    }

    /**
     * get system user feild
     *
     * @return system user feild
     */
    public static int getSystemUserFeild() {
        try {
            Class<?> userHandleClz = Class.forName("android.os.UserHandle");
            // Reads the static USER_SYSTEM field reflectively; -1 is returned if it is missing or
            // not an Integer.
            Field systemFiled = userHandleClz.getDeclaredField("USER_SYSTEM");
            Object systemUser = systemFiled.get(null);
            if (systemUser instanceof Integer) {
                return (Integer) systemUser;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "get USER_SYSTEM failed for exception: " + e.getMessage());
        }

        return -1;
    }

    /**
     * get my user id
     *
     * @return my user id
     */
    public static int myUserId() {
        // -1 remains when UserHandle.myUserId cannot be reached reflectively.
        int myUserId = -1;
        try {
            Class<?> userHandleClz = Class.forName("android.os.UserHandle");
            Method userIdMethod = userHandleClz.getMethod("myUserId");
            Object result = userIdMethod.invoke(null);
            if (result instanceof Integer) {
                myUserId = (Integer) result;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "get my user id failed for exception: " + e.getMessage());
        }

        return myUserId;
    }

    /**
     * get int for user
     *
     * @param resolver resolver
     * @param name name
     * @param userHandle user handle
     * @param def def
     * @return int for user
     */
    public static int getIntForUser(ContentResolver resolver, String name, int userHandle, int def) {
        // On reflective failure the result is -1, not def; def is only passed through to the
        // platform call.
        int userInt = -1;
        try {
            Class<?> settingsClz = Class.forName("android.provider.Settings$System");
            Method method = settingsClz.getMethod("getIntForUser", ContentResolver.class,
                String.class, int.class, int.class);
            // The arguments are packed into an explicit Object[]; the ints box to Integer, and
            // invoke unboxes them for the int parameters.
            Object result = method.invoke(null,
                new Object[]{resolver, name, userHandle, def});
            if (result instanceof Integer) {
                userInt = (Integer) result;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "get int for user failed for exception: " + e.getMessage());
        }

        return userInt;
    }

    /**
     * get string for user
     *
     * @param resolver resolver
     * @param name name
     * @param userHandle user handle
     * @return string for user
     */
    public static String getStringForUser(ContentResolver resolver, String name, int userHandle) {
        // null is returned on reflective failure or when the call returns no String.
        String userString = null;
        try {
            Class<?> settingsClz = Class.forName("android.provider.Settings$System");
            Method method = settingsClz.getMethod("getStringForUser", ContentResolver.class,
                String.class, int.class);
            Object result = method.invoke(null,
                new Object[]{resolver, name, userHandle});
            if (result instanceof String) {
                userString = (String) result;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "get my user id failed for exception: " + e.getMessage());
        }

        return userString;
    }

    /**
     * get channel list for 5g
     *
     * @return channel list for 5g
     */
    public static int[] getChannelListFor5G() {
        // Only the own system is asked; off it the result is null, as for the failures below.
        if (!isOwnSystem()) {
            Log.e(TAG, "getChannelListFor5G: out of the device");
            return null;
        }
        // com.hihonor.android.net.wifi.WifiManagerCommonEx
        try {
            Class<?> wifiClz = Class.forName("com.hihonor.android.net.wifi.WifiManagerCommonEx");
            Method method = wifiClz.getMethod("getChannelListFor5G");
            Object result = method.invoke(null);
            // judge result type
            if (result != null && result.getClass().isArray()) {
                int length = Array.getLength(result);
                int[] returnArray = new int[length];
                for (int i = 0; i < length; i++) {
                    Object value = Array.get(result, i);
                    // judge value type (int)
                    if (value instanceof Integer) {
                        returnArray[i] = (Integer) value;
                    } else {
                        return null;
                    }
                }
                return returnArray;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "get my user id failed for exception: " + e.getMessage());
        }

        // Reached when the call returns null or a non-array, or when reflection fails.
        return null;
    }

    /**
     * get tcis info
     *
     * @return tcis info
     */
    public static Bundle getTcisInfo() {
        // Same own-system gate as the channel lookup: off the device the result is null.
        if (!isOwnSystem()) {
            Log.e(TAG, "getTcisInfo: out of the device");
            return null;
        }
        // com.hihonor.android.trustcircle.TrustCircleManager
        try {
            Class<?> tcClz = Class.forName("com.hihonor.android.trustcircle.TrustCircleManager");
            // A fresh instance is made on each call through the no-argument constructor, and
            // getTcisInfo is then called on it; constructor failures are
            // ReflectiveOperationException subclasses and end in null.
            Constructor<?> tcConstructor = tcClz.getDeclaredConstructor();
            Object tcInstance = tcConstructor.newInstance();
            Method method = tcClz.getMethod("getTcisInfo");
            Object result = method.invoke(tcInstance);

            // judge result type (Bundle)
            if (result instanceof Bundle) {
                return (Bundle) result;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "get tcis info failed for exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * Each byte is masked to 0..255 and split into high and low nibbles, giving two lowercase
     * digits per byte; for example, {0x1A, (byte) 0xFF} becomes "1aff". Null or empty input
     * returns null, not "".
     */
    public static String byteArrayToHexString(byte[] array) {
        if (array == null || array.length == 0) {
            Log.e(TAG, "byteArrayToHexString input invalid");
            return null;
        }

        char[] hexArray = new char[array.length * 2];
        for (int index = 0; index < array.length; index++) {
            byte b = array[index];
            // The mask stops sign extension: without it byte -1 would become int -1, and -1 >>> 4
            // would index far past 15.
            int value = b & 0xFF;
            hexArray[index * 2] = HEX_ARRAY[value >>> 4];
            hexArray[index * 2 + 1] = HEX_ARRAY[value & 0x0F];
        }

        return new String(hexArray);
    }

    /**
     * Hashes the whole array with the named MessageDigest algorithm. An unsupported name yields an
     * empty array, which byteArrayToHexString then turns into null. packageInfo must be non-null.
     */
    public static byte[] getSignature(byte[] packageInfo, String algorithm) {
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(packageInfo, 0, packageInfo.length);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "no algo supported");
            return new byte[0];
        }
    }

    /**
     * getPackageSignature
     *
     * @param context       context
     * @param packageName   packageName
     * @return String
     */
    public static String getPackageSignature(Context context, String packageName) {
        // Invalid input and each lookup failure below return "", so an empty result means no
        // signature was read.
        if (context == null || TextUtils.isEmpty(packageName)) {
            Log.e(TAG, "getPackageSignature invalid input");
            return "";
        }

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        Signature[] signatures;
        try {
            // GET_SIGNATURES fills packageInfo.signatures; a package that is not installed throws
            // NameNotFoundException, which is caught below.
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                Log.e(TAG, "getPackageSignature package info");
                return "";
            }

            signatures = packageInfo.signatures;
            if (signatures == null || signatures.length == 0) {
                Log.e(TAG, "null sign info");
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "failed to get packageInfo:" + e.getMessage());
            return "";
        }

        // Only the first signature is fingerprinted; with SHA-256 the result is 64 lowercase hex
        // characters (32 bytes times two).
        byte[] sign = signatures[0].toByteArray();
        byte[] hash = getSignature(sign, "SHA-256");
        String ret = byteArrayToHexString(hash);
        return ret;
    }

    /**
     * 获取本机设备的wifi IP。
     *
     * @return 返回设备WiFi连接的ip地址
     */
    public static String getLocalWifiIp() {
        // Needs a context set through initRuntimeEnv or setMyContext; without one, "" is returned.
        Context context = getMyContext();
        if (context == null) {
            LogUtil.e(TAG, "getLocalWifiIp context null");
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            LogUtil.e(TAG, "wifiManager null");
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            LogUtil.e(TAG, "wifiInfo null");
            return "";
        }

        String wifiIp = Formatter.formatIpAddress(wifiInfo.getIpAddress());

        // An empty address is only logged; the value is still returned as is.
        if (TextUtils.isEmpty(wifiIp)) {
            LogUtil.e(TAG, "wifiIp null");
        }

        return wifiIp;
    }
}
