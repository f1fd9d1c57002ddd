/*
 * Parses trimmed text into double, float, int or long values. Instead of throwing, each method
 * returns the caller's default when the text is empty or unparsable, and it logs each parse
 * failure.
 */
package com.hihonor.searchservice.common.util;

import com.hihonor.searchservice.logger.DSLog;

public class ConvertDataUtil {
    /**
     * Boxed zero values that callers can use as defaults.
     */
    public static final Double DEFAULT_DOUBLE = Double.valueOf(0.0d);
    public static final Float DEFAULT_FLOAT = Float.valueOf(0.0f);
    public static final Integer DEFAULT_INTEGER = 0;
    public static final Long DEFAULT_LONG = 0L;
    private static final String TAG = "ConvertDataUtil";

    private ConvertDataUtil() {
    }

    /**
     * Input is trimmed before parsing. Empty or unparsable text returns defaultValue and logs an error; "1e3"
     * gives 1000.0.
     */
    public static double convertToDouble(String text, double defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException unused) {
            DSLog.et(TAG, "Double.parseDouble Exception");
            return defaultValue;
        }
    }

    /**
     * Empty text returns defaultValue silently. Unparsable text also returns defaultValue, but
     * logs an error, as convertToDouble does.
     */
    public static float convertToFloat(String text, float defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException unused) {
            DSLog.et(TAG, "Float.parseFloat Exception");
            return defaultValue;
        }
    }

    /**
     * Tries an exact int parse first. On failure it parses the text as a float and truncates
     * toward zero, so "3.9" gives 3, "-3.9" gives -3 and "1e3" gives 1000.
     */
    public static int convertToInteger(String text, int defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException unused) {
            DSLog.et(TAG, "NumberFormatException in Integer.parseInt");
            try {
                // Float-to-int narrowing saturates, so "3000000000" fails parseInt, becomes 3.0E9
                // and returns Integer.MAX_VALUE. "NaN" parses as a float and yields 0.
                return Float.valueOf(text.trim()).intValue();
            } catch (NumberFormatException unused2) {
                DSLog.et(TAG, "NumberFormatException in Float.valueOf ");
                return defaultValue;
            }
        }
    }

    /**
     * Unlike convertToInteger there is no float fallback, so "3.5" returns defaultValue.
     */
    public static Long convertToLong(String text, long defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return Long.valueOf(defaultValue);
        }
        try {
            return Long.valueOf(Long.parseLong(text.trim()));
        } catch (NumberFormatException unused) {
            DSLog.et(TAG, "Long.parseLong Exception");
            return Long.valueOf(defaultValue);
        }
    }
}
