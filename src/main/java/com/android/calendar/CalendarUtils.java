/*
 * Gathers the static helpers the calendar screens share for dates, time zones, locale checks,
 * layout decisions, number formatting, intents and a few provider queries; most take a Context and
 * return a value without keeping anything. Shared state lives in static fields: a Formatter backed
 * by one StringBuilder that formatDateRange locks while it uses it, a replaceable NumberFormat,
 * and cached values (isChineseCn, use24HourFormat, detailedViewEnabled, zhiString, appContext)
 * that setter methods fill and later calls read. If the setters have not run, readers see the
 * defaults: true, true, false, empty and null. Range formatting and time-zone lookups go through
 * one TimeZoneHelper.MainThreadHandler, while formatDateRangeWithFlags and formatChineseDateRange
 * build begin and end texts with HwDateUtilsEx. The methods after the time-change receiver mostly
 * forward to earlier ones under other names.
 */
package com.android.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.util.Linkify;
import android.util.TimeFormatException;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.android.calendar.event.AttendeesActivity;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.hap.subscription.calendars.CalendarListActivity;
import com.android.calendar.hap.subscription.holidays.HolidayCountryListActivity;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.TimeUtils;
import com.hihonor.android.app.LocaleStoreEx;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.text.format.HwDateUtilsEx;
import com.hihonor.calendar.Entity.ExtendedPropertiesEntity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.MeetingLinkPatterns;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.common.utils.PhoneAppUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.reminder.EventReminderHelper;
import com.hihonor.calendar.reminder.ReminderTime;
import com.hihonor.uikit.hwcolumnsystem.widget.HwDisplaySizeUtil;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.database.StringUtils2;
import app.log.ActionDispatcher;
import app.text.CenteredImageSpan;
import app.util.CommonUtils;
import app.calendar.eventdata.EventDataHelper;
import com.hihonor.calendar.helper.WebUriUtil;
import app.widget.ButtonStyleHelper;
import calendar.holiday.HolidayUtils;
import calendar.meeting.launch.MeetingUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CalendarUtils {
    public static final Pattern EMAIL_PATTERN = Pattern.compile(
            "\\A[^@]+@([[\\w][\\d]\\-\\(\\)\\[\\]]+\\.)+"
                    + "[[\\w][\\d]\\-\\(\\)\\[\\]]+\\z");

    public static final String TAG = PhoneAppUtils.phonePackageName;

    /**
     * The one helper behind every range-formatting, time-zone-id and home-zone call in this class,
     * including getHolidayEvents, getWeekNumber and getRepeatRuleText, so all of them read the
     * same zone setting.
     */
    private static final TimeZoneHelper.MainThreadHandler dateRangeHelper = new TimeZoneHelper.MainThreadHandler();

    /**
     * Backs the formatter field. Formatter appends to it, so formatDateRange locks on this builder
     * and empties it before each use; without that reset, one call's text would sit in front of
     * the next call's.
     */
    private static final StringBuilder formatBuilder = new StringBuilder(50);

    /**
     * Taken only by resetNumberFormat while it swaps in a new numberFormat.
     */
    private static final Object lock = new Object();

    /**
     * Created once when the class loads and handed out as is by getRegularTypeface and
     * getTimeTypeface. If the family name is not installed, Typeface.create returns a default face
     * instead.
     */
    private static final Typeface regularTypeface = Typeface.create("HnChinese-regular",
            Typeface.NORMAL);

    /**
     * Handed out by getMediumTypeface and, like the regular face, built once at class load.
     */
    private static final Typeface mediumTypeface = Typeface.create("HnChinese-medium",
            Typeface.NORMAL);

    /**
     * Paired with the GROUP BY selection in getMeetingEventIds, so each result row is one event id
     * and num is the count of its attendee rows.
     */
    private static final String[] meetingProjection = {"event_id", "count(event_id) AS num"};

    /**
     * Writes into formatBuilder using the default locale read at class load; a later change of
     * locale does not reach it.
     */
    private static Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    /**
     * An integer formatter for the default locale at the time it was made. formatNumber and
     * formatNumbersWithLocale turn grouping off on it at every call, and resetNumberFormat
     * replaces it so that digits follow a new default locale.
     */
    private static NumberFormat numberFormat = NumberFormat.getIntegerInstance();

    /**
     * Starts true and stays true until setIsChineseCN runs. formatChineseDateRange, getAmPmString
     * and getIsChineseCn read it.
     */
    private static boolean isChineseCn = true;

    /**
     * A cached answer that set24HourFormat fills. getUse24HourFormat returns this cache, whereas
     * getHourFormatFlag asks the system on every call.
     */
    private static boolean use24HourFormat = true;

    /**
     * When true, savePreferredStartView also stores view type 3 as the preferred detailed view;
     * types 1 and 2 are stored either way.
     */
    private static boolean detailedViewEnabled = false;

    /**
     * Stays null when the static block below fails the cast or createObj yields null.
     * getWeekNumber checks for null before it uses the custom week numbering.
     */
    private static HwCustUtil custUtil = null;

    /**
     * Set by setAppContext. getDisplayedDatetime reads a string through it, so it must be set
     * before that method runs. getAppContext and getAudioFocusMode return it.
     */
    private static Context appContext;

    /**
     * The separator formatChineseDateRange places between begin and end texts. It stays empty
     * until setZhiStr loads it from resources, and it is never reloaded after that.
     */
    private static String zhiString = "";

    // Languages in which the sign is placed after the number
    private static final String[] digitLanguages = new String[] {"ar", "as", "bn", "fa", "mr",
            "ne", "ur"};

    /**
     * Gives each thread its own reusable CalendarTime, so isSameJulianDay can set and mutate it
     * without locking and without allocating on every call.
     */
    private static ThreadLocal<CalendarTime> threadLocalCalendar = new ThreadLocal() {
        @Override
        protected final Object initialValue() {
            return new CalendarTime();
        }
    };

    // initialize HwCustUtil
    static {
        // Runs once at class load. A ClassCastException is logged and leaves custUtil null instead
        // of failing class initialisation.
        try {
            custUtil = (HwCustUtil) HwCustUtils.createObj(HwCustUtil.class, new Object[0]);
        } catch (ClassCastException cce) {
            CalendarLog.logErrorDetail("CalUtils", "HwCustUtils ClassCastException");
        }
    }

    /**
     * getHolidayEvents
     * @param activity activity
     * @param julianDay julianDay
     * @param visibleDay visibleDay
     * @param isUsedFourBit isUsedFourBit
     * @param holidaySet holidays
     * @return chineseHolidays
     */
    public static ArrayList<Object> getHolidayEvents(Context activity, int julianDay,
            int visibleDay, boolean isUsedFourBit, HashSet<String> holidaySet) {
        // Builds four parallel results over the seven days that start at julianDay: every new
        // holiday event, the events that fall on visibleDay, one label per day and one
        // lunar-holiday flag per day. Indexes 0 to 3 of the returned list hold them in that order,
        // so callers cast by position. Example: julianDay 2460000 with visibleDay 2460002 puts the
        // events of day index 2 into both lists and the events of every other day only into the
        // first list.
        final ArrayList<Event> events = new ArrayList<Event>();
        final ArrayList<Event> visibleEvents = new ArrayList<Event>();
        // Slot i belongs to day julianDay + i. setIfEmpty keeps the first non-empty text written,
        // so festival names win over the lunar term, the term over the getFuAndJiu text, and that
        // over the getChineseInfo text.
        final String[] holidays = new String[7];
        final boolean[] isLunarHolidays = new boolean[7];
        // A null context skips all the work, yet the same four-element shape is returned below,
        // with two empty lists, seven null labels and seven false flags.
        if (activity != null) {
            // One CalendarTime in the app's zone is moved to each day in turn and normalized, so
            // that year, month and day reflect that Julian day.
            final CalendarTime index = new CalendarTime(dateRangeHelper.getTimeZoneId(activity,
                    null));
            final int key0 = 0;
            final LunarCalendar lunarUtil = new LunarCalendar(activity);
            final int maxSize = 7;
            String key1 = null;
            String language = null;
            String language1 = null;
            Event mEvent1 = null;
            Event mEvent = null;
            Event mEvent2 = null;
            for (int i = key0; i < maxSize; i++) {
                final int key = julianDay + i;
                index.setJulianDay(key);
                index.normalize();
                // isUsedFourBit chooses the four-argument setLunarDate overload, with key0 (0) as
                // its last argument. Months are passed 1-based, hence getMonth() + 1.
                if (isUsedFourBit) {
                    lunarUtil.setLunarDate(index.getYear(), index.getMonth() + 1, index.getMonthDay(), key0);
                } else {
                    lunarUtil.setLunarDate(index.getYear(), index.getMonth() + 1, index.getMonthDay());
                }
                // The festival names for the date, requested with the last argument true. Each
                // name becomes an event unless createHolidayEvent returns null, which it does for
                // an empty title or for an event equal to one already in events.
                @SuppressWarnings("unchecked") ArrayList<String> outHolidaysList = (ArrayList<String>) HolidayUtils.getFestivalList(
                        index.getYear(), index.getMonth() + 1, index.getMonthDay(), activity, true);
                for (int holidayIndex = key0; holidayIndex < outHolidaysList.size();
                     holidayIndex++) {
                    mEvent1 = createHolidayEvent(activity, index, events, key,
                            outHolidaysList.get(holidayIndex));
                    // Only an event that createHolidayEvent actually added updates holidaySet, the
                    // visible-day list, the label and the flag.
                    if (mEvent1 != null) {
                        holidaySet.add(outHolidaysList.get(holidayIndex));
                        addEventIfDayMatches(visibleDay, visibleEvents, key, mEvent1);
                        setIfEmpty(outHolidaysList.get(holidayIndex), holidays, i);
                        // Any festival on the day sets that day's flag, even when the label slot
                        // already held text.
                        isLunarHolidays[i] = true;
                    }
                }
                // Without isUsedFourBit the lunar term, getFuAndJiu and getChineseInfo steps are
                // all skipped, so a day without festivals keeps a null label and a false flag.
                if (isUsedFourBit) {
                    // The first argument is false and the second is the negation of
                    // HnUtils.isNeedShowLocalFestival(). The result may be empty, which
                    // createHolidayEvent turns into null.
                    key1 = lunarUtil.getLunarTerm(false, !HnUtils.isNeedShowLocalFestival());
                    mEvent = createHolidayEvent(activity, index, events, key, key1);
                    if (mEvent != null) {
                        holidaySet.add(key1);
                        addEventIfDayMatches(visibleDay, visibleEvents, key, mEvent);
                        setIfEmpty(key1, holidays, i);
                    }
                    language = lunarUtil.getFuAndJiu();
                    mEvent2 = createHolidayEvent(activity, index, events, key, language);
                    if (mEvent2 != null) {
                        holidaySet.add(language);
                        addEventIfDayMatches(visibleDay, visibleEvents, key, mEvent2);
                        setIfEmpty(language, holidays, i);
                    }
                    // The getChineseInfo text only fills the label. It never creates an event and
                    // never enters holidaySet.
                    language1 = lunarUtil.getChineseInfo();
                    setIfEmpty(language1, holidays, i);
                    // Groups as (term non-empty and different from the getChineseInfo text) or
                    // (getFuAndJiu text non-empty). A term equal to the getChineseInfo text does
                    // not set the flag on its own.
                    if ((!(TextUtils.isEmpty(key1))
                            && !(key1.equals(language1))
                            || (!(TextUtils.isEmpty(language))))) {
                        isLunarHolidays[i] = true;
                    }
                }
            }
            ArrayList<Object> chineseHolidays = new ArrayList<Object>();
            chineseHolidays.add(events);
            chineseHolidays.add(visibleEvents);
            chineseHolidays.add(holidays);
            chineseHolidays.add(isLunarHolidays);
            return chineseHolidays;
        } else {
            CalendarLog.logWarnMessage("CalUtils",
                    "getChineseHoliday has null params");
            ArrayList<Object> emptyChineseHolidays = new ArrayList<Object>();
            emptyChineseHolidays.add(events);
            emptyChineseHolidays.add(visibleEvents);
            emptyChineseHolidays.add(holidays);
            emptyChineseHolidays.add(isLunarHolidays);
            return emptyChineseHolidays;
        }
    }

    /**
     * Checks if the current device SDK version, including a preview SDK version, is at least 34.
     * Security exceptions fall back to the basic SDK check.
     */
    public static boolean isSdkAtLeast34() {
        // Combines the release SDK number with a preview number read by reflection, so a preview
        // build that reports 34 in Build.VERSION.RESOURCES_SDK_INT counts as 34. Example: a
        // release device with SDK_INT 33 and codename REL skips the preview lookup, because 33 is
        // below CUR_DEVELOPMENT, and returns false. A device whose codename is not REL and whose
        // preview value is 34 returns true.
        try {
            final int sdkInt = Build.VERSION.SDK_INT;
            final String codename = Build.VERSION.CODENAME;
            final boolean isRelease = "REL".equals(codename);

            // Kept when the reflective read below fails. With 10000, a release build whose SDK_INT
            // is below it never takes the preview path.
            int curDevelopment = 10000;  // Default value
            int upsideDownCake = 34;

            // Get current development SDK version via reflection
            try {
                Field curDevelopmentField = Build.VERSION_CODES.class.getField("CUR_DEVELOPMENT");
                curDevelopment = curDevelopmentField.getInt(null);
            } catch (Exception e) {
                // Use default value if field doesn't exist
            }

            // Check for preview SDK versions using reflection
            int previewSdk = 0;
            // The preview number is consulted only for a codename other than REL, or when SDK_INT
            // has reached the development marker.
            if (!isRelease || sdkInt >= curDevelopment) {
                previewSdk = getResourcesSdkInt();
            }

            // Use the preview SDK if available
            int effectiveSdk = sdkInt;
            // A preview value replaces SDK_INT only when it is larger than SDK_INT and at least
            // upsideDownCake. At this point upsideDownCake still holds 34, because the platform
            // constant is read further down.
            if (previewSdk >= upsideDownCake && previewSdk > effectiveSdk) {
                effectiveSdk = previewSdk;
            }

            // Get UPSIDE_DOWN_CAKE value via reflection
            try {
                Field upsideDownCakeField = Build.VERSION_CODES.class.getField("UPSIDE_DOWN_CAKE");
                upsideDownCake = upsideDownCakeField.getInt(null);
            } catch (Exception e) {
                // Use default value if field doesn't exist
            }

            // A platform constant of 33 or more is used as the threshold. Anything lower is logged
            // and 34 is used instead.
            if (upsideDownCake >= 33) {
                return effectiveSdk >= upsideDownCake;
            }

            CalendarLog.logWarn("CalUtils", "Unexpected API level detected: " + upsideDownCake);
            return effectiveSdk >= 34;
        } catch (SecurityException e) {
            // A SecurityException from the reflective reads falls back to a plain SDK_INT
            // comparison; any other failure answers false.
            CalendarLog.logWarnWithException("CalUtils", "Security restriction detected", e);
            // When security exception occurs, fall back to basic SDK check
            return Build.VERSION.SDK_INT >= 34;
        } catch (Exception e) {
            CalendarLog.logErrorWithException("CalUtils", "SDK version detection failed", e);
            return false;
        }
    }

    /**
     * Returns the string with its first letter capitalized.
     * If the first letter is already upper case, the string is returned unchanged.
     *
     * @param str the original string
     * @return String
     */
    public static String capitalizeFirst(String str) {
        // null and empty both give "", never null. Only the first char changes, so "monday plan"
        // becomes "Monday plan". Character.toUpperCase does not depend on the locale.
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        char firstLetter = str.charAt(0);
        String capitalString = "";
        if (Character.isUpperCase(firstLetter)) {
            capitalString = str;
        } else {
            capitalString = Character.toUpperCase(firstLetter) + str.substring(1);
        }

        return capitalString;
    }

    /**
     * Get boolean from the resource specified by the resId
     * @param resId specified by the resId
     * @param context the context used to get resource
     * @return boolean
     */
    public static boolean getBooleanResource(int resId, Context context) {
        // Without a context or its resources the answer is true. A resId missing from the
        // resources still makes getBoolean throw Resources.NotFoundException.
        if (context == null || context.getResources() == null) {
            return true;
        }
        return context.getResources().getBoolean(resId);
    }

    /**
     * Check whether the accountId is a birthday AccountId
     *
     * @param accountId   current selected accountId that want to be judged
     * @param contxt      context
     *
     * @return returns true if the accountId id a birthday AccountId, otherwise return false
     */
    public static boolean isBirthdayAccount(long accountId, Context contxt) {
        // When the preference is absent the stored id is -1, so then only an accountId of -1
        // matches.
        long birthdayAccountId = CalendarHelper2
                .getSharedPreferences(contxt).getLong("preferences_birthday_account_id", -1L);
        return accountId == birthdayAccountId;
    }

    /**
     * Applies the common button style to the date and time picker dialog buttons.
     *
     * @param context context
     * @param dialog dialog
     */
    public static void setDialogButtonStyle(Context context, AlertDialog dialog) {
        // Two id pairs are tried in turn: the date-and-time picker buttons, then the plain date
        // picker buttons. A pair is styled only when both of its buttons are found, so a dialog
        // holding just one of them is left alone. A dialog holding both pairs gets both styled.
        if (context == null) {
            return;
        }
        if (dialog == null) {
            return;
        }
        // set button style.
        HwTextView btnTxtPositive = (HwTextView) dialog
                .findViewById(R.id.hwdateandtimepicker_dialog_positive_btn);
        HwTextView btnTxtNegative = (HwTextView) dialog
                .findViewById(R.id.hwdateandtimepicker_dialog_negative_btn);
        if (btnTxtPositive != null && btnTxtNegative != null) {
            btnTxtPositive.setBackground(context.getDrawable(R.drawable.hwbutton_default_large_magic));
            btnTxtNegative.setBackground(context.getDrawable(R.drawable.hwbutton_default_large_magic));
            ButtonStyleHelper.applyButtonStyle(context, btnTxtPositive, btnTxtNegative);
        }
        btnTxtPositive = (HwTextView) dialog.findViewById(R.id.hwdatepicker_dialog_positive_btn);
        btnTxtNegative = (HwTextView) dialog.findViewById(R.id.hwdatepicker_dialog_negative_btn);
        if (btnTxtPositive != null && btnTxtNegative != null) {
            btnTxtPositive.setBackground(context.getDrawable(R.drawable.hwbutton_default_large_magic));
            btnTxtNegative.setBackground(context.getDrawable(R.drawable.hwbutton_default_large_magic));
            ButtonStyleHelper.applyButtonStyle(context, btnTxtPositive, btnTxtNegative);
        }
    }

    /**
     * When the changed calendar display id is "0019", subtracts the stored
     * error correction day count from the given day count.
     *
     * @param context context
     * @param sourceDate day count
     * @return corrected day count
     */
    public static String applyErrorCorrection(Context context, String sourceDate) {
        // The stored offset under error_correction_key is subtracted only when the changed display
        // id is "0019"; otherwise sourceDate comes back unchanged, null included. Example:
        // sourceDate "120" with a stored "20" gives "100". A non-numeric sourceDate counts as 0,
        // so "abc" with "20" gives "-20".
        if (context == null) {
            return sourceDate;
        }
        String destDate = sourceDate;
        boolean isEQ0019 = TextUtils.equals("0019",
                HnUtils.getChangedCalendarDisplayId(context));
        if (isEQ0019) {
            int nTmpDay = parseIntOrDefault(0, sourceDate);
            int nStarupDay = parseIntOrDefault(0,
                    CalendarHelper2.getStringPreference(context, "error_correction_key", "0"));
            destDate = String.valueOf(nTmpDay - nStarupDay);
        }
        return destDate;
    }

    /**
     * getIsChineseCn.
     *
     * @return boolean
     */
    public static boolean getIsChineseCn() {
        return isChineseCn;
    }

    /**
     * Return week number of the month
     *
     * @param year
     *            year
     * @param month
     *            month index, start at 0
     * @param startDay
     *            first day of the week
     */
    public static int getWeekNumberOfMonth(int year, int month, int startDay) {
        // Counts how many week rows the month spans for the given week start. weekDay =
        // getWeekDay() + 1 - startDay, raised by 7 when negative; shift = 7 - weekDay is the
        // number of days in day 1's row, and the rest fill whole weeks plus perhaps a partial row.
        // Example: a 31-day month with weekDay 3 gives shift 4 and 27 remaining, so 27 / 7 = 3
        // plus 2 = 5 rows. A 28-day month with weekDay 0 leaves 21, and 21 / 7 + 1 = 4 rows.
        CalendarTime time = new CalendarTime();
        time.setDate(1, month, year);
        int year1 = time.getYear();
        int month1 = time.getMonth();
        int maxDay = time.getFieldMaximum(Calendar.DAY_OF_MONTH);
        // This one year and month is forced to 21 days, whatever getFieldMaximum reports.
        if (year1 == 1582 && month1 == Calendar.OCTOBER) {
            maxDay = 21;
        }
        int weekDay = 0;
        int weekNumber = 0;

        weekDay = time.getWeekDay() + 1 - startDay;
        if (weekDay < 0) {
            weekDay += 7;
        }
        int shift = 7 - weekDay;
        weekNumber = maxDay - shift;
        // An exact multiple of 7 means the last row is full, so only day 1's row is added.
        // Otherwise one more row is added for the partial last row.
        if (weekNumber % 7 == 0) {
            return weekNumber / 7 + 1;
        } else {
            return weekNumber / 7 + 2;
        }
    }

    /**
     * Looks only at the language of the first configured locale, so zh with any region counts. A
     * null context answers false.
     */
    public static boolean isChineseLocale(Context mActivity) {
        if (mActivity == null) {
            return false;
        } else {
            String locale = mActivity.getResources().getConfiguration().getLocales().get(0)
                    .getLanguage();
            return Locale.CHINESE.getLanguage().equals(locale);
        }
    }

    /**
     * getRelativeDayTitle
     *
     * @param context context
     * @param currentJulianDay currentJulianDay
     * @param targetJulianDay targetJulianDay
     * @return title
     */
    public static String getRelativeDayTitle(Context context, int currentJulianDay,
                                             int targetJulianDay) {
        if (context == null) {
            return "";
        }

        Resources res = context.getResources();
        String title = null;
        // dday is the signed distance in days. Values from -2 to 2 get fixed words; anything else
        // gets a plural with its absolute value. Example: current 95 and target 100 give dday 5
        // and the "after" plural with 5, while target 92 gives -3 and the "before" plural with 3.
        int dday = targetJulianDay - currentJulianDay;
        if (dday == 0) {
            // today
            title = res.getString(R.string.eu3_calendar_title_today);
        } else if (dday == 1) {
            // tomorrow
            title = res.getString(R.string.eu3_calendar_title_tomorrow);
        } else if (dday == 2) {
            // Day after tomorrow
            title = res.getString(R.string.eu3_calendar_title_aftertomorrow);
        } else if (dday == -1) {
            // yesterday
            title = res.getString(R.string.eu3_calendar_title_yesterday);
        } else if (dday == -2) {
            // the day before yesterday
            title = res.getString(R.string.eu3_calendar_title_beforeyesterday);
        } else if (dday > 0) {
            // format: After N days
            title = res.getQuantityString(R.plurals.eu3_calendar_title_afterdaycount, Math
                    .abs(dday), Math.abs(dday));
        } else {
            // format: Before N days
            title = res.getQuantityString(R.plurals.eu3_calendar_title_beforedaycount, Math
                    .abs(dday), Math.abs(dday));
        }

        return title;
    }

    /**
     * Returns whether the default language is English or Chinese.
     */
    public static boolean isEnglishOrChinese() {
        // Reads the JVM default locale, not a Context's configuration, so it follows
        // Locale.setDefault.
        String language = Locale.getDefault().getLanguage();
        if (TextUtils.equals(Locale.ENGLISH.getLanguage(), language)
                || TextUtils.equals(Locale.CHINESE.getLanguage(), language)) {
            return true;
        }
        return false;
    }

    /**
     * Lightens a color by mixing each channel with white.
     *
     * @param color color
     * @return value
     */
    public static int adjustColorBrightness(int color) {
        // Each channel becomes (channel * 102 + 255 * 153), keeping the high byte; alpha is opaque.
        return ((color & 0xff) * 102 + 39015 & 0xff00
                | (0xff0000 & (color & 0xff00) * 102 + 9987840
                | (color & 0xff0000) * 102 - 1738080256 & ~0xffffff)) >> 8
                | 0xff000000;
    }

    /**
     * @param context context
     * @return true: it is Chinese region.
     */
    public static boolean isChineseRegion(Context context) {
        // Reads config.locale, the primary locale. Language zh alone is not enough: the country
        // must also be CN, TW, HK or MO, so zh with SG answers false.
        if (context == null) {
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        String language = config.locale.getLanguage();
        String country = config.locale.getCountry();

        if (Locale.CHINESE.getLanguage().equals(language)) {
            if (Locale.CHINA.getCountry().equals(country)
                    || "TW".equals(country)
                    || "HK".equals(country) || "MO".equals(country)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the directory if it does not exist.
     *
     * @param path directory
     * @return true if the directory exists afterwards
     */
    public static boolean ensureDirectoryExists(String path) {
        // Any existing path returns true at once. Otherwise mkdirs also creates missing parents,
        // and the exists check confirms the result.
        File file = new File(path);

        if (file.exists()) {
            return true;
        }
        return file.mkdirs() && file.exists();
    }

    /**
     * isChineseRegion
     *
     * @param country country
     * @return isChineseRegion
     */
    public static boolean isChineseRegionCode(String country) {
        if (TextUtils.isEmpty(country)) {
            return false;
        }
        // Upper-casing with an English locale avoids locale-specific case rules such as the
        // Turkish dotless i, so "hk" always becomes "HK". "ZH" is accepted alongside the region
        // codes.
        String region = country.toUpperCase(new Locale("EN"));
        if ("ZH".equals(region) || "CN".equals(region) || "HK".equals(region) || "TW".equals(
                region) || "MO".equals(region)) {
            return true;
        }
        return false;
    }

    /**
     * Takes a date and time and returns an array of three strings that can be
     * displayed as the date/time in an event when the event is in the current
     * time zone.
     *
     * @param begin the start time for the event
     * @param end the end time for the event
     * @param now the current time
     * @param timeZone time zone
     * @param allDay true if this is an all day event
     * @param context the activity
     * @return an array of Strings with the date/time formatted
     */
    public static String[] getDateTimeStrings(long begin, long end, long now,
                                              String timeZone, boolean allDay, Context context) {
        // A null context gives an empty array, not three nulls, so callers must check the length.
        // Otherwise slot 0 holds the day text, slot 1 the time or all-day text, and slot 2 a full
        // range. A single-day event and any all-day event fill slots 0 and 1 and leave slot 2
        // null. A timed event spanning days leaves slots 0 and 1 null and fills only slot 2.
        if (context == null) {
            return new String[] {};
        }

        int flagHour = getHourFormatFlag(context);
        String[] dateTimeStrings = new String[3];
        CalendarTime time = new CalendarTime(timeZone);
        time.set(now);
        Resources res = context.getResources();
        if (allDay) {
            // All-day ends are exclusive, so one second is taken off to land on the last covered
            // day; without it, a one-day event ending at the next midnight would count as two
            // days. Both ends are then moved from their stored UTC form into timeZone by
            // timeInMillisWithZone and formatted with the GMT zone.
            long monthPrev = end - DateUtils.SECOND_IN_MILLIS;
            // Convert the UTC all day time to local time
            long beginLocal = timeInMillisWithZone(null, begin, timeZone);
            long endLocal = timeInMillisWithZone(null, monthPrev, timeZone);

            CalendarTime calculator = new CalendarTime("GMT");
            long gmt_offset = calculator.getGmtOffset();
            // Compared with the offset of a GMT CalendarTime. Example: begin at 00:00 UTC and end
            // at 00:00 UTC the next day leave endLocal one second before midnight, so both fall on
            // one day and the today/tomorrow check runs.
            boolean multipleDays = !isSameDay(beginLocal, endLocal, gmt_offset);
            if (!multipleDays) {
                context.getResources();
                // getDayRelation uses the event zone's offset: 1 means today, 2 means tomorrow,
                // and anything else falls back to the date followed by the weekday.
                int dayRelationEnd = getDayRelation(beginLocal, now, time.getGmtOffset());
                if (dayRelationEnd == 1) {
                    dateTimeStrings[0] = res.getString(R.string.today);
                } else if (dayRelationEnd == 2) {
                    dateTimeStrings[0] = res.getString(R.string.tomorrow);
                } else {
                    dateTimeStrings[0] = StringUtils2.concat(
                            formatDateRange(context, beginLocal, endLocal, DateUtils.FORMAT_SHOW_DATE,
                                    "GMT"), " ",
                            formatDateRange(context, beginLocal, endLocal, DateUtils.FORMAT_SHOW_WEEKDAY,
                                    "GMT"));
                }
            } else {
                dateTimeStrings[0] = formatDateRange(context, beginLocal, endLocal,
                        DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE,
                        "GMT");
            }

            dateTimeStrings[1] = res.getString(R.string.all_day);
            dateTimeStrings[2] = null;
            return dateTimeStrings;
        }

        // Timed events are tested with the event zone's offset and an exclusive end, so 10:00
        // until 00:00 the next day still counts as one day.
        if (isSameDay(begin, end, time.getGmtOffset())) {
            dateTimeStrings[1] = dateRangeHelper.formatRange(context, begin,
                    end, flagHour);

            context.getResources();
            int dayRelation = getDayRelation(begin, now, time.getGmtOffset());
            if (dayRelation == 1) {
                dateTimeStrings[0] = res.getString(R.string.today);
            } else if (dayRelation == 2) {
                dateTimeStrings[0] = res.getString(R.string.tomorrow);
            } else {
                dateTimeStrings[0] = StringUtils2.concat(
                        dateRangeHelper.formatRange(context, begin, end, DateUtils.FORMAT_SHOW_DATE),
                        " ", dateRangeHelper.formatRange(context, begin, end, DateUtils.FORMAT_SHOW_WEEKDAY));
            }

            dateTimeStrings[2] = null;
        } else {
            // An event spanning days gets one combined text with weekday, date and time, placed in
            // slot 2.
            int flags = flagHour | DateUtils.FORMAT_SHOW_WEEKDAY
                    | DateUtils.FORMAT_SHOW_DATE;
            dateTimeStrings[0] = null;
            dateTimeStrings[1] = null;
            dateTimeStrings[2] = dateRangeHelper.formatRange(context, begin, end, flags);
        }
        return dateTimeStrings;
    }

    /**
     * Has contacts app.
     *
     * @param context context
     * @return TRUE if there is a contacts app
     */
    public static boolean hasContactsApp(Context context) {
        // Three contacts packages are tried in a fixed order, and the first one installed answers
        // true. A null context answers false.
        if (context == null) {
            return false;
        }

        if (CalendarHelper2.hasInstalledApp(context, "CalUtils", "com.hihonor.contacts")) {
            return true;
        }

        if (CalendarHelper2.hasInstalledApp(context, "CalUtils", "com.android.contacts")) {
            return true;
        }

        // Check for Google contacts app
        if (CalendarHelper2.hasInstalledApp(context, "CalUtils", "com.google.android.contacts")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the start and end date of an event, one per line.
     *
     * @param targetStartMillis
     *            the target time in millis since epoch
     * @param targetEndMillis
     *            the target time in millis since epoch
     * @param currentMillis
     *            the time in millis since epoch of "now"
     * @param localTimezone
     *            the time zone
     * @param context
     *            the calling activity
     * @param viewType
     *            1 to show lunar dates
     * @return the formatted date string
     */
    public static String getDisplayedDatetime(long targetStartMillis,
                                              long targetEndMillis, long currentMillis, String localTimezone,
                                              Activity context, int viewType) {
        // Builds two lines, start then end. viewType 1 writes for each the label, the
        // lunar-calendar word, the lunar date and the clock time. Any other viewType delegates
        // each line to HnUtils.getDisplayTimeContainsBeginAndEnd with date, weekday and time
        // flags. A null context or zone gives "".
        if (context == null || localTimezone == null) {
            CalendarLog.logErrorDetail("CalUtils",
                    "getDisplayedDatetime context or localTimezone is null");
            return "";
        }

        int flagHour = getHourFormatFlag(context);

        CalendarTime time = new CalendarTime(localTimezone);
        time.set(currentMillis);

        StringBuffer buf = new StringBuffer();
        Resources r = context.getResources();
        String startStr = null;
        String endStr = null;

        int flags = flagHour | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_WEEKDAY;

        String startDate = r.getString(R.string.start_date);
        String endDate = r.getString(R.string.end_date);
        // Read through appContext, not through the passed activity, so setAppContext must have run
        // or this line throws a NullPointerException.
        String showChanLunar = appContext.getResources().getString(
                R.string.lunar_calendar);
        if (viewType == 1) {

            startStr = buf.append(showChanLunar)
                    .append(HnUtils.getLunarDate(targetStartMillis, true, false))
                    .append(dateRangeHelper.formatRange(context, targetStartMillis,
                            targetStartMillis, flagHour)).toString();

            // A fresh buffer for each part, since the previous one already holds the start text.
            buf = new StringBuffer();
            endStr = buf.append(showChanLunar)
                    .append(HnUtils.getLunarDate(targetEndMillis, true, false))
                    .append(dateRangeHelper.formatRange(context, targetEndMillis,
                            targetEndMillis, flagHour)).toString();
            buf = new StringBuffer();
            return buf.append(startDate).append(": ").append(startStr).append("\n")
                    .append(endDate).append(": ").append(endStr).toString();
        } else {
            // Each call gets its own Formatter and builder, so neither line carries text over from
            // the other.
            String endTimeFormat = HnUtils.getDisplayTimeContainsBeginAndEnd(
                    context, targetStartMillis, new Formatter(new StringBuilder(50),
                            Locale.getDefault()), startDate, flags);
            String endTimePrint = HnUtils.getDisplayTimeContainsBeginAndEnd(
                    context, targetEndMillis, new Formatter(new StringBuilder(50),
                            Locale.getDefault()), endDate, flags);
            buf = new StringBuffer();
            return buf.append(endTimeFormat).append("\n").append(endTimePrint).toString();
        }
    }

    /**
     * Check if url is not google calendar .
     *
     * @param oldUrl oldUrl
     * @param googleCalendarUrl googleCalendarUrl
     * @return isNotGoogleCalendar
     */
    public static boolean isNonGoogleCalendar(String oldUrl, String googleCalendarUrl) {
        // True only for a non-empty url that neither ends with the fixed calendar host suffix nor
        // equals googleCalendarUrl; null and empty answer false. Example: a url equal to
        // googleCalendarUrl answers false whatever its host.
        boolean result = false;
        if (TextUtils.isEmpty(oldUrl)) {
            return result;
        } else if (oldUrl != null && !oldUrl.endsWith("calendar.google.com")
                && !oldUrl.equals(googleCalendarUrl)) {
            result = true;
        }
        return result;

    }

    /**
     * getGmtOffsetIfDifferent
     *
     * @param startMillis startMillis
     * @param eventTimeZone eventTimeZone
     * @param defaultTimeZone defaultTimeZone
     * @return time offset, the event time zone id if it resolves to GMT, or null if the zones are equal
     */
    public static String getGmtOffsetIfDifferent(long startMillis, String eventTimeZone,
                                                 String defaultTimeZone) {
        // Equal zones, both null included, give null. Different zones start from the raw event
        // zone id, which is kept when TimeZone resolves it to GMT, as it does for unknown ids;
        // otherwise the offset at startMillis is formatted. Example: "Asia/Tokyo" against
        // "Europe/London" gives "GMT+9:00".
        String gmtOffset = null;

        if (!TextUtils.equals(eventTimeZone, defaultTimeZone)) {
            gmtOffset = eventTimeZone;
            final TimeZone timezone = TimeZone.getTimeZone(eventTimeZone);

            if (timezone != null && !timezone.getID().equals("GMT")) {
                gmtOffset = formatGmtOffset(startMillis, timezone);
            }
        }

        return gmtOffset;
    }

    /**
     * Checks if the font scale size is large
     *
     * @param resource resource
     *
     * @return true if the font scale size is large.false otherwise.
     */
    public static boolean isLargeFontScale(Resources resource) {
        if (resource == null) {
            return false;
        }

        Configuration config = resource.getConfiguration();
        // Strictly above 1.0, so the default scale of 1.0 is not large.
        return config.fontScale > 1.0f;
    }

    /**
     * The data path time/<millis> is the form getTimeFromIntent parses back when no beginTime
     * extra is present, and the VIEW extra MONTH is read by getDefaultViewFromIntent as view type
     * 4. NEW_TASK lets callers that are not activities start it, and SINGLE_TOP with
     * REORDER_TO_FRONT bring a running instance forward instead of stacking a new one.
     */
    public static Intent buildCalendarViewIntent(long targetTime) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(
                "com.hihonor.calendar",
                "com.android.calendar.AllInOneActivity"));
        Uri uri = Uri.parse("content://com.android.calendar/time/" + targetTime);
        intent.setData(uri);
        intent.putExtra("com.android.calendar.widget", true);
        intent.putExtra("VIEW", "MONTH");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    /**
     * isChineseSystemLocale
     *
     * @return true if language is chinese and country is cn
     */
    public static boolean isChineseSystemLocale() {
        // Reads the build-time product locale properties, not the user's current locale. The class
        // availability check runs before each read. If it fails, both strings stay empty and the
        // answer is false, as it is for any exception.
        try {
            String language = "";
            String country = "";
            if (CalendarHelper2.isClassAvailable(
                    "CalUtils", "com.hihonor.android.os.SystemPropertiesEx")) {
                language = SystemPropertiesEx.get("ro.product.locale.language");
            }
            if (CalendarHelper2.isClassAvailable(
                    "CalUtils", "com.hihonor.android.os.SystemPropertiesEx")) {
                country = SystemPropertiesEx.get("ro.product.locale.region");
            }
            if (Locale.CHINESE.getLanguage().equals(language)
                    && Locale.CHINA.getCountry().equals(country)) {
                return true;
            }
        } catch (IllegalArgumentException e) {
            CalendarLog.logErrorDetail("CalUtils", "isInternal() invalid key's length.");
        } catch (Exception e) {
            CalendarLog.logErrorDetail("CalUtils", "isInternal() some errors occur.");
        }

        return false;
    }

    /**
     * Reads Build.VERSION.RESOURCES_SDK_INT by reflection.
     * @return the value, or 0 if the field is missing or not an int
     */
    private static int getResourcesSdkInt() {
        // A missing field returns 0 without a log. A field of another type, or any other
        // reflection failure, is logged and also gives 0, which isSdkAtLeast34 treats as no
        // preview.
        try {
            Class<?> versionClass = Build.VERSION.class;
            Field resourcesSdkIntField = versionClass.getField("RESOURCES_SDK_INT");
            if (int.class.equals(resourcesSdkIntField.getType())) {
                return resourcesSdkIntField.getInt(null);
            } else {
                CalendarLog.logWarn("CalUtils", "RESOURCES_SDK_INT is not integer type");
                return 0;
            }
        } catch (NoSuchFieldException e) {
            return 0;
        } catch (Exception e) {
            CalendarLog.logWarnWithException("CalUtils", "Unexpected reflection error", e);
            return 0;
        }
    }

    /**
     * Checks if the caller is operating in landscape mode.
     *
     * @param context context
     *
     * @return true if the caller is in landscape mode,otherwise false is provided
     */
    public static boolean isLandscape(Context context) {
        if (context == null) {
            return false;
        }
        // Reads the current configuration's orientation, so any orientation other than landscape,
        // undefined included, answers false.
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * isFileReadable
     *
     * @param filePath filePath
     * @return true:file readable
     */
    public static boolean isFileReadable(String filePath) {
        // Needs both existence and read permission; a readable directory also answers true.
        File file = new File(filePath);
        if (file.exists() && file.canRead()) {
            return true;
        }
        return false;
    }

    /**
     * Checks if the system language is Myanmar.
     *
     * @param context   context
     *
     * @return true if the system is Myanmar,otherwise false is provided.
     */
    public static boolean isMyanmarLocale(Context context) {
        // Needs both language my and country MM; my with another region, or with none, answers
        // false.
        if (context == null) {
            return false;
        }

        if (context.getResources() == null) {
            return false;
        }

        Configuration config = context.getResources().getConfiguration();
        String language = config.locale.getLanguage();
        String country = config.locale.getCountry();

        if ("my".equals(language)
                && "MM".equals(country)) {
            return true;
        }
        return false;
    }

    /**
     * joinPath
     *
     * @param joinParam joinParam
     * @param name name
     * @return joinFilePath
     */
    public static String joinPath(String joinParam, String name) {
        StringBuilder builder = androidx.appcompat.graphics.drawable.a_2.h(joinParam);
        return androidx.constraintlayout.motion.widget.q_2.c(File.separator, name, builder);
    }

    /**
     * isMiguVideoUrl
     *
     * @param miguPrefix miguPrefix
     * @return returns true if the miguPrefix  no empty.otherwise returns false
     */
    public static boolean isMiguVideoUrl(String miguPrefix) {
        // The scheme text may appear anywhere in the string, not only at its start. null and empty
        // answer false.
        if (!TextUtils.isEmpty(miguPrefix)) {
            return miguPrefix.contains("miguvideo:");
        }
        return false;
    }

    /**
     * Return the first day of week for display.
     * value in {Sunday:1, Monday:2...}
     *
     * @param context the context
     * @return the first day of week
     */
    public static int getFirstDayOfWeek2(Context context) {
        // Starts from the default locale's first day (1 for Sunday up to 7 for Saturday) and
        // replaces it with the system setting when one is set. A missing setting or "-1" keeps the
        // default. A non-numeric one is logged and also keeps it. A numeric one is used without
        // any range check.
        int startDay = new GregorianCalendar().getFirstDayOfWeek();
        if (context == null) {
            return startDay;
        }

        // Read first day of week from Settings provider
        final String weekStart = Settings.System.getString(context.getContentResolver(),
                "first_day_of_week");

        // If weekStart was set, use that, otherwise get the default from
        // Calendar.

        if (weekStart != null && !"-1".equals(weekStart)) {
            try {
                startDay = Integer.parseInt(weekStart);
            } catch (NumberFormatException e) {
                CalendarLog.logErrorDetail("CalUtils",  "getFirstDayOfWeek : cannot transform Integer");
            }
        }
        return startDay;
    }

    /**
     * isInSplitScreenMode
     *
     * @param context context
     * @return isInSplitScreenMode
     */
    public static boolean isInSplitScreenMode(Context context) {
        if (context == null) {
            return false;
        }
        // Non-tablets always answer false, since both checks below need a tablet. On a tablet in
        // multi-window or wide layout, the answer is whatever CalendarApplication.isTabletLayout
        // returns. Otherwise, a large window outside multi-window answers true.
        if (DeviceUtils.isTablet()) {
            boolean isInMultiWindowMode = false;
            if (context instanceof Activity) {
                isInMultiWindowMode = MultiWindowUtil.isInMultiWindowMode((Activity) context);
            }
            if (isInMultiWindowMode || DeviceUtils.isWideLayout(context)) {
                return CalendarApplication.isTabletLayout(context);
            }
        }

        if (DeviceUtils.isTablet() && CalendarHelper2.isLargeWindow(context)
                && !MultiWindowUtil.isMultiWindow(context)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the date format flags for the hour mode based on system setting
     *
     * @param context context
     * @return format flags
     */
    public static int getHourFormatFlag(Context context) {
        int flagHour;
        // Read from the system on every call. The 12-hour case sets only FORMAT_SHOW_TIME and
        // leaves the hour style to the formatter.
        if (DateFormat.is24HourFormat(context)) {
            flagHour = DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME;
        } else {
            flagHour = DateUtils.FORMAT_SHOW_TIME;
        }
        return flagHour;
    }

    /**
     * Returns the isThemeLanguageSupported.
     */
    public static Boolean isThemeLanguageSupported() {
        String language = Locale.getDefault().getLanguage();
        // Tests the JVM default locale's language against CharsetConfig.SUPPORTED_LANGUAGES and
        // returns the answer boxed.
        if (CharsetConfig.SUPPORTED_LANGUAGES.contains(language)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Return default color for holiday share pref value.
     *
     * @param context context
     * @return holiday color.
     */
    public static int getHolidayColor(Context context) {
        // Returns the same color resource as getHolidayDefaultColor. A null context gives 0, a
        // fully transparent color.
        if (context == null) {
            CalendarLog.logWarnMessage("CalUtils",
                    "getHolidayDefaultColor context is null");
            return 0;
        }
        return context.getColor(R.color.magic_grayblue_600_translucent);
    }

    /**
     * isNovaThemeSupported
     *
     * @return true if the value is true
     */
    public static boolean isNovaThemeSupported() {
        // Only the exact string "true" counts; an unset property or any other text answers false.
        String novaThemeSupport = SystemPropertiesEx.get("msc.config.novaThemeSupport");
        return "true".equals(novaThemeSupport);
    }

    /**
     * getHolidayDefaultColor
     *
     * @param context Context
     * @return holiday default color
     */
    public static int getHolidayDefaultColor(Context context) {
        if (context == null) {
            CalendarLog.logWarnMessage("CalUtils",
                    "getHolidayDefaultColor context is null");
            return 0;
        }
        return context.getColor(R.color.magic_grayblue_600_translucent);
    }

    /**
     * isPadMultiWindow
     *
     * @param activity activity
     * @return isPadMultiWindow
     */
    public static boolean isPadMultiWindow(Activity activity) {
        boolean isPadMultiWindow = false;
        // Logs the answer on every call, so frequent callers add a log line each time.
        if (DeviceUtils.isTablet() && MultiWindowUtil.isSplitWindow(activity)) {
            isPadMultiWindow = true;
        }
        CalendarLog.logInfo("CalUtils", "isPadMultiWindow = " + isPadMultiWindow);
        return isPadMultiWindow;
    }

    /**
     * drawableToBitmap
     *
     * @param context context
     * @param drawable drawable
     * @param width width
     * @param height height
     * @param color color
     * @return bitmap
     */
    public static Bitmap drawableToBitmap(Context context, Drawable drawable,
            int width, int height, int color) {
        // A null context or drawable gives a blank 1x1 bitmap, not null. A color of 0 skips
        // tinting. Any other color, and the bounds, are set on the passed drawable and stay on it
        // after this returns. A width or height of zero or less makes Bitmap.createBitmap throw
        // IllegalArgumentException.
        if (context == null || drawable == null) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        if (color != 0) {
            drawable.setTint(color);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns whether the default locale is RTL.
     */
    public static boolean isRtlLocale() {
        Locale defaultLocale = Locale.getDefault();
        int direction = TextUtils.getLayoutDirectionFromLocale(defaultLocale);
        return direction == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * getImportanceIcon
     *
     * @param context context
     * @param width width
     * @param height width
     * @param isWhite isWhite
     * @return centeredImageSpan
     */
    public static CenteredImageSpan getImportanceIcon(Context context, int width, int height,
            boolean isWhite) {
        // isWhite chooses the white icon variant. The bounds set the span's size, since
        // CenteredImageSpan receives the drawable already sized to width by height.
        Drawable drawable = context.getDrawable(
                isWhite ? R.drawable.ic_notepad_importance_white
                        : R.drawable.ic_notepad_importance);
        drawable.setBounds(0, 0, width, height);
        return new CenteredImageSpan(drawable);
    }

    /**
     * Same day in zone
     *
     * @param time1    time1.
     * @param time2    time2.
     * @param timeZone timezone
     * @return returns {@code true} if they are the same day according to
     *         timezone.
     */
    public static boolean isSameDayInZone(long time1, long time2, String timeZone) {
        boolean sameDay;
        TimeZone zone;
        // An empty or null zone id falls back to CalendarTime.DEFAULT_TIME_ZONE_ID. An unknown id
        // becomes GMT, as TimeZone.getTimeZone does.
        if (TextUtils.isEmpty(timeZone)) {
            zone = TimeZone
                    .getTimeZone(CalendarTime.DEFAULT_TIME_ZONE_ID);
        } else {
            zone = TimeZone.getTimeZone(timeZone);
        }

        sameDay = isSameJulianDay(time1, time2, zone);

        return sameDay;
    }

    /**
     * getFilesDirPaths
     *
     * @param context context
     * @return File directory path array
     */
    public static String[] getFilesDirPaths(Context context) {
        // A null context gives a one-element array holding null, not an empty array, so callers
        // get a length of 1 either way.
        String[] dirPath = new String[] {null};
        if (context != null) {
            dirPath = new String[] {context.getFilesDir().getPath()};
        }
        return dirPath;
    }

    /**
     * isSameJulianDay
     *
     * @param time1, time2 the two time to judge whether they are the same day or not.
     * @param timeZone  the time zone used for the comparison.
     *
     * @return returns {@code true } if they are the same day according to timezone
     */
    public static boolean isSameJulianDay(long time1, long time2, TimeZone timeZone) {
        // Each instant is shifted by the offset interestTimeZone has at that instant. Its year,
        // month and day are then read through this thread's CalendarTime set to the default zone,
        // and the two dates are compared as Julian days. A null zone uses the default zone. Zone
        // and time are set afresh on the per-thread calendar at every call, so earlier calls leave
        // nothing behind.
        TimeZone homeTimeZone = CalendarTime.DEFAULT_TIME_ZONE;
        TimeZone interestTimeZone = timeZone;
        if (interestTimeZone == null) {
            interestTimeZone = homeTimeZone;
        }
        final CalendarTime sDefaultCalendar = threadLocalCalendar.get();
        sDefaultCalendar.setTimeZone(homeTimeZone);
        sDefaultCalendar.setToNow();
        sDefaultCalendar.setTimeInMillis(time1 + interestTimeZone.getOffset(time1));
        final int firstDay = CalendarTime.toJulianDay(sDefaultCalendar.getYear(),
                sDefaultCalendar.getMonth() + 1, sDefaultCalendar.getMonthDay());
        sDefaultCalendar.setTimeInMillis(time2 + interestTimeZone.getOffset(time2));
        final int secondDay = CalendarTime.toJulianDay(sDefaultCalendar.getYear(),
                sDefaultCalendar.getMonth() + 1, sDefaultCalendar.getMonthDay());
        return firstDay == secondDay;
    }

    /**
     * formatChineseDateRange
     *
     * @param context, formatter, startMillis, endMillis,startTimeZone, endTimeZone,
     *        the parameters for the formatChinaDateRange method
     *
     * @return the content of formatChinaDateRange method
     */
    public static String formatChineseDateRange(Context context,
            Formatter formatter, long startMillis, long endMillis,
            String startTimeZone, String endTimeZone) {
        // Answers "" when HwDateUtilsEx is missing. With isChineseCn, a range over two days, or
        // two different instants on one day, is built from two single-instant texts joined by
        // zhiString. A single instant, or isChineseCn false, takes one call over the whole range.
        // The flag value 1 equals DateUtils.FORMAT_SHOW_TIME.
        if (!CalendarHelper2.isClassAvailable("CalUtils",
                "com.hihonor.android.text.format.HwDateUtilsEx")) {
            return "";
        }
        if (isChineseCn) {
            final String zhi = zhiString;
            StringBuffer buffer = new StringBuffer();
            TimeZone tzBegin = TimeZone.getTimeZone(startTimeZone);
            boolean sameJulianDay = isSameJulianDay(startMillis, endMillis, tzBegin);
            if (!sameJulianDay) {
                String beginText = HwDateUtilsEx.formatChinaDateRange(context,
                        formatter, startMillis, startMillis,
                        1, startTimeZone);
                // The end text gets a new Formatter, so it does not share the caller's formatter
                // with the begin text.
                String endText = HwDateUtilsEx.formatChinaDateRange(context,
                        new Formatter(new StringBuilder(50), Locale.getDefault()),
                        endMillis, endMillis, 1,
                        endTimeZone);
                return buffer.append(beginText).append(zhi).append(endText).
                        toString();
            } else {
                if (startMillis != endMillis) {
                    String beginText = HwDateUtilsEx.formatChinaDateRange(context,
                            formatter, startMillis, startMillis,
                            1, startTimeZone);
                    String endText = HwDateUtilsEx.formatChinaDateRange(context,
                            new Formatter(new StringBuilder(50), Locale.getDefault()),
                            endMillis, endMillis, 1,
                            endTimeZone);
                    return buffer.append(beginText).append(zhi).append(endText)
                            .toString();
                }
            }
            return HwDateUtilsEx.formatChinaDateRange(context, formatter,
                    startMillis, endMillis, 1,
                    startTimeZone);
        } else {
            return HwDateUtilsEx.formatChinaDateRange(context, formatter,
                    startMillis, endMillis, 1,
                    startTimeZone);
        }
    }

    /**
     * Checks if the caller is operating in phone layout
     *
     * @param activity activity
     *
     * @return true if the caller is in phone layout.false otherwise.
     */
    public static boolean isPhoneLayout(Activity activity) {
        // Phones always answer true. Other devices count as phone layout in three cases: a tablet
        // split window narrower than 600 dp (getSplitMode 1); split-screen on a non-tablet; or a
        // split window while ValmeBexUtil.isValmeBex() holds.
        boolean isPhoneLayout = false;
        if (DeviceUtils.isPhone(activity)) {
            isPhoneLayout = true;
        } else {
            boolean isPadMultiWindowAsPhone = false;
            if (isPadMultiWindow(activity)
                    && getSplitMode(activity) == 1) {
                isPadMultiWindowAsPhone = true;
            }
            CalendarLog.logInfo("CalUtils", "isPadMultiWindowAsPhone = "
                    + isPadMultiWindowAsPhone);
            if (isPadMultiWindowAsPhone || (MultiWindowUtil.isSplitScreenMode(activity)
                    && !DeviceUtils.isTablet())
                    || (ValmeBexUtil.isValmeBex()
                    && MultiWindowUtil.isSplitWindow(activity))) {
                isPhoneLayout = true;
            }
        }
        return isPhoneLayout;
    }

    public static Typeface getMediumTypeface() {
        return mediumTypeface;
    }

    /**
     * isAllInOneLandscape, need to judge whether the tab of AllInOneActivity is
     * Agenda View or not.
     *
     * @param context, the parameter for the isPhoneLayout method
     *
     * @return if the current tab of the allInOne is Agenda View or not
     */
    public static boolean isAllInOneLandscape(Activity context) {
        // Outside phone layout this answers false. In phone layout, AllInOneActivity answers with
        // isTodoTab() and any other activity answers true.
        if (isPhoneLayout(context)) {
            if (context instanceof AllInOneActivity) {
                return ((AllInOneActivity) context).isTodoTab();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns, as Long values in a raw ArrayList, the ids of events that have more than one
     * attendee row. The selection closes the parenthesis the provider wraps around it, so GROUP BY
     * event_id is appended and num counts rows per event. A missing permission is logged and
     * leaves the list empty, and the cursor is closed in every case.
     */
    public static ArrayList getMeetingEventIds(Context context) {
        ArrayList eventList = new ArrayList();
        if (context == null) {
            return eventList;
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Attendees.CONTENT_URI,
                    meetingProjection, "event_id!= 0) group by (event_id", null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int eventCol = cursor.getColumnIndex("event_id");
                int numCol = cursor.getColumnIndex("num");
                long eventId = 0;
                int numbers = 0;
                // moveToFirst only shows that a row exists. Stepping back to -1 lets the while
                // loop visit the first row as well.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    eventId = cursor.getLong(eventCol);
                    numbers = cursor.getInt(numCol);
                    if (numbers > 1 && !eventList.contains(eventId)) {
                        eventList.add(eventId);
                    }
                }
            }
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("CalUtils", "getMeetingEventsList has security exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventList;
    }

    /**
     * judge the account if is it  a subscription calendar
     *
     * @param accountType accountType
     * @param accountName accountName
     */
    public static boolean isSubscriptionCalendar(String accountType,String accountName){
        boolean result = false;
        // Both values must match exactly: account type LOCAL and the fixed account name literal.
        // null on either side answers false.
        if (TextUtils.equals(accountType, "LOCAL")
                && TextUtils.equals(accountName, "\u8ba2\u9605\u65e5\u7a0b")) {
            result = true;
        }
        return result;
    }

    /**
     * Create a meeting data
     *
     * @param text input meeting data content
     * @param description input the content of description
     * @param oldLink old meeting link
     * @param startMillis start time
     */
    public static MeetingData createMeetingData(CharSequence text, String description, String oldLink,long startMillis) {
        // Returns a MeetingData whose link and type come from oldLink when one is given, and
        // otherwise from links found in text. A given oldLink is classed by prefix or host as type
        // 1, 0, 3, 4 or 5, or keeps its default type when none matches. It is returned without
        // starting the background task. A link found in text starts a MeetingLinkTask on the
        // thread pool with startMillis.
        MeetingData meetingData = new MeetingData();

        if (!TextUtils.isEmpty(oldLink)) {
            meetingData.setLink(oldLink);
            if (oldLink.startsWith("dingtalk:")) {
                meetingData.setType(1);
            } else if (WebUriUtil.isObrevoUrl(oldLink)) {
                meetingData.setType(0);
            } else if (!TextUtils.isEmpty(oldLink) && oldLink.contains("vc.meeting.example")) {
                meetingData.setType(3);
            } else if (!TextUtils.isEmpty(oldLink) && oldLink.contains("vc.feishu.cn")) {
                meetingData.setType(4);
            } else if (isMiguVideoUrl(oldLink)) {
                meetingData.setType(5);
            } else {
                CalendarLog.logWarnMessage("CalUtils", "No matching meeting link.");
            }
            return meetingData;
        }

        CalendarLog.logInfoDetail("CalUtils", "No meeting link.");
        final Pattern pattern = MeetingLinkPatterns.WEB_URL_PATTERN;
        final Linkify.MatchFilter filter = MeetingLinkPatterns.WEB_URL_FILTER;
        // With no text and no oldLink, an empty MeetingData is returned and no task starts.
        if (TextUtils.isEmpty(text)) {
            return meetingData;
        }
        Matcher matcher = MeetingUtils.miguUrlPattern.matcher(text);

        // A match of MeetingUtils.miguUrlPattern is taken whole and gets type 5. The web URL scan
        // runs only when that pattern finds nothing.
        if (matcher.find()) {
            String originStr = matcher.group(0);
            meetingData.setLink(originStr);
            meetingData.setType(5);
        } else {
            Matcher matcherLink = pattern.matcher(text);
            // Every accepted match overwrites the previous link and type, so the last qualifying
            // URL in the text is the one kept.
            while (matcherLink.find()) {
                int start = matcherLink.start();
                int end = matcherLink.end();
                if (filter != null) {
                    if (!filter.acceptMatch(text, start, end)) {
                        CalendarLog.logDebugPrefixed("CalUtils", "no matched filter.");
                        continue;
                    }
                }
                String match = matcherLink.group(0);
                // A match is used only when description is non-empty and does not already contain
                // it, so with an empty description no URL from the text is taken.
                if (!TextUtils.isEmpty(description) && !description.contains(match)) {
                    final String MATHC_PROTOCOL[] = CalendarHelper2.URL_PROTOCOLS;
                    String url = match;
                    boolean hasPrefix = false;
                    // Protocol prefixes are compared ignoring case. A match whose prefix differs
                    // only in case is rewritten with the list's exact prefix, and a URL with no
                    // known prefix gets URL_PROTOCOLS[0] put in front.
                    for (String prefix : MATHC_PROTOCOL) {
                        if (url.regionMatches(true, 0, prefix, 0, prefix.length())) {
                            hasPrefix = true;
                            if (!url.regionMatches(false, 0, prefix, 0, prefix.length())) {
                                url = prefix + url.substring(prefix.length());
                            }
                            break;
                        }
                    }
                    if (!hasPrefix) {
                        url = MATHC_PROTOCOL[0] + url;
                    }
                    if (pattern == MeetingLinkPatterns.WEB_URL_PATTERN) {
                        boolean isObrevo = WebUriUtil.isObrevoUrl(url);
                        CalendarLog.logInfo("CalUtils", "getMeetingUrlList pattern isObrevoUrl " + isObrevo);
                        if (!TextUtils.isEmpty("com.huawei.works") && !"com.huawei.works".contains(url)
                                && isObrevo) {
                            meetingData.setLink(url);
                            meetingData.setType(0);
                        } else if (!TextUtils.isEmpty(url) && url.contains("vc.meeting.example")) {
                            meetingData.setLink(url);
                            meetingData.setType(3);
                        } else if (!TextUtils.isEmpty(url) && url.contains("vc.feishu.cn")) {
                            meetingData.setLink(url);
                            meetingData.setType(4);
                        } else {
                            CalendarLog.logInfo("CalUtils", "getMeetingUrlList pattern is not WEB_URL");
                        }
                    }
                }
            }
        }

        // Only a non-empty link starts the MeetingLinkTask. The caller gets meetingData back at
        // once, without waiting for the task.
        if (!TextUtils.isEmpty(meetingData.getLink())) {
            final MeetingLinkTask meetingLinkTask = new MeetingLinkTask(meetingData, startMillis);
            ThreadPoolManager.getInstance().execute(meetingLinkTask);
        }

        return meetingData;
    }

    /**
     * isLandCapable
     *
     * @param context context
     * @return whether the screen orientation policy support landscape
     */
    public static boolean isLandCapable(Context context) {
        if (context == null) {
            return false;
        }

        return context.getResources().getBoolean(R.bool.config_land_capable);
    }

    /**
     * getDayOfMonth
     *
     * @param julianDay julianDay
     * @return day of month
     */
    public static int getDayOfMonth(int julianDay) {
        // A fresh CalendarTime in its default zone is moved to the Julian day, so the day of month
        // follows that zone's calendar.
        CalendarTime time = new CalendarTime();
        time.setJulianDay(julianDay);
        return time.getMonthDay();
    }

    /**
     * Whether to allow landscape layout
     *
     * @param activity activity
     * @return true:allow allow landscape display
     */
    public static boolean isLandscapeLayoutAllowed(Activity activity) {
        // On devices that are not large-screen, and in wide layouts, landscape is allowed only on
        // AllInOneActivity's to-do tab. On large screens, split screen or a split tablet window
        // allows it unless getSplitMode is 1, where again only the to-do tab does. An unsplit
        // tablet allows it. A split window while ValmeBexUtil.isValmeBex() holds follows the to-do
        // tab. Anything else allows it when getSplitMode is not 1, that is at 600 dp or wider.
        if (!DeviceUtils.isLargeScreenDevice() || DeviceUtils.isWideLayout(activity)) {
            if (activity instanceof AllInOneActivity) {
                return ((AllInOneActivity) activity).isTodoTab();
            }
            return false;
        }
        boolean isLandscapeAllowed = false;
        if (MultiWindowUtil.isSplitScreenMode(activity)
                || (DeviceUtils.isTablet() && MultiWindowUtil.isSplitWindow(activity))) {
            if (getSplitMode(activity) == 1) {
                if (activity instanceof AllInOneActivity) {
                    return ((AllInOneActivity) activity).isTodoTab();
                }
                return false;
            }
            isLandscapeAllowed = true;
        } else if (DeviceUtils.isTablet() && !MultiWindowUtil.isSplitWindow(activity)) {
            isLandscapeAllowed = true;
        } else if (ValmeBexUtil.isValmeBex() && MultiWindowUtil.isSplitWindow(activity)) {
            if (activity instanceof AllInOneActivity) {
                return ((AllInOneActivity) activity).isTodoTab();
            }
            return false;
        } else {
            isLandscapeAllowed = (getSplitMode(activity) != 1);
        }

        return isLandscapeAllowed;
    }

    /**
     * addEventIfDayMatches
     *
     * @param visibleDay visibleDay
     * @param events1 events1
     * @param day day
     * @param event event
     */
    public static void addEventIfDayMatches(int visibleDay, ArrayList<Event> events1,
            int day, Event event) {
        // The duplicate check uses Event.equals, so an event equal to one already in events1 is
        // not added a second time.
        if ((visibleDay == day) && (!events1.contains(event))) {
            events1.add(event);
        }
    }

    /**
     * getDaysInMonth
     *
     * @param calendarYear calendarYear
     * @param calendarMonth calendarMonth, start at 0
     * @return getDaysInMonth
     */
    public static int getDaysInMonth(int calendarYear, int calendarMonth) {
        // Months are 0-based: 3, 5, 8 and 10 are April, June, September and November. February has
        // 29 days when the year divides by 4 but not by 100, or divides by 400, so 1900 gives 28
        // and 2000 gives 29. Any other value, including out-of-range months such as 12 or -1,
        // gives 31.
        switch (calendarMonth) {
            case 3:
            case 5:
            case 8:
            case 10:
                return 30;
            case 1:
                return (calendarYear % 4 == 0 && calendarYear
                        % 100 != 0) || calendarYear
                        % 400 == 0 ? 29 : 28;
            default:
                return 31;
        }
    }

    /**
     * Returns true if the time is in same minute with clockTime, otherwise
     * returns false
     *
     * @param milliSeconds1 time.
     * @param milliSeconds2 clock time
     * @return returns true if the time is in same minute with clockTime,
     *         otherwise returns false
     */
    public static boolean isSameMinute(long milliSeconds1, long milliSeconds2) {
        // Compares whole minutes since the epoch by integer division, so 60000 and 119999 match
        // while 119999 and 120000 do not.
        return ((milliSeconds1 / DateUtils.MINUTE_IN_MILLIS) == (milliSeconds2 / DateUtils.MINUTE_IN_MILLIS));
    }

    /**
     * setIfEmpty
     *
     * @param value value
     * @param list list
     * @param index index
     */
    private static void setIfEmpty(String value, String[] list, int index) {
        // An out-of-range index is ignored, and a slot that already holds non-empty text keeps it,
        // so the first non-empty value per slot wins. Writing null or "" into an empty slot leaves
        // it open for a later value.
        if ((index < 0) || (index >= list.length) || (!TextUtils.isEmpty(list[index]))) {
            return;
        } else {
            list[index] = value;
        }
    }

    /**
     * Returns the system navigation bar height.
     * @param resources resources
     * @return -1 if resources is null
     */
    public static int getNavigationBarHeight(Resources resources) {
        if (resources == null) {
            return -1;
        }
        // If the platform has no navigation_bar_height dimen, getIdentifier returns 0 and the next
        // lookup throws Resources.NotFoundException.
        int navigationResourceId = resources.getIdentifier(
                "navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelOffset(navigationResourceId);
    }

    /**
     * getDayRelation
     *
     * @param casheSysCalDay casheSysCalDay
     * @param today today
     * @param gmtoff gmtoff
     * @return 1 for today, 2 for tomorrow, 0 otherwise
     */
    public static int getDayRelation(long casheSysCalDay, long today, long gmtoff) {
        int dayIndex;
        // Both instants become Julian days with the same offset. A difference of 1 gives 2
        // (tomorrow), 0 gives 1 (today), and every other value, yesterday included, gives 0.
        int julianDay = TimeUtils.getJulianDay(casheSysCalDay, gmtoff);
        int julianToday = TimeUtils.getJulianDay(today, gmtoff);
        int diff = julianDay - julianToday;
        if (diff == 1) {
            dayIndex = 2;
        } else if (diff == 0) {
            dayIndex = 1;
        } else {
            dayIndex = 0;
        }
        return dayIndex;
    }

    /**
     * getCenteredBaseline
     * Computes the baseline for a piece of text to be vertically centered.
     * @param paint paint
     * @param top top
     * @return top
     */
    public static float getCenteredBaseline(Paint paint, float top) {
        // Returns the baseline that centres the font box, from the top to the bottom metric, on
        // the y passed as top. Example: metrics top -20 and bottom 5 give 25 / 2 + top - 5, a
        // baseline 7.5 below that y, so the box spans 12.5 above and 12.5 below it. A null paint
        // keeps zero metrics and returns top unchanged.
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        if (paint != null) {
            fontMetrics = paint.getFontMetrics();
        }
        return (fontMetrics.bottom - fontMetrics.top) / 2 + top - fontMetrics.bottom;
    }

    /**
     * Get the day of month of the nth weekday of a month.
     *
     * @param month      month (1-based index)
     * @param dayOfWeek  day of the week (i.e. {@link  Calendar#SUNDAY}
     * @param n          week number (1-based index)
     * @param year       year
     * @return day of month, or -1 if the month is invalid
     */
    public static int getNthWeekdayOfMonth(int month, int dayOfWeek, int n, int year) {
        // Moves from day 1 of the month to the first dayOfWeek, then n - 1 weeks further. Example:
        // in a month whose day 1 is a Friday (6), asking for Sunday (1) with n 2 gives delta 5, so
        // 2 days are added to reach day 3, and 7 more give 10. The calendar is lenient, so an n
        // past the month's end returns a day number in the following month.
        int dayOfMonth = -1;
        int monthIndex = month - 1;
        GregorianCalendar calendar = new GregorianCalendar(Locale.getDefault());
        calendar.set(year, monthIndex, 1);
        // A month index outside 0 to 11 rolls over in the lenient calendar, so the month check
        // below fails and -1 is returned.
        int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // Check that the month in question actually starts on the month we want.
        if (calendar.get(Calendar.MONTH) == monthIndex) {
            if (firstDayOfWeek == dayOfWeek) {
                calendar.add(Calendar.DATE, (n - 1) * 7);
                dayOfMonth = calendar.get(Calendar.DATE);
            } else {
                // delta is how far day 1's weekday lies past the wanted weekday: a negative delta
                // moves forward -delta days, a positive one moves forward 7 - delta days.
                int delta = firstDayOfWeek - dayOfWeek;
                if (delta < 0) {
                    calendar.add(Calendar.DATE, -delta);
                } else {
                    calendar.add(Calendar.DATE, 7 - delta);
                }
                calendar.add(Calendar.DATE, (n - 1) * 7);
                dayOfMonth = calendar.get(Calendar.DATE);
            }
        }
        return dayOfMonth;
    }

    /**
     * Opens the contact detail page for an attendee.
     */
    public static void jumpToContactDetail(AttendeesActivity activity, Uri uri, String rawContactEmail) {
        // Tries three routes in order. First, for an email ending in the fixed domain suffix, a
        // deep link that wraps the URL-encoded contact page address, used only when some activity
        // resolves it. Next, the given contact uri. Last, a show-or-create contact action for a
        // mailto uri, aimed at one of two contacts packages. A null or finishing activity does
        // nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent contactDetailIntent = null;
        List<ResolveInfo> resolveInfoList = null;
        if (rawContactEmail != null ? rawContactEmail.endsWith("vendor.example") : false) {
            String personMail = "ui://obrevo.contacts/userDetailController?personMail=";
            String weixinStrTemp = personMail + rawContactEmail;
            String weixinStr = null;
            try {
                // The inner address is URL-encoded in UTF-8, so it survives as one query value of
                // the outer uri.
                weixinStr="obrevo://com.hihonor.works?uri="+ URLEncoder.encode(weixinStrTemp, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                CalendarLog.logErrorDetail(
                        "CalUtils", "utils jumpToContactDetail UnsupportedEncodingException");
            }
            Uri weixinUri = Uri.parse(weixinStr);
            if (weixinUri == null) {
                CalendarLog.logWarnMessage("CalUtils", "jumpToContactDetail, uri is null.");
                return;
            }
            contactDetailIntent = new Intent(Intent.ACTION_VIEW, weixinUri);
            contactDetailIntent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contactDetailIntent.putExtra("src", 202);
            contactDetailIntent.putExtra("target", 103);
            IntentExEx.addHwFlags(contactDetailIntent, 16);
            PackageManager pm = activity.getPackageManager();
            resolveInfoList = pm.queryIntentActivities(contactDetailIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);
        }
        // A null list (the email did not match) or an empty one (nothing resolves) falls through
        // to the other routes.
        if (resolveInfoList != null && (resolveInfoList.size() > 0)) {
            CalendarHelper2.startActivitySafely(activity, "CalUtils", contactDetailIntent);
        } else {
            if (uri != null) {
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                IntentExEx.addHwFlags(intent2, 16);
                CalendarHelper2.startActivitySafely(activity, "CalUtils", intent2);
            } else {
                Uri lookupUri = Uri.fromParts("mailto", rawContactEmail, null);
                if (lookupUri != null) {
                    Intent intent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT",
                            lookupUri);
                    // The second package is used when the first is missing, and it is kept even
                    // when neither is installed; that case is only logged.
                    String packageName = "com.hihonor.contacts";
                    if (!CalendarHelper2.isPackageInstalled(activity, "com.hihonor.contacts")) {
                        packageName = "com.android.contacts";
                        if (!CalendarHelper2.isPackageInstalled(activity, "com.android.contacts")) {
                            CalendarLog.logWarnMessage("CalUtils", "no contacts app found");
                        }
                    }
                    intent.setPackage(packageName);
                    IntentExEx.addHwFlags(intent, 16);
                    CalendarHelper2.startActivitySafely(activity, "CalUtils", intent);
                }
            }
        }
    }

    /**
     * Release InputMethodManager's memory.
     * @param destContext Context can not be null.
     */
    public static void cleanInputMethodManagerLeak(Context destContext) {
        // Clears, by reflection, three view references that the input method manager holds in
        // private fields. The first failure stops the loop, so fields after a missing one are left
        // as they were. A null context is logged and ignored.
        if (destContext == null) {
            CalendarLog.logErrorDetail("CalUtils", "cleanInputMethodManagerLeak context is null");
            return;
        }
        Context context = destContext;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for (String param : arr) {
            try {
                Field f = imm.getClass().getDeclaredField(param);
                f.setAccessible(true);
                if (f.get(imm) != null) {
                    f.set(imm, null);
                }
            } catch (IllegalArgumentException e) {
                CalendarLog.logWarnMessage("CalUtils", "cleanInputMethodManagerLeak,IllegalArgumentException.");
                break;
            } catch (NoSuchFieldException e) {
                CalendarLog.logWarnMessage("CalUtils", "cleanInputMethodManagerLeak,NoSuchFieldException.");
                break;
            } catch (IllegalAccessException e) {
                CalendarLog.logWarnMessage("CalUtils", "cleanInputMethodManagerLeak,IllegalAccessException.");
                break;
            }
        }
    }

    /**
     * Computes the baseline for a piece of text with specific vertical alignment.
     * @param paint paint
     * @param top top
     * @param verticalAlign 1 top, 2 center, 3 bottom, other center
     * @return down
     */
    public static float getTextBaselineOffset(Paint paint, float top, int verticalAlign) {
        // Returns the baseline that puts the chosen font edge at top: 1 aligns the font's top, 3
        // its bottom, and 2 or any other value the middle between the two. Example with metrics
        // top -20 and bottom 5: mode 1 gives top + 20, mode 3 gives top - 5, and mode 2 gives top
        // + 7.5. A null paint returns top unchanged.
        if (paint == null) {
            return top;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        float offset = fontMetrics.bottom;
        switch(verticalAlign) {
            case 1:
                offset = fontMetrics.top;
                break;
            case 2:
                offset = (fontMetrics.bottom + fontMetrics.top) / 2;
                break;
            case 3:
                offset = fontMetrics.bottom;
                break;
            default:
                offset = (fontMetrics.bottom + fontMetrics.top) / 2;
                break;
        }

        return top - offset;
    }

    /**
     * getPopWindowWidth
     *
     * @param context context
     * @param fromMeetingList fromMeetingList
     * @return getPopWindowWidth
     */
    public static int getPopWindowWidth(Context context, boolean fromMeetingList) {
        // Landscape outside multi-window uses a fixed dimen. In multi-window, wide-screen mode
        // uses the window width in pixels and otherwise a multi-window dimen. Portrait on a large
        // screen, unless fromMeetingList, uses a pad dimen. Anything else uses the real display
        // width minus the curved-edge safe insets, halved for the meeting list. A null context
        // gives 0.
        if (context == null) {
            return 0;
        }
        int result = 0;
        if (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE && !MultiWindowUtil.isMultiWindow(context)) {
            result = context.getResources().getDimensionPixelSize(R.dimen.day_view_pop_window_width);
        } else if (MultiWindowUtil.isMultiWindow(context)) {
            if (CalendarHelper2.isWideScreenMode()) {
                boolean checkStartupState = CalendarApplication.isStartupComplete;
                Configuration configuration = context.getResources().getConfiguration();
                // Converts dp to pixels: 400 dp at 480 dpi gives 400 * 480 / 160 = 1200.
                result = configuration.screenWidthDp * configuration.densityDpi / 160;
            } else {
                result = context.getResources().getDimensionPixelSize(
                        R.dimen.day_view_pop_window_width_multi_window);
            }
        } else {
            if (DeviceUtils.isLargeScreenDevice() && !fromMeetingList) {
                result = context.getResources().getDimensionPixelSize(
                        R.dimen.day_view_pop_window_width_pad_portrait);
            } else {
                Display defaultDisplay = ((WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point point = new Point();
                defaultDisplay.getRealSize(point);
                result = point.x;
                if (HnUtils.isCurvedSideScreen()) {
                    Rect rect = HwDisplaySizeUtil.getDisplaySafeInsets();
                    result -= rect.left + rect.right;
                }
                // Integer halving: a 1080-pixel display with no insets gives 540 for the meeting
                // list.
                if (fromMeetingList && result > 0) {
                    result = result / 2;
                }
            }
        }
        return result;
    }

    /**
     * Converts a Cursor to a MatrixCursor.
     *
     * @param cursor cursor
     * @return inputCursor a compatible MatrixCursor.
     */
    public static MatrixCursor toMatrixCursor(Cursor cursor) {
        // Copies every row, as strings, into a new MatrixCursor with the same column names. The
        // source cursor is not closed and is left past its last row. A cursor error stops the copy
        // and returns the rows taken so far; null in gives null out.
        if (cursor == null) {
            return null;
        }

        String[] names = cursor.getColumnNames();
        if (names == null) {
            names = new String[] {};
        }
        MatrixCursor inputCursor = new MatrixCursor(names);

        int columnCount = cursor.getColumnCount();
        String[] values = new String[columnCount];
        // Rewinds, so the copy starts at the first row whatever position the caller left the
        // cursor in.
        cursor.moveToPosition(-1);
        try {
            while (cursor.moveToNext()) {
                for (int column = 0; column < columnCount; column++) {
                    values[column] = cursor.getString(column);
                }
                inputCursor.addRow(values);
            }
        } catch (IllegalStateException e) {
            CalendarLog.logErrorDetail("CalUtils", "The cursor state is error");
        } catch (SQLiteException e) {
            CalendarLog.logErrorDetail("CalUtils", "The cursor occur SQLiteException");
        }
        return inputCursor;
    }

    /**
     * Update launcherIcon Status.
     *
     * @param context      context
     * @param targetStatus target status
     */
    public static void updateLauncherIconStatus(Context context, boolean targetStatus) {
        //Check if local icon is the same status as recorded in sp
        boolean lastStatus = CalendarHelper2.getBooleanPreference(context, "laucher_icon_status", false);
        // Compares with the last status stored under laucher_icon_status, which defaults to false,
        // so a first request for false does nothing. The new status is stored before the provider
        // call, so when that call fails, a repeat call with the same status returns here without
        // calling again.
        if (targetStatus == lastStatus) {
            CalendarLog.logInfo("CalUtils", "callLauncherApi no change, oldStatus:" + lastStatus);
            return;
        }
        //First record the latest status in sp
        CalendarHelper2.putBooleanPreference(context, "laucher_icon_status", targetStatus);
        CalendarLog.logInfo("CalUtils", "callLauncherApi important icon new status: " + targetStatus);
        try {
            Bundle bundle = new Bundle();
            bundle.putString("targetClass", "com.android.calendar.AllInOneActivity");
            bundle.putString("type", "overlay");
            // true asks for the overlay with one foreground resource; false ends it with an empty
            // resource array.
            if (targetStatus) {
                bundle.putString("state", "start");
                String[] resource = {"foreground.png"};
                bundle.putStringArray("resource", resource);
            } else {
                bundle.putString("state", "end");
                String[] resource = {};
                bundle.putStringArray("resource", resource);
            }
            Uri insertUri = Uri.parse("content://com.hihonor.android.launcher.sentience.SentienceIconProvider");
            context.getContentResolver().call(insertUri, "change_icon", null, bundle);
        } catch (Exception e) {
            CalendarLog.logError("CalUtils", "callLauncherApi exception" + e.getMessage());
        }
    }

    /**
     * getDayTypeLabel
     *
     * @param context context
     * @param position position
     * @param freeDays freeDays
     * @param workDays workDays
     * @return dayType label
     */
    public static String getDayTypeLabel(Context context, int position,
            boolean[] freeDays, boolean[] workDays) {
        // A free day wins over a work day at the same position. A position beyond an array's
        // length skips that array, and with neither flag set the label is empty.
        if (context == null) {
            return "";
        }

        String dayLabel = "";
        if (position < freeDays.length && freeDays[position]) {
            dayLabel = context.getResources().getString(R.string.freeday);
        } else if (position < workDays.length && workDays[position]) {
            dayLabel = context.getResources().getString(R.string.workday);
        }
        return dayLabel;
    }

    /**
     * isExchangeAccount
     * Returns true if the type is Exchange account.
     *
     * @param accountType accountType
     * @return true : type is exchange account.
     */
    public static boolean isExchangeAccount(String accountType) {
        // Three fixed account types count, with case ignored; null and empty answer false.
        if (TextUtils.isEmpty(accountType)) {
            return false;
        }
        if ("com.android.exchange".equalsIgnoreCase(accountType)
                || "com.google".equalsIgnoreCase(accountType)
                || "com.android.email.exchange".equalsIgnoreCase(accountType)) {
            return true;
        }
        return false;
    }

    /**
     * to Spanish Title Case
     * @param context context
     * @param sourceStr input string
     * @return Spanish String.
     */
    public static String toSpanishTitleCase(Context context, String sourceStr) {
        // null and empty come back as they are. Text changes only when the default language is es
        // and LocaleStoreEx.isSupportRegion(context, default locale, "US") holds. The string is
        // then trimmed, lower-cased with the default locale, split on runs of whitespace and
        // rejoined with single spaces, with only the first word capitalized: "  DIA  DE Fiesta "
        // becomes "Dia de fiesta".
        if (TextUtils.isEmpty(sourceStr)) {
            return sourceStr;
        }
        String localeLanguage = "es";
        String supportUSCountry = "US";
        if (!TextUtils.equals(localeLanguage, Locale.getDefault().getLanguage())) {
            return sourceStr;
        }
        if (!LocaleStoreEx.isSupportRegion(context, Locale.getDefault(), supportUSCountry)) {
            return sourceStr;
        }
        String[] series = sourceStr.trim().toLowerCase().split("\\s+");
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < series.length; i++) {
            String eachStr = series[i];
            if (i == 0) {
                stringBuilder.append(capitalizeFirst(eachStr));
                stringBuilder.append(" ");
            } else {
                stringBuilder.append(eachStr);
                stringBuilder.append(" ");
            }
        }
        return stringBuilder.toString().trim();
    }

    /**
     * getRegularTypeface
     *
     * @return regular Typeface
     */
    public static Typeface getRegularTypeface() {
        return regularTypeface;
    }

    /**
     * Get event Id from Uri.
     *
     * @param uri event source Uri
     * @return the event id, or -1 if it cannot be parsed
     */
    public static long parseEventIdFromUri(Uri uri) {
        // Gives -1 for a null uri, for a last segment that is not a number, and for an opaque uri,
        // which throws UnsupportedOperationException. ContentUris.parseId itself returns -1 when
        // there is no path segment.
        long eventId = -1;
        try {
            if (uri != null) {
                eventId = ContentUris.parseId(uri);
            } else {
                CalendarLog.logWarn("CalUtils", "uri is null");
            }
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail("CalUtils", " Uri parse exception ");
        } catch (UnsupportedOperationException e) {
            CalendarLog.logErrorDetail("CalUtils",
                    "Uri parse Unsupported Operation Exception.");
        }
        return eventId;
    }

    /**
     * Check if the current App has been locked by applock
     * @param context input context.
     * @return true if the current App has been locked by applock
     */
    public static boolean isAppLocked(Context context) {
        // Locked only when the app_lock_func_status setting is 1 and this app's package name
        // followed by ";" is found in the text built from app_lock_list; a missing status setting
        // counts as 0. An absent or empty list answers false before the status is read.
        if (context == null) {
            return false;
        }
        boolean isLocked = false;
        String mContainPkgName = Settings.Secure.getString(context.getContentResolver(),
                "app_lock_list");
        if (TextUtils.isEmpty(mContainPkgName)) {
            return isLocked;
        }

        boolean isLockStatusOpened = Settings.Secure.getInt(context.getContentResolver(),
                "app_lock_func_status", 0) == 1;
        final String PKG_SPLIT = ";";
        boolean needLocked = androidx.concurrent.futures.a_2.c(mContainPkgName, PKG_SPLIT).contains(
                context.getPackageName() + PKG_SPLIT);
        if (isLockStatusOpened && needLocked) {
            isLocked = true;
        }
        return isLocked;
    }

    /**
     *
     * getRepeatRuleText
     *
     * @param eventRule eventRule
     * @param context context
     * @param calendarType calendarType
     * @param eventDTStart eventDTStart
     * @param lunar lunar
     *
     * @return repeatRule text
     */
    public static String getRepeatRuleText(String eventRule, Context context,
            int calendarType, long eventDTStart, boolean lunar) {
        // A null context gives "", but an empty rule, or one that fails to parse, gives null, so
        // callers must handle both. With calendarType 1, only a rule whose freq is 7 yields lunar
        // yearly text, and other rules give null. Any other calendarType passes the parsed rule,
        // with its start date set from eventDTStart, to EventRecurrenceFormatter.
        if (context == null) {
            CalendarLog.logWarnMessage("CalUtils",
                    "getRepeatEvent return null string");
            return "";
        }
        TimeZoneHelper.MainThreadHandler helper = dateRangeHelper;
        String displayText = null;
        String timeZoneString = helper.getTimeZoneId(context, null);
        if (!TextUtils.isEmpty(eventRule)) {
            com.android.calendarcommon2.c_2 rRule = new com.android.calendarcommon2.c_2();
            try {
                // A parse failure is logged and no repeat text is returned.
                rRule.h(eventRule);
            } catch (com.android.calendarcommon2.c_2.b_2 e) {
                CalendarLog.logErrorDetail("CalUtils",
                        "getRepeatEventCount " + e.getMessage());
                return displayText;

            }
            if (calendarType == 1) {
                if (rRule.freq == 7) {
                    CalendarTime calendarTime = ActionDispatcher.timeFromMillis(eventDTStart);
                    // With lunar, the start moves into the default zone before it becomes a lunar
                    // date; otherwise the app's zone is used.
                    if (lunar) {
                        calendarTime.setTimeZoneId(CalendarTime.DEFAULT_TIME_ZONE_ID);
                    } else {
                        calendarTime.setTimeZoneId(helper.getTimeZoneId(context,
                                null));
                    }
                    calendarTime.normalize();
                    LunarCalendar caluendar = new LunarCalendar(context);
                    caluendar.setLunarDate(calendarTime.getYear(),
                            calendarTime.getMonth() + 1, calendarTime.getMonthDay());

                    StringBuffer sb = new StringBuffer();
                    sb.append(context.getResources().getString(
                            R.string.eu3_calendar_other_lunaryearlyrepeat));
                    sb.append("  ");
                    sb.append(caluendar.getChineseMonthDay());
                    // An until value that fails to parse is logged and the end-date suffix is left
                    // out; the text built so far is still returned.
                    if (rRule.until != null) {
                        try {
                            CalendarTime calendarTimeUntil = new CalendarTime();
                            calendarTimeUntil.parse(rRule.until);

                            caluendar.setLunarDate(calendarTimeUntil.getYear(), calendarTimeUntil.getMonth() + 1,
                                    calendarTimeUntil.getMonthDay());
                            sb.append(context.getResources().getString(
                                    R.string.endByDate,
                                    caluendar.getChineseSimpleInfo()));
                        } catch (TimeFormatException ffe) {
                            CalendarLog.logDebug("CalUtils", "parse time exception.");
                        }

                    }
                    displayText = sb.toString();
                }
            } else {
                CalendarTime mStartCal = new CalendarTime(timeZoneString);
                mStartCal.set(eventDTStart);
                // For lunar events the start is converted to the default zone before it becomes
                // the rule's start date.
                if (lunar) {
                    mStartCal.convertTimeZone(CalendarTime.DEFAULT_TIME_ZONE_ID);
                }
                rRule.startDate = mStartCal.toTime();

                displayText = EventRecurrenceFormatter.formatRepeatRule(
                        context, context.getResources(), rRule);

            }
        }
        return displayText;
    }

    /**
     * Call intValue to transform type.
     *
     * @param defaultValue defaultValue
     * @param value value
     * @return int value
     */
    public static int parseIntOrDefault(int defaultValue, String value) {
        // The default comes first in the argument order. null gives the default without a log;
        // text that is not a plain int, such as "12a" or "", is logged and gives the default.
        if (value == null) {
            return defaultValue;
        }

        int intValue = defaultValue;
        try {
            intValue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail("CalUtils", "parseInt error.");
        }
        return intValue;
    }

    /**
     * gotoCalendarListActivity
     *
     * @param context context
     */
    public static void gotoCalendarListActivity(Context context) {
        if (context == null) {
            CalendarLog.logErrorDetail("CalUtils",
                    "gotoCalendarListActivity() context is null.");
            return;
        }
        // The intent is built on the application context but started through the given context.
        Intent intent = new Intent(context.getApplicationContext(),
                CalendarListActivity.class);
        CalendarHelper2.startActivitySafely(context, "CalUtils", intent);
    }

    /**
     * formatReminderText
     *
     * @param context context
     * @param minutesTime minutesTime
     * @param reminderTime reminderTime
     * @param isAllday isAllday
     * @return reminder text
     */
    public static String formatReminderText(Context context,
            int minutesTime, ReminderTime reminderTime, boolean isAllday) {
        String mDay = "";
        // For all-day events only: the reminder clock time is minutesTime minutes before 09:00,
        // computed here from 09:00 today. A non-all-day event or a null context returns "" and
        // leaves reminderTime untouched. Otherwise reminderTime gets the day count, hour, unit
        // type (0 days, 1 weeks), minute and half-day type.
        if (context == null || !isAllday) {
            return mDay;
        }

        int dayNum = 0;

        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        calendar.add(Calendar.DATE, 0);
        long timeMills = calendar.getTimeInMillis();
        // Example: minutesTime 900 takes 15 hours off 09:00 and gives 18:00 the day before.
        timeMills -= (Long.valueOf(minutesTime) * 60 * 1000);

        Date showDate = new Date(timeMills);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String showTime = dateFormat.format(showDate).split(" ")[1];
        String showHour = showTime.split(":")[0];
        int minute = 0;

        // Taking whole hours off 09:00 always leaves minute 0, so the minute is parsed only when
        // minutesTime is not a multiple of 60.
        if (minutesTime % 60 != 0) {
            minute = Integer.parseInt(showTime.split(":")[1]);
        }

        int hours = Integer.parseInt(showHour);
        int isAm;

        if (Integer.parseInt(showHour) < 12) {
            isAm = 1;
        } else {
            isAm = 0;
        }
        int unitType;
        // Up to 540 minutes (9 hours) the reminder stays on the event day, so the on-the-day text
        // is used and dayNum stays 0. Example: 60 gives 08:00 that day.
        if (minutesTime <= 540) {
            mDay = String.format(Locale.ROOT,
                    context.getResources().getString(R.string.on_the_day),
                    EventReminderHelper.formatClockTime(context, hours, minute, isAm != 0));
            unitType = 0;
        } else {
            // A remainder that lands at or after 09:00 means the clock time falls one day earlier
            // than the whole days alone say, so one day is added. Example: 900 gives 900 / 1440 =
            // 0 plus 1, one day before at 18:00, while 1500 gives 1 day before at 08:00.
            if ((minutesTime % 1440 != 0)
                    && Integer.parseInt(showHour) >= 9) {
                dayNum = minutesTime / 1440 + 1;
            } else {
                dayNum = minutesTime / 1440;
            }

            String quantityString;
            // Week wording needs more than 7 days and a multiple of 7: 14 days become 2 weeks with
            // unit type 1, while exactly 7 stays "7 days".
            if ((dayNum > 7) && (dayNum % 7 == 0)) {
                dayNum /= 7;
                quantityString = context.getResources().getQuantityString(R.plurals.Nweeks_1,
                        dayNum, dayNum);
                unitType = 1;
            } else {
                quantityString = context.getResources().getQuantityString(R.plurals.dayNumber,
                        dayNum, dayNum);
                unitType = 0;
            }

            mDay = String.format(Locale.ROOT,
                    context.getResources().getString(R.string.reminder_text),
                    quantityString, EventReminderHelper.formatClockTime(context, hours, minute, isAm != 0));
        }
        reminderTime.setDay(dayNum);
        reminderTime.setHour(hours);
        reminderTime.setType(unitType);
        reminderTime.setMinute(minute);
        // isAm ^ 1 turns 1 into 0 and 0 into 1, so the stored half-day type is 0 for morning times
        // and 1 for hours from 12 on.
        reminderTime.setHalfDayType(isAm ^ 1);

        return mDay;
    }

    /**
     * getSearchAuthority
     *
     * @param context context
     * @return search authority
     */
    public static String getSearchAuthority(Context context) {
        if (context == null) {
            CalendarLog.logErrorDetail("CalUtils", "getSearchAuthority context is null");
            return "";
        }
        // Built from the running package name, so it follows whatever package the app is installed
        // under.
        return context.getPackageName() + ".CalendarRecentSuggestionsProvider";

    }

    /**
     * resetNumberFormat
     */
    public static void resetNumberFormat() {
        // Call after a locale change. The new instance makes formatNumber and the array and list
        // helpers use the current default locale's digits.
        synchronized (lock) {
            numberFormat = NumberFormat.getIntegerInstance();
        }
    }

    /**
     * timeInMillis
     *
     * @param time time
     * @param millis millis
     * @param timeZone timeZone
     * @return time milliseconds.
     */
    public static long timeInMillis(CalendarTime time, long millis, String timeZone) {
        // A passed time is changed in place and ends up in CalendarTime.DEFAULT_TIME_ZONE; null
        // uses a new one. The millis are set after converting the time to timeZone, then the zone
        // is set to the default before normalize returns the millis. convertAllDayTime forwards
        // here.
        CalendarTime tmpTime = time;
        if (tmpTime == null) {
            tmpTime = new CalendarTime();
        }
        tmpTime.convertTimeZone(timeZone);
        tmpTime.set(millis);
        tmpTime.setTimeZone(CalendarTime.DEFAULT_TIME_ZONE);
        return tmpTime.normalize();
    }

    /**
     * getPageDayCount
     *
     * @param viewType viewType
     * @param screenType screenType
     * @return pageDayCount
     */
    public static int getPageDayCount(int viewType, int screenType) {
        // viewType 1 always gives 10. Otherwise, a screenType other than 2 gives 2, and screenType
        // 2 gives 4 on large-screen devices and 3 on others.
        int pageDayCount;
        if (DeviceUtils.isLargeScreenDevice()) {
            pageDayCount = 4;
        } else {
            pageDayCount = 3;
        }
        if (viewType == 1) {
            pageDayCount = 10;
        } else {
            if (2 != screenType) {
                pageDayCount = 2;
            }
        }
        return pageDayCount;
    }

    /**
     * setDetailedViewEnabled
     *
     * @param detailedViewEnabled detailedViewEnabled
     */
    public static void setDetailedViewEnabled(boolean detailedViewEnabled) {
        CalendarUtils.detailedViewEnabled = detailedViewEnabled;
    }

    /**
     * timeInMillisWithZone
     *
     * @param time time
     * @param millis millis
     * @param timeZone timeZone
     * @return time milliseconds.
     */
    public static long timeInMillisWithZone(CalendarTime time, long millis, String timeZone) {
        // Runs the steps in the opposite order to timeInMillis: the millis are set in the default
        // zone, then convertTimeZone moves the time to timeZone before normalize returns the
        // millis. getDateTimeStrings and getAlertDatetime call it for all-day bounds. A passed
        // time is changed in place.
        CalendarTime tmpTime = time;
        if (tmpTime == null) {
            tmpTime = new CalendarTime();
        }
        tmpTime.setTimeZone(CalendarTime.DEFAULT_TIME_ZONE);
        tmpTime.set(millis);
        tmpTime.convertTimeZone(timeZone);
        return tmpTime.normalize();
    }

    /**
     * getStringSimilarity
     *
     * @param s s
     * @param t t
     * @return degree of similarity
     */
    public static float getStringSimilarity(String s, String t) {
        // Returns a score from 0 to 1 on the trimmed texts. Both empty give 1, one empty gives 0,
        // and lengths whose ratio is below 0.9 give 0 without further work. Example: "abcdefghij"
        // and "abcdefghi" have ratio 0.9, edit distance 1 and score 1 - 1/10 = 0.9.
        String v = (s != null) ? s.toString().trim() : "";
        String w = (t != null) ? t.toString().trim() : "";
        if (TextUtils.isEmpty(v) && TextUtils.isEmpty(w)) {
            return 1;
        }

        if (TextUtils.isEmpty(v) || TextUtils.isEmpty(w)) {
            return 0;
        }

        float len1 = 0;
        float len2 = 0;
        if (v.length() >= w.length()) {
            len2 = w.length();
            len1 = v.length();
        } else {
            len2 = v.length();
            len1 = w.length();
        }

        if (len2 / len1 < 0.9F) {
            return 0;
        }

        // When either text is under 100 characters the edit-distance score is used. Two texts of
        // 100 characters or more are compared position by position instead, so one inserted
        // character near the start lowers the score at every later position.
        if (v.length() < 100 || w.length() < 100) {
            /***** 编辑距离 *****/
            int a = v.length();
            int b = w.length();
            int distance;
            if (a == 0) {
                distance = b;
            } else if (b == 0) {
                distance = a;
            } else {
                int[][] dp = new int[a + 1][b + 1]; // 字符串1长度为i，字符串2的长度j时的最小编辑距离
                for (int i = 0; i <= a; i++) {
                    dp[i][0] = i;
                }
                for (int j = 0; j <= b; j++) {
                    dp[0][j] = j;
                }
                for (int i = 1; i <= a; i++) {
                    char chA = v.charAt(i - 1);
                    for (int j = 1; j <= b; j++) {
                        int temp = 0;
                        char chB = w.charAt(j - 1);
                        if (chA == chB) {
                            temp = 0;
                        } else {
                            temp = 1;
                        }
                        // Each cell takes the cheapest of deletion, insertion and substitution,
                        // the last free when the characters match, so dp[a][b] ends up holding the
                        // full distance.
                        dp[i][j] = Math.min(Math.min(dp[i - 1][j] + 1, dp[i][j - 1] + 1),
                                dp[i - 1][j - 1] + temp);
                    }
                }
                distance = dp[a][b];
            }
            return 1
                    - (float) distance
                    / (v.length() > w.length() ? v.length() : w.length());
        } else {
            /***** 暴力计算 *****/
            float sameCount = 0.0F;
            for (int i = 0; i < v.length() && i < w.length(); i++) {
                if (v.charAt(i) == w.charAt(i)) {
                    sameCount += 1.0F;
                }
            }
            // Divided by v's length: two 100-character texts differing at 5 positions score 95 /
            // 100 = 0.95.
            return sameCount / v.length();
        }
    }

    /**
     * saveBeforeAgendaType
     *
     * @param beforeAgendaType before Agendatype
     * @param context context
     */
    public static void saveBeforeAgendaType(int beforeAgendaType, Context context) {
        // apply returns before the disk write, but reads through the same SharedPreferences object
        // see the value at once.
        SharedPreferences.Editor editor = CalendarHelper2.getSharedPreferences(context).edit();
        editor.putInt("preferences_before_agenda_type", beforeAgendaType);
        editor.apply();
    }

    /**
     * getCalendarTime
     *
     * @param time time
     * @param millis millis
     * @param timeZone timeZone
     * @return CalendarTime
     */
    public static CalendarTime getCalendarTime(CalendarTime time, long millis, String timeZone) {
        // Returns the passed instance itself, changed in place, or a new one when null; it ends up
        // in timeZone holding millis. switchTimeZone and getTimeInZone forward here.
        CalendarTime tmpTime = time;
        if (tmpTime == null) {
            tmpTime = new CalendarTime();
        }
        tmpTime.convertTimeZone(timeZone);
        tmpTime.set(millis);
        tmpTime.normalize();
        return tmpTime;
    }

    /**
     * Returns the GMT offset of the time zone at the given time, such as "GMT+8:00".
     *
     * @param millis millis
     * @param timezone time zone
     * @return Time format GMT +
     */
    public static String formatGmtOffset(long millis, TimeZone timezone) {

        if (timezone == null) {
            CalendarLog.logErrorDetail("CalUtils", "getStrName TimeZone is null");
            return "";
        }
        // Hours are not zero-padded, but minutes are. Example: an offset of -9000000 ms gives 2
        // hours and (9000000 / 60000) % 60 = 30 minutes, so "GMT-2:30"; offset 0 gives "GMT+0:00".
        // getOffset includes daylight saving at millis.
        int offset = timezone.getOffset(millis);
        int p = Math.abs(offset);
        StringBuilder name = new StringBuilder("GMT");
        if (offset < 0) {
            name.append('-');
        } else {
            name.append('+');
        }
        name.append(p / 3600000);
        name.append(':');
        int p2 = (p / 60000) % 60;
        if (p2 < 10) {
            name.append('0');
        }
        name.append(p2);
        return name.toString();
    }

    /**
     * Save the start view of the setting page. The invalid ones will not be saved.
     * @param viewType view type.
     * @param context Context param.
     */
    public static void savePreferredStartView(int viewType, Context context) {
        // Every valid type is stored as preferred_startView. Types 1 and 2, and type 3 when
        // detailedViewEnabled, are also stored as preferred_detailedView, which
        // getDefaultViewFromIntent returns for DETAIL_VIEW intents.
        if (viewType == -1) {
            //It's the invalid view, won't be saved.
            return;
        }

        SharedPreferences.Editor editor = CalendarHelper2.getSharedPreferences(context).edit();

        if ((detailedViewEnabled && viewType == 3) || viewType == 1 || viewType == 2) {
            editor.putInt("preferred_detailedView", viewType);
        }
        editor.putInt("preferred_startView", viewType);

        editor.apply();
    }

    /**
     * Returns the date title to display at the top of the view, which is
     * usually the date range of the selected days. Eg: May 5 - 9, 2015
     *
     * @param context the calling activity's context
     * @param beginMillis the range's start time in millis since epoch
     * @param endMillis the range's end time in millis since epoch
     * @param flags the format flags
     * @return the formatted date range
     */
    public static String getDateRangeText(Context context, long beginMillis, long endMillis,
            int flags) {
        return dateRangeHelper.formatRange(context, beginMillis, endMillis, flags);
    }

    /**
     * Formats a date range with the shared formatter.
     *
     * @param context context
     * @param beginMillis the range's start time in millis since epoch
     * @param endMillis the range's end time in millis since epoch
     * @param flags format flags
     * @param timeZone time zone
     * @return the formatted date range
     */
    public static String formatDateRange(Context context, long beginMillis, long endMillis,
            int flags, String timeZone) {
        // The lock on formatBuilder serialises callers of this method, so the shared formatter's
        // text from one call cannot mix with another's; setLength(0) clears whatever the last call
        // left.
        StringBuilder builder = formatBuilder;
        synchronized (builder) {
            builder.setLength(0);
            long[] range = {beginMillis, endMillis};
            return formatDateRangeWithFlags(context, formatter, range, timeZone, flags);
        }
    }

    /**
     * getThemeColor
     *
     * @param context context
     * @param id id
     * @return ThemeColorAttr
     */
    public static int getThemeColor(ContextThemeWrapper context, int id) {
        // Resolves the theme style by name at run time, applies it over context and reads the
        // attribute id; an attribute the theme lacks gives 0. The TypedArray is recycled, as the
        // platform requires.
        Resources resources = context.getResources();
        int targetType = -1;
        if (resources == null) {
            CalendarLog.logErrorDetail("CalUtils",
                    "getSystemColorIdFromIdentifier() resourses is null.");
            return targetType;
        }

        targetType = resources.getIdentifier("androidhnext:style/Theme.Magic", null, null);
        ContextThemeWrapper themeContext = new ContextThemeWrapper(context, targetType);
        TypedArray typedArray = themeContext.getTheme().obtainStyledAttributes(new int[] {id});

        int result = typedArray.getColor(0, 0);
        typedArray.recycle();
        return result;
    }

    /**
     * Schedule an update for the next midnight
     *
     * @param handler handler
     * @param runnable runnable
     * @param timeZone timeZone
     */
    public static void scheduleMidnightRefresh(Handler handler, Runnable runnable,
            String timeZone) {
        if (null == handler || null == runnable || null == timeZone) {
            return;
        }
        long now = CalendarTime.currentTimeMillis();
        CalendarTime time = new CalendarTime(timeZone);
        time.set(now);
        long secondsUntil;
        // The seconds left until the next midnight, plus one, so the runnable fires just after the
        // day changes. Example: 23:59:30 gives 86400 - 82800 - 3540 - 30 + 1 = 31 seconds.
        secondsUntil = DateUtils.DAY_IN_MILLIS / DateUtils.SECOND_IN_MILLIS - time.getHour()
                * DateUtils.HOUR_IN_MILLIS / DateUtils.SECOND_IN_MILLIS - time.getMinute()
                * DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS - time.getSecond() + 1;

        // Removing first leaves only one pending refresh for this runnable when the method is
        // called again.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, secondsUntil * DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * getFontScaleLevel
     *
     * @param resources resources
     * @return Font scaling coefficient
     */
    public static int getFontScaleLevel(Resources resources) {
        int fontSize = 2;
        if (resources == null) {
            return fontSize;
        }
        // Maps the font scale to a level from 1 to 5 by the highest threshold reached, with 0.001
        // of slack for float rounding: 1.45 or more gives 5, 1.3 gives 4, 1.15 gives 3, 1.0 gives
        // 2, and smaller scales give 1. Example: 1.2 passes the 1.15 test and gives 3. A null
        // resources gives 2.
        final float fontScale = resources.getConfiguration().fontScale;
        if (1.45F - fontScale < 0.001F) {
            fontSize = 5;
        } else if (1.3F - fontScale < 0.001F) {
            fontSize = 4;
        } else if (1.15F - fontScale < 0.001F) {
            fontSize = 3;
        } else if (1.0F - fontScale < 0.001F) {
            fontSize = 2;
        } else {
            fontSize = 1;
        }
        return fontSize;
    }

    /**
     * setDefaultNavigationBarColor
     * @param activity The related activity required for getting colors.
     * @param window The related window required for the color has been used on.
     * @param needTransparent Set as true , if needs transparent color.
     */
    public static void setDefaultNavigationBarColor(
            Activity activity, Window window, boolean needTransparent) {
        setNavigationBarColor(activity, window, needTransparent, R.color.magic_navigationbar_bg);
    }

    /**
     * formatDateRangeInZone
     *
     * @param context Application Context.
     * @param beginMillis the range's start time in millis since epoch
     * @param endMillis the range's end time in millis since epoch
     * @param timeZone timezone
     * @return range formated date range int the given time zone.
     */
    public static String formatDateRangeInZone(Context context, long beginMillis, long endMillis,
            String timeZone) {
        return dateRangeHelper.formatRangeInZone(context, beginMillis, endMillis, timeZone);
    }

    /** Formats a date range with the given flags in the given time zone. */
    public static String formatDateRangeInZone(Context context, long beginMillis, long endMillis, int flags,
            String timeZone) {
        return dateRangeHelper.formatRangeInZone(context, beginMillis, endMillis, flags, timeZone);
    }

    /**
     * getTimeAxisWidth
     *
     * @param resources resources
     * @param isIncludedInTaskView isIncludedInTaskView
     * @param context context
     * @return time Axis width
     */
    public static int getTimeAxisWidth(
            Resources resources, boolean isIncludedInTaskView, Context context) {
        // Large screens, and folded freeform windows, use the tree width in multi-window and the
        // left margin otherwise. Other devices use the left margin inside a task view and the tree
        // width elsewhere. Null resources or context give 0.
        if (resources == null || context == null) {
            return 0;
        }
        int defaultwidth = 0;
        boolean isFoldedAndFreeform = ValmeBexUtil.isFolded()
                && MultiWindowUtil.isFreeform(context);
        if (DeviceUtils.isLargeScreenDevice() || isFoldedAndFreeform) {
            if (MultiWindowUtil.isMultiWindow(context)) {
                defaultwidth = resources.getDimensionPixelSize(R.dimen.time_axle_tree_width);
            } else {
                defaultwidth = resources.getDimensionPixelSize(R.dimen.time_axle_tree_margin_left);
            }
        } else {
            if (isIncludedInTaskView) {
                defaultwidth =  resources.getDimensionPixelSize(R.dimen.time_axle_tree_margin_left);
            } else {
                defaultwidth =  resources.getDimensionPixelSize(R.dimen.time_axle_tree_width);
            }
        }

        return defaultwidth;
    }

    /**
     * setNavigationBarColor
     * @param activity activity
     * @param window window
     * @param needTransparent needTransparent
     * @param colorResId colorResId
     */
    public static void setNavigationBarColor(
            Activity activity, Window window, boolean needTransparent, int colorResId) {
        // The color is resolved against the activity's theme, so theme-dependent color resources
        // follow the current theme; needTransparent ignores colorResId.
        if (window == null || activity == null || activity.getResources() == null) {
            return;
        }
        if (needTransparent) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            window.setNavigationBarColor(
                    activity.getResources().getColor(colorResId, activity.getTheme()));
        }
    }

    /**
     * Notify others that timezone has changed. Use this method to notify the calendar widgets.
     * @param context context instance.
     */
    public static void notifyTimeZoneChanged(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent("com.android.calendar.timezone.changed");
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * formatNumbersInArray
     *
     * @param args args
     *
     * @return string array realized arabic number style.
     */
    public static String[] formatNumbersInArray(String[] args) {
        // null and empty arrays are returned as the same object. Otherwise a clone is changed, so
        // the caller's array keeps its text.
        if (args == null || args.length == 0) {
            return args;
        }
        String[] resultArgs = null;
        resultArgs = (String[])args.clone();
        for (int i = 0; i < resultArgs.length; i++) {
            resultArgs[i] = formatNumbersWithLocale(resultArgs[i]);
        }
        return resultArgs;

    }

    /**
     * Returns day offset compared with the input timezone.
     *
     * @param timezoneId input timezone id.
     * @return day offset compared with the input timezone, from -1 to 1.
     */
    public static int getTimeZoneDayOffset(String timezoneId) {
        // An empty id returns -1, and the home zone itself returns 0. Otherwise the home clock's
        // minutes since midnight are compared with the home offset minus the zone's offset, both
        // taken now.
        if (TextUtils.isEmpty(timezoneId)) {
            return -1;
        }

        String homeTimzone = CalendarTime.getHomeTimeZoneId();
        if (homeTimzone.equalsIgnoreCase(timezoneId)) {
            return 0;
        }

        // timeZoneOffset is ahead of home
        long timeZoneOffset = TimeZone.getTimeZone(timezoneId)
                .getOffset(CalendarTime.currentTimeMillis());
        long homeTimeZoneOffset = TimeZone.getTimeZone(
                CalendarTime.getHomeTimeZoneId()).getOffset(CalendarTime.currentTimeMillis());

        CalendarTime time = new CalendarTime(
                CalendarTime.getHomeTimeZoneId());
        time.setToNow();
        time.normalize();
        int homeTimeZoneOffsetInMinutes = time.getMinute() + time.getHour() * 60;
        // Example with home at UTC+8 and 07:00 (420 minutes): a UTC-5 zone gives 780, above 420,
        // so 1; a UTC+14 zone gives -360, above 420 - 1440 = -1020, so 0. At 20:00 (1200 minutes)
        // the UTC+14 zone gives -360, not above -240, so -1.
        int interestTimeZoneOffsetInMinutes = (int) ((homeTimeZoneOffset - timeZoneOffset) / 60000);

        if (interestTimeZoneOffsetInMinutes > homeTimeZoneOffsetInMinutes) {
            // interest timezonte is next day
            return 1;
        } else if (interestTimeZoneOffsetInMinutes > (homeTimeZoneOffsetInMinutes - 1440L)) {
            // interesttimezone is in a same day with hmetimezone;
            return 0;
        } else {
            // timeZoneOffset is behind of home,interesttimezone is in a yesterday with hometimezone
            return -1;
        }
    }

    /**
     * setParentPadding
     * @param paddingHorizontalEnd paddingHorizontalEnd
     * @param view view
     */
    public static void setParentPadding(int paddingHorizontalEnd, View view) {
        // Sets left and right padding on the view's parent and zeroes its top and bottom padding.
        // A null view does nothing.
        if (view != null) {
            ((View) view.getParent())
                    .setPadding(paddingHorizontalEnd, 0, paddingHorizontalEnd,
                            0);
        }
    }

    /**
     * formatNumberStrings
     *
     * @param args args
     *
     * @return string array realized arabic number style.
     */
    public static String[] formatNumberStrings(String[] args) {
        // Each element that parses as an int is rewritten as a sign plus its absolute value in
        // local digits; other elements, and empty ones, are kept as they are. Positive values get
        // "+" and zero gets no sign. For the languages in digitLanguages the sign follows the
        // number, so -3 becomes "3-" in that language's digits. A clone is changed, and null or
        // empty arrays come back as the same object.
        if (args == null || args.length == 0) {
            return args;
        }
        String[] resultStrings = null;
        resultStrings = (String[])args.clone();
        for (int i = 0; i < resultStrings.length; i++) {
            String str = resultStrings[i];
            if (!TextUtils.isEmpty(str)) {
                try {
                    int value = Integer.parseInt(str);
                    if (TextUtils.isEmpty(str)) {
                        continue;
                    }
                    String strResult = formatNumber(Math.abs(value));
                    String sign;
                    if (value > 0) {
                        sign = "+";
                    } else if (value < 0) {
                        sign = "-";
                    } else {
                        sign = "";
                    }
                    String curLanguage = Locale.getDefault().getLanguage();
                    boolean isSignAfterNumber = false;
                    for (String arOSeven
                            : digitLanguages) {
                        if (arOSeven.equals(curLanguage)) {
                            isSignAfterNumber = true;
                            break;
                        }
                    }
                    str = isSignAfterNumber ? strResult.concat(sign) : sign.concat(strResult);
                } catch (NumberFormatException e) {
                    CalendarLog.logErrorDetail("CalUtils", "hasNumStr cannot transform Integer");
                }
            }
            resultStrings[i] = str;
        }
        return resultStrings;
    }

    /**
     * getTimeZoneId
     *
     * @param context Application context
     * @param callback callback
     * @return Get the time zone.
     */
    public static String getTimeZoneId(Context context, Runnable callback) {
        return dateRangeHelper.getTimeZoneId(context, callback);
    }

    /**
     * setAccessibilityRole
     * @param view view
     * @param viewRole viewRole
     */
    public static void setAccessibilityRole(View view, String viewRole) {
        // An empty role only produces a warning and is still applied. The new delegate replaces
        // any accessibility delegate the view had; it keeps the default node info and adds the
        // role description.
        if (view == null) {
            CalendarLog.logErrorDetail("CalUtils", "Input view is null.");
            return;
        }
        if (TextUtils.isEmpty(viewRole)) {
            CalendarLog.logWarnMessage("CalUtils", "Given role is empty.");
        }
        final String role = viewRole;
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setRoleDescription(role);
            }
        });
    }

    /**
     * formatNumberList
     *
     * @param args args
     *
     * @return arrayList realized arabic number style.
     */
    public static ArrayList<String> formatNumberList(ArrayList<String> args) {
        // An empty list comes back as the same object. Otherwise a new list holds each element
        // after formatNumbersWithLocale.
        if (args.size() == 0) {
            return args;
        }
        ArrayList<String> resultArgs = null;
        resultArgs = new ArrayList<>();
        int size = args.size();
        for (int i = 0; i < size; i++) {
            resultArgs.add(formatNumbersWithLocale(args.get(i)));
        }
        return resultArgs;
    }

    /**
     * getStatusBarHeight
     * @param context context
     * @return 即status_bar_height
     */
    public static int getStatusBarHeight(Activity context) {
        // Reads the app's own status_bar_height dimen, not the system one; a null activity gives
        // -1.
        if (context == null) {
            CalendarLog.logErrorDetail("CalUtils", "getTopStatusbarHeight context or res is null");
            return -1;
        }
        return context.getResources().getDimensionPixelSize(R.dimen.status_bar_height);
    }

    /**
     * adjustTitleTextSize
     * @param week week
     * @param timeDate timeDate
     * @param title title
     * @param context context
     * @param screenWidth screenWidth
     */
    public static void adjustTitleTextSize(HwTextView week, HwTextView timeDate, HwTextView title,
                                           Context context, int screenWidth) {

        // Shrinks the three title views together until the longer text fits. The text measured is
        // the week text after the date step, or the title when the title is longer; an empty week
        // text counts as length 0.
        if (context == null || context.getResources() == null) {
            return;
        }
        // Measure the longer of "week + date" and the title
        String titleString = "";
        String tempString;
        if (week != null) {
            tempString = week.getText().toString();
        } else {
            tempString = "";
        }
        int countWordsOfTitle1And2;
        if (!TextUtils.isEmpty(tempString)) {
            String dateString;
            if (timeDate != null) {
                dateString = timeDate.getText().toString();
            } else {
                dateString = "";
            }
            if (!TextUtils.isEmpty(dateString)) {
                tempString = androidx.concurrent.futures.a_2.c(tempString, dateString);
            }
            countWordsOfTitle1And2 = tempString.length();
        } else {
            countWordsOfTitle1And2 = 0;
        }
        if (title != null) {
            titleString = title.getText().toString();
        }
        int countWordsOfTitle3 = !TextUtils.isEmpty(titleString) ? titleString.length() : 0;
        if (countWordsOfTitle1And2 < countWordsOfTitle3) {
            tempString = titleString;
        }

        float textSize = context.getResources().getDimension(R.dimen.magic_main_body_2);
        Paint paint = new Paint();
        paint.setTextSize(textSize);

        float momentWidth = paint.measureText(tempString);
        // The available width is the screen minus three large and three small horizontal margins.
        // A result of zero or less turns resizing off.
        float titleRangeWidth = screenWidth - context.getResources().
                getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large) * 3
                - context.getResources().
                getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small) * 3;
        //  resize TextSize
        if (momentWidth > titleRangeWidth && titleRangeWidth > 0) {
            float minTextSize = context.getResources().getDimension(R.dimen.textSizeCaption);
            // Steps down one pixel at a time until the text fits or the size drops below the
            // caption size. Example: starting at 16 with caption 12 and a text that never fits,
            // the loop stops at 11 and the lines below raise it back to 12.
            while (momentWidth > titleRangeWidth && textSize >= minTextSize) {
                --textSize;
                paint.setTextSize(textSize);
                momentWidth = paint.measureText(tempString);
            }

            float captionSize = context.getResources().getDimension(R.dimen.textSizeCaption);
            if (captionSize >= textSize) {
                textSize = captionSize;
            }

            // All three views must be present; otherwise the computed size is dropped. The date
            // view is also made single-line and ellipsized at the end, since its text may still
            // overflow at the caption size.
            if (week != null && timeDate != null && title != null) {
                week.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                timeDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                timeDate.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                timeDate.setSingleLine(true);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }

    /**
     * Replaces each run of digits with the same number written by numberFormat, grouping off. A
     * two-digit run with a leading zero is formatted digit by digit so the zero survives: "05"
     * keeps two digits. Longer zero-led runs such as "007" become one number and lose their zeros.
     * String.replace changes every occurrence of a run. A run too large for an int stops the loop,
     * is logged, and the text changed so far is returned.
     */
    private static String formatNumbersWithLocale(String src) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }

        String result = src;
        String[] numstrs = src.split("\\D+");
        if (numstrs.length == 0) {
            return result;
        }

        NumberFormat nf = numberFormat;
        nf.setGroupingUsed(false);
        try {
            int num = 0;
            for (String str : numstrs) {
                if (!TextUtils.isEmpty(str)) {
                    if (str.length() == 2 && str.startsWith("0")) {
                        num = Integer.parseInt(str.substring(0, 1));
                        result = result.replace(str, nf.format(num)
                                + nf.format(Integer.parseInt(str.substring(1, 2))));
                    } else {
                        num = Integer.parseInt(str);
                        result = result.replace(str, nf.format(num));
                    }
                }
            }
        } catch (NumberFormatException nfe) {
            CalendarLog.logErrorDetail("CalUtils", "formatHasNumStringWithLocale | "
                    + "but has NumberFormatException !");
            return result;
        }
        return result;
    }

    /**
     * Grouping is switched off, so 12345 has no separators; the digits follow numberFormat's
     * locale.
     */
    public static String formatNumber(int value) {
        NumberFormat nf = numberFormat;
        nf.setGroupingUsed(false);
        return nf.format(value);
    }

    /**
     * getDefaultViewFromIntent
     * @param activity activity
     * @return get view type from intent or local preference.
     */
    public static int getDefaultViewFromIntent(Activity activity) {
        // Picks the view type in this order: a null activity gives 4; the EDIT action gives 5; a
        // true DETAIL_VIEW extra gives the stored preferred_detailedView, default 2; a VIEW extra
        // of DAY gives 2, WEEK 3, MONTH 4 and AGENDA 1; anything else gives preferred_startView,
        // default 4.
        if (activity == null) {
            return 4;
        }
        Bundle mEventBundle = null;
        try {
            Intent intent = activity.getIntent();
            if (intent != null) {
                mEventBundle = IntentUtils.getExtras(intent, "CalUtils");
            }
            if (intent != null && TextUtils.equals(intent.getAction(), "android.intent.action.EDIT")) {
                return 5;
            }
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail("CalUtils",
                    "activity.getIntent : cannot transform Integer");
        }
        if (mEventBundle != null) {
            if (CommonUtils.getBoolean(mEventBundle, "DETAIL_VIEW")) {
                return CalendarHelper2.getIntPreference(activity, 2, "preferred_detailedView");
            }
            if ("DAY".equals(CommonUtils.getString(mEventBundle, "VIEW"))) {
                return 2;
            }
            if ("WEEK".equals(CommonUtils.getString(mEventBundle, "VIEW"))) {
                return 3;
            }
            if ("MONTH".equals(CommonUtils.getString(mEventBundle, "VIEW"))) {
                return 4;
            }
            if ("AGENDA".equals(CommonUtils.getString(mEventBundle, "VIEW"))) {
                return 1;
            }
            CalendarLog.logDebugPrefixed("CalUtils",
                    "get share-pref, else branch.");
        }

        return CalendarHelper2.getIntPreference(activity, 4, "preferred_startView");

    }

    /**
     * registerTimeChangeReceiver
     *
     * @param context Application Context.
     * @param callback callback
     *
     * @return broadcast Time Change
     */
    public static BroadcastReceiver registerTimeChangeReceiver(Context context, Runnable callback) {
        // The callback runs for time, date, zone and locale changes. The caller owns the returned
        // receiver and must unregister it. RECEIVER_EXPORTED lets these system broadcasts arrive.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);

        // The callback is set before registration, so no broadcast can reach the receiver before
        // it is in place. A null callback is still allowed, and then nothing runs.
        BroadcastReceiver receiver = new TimeChangeReceiver();
        ((TimeChangeReceiver) receiver).callback = callback;
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        return receiver;
    }

    /**
     * Return to calendar home screen.
     * @param context Context object.
     */
    public static void returnToCalendarHome(Context context) {
        // CLEAR_TOP removes activities above an existing AllInOneActivity in the task, and the
        // KEY_HOME extra is passed along to that activity.
        Intent intent = new Intent(context, AllInOneActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("KEY_HOME", true);
        CalendarHelper2.startActivitySafely(context, "CalUtils", intent);
    }

    /**
     * getWeekNumber
     *
     * @param timeMillis timeMillis
     * @param context Application context
     * @return week number
     */
    public static int getWeekNumber(long timeMillis, Context context) {
        // The millis become a Julian day in the app's zone. With custom week numbering on, an
        // android.text.format.Time at the same millis and a 0-based week start (Sunday 0) go to
        // the custom helper. Otherwise the CalendarTime is set to that day, with the week start
        // and the default locale's minimal days in the first week, and its week number is
        // returned.
        TimeZoneHelper.MainThreadHandler helper = dateRangeHelper;
        CalendarTime time = new CalendarTime(helper.getTimeZoneId(context, null));
        int julianDay = CalendarTime.getJulianDay(timeMillis, time.getGmtOffset(), time);
        time.normalize();
        int startDay = getFirstDayOfWeek2(context) - 1;
        HwCustUtil cust = custUtil;
        if ((cust != null) && (cust.isCustWeekNum())) {
            Time timeTemp = new Time(helper.getTimeZoneId(context,
                    null));
            timeTemp.set(timeMillis);
            timeTemp.normalize(true);
            return cust.getCustWeekNum(timeTemp, startDay);
        } else {
            time.setJulianDay(julianDay);
            time.setWeekStartDay(startDay);

            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            time.setWeekStartDay(getFirstDayOfWeek2(context));
            time.setMinimalDays(gregorianCalendar.getMinimalDaysInFirstWeek());

            return time.getWeekNumber();
        }
    }

    /**
     * setHomeTimeZone
     *
     * @param context Application Context.
     * @param timeZone timeZone
     */
    public static void setHomeTimeZone(Context context, String timeZone) {
        dateRangeHelper.setHomeTimeZone(context, timeZone);
    }

    /**
     * Commits the transaction, ignoring failures.
     *
     * @param transaction transaction
     */
    public static void safeCommit(FragmentTransaction transaction) {
        // Any exception from commit is logged and dropped, so a commit after state save, which
        // throws IllegalStateException, is lost rather than crashing the app.
        if (transaction != null) {
            try {
                transaction.commit();
            } catch (IllegalStateException e) {
                CalendarLog.logErrorDetail("CalUtils", "commit maybe shutting down VM");
            } catch (Exception e) {
                CalendarLog.logErrorDetail("CalUtils", "maybe resource has recycled");
            }
        }
    }

    /**
     * Commits the transaction allowing state loss, ignoring failures.
     *
     * @param transaction transaction
     */
    public static void safecommitAllowingStateLoss(FragmentTransaction transaction) {
        // commitAllowingStateLoss does not throw for the state-save case; other failures are
        // logged and dropped as in safeCommit.
        if (transaction != null) {
            try {
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                CalendarLog.logErrorDetail("CalUtils", "commitAllowingStateLoss maybe shutting down VM");
            } catch (Exception e) {
                CalendarLog.logErrorDetail("CalUtils", "maybe resource has recycled");
            }
        }
    }

    /**
     * Caches whether the system uses the 24 hour format.
     *
     * @param context context
     */
    public static void set24HourFormat(Context context) {
        // Cached once, so a later change of the system setting is seen only after this runs again.
        use24HourFormat = DateFormat.is24HourFormat(context);
    }

    /**
     * setAppContext
     *
     * @param context application context
     */
    public static synchronized void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Copies the customized first day of week into the system setting unless the user changed it.
     *
     * @param context context
     */
    public static void setCustom(Context context) {
        // Copies hn_first_day_of_week into first_day_of_week only when three things hold: the user
        // has not changed the first day in the app, the value is a whole number from 1 to 7, and
        // the app may write system settings. Example: "2" is copied, while "0", "8" or "x" are
        // not.
        if (context == null) {
            return;
        }
        if (CalendarHelper2.getBooleanPreference(context, "preferences_first_of_week_is_modify", false)) {
            CalendarLog.logInfoDetail("CalUtils", "setCustom first_of_week had Modified");
            return;
        }
        String firstDayString = Settings.System.getString(context.getContentResolver(),
                "hn_first_day_of_week");
        if (TextUtils.isEmpty(firstDayString)) {
            return;
        }
        int firstDay;
        try {
            firstDay = Integer.parseInt(firstDayString);
        } catch (NumberFormatException e) {
            CalendarLog.logInfoDetail("CalUtils",
                    "throw NumberFormatException while parseInt firstDayOfWeek");
            firstDay = -1;
        }
        if (firstDay >= 1 && firstDay <= 7 && Settings.System.canWrite(context)) {
            Settings.System.putString(context.getContentResolver(), "first_day_of_week", firstDayString);
        }
    }

    /**
     * Caches whether the configuration locale is zh_CN.
     *
     * @param context context
     */
    public static void setIsChineseCN(Context context) {
        // Needs language zh and country CN in the primary configuration locale; zh with TW sets
        // false. A null context or null resources keep the old value.
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }
        Configuration config = resources.getConfiguration();
        String language = config.locale.getLanguage();
        String country = config.locale.getCountry();
        if ("zh".equals(language) && "CN".equals(country)) {
            isChineseCn = true;
        } else {
            isChineseCn = false;
        }
    }

    /**
     * Caches the separator used between Chinese dates.
     *
     * @param context context
     */
    public static void setZhiStr(Context context) {
        // Loaded only while the cache is empty, so after a later locale change the first separator
        // stays in use.
        if (context != null && TextUtils.isEmpty(zhiString)) {
            zhiString = context.getResources().getString(R.string.zhi);
        }
    }

    /**
     * getAmPmString
     *
     * @param context Application Context.
     * @param time time
     * @return am Pm String
     */
    public static String getAmPmString(Context context, GregorianCalendar time) {
        if (context == null) {
            return "";
        }
        // hour runs from 0 to 23. With isChineseCn, hours 11 and 12 give the noon word; otherwise
        // hours before 12 give the AM string and 12 onward the PM string. Example: 11 outside
        // Chinese gives AM, and 12 gives PM.
        int hour = time.get(Calendar.HOUR_OF_DAY);
        String retStr = DateUtils.getAMPMString(Calendar.PM);
        if (isChineseCn && (hour == 11 || hour == 12)) {
            retStr = context.getResources().getString(R.string.noon);
        } else if (hour < 12 || hour == 24) {
            retStr = DateUtils.getAMPMString(Calendar.AM);
        }
        return retStr;
    }

    /**
     * getWeekendDays
     *
     * @param context Application Context
     * @return weekend days
     */
    public static HashSet getWeekendDays(Context context) {
        HashSet days = new HashSet();
        if (context == null) {
            return days;
        }

        String weekendString = Settings.System.getString(
                context.getContentResolver(), "weekend");
        int[] daysOfWeek = {Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY,
                Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY};

        // An unset setting, or one containing "-1", gives Saturday plus Friday when
        // SubscriptionUtils.isShowIslamic holds, otherwise Saturday plus Sunday. Any other setting
        // makes each weekday constant from 1 to 7 whose digit appears anywhere in the text a
        // weekend day, so "1,7" gives Sunday and Saturday. The set holds Integer values.
        if (weekendString == null || weekendString.contains("-1")) {
            days.clear();
            if (SubscriptionUtils.isShowIslamic(context)) {
                days.add(Calendar.FRIDAY);
            } else {
                days.add(Calendar.SUNDAY);
            }
            days.add(Calendar.SATURDAY);
        } else {
            days.clear();
            for (int index = 0; index < daysOfWeek.length; index++) {
                int day = daysOfWeek[index];
                if (weekendString.contains(String.valueOf(day))) {
                    days.add(day);
                }

            }
        }
        return days;
    }

    /**
     * applyTypeface
     *
     * @param typeface typeface
     * @param paint paint
     */
    public static void applyTypeface(Typeface typeface, Paint paint) {
        if (paint != null) {
            paint.setTypeface(typeface);
        }
    }

    /**
     * createHolidayEvent
     *
     * @param activity activity
     * @param year time of the holiday
     * @param events events
     * @param julianDay julianDay
     * @param title title
     *
     * @return event holiday event.
     */
    private static Event createHolidayEvent(Context activity, CalendarTime year,
            ArrayList<Event> events, int julianDay, String title) {
        Event event;

        // Returns null for an empty title, and for an event equal to one already in events, so
        // only the first copy is added and returned. The event covers one whole day from the
        // CalendarTime's millis, with id 0 and the holiday color.
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        event = new Event();
        event.title = title;
        event.allDay = true;
        event.id = 0;
        event.startDay = julianDay;
        event.endDay = julianDay;
        event.startMillis = year.toMillis();

        event.endMillis = event.startMillis + DateUtils.DAY_IN_MILLIS;
        event.color = getHolidayColor(activity);
        event.country = "CN";
        if (!events.contains(event)) {
            events.add(event);
        } else {
            return null;
        }
        return event;
    }

    /**
     * getWidgetScheduledUpdateAction
     *
     * @param context Application Context
     * @return widget Scheduled Update Action
     */
    public static String getWidgetScheduledUpdateAction(Context context) {
        if (context == null) {
            CalendarLog.logErrorDetail("CalUtils", "getWidgetScheduledUpdateAction context is null");
            return "";
        }
        return context.getPackageName() + ".APPWIDGET_SCHEDULED_UPDATE";
    }

    /**
     * setVisibility
     *
     * @param value value
     * @param textView textView
     */
    public static void setVisibility(int value, View textView) {
        if (textView == null) {
            return;
        }
        textView.setVisibility(value);
    }

    /**
     * getAlertDatetime
     *
     * @param begin begin
     * @param end end
     * @param now now
     * @param timezone timezone
     * @param allDay allDay
     * @param context context
     * @param flags flags
     * @return Event Alert display Datetime
     */
    public static String getAlertDatetime(long begin, long end, long now,
            String timezone, boolean allDay, Context context, int flags) {
        // All-day events give one text: today or tomorrow for a single day, otherwise the date
        // range in GMT with flags, followed by the all-day word. Timed events over several days
        // give one range with time and flags. On a single day, the time range goes into the today,
        // tomorrow or date-and-time format string.
        if (context == null || timezone == null) {
            CalendarLog.logErrorDetail("CalUtils",
                    "getAlertDisplayedDatetime context or localTimezone is null");
            return "";
        }
        int flagHour = getHourFormatFlag(context);
        CalendarTime time = new CalendarTime(timezone);
        time.set(now);
        Resources res = context.getResources();
        if (allDay) {
            // One second is taken off the exclusive end so a one-day event stays on one day, as in
            // getDateTimeStrings.
            long endTime = end - DateUtils.SECOND_IN_MILLIS;
            // Convert the UTC all day time to local time
            long beginLocal = timeInMillisWithZone(null, begin, timezone);
            long endLocal = timeInMillisWithZone(null, endTime, timezone);
            String todayOrTomorrow = null;
            if (isSameDay(beginLocal, endLocal, new CalendarTime(
                    "GMT").getGmtOffset())) {
                context.getResources();
                int dayRelationEnd = getDayRelation(beginLocal, now, time.getGmtOffset());
                if (dayRelationEnd == 1) {
                    todayOrTomorrow = res.getString(R.string.today);
                } else if (dayRelationEnd == 2) {
                    todayOrTomorrow = res.getString(R.string.tomorrow);
                }
            }

            StringBuilder sb = new StringBuilder();
            if (todayOrTomorrow == null) {
                todayOrTomorrow = formatDateRange(context, beginLocal, endLocal,
                        flags, "GMT");
            }
            sb.append(todayOrTomorrow).append(" ")
                    .append(res.getString(R.string.all_day));
            return sb.toString();
        } else {
            int dayRelation = 0;
            if (!isSameDay(begin, end, time.getGmtOffset())) {
                int tempFlag = flagHour | flags;
                return dateRangeHelper.formatRange(context, begin, end, tempFlag);
            }
            StringBuffer timeRange = new StringBuffer();
            TimeZoneHelper.MainThreadHandler helper = dateRangeHelper;
            String tmp = helper.formatRange(context, begin, end, flagHour);
            timeRange.append("").append(tmp);
            context.getResources();
            dayRelation = getDayRelation(begin, now, time.getGmtOffset());
            if (dayRelation == 1) {
                return res.getString(R.string.today_at_time_fmt, timeRange);
            } else if (dayRelation == 2) {
                return res.getString(R.string.tomorrow_at_time_fmt,
                        timeRange);
            } else {
                return res.getString(
                        R.string.date_time_fmt,
                        helper.formatRange(context, begin, end, flags),
                        timeRange);
            }
        }
    }

    /**
     * getWidgetUpdateAction
     *
     * @param context Application Context
     * @return widget Update Action
     */
    public static String getWidgetUpdateAction(Context context) {
        if (context == null) {
            CalendarLog.logErrorDetail("CalUtils", "getWidgetUpdateAction context is null");
            return "";
        }
        return context.getPackageName() + ".APPWIDGET_UPDATE";
    }

    /**
     * isDefaultDisplayId
     *
     * @param context Application Context
     *
     * @return true if the value is true
     */
    public static boolean isDefaultDisplayId(Context context) {
        // Compares with "0001", the same display id source that applyErrorCorrection tests against
        // "0019".
        return "0001".equals(HnUtils.getChangedCalendarDisplayId(context));
    }

    /**
     * getDetailedViewEnabled
     *
     * @return detailed View Enabled
     */
    public static boolean getDetailedViewEnabled() {
        return detailedViewEnabled;
    }

    /**
     * gotoContactsDetail2
     *
     * @param activity activity
     * @param rawContactId rawContactId
     */
    public static void gotoContactsDetail2(Activity activity, long rawContactId) {
        // Ids below 1 and a null activity are logged and ignored. A missing contacts permission
        // leaves lookupUri null, and then nothing starts.
        if (activity == null || rawContactId < 1) {
            CalendarLog.logErrorDetail("CalUtils", " gotoContactsDetail context is null "
                    + "or rawContactId < 1 , rawContactId = " + rawContactId);

            return;
        }
        Intent intent = null;
        Uri lookupUri = null;
        Uri rawContactUri = ContentUris.withAppendedId(
                ContactsContract.RawContacts.CONTENT_URI, rawContactId);
        try {
            lookupUri = ContactsContract.RawContacts.getContactLookupUri(activity
                    .getContentResolver(), rawContactUri);
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("CalUtils",
                    " gotoContactsDetail() has no permission");
        }
        if (lookupUri != null) {
            String uriString = lookupUri.toString();
            // A lookup uri containing "profile" gets an explicit profile card component and action
            // from one of two contacts packages; any other uri opens with ACTION_VIEW.
            if (uriString.indexOf("profile") != -1) {
                String packageName = "com.hihonor.contacts";
                if (!CalendarHelper2.isPackageInstalled(activity, "com.hihonor.contacts")) {
                    packageName = "com.android.contacts";
                    if (!CalendarHelper2.isPackageInstalled(activity, "com.android.contacts")) {
                        CalendarLog.logWarnMessage("CalUtils", "no contacts app found");
                    }
                }
                ComponentName cn = new ComponentName(packageName,
                        "com.android.contacts.activities."
                                + "ProfileSimpleCardActivity");
                intent = new Intent();
                intent.setComponent(cn);
                intent.setAction("com.hihonor.android.intent.action.PROFILE_CONTACT");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, lookupUri);
            }
            if (ValmeBexUtil.needNewTaskFlag()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            IntentExEx.addHwFlags(intent, 16);
            try {
                // The finishing check comes just before the start, so an activity that began
                // closing during the lookup starts nothing.
                if (activity.isFinishing()) {
                    return;
                }
                activity.startActivity(intent);
            } catch (ActivityNotFoundException er) {
                CalendarLog.logErrorDetail("CalUtils",
                        "gotoContactsDetail," + "ActivityNotFoundException ");
            }
        }
    }

    /**
     * Same day
     *
     * @param time1 time
     * @param time2 time
     * @param gmt_offset gmt offset
     * @return true if the two time in same julian day in UTC.
     */
    public static boolean isSameDay(long time1, long time2, long gmt_offset) {
        // The end is treated as exclusive by testing time2 - 1, so 10:00 until 00:00 the next day
        // counts as one day. Equal times return true first, because for an instant at midnight
        // time2 - 1 would fall on the day before.
        if (time1 == time2) {
            return true;
        } else if (TimeUtils.getJulianDay(
                time1, gmt_offset) != TimeUtils.getJulianDay(
                time2 - 1, gmt_offset)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * getAppContext
     *
     * @return app Context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * gotoHolidayCountryList
     *
     * @param context context
     * @param simState simState
     */
    public static void gotoHolidayCountryList(Context context, String simState) {
        if (context == null) {
            CalendarLog.logErrorDetail("CalUtils",
                    "gotoHolidayCountryListActivity() context is null.");
            return;
        }
        Intent intent = new Intent(context.getApplicationContext(),
                HolidayCountryListActivity.class);
        intent.putExtra("current_sime_state", simState);
        CalendarHelper2.startActivitySafely(context, "CalUtils", intent);
        CalendarReporter.reportHolidayCountryListOpened();
    }

    /**
     * stringToInt
     *
     * @param string string
     * @return int value.
     */
    public static int stringToInt(String string) {
        // Integer.parseInt throws NumberFormatException for null too, so null and non-numeric text
        // both give 0, the same value as a real "0".
        int intValue = 0;
        try {
            intValue = Integer.parseInt(string);
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail("CalUtils", "stringToInt, parse to int fail.");
        }
        return intValue;
    }

    /**
     * getCanceledEventIds
     *
     * @param context context
     * @return ArrayList eventIds
     */
    public static ArrayList<Long> getCanceledEventIds(Context context) {
        // Reads extended property rows whose name matches the meeting status argument, sorted by
        // event id, and keeps the ids whose value is 5, 7, 13 or 15; duplicate ids are kept. A
        // value that is not a number stops the loop and is logged, and the ids found before it are
        // returned. The cursor is closed in every case.
        ArrayList<Long> eventList = new ArrayList<Long>();
        if (context == null) {
            return eventList;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.ExtendedProperties.CONTENT_URI,
                    ExtendedPropertiesEntity.EXTENDED_PROJECTION, "name =?",
                    EventDataHelper.meetingStatusColumns, "event_id");

            if (cursor != null && cursor.moveToFirst()) {
                int eventCol = cursor.getColumnIndex("event_id");
                int valueCol = cursor.getColumnIndexOrThrow("value");
                int typeValue = 0;
                long eventId = 0L;
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    typeValue = Integer.parseInt(cursor.getString(valueCol));
                    eventId = cursor.getLong(eventCol);
                    if ((typeValue == 5)
                            || (typeValue == 7)
                            || (typeValue == 13)
                            || (typeValue == 15)) {
                        eventList.add(eventId);
                    }
                }
            }
        } catch (SecurityException e) {
            CalendarLog.logWarnMessage(
                    "CalUtils", "getCanceledEventsList -> has security exception");
        } catch (NumberFormatException ne) {
            CalendarLog.logWarnMessage(
                    "CalUtils", "getCanceledEventsList -> has security exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return eventList;
    }

    /**
     * hasSystemProvider
     *
     * @param context context .
     * @param targetAuthority authority string.
     * @return true if the provider is on the system.
     */
    public static boolean hasSystemProvider(Context context, String targetAuthority) {
        // MATCH_SYSTEM_ONLY restricts the match to providers in system packages, and a disabled
        // provider counts as absent.
        if (context == null || TextUtils.isEmpty(targetAuthority)) {
            CalendarLog.logWarnMessage("CalUtils", "hasSystemProvider authority is null");
            return false;
        }
        boolean mhasProvider = false;
        PackageManager pm = context.getPackageManager();
        final ProviderInfo pi = pm.resolveContentProvider(targetAuthority,
                PackageManager.MATCH_SYSTEM_ONLY);
        if (pi != null && pi.enabled) {
            mhasProvider = true;
        }
        return mhasProvider;
    }

    /**
     * stringToLong
     *
     * @param string string
     * @return long value.
     */
    public static long stringToLong(String string) {
        // null and non-numeric text both give 0, the same value as a real "0".
        long longValue = 0;
        try {
            longValue = Long.parseLong(string);
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail("CalUtils", "stringToLong, parse to long fail.");
        }
        return longValue;
    }

    /**
     * formatDateRangeWithFlags
     *
     * @param context context
     * @param formatter formatter
     * @param mbackupTime mbackupTime
     * @param timezone timezone
     * @param flags flags
     * @return the date time range string
     */
    public static String formatDateRangeWithFlags(Context context,
            Formatter formatter, long[] mbackupTime, String timezone, int flags) {
        // Begin and end come from mbackupTime[0] and [1]. On the same day without
        // FORMAT_SHOW_TIME, one call formats the whole range. On the same day with time and two
        // different instants, the begin text uses the full flags, then an en dash, then the end
        // text with flag 1 (FORMAT_SHOW_TIME), so the date shows only once. Different days use the
        // full flags on both sides. Answers "" when HwDateUtilsEx is missing.
        if (!CalendarHelper2.isClassAvailable(
                "CalUtils", "com.hihonor.android.text.format.HwDateUtilsEx")) {
            return "";
        }

        long startMillis = mbackupTime[0];
        long endMillis = mbackupTime[1];
        StringBuffer buffer = new StringBuffer();
        TimeZone tzBegin = TimeZone.getTimeZone(timezone);
        boolean sameJulianDay = isSameJulianDay(startMillis, endMillis, tzBegin);
        if (sameJulianDay) {
            if ((flags & DateUtils.FORMAT_SHOW_TIME) == 0) {
                return HwDateUtilsEx.formatChinaDateRange(context,
                        formatter, startMillis, endMillis, flags, timezone);
            }
            if (startMillis != endMillis) {
                String beginText = HwDateUtilsEx.formatChinaDateRange(context,
                        formatter, startMillis, startMillis,
                        flags, timezone);
                String endText = HwDateUtilsEx.formatChinaDateRange(context,
                        new Formatter(new StringBuilder(50), Locale.getDefault()),
                        endMillis, endMillis, 1,
                        timezone);
                return buffer.append(beginText)
                        .append(" \u2013 ")
                        .append(endText)
                        .toString();
            }
            return HwDateUtilsEx.formatChinaDateRange(context, formatter,
                    startMillis, endMillis, flags, timezone);
        } else {
            String beginText = HwDateUtilsEx.formatChinaDateRange(context,
                    formatter, startMillis, startMillis, flags, timezone);
            String endText = HwDateUtilsEx.formatChinaDateRange(context,
                    new Formatter(new StringBuilder(50), Locale.getDefault()),
                    endMillis, endMillis, flags, timezone);
            return buffer.append(beginText)
                    .append(" \u2013 ")
                    .append(endText)
                    .toString();
        }
    }

    /**
     * getUse24HourFormat
     * @return true System time is 24 hours.
     */
    public static boolean getUse24HourFormat() {
        return use24HourFormat;
    }

    /**
     * The time millis is extracted from intent
     *
     * @param intent Intent to extract data
     * @return long itme in MilliSeconds, return -1 if failed.
     */
    public static final long getTimeFromIntent(Intent intent) {
        // The beginTime extra is preferred, and a broken extras bundle is logged and ignored. With
        // no extra, or an extra set to -1, a hierarchical data uri of exactly two segments, "time"
        // and a number, supplies the millis, the shape buildCalendarViewIntent creates: a path
        // time/86400000 gives 86400000. Anything else gives -1.
        if (intent == null) {
            CalendarLog.logErrorDetail("CalUtils", "timeFromIntentInMillis intent is null");
            return -1;
        }
        long timeMillis = -1;
        Uri data = intent.getData();
        try {
            timeMillis = intent.getLongExtra("beginTime", -1);
        } catch (Exception e) {
            CalendarLog.logWarnMessage("CalUtils",
                    "timeFromIntentInMillis->bundle has broken");
        }
        // Use the data URI if no extra was present
        if ((timeMillis == -1) && (data != null) && data.isHierarchical()) {
            List<String> path = data.getPathSegments();
            if (path.size() == 2 && "time".equals(path.get(0))) {
                try {
                    timeMillis = Long.parseLong(data.getLastPathSegment());
                } catch (NumberFormatException e) {
                    CalendarLog.logInfoDetail("GregorianCalendar",
                            "timeFromIntentInMillis: Data existed but no valid time found. "
                                    + "Using current time.");
                    timeMillis = -1;
                }
            }
        }
        return timeMillis;
    }

    /**
     * Runs its callback for the four time and locale actions that registerTimeChangeReceiver
     * subscribes to; the action test repeats the filter, so any other intent delivered to it does
     * nothing. registerTimeChangeReceiver sets the callback field after construction.
     */
    private static final class TimeChangeReceiver extends BroadcastReceiver {
        Runnable callback;

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                CalendarLog.logErrorDetail("CalUtils", "onReceive intent is null");
                return;
            }

            if (intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_DATE_CHANGED.equals(action)
                    || Intent.ACTION_TIME_CHANGED.equals(action)
                    || Intent.ACTION_LOCALE_CHANGED.equals(action)
                    || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                if (callback != null) {
                    callback.run();
                }
            }
        }

    }

    // ---- The helpers above under the other names the screens call them ----

    /** Takes a callback out of the time-zone callback queue (ActivityLaunchChecker.CallbackQueue). */
    public static final class TimeZoneUtils {
        private TimeZoneUtils() {
        }

        public static void removeTZCallback(Runnable callback) {
            ActivityLaunchChecker.CallbackQueue.remove(callback);
        }
    }

    /**
     * Three more names for EMAIL_PATTERN, all the same compiled object.
     */
    public static final Pattern PATTERN = EMAIL_PATTERN;
    public static final Pattern TEXT_PATTERN = EMAIL_PATTERN;
    public static final Pattern DEFAULT_PATTERN = EMAIL_PATTERN;

    /**
     * Account types of the signed-in ID, its synced phone calendar, and the message calendar.
     */
    public static final String HN_ID_ACCOUNT_TYPE = "com.hihonor.id";
    public static final String CLASSIC_ID_ACCOUNT_TYPE = "com.android.hihonor.phone";
    public static final String SPECIAL_ACCOUNT_TYPE = "com.android.hihonor.message";

    public static String getTimeZone(Context context, Runnable callback) {
        return getTimeZoneId(context, callback);
    }

    public static int getFirstDayOfWeek(Context context) {
        return getFirstDayOfWeek2(context);
    }

    public static boolean isLayoutRtl() {
        return isRtlLocale();
    }

    public static boolean isRtlLayout() {
        return isRtlLocale();
    }

    /**
     * Returns getAppContext(), which is null until setAppContext has run.
     */
    public static Context getAudioFocusMode() {
        return getAppContext();
    }

    public static String formatDayNumber(int day) {
        return formatNumber(day);
    }

    public static String toLocalNumber(int number) {
        return formatNumber(number);
    }

    public static String formatTitle(String title) {
        return capitalizeFirst(title);
    }

    public static int parseInt(String value) {
        return stringToInt(value);
    }

    public static MeetingData parseMeetingData(CharSequence text, String description, String oldLink,
            long startMillis) {
        return createMeetingData(text, description, oldLink, startMillis);
    }

    public static boolean isCmVideoLink(String link) {
        return isMiguVideoUrl(link);
    }

    public static boolean isBirthdayCalendar(long calendarId, Context context) {
        return isBirthdayAccount(calendarId, context);
    }

    public static ArrayList<Long> getFilteredEventIds(Context context) {
        return getCanceledEventIds(context);
    }

    /**
     * An all-day time kept in UTC as the same date and time of day in timeZone (the local zone).
     * The passed time, when given, is modified and ends in timeZone.
     */
    public static long convertAllDayUtcToLocal(CalendarTime time, long millis, String timeZone) {
        // The steps run in this order: convert to UTC, set the millis, call setTimezone (a
        // different method from setTimeZone) with timeZone, then normalize returns the millis. A
        // null time uses a new CalendarTime. convertAllDayToLocal, convertToTimeZone and
        // toAllDayStart all forward here.
        CalendarTime tmpTime = time == null ? new CalendarTime() : time;
        tmpTime.convertTimeZone(CalendarTime.UTC);
        tmpTime.set(millis);
        tmpTime.setTimezone(timeZone);
        return tmpTime.normalize();
    }

    public static long convertAllDayToLocal(CalendarTime time, long millis, String timeZone) {
        return convertAllDayUtcToLocal(time, millis, timeZone);
    }

    /**
     * The reverse for detail intents: an all-day time at midnight in timeZone as the same date at
     * midnight UTC, as the details screen takes it.
     */
    public static long convertAllDayTime(CalendarTime time, long millis, String timeZone) {
        return timeInMillis(time, millis, timeZone);
    }

    /**
     * A UTC all-day time as the same wall time in timeZone.
     */
    public static long convertToTimeZone(CalendarTime time, long millis, String timeZone) {
        return convertAllDayUtcToLocal(time, millis, timeZone);
    }

    public static long toAllDayStart(CalendarTime time, long millis, String timeZone) {
        return convertAllDayUtcToLocal(time, millis, timeZone);
    }

    public static CalendarTime switchTimeZone(CalendarTime time, long millis, String timeZone) {
        return getCalendarTime(time, millis, timeZone);
    }

    public static CalendarTime getTimeInZone(CalendarTime time, long millis, String timeZone) {
        return getCalendarTime(time, millis, timeZone);
    }

    public static boolean isSingleDayEvent(long startMillis, long endMillis, long gmtOffset) {
        return isSameDay(startMillis, endMillis, gmtOffset);
    }

    public static String formatTime(Context context, long start, long end, int flags, String timeZone) {
        return formatDateRange(context, start, end, flags, timeZone);
    }

    /** Formats a range in the app's time zone (home zone when set). */
    public static String formatDateRange(Context context, long start, long end, int flags) {
        // Goes straight to dateRangeHelper, without the shared formatter or its lock.
        return dateRangeHelper.formatRange(context, start, end, flags);
    }

    /** Formats the days from Julian day startDay to endDay, both included, in the app's time zone. */
    public static String formatDateRange(Context context, int startDay, int endDay) {
        // The end is the start of endDay, not its end, so the range reaches endDay's date; equal
        // days give a zero-length range on one date.
        CalendarTime day = new CalendarTime(getTimeZoneId(context, null));
        long start = day.setJulianDay(startDay);
        return formatDateRange(context, start, day.setJulianDay(endDay), DateUtils.FORMAT_SHOW_DATE);
    }

    public static String formatDate(Context context, long start, long end, int flags) {
        // Uses the locked shared formatter in the app's zone. formatDateRangeLocal,
        // formatTimeRange and formatDateTimeRange all land here.
        return formatDateRange(context, start, end, flags, getTimeZoneId(context, null));
    }

    public static String formatDateRangeLocal(Context context, long start, long end, int flags) {
        return formatDate(context, start, end, flags);
    }

    public static String formatTimeRange(Context context, long start, long end, int flags) {
        return formatDate(context, start, end, flags);
    }

    public static String formatDateTimeRange(Context context, long start, long end, int flags) {
        return formatDate(context, start, end, flags);
    }

    public static String formatTimeRangeInZone(Context context, long start, long end, String timeZone) {
        return formatDateRangeInZone(context, start, end, timeZone);
    }

    public static int getDateFormatFlags(Context context) {
        // getHourFormatFlag already includes FORMAT_SHOW_TIME, so these date flags also show the
        // time.
        return DateUtils.FORMAT_SHOW_DATE | getHourFormatFlag(context);
    }

    public static int getTimeFormatFlags(Context context) {
        return DateUtils.FORMAT_SHOW_TIME | getHourFormatFlag(context);
    }

    public static String getAmPmText(Context context, GregorianCalendar time) {
        return getAmPmString(context, time);
    }

    public static String formatReminderTime(Context context, int minutes, ReminderTime reminderTime,
            boolean allDay) {
        return formatReminderText(context, minutes, reminderTime, allDay);
    }

    public static String getAllDayReminderString(Context context, int minutes, ReminderTime reminderTime,
            boolean allDay) {
        return formatReminderText(context, minutes, reminderTime, allDay);
    }

    public static Typeface getTimeTypeface() {
        return getRegularTypeface();
    }

    public static int getHolidayEventColor(Context context) {
        return getHolidayColor(context);
    }

    /**
     * Lunar dates show for the Chinese language.
     */
    public static boolean isLunarShown(Context context) {
        return isChineseLocale(context);
    }

    public static boolean isLunarEnabled(Context context) {
        return isChineseLocale(context);
    }

    /**
     * Chinese puts a quantity word between a number and its noun.
     */
    public static boolean isQuantityWordNeeded(Context context) {
        return isChineseLocale(context);
    }

    /**
     * The spoken note of a day cell: whether it has events and to-dos.
     */
    public static String getEventTaskDescription(Context context, int day, boolean[] hasEvent, boolean[] hasTask) {
        // Each array's entry at index day is read only when the index is in range. With both flags
        // set, the two words are joined with ", "; with neither, the text is empty.
        StringBuilder text = new StringBuilder();
        if (hasEvent != null && day >= 0 && day < hasEvent.length && hasEvent[day]) {
            text.append(context.getString(R.string.schedule_view));
        }
        if (hasTask != null && day >= 0 && day < hasTask.length && hasTask[day]) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(context.getString(R.string.calendar_display_todos));
        }
        return text.toString();
    }

    public static boolean isDeviceLandDisplay(Context context) {
        return isLandscape(context);
    }

    /**
     * The main screen lays the drawer beside the content in landscape.
     */
    public static boolean isDrawerLayoutMode(Activity activity) {
        return isAllInOneLandscape(activity);
    }

    public static boolean isLargeScreenMode(Activity activity) {
        return isAllInOneLandscape(activity);
    }

    /**
     * The add button shows outside the landscape layout, whose drawer has its own.
     */
    public static boolean isFabEnabled(Activity activity) {
        return !isAllInOneLandscape(activity);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String[] getDeniedPermissions(String[] permissions, Activity activity) {
        // Keeps the order of permissions and lists only those not granted; when all are granted,
        // the array is empty.
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // A null or empty array makes no request, so no permission result arrives for requestCode.
        if (permissions != null && permissions.length > 0) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static void setupWindow(Activity activity, Window window, boolean needTransparent) {
        setDefaultNavigationBarColor(activity, window, needTransparent);
    }

    public static void setWindowColor(Activity activity, Window window, boolean needTransparent, int colorResId) {
        setNavigationBarColor(activity, window, needTransparent, colorResId);
    }

    public static void setListPadding(int padding, View list) {
        setParentPadding(padding, list);
    }

    public static String getFile(String dir, String name) {
        return joinPath(dir, name);
    }

    public static String getFilePath(String dir, String name) {
        return joinPath(dir, name);
    }

    public static boolean isFileExist(String path) {
        // null gives false instead of the NullPointerException that new File(null) would throw.
        return path != null && new File(path).exists();
    }

    public static boolean createDirectory(String path) {
        return ensureDirectoryExists(path);
    }

    public static String[] getStoragePaths(Context context) {
        return getFilesDirPaths(context);
    }

    /**
     * A zone as "GMT+8:00 name", its offset taken at millis.
     */
    public static String formatTimezoneLabel(long millis, String timeZoneId) {
        // The long display name is the daylight one when the zone observes daylight time at
        // millis, and an unknown id resolves to GMT. Example: a zone at +9:00 with no daylight
        // time gives "GMT+9:00" followed by its standard long name.
        TimeZone zone = TimeZone.getTimeZone(timeZoneId);
        return formatGmtOffset(millis, zone) + " " + zone.getDisplayName(zone.inDaylightTime(new java.util.Date(millis)),
                TimeZone.LONG, Locale.getDefault());
    }

    public static String formatZoneName(long millis, String timeZoneId) {
        return formatTimezoneLabel(millis, timeZoneId);
    }

    public static String format(long millis, String timeZoneId) {
        return formatTimezoneLabel(millis, timeZoneId);
    }

    /**
     * The split-window mode of the activity's window: 1 when it is narrow (under 600 dp wide, laid
     * out like a phone), otherwise 0.
     */
    public static int getSplitMode(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // Example: 599 dp gives 1 and 600 dp gives 0; a null activity gives 0.
        return activity.getResources().getConfiguration().screenWidthDp < 600 ? 1 : 0;
    }
}
