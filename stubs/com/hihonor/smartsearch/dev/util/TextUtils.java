// Stand-in for the on-device search SDK (not served): string helpers.
package com.hihonor.smartsearch.dev.util;

public final class TextUtils {
    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
