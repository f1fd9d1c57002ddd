package com.hihonor.hwddmp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Version utils for the system nearby package
 */
public class VersionUtils {
    private static final String TAG = "VersionUtils";

    private static final String PKGNAME = "com.hihonor.nearby";

    public static boolean isSystemNearbyExists(Context context) {
        if (context == null) {
            context = SystemUtils.getMyContext();
            if (context == null) {
                return false;
            }
        }

        // Three checks must all pass: the whitelist asset opens, the package is installed, and its
        // certificate hash matches the whitelist entry; any missing piece yields false.
        try (InputStream ins = context.getAssets().open("com_hihonor_nearby_whitelist.json")) {
            // 检查系统中是否已安装 systemNearby
            context.getPackageManager().getPackageInfo(PKGNAME, 0);

            // The asset is read in one call sized by available(), so the whole file is expected in
            // a single read; an empty read gives false.
            byte[] buffer = new byte[ins.available()];
            int readSize = ins.read(buffer);
            if (readSize <= 0) {
                return false;
            }
            String content = new String(buffer, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(content);
            JSONArray whiteListArray = jsonObject.getJSONArray("whitelist");
            for (int i = 0; i < whiteListArray.length(); i++) {
                JSONObject js = (JSONObject) whiteListArray.get(i);
                if (js == null) {
                    continue;
                }
                String packageName = js.optString("packageName", "");
                // Only entries whose packageName equals "honor_system_signal" are compared.
                if (!packageName.equals("honor_system_signal")) {
                    continue;
                }
                String pkgSign = js.optString("signature", "");
                // Case is ignored because getPackageSignature returns lowercase hex, while the
                // whitelist may use either case.
                if (pkgSign.equalsIgnoreCase(SystemUtils.getPackageSignature(context, PKGNAME))) {
                    return true;
                }
            }
        } catch (IOException | PackageManager.NameNotFoundException | JSONException e) {
            // missing whitelist, missing package or malformed json: treat as not existing
        }

        return false;
    }

    public static String getSystemNearbyVersionName(Context context) {
        // null unless the whitelist check passes; the context fallback below repeats the one made
        // inside that check.
        if (!isSystemNearbyExists(context)) {
            return null;
        }
        if (context == null) {
            context = SystemUtils.getMyContext();
        }

        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(PKGNAME, 0);
            return pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * get System Nearby Version Code
     *
     * @param context context
     * @return system nearby version code
     */
    public static long getSystemNearbyVersionCode(Context context) {
        // Unlike the other getters there is no fallback to the shared context and no whitelist
        // check; -1 means no context or not installed.
        if (context == null) {
            return -1;
        }
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(PKGNAME, 0);
            return pkgInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "NameNotFoundException " + e.getMessage());
            return -1L;
        }
    }

    public static int getVersionPart(String version, int index) {
        // Version names must have exactly four dot-separated parts: for "1.2.100.1000", index 2
        // gives 100 and index 3 gives 1000; any other shape, or a non-numeric part, gives -1.
        if (index < 0 || index > 3) {
            return -1;
        }

        String[] pkgArray = version.split("\\.");
        if (pkgArray.length != 4) {
            return -1;
        }

        try {
            return Integer.parseInt(pkgArray[index]);
        } catch (Exception e) {
            // not a number: fall through to -1
        }
        return -1;
    }

    /**
     * get system nearby major version
     *
     * @param context context
     * @return major version or -1 if exception
     */
    public static int getSystemNearbyMajor(Context context) {
        String version = getSystemNearbyVersionName(context);
        if (version == null) {
            return -1;
        }
        return getSystemNearbyMajor(version);
    }

    /**
     * get system nearby major version
     *
     * @param systemVersionName format like "1.2.3.4"
     * @return major version or -1 if exception
     */
    public static int getSystemNearbyMajor(String systemVersionName) {
        // Major is the third part, not the first.
        final int partIndex = 2;
        return getVersionPart(systemVersionName, partIndex);
    }

    /**
     * get system nearby minor version
     *
     * @param context context
     * @return minor version or -1 if exception
     */
    public static int getSystemNearbyMinor(Context context) {
        String version = getSystemNearbyVersionName(context);
        if (version == null) {
            return -1;
        }
        return getSystemNearbyMinor(version);
    }

    /**
     * get system nearby minor version
     *
     * @param systemVersionName format like "1.2.3.4"
     * @return minor version or -1 if exception
     */
    public static int getSystemNearbyMinor(String systemVersionName) {
        final int partIndex = 3;
        return getVersionPart(systemVersionName, partIndex);
    }

    /**
     * Determine whether the version is available for the device hop check nearby point version is available
     *
     * @param context context
     * @return Whether the system hop function meets the requirements
     */
    public static boolean isSystemNearbyAvailable(Context context) {
        String systemVersionName = getSystemNearbyVersionName(context);
        if (systemVersionName == null) {
            return false;
        }

        int majorVersion = getSystemNearbyMajor(systemVersionName);
        int minorVersion = getSystemNearbyMinor(systemVersionName);

        boolean isOk = majorVersion == 100 && minorVersion >= 1000;
        return isOk;
    }
}
