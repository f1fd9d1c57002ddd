/*
 * Maps between the CalandarType enum, four-digit calendar ID strings and android.icu Calendar
 * instances. getCalendarId turns a type into its ID, and getInstanceByCalendarId turns an ID back
 * into a type and passes it to getInstance, which builds the ICU calendar for a locale. The IDs
 * "0010", "0011" and "0012" have no type of their own: they resolve to the plain Islamic calendar
 * and compare equal to "0019". The two static ID sets are filled once at class load and afterwards
 * only read by isICUSupported.
 */
package com.android.calendar.hap.subscription.icu4j;

import android.icu.util.BuddhistCalendar;
import android.icu.util.Calendar;
import android.icu.util.HebrewCalendar;
import android.icu.util.IndianCalendar;
import android.icu.util.IslamicCalendar;
import android.icu.util.JapaneseCalendar;
import android.text.TextUtils;

import com.hihonor.android.icu.util.PersianCalendarEx;
import com.hihonor.calendar.common.utils.CalendarHelper2;

import java.util.HashSet;
import java.util.Locale;

/**
 * Multiple calendar factory
 *
 */

public class ICU4JFactory {

    private static final String TAG = "ICU4JFactory";

    /**
     * IDs that isICUSupported accepts alongside NO_NEED_TO_DOWNLOAD_IDS; the two sets share no
     * entry, and a lookup simply checks both.
     */
    private static final HashSet<String> ICU_SUPPORTED_IDS = new HashSet<>(5);

    private static final HashSet<String> NO_NEED_TO_DOWNLOAD_IDS = new HashSet<>(4);

    static {
        // The three IDs without a CalandarType of their own, plus the Buddhist ("0013") and
        // Persian ("0014") IDs.
        NO_NEED_TO_DOWNLOAD_IDS.add("0010");
        NO_NEED_TO_DOWNLOAD_IDS.add("0012");
        NO_NEED_TO_DOWNLOAD_IDS.add("0011");
        NO_NEED_TO_DOWNLOAD_IDS.add("0013");
        NO_NEED_TO_DOWNLOAD_IDS.add("0014");

        ICU_SUPPORTED_IDS.add("0019");
        ICU_SUPPORTED_IDS.add("0018");
        ICU_SUPPORTED_IDS.add("0017");
        ICU_SUPPORTED_IDS.add("0016");
        ICU_SUPPORTED_IDS.add("0021");
        ICU_SUPPORTED_IDS.add("0022");
    }
    private ICU4JFactory() {}

    /**
     * Get all supported calendars
     *
     * @return all calendar types
     */
    public static CalandarType[] getAvailableCalendars() {
        // values() returns a new array on each call, so callers may change it without affecting
        // the enum; its order follows the enum declaration.
        return CalandarType.values();
    }

    /**
     * Obtains the calendar ID of the specified type.
     *
     * @param type calendar type
     * @return returns the calendar ID after calendar correspondence
     */
    public static String getCalendarId(CalandarType type) {
        // Inverse of getInstanceByCalendarId for the eight types; ISLAMIC_CALENDAR yields "0019"
        // and never "0010" to "0012". A null type throws NullPointerException from the enum
        // switch.
        switch(type) {
            case JAPANESE_CALENDAR:
                return "0016";
            case BUDDHIST_CALENDAR:
                return "0013";
            case INDIAN_CALENDAR:
                return "0018";
            case HEBREW_CALENDAR:
                return "0017";
            case ISLAMIC_CALENDAR:
                return "0019";
            case PERSIAN_CALENDAR:
                return "0014";
            case ISLAMIC_KUWAIT_CALENDAR:
                return "0021";
            case ISLAMIC_SAUDI_CALENDAR:
                return "0022";
            default:
                return null;
        }
    }

    /**
     * Obtains the corresponding Calendar object based on the calendar type and Locale.
     *
     * @param calendarType Calendar type
     * @param locale Locale
     * @return Returns the corresponding Calendar object
     */
    public static Calendar getInstance(CalandarType calendarType, Locale locale) {
        switch (calendarType) {
            case JAPANESE_CALENDAR:
                return new JapaneseCalendar(locale);
            case BUDDHIST_CALENDAR:
                return new BuddhistCalendar(locale);
            case INDIAN_CALENDAR:
                return new IndianCalendar(locale);
            case HEBREW_CALENDAR:
                return new HebrewCalendar(locale);
            case ISLAMIC_CALENDAR:
                return new IslamicCalendar(locale);
            case PERSIAN_CALENDAR:
                // The class name is checked before PersianCalendarEx is used; when CalendarHelper2
                // reports it missing, this branch returns null and getInstanceByCalendarId passes
                // that null on.
                boolean isClassExist = CalendarHelper2.
                        isClassExist(TAG, "com.hihonor.android.icu.util.PersianCalendarEx");
                if (isClassExist) {
                    return PersianCalendarEx.getPersianCalendar(locale);
                } else {
                    return null;
                }
            case ISLAMIC_KUWAIT_CALENDAR:
                IslamicCalendar kuwaitCalendar = new IslamicCalendar(locale);
                // Same Islamic calendar as the plain case, but switched from the constructor's
                // default to ICU's tabular arithmetic calculation; the Saudi case below uses Umm
                // al-Qura instead.
                kuwaitCalendar.setCalculationType(IslamicCalendar.CalculationType.ISLAMIC_TBLA);
                return kuwaitCalendar;
            case ISLAMIC_SAUDI_CALENDAR:
                IslamicCalendar saudiCalendar = new IslamicCalendar(locale);
                saudiCalendar.setCalculationType(IslamicCalendar.CalculationType.ISLAMIC_UMALQURA);
                return saudiCalendar;
            default:
                return null;
        }
    }

    /**
     * Get the corresponding Calendar object based on the calendar ID and Locale
     * @param calendarId Calendar ID
     * @param locale Locale
     * @return Returns the corresponding Calendar objects
     */
    public static Calendar getInstanceByCalendarId(String calendarId, Locale locale) {
        // A string switch calls hashCode, so a null ID throws NullPointerException, while an
        // unknown ID returns null. For example, "0011" and "0019" both yield the same plain
        // Islamic calendar.
        switch(calendarId) {
            case "0012":
            case "0011":
            case "0010":
            case "0019":
                return getInstance(CalandarType.ISLAMIC_CALENDAR, locale);
            case "0016":
                return getInstance(CalandarType.JAPANESE_CALENDAR, locale);
            case "0013":
                return getInstance(CalandarType.BUDDHIST_CALENDAR, locale);
            case "0018":
                return getInstance(CalandarType.INDIAN_CALENDAR, locale);
            case "0017":
                return getInstance(CalandarType.HEBREW_CALENDAR, locale);
            case "0014":
                return getInstance(CalandarType.PERSIAN_CALENDAR, locale);
            case "0021":
                return getInstance(CalandarType.ISLAMIC_KUWAIT_CALENDAR, locale);
            case "0022":
                return getInstance(CalandarType.ISLAMIC_SAUDI_CALENDAR, locale);
            default:
                return null;
        }
    }

    /**
     * Compare calendar IDs
     * @param calendarId calendar one ID
     * @param beCompared the other one ID
     * @return returns whether the two are the same
     */
    public static boolean isCalendarIdEquals(String calendarId, String beCompared) {
        // TextUtils.equals treats two nulls as equal, so (null, null) returns true.
        if (TextUtils.equals(calendarId, beCompared)) {
            return true;
        }
        // The relation is one-way: ("0010", "0019") is true, but ("0019", "0010") is false, and
        // ("0010", "0011") is also false.
        if ("0010".equals(calendarId) || "0012".equals(calendarId)
                || "0011".equals(calendarId)) {
            return "0019".equals(beCompared);
        } else {
            return false;
        }
    }

    public static boolean isICUSupported(String calendarId) {
        // True for an ID in either set, e.g. "0016" through ICU_SUPPORTED_IDS and "0013" through
        // NO_NEED_TO_DOWNLOAD_IDS; null gives false.
        return ICU_SUPPORTED_IDS.contains(calendarId) || NO_NEED_TO_DOWNLOAD_IDS.contains(calendarId);
    }

    /**
     * Declaration order fixes each constant's ordinal and the order getAvailableCalendars returns.
     */
    public enum CalandarType {
        JAPANESE_CALENDAR,
        PERSIAN_CALENDAR,
        HEBREW_CALENDAR,
        ISLAMIC_CALENDAR,
        ISLAMIC_KUWAIT_CALENDAR,
        ISLAMIC_SAUDI_CALENDAR,
        BUDDHIST_CALENDAR,
        INDIAN_CALENDAR
    }
}
