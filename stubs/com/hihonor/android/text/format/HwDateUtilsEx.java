// Stand-in for the vendor framework's Chinese date-range formatter (ROM extension API, served by
// no registry): the platform's date-range formatting.
package com.hihonor.android.text.format;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Formatter;

public final class HwDateUtilsEx {
    private HwDateUtilsEx() {
    }

    public static String formatChinaDateRange(Context context, Formatter formatter, long startMillis,
            long endMillis, int flags, String timeZone) {
        return DateUtils.formatDateRange(context, formatter, startMillis, endMillis, flags, timeZone).toString();
    }
}
