package com.android.calendar.hap.subscription.icu4j;

import android.icu.text.DateFormat;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.os.Build;

import com.hihonor.android.icu.impl.ICUResourceBundleEx;
import com.hihonor.android.icu.util.UResourceBundleEx;
import com.hihonor.android.icu.util.UResourceBundleIteratorEx;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Multiple calendar formatting tool class
 *
 */
public class ICU4JFormatHelper {

    private static final String TAG = "ICU4JFormatHelper";
    /**
     * ICU 72 language data path
     */
    private static final String U_ICU_LANG_BASE_NAME =
            "android/icu/impl/data/icudt72b/lang";
    /**
     * ICU 75 language data path
     */
    private static final String V_ICU_LANG_BASE_NAME =
            "android/icu/impl/data/icudt75b/lang";

    /**
     * Used on every API level other than 34 and 35.
     */
    private static final String W_ICU_LANG_BASE_NAME =
            "android/icu/impl/data/icudata/lang";

    /**
     * Bundle for the last locale looked up. It is reused while the locale matches and replaced
     * when a different locale is asked for.
     */
    private static ICUResourceBundleEx sBundle;

    private ICU4JFormatHelper() {
    }

    /**
     * Formatting of dates
     * @param calendar Calendar object
     * @return Format date
     */
    public static String formatDate(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        // Formats in the device default locale, not the locale the calendar was built with.
        ULocale uLocale = getULocale(Locale.getDefault());

        // -1 is DateFormat.NONE for the time style, so the result is the long date with no time
        // part.
        DateFormat dateFormat = calendar.getDateTimeFormat(
                DateFormat.LONG, -1, uLocale);
        return dateFormat.format(calendar);
    }

    /**
     * Get the display name of the calendar type
     * @param calendar Calendar object
     * @return Calendar type display name
     */
    public static String getDisplayName(Calendar calendar) {
        Locale locale = Locale.getDefault();
        ULocale uLocale = getULocale(locale);
        return getDisplayName(calendar, uLocale);
    }

    /**
     * According to calendar ID and Locale, get the corresponding calendar type
     * display name
     *
     * @param calendarId Calendar ID
     * @param locale Locale
     * @return Calendar type display name
     */
    public static String getDisplayNameByCalendarId(String calendarId, Locale locale) {
        Calendar calendar = ICU4JFactory.getInstanceByCalendarId(calendarId, locale);
        if (calendar == null) {
            return null;
        }
        ULocale uLocale = getULocale(locale);
        return getDisplayName(calendar, uLocale);
    }

    /**
     * Based on calendar ID, year, month, and date, obtain the corresponding calendar
     * object (specified as Gregorian calendar year, month and date)
     *
     * @param calendarId Calendar ID
     * @param year The year of the Gregorian calendar
     * @param month The month of the Gregorian calendar
     * @param dayOfMonth Gregorian calendar day
     * @param locale Locale
     * @return Calendar object
     */
    public static Calendar getLocalCalendarBySpecifiedGregorian(String calendarId, int year,
            int month, int dayOfMonth,
            Locale locale) {
        Calendar cal = ICU4JFactory.getInstanceByCalendarId(calendarId, locale);
        if (cal == null) {
            return null;
        }
        setGregorian(cal, year, month, dayOfMonth);
        return cal;
    }

    /**
     * Get year, month, and day based on the Calendar object
     *
     * @param calendar Calendar object
     * @return Array of year, month and day
     */
    public static int[] getLocalDayMonthYear(Calendar calendar) {
        // A null calendar yields {0, 0, 0}. The month is zero-based as in ICU Calendar.MONTH, and
        // all three values are in the calendar's own system.
        int[] localDayMonth = new int[3];
        if (calendar == null) {
            return localDayMonth;
        }
        localDayMonth[0] = calendar.get(Calendar.YEAR);
        localDayMonth[1] = calendar.get(Calendar.MONTH);
        localDayMonth[2] = calendar.get(Calendar.DAY_OF_MONTH);
        return localDayMonth;
    }

    /**
     * According to the Java version of Locale, initialize the ICU version of Locale
     * @param locale Java version Locale object
     * @return ICU version Locale object
     */
    private static ULocale getULocale(Locale locale) {
        // Keeps language, script, country and the calendar keyword, and drops the variant and
        // other keywords. Example: en_US_POSIX@calendar=islamic;numbers=arab becomes
        // en_US@calendar=islamic.
        ULocale uLocale = ULocale.forLocale(locale);
        // Rebuild the ICU ULocale object when it has a variant or keywords,
        // keeping only language, script, country and the calendar keyword
        if (uLocale.getVariant().length() != 0 || uLocale.getKeywords() != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(uLocale.getLanguage());
            String script = uLocale.getScript();
            if (script.length() > 0) {
                builder.append("_");
                builder.append(script);
            }
            String country = uLocale.getCountry();
            if (country.length() > 0) {
                builder.append("_");
                builder.append(country);
            }
            String calendarValue = uLocale.getKeywordValue("calendar");
            if (calendarValue != null) {
                builder.append("@calendar=");
                builder.append(calendarValue);
            }
            uLocale = new ULocale(builder.toString());
        }
        return uLocale;
    }

    /**
     * Set dates for the Calendar objects
     * @param calendar Calendar objects
     * @param year The year of the Gregorian calendar
     * @param month The month of the Gregorian calendar
     * @param dayOfMonth Gregorian calendar day
     */
    public static void setGregorian(Calendar calendar, int year, int month, int dayOfMonth) {
        if (calendar == null) {
            return;
        }
        // Locale.US gives a Gregorian calendar. The month is zero-based, and hour, minute and
        // second keep the current time of day.
        Calendar gregorian = Calendar.getInstance(Locale.US);
        gregorian.set(year, month, dayOfMonth);
        // Only the instant is passed on, so the target calendar recomputes its own year, month and
        // day.
        setGregorian(calendar, gregorian.getTimeInMillis());
    }

    private static String getDisplayName(Calendar calendar, ULocale uLocale) {
        // A null locale means US display names.
        if (uLocale == null) {
            return getDisplayName(calendar, ULocale.US);
        }
        // Based on the local language, obtain the corresponding Bundle
        if (sBundle == null || sBundle.getULocale() == null
                || (! sBundle.getULocale().equals(uLocale))) {
            try {
                // The resource path depends on the API level: 34 uses icudt72b, 35 uses icudt75b,
                // and any other level uses icudata. If loading fails, sBundle keeps its previous
                // value.
                if (CalendarHelper2.isApiLevel34()) {
                    sBundle = UResourceBundleEx.getBundleInstance(
                            U_ICU_LANG_BASE_NAME, uLocale);
                } else if (Build.VERSION.SDK_INT == 35) {
                    sBundle = UResourceBundleEx.getBundleInstance(
                            V_ICU_LANG_BASE_NAME, uLocale);
                } else {
                    sBundle = UResourceBundleEx.getBundleInstance(
                            W_ICU_LANG_BASE_NAME, uLocale);
                }
            } catch (MissingResourceException e) {
                CalendarLog.logWarnMessage(TAG, "system/usr/icu directory is different");
                if (sBundle == null) {
                    return null;
                }
            }
        }
        // Traverse the Bundle of language resources, match the keys of the Calendar
        // objects, and return the corresponding values
        try {
            // Children of Types/calendar are keyed by calendar type, compared with
            // calendar.getType().
            UResourceBundleIteratorEx iterator = sBundle.getWithFallback("Types/calendar")
                    .getIterator();
            while (iterator.hasNext()) {
                UResourceBundleEx bundle = iterator.next();
                int flag = bundle.getType();
                // 0 is the string resource type
                if ((flag == 0)
                        && bundle.getKey().equals(calendar.getType())) {
                    return bundle.getString();
                }
            }
        } catch (MissingResourceException e) {
            CalendarLog.logErrorDetail(TAG,"getDisplayName MissingResourceException");
        }
        // Cyclic locale is the parent level Locale, recursively matching through a finer granularity,
        // and return again
        ULocale fallback = uLocale.getFallback();
        if (fallback == null) {
            return null;
        }
        return getDisplayName(calendar, fallback);
    }

    /**
     * time is epoch milliseconds. A null calendar is ignored.
     */
    public static void setGregorian(Calendar calendar, long time) {
        if (calendar == null) {
            return;
        }
        calendar.setTimeInMillis(time);
    }
}
