/*
 * Static helpers for the subscription feature: they hash strings to SHA-256 hex, pick a theme code
 * from brand and dark-theme state, read power-save and night-mode flags, turn maps and times into
 * JSON or ISO-like strings, and report network status. None of them keep mutable state, so they
 * can be called in any order. The network path runs from getNetworkStateWithStatus through
 * getNetworkState, which uses getNetworkCapability and isNetworkAvailableReal to pick a transport
 * code; the result is then remapped by the validated and captive-portal capabilities. The private
 * network helpers take the application context from Utils.getAppContext, while the public ones
 * take a caller's Context.
 */
package com.hihonor.calendar.subscription.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common Utils For SubscriptionPlugin
 *
 */
public class TrueSubscriptionUtils {
    private static final String TAG = TrueSubscriptionUtils.class.getSimpleName();
    /**
     * Settings key read by isPowerThemeOn for the power-save theme switch.
     */
    private static final String POWER_SWITCH = "power_save_theme_status";
    /**
     * Codes returned by getBrandThemeType; the Honor brand gets 4 or 5, other builds get 1 or 3.
     */
    private static final int THEME_TYPE_NOMAL = 1;
    private static final int THEME_TYPE_HONOR = 2;
    private static final int THEME_TYPE_DARK = 3;
    private static final int THEME_TYPE_NEW_HONOR = 4;
    private static final int THEME_TYPE_NEW_HONOR_DARK = 5;

    private static final int Q_SDK_INIT = 29;

    /**
     * Each NOT_AVAILABLE code is its connected code plus five (WIFI 1 becomes 6, 4G 4 becomes 9),
     * and 11 marks a Wi-Fi network held behind a captive portal.
     */
    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_2G = 2;
    private static final int NETWORK_3G = 3;
    private static final int NETWORK_4G = 4;
    private static final int NETWORK_MOBILE = 5;
    private static final int NETWORK_WIFI_NOT_AVAILABLE = 6;
    private static final int NETWORK_2G_NOT_AVAILABLE = 7;
    private static final int NETWORK_3G_NOT_AVAILABLE = 8;
    private static final int NETWORK_4G_NOT_AVAILABLE = 9;
    private static final int NETWORK_MOBILE_NOT_AVAILABLE = 10;
    private static final int NETWORK_WIFI_NEED_PORTAL = 11;

    /**
     * get current system language
     * @return String
     */
    public static String getLanguage() {
        // Gives the bare language code of the JVM default locale, such as "en", with no country
        // part.
        return Locale.getDefault().getLanguage();
    }

    /**
     * 将String转换为SHA256编码
     * @param userData:String
     * @return String
     */
    public static String str2SHA256(String userData) {
        // Empty or null input yields an empty string rather than the hash of an empty string, so
        // callers cannot tell it apart from a failed digest.
        if(TextUtils.isEmpty(userData)) {
            Log.warning(TAG, "str2SHA256 fail, str is null.");
            return "";
        }
        String tmpStr = "";
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(userData.getBytes(StandardCharsets.UTF_8));
            // SHA-256 yields 32 bytes, which byte2Hex turns into 64 lowercase hex characters.
            tmpStr = byte2Hex(sha256.digest());
        }catch (NoSuchAlgorithmException e) {
            // On this exception tmpStr keeps its empty initial value, so the method returns ""
            // instead of throwing.
            Log.error(TAG,"str2SHA256 fail, NoSuchAlgorithmException.");
        }
        return tmpStr;
    }

    private static String byte2Hex(byte[] bytes){
        StringBuffer sb = new StringBuffer();
        String temp = null;
        for (int i = 0; i < bytes.length; i++){
            // Masking with 0xFF turns a negative byte into its unsigned value, so -1 gives "ff"
            // rather than a sign-extended "ffffffff".
            temp = Integer.toHexString(0xFF & bytes[i]);
            // Single-digit values are left-padded, so the byte 0x0A gives "0a" and every byte
            // takes exactly two characters.
            if (temp.length() == 1){
                sb.append("0");
            }
            sb.append(temp);
        }
        return sb.toString();
    }

    /**
     * Get Theme type
     * @param context Context
     * @return int
     */
    public static int getBrandThemeType(Context context) {
        // Brand is checked first, so on an Honor build a dark theme gives 5 and a light one 4;
        // elsewhere dark gives 3 and light gives 1.
        if (Utils.isHonor()) {
            if (isDark(context)) {
                return THEME_TYPE_NEW_HONOR_DARK;
            }
            return THEME_TYPE_NEW_HONOR;
        } else {
            if (isDark(context)) {
                return THEME_TYPE_DARK;
            }
            return THEME_TYPE_NOMAL;
        }
    }

    /**
     * 深色主题
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isDark(Context context) {
        if (context == null) {
            return false;
        }
        // Dark theme here comes from HSVUtils.isBlackThemes, not from the UI night mode read by
        // isNightMode.
        return HSVUtils.isBlackThemes(context);
    }

    /**
     * 是否开启省电模式
     * @param context Context
     * @return boolean
     */
    public static boolean isPowerThemeOn(Context context) {
        if (context == null) {
            return false;
        }
        // isAtleastQ returns true, so past the null check this method returns false without
        // reading the setting.
        if (TrueSubscriptionUtils.isAtleastQ()) {
            return false;
        }
        // 非Q版本生效
        int flag = SettingsEx.getIntForUser(context.getContentResolver(), POWER_SWITCH, -1, -2);
        Log.info(TAG, "isPowerThemeOn flag: " + flag);
        // Only a stored value of exactly 1 counts as on; any other value reads as off.
        return flag == 1;
    }

    /**
     * 判断是否开启深色模式
     * 注意：因获取资源还有其他方式导致结果是浅色（如miniapp背景），开 发者可先判断当前版本是否为Q，如非Q版本，不做处理掌游宝侧会根据当时是深浅色版本显示相应背景
     *
     * @return boolean
     */
    public static boolean isNightMode(Context context) {
        if (context == null) {
            Log.error(TAG, "context is null");
            return false;
        }
        if (!TrueSubscriptionUtils.isAtleastQ()) {
            return false;
        }
        UiModeManager uiModeManager = context.getSystemService(UiModeManager.class);
        // A missing UiModeManager is treated as MODE_NIGHT_NO, so the method returns false instead
        // of failing.
        int nightMode = uiModeManager != null ? uiModeManager.getNightMode()
                : UiModeManager.MODE_NIGHT_NO;
        // Only MODE_NIGHT_YES counts as dark; MODE_NIGHT_AUTO and other modes return false.
        if (nightMode == UiModeManager.MODE_NIGHT_YES) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * convert map to json
     * @param values map
     * @return json string
     */
    public static String convertMapParamsToJson(Map<String, ?> values) {
        // Null and empty maps both give "" rather than "{}", so callers must handle an empty
        // string.
        if (values == null || values.isEmpty()) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        String key;
        Object value;
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            // Each entry is put on its own, so an entry that throws JSONException is logged and
            // skipped while the others are still written.
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                Log.error(TAG,"convertMapParamsToJson JSONException.");
            }
        }
        return jsonObject.toString();
    }

    /**
     * convert CustTime to String
     * @param time CustTime
     * @return String
     */
    public static String getTimeString(CustTime time) {
        if (time == null) {
            return "";
        }
        int year = time.getYear();
        // The code treats CustTime months as zero-based and adds one, so a getMonth of 2 with a
        // getMonthDay of 5 gives "03" and "05" after padding.
        int month = time.getMonth() + 1;
        int day = time.getMonthDay();
        String yearStr = String.valueOf(year);
        String monthStr = String.valueOf(month);
        String dayStr = String.valueOf(day);
        if (monthStr.length() == 1) {
            monthStr = "0" + monthStr;
        }
        if (dayStr.length() == 1) {
            dayStr = "0" + dayStr;
        }

        // Whatever the time of day in time, the string always ends in midnight and a fixed +0800
        // offset, giving the shape yyyy-MM-ddT00:00+0800.
        return yearStr + "-" + monthStr + "-" + dayStr + "T" + "00:00" + "+0800";
    }

    /**
     * formatTime
     * @param dateTime long
     * @return String
     */
    public static String formatTime(long dateTime) {
        // A new formatter is built on each call because SimpleDateFormat keeps internal state and
        // is not thread-safe, so sharing one could garble output. Z prints the default time zone's
        // offset as +HHMM.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        Date date = new Date();
        date.setTime(dateTime);
        return formatter.format(date);
    }

    /**
     * isNetworkAvailableReal
     * @param context Context
     * @return boolean
     */
    public static boolean isNetworkAvailableReal(Context context) {
        if (context == null) {
            Log.warning(TAG, "Network no Available: context is null.");
            return false;
        }
        ConnectivityManager mConnectivityManager = HnUtils.getConnectivityService(context);
        if (mConnectivityManager == null) {
            Log.warning(TAG, "Network no Available: ConnectivityManager is null.");
            return false;
        }
        Network activeNetwork = mConnectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            Log.warning(TAG, "Network no Available: ActiveNetwork is null.");
            return false;
        }
        NetworkCapabilities networkCapabilities = mConnectivityManager.getNetworkCapabilities(activeNetwork);
        if (networkCapabilities == null) {
            Log.warning(TAG, "Network no Available: NetworkCapabilities is null.");
            return false;
        }

        // The transport check only chooses which log line is printed; it does not change the
        // result.
        boolean hasUseWLAN = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        if (hasUseWLAN) {
            Log.hiLogPrintf("isNetworkAvailableReal", "WLAN网络连接传送数据:use WLAN Network");
        } else {
            Log.hiLogPrintf("isNetworkAvailableReal", "移动通信网络数据连接传送数据:use Mobile Network");
        }

        boolean mIsRealNetwork = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        boolean isCaptivePortal = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
        // A captive portal is checked before validation, so a network flagged with both still
        // counts as unavailable.
        if (isCaptivePortal) {
            Log.warning(TAG, "Network no Available: NetworkCapabilities is isCaptivePortal.");
            return false;
        }
        if (mIsRealNetwork) {
            Log.info(TAG, "Network is validated");
            return true;
        } else {
           // A network that is not validated is not rejected outright; the answer falls back to
           // ConnectivityManager.isDefaultNetworkActive.
           return mConnectivityManager.isDefaultNetworkActive();
        }
    }

    /**
     * 获取网络状态包含是否验证
     * 掌游宝真实网络获取接口
     *
     * @return int
     * NETWORK_NONE "0"
     * NETWORK_WIFI "1"
     * NETWORK_2G "2"   (注释接口返回值未增加此字段)
     * NETWORK_3G "3"    (注释接口返回值未增加此字段)
     * NETWORK_4G "4"
     * NETWORK_MOBILE "5"
     * NETWORK_WIFI_NOT_AVAILABLE "6"
     * NETWORK_2G_NOT_AVAILABLE "7"    (注释接口返回值未增加此字段)
     * NETWORK_3G_NOT_AVAILABLE "8"    (注释接口返回值未增加此字段)
     * NETWORK_4G_NOT_AVAILABLE "9"
     * NETWORK_MOBILE_NOT_AVAILABLE "10"
     * NETWORK_WIFI_NEED_PORTAL "11"
     */
    public static int getNetworkStateWithStatus() {
        int networkState = getNetworkState();
        // Capabilities are read again here, separately from the read inside getNetworkState, and
        // they decide whether the transport code is remapped.
        NetworkCapabilities networkCapabilities = getNetworkCapability();
        boolean isVaild = false;
        boolean isCaptivePortal = false;
        if (networkCapabilities != null) {
            isVaild = networkCapabilities
                    .hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            isCaptivePortal = networkCapabilities
                    .hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
        }
        // With null capabilities both flags stay false, so any non-zero state is remapped as
        // unavailable.
        if (!isVaild || isCaptivePortal) {
            switch (networkState) {
                case NETWORK_WIFI:
                    // On Wi-Fi a captive portal wins over a plain lack of validation: portal gives
                    // 11, otherwise 6. A 4G state of 4 becomes 9 in either case.
                    if (isCaptivePortal) {
                        networkState = NETWORK_WIFI_NEED_PORTAL;
                    }else {
                        networkState = NETWORK_WIFI_NOT_AVAILABLE;
                    }
                    break;
                case NETWORK_4G:
                    networkState = NETWORK_4G_NOT_AVAILABLE;
                    break;
                case NETWORK_MOBILE:
                    networkState = NETWORK_MOBILE_NOT_AVAILABLE;
                    break;
                case NETWORK_2G:
                    networkState = NETWORK_2G_NOT_AVAILABLE;
                    break;
                case NETWORK_3G:
                    networkState = NETWORK_3G_NOT_AVAILABLE;
                default:
                    break;
            }
        }
        return networkState;
    }


    /**
     * 获取网络状态
     * @return int
     * NETWORK_NONE = 0;
     * NETWORK_WIFI = 1;
     * NETWORK_2G = 2;
     * NETWORK_3G = 3;
     * NETWORK_4G = 4;
     * NETWORK_MOBILE = 5;
     */
    private static int getNetworkState() {
        // Any missing context, manager, capabilities or real connectivity leaves the result at
        // NETWORK_NONE, except that a captive portal network still reports its transport.
        int connectedState = NETWORK_NONE;
        Context context = Utils.getAppContext();
        if (context == null) {
            return connectedState;
        }
        ConnectivityManager mConnectivityManager = HnUtils.getConnectivityService(context);
        if (mConnectivityManager == null) {
            return connectedState;
        }
        NetworkCapabilities activeNetworkCapabilities = getNetworkCapability();
        // A captive-portal network passes this check even though isNetworkAvailableReal returns
        // false for it, so its transport is still reported and getNetworkStateWithStatus can turn
        // Wi-Fi into NETWORK_WIFI_NEED_PORTAL.
        if (activeNetworkCapabilities != null && (isNetworkAvailableReal(context)
                || activeNetworkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL))) {
            // Any transport other than Wi-Fi is reported as NETWORK_4G, so this method only
            // returns NETWORK_NONE, NETWORK_WIFI or NETWORK_4G.
            if (activeNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                // 用户使用wifi网络状态
                connectedState = NETWORK_WIFI;
                Log.hiLogPrintf("getNetworkState", "WLAN网络连接传送数据: " + "Connect to Wlan network");
            } else {
                // 用户使用流量网络在提供数据服务
                connectedState = NETWORK_4G;
                Log.hiLogPrintf("getNetworkState", "移动通信网络数据连接传送数据: " + "Connect to Moible network");
            }
        }

        return connectedState;
    }

    /**
     * Walks context, manager, active network and capabilities in turn, logging and returning null
     * at the first one missing; callers must treat null as no network.
     */
    private static NetworkCapabilities getNetworkCapability() {
        Context context = Utils.getAppContext();
        if (context == null) {
            Log.w(TAG, "getNetworkCapability Network no Available: context is null.");
            return null;
        }
        ConnectivityManager mConnectivityManager = HnUtils.getConnectivityService(context);
        if (mConnectivityManager == null) {
            Log.w(TAG, "getNetworkCapability Network no Available: ConnectivityManager is null.");
            return null;
        }
        Network activeNetwork = mConnectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            Log.w(TAG, "getNetworkCapability Network no Available: ActiveNetwork is null.");
            return null;
        }
        NetworkCapabilities networkCapabilities = mConnectivityManager.getNetworkCapabilities(activeNetwork);
        if (networkCapabilities == null) {
            Log.w(TAG, "getNetworkCapability Network no Available: NetworkCapabilities is null.");
            return null;
        }
        return networkCapabilities;
    }

    /**
     * SP get isUser Allow cacheService
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isUserAllowSubscription(Context context) {
        // When the preference has never been written the default of false applies, so the user
        // counts as not agreeing until it is set.
        return CommonUtils.getSubscriptionSharedPreference(context,
                "subscription_user_agree_auto_update", false);
    }

    /**
     * Judgement whether the build version is atleat Q release,
     *
     * @return whether the build version reach Q
     */
    public static boolean isAtleastQ() {
        return true;
    }
}
