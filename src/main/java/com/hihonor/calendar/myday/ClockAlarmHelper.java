/*
 * Builds the list of enabled clock alarms that fall on the day of a given timestamp, read from the
 * desk clock content provider. getClockAlarmData stores the day, month and year in fields, loads
 * this year's adjusted workday and holiday sets, and then checks each row. Rows with a stored
 * alarm time are matched by date. Rows with none are projected forward, either by the workday
 * rules or by a weekday bit mask, and kept when they land on today. The helper is a singleton
 * whose fields are overwritten on every call.
 */
package com.hihonor.calendar.myday;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.Utils;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.myday.model.ClockAlarmBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClockAlarmHelper {
    public static final String CLOCK_APP_NAME = "com.hihonor.deskclock";
    public static final Uri CLOCK_URI = Uri.parse("content://com.android.deskclock/alarm");
    private static final String TAG = "ClockAlarmHelper";
    private static final String ENABLED_COLUMN = "enabled";
    private static final int CLOCK_ENABLE = 1;
    private static final int VOLUME = 3;
    private static final int WORKING_DAY_RING = 4;
    private static final long ONE_DAY_MILLS = 24 * 60 * 60 * 1000;
    private static ClockAlarmHelper sClockAlarmHelper;
    /**
     * Cursor reads in getClockAlarmData use fixed indexes into this array (1 hour, 2 minutes, 4
     * alarmtime, 8 message, 18 closeonce and so on), so reordering it breaks them.
     */
    private static String[] CLOCK_SELECTION = new String[]{"_id", "hour", "minutes", "daysofweek",
            "alarmtime", "enabled", "vibrate", "volume", "message", "alert",
            "daysofweektype", "daysofweekshow", "alarmtype", "ringduration",
            "snoozeduration", "snoozetimes", "businessType", "businessId", "closeonce"};
    /**
     * Both sets hold day offsets within the current year as strings, 0 being January 1, and are
     * matched against the offset computed in calculateAlarmForWorkDay.
     */
    private HashSet<String> mFreedaySet = new HashSet<>();
    private HashSet<String> mWorkdaySet = new HashSet<>();
    /**
     * Fields from here down are per-call state written by getClockAlarmData and read by the
     * private helpers.
     */
    private long mCurrentTimeInMillis;
    private int mCurrentDay;
    private int mCurrentMonth;
    private int mCurrentYear;
    private int mThisYearFirstJulianDay;
    private String mGoodMorning;
    private String mAlarmName;

    private ClockAlarmHelper() {
    }

    public static synchronized ClockAlarmHelper getInstance() {
        if (sClockAlarmHelper == null) {
            sClockAlarmHelper = new ClockAlarmHelper();
        }
        return sClockAlarmHelper;
    }

    /**
     * 获取当天的闹钟
     *
     * @param currentTimeInMillis 输入当前的时间戳
     */
    public List<ClockAlarmBean> getClockAlarmData(long currentTimeInMillis) {
        // Set first because isTodayAlarm and both calculators read this field.
        this.mCurrentTimeInMillis = currentTimeInMillis;
        Context context = Utils.getAppContext();
        mGoodMorning = context.getString(R.string.default_alarm_label_new);
        mAlarmName = context.getString(R.string.default_label);
        List<ClockAlarmBean> data = new ArrayList<>();

        // The selection binds "1", so only enabled rows are returned; a SecurityException from the
        // query is logged and the list collected so far is returned, which is empty if the query
        // itself failed.
        try (Cursor cursor = Utils.getAppContext().getContentResolver().query(CLOCK_URI, CLOCK_SELECTION,
                ENABLED_COLUMN + " = ?", new String[]{String.valueOf(CLOCK_ENABLE)}, null);) {
            CustTime custTime = new CustTime(CustTime.getCurrentTimezone());
            custTime.set(currentTimeInMillis);
            mCurrentDay = custTime.getMonthDay();
            mCurrentMonth = custTime.getMonth();
            mCurrentYear = custTime.getYear();
            // Must run after mCurrentYear is set, because it keeps only entries whose year equals
            // it.
            initGetRestWork(Utils.getAppContext());
            // Moving custTime to January 1 makes mThisYearFirstJulianDay the base, so offset 0
            // means January 1 of the current year.
            custTime.setMonth(0);
            custTime.setMonthDay(1);
            mThisYearFirstJulianDay = custTime.getJulianDay();

            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    // Reset on each row because both branches below move custTime.
                    custTime.clear(CustTime.getCurrentTimezone());
                    ClockAlarmBean alarmBean = new ClockAlarmBean();
                    alarmBean.hour = cursor.getInt(1);
                    alarmBean.min = cursor.getInt(2);
                    alarmBean.dayOfWeek = cursor.getInt(3);
                    alarmBean.alarmTime = cursor.getLong(4);
                    alarmBean.message = cursor.getString(8);
                    alarmBean.enabled = cursor.getInt(5) == 1;
                    alarmBean.volume = cursor.getInt(7);
                    alarmBean.daysOfWeekType = cursor.getInt(10);
                    alarmBean.daysOfWeekShow = cursor.getString(11);
                    alarmBean.closeOnce = cursor.getInt(18);
                    if (TextUtils.isEmpty(alarmBean.message)) {
                        // An empty label becomes the morning label only when volume equals VOLUME
                        // and the hour is before noon; otherwise the generic alarm label is used.
                        if (alarmBean.volume == VOLUME && alarmBean.hour < 12) {
                            alarmBean.message = mGoodMorning;
                        } else {
                            alarmBean.message = mAlarmName;
                        }
                    }

                    // Zero means no stored time, so the alarm is projected from hour and minute;
                    // otherwise the stored time is kept only if its day, month and year all equal
                    // today's.
                    if (alarmBean.alarmTime == 0) {
                        if (isTodayAlarm(alarmBean, custTime)) {
                            data.add(alarmBean);
                        }
                    } else {
                        alarmBean.startTime = alarmBean.alarmTime;
                        custTime.setTimeInMillis(alarmBean.startTime);
                        if (custTime.getMonthDay() == mCurrentDay && custTime.getMonth() == mCurrentMonth 
                        && custTime.getYear() == mCurrentYear) {
                            data.add(alarmBean);
                        }
                    }
                }
            }
        } catch (SecurityException ex) {
            Log.e(TAG, " getClockAlarmData SecurityException no permission");
        }
        return data;
    }

    private boolean isTodayAlarm(ClockAlarmBean alarmBean, CustTime custTime) {
        Calendar calendar;
        // The workday rule is used only when the row has WORKING_DAY_RING and the build is the
        // China version; every other row uses the weekday mask.
        if (alarmBean.daysOfWeekType == WORKING_DAY_RING && CommonUtils.getIsChinaVersion()) {
            calendar = calculateAlarmForWorkDay(alarmBean.hour, alarmBean.min, custTime);
        } else {
            calendar = calculateAlarm(alarmBean.hour, alarmBean.min,
                    mCurrentTimeInMillis - ONE_DAY_MILLS,
                    new DaysOfWeek(alarmBean.dayOfWeek));
        }

        calendar.set(Calendar.SECOND, 0);
        alarmBean.startTime = calendar.getTimeInMillis();
        // Only month and day of month are compared here, not the year.
        if (calendar.get(Calendar.MONTH) == mCurrentMonth
                && calendar.get(Calendar.DAY_OF_MONTH) == mCurrentDay) {
            return true;
        }
        return false;
    }

    private Calendar calculateAlarmForWorkDay(int hour, int min, CustTime custTime) {
        Calendar resultCalendar = Calendar.getInstance();
        resultCalendar.setTimeInMillis(mCurrentTimeInMillis);
        int hourTmp = resultCalendar.get(Calendar.HOUR_OF_DAY);
        int minTmp = resultCalendar.get(Calendar.MINUTE);
        if (hour <= hourTmp && (hour != hourTmp || min <= minTmp)) {
            resultCalendar.add(Calendar.DAY_OF_YEAR, 1);
        } else {
            Log.i(TAG, "calculateAlarmForWorkDay : over the next day.");
        }
        int addDays = 1;
        // 从当天起逐日查找：调休工作日直接命中，节假日跳过，其余日期只跳过周末
        for (; ; ) {
            // Example: today is a Saturday listed in neither set; offset day 7 is skipped, Sunday
            // (1) is skipped, and Monday is returned, so isTodayAlarm rejects it because its day
            // is not today.
            resultCalendar.setTimeInMillis(mCurrentTimeInMillis + (addDays - 1) * ONE_DAY_MILLS);
            resultCalendar.set(Calendar.HOUR_OF_DAY, hour);
            resultCalendar.set(Calendar.MINUTE, min);
            resultCalendar.set(Calendar.SECOND, 0);
            resultCalendar.set(Calendar.MILLISECOND, 0);
            custTime.set(resultCalendar.getTimeInMillis());
            // Offset from January 1 of this year, the same form as the keys in mWorkdaySet and
            // mFreedaySet.
            int julianDate = custTime.getJulianDay() - mThisYearFirstJulianDay;
            int day = resultCalendar.get(Calendar.DAY_OF_WEEK);
            if (isWorkDay(julianDate)) {
                return resultCalendar;
            }
            if (!isFreeDay(julianDate)) {
                Log.d(TAG, "Do nothing");
                // 7 and 1 are Calendar.SATURDAY and Calendar.SUNDAY, so a day in neither set is a
                // ringing day only on a weekday.
                if ((day != 7) && (day != 1)) {
                    return resultCalendar;
                }
            }
            addDays++;
        }
    }

    private boolean isWorkDay(int julianDate) {
        return mWorkdaySet.contains(String.valueOf(julianDate));
    }

    private boolean isFreeDay(int julianDate) {
        return mFreedaySet.contains(String.valueOf(julianDate));
    }

    private Calendar calculateAlarm(int hour, int minute,
                                    long calculateForwardInMillis, DaysOfWeek uDaysOfWeek) {
        Calendar resultCalendar = Calendar.getInstance();
        resultCalendar.setTimeInMillis(calculateForwardInMillis);
        int hourTmp = resultCalendar.get(Calendar.HOUR_OF_DAY);
        int minTmp = resultCalendar.get(Calendar.MINUTE);
        // True when the alarm's clock time is strictly later than that of
        // calculateForwardInMillis; either branch moves one day past it, and since the caller
        // passes now minus one day, the candidate normally lands on today's date.
        if (hour >= hourTmp && (hour != hourTmp || minute > minTmp)) {
            resultCalendar.setTimeInMillis(calculateForwardInMillis + ONE_DAY_MILLS);
        } else {
            resultCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        resultCalendar.set(Calendar.HOUR_OF_DAY, hour);
        resultCalendar.set(Calendar.MINUTE, minute);
        resultCalendar.set(Calendar.SECOND, 0);
        resultCalendar.set(Calendar.MILLISECOND, 0);
        if (uDaysOfWeek == null) {
            return resultCalendar;
        }
        // An empty mask makes getNextAlarm return -1, so nothing is added and the alarm stays on
        // today; otherwise the date moves to the next weekday whose bit is set.
        int addDays = uDaysOfWeek.getNextAlarm(resultCalendar);
        if (addDays > 0) {
            resultCalendar.add(Calendar.DAY_OF_WEEK, addDays);
        }
        return resultCalendar;
    }

    private void initGetRestWork(Context context) {
        mWorkdaySet.clear();
        mFreedaySet.clear();
        // Each entry is a JSON string with year, workday and freeday fields; entries for other
        // years are skipped, and one that fails to parse is logged while the loop continues.
        ArrayList<String> recessList = SubscriptionUtils.getAllRecessInfo(context);
        if (recessList == null) {
            return;
        }

        int size = recessList.size();
        for (int i = 0; i < size; i++) {
            String recessObject = recessList.get(i);
            if (recessObject == null) {
                continue;
            }
            try {
                CustTime custTime = new CustTime(TimeZone.getTimeZone("GMT"));
                JSONObject weather = new JSONObject(recessObject);
                int year = weather.getInt("year");
                if (year != mCurrentYear) {
                    continue;
                }

                custTime.set(0, 0, 0, 1, 0, year);
                custTime.normalize(true);
                JSONArray workday = weather.getJSONArray("workday");
                int workdaySize = workday.length();
                for (int j = 0; j < workdaySize; j++) {
                    mWorkdaySet.add(workday.getString(j));
                }

                JSONArray freeday = weather.getJSONArray("freeday");
                int freeDaySize = freeday.length();
                for (int j = 0; j < freeDaySize; j++) {
                    mFreedaySet.add(freeday.getString(j));
                }
            } catch (JSONException e) {
                Log.error(TAG, "show weatherInfo and recessDataArray occur JSONException");
            }

        }

    }

    /**
     * Bit mask of repeat days in which bit 0 is Monday and bit 6 is Sunday, matching the mapping
     * in getNextAlarm.
     */
    private final class DaysOfWeek {
        private int mDays;

        public DaysOfWeek(int days) {
            mDays = days;
        }

        private boolean isSet(int day) {
            return ((mDays & (1 << day)) > 0);
        }

        /**
         * Sets or clears the bit for one day index in the same 0-to-6 layout.
         */
        public void set(int day, boolean set) {
            if (set) {
                mDays |= (1 << day);
            } else {
                mDays &= ~(1 << day);
            }
        }

        public void set(DaysOfWeek dow) {
            mDays = dow.mDays;
        }

        public int getNextAlarm(Calendar c) {
            if (mDays == 0 || c == null) {
                return -1;
            }

            // Maps Calendar days to mask bits: Monday (2) gives (2 + 5) % 7 = 0, Sunday (1) gives
            // 6.
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            int day = 0;
            int dayCount = 0;
            for (; dayCount < 7; dayCount++) {
                day = (today + dayCount) % 7;
                if (isSet(day)) {
                    break;
                }
            }
            // Days until the first set weekday, counting today as 0; for a Monday-only mask on a
            // Wednesday (index 2) the loop stops at dayCount 5. A nonzero mask with none of bits 0
            // to 6 set gives 7.
            return dayCount;
        }

    }

}
