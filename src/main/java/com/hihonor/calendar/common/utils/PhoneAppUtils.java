/*
 * Recognizes calls and messages from the system phone and messaging packages by comparing fixed
 * package names and a source string. phonePackageName is built once, when the class loads.
 */
package com.hihonor.calendar.common.utils;

import android.text.TextUtils;

import androidx.constraintlayout.motion.widget.q_2;

import com.hihonor.android.app.GtaPkgNameConstant;

/**
 * Phone相关工具类
 */
public final class PhoneAppUtils {

    public static final String phonePackageName;

    static {
        StringBuilder builder = new StringBuilder("com.android.");
        phonePackageName = q_2.c(GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER, ".phone", builder);
    }

    /**
     * 判断是否为Phone电话
     *
     * @param type 类型，为1时才可能是电话
     * @param pkg 包名
     * @param from 来源
     * @return 是否为Phone电话
     */
    public static boolean isPhoneCall(long type, String pkg, String from) {

        // An empty package or source leaves check false. Example: type 1 with package
        // com.android.hihonor.phone and source Phone returns true, and the same with type 2
        // returns false.
        boolean check = false;
        if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(from)) {
            check = TextUtils.equals("com.android.hihonor.phone", pkg) &&
                    TextUtils.equals("Phone", from);
        }
        return (type == 1) && check;
    }

    /**
     * 判断是否为Phone短信
     *
     * @param pkg 包名
     * @param from 来源
     * @return 是否为Phone短信
     */
    public static boolean isMessageFromPhone(String pkg, String from) {
        // Both comparisons are exact and case-sensitive, and a null on either side gives false.
        return TextUtils.equals(from, "Phone") && TextUtils.equals(pkg, "com.android.hihonor.message");
    }
}
