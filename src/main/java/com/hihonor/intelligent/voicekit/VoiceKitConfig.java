/*
 * Builds and holds the device and app description used as the SDK configuration. creator fills an
 * Endpoint with the time zone, the country, a fixed locale, a timestamp and device identity
 * details. It then applies optional overrides from the extra bundle for the device UUID and the
 * system version, and returns a config that carries the endpoint, the secret and the system
 * version. The getters return the stored values; only the endpoint has a setter.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.intellianalytics.utils.terminal.DeviceUtil;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 配置类
 */
public class VoiceKitConfig {
    private static final String TAG = "VoiceKitConfig";
    private Endpoint endpoint;
    private String publicSecret;

    private String sysVersion;

    public static VoiceKitConfig creator(final Context context, Bundle extra) {
        Endpoint info = new Endpoint();
        // Time zone follows the device's default time zone and locale is a fixed value. Only the
        // country code comes from the device's default locale.
        info.setTimeZone(new SimpleDateFormat("Z", Locale.ROOT).format(Calendar.getInstance().getTime()));
        // A default locale of en_US gives "US"; a locale with no country gives an empty string.
        info.setCountryCode(Locale.getDefault().getCountry());
        info.setLocale("zh-CN");
        // The timestamp is taken once, when the config is created.
        info.setLocalTime(getFormatTime());
        info.setDevice(new Endpoint.Device());
        info.getDevice().setBase(new Endpoint.Device.Base());
        // A version code that cannot be read is stored as "0".
        info.getDevice().getBase().setAppVersion(String.valueOf(getVersionCode(context)));
        info.getDevice().getBase().setSysVersion(DeviceUtil.getSysVersion());
        info.getDevice().getBase().setDeviceType(DeviceUtil.getDeviceType());
        info.getDevice().getBase().setDeviceId(DeviceUtil.getUdid());
        info.getDevice().getBase().setDeviceModel(Build.MODEL);
        info.getDevice().getBase().setBrand(Build.BRAND);
        info.getDevice().setPresentation(new Endpoint.Device.Presentation());
        info.getDevice().getPresentation().setLocation(new Endpoint.Device.Presentation.Location());
        info.getDevice().getPresentation().setDeveloperOption(new Endpoint.Device.DeveloperOption());
        String secret = "";
        String sysVersion = "";
        if (extra != null) {
            // The device UUID is set only when the bundle gives a non-empty value; otherwise the
            // Endpoint is left as constructed.
            String globalDeviceUuid = extra.getString("deviceUuid", "");
            if (!TextUtils.isEmpty(globalDeviceUuid)) {
                info.getDevice().getBase().setDeviceUuid(globalDeviceUuid);
            }
            secret = extra.getString("PRE_SECRET", "");
            sysVersion = extra.getString("SYSTEM_VERSION", "");
            // The bundle's system version replaces the one from DeviceUtil only when a secret is
            // present; with a secret but no SYSTEM_VERSION key, the endpoint's sysVersion becomes
            // the empty default.
            if (StringUtil.isNotEmpty(secret)) {
                info.getDevice().getBase().setSysVersion(sysVersion);
            }
        }

        VoiceKitConfig config = new VoiceKitConfig();
        config.setEndpoint(info);
        // Both fields keep the bundle values even when they were not applied to the endpoint, so
        // getSysVersion can differ from the endpoint's sysVersion when no secret was given.
        config.publicSecret = secret;
        config.sysVersion = sysVersion;
        return config;
    }

    private static String getFormatTime() {
        // "HH" is a 24-hour clock, so 14:05:09.123 gives "140509123" for the time part. The whole
        // string is 17 digits.
        String pattern = "yyyyMMddHHmmssSSS";
        // Locale.ROOT keeps the digits ASCII, so the 17-character layout holds under any device
        // locale.
        DateFormat df = new SimpleDateFormat(pattern, Locale.ROOT);
        Calendar calendar = Calendar.getInstance();
        // The calendar uses the device's default time zone, so the digits show local time, not
        // UTC.
        calendar.setTimeInMillis(System.currentTimeMillis());
        return df.format(calendar.getTime());
    }

    /**
     * 获取app的version Code
     *
     * @return long
     */
    private static long getVersionCode(Context context) {
        long versionCode;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flag 0 requests no extra package data; only the version code is read from the
            // result.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode combines versionCode with versionCodeMajor in the upper 32 bits.
            versionCode = packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "get versionName error");
            // When the app's own package cannot be found, the error is logged and 0 is returned.
            versionCode = 0L;
        }
        return versionCode;
    }

    /**
     * 获取终端信息
     *
     * @return 终端信息
     */
    public Endpoint getEndpoint() {
        return this.endpoint;
    }

    /**
     * 获取公钥证书
     *
     * @return 公钥证书
     */
    public String getPublicSecret() {
        // Empty when creator got no bundle or no PRE_SECRET value.
        return publicSecret;
    }

    public String getSysVersion() {
        // Holds SYSTEM_VERSION from the bundle even when no secret was given, and is empty without
        // a bundle.
        return sysVersion;
    }

    /**
     * 设置终端信息
     *
     * @param endpointInfo：终端信息
     */
    public void setEndpoint(Endpoint endpointInfo) {
        this.endpoint = endpointInfo;
    }


}
