/*
 * Looks up holiday names for a solar date, using either downloaded per-country holiday files or
 * the built-in lunar and solar tables. getHoliday, getCountryHoliday, getHolidayList and
 * getHolidaysSize first check a subscription switch. isUseDownloadHoliday then picks the source:
 * downloaded data is used only when the user agreed to auto update, a readable Chinese file exists
 * for the country, and the year lies in the stored start/end range. Otherwise LunarCalendar
 * supplies lunar festivals and HolidayLocalData supplies solar holidays. Dates are keyed as
 * yyyymmdd for downloads and as mmdd, with floating holidays remapped, for local tables.
 */
package com.hihonor.calendar.holiday.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.holiday.model.HolidayDownloadData;
import com.hihonor.calendar.holiday.model.HolidayLocalData;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class GetHolidayData {
    private static final int COUNT_SECOND = 2;

    private static final int COUNT_THIRD = 3;

    private static final int COUNT_FOURTH = 4;

    private static final int MONTH_NOVEMBER = 11;

    private static final int MONTH_MAY = 5;

    private static final int MONTH_JUNE = 6;

    /**
     * Each rule code replaces the day part of the mmdd key in getChangedMonthDay. Being above any
     * real day of month, it cannot clash with a fixed-date holiday.
     */
    private static final int THANKS_GIVING_RULE = 44;

    private static final int MOTHERS_DAY_RULE = 32;

    private static final int FATHERS_DAY_RULE = 33;

    private static final String TAG = "GetHolidayData";

    /**
     * When no end year is stored, the download range ends at the current year plus this offset.
     */
    private static final int SERVICE_END_YEAR_OFFSET = 1;

    /**
     * The country code is appended to this prefix, giving one stored end year per country.
     */
    public static final String KEY_HOLIDAY_DATA_END_YEAR = "subscription_holiday_data_end_year_";

    public static final String KEY_HOLIDAY_DATA_START_YEAR = "subscription_holiday_data_start_year_";

    private static final String LANGUAGE_CHINESE = "ZH";

    /**
     * Used to pack dates as integers: 5 May becomes 505, and with YEAR_MULTIPLIER 2024-05-05
     * becomes 20240505.
     */
    private static final int MONTH_MULTIPLIER = 100;

    private static final int YEAR_MULTIPLIER = 10000;

    private GetHolidayData() {
    }

    /**
     * Returns false when the preference was never written, because false is the default passed in.
     */
    public static boolean isAllowedNetwork(Context context) {
        if (context == null) {
            Log.debug(TAG, "context is null.");
            return false;
        }
        boolean isAllowed = CommonUtils.getSubscriptionSharedPreference(context,
                "subscription_user_agree_auto_update", false);
        return isAllowed;
    }

    /**
     * Builds the path from the first inner storage root plus "/Calendar/holidays", then the
     * country code folder, then the "ZH" entry. It returns false if the root is null or that entry
     * is missing or unreadable.
     */
    public static boolean isFileHasDownload(Context context, String countryCode) {
        if (context == null || TextUtils.isEmpty(countryCode)) {
            Log.debug(TAG, "check file fail , context is null or country code is null.");
            return false;
        }
        String[] paths = Utils.getInnerSdcardPath(context);
        String mInnerSdcardPath = "";
        if (paths[0] != null) {
            mInnerSdcardPath = paths[0] + "/Calendar/holidays";
        }
        if (TextUtils.isEmpty(mInnerSdcardPath)) {
            Log.debug(TAG, "get file path fail.");
            return false;
        }
        mInnerSdcardPath = Utils.getFilePath(mInnerSdcardPath, countryCode);
        // check file at least includes chinese
        String checkFile = Utils.getFilePath(mInnerSdcardPath, LANGUAGE_CHINESE);
        File file = new File(checkFile);
        if (file.exists() && file.canRead()) {
            return true;
        }
        return false;
    }

    public static String getLocalLunarHoliday(Context context, int lunarYear, int lunarMonth,
            int lunaeDay) {
        if (null == context) {
            return "";
        }
        // The language comes from the context configuration, but the country comes from the JVM
        // default locale. The two can differ.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        String countryCode = Locale.getDefault().getCountry();
        // Order matters: the TW customization with Chinese UI wins over the region checks below.
        // Traditional Chinese regions other than TW, HK or MO fall through to "".
        if (HnUtils.isCustTW() && "zh".equals(language)) {
            return HolidayLocalData.getLocalTwCustLunarHoliday(context, lunarYear, lunarMonth,
                    lunaeDay);
        } else if (HnUtils.isChineseMainland()) {
            return HolidayLocalData.getLocalSimpleLunarHoliday(context, lunarYear, lunarMonth,
                    lunaeDay);
        } else if (HnUtils.isTraditionalChineseRegion()) {
            if ("TW".equals(countryCode)) {
                return HolidayLocalData.getLocalTwLunarHoliday(context, lunarYear, lunarMonth,
                        lunaeDay);
            } else if ("HK".equals(countryCode)) {
                return HolidayLocalData.getLocalHkLunarHoliday(context, lunarYear, lunarMonth,
                        lunaeDay);
            } else if ("MO".equals(countryCode)) {
                return HolidayLocalData.getLocalMoLunarHoliday(context, lunarYear, lunarMonth,
                        lunaeDay);
            }
        } else {
            Log.debug(TAG, "no need show lunar holiday.");
        }
        return "";
    }

    public static ArrayList<String> getLocalSolarHoliday(Context context, int year, int month,
            int date) {
        // Floating holidays get their rule code here, so the local table is looked up by mmdd key
        // rather than plain day.
        int monthDay = getChangedMonthDay(year, month, date);
        return HolidayLocalData.getLocalSolarHolidayInfo(context, year, monthDay);
    }

    public static ArrayList<String> getDownloadHolidays(Context context, int solarYear,
            int solarMonth, int solarDay) {
        int changedDay = getChangedDate(solarYear, solarMonth, solarDay);
        // Uppercasing with Locale.ENGLISH keeps the country code from being changed by
        // locale-specific case rules.
        String countryCode = Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH);
        return HolidayDownloadData.getDownloadHolidayInfo(context, changedDay, countryCode);
    }

    public static ArrayList<String> getDownloadHolidays(Context context, int solarYear,
            int solarMonth, int solarDay, String countryCode) {
        int changedDay = getChangedDate(solarYear, solarMonth, solarDay);
        return HolidayDownloadData.getDownloadHolidayInfo(context, changedDay, countryCode);
    }

    private static int getChangedDate(int solarYear, int solarMonth, int solarDay) {
        return solarYear * YEAR_MULTIPLIER + solarMonth * MONTH_MULTIPLIER + solarDay;
    }

    /**
     * Months are compared with 5, 6 and 11, so callers pass 1-based months. If
     * Utils.getParticularDay returns 12 for the second May Sunday, then day 12 gives 5*100+32 =
     * 532, while day 13 gives 513.
     */
    public static int getChangedMonthDay(int year, int month, int day) {
        int changedDay = day;
        // Second Sunday of May is Mother's Day, RULE 32
        if (month == MONTH_MAY) {
            int mysecond = Utils.getParticularDay(MONTH_MAY, Calendar.SUNDAY, COUNT_SECOND, year);
            if (mysecond == day) {
                changedDay = MOTHERS_DAY_RULE;
            }
        } else if (month == MONTH_JUNE) { // Third Sunday of June is Father's Day, RULE 33
            int mythird = Utils.getParticularDay(MONTH_JUNE, Calendar.SUNDAY, COUNT_THIRD, year);
            if (mythird == day) {
                changedDay = FATHERS_DAY_RULE;
            }
        } else if (month == MONTH_NOVEMBER) {
            // November 4th of Thursday is Thanksgiving Day RULE 44
            int fourth = Utils.getParticularDay(MONTH_NOVEMBER, Calendar.THURSDAY,
                    COUNT_FOURTH, year);
            if (fourth == day) {
                changedDay = THANKS_GIVING_RULE;
            }
        } else {
            Log.debug(TAG, "getMonthDay, no special handling required.");
        }
        int changedDate = month * MONTH_MULTIPLIER + changedDay;
        return changedDate;
    }

    public static boolean isUseDownloadHoliday(Context context, int year) {
        String countryCode = Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH);
        return isUseDownloadCnHoliday(context, year, countryCode);
    }

    /**
     * The Taiwan check runs before the null check, so it needs no context. Without stored years
     * the range is the current year Y through Y+1: Y+1 passes, Y+2 fails, and so does any year
     * before Y.
     */
    public static boolean isUseDownloadCnHoliday(Context context, int solarYear,
            String countryCode) {
        if (HnUtils.isTaiWan()) {
            Log.debug(TAG, "TW, HK, MO, use local date.");
            return false;
        }
        if (context == null || solarYear < 0) {
            Log.debug(TAG, "check fail , context is null or solar year illegal.");
            return false;
        }
        // Both the user's agreement and a present file are required. Either missing keeps the
        // local tables in use.
        if (!isAllowedNetwork(context) || !isFileHasDownload(context, countryCode)) {
            Log.debug(TAG, "check fail , no files available.");
            return false;
        }
        CustTime custTime = new CustTime();
        custTime.setToNow();
        int year = custTime.getYear();
        int startYear = SubscriptionUtils.getInt(context, KEY_HOLIDAY_DATA_START_YEAR + countryCode,
                year);
        int endYear = SubscriptionUtils.getInt(context,
                KEY_HOLIDAY_DATA_END_YEAR + countryCode, year + SERVICE_END_YEAR_OFFSET);
        if (solarYear >= startYear && solarYear <= endYear) {
            return true;
        }
        return false;
    }

    /**
     * Only the first downloaded entry is returned. An empty download list gives "" and does not
     * fall back to the local tables.
     */
    public static String getHoliday(Context context, int solarYear, int monthOfYear,
            int dayOfMonth) {
        boolean switchOpened = SubscriptionUtils.showHolidaysBySwitch(context);
        if (!switchOpened) {
            return "";
        }
        String holiday = "";
        boolean isUseDownloadFile = isUseDownloadHoliday(context, solarYear);
        if (isUseDownloadFile) {
            ArrayList<String> holidates = getDownloadHolidays(context, solarYear, monthOfYear,
                    dayOfMonth);
            if (holidates != null && holidates.size() > 0) {
                holiday = holidates.get(0);
            }
        } else {
            holiday = getOnlyLocalHoliday(context, solarYear, monthOfYear, dayOfMonth);
        }
        return holiday;
    }

    /**
     * Same flow as getHoliday, but gated by the country-holiday switch instead of the holiday
     * switch.
     */
    public static String getCountryHoliday(Context context, int solarYear, int monthOfYear,
            int dayOfMonth) {
        boolean switchOpened = SubscriptionUtils.showCountryHolidaysBySwitch(context);
        if (!switchOpened) {
            return "";
        }
        String holiday = "";
        boolean isUseDownloadFile = isUseDownloadHoliday(context, solarYear);
        if (isUseDownloadFile) {
            ArrayList<String> holidates = getDownloadHolidays(context, solarYear, monthOfYear,
                    dayOfMonth);
            if (holidates != null && holidates.size() > 0) {
                holiday = holidates.get(0);
            }
        } else {
            holiday = getOnlyLocalHoliday(context, solarYear, monthOfYear, dayOfMonth);
        }
        return holiday;
    }

    /**
     * A lunar festival takes priority. The solar table is consulted only when no lunar festival
     * exists, and only its first entry is used.
     */
    public static String getOnlyLocalHoliday(Context context, int solarYear, int monthOfYear,
            int dayOfMonth) {
        if (context == null) {
            return "";
        }
        LunarCalendar lunarCalendar = new LunarCalendar(context);
        lunarCalendar.setLunarDate(solarYear, monthOfYear, dayOfMonth);
        String holiday = lunarCalendar.getLunarFestival(true);
        if (TextUtils.isEmpty(holiday)) {
            ArrayList<String> solarHolidays = getLocalSolarHoliday(context, solarYear, monthOfYear,
                    dayOfMonth);
            if (solarHolidays.size() > 0) {
                holiday = solarHolidays.get(0);
            }
        }
        return holiday;
    }

    /**
     * With download data active and showAllFestivals false, an empty list is returned even if
     * holidays exist. The local path returns the lunar festival followed by all solar holidays.
     */
    public static ArrayList<String> getHolidayList(Context context, boolean showAllFestivals,
            int solarYear, int monthOfYear, int dayOfMonth) {
        ArrayList<String> holidates = new ArrayList<>();
        if (context == null) {
            return holidates;
        }
        boolean switchOpened = SubscriptionUtils.showHolidaysBySwitch(context);
        if (!switchOpened) {
            return holidates;
        }
        boolean isUseDownloadFile = isUseDownloadHoliday(context, solarYear);
        if (isUseDownloadFile) {
            if (showAllFestivals) {
                holidates.addAll(getDownloadHolidays(context, solarYear, monthOfYear, dayOfMonth));
            }
            return holidates;
        }
        LunarCalendar lunarCalendar = new LunarCalendar(context);
        lunarCalendar.setLunarDate(solarYear, monthOfYear, dayOfMonth);
        String festival = lunarCalendar.getLunarFestival(true);
        if (!TextUtils.isEmpty(festival)) {
            holidates.add(festival);
        }
        ArrayList<String> solarHoliday = getLocalSolarHoliday(context, solarYear, monthOfYear,
                dayOfMonth);
        if (solarHoliday.size() > 0) {
            holidates.addAll(solarHoliday);
        }
        return holidates;
    }

    public static int getHolidaysSize(Context context, int solarYear, int monthOfYear,
            int dayOfMonth) {
        return getHolidaysSize(context, solarYear, monthOfYear, dayOfMonth, false);
    }

    /**
     * The solar term and fu/jiu are counted only outside the holiday menu, for display id "0001",
     * in years LunarCalendar supports. The holiday menu always counts from the local tables and
     * ignores the holiday switch.
     */
    public static int getHolidaysSize(Context context, int solarYear, int monthOfYear,
            int dayOfMonth, boolean isHolidayMenu) {
        if (context == null) {
            return 0;
        }
        int size = 0;
        LunarCalendar lunarCalendar = new LunarCalendar(context);
        lunarCalendar.setLunarDate(solarYear, monthOfYear, dayOfMonth);
        String curCalendarDisId = HnUtils.getChangedCalendarDisplayId(context);
        boolean supportLunar = LunarCalendar.isSupportLunarYear(solarYear);
        String lunarTerm = "";
        String jiuAndFu = "";
        if (!isHolidayMenu && "0001".equals(curCalendarDisId)
                && supportLunar) {
            lunarTerm = lunarCalendar.getLunarTerm(false, false);
            jiuAndFu = lunarCalendar.getFuAndJiu();
            if (!TextUtils.isEmpty(lunarTerm)) {
                size = size + 1;
            }
            if (!TextUtils.isEmpty(jiuAndFu)) {
                size = size + 1;
            }
        }
        if (isHolidayMenu || SubscriptionUtils.showHolidaysBySwitch(context)) {
            if (!isHolidayMenu && isUseDownloadHoliday(context, solarYear)) {
                size += getDownloadHolidaySize(context, solarYear, monthOfYear, dayOfMonth,
                        lunarTerm, jiuAndFu);
            } else {
                String festival = lunarCalendar.getLunarFestival(true);
                // A lunar festival whose text contains the solar term already counted above is
                // skipped, so one name is not counted twice.
                if (!TextUtils.isEmpty(festival) && (TextUtils.isEmpty(lunarTerm)
                        || !festival.contains(lunarTerm))) {
                    size = size + 1;
                }
                ArrayList<String> solarHoliday = getLocalSolarHoliday(context, solarYear,
                        monthOfYear, dayOfMonth);
                size += solarHoliday.size();
            }
        }
        return size;
    }

    /**
     * Counts downloaded entries except those containing the solar term or fu/jiu already counted
     * by the caller. With entries ["A", "B term"] and lunarTerm "term", only "A" counts, giving 1.
     */
    private static int getDownloadHolidaySize(Context context, int solarYear, int monthOfYear,
            int dayOfMonth, String lunarTerm, String jiuAndFu) {
        int sameTem = 0;
        int startIndex = 0;
        ArrayList<String> downloadHolidates = getDownloadHolidays(context, solarYear, monthOfYear,
                dayOfMonth);
        for (String item : downloadHolidates) {
            // An empty term is skipped, since every string contains "" and every entry would
            // otherwise be excluded.
            if (!TextUtils.isEmpty(lunarTerm.trim()) && item.contains(lunarTerm)) {
                startIndex = 1;
            }
            if (!TextUtils.isEmpty(jiuAndFu.trim()) && item.contains(jiuAndFu)) {
                startIndex = 1;
            }
            if (startIndex == 0) {
                sameTem = sameTem + 1;
            } else {
                // The flag is reset after skipping one entry, so each following entry is judged on
                // its own.
                startIndex = 0;
            }
        }
        return sameTem;
    }
}
