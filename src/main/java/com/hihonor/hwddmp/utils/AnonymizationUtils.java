/*
 * Masks identifiers for logging by keeping a few leading and trailing characters and replacing the
 * rest with asterisks or fixed placeholders. The hex variant first encodes the string's UTF-8
 * bytes with HexUtils.byteToHex and then applies the generic string mask.
 */
package com.hihonor.hwddmp.utils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * AnonymizationUtils
 *
 */
public class AnonymizationUtils {
    private static final int MAC_LEN = 17;

    private AnonymizationUtils() {}

    public static String toAnonymizedMACStr(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return "empty";
        }
        if (mac.length() != MAC_LEN) {
            return "invalid mac";
        }
        // Keeps the first two octets and the last one, so AA:BB:CC:DD:EE:FF becomes AA:BB*FF.
        return mac.substring(0, 2) + ":" + mac.substring(3, 5) + "*"
                + mac.substring(mac.length() - 2);
    }

    public static String toAnonymizedMACStr(List<String> macList) {
        if (macList == null) {
            return "null";
        }
        StringBuilder result = new StringBuilder("[");
        for (String mac : macList) {
            result.append(toAnonymizedMACStr(mac)).append(", ");
        }
        result.append("]");
        return result.toString();
    }

    public static String toAnonymizedIpStr(String ip) {
        int pos;
        if (TextUtils.isEmpty(ip)) {
            return "***";
        }
        pos = ip.lastIndexOf(".");
        if (pos < 0) {
            return "***";
        }
        return "******" + ip.substring(pos);
    }

    public static String toAnonymizedPortStr(int port) {
        String portStr;
        if (port == 0) {
            return "";
        }
        portStr = Integer.toString(port);
        // Keeps length/2+1 leading digits: 8080 keeps 3 and gives 808***, while a single digit
        // such as 5 stays whole as 5***.
        return portStr.substring(0, portStr.length() / 2 + 1) + "***";
    }

    public static String toAnonymizedStr(String str) {
        if (TextUtils.isEmpty(str)) {
            return "empty";
        }
        // 12 or more characters keep four at each end, 6 to 11 keep two (abcdef gives ab*ef), 3 to
        // 5 keep one, and shorter input becomes a lone asterisk.
        if (str.length() >= 12) {
            return str.substring(0, 4) + "*"
                    + str.substring(str.length() - 4);
        }
        if (str.length() >= 6) {
            return str.substring(0, 2) + "*"
                    + str.substring(str.length() - 2);
        }
        if (str.length() >= 3) {
            return str.charAt(0) + "*"
                    + str.substring(str.length() - 1);
        }
        return "*";
    }
    public static String toAnonymizedHexStr(String str) {
        if (TextUtils.isEmpty(str)) {
            return "empty";
        } else {
            // The hex form is always even in length, e.g. ab gives 6162, which then masks to 6*2.
            String hexStr = HexUtils.byteToHex(str.getBytes(StandardCharsets.UTF_8));
            return toAnonymizedStr(hexStr);
        }
    }
}
