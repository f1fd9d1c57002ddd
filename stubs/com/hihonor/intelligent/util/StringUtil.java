// Stand-in for the voice kit SDK (not served): string helpers.
package com.hihonor.intelligent.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** Keeps the first and last quarter of the text and masks the middle, for logs. */
    public static String getSecureString(String str) {
        if (isEmpty(str)) {
            return "";
        }
        int keep = str.length() / 4;
        StringBuilder sb = new StringBuilder(str.substring(0, keep));
        for (int i = keep; i < str.length() - keep; i++) {
            sb.append('*');
        }
        return sb.append(str.substring(str.length() - keep)).toString();
    }
}
