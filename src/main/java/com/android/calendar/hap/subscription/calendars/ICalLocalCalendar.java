/*
 * Converts Gregorian dates, given as Julian days, into the year, month and day of a local calendar
 * chosen by a display id. A shared static table holds one entry per local month, each giving the
 * Julian day of that month's last day and its local year, month and day. The table is built from
 * ICU when ICU supports the display id, and otherwise from a "<displayId>.csv" file. onResume
 * picks up the id and reloads when it changes, while getCalendarInfo loads the table lazily and
 * derives the day by counting back from the month end that follows the query.
 */
package com.android.calendar.hap.subscription.calendars;

import android.content.Context;
import android.icu.util.Calendar;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.hap.subscription.icu4j.ICU4JFactory;
import com.android.calendar.hap.subscription.icu4j.ICU4JFormatHelper;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Used for convert date between Julian day and local calendar.
 */
public class ICalLocalCalendar {
    private static final String TAG = "ICalLocalCalendar";
    /**
     * Gregorian bounds handed to the ICU helper; the table covers the local months that contain
     * these two dates.
     */
    private static final int MIN_DISPLAYLOCAL_YEAR = 1900;
    private static final int MIN_DISPLAYLOCAL_MONTH = 0;
    private static final int MIN_DISPLAYLOCAL_DAY = 1;
    private static final int MAX_DISPLAYLOCAL_YEAR = 2100;
    private static final int MAX_DISPLAYLOCAL_MONTH = 12;
    private static final int MAX_DISPLAYLOCAL_DAY = 31;
    /**
     * Display ids that parse below this value get no local date from getCalendarInfo.
     */
    private static final int MIN_DISPLAYID = 10;
    /**
     * Each ICU step adds two months and then steps back one day to the end of the month before, so
     * the net advance is one month per entry.
     */
    private static final int AMOUNT_FOR_CALENDAR = 2;
    private static final int MAX_MONTH_INDEX = 11;
    public static final String KEY_YEAR = "year";
    public static final String KEY_MONTH = "month";
    public static final String KEY_MONTHDAY = "monthday";
    /**
     * Zero-length array used only as a monitor, so that onResume and lookups do not rebuild and
     * read sCalendars at the same time.
     */
    private static final byte[] S_LOCK = new byte[0];
    /**
     * Static, so all instances share one table; lookups assume it is in ascending Julian-day
     * order.
     */
    private static ArrayList<LocalDate> sCalendars = new ArrayList();
    private static String sDisplayId = "-0001";
    private String mDirectory;
    private Context mContext;
    private String mDisplayId = "-0001";
    /**
     * Per instance, yet it decides whether the shared table is rebuilt; onResume sets it when the
     * id changed or a load failed.
     */
    private boolean mIsResetData = false;

    /**
     * The data directory stays null when the first files-dir path is null.
     */
    public ICalLocalCalendar(Context context) {
        this.mContext = context;
        String[] dir = CalendarUtils.getFilesDirPaths(context);
        if (dir[0] != null) {
            StringBuilder builder = new StringBuilder();
            this.mDirectory = builder.append(dir[0]).append("/Calendar/calendars").toString();
        }
    }

    /**
     * Reads one CSV row per local month: a date string, then local year, month and day; any bad
     * row empties the whole table and returns false, so no partial table survives.
     */
    private static boolean fillCalendarsFormFile(String path) {
        sCalendars.clear();
        String fileName = CalendarUtils.joinPath(path, sDisplayId + ".csv");
        File file = new File(fileName);
        if (!file.exists() || !file.canRead()) {
            return false;
        }
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;

        try {
            fileInputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                // Fields are split on plain commas with no quoting.
                String[] arrayStr = line.split(",");
                LocalDate localDate = new LocalDate();
                LocalDate.setJulianDay(localDate, SubscriptionUtils.convertDateToJulianday(arrayStr[0]));
                // A Julian day of 0 is taken to mean the date string failed to parse.
                if (LocalDate.getJulianDay(localDate) == 0) {
                    CalendarLog.logErrorDetail(TAG, "some date String is wrong!");
                    sCalendars.clear();
                    return false;
                } else {
                    // Rows with fewer than four fields keep only their Julian day, and their local
                    // strings stay null.
                    if (arrayStr.length > 3) {
                        LocalDate.setLocalYear(localDate, arrayStr[1]);
                        LocalDate.setLocalMonth(localDate, arrayStr[2]);
                        LocalDate.setDay(localDate, arrayStr[3]);
                    }
                    sCalendars.add(localDate);
                }

            }
            return true;
        } catch (IOException e) {
            CalendarLog.logErrorDetail(TAG, "fillCalendarsFormFile error occur IOException");
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail(TAG, "fillCalendarsFormFile error occur NumberFormatException");
        } finally {
            eleaserResources(fileInputStream, inputStreamReader, reader);
        }
        // Only the exception paths reach here, since the normal end of the loop has already
        // returned.
        sCalendars.clear();
        return false;
    }

    /**
     * Closes each stream in its own try, so a failure to close one still lets the others close;
     * failures are logged, not thrown.
     */
    private static void eleaserResources(FileInputStream fileInputStream, InputStreamReader inputStreamReader, BufferedReader reader) {
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException fileINEx) {
                CalendarLog.logErrorDetail(TAG, "fileInputStream close failed");
            }
        }
        if (inputStreamReader != null) {
            try {
                inputStreamReader.close();
            } catch (IOException readerINEx) {
                CalendarLog.logErrorDetail(TAG, "inputStreamReader close failed");
            }
        }
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException readerEx) {
                CalendarLog.logErrorDetail(TAG, "reader close failed");
            }
        }
    }

    /**
     * Builds the table by walking local months from the one before the 1900 start month to the one
     * holding the 2100 end date, recording each month's last day.
     */
    private boolean fillCalendarsFormICU() {
        sCalendars.clear();
        Calendar startCal = ICU4JFormatHelper.
                getLocalCalendarBySpecifiedGregorian(sDisplayId, MIN_DISPLAYLOCAL_YEAR,
                        MIN_DISPLAYLOCAL_MONTH, MIN_DISPLAYLOCAL_DAY, Locale.getDefault());
        if (startCal == null) {
            return false;
        }
        // Going to the 1st and back one day lands on the last day of the previous local month.
        startCal.set(Calendar.DAY_OF_MONTH, 1);
        startCal.add(Calendar.DATE, -1);

        Calendar endCal = ICU4JFormatHelper.
                getLocalCalendarBySpecifiedGregorian(sDisplayId, MAX_DISPLAYLOCAL_YEAR,
                        MAX_DISPLAYLOCAL_MONTH, MAX_DISPLAYLOCAL_DAY, Locale.getDefault());
        if (endCal == null) {
            return false;
        }
        // First day, plus one month, minus one day gives the last day of the local month that
        // holds the end date.
        endCal.set(Calendar.DAY_OF_MONTH, 1);
        endCal.add(Calendar.MONTH, 1);
        endCal.add(Calendar.DATE, -1);
        long finalCalMillis = endCal.getTimeInMillis();
        long currCalMillis = startCal.getTimeInMillis();

        // Each pass sets the 1st and steps back a day, so it records the end of the month before
        // startCal's month; after the +2 months below, the next pass records the month after, and
        // so on.
        while (currCalMillis <= finalCalMillis) {
            startCal.set(Calendar.DAY_OF_MONTH, 1);
            startCal.add(Calendar.DATE, -1);
            // A US-locale calendar carries the same instant so the Julian day is derived from it.
            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTimeInMillis(startCal.getTimeInMillis());
            LocalDate localDate = new LocalDate();
            LocalDate.setJulianDay(localDate, SubscriptionUtils.convertDateToJulianday(calendar));
            if (LocalDate.getJulianDay(localDate) == 0) {
                CalendarLog.logErrorDetail(TAG, "fillCalendarsFormICU->calendar date is wrong!");
                sCalendars.clear();
                return false;
            }
            // Index 0 is the local year, 1 the month and 2 the day, as stored below.
            int[] array = ICU4JFormatHelper.getLocalDayMonthYear(startCal);
            LocalDate.setLocalYear(localDate, String.valueOf(array[0]));
            LocalDate.setLocalMonth(localDate, String.valueOf(array[1]));
            LocalDate.setDay(localDate, String.valueOf(array[2]));

            sCalendars.add(localDate);
            startCal.add(Calendar.MONTH, AMOUNT_FOR_CALENDAR);
            currCalMillis = startCal.getTimeInMillis();
        }
        return true;
    }

    /**
     * Loads the table lazily; callers hold S_LOCK. A non-empty table is reused unless a reset is
     * pending, and a failed load is only logged, which leaves the table empty.
     */
    private void getCalendars() {
        if (!sCalendars.isEmpty() && !mIsResetData) {
            return;
        }
        mIsResetData = false;
        if (ICU4JFactory.isICUSupported(sDisplayId)) {
            if (!fillCalendarsFormICU()) {
                CalendarLog.logErrorDetail(TAG, "fill dada error from icu!");
            }
            return;
        }
        if (fillCalendarsFormFile(mDirectory)) {
            return;
        }
        CalendarLog.logErrorDetail(TAG, "fill dada error from file!");
    }

    /**
     * set display id.
     *
     * @param displayId display id
     */
    public static void setDisplayId(String displayId) {
        sDisplayId = displayId;
    }

    /**
     * get calendar info.
     *
     * @param year  calendar year
     * @param month calendar month
     * @param day   calendar day
     * @return HashMap
     */
    public HashMap<String, String> getCalendarInfo(int year, int month, int day) {
        CalendarTime t = new CalendarTime(CalendarTime.DEFAULT_ZONE);
        // The month argument is 1-based and is shifted to the 0-based month that setDate takes.
        t.setDate(day, month - 1, year);
        return getCalendarInfo(CalendarTime.toJulianDay(t.getMillis(), t.getOffset()));
    }

    /**
     * Reloads the local calendar data for the current display id.
     */
    public void onResume() {
        // Reads the saved display id, falling back to "0000" when none is stored.
        synchronized (S_LOCK) {
            mDisplayId = HnUtils.getSharePrefCalendarDisplayId(mContext);
            if (TextUtils.isEmpty(mDisplayId)) {
                mDisplayId = "0000";
            }
            // A changed id forces a rebuild even when the table is non-empty.
            mIsResetData = !mDisplayId.equals(ICalLocalCalendar.sDisplayId);
            setDisplayId(mDisplayId);
            if (ICU4JFactory.isICUSupported(sDisplayId)) {
                if (!mIsResetData && !sCalendars.isEmpty()) {
                    return;
                }
                // A failed ICU load leaves the reset flag set, so the next lookup tries again
                // through getCalendars.
                mIsResetData = !fillCalendarsFormICU();
                return;
            }

            if (fillCalendarsFormFile(mDirectory)) {
                mIsResetData = false;
                return;
            }
            mIsResetData = true;
        }
    }

    /**
     * get calendar info.
     *
     * @param julianDay julian Day.
     * @return HashMap
     */
    public HashMap<String, String> getCalendarInfo(int julianDay) {
        // The static id is the one last set by onResume or setDisplayId.
        long displayId = CalendarUtils.stringToLong(ICalLocalCalendar.sDisplayId);
        if (displayId < MIN_DISPLAYID) {
            return null;
        }
        CalendarTime t = new CalendarTime(CalendarTime.DEFAULT_ZONE);
        t.setJulianDay(julianDay);
        t.normalize();

        // Rejects dates outside years 1 to 5000 and any day beyond the length of its Gregorian
        // month before the table is touched.
        boolean isInvalidYear = t.getYear() < 1 || t.getYear() > 5000;
        boolean isInvalidMonth = t.getMonth() < 0 || t.getMonth() > MAX_MONTH_INDEX;
        boolean isInvalidDay = t.getDay() < 1
                || t.getDay() > CalendarUtils.getDaysInMonth(t.getYear(), t.getMonth());
        if (isInvalidYear || isInvalidMonth || isInvalidDay) {
            CalendarLog.logErrorDetail(TAG, "the date is error!");
            return null;
        }

        synchronized (S_LOCK) {
            getCalendars();
            if (sCalendars.isEmpty()) {
                return null;
            }
            int index = -1;
            int length = sCalendars.size();
            // Linear scan for the first month end on or after the query day, which is the end of
            // the local month holding that day.
            for (int i = 0; i < length; i++) {
                if (julianDay <= LocalDate.getJulianDay(sCalendars.get(i))) {
                    index = i;
                    break;
                }
            }

            // The query lies after the last month in the table.
            if (index == -1) {
                return null;
            }
            LocalDate localDate = sCalendars.get(index);
            HashMap<String, String> calendarMap = new HashMap<>(3);
            calendarMap.put(KEY_YEAR, LocalDate.getLocalYear(localDate));
            calendarMap.put(KEY_MONTH, LocalDate.getLocalMonth(localDate));
            // Counts back from the month end; for example, a month ending on local day "30" at
            // Julian day 2460000, queried with 2459990, gives diff 10 and local day 20.
            int diffDays = LocalDate.getJulianDay(localDate) - julianDay;
            int localDay = CalendarUtils.stringToInt(LocalDate.getDay(localDate)) - diffDays;
            // A query that falls before the first month in the table gives a day below 1 at index
            // 0 and is rejected.
            if (index == 0 && localDay < 1) {
                return null;
            }
            calendarMap.put(KEY_MONTHDAY, Integer.toString(localDay));
            return calendarMap;
        }
    }

    /**
     * One table row: the Julian day of a local month's last day and that date's local parts, kept
     * as strings just as they were read or formatted.
     */
    public static class LocalDate {
        private String localYear;
        private String localMonth;
        private String day;
        private int julianDay;

        static void setLocalYear(LocalDate localDate, String localYear) {
            localDate.localYear = localYear;
        }

        static String getLocalYear(LocalDate localDate) {
            return localDate.localYear;
        }

        static void setLocalMonth(LocalDate localDate, String localMonth) {
            localDate.localMonth = localMonth;
        }

        static String getLocalMonth(LocalDate localDate) {
            return localDate.localMonth;
        }

        static void setDay(LocalDate date, String day) {
            date.day = day;
        }

        static String getDay(LocalDate date) {
            return date.day;
        }

        static void setJulianDay(LocalDate date, int julianDay) {
            date.julianDay = julianDay;
        }

        static int getJulianDay(LocalDate date) {
            return date.julianDay;
        }
    }
}
