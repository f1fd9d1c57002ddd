/*
 * Static helpers shared by the month widgets. They look up placed widget instances by provider,
 * size layouts from the display, read weekend, first-day-of-week and recess settings from system
 * settings or a content provider, and build the 42-day holiday data a month grid needs. Typefaces
 * are created on first request and cached in static fields for later calls. openMonthView launches
 * the calendar's month view from a widget tap and uses the static lastClickTime to drop a tap that
 * follows another within one second. Most methods that take a Context return a fallback (1.0f,
 * false, null, a default or an empty bundle) when it is null instead of using it.
 */
package com.hihonor.calendar.widget.month;

import android.app.ActivityOptions;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.m_2;

import com.android.calendar.CalendarUtils;
import com.android.calendar.mycalendar.CalendarAppWidgetProvider;
import com.hihonor.android.widget.RemoteViewsEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.widget.month.large.LargeMonthWidgetProvider;
import com.hihonor.calendar.widget.month.small.SmallMonthWidgetProvider;
import calendar.holiday.HolidayUtils;
import app.util.CommonUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.TimeZone;

public final class MonthWidgetUtils {
    private static final String TAG = "MyCalendarUtils";

    /**
     * Created on the first call to its getter and reused after that; volatile so a typeface stored
     * by one thread is visible to others.
     */
    private static volatile Typeface regularTypeface;

    /**
     * Holds the HnChinese-medium typeface returned by getMediumTypeface, and by
     * getDemiboldTypeface when CalendarHelper2.isApiLevel34() is true.
     */
    private static volatile Typeface boldTypeface;

    private static volatile Typeface demiboldTypeface;

    /**
     * Wall-clock milliseconds of the last openMonthView call that had a non-null context, whether
     * or not that call started the activity; being static, the one-second guard spans every widget
     * in the process.
     */
    private static long lastClickTime;

    /**
     * Maps widget type 1 to the small provider, 3 to the large provider, and 2 or any other value
     * to CalendarAppWidgetProvider, then asks AppWidgetManager for the ids of placed instances of
     * that provider; with no manager the result is an empty array.
     */
    public static int[] getWidgetIds(int widgetType, Context context) {
        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = null;

        switch (widgetType) {
            case 1:
                componentName = new ComponentName(context, SmallMonthWidgetProvider.class);
                break;
            case 2:
                componentName = new ComponentName(context, CalendarAppWidgetProvider.class);
                break;
            case 3:
                componentName = new ComponentName(context, LargeMonthWidgetProvider.class);
                break;
            default:
                componentName = new ComponentName(context, CalendarAppWidgetProvider.class);
                break;
        }

        if (widgetManager != null) {
            return widgetManager.getAppWidgetIds(componentName);
        }

        return new int[0];
    }

    /**
     * Looks up an addHwFlags(int) method on Intent by reflection and calls it with 4096; if the
     * method is absent or the call fails, the failure is logged and the intent is left as it was.
     */
    public static void addHwFlagsToIntent(Intent intent) {
        try {
            Class<?> cls = Class.forName("android.content.Intent");
            Method addHwFlagsIntent = cls.getMethod("addHwFlags", new Class[]{int.class});
            addHwFlagsIntent.invoke(intent, 4096);
        } catch (ClassNotFoundException e) {
            CalendarLog.logError(TAG, "addHnFlags ClassNotFoundException->");
        } catch (NoSuchMethodException e) {
            CalendarLog.logError(TAG, "addHnFlags NoSuchMethodException->");
        } catch (IllegalAccessException e) {
            CalendarLog.logError(TAG, "addHnFlags IllegalAccessException->");
        } catch (IllegalArgumentException e) {
            CalendarLog.logError(TAG, "addHnFlags IllegalArgumentException->");
        } catch (InvocationTargetException e) {
            CalendarLog.logError(TAG, "addHnFlags InvocationTargetException->");
        }
    }

    /**
     * Divides portrait by the default display's height when isWidget is true, else by its width;
     * for example portrait 1080 on a 1080x2400 display gives 1080 / 2400 = 0.45 for a widget and
     * 1.0 otherwise. A null context or a service that is not a WindowManager yields 1.0f.
     */
    public static float getScaleRatio(int portrait, Context context, boolean isWidget) {
        if (context == null) {
            return 1.0f;
        }
        int width = 1;
        int height = 1;

        Object windowService = context.getSystemService(Context.WINDOW_SERVICE);
        if (windowService instanceof WindowManager) {
            WindowManager wm = (WindowManager) windowService;
            height = wm.getDefaultDisplay().getHeight();
            width = wm.getDefaultDisplay().getWidth();
        } else {
            return 1.0f;
        }
        // A zero dimension would make the division infinite or NaN, so both fall back to 1 and the
        // ratio becomes portrait itself.
        if (height == 0 || width == 0) {
            height = 1;
            width = 1;
        }
        float scaleRatio = (float) portrait
                / (isWidget ? (float) height : (float) width);
        return scaleRatio;
    }

    /**
     * Buckets a ratio from getScaleRatio into three levels: below 0.5 is 1, below 0.7 is 2, and
     * 0.7 or more is 3 unless isControlled caps it at 2. For example 0.45 gives 1, 0.6 gives 2,
     * and 0.8 gives 3, or 2 when controlled; isControlled has no effect below 0.5.
     */
    public static int getSizeLevel(float scaleRatio, boolean isControlled) {
        if (scaleRatio < 0.5f) {
            return 1;
        } else if (scaleRatio < 0.7f || isControlled) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Reads the weekend system setting as text and collects each Calendar day constant (SUNDAY 1
     * through SATURDAY 7) whose digit appears in it, so "6,7" yields FRIDAY and SATURDAY. The
     * match is by substring, and a string holding none of the digits 1 to 7 gives an empty set.
     */
    public static HashSet getWeekendDays(Context context, boolean isSunday) {
        String days = null;
        if (context != null) {
            days = Settings.System.getString(context.getContentResolver(), "weekend");
        }

        HashSet result = new HashSet();

        int[] temp = { Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY,
                Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY,
                Calendar.SATURDAY };
        // A null context, a missing setting or any value containing -1 falls back to a fixed pair:
        // FRIDAY and SATURDAY when isSunday is true, SUNDAY and SATURDAY otherwise.
        if (days != null && !days.contains("-1")) {
            result.clear();
            for (int i = 0; i < 7; i++) {
                if (days.contains(String.valueOf(temp[i]))) {
                    result.add(temp[i]);
                }
            }
        } else {
            result.clear();
            if (isSunday) {
                result.add(Calendar.FRIDAY);
            } else {
                result.add(Calendar.SUNDAY);
            }
            result.add(Calendar.SATURDAY);
        }
        return result;
    }

    /**
     * Asks the Recess content provider's recessInfo call for a string list stored under
     * recessinfokey. A null context, a missing provider client, a null reply, a missing list, an
     * index error while reading it, an IllegalArgumentException or a RemoteException all return
     * null, so callers must treat null as no data.
     */
    public static ArrayList getRecessInfo(final Context mContext) {
        if (mContext != null) {
            ContentProviderClient contentProvider = null;
            final String recessUri = "content://com.android.calendar.Recess";
            Uri uri = Uri.parse(recessUri);
            try {
                if (uri == null) {
                    CalendarLog.logErrorDetail(TAG, "uri is null.");
                    return null;
                }
                contentProvider = mContext.getContentResolver().
                        acquireContentProviderClient(uri);
                if (contentProvider == null) {
                    return null;
                }
                Bundle bundle=  contentProvider.call("recessInfo", null, new Bundle());
                if (bundle == null) {
                    return null;
                }
                ArrayList array = null;
                try {
                    array = CommonUtils.getStringArrayList(bundle, "recessinfokey");
                } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBound) {

                    CalendarLog.logWarn(TAG, "get array index out bound");
                }
                if (array == null) {
                    return null;
                }
                return array;
            } catch (IllegalArgumentException e) {

                CalendarLog.logErrorDetail(TAG, "getWidgetRecessAndLocalData IllegalArgumentException");
            } catch (RemoteException e) {

                CalendarLog.logErrorDetail(TAG, "getWidgetRecessAndLocalData RemoteException");
            } finally {
                if (contentProvider != null) {
                    contentProvider.close();
                }
            }
        }
        return null;
    }

    /**
     * Invokes the given method on the Recess URI through the ContentResolver and returns the
     * boolean stored under key. A null context, an IllegalArgumentException from the call or a
     * null reply gives false, and Bundle.getBoolean also gives false when the key is absent.
     */
    public static boolean getRecessFlag(Context mContext, String key, String method) {
        final String recessUri = "content://com.android.calendar.Recess";
        if (mContext != null) {
            Uri uri = Uri.parse(recessUri);
            if (uri == null) {
                CalendarLog.logErrorDetail(TAG, "widgetShouldShowRecess, uri is null.");
                return false;
            }

            Bundle recess = null;
            try {
                recess = mContext.getContentResolver().call(uri, method, null, null);
            } catch (IllegalArgumentException e) {
                CalendarLog.logErrorDetail(TAG, "Some error in call recess uri");
                return false;
            }
            if (recess == null) {
                return false;
            }
            return recess.getBoolean(key);
        }
        return false;
    }

    public static Typeface getRegularTypeface() {
        if (regularTypeface == null) {
            regularTypeface = Typeface.create("HnChinese-regular", Typeface.NORMAL);
        }
        return regularTypeface;
    }

    /**
     * When CalendarHelper2.isApiLevel34() is true this returns the medium typeface instead, and
     * the demibold field is never filled.
     */
    public static Typeface getDemiboldTypeface() {
        if (CalendarHelper2.isApiLevel34()) {
            return getMediumTypeface();
        }
        if (demiboldTypeface == null) {
            demiboldTypeface = Typeface.create("HnChinese-demibold", Typeface.NORMAL);
        }
        return demiboldTypeface;
    }

    public static Typeface getMediumTypeface() {
        if (boldTypeface == null) {
            boldTypeface = Typeface.create("HnChinese-medium", Typeface.NORMAL);
        }
        return boldTypeface;
    }

    /**
     * Compares the locale's language code by substring with ar, fa, iw, ur and ug and reports
     * right-to-left if any matches; a null context counts as left-to-right.
     */
    public static boolean isRtlLanguage(Context context) {
        if (context == null) {
            return false;
        }
        String language = context.getResources().getConfiguration().locale.getLanguage();
        final boolean isArOrFa = language.contains("ar") || language.contains("fa");
        final boolean isIwOrUr = language.contains("iw") || language.contains("ur");
        final boolean isUg = language.contains("ug");
        return isArOrFa || isIwOrUr || isUg;
    }

    /**
     * Starts from the first day of week of a default-locale GregorianCalendar and replaces it with
     * the integer in the first_day_of_week system setting. A null context, a missing setting, -1
     * or a non-numeric value keeps the default; for example a setting of "2" returns 2,
     * Calendar.MONDAY.
     */
    public static int getFirstDayOfWeek3(Context context) {
        int weekDay = new GregorianCalendar().getFirstDayOfWeek();
        if (context == null) {
            return weekDay;
        }
        final String weekday = Settings.System.getString(context.getContentResolver(), "first_day_of_week");
        if (weekday != null && !"-1".equals(weekday)) {
            try {
                weekDay = Integer.parseInt(weekday);
            } catch (NumberFormatException e) {
                CalendarLog.logError(TAG, "getFirstDayOfWeek NumberFormatException!");
            }
        }
        return weekDay;
    }

    /**
     * A firstDayOfWeek of 0 always yields 6; any other value delegates to
     * CalendarUtils.getWeekNumberOfMonth with the date, and firstDayOfWeek itself is not passed
     * on.
     */
    public static int getWeekdayIndex(int year, int month, int day, int firstDayOfWeek) {
        if (firstDayOfWeek == 0) {
            return 6;
        } else {
            return CalendarUtils.getWeekNumberOfMonth(year, month, day);
        }
    }

    /**
     * For a timed event whose start and end differ, builds a start label and an end label, and
     * when both come out non-empty the event is kept (false). In every other case, including
     * all-day and zero-length events, the result is whether the event has an empty location.
     */
    public static boolean shouldHideEvent(WidgetSimpleEvent info, Context mContext) {
        if (info != null) {
            long start = info.getStartMillise();
            long end = info.getEndMillise();
            if (!info.isAllDay() && start != end) {
                long firstDay = info.getStartMillise();
                long lastDay = info.getEndMillise();

                String firstDayInfo;
                if (info.isAllDay() && mContext != null && mContext.getResources() != null) {
                    firstDayInfo = mContext.getResources().getString(R.string.all_day);
                } else {
                    // Formats the start instant alone in the calendar's time zone as the default
                    // start label.
                    String timeZoneId = CalendarUtils.getTimeZoneId(mContext, null);
                    firstDayInfo = CalendarUtils.formatDateRange(mContext,
                            firstDay, firstDay, 1, timeZoneId);
                    if (firstDay != lastDay) {
                        Calendar launchDate = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
                        launchDate.setTime(new Date());
                        final long launchTimeInMs = launchDate.getTimeInMillis();

                        boolean isStartSameDay = CalendarUtils.isSameDayInZone(firstDay, launchTimeInMs, timeZoneId);
                        boolean isEndSameDay = CalendarUtils.isSameDayInZone(lastDay, launchTimeInMs, timeZoneId);
                        // When the start is not on today's date, the start label becomes the
                        // end_date text if the end falls today and the all_day text otherwise;
                        // without resources it is empty, which leaves the decision to the
                        // location.
                        if (!isStartSameDay) {
                            if (mContext != null && mContext.getResources() != null) {
                                if (isEndSameDay) {
                                    firstDayInfo = mContext.getResources().getString(R.string.end_date);
                                } else {
                                    firstDayInfo = mContext.getResources().getString(R.string.all_day);
                                }
                            } else {
                                firstDayInfo = "";
                            }
                        }
                    }
                }

                start = info.getStartMillise();
                end = info.getEndMillise();
                String secondDay = null;
                if (!info.isAllDay()) {
                    String timeZoneId = CalendarUtils.getTimeZoneId(mContext, null);
                    secondDay = CalendarUtils.formatDateRange(mContext,
                            end, end, 1, timeZoneId);
                    if (start != end) {
                        if (null == timeZoneId) {
                            timeZoneId = CalendarUtils.getTimeZoneId(mContext, null);
                        }
                        Calendar launchDate = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
                        launchDate.setTime(new Date());
                        final long launchTimeInMs = launchDate.getTimeInMillis();
                        // one second before the end decides whether the event ends on the start day
                        boolean isEndSameDay = CalendarUtils.isSameDayInZone(end - 1000L, launchTimeInMs, timeZoneId);
                        // single means the event starts today; endIsEndSameDay means the end
                        // instant itself falls today.
                        boolean single = CalendarUtils.isSameDayInZone(start, launchTimeInMs, timeZoneId);
                        boolean endIsEndSameDay = CalendarUtils.isSameDayInZone(end, launchTimeInMs, timeZoneId);
                        // Trace: for an event from 22:00 today to 02:00 tomorrow, single is true
                        // and end minus one second is not today, so the end label becomes the
                        // start_date text. For an event from yesterday to tomorrow, neither the
                        // start nor the end is today, so the end label is empty and the location
                        // decides.
                        if (single) {
                            if (!isEndSameDay && mContext != null && mContext.getResources() != null) {
                                secondDay = mContext.getResources().getString(R.string.start_date);
                            }
                        } else if (!endIsEndSameDay) {
                            secondDay = "";
                        }
                    }
                }
                // With both labels non-empty the event is kept whatever its location.
                if (!TextUtils.isEmpty(secondDay) && !TextUtils.isEmpty(firstDayInfo)) {
                    return false;
                }
            }
            // Reached for all-day events, zero-length events and timed events with an empty label;
            // only these can be hidden, and only when their location is empty.
            if (info.isEmptyLocation()) {
                return true;
            }
        }

        return false;
    }

    public static boolean isPortuguese() {
        return  m_2.h("pt") ||  m_2.h("pt_PT");
    }

    /**
     * Builds holiday data for 42 consecutive days starting at solarYear, solarMonth and solarDay
     * read from bundle. The two returned lists, under getHolidayInfoKey and getHolidaysSizeKey,
     * are index-aligned: entry i holds the holiday name and festival count for the start date plus
     * i days. A null bundle or context yields an empty Bundle with neither key.
     */
    public static Bundle getHolidayInfo(Bundle bundle, Context mContext, boolean isLunarData) {
        Bundle result = new Bundle();
        if (bundle == null || mContext == null) {
            CalendarLog.logWarnMessage(TAG, "get holiday fail, context or bundle is null.");
            return result;
        }

        int year = bundle.getInt("solarYear");
        int month = bundle.getInt("solarMonth");
        int day = bundle.getInt("solarDay");

        CalendarTime mDate = new CalendarTime();
        mDate.set(day, month, year);
        // The Julian day number serves as a day counter: each pass sets the date from it and then
        // adds one, so stepping to the next date needs no month or year arithmetic here.
        int firstDayOfWeek = mDate.getJulianDay();

        // six weeks of seven days, one entry per day cell
        final ArrayList<String> holidayLists = new ArrayList<>(42);
        final ArrayList<Integer> holidaysSizeInfoList = new ArrayList<>(42);
        for (int i = 0; i < 42; i++) {
            mDate.setJulianDay(firstDayOfWeek);
            String holiday = "";
            // isLunarData picks lunar festival names over holiday names, and the same flag is
            // passed to countFestivals.
            if (isLunarData ) {
                holiday = HolidayUtils.getLunarFestivalName(
                        mContext,
                        mDate.getYear(),
                        mDate.getMonth() + 1,
                        mDate.getMonthDay());
            } else {
                holiday = HolidayUtils.getHolidayName(
                        mContext,
                        mDate.getYear(),
                        mDate.getMonth() + 1,
                        mDate.getMonthDay());
            }
            int holidaySize =        HolidayUtils.countFestivals(
                    mDate.getYear(),
                    mDate.getMonth() + 1,
                    mDate.getMonthDay(),
                    mContext,
                    isLunarData);
            holidaysSizeInfoList.add(holidaySize);
            holidayLists.add(holiday);
            firstDayOfWeek++;
        }
        result.putStringArrayList("getHolidayInfoKey", holidayLists);
        result.putIntegerArrayList("getHolidaysSizeKey", holidaysSizeInfoList);
        return result;
    }

    /**
     * Opens AllInOneActivity in month view at the given time, marked as launched from a widget; a
     * null context makes it return before anything is done.
     */
    public static void openMonthView(Context context, long time, boolean isWidgetDark, View anchor, boolean
            isHonorTheme) {
        Intent calendarIntent = new Intent(Intent.ACTION_VIEW);
        if (context == null) {
            return;
        }
        calendarIntent.setPackage(context.getPackageName());
        calendarIntent.setClassName(context, "com.android.calendar.AllInOneActivity");
        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        calendarIntent.setDataAndType(calendarUri, "time/epoch");
        Bundle bundle;
        calendarIntent.putExtra("beginTime", time);
        calendarIntent.putExtra("VIEW", "MONTH");
        calendarIntent.putExtra("com.android.calendar.widget", true);
        calendarIntent.putExtra("widget_view_event", false);
        // The widget-type extra is 5 for a light widget and 8 whenever isHonorTheme is set, since
        // the second put replaces the first; a dark widget without that theme gets no such extra.
        if (!isWidgetDark) {
            calendarIntent.putExtra("intent_extra_widget_type", 5);
        }
        if(isHonorTheme) {
            calendarIntent.putExtra("intent_extra_widget_type", 8);
        }
        calendarIntent.setFlags(335544320);
        addHwFlagsToIntent(calendarIntent);
        try {
            long nowTime = System.currentTimeMillis();
            // ignore a second click within one second
            boolean isFastDblClick = nowTime - lastClickTime <= 1000L;

            // The time is recorded even when a tap is dropped, so a run of taps less than a second
            // apart keeps being ignored: taps at 0, 800 and 1700 ms open the view only at 0, since
            // 1700 - 800 = 900 is within the window.
            lastClickTime = nowTime;
            if (!isFastDblClick) {
                // Activity options come from the tapped anchor view; when there are none,
                // startActivity receives a null options bundle.
                ActivityOptions options = RemoteViewsEx.getActivityOptions(anchor);
                bundle = options == null ? null : options.toBundle();
                context.startActivity(calendarIntent, bundle);
            }
        } catch (ActivityNotFoundException e) {
            CalendarLog.logErrorDetail(TAG, "mycalendar Utils startActivity Exception->");
        }
    }
}
