package com.hihonor.searchservice.common.util;

import com.hihonor.searchservice.logger.DSLog;

public class ConvertDataUtil {
    public static final Double DEFAULT_DOUBLE = Double.valueOf(0.0d);
    public static final Float DEFAULT_FLOAT = Float.valueOf(0.0f);
    public static final Integer DEFAULT_INTEGER = 0;
    public static final Long DEFAULT_LONG = 0L;
    private static final String TAG = "ConvertDataUtil";

    private ConvertDataUtil() {
    }

    /**
     * Input is trimmed before parsing. Empty or unparsable text returns d and logs an error; "1e3"
     * gives 1000.0.
     */
    public static double convertToDouble(String str, double d) {
        if (TextUtils.isEmpty(str)) {
            return d;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException unused) {
            DSLog.et(TAG, "Double.parseDouble Exception");
            return d;
        }
    }

    public static float convertToFloat(String str, float f) {
        if (TextUtils.isEmpty(str)) {
            return f;
        }
        try {
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException unused) {
            DSLog.et(TAG, "Float.parseFloat Exception");
            return f;
        }
    }

    /**
     * Whole numbers are parsed directly; anything else is retried as a float and truncated.
     */
    public static int convertToInteger(String str, int i) {
        if (TextUtils.isEmpty(str)) {
            return i;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException unused) {
            DSLog.et(TAG, "NumberFormatException in Integer.parseInt");
            // "3.9" gives 3 and "1e3" gives 1000. "2147483648" overflows parseInt but gives
            // 2147483647 here, and "123456789.0" gives 123456792 because of float precision.
            try {
                return Float.valueOf(str.trim()).intValue();
            } catch (NumberFormatException unused2) {
                DSLog.et(TAG, "NumberFormatException in Float.valueOf ");
                return i;
            }
        }
    }

    /**
     * Unlike convertToInteger there is no float fallback, so "3.5" returns j.
     */
    public static Long convertToLong(String str, long j) {
        if (TextUtils.isEmpty(str)) {
            return Long.valueOf(j);
        }
        try {
            return Long.valueOf(Long.parseLong(str.trim()));
        } catch (NumberFormatException unused) {
            DSLog.et(TAG, "Long.parseLong Exception");
            return Long.valueOf(j);
        }
    }
}
