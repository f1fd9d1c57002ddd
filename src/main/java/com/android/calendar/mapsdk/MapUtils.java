/*
 * Provides static helpers for map features. It decides whether the map library and service may be
 * used, based on whether the library app is enabled, a region check, the loaded map feature and a
 * user preference. It checks whether the installed library version is newer than a fixed version,
 * converts drawables to bitmaps, and normalises addresses. It also defines the content URI and
 * column list for the address history table.
 */
package com.android.calendar.mapsdk;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import app.common.CommonUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * MapUtils.
 */
public final class MapUtils {
    public static final Uri addressHistoryUri = Uri
        .parse("content://com.android.calendar/map_address_history");
    /**
     * The column names are listed in a fixed order, so any code that reads a cursor by index
     * depends on this order.
     */
    public static final String[] addressHistoryColumns = new String[]{"_id", "lat", "lon",
        "name", "time", "address"};

    // Compares versionCode with 10.0.0.300: 1 if newer, 0 if equal, -1 if older or unparsable.
    private static int compareVersion(String versionCode) {
        if (TextUtils.isEmpty(versionCode) || TextUtils.isEmpty("10.0.0.300")) {
            return -1;
        }
        // String.split takes a regular expression, so the dot must be escaped. An unescaped dot
        // would match every character.
        String[] sourceArray = versionCode.split("\\.");
        String[] destinationArray = "10.0.0.300".split("\\.");
        int sourceLength = sourceArray.length;
        int destinationLength = destinationArray.length;
        // minLength is the shorter of the two segment counts. The loop compares only segments that
        // exist in both strings.
        int minLength = sourceLength;
        if (sourceLength > destinationLength) {
            minLength = destinationLength;
        }
        try {
            int i;
            for (i = 0; i < minLength; i++) {
                int source = Integer.parseInt(sourceArray[i]);
                int dest = Integer.parseInt(destinationArray[i]);
                if (source > dest) {
                    return 1;
                } else if (source < dest) {
                    return -1;
                }
            }
            // When versionCode has extra segments, any non-zero extra segment makes it newer.
            // "10.0.0.300.0" returns 0, and "10.0.0.300.2" returns 1.
            if (sourceLength > destinationLength) {
                for (i = minLength; i < sourceLength; i++) {
                    int value = Integer.parseInt(sourceArray[i]);
                    if (value != 0) {
                        return 1;
                    }
                }
                return 0;
            } else if (sourceLength < destinationLength) {
                for (i = minLength; i < destinationLength; i++) {
                    int value = Integer.parseInt(destinationArray[i]);
                    if (value != 0) {
                        return -1;
                    }
                }
                return 0;
            }
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail("MapUtils",
                "compareVersion : Integer.parseInt NumberFormatException!");
            return -1;
        }
        return 0;
    }

    /**
     * drawableToBitmap.
     *
     * @param drawable drawable
     * @return bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable must report a positive intrinsic width and height, because
        // Bitmap.createBitmap rejects sizes of zero or less.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set to the full bitmap so that the draw call fills the whole canvas.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The three checks are joined with &&, which stops at the first false check. The map feature
     * is loaded only after the library app is found enabled and the region check passes.
     */
    public static boolean isMapAvailable() {
        return CalendarHelper2.isAppEnabled(
            CommonUtils.getAppContext(), "MapUtils", "com.hihonor.maplib")
            && CalendarHelper2.isInChina() && MapFeatureLoader.getMapResFeature() != null;
    }

    /**
     * The "use_map_service" preference defaults to true, so the service counts as enabled until a
     * false value is stored.
     */
    public static boolean isMapServiceEnabled() {
        return isMapAvailable()
                && CalendarHelper2.getBooleanPreference(
                        CommonUtils.getAppContext(),
                        "use_map_service",
                        true);
    }

    /**
     * check if marker can set position.
     *
     * @return true if marker can set position
     */
    public static boolean isMarkerCanSetPosition() {
        String versionCode;
        boolean result = false;
        // The result is true only when the library's versionName is strictly newer than
        // 10.0.0.300. An equal version, a null or unparsable versionName, or a missing package all
        // give false.
        PackageManager packageManager = CommonUtils.getAppContext().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.hihonor.maplib", 0);
            versionCode = packageInfo.versionName;
            if (compareVersion(versionCode) == 1) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLog.logErrorDetail("MapUtils",
                    "isMarkerCanSetPosition occur NameNotFoundException");
        }
        return result;
    }

    /**
     * getDetailedAddressString.
     *
     * @param tag tag
     * @param address address
     * @return String
     */
    public static String getDetailedAddress(String tag, String address) {
        // Both null and empty input return an empty string after a warning is logged.
        if (TextUtils.isEmpty(address)) {
            CalendarLog.logWarn(tag, "getDetailedAddressString, address is null.");
            return "";
        }
        // All '#' and '&' characters are removed before the address is split into lines.
        String gaoDeMapAddress = address.replaceAll("\\#", "");
        gaoDeMapAddress = gaoDeMapAddress.replaceAll("\\&", "");
        // The regex is an escaped newline, so it splits on line breaks. Java's split drops
        // trailing empty parts, so "abc\n" yields one part and is returned with its newline
        // intact.
        String[] addressArray = gaoDeMapAddress.split("\\\n");
        if (addressArray.length == 0 || addressArray.length == 1) {
            return gaoDeMapAddress;
        }
        String shortAddress;
        String longAddress;
        // Only the first two lines are compared. When they have equal length, the second line is
        // treated as the short one.
        if (addressArray[0].length() < addressArray[1].length()) {
            shortAddress = addressArray[0];
            longAddress = addressArray[1];
        } else {
            shortAddress = addressArray[1];
            longAddress = addressArray[0];
        }
        // If the long line already contains the short line, the long line is returned alone. For
        // "Main St 5\nMain St", the result is "Main St 5". Otherwise every line is joined with no
        // separator, so "A\nB" becomes "AB".
        if (longAddress.contains(shortAddress)) {
            return longAddress;
        } else {
            gaoDeMapAddress = gaoDeMapAddress.replaceAll("\\\n", "");
            return gaoDeMapAddress;
        }
    }
}
