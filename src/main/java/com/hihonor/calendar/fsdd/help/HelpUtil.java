/*
 * Static helpers for the account features: reading the device locale's country code, making a
 * random id, masking a string to its first character, hex-formatting bytes, and reporting a
 * successful login by service. Masking chains convertAddress to convertUserName to getStringHead.
 * reporterHasAuthSuccess first looks up the service key in the intelligent-service database.
 */
package com.hihonor.calendar.fsdd.help;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.intelligent.dao.IntelligentDbHelper;

import java.util.Locale;
import java.util.UUID;

public class HelpUtil {
    public static final String ACCOUNT_TYPE_EXCHANGE = "com.android.email.exchange";
    public static final String ACCOUNT_TYPE_EMAIL = "com.android.email";
    public static final String DOWNLOAD_EVENT_PATH = "/Calendar/events";

    public static String getCountryCode(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        return country;
    }

    /**
     * 获取uuid
     *
     * @return uuid
     */
    public static String getUUid() {
        Log.hiLogPrintf("getUUid", "读取设备唯一可识别信息: get Device uuid");
        // A new random UUID on every call, so a caller that needs a stable id must store it.
        return UUID.randomUUID().toString();
    }

    /**
     * 脱敏处理
     * @param address 需要脱敏的字段
     * @return 脱敏后的字段
     */
    public static String convertAddress(String address) {
        String convertAddress = "";

        if (!TextUtils.isEmpty(address)) {
            convertAddress = convertUserName(address);
        }
        return convertAddress;
    }

    private static String convertUserName(String msg) {
        return getStringHead(msg);
    }

    /**
     * 脱敏的公共方法
     * @param str 需要脱敏的字段
     * @return 脱敏后的字段
     */
    public static String getStringHead(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Keeps only the first char and appends one asterisk, so "abc" becomes "a*" and the
        // original length is hidden.
        return str.substring(0, 1) + "*";
    }

    private static final String[] hexArray = {"0", "1", "2", "3", "4", "5", "6", "7",
            "8", "9", "a", "b", "c", "d", "e", "f"
    };

    private static String byteArrayToHex(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHex(b[i]));
        }
        return resultSb.toString();
    }

    public static String byteToHex(byte b) {
        int n = b;
        if (n < 0) {
            // Java bytes are signed, so negatives are shifted into 0..255 before being split into
            // two digits. For example, -1 becomes 255, giving 15 and 15, or "ff"; 26 gives 1 and
            // 10, or "1a".
            n = 256 + n;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return hexArray[d1] + hexArray[d2];
    }

    /**
     * 上报账号登录成功状态
     */
    public static void reporterHasAuthSuccess(String serivceId, Activity activity, int type) {

        String serviceKey = IntelligentDbHelper.getInstance().getServiceKeyByServiceId(activity, serivceId);
        // Four known keys map to report codes, and any other key reports nothing. A switch on a
        // null String throws, so the lookup has to return a non-null key.
        switch (serviceKey) {
            case "calendar_exchange":
                CalendarReporter.reportHasLoginSuccess(0, type);
                break;
            case "calendar_lark":
                CalendarReporter.reportHasLoginSuccess(3, type);
                break;

            case "calendar_dingtalk":
                CalendarReporter.reportHasLoginSuccess(2, type);
                break;
            case "calendar_kingsoft":
                CalendarReporter.reportHasLoginSuccess(4, type);
                break;
            default:
                break;

        }
    }
}
