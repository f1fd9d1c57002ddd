/*
 * Reads Honor build information through reflection on platform classes and falls back to system
 * properties when that fails. MAGIC_VERSION is resolved first. Reading IS_HONOR_DEVICE then
 * initializes the nested VERSION class, whose MAGIC_SDK_INT tries a reflected field, then a system
 * property, then a lookup keyed on MAGIC_VERSION; that is why MAGIC_VERSION is declared above
 * IS_HONOR_DEVICE. getUDID and getSerial report device identifiers, and MAGIC_VERSION and
 * getSerial pass through toNonNull so an empty string replaces null.
 */
package com.hihonor.appgallery.base.os;

import android.os.Build;
import android.text.TextUtils;

import com.hihonor.appgallery.base.os.impl.MagicVersionToSdkInt;
import com.hihonor.appgallery.base.reflect.ReflectionHelper;

public class HnBuildEx {

    public static final String MAGIC_VERSION = getMagicVersion();

    /**
     * True when any of the three sources in getMagicSdkInt yields a positive level; when all of
     * them fail the level is 0 and this is false.
     */
    public static final boolean IS_HONOR_DEVICE = VERSION.MAGIC_SDK_INT > 0;

    /**
     * Levels are ordered but not unique: MAGIC_3_0_5 and MAGIC_3_1 share 8, and MAGIC_5_1_b10x and
     * MAGIC_5_1_b200 share 13, so a comparison by level cannot tell those pairs apart.
     */
    public static class VERSION_CODES {
        public static final int UNKNOWN_MAGIC = 0;
        public static final int MAGIC_1_0 = 1;
        public static final int MAGIC_1_5 = 2;
        public static final int MAGIC_1_6 = 3;
        public static final int MAGIC_2_0_JB = 4;
        public static final int MAGIC_2_0_KK = 5;
        public static final int MAGIC_2_3 = 6;
        public static final int MAGIC_3_0 = 7;
        public static final int MAGIC_3_0_5 = 8;
        public static final int MAGIC_3_1 = 8;
        public static final int MAGIC_4_0 = 9;
        public static final int MAGIC_4_1 = 10;
        public static final int MAGIC_5_0 = 11;
        public static final int MAGIC_5_1 = 12;
        public static final int MAGIC_5_1_b10x = 13;
        public static final int MAGIC_5_1_b200 = 13;
        public static final int MAGIC_6_0 = 14;
        public static final int MAGIC_8_0_1 = 15;
        public static final int MAGIC_8_2 = 16;
        public static final int MAGIC_9_0 = 17;
        public static final int MAGIC_9_0_1 = 18;
        public static final int MAGIC_9_1 = 19;
        public static final int MAGIC_9_1_1 = 20;
        public static final int MAGIC_10_0 = 21;
        public static final int CUR_DEVELOPMENT = 10000;
    }

    public static class VERSION {
        public static final int MAGIC_SDK_INT = getMagicSdkInt();

        private static int getMagicSdkInt() {
            int magicSdkInt = 0;
            // Any exception thrown during the reflected lookup leaves magicSdkInt at 0, so the
            // fallbacks below run.
            try {
                // try to get the MAGIC_SDK_INT from the class
                magicSdkInt = (int) ReflectionHelper.getFieldValue(
                        ReflectionHelper.loadField(
                                ReflectionHelper.loadClass("com.hihonor.android.os.Build$VERSION"),
                                "MAGIC_SDK_INT"),
                        null);
            } catch (Exception e) {
                // 反射失败
            }
            if (magicSdkInt > 0) {
                // 通过反射获取的MAGIC_SDK_INT成功
                return magicSdkInt;
            } else {// 表明是非荣耀设备
                // 或者是反射失败，通过反射ro.build.magic_api_level属性值获取MAGIC API LEVEL
                int buildLevel = HnSystemProperties.getInt("ro.build.magic_api_level", 0);
                // Only a positive property value counts, since the default 0 passed above means
                // unset. Otherwise the level is derived from the MAGIC_VERSION text, which may
                // itself give 0.
                if (buildLevel > 0) {
                    return buildLevel;
                } else {
                    //如果反射ro.build.magic_api_level属性值依然失败，则通过MAGIC_VERSION匹配的SDK_INT
                    return MagicVersionToSdkInt.getMagicSdkIntByMagicVersion(MAGIC_VERSION);
                }
            }
        }
    }

    /**
     * get MAGIC_VERSION
     *
     * @return MAGIC_VERSION
     */
    private static String getMagicVersion() {
        String magicVersion = "";
        try {
            // try to get the MAGIC_VERSION from the class
            magicVersion = (String) ReflectionHelper.getFieldValue(
                    ReflectionHelper.loadField(ReflectionHelper.loadClass(
                            "com.hihonor.android.os.Build"), "MAGIC_VERSION"), null);
        } catch (Exception e) { // 反射失败
            // do nothing
        }
        // An empty or null reflected value falls back to the ro.build.version.magic property,
        // whose default is an empty string, so an unset property yields an empty version.
        magicVersion = TextUtils.isEmpty(magicVersion) ? HnSystemProperties.get("ro.build.version.magic","") : magicVersion;
        return toNonNull(magicVersion);
    }

    /**
     * get UDID
     *
     * @return UDID
     */
    public static String getUDID() {
        // Non-Honor devices get an empty string rather than null, so HnDeviceIdEx skips its IMEI
        // branch and goes straight to the serial hash.
        if (!IS_HONOR_DEVICE) {
            return "";
        }
        try {
            return (String) ReflectionHelper.invokeMethod(
                    ReflectionHelper.loadMethod(ReflectionHelper.loadClass(
                            "com.hihonor.android.os.Build"), "getUDID"), null);
        } catch (ClassNotFoundException | NoSuchMethodException e) { // 反射失败
            // Null signals that the platform class or method is absent, and HnDeviceIdEx reads
            // null as a cue to try the IMEI instead.
            return null;
        } catch (Exception e) {
            // Any other failure, such as the reflected call itself throwing, reports an empty
            // UDID.
            return "";
        }
    }

    /**
     * get serial
     *
     * @return serial
     */
    public static String getSerial() {
        String serial = "";
        try {
            // Without the phone-state permission Build.getSerial throws SecurityException, and the
            // catch below keeps the empty default.
            serial = Build.getSerial();
        } catch (SecurityException e) {
            // do nothing
        }
        return toNonNull(serial);
    }

    /**
     * to non null
     *
     * @param strOriginal str to transfer
     * @return non null
     */
    private static String toNonNull(String strOriginal) {
        return strOriginal == null ? "" : strOriginal;
    }
}
