/*
 * Reads device state for reporting through Android system services: GSM signal strength from
 * TelephonyManager, system screen brightness, a coarse network label from ConnectivityManager, and
 * battery percentage from BatteryManager. getRTT measures round-trip time to a URL's host by
 * running the system ping binary through the private ping helper and parsing its summary line.
 * Every method is static and keeps no state.
 */
package com.hihonor.hm.networkkit.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

/**
 * 获取设备信息工具类
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    /**
     * 功能描述：获取信号强度
     *
     * @param context 上下文
     * @return 信号强度
     */
    public static int getSignalStrength(Context context) {
        // Stays 0 when the telephony service reports no SignalStrength.
        int signalStrength = 0;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        SignalStrength ss = telephonyManager.getSignalStrength();
        if (ss != null) {
            // getGsmSignalStrength gives the GSM ASU value, 0 to 31, or 99 when unknown.
            signalStrength = ss.getGsmSignalStrength();
        }
        return signalStrength;
    }

    /**
     * 功能描述：获取屏幕亮度
     *
     * @param context 上下文
     * @return 屏幕亮度
     */
    public static int getScreenBrightness(Context context) {
        // Falls back to 125 when the SCREEN_BRIGHTNESS setting cannot be read.
        int screenBrightnessMode = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 125);
        return screenBrightnessMode;
    }

    /**
     * 功能描述：获取当前网络
     *
     * @param context 上下文
     * @return wifi，2g，3g，4g，5g
     */
    public static String getNetWorkType(Context context) {
        // This value is returned unchanged when there is no active network, for connection types
        // not matched below, and for mobile subtypes not listed.
        String strNetworkType = "没有网络";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return strNetworkType;
        }
        int networkType = networkInfo.getType();
        switch (networkType) {
            // Ethernet, like WiMAX below, is reported with the WIFI label.
            case ConnectivityManager.TYPE_ETHERNET:
            case ConnectivityManager.TYPE_WIFI:
                strNetworkType = "WIFI";
                break;
            case ConnectivityManager.TYPE_MOBILE:
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        strNetworkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        strNetworkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    // The IWLAN subtype is grouped with LTE under 4G.
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        strNetworkType = "4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        strNetworkType = "5G";
                        break;
                    default:
                        break;
                }
                break;
            case ConnectivityManager.TYPE_WIMAX:
                strNetworkType = "WIFI";
                break;
            default:
                break;
        }
        return strNetworkType;
    }

    /**
     * 功能描述：获取电量
     *
     * @param context 上下文
     * @return 电量百分比
     */
    public static int getBatteryPercentage(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY is the remaining charge as a whole percentage, from 0 to 100.
        int batteryCapacity = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        return batteryCapacity;
    }

    /**
     * 获取网络请求时延
     *
     * @param url 请求链接
     * @return 时延
     */
    public static int getRTT(String url) {
        // URI.create throws IllegalArgumentException on a malformed url, outside the try block. A
        // url without a host, such as a relative path, returns -1.
        URI uri = URI.create(url);
        String host = uri.getHost();
        if (host == null) {
            return -1;
        }
        // Sends one echo request (-c 1) with a one-second deadline (-w 1), so an unanswered ping
        // ends after about one second.
        String res = ping("/system/bin/ping -c 1 -w 1 " + host);
        if (!TextUtils.isEmpty(res)) {
            try {
                // Skips past "min/avg/max/mdev = " (16 characters plus 3) to the numbers. For "rtt
                // min/avg/max/mdev = 10.1/12.6/14.0/1.2 ms", the split gives 10.1, 12.6, 14.0 and
                // "1.2 ms", and index 1 (the average, 12.6) rounds to 13 ms.
                int idx = res.indexOf("min/avg/max/mdev") + 19;
                String[] strArr = res.substring(idx).split("/");
                return Math.round(Float.parseFloat(strArr[1]));
            } catch (Exception e) {
                NKLogger.e(TAG, "getRTT Exception");

            }
        }
        // -1 also covers an empty or null ping output and any parse failure.
        return -1;
    }

    private static String ping(String command) {
        Process process = null;
        try {
            // Output is read in full before the finally block destroys the process, so the summary
            // line is captured. null is returned on IOException.
            process = Runtime.getRuntime().exec(command);
            InputStream inputStream = process.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            bufferedReader.close();
            inputStream.close();
            return stringBuilder.toString();
        } catch (IOException e) {
            NKLogger.e(TAG, "ping IOException");
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }
}
