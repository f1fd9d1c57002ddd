/*
 * Builds the header map sent with cloud requests. Device and app details are read only once, on
 * the first toMap call, under double-checked locking and are then reused. Each toMap call still
 * builds a fresh ordered map and adds a new random trace id, so two calls share the device fields
 * but never a trace id.
 */
package com.hihonor.intelligent.util;

import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intellianalytics.utils.terminal.AppUtil;
import com.hihonor.intellianalytics.utils.terminal.DeviceUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 请求头构建
 */
public class AccessHeader {
    /**
     * TRACE_ID
     */
    public static final String KEY_TRACE_ID = "x-trace-id";
    private static final String TAG = "AccessHeader";
    private String appPkgName;
    private String appVersion;
    private String deviceId;
    private String deviceName;
    private String deviceType;
    private String sysVersion;
    private String userType;
    private String vendorDemo;
    /**
     * This field is volatile so that a thread which reads isInit as true also sees the values that
     * initParams wrote before the flag was set.
     */
    private volatile boolean isInit = false;
    private final Object initLock = new Object();

    private String getDeviceType() {
        String result;
        String deviceType = DeviceUtil.getDeviceType();
        // Maps the three known types to capitalized forms, so "pad" becomes "Pad", and passes any
        // other value through unchanged. A null type would make the switch throw a
        // NullPointerException.
        switch (deviceType) {
            case "tv":
                result = "Tv";
                break;
            case "pad":
                result = "Pad";
                break;
            case "phone":
                result = "Phone";
                break;
            default:
                result = deviceType;
                break;
        }
        return result;
    }


    private void init() {
        if (!isInit) {
            synchronized (initLock) {
                if (!isInit) {
                    initParams();
                    // The flag is set only after initParams finishes, so no thread can skip init
                    // while the fields are still being filled.
                    isInit = true;
                }
            }
        }
    }


    private void initParams() {
        deviceId = DeviceUtil.getUdid();
        appPkgName = AppUtil.getCurrentPkgName(EnvironmentUtil.getAppContext());
        appVersion = AppUtil.getCurrentVersionName(EnvironmentUtil.getAppContext());
        deviceName = DeviceUtil.getDeviceName();
        sysVersion = DeviceUtil.getSysVersion();
        deviceType = getDeviceType();
        userType = DeviceUtil.getUserType();
        vendorDemo = DeviceUtil.getVendorValue();
    }


    /**
     * 网络请求中header的集合
     *
     * @return map<String, String>
     */
    public Map<String, String> toMap() {
        init();
        Map<String, String> header = new LinkedHashMap<>();
        header.put("x-udid", deviceId);
        header.put("x-app-pkg", appPkgName);
        header.put("x-app-version", appVersion);
        header.put("x-device-model", deviceName);
        header.put("x-sys-version", sysVersion);
        header.put("x-device-type", deviceType);
        header.put("x-beta-flag", userType);
        header.put(KEY_TRACE_ID, UUID.randomUUID().toString());
        // 厂商透传信息
        if ("demo".equalsIgnoreCase(vendorDemo)) {
            header.put("x-demo-flag", vendorDemo);
        }
        return header;
    }
}
