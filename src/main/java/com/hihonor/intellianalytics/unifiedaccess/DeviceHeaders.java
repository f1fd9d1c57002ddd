/*
 * Builds the header map sent with each request. On the first getHeaders call, device and app facts
 * are read once through DeviceUtil and AppUtil and cached in the public fields. Later calls reuse
 * those fields and add a fresh random trace id each time. Collection is guarded by double-checked
 * locking on initialized and initLock, so callers need no separate setup call.
 */
package com.hihonor.intellianalytics.unifiedaccess;

import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intellianalytics.utils.terminal.AppUtil;
import com.hihonor.intellianalytics.utils.terminal.DeviceUtil;

import java.util.LinkedHashMap;
import java.util.UUID;

public final class DeviceHeaders {

    public String udid;

    /**
     * header key: x-app-pkg
     */
    public String appPkgName;

    public String appVersion;

    public String deviceModel;

    public String sysVersion;

    /**
     * header key: x-device-type
     * 设备类型，如：Phone, Pad, Tv
     */
    public String deviceType;

    /**
     * 用户类型
     */
    public String betaFlag;

    /**
     * 厂商信息
     */
    public String vendorValue;

    /**
     * Volatile so that a thread seeing true in the unlocked check also sees the fields
     * collectDeviceInfo wrote before the flag was set.
     */
    public volatile boolean initialized = false;

    public final Object initLock = new Object();

    public final void collectDeviceInfo() {
        udid = DeviceUtil.getUdid();
        appPkgName = AppUtil.getCurrentPkgName(EnvironmentUtil.getAppContext());
        appVersion = AppUtil.getCurrentVersionName(EnvironmentUtil.getAppContext());
        deviceModel = DeviceUtil.getDeviceName();
        sysVersion = DeviceUtil.getSysVersion();
        String type = DeviceUtil.getDeviceType();
        // Known lowercase values are title-cased, e.g. "pad" becomes "Pad". Any other value is
        // kept exactly as DeviceUtil returned it.
        switch (type) {
            case "tv":
                deviceType = "Tv";
                break;
            case "pad":
                deviceType = "Pad";
                break;
            case "phone":
                deviceType = "Phone";
                break;
            default:
                deviceType = type;
        }
        betaFlag = DeviceUtil.getUserType();
        vendorValue = DeviceUtil.getVendorValue();
    }

    /**
     * 设备信息只采集一次，每次调用生成新的traceId
     *
     * @return request headers
     */
    public final LinkedHashMap<String, String> getHeaders() {
        // The flag is set only after collection finishes, so concurrent first callers wait on the
        // lock and just one of them runs collectDeviceInfo.
        if (!initialized) {
            synchronized (initLock) {
                if (!initialized) {
                    collectDeviceInfo();
                    initialized = true;
                }
            }
        }
        // A new map on every call keeps the insertion order of the headers fixed and keeps
        // callers' edits away from the cached fields.
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        headers.put("x-udid", udid);
        headers.put("x-app-pkg", appPkgName);
        headers.put("x-app-version", appVersion);
        headers.put("x-device-model", deviceModel);
        headers.put("x-sys-version", sysVersion);
        headers.put("x-device-type", deviceType);
        headers.put("x-beta-flag", betaFlag);
        // Unlike the cached device values, the trace id is regenerated on every call.
        headers.put("x-trace-id", UUID.randomUUID().toString());
        // Added only when the vendor value equals "demo", ignoring case. Calling equalsIgnoreCase
        // on the literal also tolerates a null vendorValue.
        if ("demo".equalsIgnoreCase(vendorValue)) {
            headers.put("x-demo-flag", vendorValue);
        }
        return headers;
    }
}
