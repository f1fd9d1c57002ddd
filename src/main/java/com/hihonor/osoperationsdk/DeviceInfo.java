/*
 * Collects device and app identifiers into a JSON object and returns it as a Base64 string through
 * getDeviceInfo. Both constructors gather every value once. The device id is read by reflection,
 * and the model comes from a system property with Build.MODEL as the fallback. The package name
 * and version come either from the Context or from the caller's arguments. rootStatus and
 * proxyStatus start at "0", and nothing in this class changes them afterwards.
 */
package com.hihonor.osoperationsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.osoperationsdk.common.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    private static final String TAG = "DeviceInfo";// 调试标签

    private static final String EMPTY_STRING = "";// 空字符串

    private static final String DEFAULT_STATUS = "0";// 默认状态值

    private String rootStatus; // RootStatus
    private String proxyStatus; // ProxyStatus

    // 个人信息字段
    private String udid;
    private String pkgName;
    private String appVersion;

    // 设备类别
    private String deviceCategory;

    // 存储上下文对象，用于获取包名。
    private Context mContext;

    /**
     * mContext is assigned before the lookups because getPackageName reads it; getVersionCode
     * takes the context argument instead.
     */
    public DeviceInfo(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }

        this.mContext = context;

        // 初始化安全状态字段
        this.rootStatus = DEFAULT_STATUS;
        this.proxyStatus = DEFAULT_STATUS;

        // 尝试获取设备信息
        this.udid = getUdId(); // 获取设备唯一标识
        this.pkgName = getPackageName(); // 获取应用包名
        this.appVersion = getVersionCode(context); // 获取应用版本
        this.deviceCategory = getdeviceCategory(); // 获取设备类型
    }

    // 构造函数，接受 appVersion 和 pkgName 参数
    public DeviceInfo(Context context, String appVersion, String pkgName) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }

        this.mContext = context;

        // 初始化安全状态字段
        this.rootStatus = DEFAULT_STATUS;
        this.proxyStatus = DEFAULT_STATUS;
        // 尝试获取设备信息
        this.udid = getUdId(); // 获取设备唯一标识
        // The given pkgName is stored unchanged, and getDeviceInfo writes it under both the
        // pkgName and the appId keys.
        this.pkgName = pkgName; // 接收appid
        this.appVersion = appVersion;// 接收appversion
        this.deviceCategory = getdeviceCategory(); // 获取设备类型
    }

    // 解码Base64并打印日志
    private void decodeAndLogBase64(String base64Str) {
        try {
            byte[] decodedBytes = Base64.decode(base64Str, Base64.DEFAULT);
            String decodedStr = new String(decodedBytes);
            Log.i(TAG, "decodeAndLogBase64：" + decodedStr);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Base64 decode error", e);
        }
    }

    /**
     * Looks up getUDID by reflection and calls it as a static method with a null receiver; a
     * failed lookup or call, or a result that is not a String, leaves the empty string.
     */
    private String getUdId() {
        String result = EMPTY_STRING;
        try {
            Class<?> buildClass = Class.forName("com.hihonor.android.os.Build");
            Method method = buildClass.getMethod("getUDID");
            Object value = method.invoke(null);
            if (value instanceof String) {
                result = (String) value;
                Log.i(TAG, "getUdId invoke udid success");
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                InvocationTargetException e) {
            Log.e(TAG, "getUdId invoke error: " + e.getClass().getSimpleName()
                    + ", message: " + e.getMessage());
        }
        return result;
    }

    private String getVersionCode(Context context) {
        String versionCode = EMPTY_STRING;
        if (context == null) {
            return versionCode;
        }
        try {
            // If the package cannot be found, the catch below leaves versionCode as the empty
            // string.
            versionCode = String.valueOf((int) context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            // ignore exception for occasion thrown
        }
        return versionCode;
    }

    private String getdeviceCategory() {
        // A null or empty property value falls back to Build.MODEL.
        String deviceName = SystemPropertiesEx.get("ro.product.model");

        if (deviceName == null || deviceName.isEmpty()) {
            deviceName = Build.MODEL;
        }
        return deviceName;
    }

    // 构建并返回设备信息的 Base64 编码字符串
    public String getDeviceInfo() {
        // NO_WRAP keeps the Base64 output on a single line, which is what a single HTTP header
        // value needs.
        try {
            JSONObject json = new JSONObject();
            json.put("rootStatus", rootStatus);
            json.put("proxyStatus", proxyStatus);
            json.put("udid", udid);
            json.put("pkgName", pkgName);
            json.put("appId", pkgName);
            json.put("appVersion", appVersion);
            json.put("deviceCategory", deviceCategory);

            String jsonString = json.toString();
            byte[] bytes = jsonString.getBytes(); // 不指定编码
            String base64Str = Base64.encodeToString(bytes, Base64.NO_WRAP);

            return base64Str;
        } catch (JSONException e) {
            Log.e(TAG, "getDeviceInfo json error", e);
            // A JSON error yields the empty string instead of a partial result.
            return EMPTY_STRING;
        }
    }

    // 获取当前应用的包名
    public String getPackageName() {
        // Both constructors reject a null Context, so calls made through them never reach the
        // empty-string branch.
        if (mContext != null) {
            return mContext.getPackageName();
        }
        LogUtils.e(TAG, "getPackageName is " + null);
        return EMPTY_STRING;
    }
}
