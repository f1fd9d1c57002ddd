package com.android.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.PhoneAppUtils;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Utils
 *
 * The calendar's static helpers under the names most screens call them. CalendarUtils holds
 * them; this class adds the names it keeps under another form.
 */
public class Utils extends CalendarUtils {
    /**
     * Account type of the phone's own calendars.
     */
    public static final String OLD_PHONE_TYPE = PhoneAppUtils.phonePackageName;

    public static boolean isRtl() {
        return isRtlLocale();
    }

    public static boolean isInternal() {
        return isChineseSystemLocale();
    }

    public static boolean isChineseCN(Context context) {
        return getIsChineseCn();
    }

    public static boolean isChineseLanguage(Context context) {
        return isChineseLocale(context);
    }

    public static boolean isLanguageInMyU(Context context) {
        return isMyanmarLocale(context);
    }

    /**
     * The Chinese lunar dates are shown for the Chinese language.
     */
    public static boolean showChinaLunar(Context context) {
        return isChineseLocale(context);
    }

    public static boolean isJellybeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean is24HourFormat(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    public static boolean isAtLeastAndroid14() {
        return isSdkAtLeast34();
    }

    /**
     * Whether the device is of the app's own brand.
     */
    public static boolean isHonor() {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Rows a month needs in a grid whose weeks start on firstDayOfWeek (Calendar numbering).
     */
    public static int getCurrentMonthDisplayRow(int year, int month, int firstDayOfWeek) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        return (offset + calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
    }

    public static void setTextViewSize(HwTextView begin, HwTextView end, HwTextView endTime, Context context,
            int width) {
        adjustTitleTextSize(begin, end, endTime, context, width);
    }

    public static boolean checkIsLockedApp(Context context) {
        return isAppLocked(context);
    }

    public static int parseInt(String value, int defaultValue) {
        return parseIntOrDefault(defaultValue, value);
    }

    public static long parseId(Uri uri) {
        return parseEventIdFromUri(uri);
    }

    public static boolean equals(int first, int second) {
        return first == second;
    }

    public static String substring(String value, int maxLength) {
        if (value == null || value.length() <= maxLength) {
            return value;
        }
        return value.substring(0, maxLength);
    }

    public static String toUpperCaseFirstOne(String value) {
        return capitalizeFirst(value);
    }

    /**
     * Titles start with a capital letter in the languages that write them so.
     */
    public static boolean isNeedGetTitleCase() {
        String language = Locale.getDefault().getLanguage();
        return !"zh".equals(language) && !"ja".equals(language) && !"ko".equals(language);
    }

    public static void setRoleDescription(View view, String role) {
        setAccessibilityRole(view, role);
    }

    public static String formatNumberWithLocale(int number) {
        return NumberFormat.getIntegerInstance().format(number);
    }

    public static MatrixCursor matrixCursorFromCursor(Cursor cursor) {
        return toMatrixCursor(cursor);
    }

    public static String getAMPMString(Context context, java.util.GregorianCalendar time) {
        return getAmPmString(context, time);
    }

    public static ArrayList<Long> getCanceledEventsList(Context context) {
        return getCanceledEventIds(context);
    }

    public static ArrayList getMeetingEventsList(Context context) {
        return getMeetingEventIds(context);
    }

    /**
     * The meeting link of an event: its stored link, or one found in the text.
     */
    public static MeetingData getMeetingUrlList(String tag, CharSequence text, String description, String oldLink,
            long startMillis) {
        return createMeetingData(text, description, oldLink, startMillis);
    }

    public static boolean isMiguMeeting(String link) {
        return isMiguVideoUrl(link);
    }

    public static boolean isMeetingUrl(String link) {
        return app.obrevo.ObreVoUtils.isMeetingUrl(link);
    }

    public static boolean getConfigBool(Context context, int resId) {
        return getBooleanResource(resId, context);
    }

    public static boolean getDirectoryExists(String path) {
        return ensureDirectoryExists(path);
    }

    public static String[] getInnerSdcardPath(Context context) {
        return getFilesDirPaths(context);
    }

    public static int getMonthMaxMonthDay(int year, int month) {
        return getDaysInMonth(year, month);
    }

    public static int getParticularDay(int month, int dayOfWeek, int n, int year) {
        return getNthWeekdayOfMonth(month, dayOfWeek, n, year);
    }

    public static String getStrName(TimeZone timeZone, long millis) {
        return formatGmtOffset(millis, timeZone);
    }

    public static String getDisplayedTimezone(long startMillis, String eventTimeZone, String localTimeZone) {
        return getGmtOffsetIfDifferent(startMillis, eventTimeZone, localTimeZone);
    }

    public static String formatDateRangeIntelligent(Context context, long start, long end, int flags,
            String timeZone) {
        return formatDateRange(context, start, end, flags, timeZone);
    }

    /**
     * A local all-day time (midnight in timeZone) as the same date at midnight UTC.
     */
    public static long convertAlldayLocalToUTC(CustTime time, long millis, String timeZone) {
        return timeInMillis(new CalendarTime(time), millis, timeZone);
    }

    public static ImageSpan getImportantSpan(Context context, boolean isWhite, int width, int height) {
        return getImportanceIcon(context, width, height, isWhite);
    }

    public static boolean isSubscriptionAccount(String accountType, String accountName) {
        return isSubscriptionCalendar(accountType, accountName);
    }

    /**
     * Calendars subscribed from an .ics address.
     */
    public static boolean isIcsSubscriptionAccount(String accountType, String accountName) {
        return "com.hihonor.subscription.ics".equals(accountType);
    }

    public static boolean isBirthdayCalendar(Context context, long calendarId) {
        return isBirthdayAccount(calendarId, context);
    }

    public static boolean isContactsBirthdayCalendar(long calendarId, Context context) {
        return isBirthdayAccount(calendarId, context);
    }

    /**
     * Whether mail can be sent to email from the sync account: any address but the account's own.
     */
    public static boolean isEmailableFrom(String email, String syncAccountName) {
        return EMAIL_PATTERN.matcher(email == null ? "" : email).matches()
                && !TextUtils.equals(email, syncAccountName);
    }

    public static boolean getSharedPreference(Context context, String key, boolean defValue) {
        return context == null ? defValue : CalendarHelper2.getPreferences(context).getBoolean(key, defValue);
    }

    public static int getSharedPreference(Context context, String key, int defValue) {
        return context == null ? defValue : CalendarHelper2.getPreferences(context).getInt(key, defValue);
    }

    public static String getSharedPreference(Context context, String key, String defValue) {
        return context == null ? defValue : CalendarHelper2.getPreferences(context).getString(key, defValue);
    }

    public static String[] getSharedPreferenceArray(Context context, String key, String[] defValue) {
        Set<String> values = CalendarHelper2.getPreferences(context).getStringSet(key, null);
        return values == null ? defValue : values.toArray(new String[0]);
    }

    public static int getTodoDefaultColor(Context context) {
        return context.getColor(R.color.magic_color_10_translucent);
    }

    public static int getPhoneDefaultColor(Context context) {
        return context.getColor(R.color.magic_color_1_translucent);
    }

    public static int getBlueDefaultColor(Context context) {
        return context.getColor(R.color.magic_color_1_translucent);
    }

    public static int getRedDefaultColor(Context context) {
        return context.getColor(R.color.magic_color_8_translucent);
    }

    public static int getLarkDefaultColor(Context context) {
        return context.getColor(R.color.magic_color_3_translucent);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getRealScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return getScreenWidth(context);
        }
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getTopStatusbarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The height of the top bar: the action bar and the status bar above it.
     */
    public static int getTopToolbarHeight(Context context) {
        TypedValue value = new TypedValue();
        int actionBar = 0;
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            actionBar = TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return actionBar + getTopStatusbarHeight(context);
    }

    /**
     * Three panes (drawer, list, details) fit on tablet-sized screens.
     */
    public static boolean isSupportThreeColumns(Context context) {
        return CalendarApplication.isTabletLayout(context);
    }

    public static boolean isSlideOnPhoneDevice(Context context) {
        return !isSupportThreeColumns(context);
    }

    public static boolean isSlideOnPhoneTaskTab(Context context) {
        return isSlideOnPhoneDevice(context);
    }

    public static void setViewVisiblityCommon(View view, int visibility) {
        setVisibility(visibility, view);
    }

    public static void updateAlertDialogButtonBackGround(Context context, AlertDialog dialog) {
        setDialogButtonStyle(context, dialog);
    }

    public static void setNavigationColor(Activity activity, Window window, boolean needTransparent, int colorResId) {
        setNavigationBarColor(activity, window, needTransparent, colorResId);
    }

    /**
     * Colours the status bar and the navigation bar alike.
     */
    public static void setSystemBarColor(Activity activity, Window window, boolean needTransparent, int colorResId) {
        if (window == null || activity == null) {
            return;
        }
        window.setStatusBarColor(needTransparent ? 0 : activity.getColor(colorResId));
        setNavigationBarColor(activity, window, needTransparent, colorResId);
    }

    /**
     * Lays the window out below a transparent status bar.
     */
    public static void setFullScreenStyle(Activity activity, Window window, boolean fullScreen) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decor.setSystemUiVisibility(fullScreen ? decor.getSystemUiVisibility() | flags
                : decor.getSystemUiVisibility() & ~flags);
        if (fullScreen) {
            window.setStatusBarColor(0);
        }
    }

    public static void showContactDetail(Activity activity, long rawContactId) {
        gotoContactsDetail2(activity, rawContactId);
    }
}
