// Stand-in for the on-device search service SDK (not served): string helpers.
package com.hihonor.searchservice.common.util;

public final class TextUtils {
    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
