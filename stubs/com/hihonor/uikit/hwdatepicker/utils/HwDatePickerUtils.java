// Stand-in for the UI kit date picker helpers (vendor SDK, served by no registry).
package com.hihonor.uikit.hwdatepicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

public final class HwDatePickerUtils {
    /** The most days each month can have, January first. */
    public static final int[] DAYS_OF_MONTH_WESTERN = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /** The short weekday names of the default locale, Sunday first. */
    public static final String[] WEEK_DAYS =
            Arrays.copyOfRange(DateFormatSymbols.getInstance().getShortWeekdays(), 1, 8);

    private HwDatePickerUtils() {
    }

    /** Whether the device's locale is simplified Chinese for mainland China. */
    public static boolean isChineseRegion(Context context) {
        Locale locale = context == null ? Locale.getDefault()
                : context.getResources().getConfiguration().getLocales().get(0);
        return "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
    }

    public static boolean isAppInMultiWindow(Context context) {
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    public static boolean isTablet(Context context) {
        return context != null && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isMultiWindowActivity(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }

    /** The names a wrapping picker shows at index: the current list. */
    public static String[] getDisplayStrings(int index, String[] current, String[] previous, String[] next) {
        return current;
    }
}
