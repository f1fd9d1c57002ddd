package com.hihonor.calendar.fsdd.help;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.ReflectUtil;

/**
 * device information util for upload
 */
public class DeviceUtil {
    private static final String UDID = "system_udid";

    /**
     * get system version
     *
     * @return System
     */
    public static String getSysVersion() {
        // Falls back to "EmotionUI_3.0" when the property is not set.
        return SystemPropertiesEx.get("ro.build.version.magic", "EmotionUI_3.0");
    }

    /**
     * get device Type
     *
     * @return Type
     */
    public static String getDeviceType() {
        return "phone";
    }

    /**
     * get device model
     *
     * @return model
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * get App version name
     *
     * @param context 上下文
     * @return version
     */
    public static String getAppVersionName(Context context) {
        return HnUtils.getVersionName(context, getPackageName(context));
    }

    /**
     * Build.ID identifies the system build, so every device running the same build returns the
     * same value.
     */
    public static String getDeviceId() {
        return Build.ID;
    }

    /**
     * 获取手机brand
     *
     * @return brand
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机厂商
     *
     * @return 厂商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 包名
     *
     * @param context 上下文
     * @return 包名
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The cached value wins. Reflection runs only while the cache is empty.
     */
    public static String getUdid(Context context) {
        String udid = CommonUtils.getSharedPreference(context, UDID, "");
        if (!TextUtils.isEmpty(udid)) {
            return udid;
        }
        Object object = ReflectUtil.invoke("com.hihonor.android.os.Build", "getUDID");
        // A non-string result, including a failed reflective call, gives "" and is not cached, so
        // the next call tries again.
        if (object instanceof String) {
            udid = (String) object;
            CommonUtils.setSharedPreference(context, UDID, udid);
        } else {
            udid = "";
        }
        return udid;
    }
}
