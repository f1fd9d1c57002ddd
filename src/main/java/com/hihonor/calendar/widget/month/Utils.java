/*
 * Static helpers for the month calendar home-screen widgets. They launch the calendar's month
 * activity from a widget tap, dropping taps that come within one second of the previous one. They
 * also test the UI language, and read holiday, recess and display flags from calendar content
 * providers through provider `call` methods. Other helpers read the week start and weekend days
 * from system settings, list widget ids by widget type, and turn widget sizes into display modes.
 * The rest build event time labels and a 42-day holiday bundle. Shared mutable state is limited to
 * the last click time and three lazily created typefaces.
 */
package com.hihonor.calendar.widget.month;

import android.app.ActivityOptions;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.android.calendar.mycalendar.CalendarAppWidgetProvider;
import com.hihonor.android.widget.RemoteViewsEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.BundleUtils;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.holiday.utils.GetHolidayData;
import com.hihonor.calendar.widget.month.large.LargeMonthWidgetProvider;
import com.hihonor.calendar.widget.month.small.SmallMonthWidgetProvider;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class Utils {
    /**
     * Job ids 200 to 212 are all distinct here; a new job constant needs a number not already
     * taken in this range.
     */
    public static final int WIDGET_SERVICE_MONTH_CHANGE_JOB_ID = 200;
    public static final int WIDGET_SERVICE_TIME_TICK_JOB_ID = 201;
    public static final int WIDGET_SERVICE_WEEK_DATE_JOB_ID = 202;
    public static final int WIDGET_SERVICE_TIME_ZONE_CHANGE_JOB_ID = 203;
    public static final int WIDGET_SERVICE_CAL_TIME_ZONE_JOB_ID = 204;
    public static final int WIDGET_SERVICE_CONFI_JOB_ID = 205;
    public static final int CLASSIC_REFRESH_ALL_WIDGET_JOB_ID = 206;
    public static final int WIDGET_SERVICE_JOB_ID = 207;
    public static final int CLASSIC_WIDGET_SERVICE_MONTH_CHANGE_JOB_ID = 208;
    public static final int LARGE_WIDGET_SERVICE_MONTH_CHANGE_JOB_ID = 209;
    public static final int SMALL_REFRESH_ALL_WIDGET_JOB_ID = 210;
    public static final int MEDIUM_REFRESH_ALL_WIDGET_JOB_ID = 211;
    public static final int LARGE_REFRESH_ALL_WIDGET_JOB_ID = 212;
    /**
     * Passed by startActivity to addHnFlags, which applies it through reflection rather than
     * through the normal Intent flags.
     */
    public static final int FLAG_HN_ACTIVITY_START_FROM_HOME = 0x00001000;
    /**
     * 判断是否节假日的mName
     */
    public static final String SHOW_RECESS_KEY = "showRecesskey";
    public static final String RECESS_INFO_KEY = "recessinfokey";
    public static final String SHOW_RECESS = "showRecess";
    public static final String SHOW_PREVIOUS_ON_CLICK = "showPreviousOnClick";
    public static final String SHOW_NEXT_ON_CLICK = "showNextOnClick";
    public static final String SET_MONTH_TEXT_ID = "setMonthTextId";
    public static final String SET_WIDGET_TIME_ZONE="setWidgetTimeZone";

    /**
     * Type codes accepted by getAllMonthWidgets and getMonthWidgetRow; getAllMonthWidgets has no
     * case for MEDIUM, so 2 falls to the default classic provider.
     */
    public static final int WIDGET_TYPE_MONTH_CLASSIC = 0;
    public static final int WIDGET_TYPE_MONTH_SMALL = 1;
    public static final int WIDGET_TYPE_MONTH_MEDIUM = 2;
    public static final int WIDGET_TYPE_MONTH_LARGE = 3;
    /**
     * Size modes returned by getCurrentWidgetMode and getWidgetWidthMode, ordered from smallest
     * (1) to largest (3).
     */
    public static final int MIN_WIDGET_MODE = 1;
    public static final int MID_WIDGET_MODE = 2;
    public static final int MAX_WIDGET_MODE = 3;
    /**
     * Six weeks of seven days give the 42 grid cells that WIDGET_DATA_GRID_MAX_NUM and
     * WIDGET_GET_HOLIDAY_COUNT also count.
     */
    public static final int WEEK_COUNT_OF_MONTH_VIEW = 6;
    public static final int DAY_COUNT_OF_WEEK = 7;
    public static final int MIN_RECESS_YEARDAY = -5;
    public static final int MAX_RECESS_YEARDAY = 290;
    /**
     * 月视图最少显示5行
     */
    public static final int WEEK_MIN_COUNT_OF_MONTH_VIEW = DAY_COUNT_OF_WEEK - 2;

    /**
     * Height ratio limits for getCurrentWidgetMode: below 0.5 is the smallest mode, below 0.7 the
     * middle one. TETON_MID_H_PERCENT is the width limit used by isWidthSmallMode.
     */
    private static final float MID_H_PERCENT = 0.5f;
    private static final float MAX_H_PERCENT = 0.7f;
    private static final float TETON_MID_H_PERCENT = 0.78f;
    /**
     * Debounce window in milliseconds for isFastClick; a gap equal to this value still counts as a
     * fast click.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    public static final String CHANGE_WEEK_DATE = "changeWeekDate";
    public static final String SET_WEEK_TITLE_ID = "setWeekTitleId";
    public static final String ADD_CALENDAR_EVENT = "addCalendarEvent";
    public static final int WIDGET_DATA_GRID_MAX_NUM = 42;

    /**
     * setTypefaceForTextView treats any view id at or below this value as absent.
     */
    private static final int ID_UNLL = 0;
    /**
     * isShowSupplementDay returns this constant, so its answer is fixed at false.
     */
    public static final boolean IS_NOT_SHOW_SUPPLEMENT_DAY = false;

    /**
     * One holiday lookup per month-grid cell; getHoliday always fills exactly this many entries.
     */
    private static final int WIDGET_GET_HOLIDAY_COUNT = 42;
    /**
     * Explicit activity class that startActivity targets, so the intent never goes through a
     * chooser.
     */
    private static final String MONTH_VIEW_CLASS_NAME = "com.android.calendar.AllInOneActivity";
    /**
     * Shared across all callers and overwritten on every isFastClick call, including calls that
     * are rejected as fast.
     */
    private static long lastClickTime;

    /**
     * Provider queried by getWidgetRecessAndLocalData with the MONTH_WIDGET_DATE method.
     */
    private static final String URI_RECESS_THREAD_PROVIDER = "content://com.hihonor.calendar.RecessWorkThreadProvider";

    public static final String MONTH_WIDGET_DATE = "initWidgetData";

    /**
     * 调取系统provider接口
     */
    private static final String URI_CALENDAR_EXTRA_PROVIDER = "content://com.android.calendar.Recess";
    /**
     * getEndStr subtracts this one second from an event's end, so an event ending exactly at
     * midnight is treated as ending on the earlier day.
     */
    private static final int MILLISE_PER_SECOND = 1000;
    private static final String TAG = "MyCalendarUtils";
    private static final float EQUAL_VALUE = 0.001f;
    public static final String RECESS_INFO_METHOD = "recessInfo";
    public static final String ACTION_DISPLAY_LOCAL_CALENDAR
            = "com.android.calendar.display_local_calendar";
    public static final String DIS_LOCAL_CALENDAR = "disLocalCalendar";
    public static final String ACTION_WEEKEND_CHANGED = "com.android.calendar.weekend.change";
    public static final String WEEKEND = "weekend";
    public static final String REFRESH_RECESS = "com.android.calendar.recess_state_change";
    public static final String DOWNLOAD_DATA_FINISH
            = "com.android.calendar.downloaddatafinish";
    public static final int MONTH_VIEW_H_ROW = 4;
    /**
     * Sentinel meaning "use the default": getFirstDayOfWeek then keeps the locale's value, and
     * getWeekend uses its built-in weekend pair.
     */
    private static final String WEEK_START_DEFAULT = "-1";
    private static final String WEEKEND_DEFAULT = "-1";
    public static final String WEEK_START_METHOD = "weekstart";
    /**
     * Settings.System key that getFirstDayOfWeek parses as an integer day number.
     */
    public static final String FIRST_DAY_OF_WEEK = "first_day_of_week";
    private static final String WEEKSTARTDAYKEY = "weekstartdaykey";
    private static final String HOLIDAY_PREFERENCES_NAME = "chinese_mainland_holiday_recess_preferences";
    /**
     * Lazily created and then reused for the life of the process. The volatile fields let other
     * threads see the assigned object, but two racing first calls may each create one, and the
     * last write wins.
     */
    private static volatile Typeface mRegularTypeFace;
    private static volatile Typeface mMediumTypeFace;
    private static volatile Typeface mDemiboldTypeFace;
    public static final String SET_TODAY_AGAIN = "setTodayAgain";
    public static final String SET_EVENTS = "setEvents";
    public static final String SET_EVENT_MARK_RES = "setEventMarkRes";
    public static final String SET_MONTH_TIME = "setMonthTime";
    public static final String APP_WIDGET_ID = "app_widget_id";
    public static final String APP_WIDGET_ID_ARRAY = "app_widget_id_ARRAY";
    public static final String SET_GESTURE_INTENT = "setGestureIntent";
    public static final String IS_SHOW_ISLAMIC = "isShowIslamic";
    public static final String SET_CALENDAR_EVENT_VIEW_LOCK = "setLock";

    private static final String SKIN_FONTS = "/skin/fonts";
    public static final String CURRENT_MONTH = "currentMonth";
    public static final String ACTION_FIRST_DAY_OF_WEEK_CHANGED = "com.android.calendar.firstDayOfWeek.change";
    public static final String DIS_LOCAL_CALENDAR_KEY = "disLocalCalendarKey";

    /**
     * No instances are made; every member is static.
     */
    private Utils() {
    }

    /**
     * 跳转到日历
     *
     * @param context 上下文
     * @param time 时间
     * @param isMonth 是否是月视图
     * @param view 视图
     * @param isWidgetEvent 是否是点击事件
     */
    public static void startActivity(Context context, long time, boolean isMonth,
                                     View view, boolean isWidgetEvent) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (context == null) {
            return;
        }
        // The package and class are pinned to this app's month activity. The data URI with type
        // "time/epoch" and the beginTime extra carry the millisecond time the activity should open
        // at.
        intent.setPackage(context.getPackageName());
        intent.setClassName(context, MONTH_VIEW_CLASS_NAME);
        intent.setDataAndType(CalendarContract.Calendars.CONTENT_URI, "time/epoch");
        intent.putExtra("beginTime", time);
        intent.putExtra("VIEW", "MONTH");
        intent.putExtra("com.android.calendar.widget", true);
        intent.putExtra("widget_view_event", false);
        // The widget type extra is set to 5 for a non-month tap, then to 8 when isWidgetEvent is
        // true. The second write wins, so isMonth false with isWidgetEvent true ends with 8.
        if (!isMonth) {
            intent.putExtra("intent_extra_widget_type", 5);
        }
        if (isWidgetEvent) {
            intent.putExtra("intent_extra_widget_type", 8);
        }
        // NEW_TASK is required because the caller's context is not necessarily an Activity.
        // CLEAR_TOP brings an existing instance of the activity forward by removing activities
        // stacked above it.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // If the reflective call fails, it only logs, and the launch still goes ahead without this
        // flag.
        addHnFlags(intent, FLAG_HN_ACTIVITY_START_FROM_HOME);
        // Every call to isFastClick records the current time, so a second tap within a second is
        // dropped silently with no log. Only ActivityNotFoundException is caught here.
        try {
            // 限制快速点击
            if (!isFastClick()) {
                context.startActivity(intent, getLaunchOption(view));
            }
        } catch (ActivityNotFoundException e) {
            Log.error(TAG, "mycalendar Utils startActivity Exception->");
        }
    }

    /**
     * Takes the launch options that RemoteViewsEx attaches to the tapped view, and passes a null
     * bundle when there are none; Context.startActivity accepts null options.
     */
    private static Bundle getLaunchOption(View view) {
        ActivityOptions option = RemoteViewsEx.getActivityOptions(view);
        return option == null ? null : option.toBundle();
    }

    /**
     * 判断是否为快速点击
     *
     * @return true:距上次点击不超过1秒
     */
    public static boolean isFastClick() {
        // Compares the time with the previous call's time, which starts at 0, so the first call is
        // never fast. For calls at 10_000, 10_800 and 12_000 ms: 800 ≤ 1000 gives true, then 1_200
        // > 1000 gives false. The stored time moves on even when the result is true, so taps every
        // 900 ms keep being rejected.
        long time = System.currentTimeMillis();
        boolean result = false;
        if (time - lastClickTime <= MIN_CLICK_DELAY_TIME) {
            result = true;
        }
        lastClickTime = time;
        return result;
    }

    /**
     * 函数判断当前语言环境是否为从右到左书写的语言
     *
     * @return true:处于阿文等环境; false:处于其他语言环境
     */
    public static boolean isArFa(Context context) {
        boolean isPersian = false;
        if (context == null) {
            return false;
        }
        // Uses the language of the context's resource configuration and tests it by substring, not
        // equality.
        String mCurrentLanguage = context.getResources().getConfiguration().locale
                .getLanguage();
        // 阿拉伯语或者波斯语
        if (mCurrentLanguage.contains("ar") || mCurrentLanguage.contains("fa")) {
            isPersian = true;
        }
        boolean isHebre = false;
        // 希伯来语或者乌尔都语
        if (mCurrentLanguage.contains("iw") || mCurrentLanguage.contains("ur")) {
            isHebre = true;
        }
        // 维吾尔语
        boolean isUyghur = mCurrentLanguage.contains("ug");
        // True when the language code contains any one of "ar", "fa", "iw", "ur" or "ug".
        return isPersian || isHebre || isUyghur;
    }

    /**
     * 函数判断当前语言环境是否为英文
     *
     * @return true:处于英文环境; false:处于其他语言环境
     */
    public static boolean isEnglish(Context context) {
        if (context == null) {
            return false;
        }
        String mCurrentLanguage = context.getResources().getConfiguration().locale.getLanguage();
        // Substring test on the configuration language, so any code containing "en" returns true.
        return mCurrentLanguage.contains("en");
    }

    /**
     * 是否为简体版
     *
     * @return true:简体版; false:非简体版
     */
    public static boolean isChineseCN() {
        // Reads the JVM default locale rather than a context's configuration, which is why no
        // context parameter is needed. Both "zh" and "CN" must match exactly.
        Locale locale = Locale.getDefault();
        String mCurrentLanguage = locale.getLanguage();
        String mCurrentCountry = locale.getCountry();
        return "zh".equals(mCurrentLanguage) && "CN".equals(mCurrentCountry);
    }

    /**
     * 函数判断当前语言环境是否为中文
     *
     * @return true:处于中文环境; false:处于其他语言环境
     */
    public static boolean isChinese(Context context) {
        if (context == null) {
            return false;
        }
        String mCurrentLanguage = context.getResources().getConfiguration().locale.getLanguage();
        return mCurrentLanguage.contains("zh");
    }

    /**
     * 函数判断当前语言环境是否为繁体
     *
     * @return true:处于繁体环境; false:处于其他语言环境
     */
    public static boolean isChineseTw(Context context) {
        if (context == null) {
            return false;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        String mCurrentLanguage = locale.getLanguage();
        String mCurrentCountry = locale.getCountry();
        // Only zh with country TW returns true. zh_CN and zh_HK return false early, and zh with no
        // country or another country also ends false.
        if ("zh".equals(mCurrentLanguage)
                && ("CN".equals(mCurrentCountry) || "HK".equals(mCurrentCountry))) {
            return false;
        }
        return "zh".equals(mCurrentLanguage) && "TW".equals(mCurrentCountry);
    }

    /**
     * 函数判断当前语言环境是否为香港繁体
     *
     * @return true:处于香港繁体环境; false:处于其他语言环境
     */
    public static boolean isChineseHk(Context context) {
        if (context == null) {
            return false;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        String mCurrentLanguage = locale.getLanguage();
        String mCurrentCountry = locale.getCountry();
        // The mirror of isChineseTw: only zh with country HK returns true.
        if ("zh".equals(mCurrentLanguage)
                && ("CN".equals(mCurrentCountry) || "TW".equals(mCurrentCountry))) {
            return false;
        }
        return "zh".equals(mCurrentLanguage) && "HK".equals(mCurrentCountry);
    }

    /**
     * widget获取节假日数据
     *
     * @param context 上下文
     * @param infoKey 数据的key
     * @param method provider方法名
     * @return 节假日数据列表
     */
    public static ArrayList<String> getRecessInfoSharePreferences(Context context,
                                                                  String infoKey,
                                                                  String method) {
        // Acquires a client for the Recess provider and calls the given method. It then pulls the
        // string list stored under infoKey from the returned bundle. Any null argument, missing
        // client, null bundle, missing list or provider exception yields null, so callers must
        // null-check.
        ArrayList<String> infoList = null;
        if (context == null || infoKey == null || method == null) {
            return null;
        }
        ContentProviderClient client = null;
        Uri recessUri = Uri.parse(URI_CALENDAR_EXTRA_PROVIDER);
        if (recessUri == null) {
            Log.error(TAG, "uri is null.");
            return null;
        }
        try {
            client = context.getContentResolver().acquireContentProviderClient(recessUri);
            if (client == null) {
                return null;
            }
            Bundle info = client.call(method, null, null);
            if (info == null) {
                return null;
            }
            // An ArrayIndexOutOfBoundsException from reading the bundle is logged and leaves
            // infoList null, which then returns null below.
            try {
                infoList = BundleUtils.getStringArrayList(info, infoKey);
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.w(TAG, "get array index out bound");
            }
            if (infoList == null) {
                return null;
            }
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "getWidgetRecessAndLocalData IllegalArgumentException");
        } catch (RemoteException e) {
            Log.error(TAG, "getWidgetRecessAndLocalData RemoteException");
        } finally {
            if (client != null) {
                client.close();
            }
        }
        return infoList;
    }

    /**
     * widget获取节假日数据
     *
     * @param context 上下文
     * @return 节假日及本地数据
     */
    public static Bundle getWidgetRecessAndLocalData(Context context) {
        ContentProviderClient client = null;
        // Starts as an empty bundle, so a null context, no client or a provider exception all
        // return an empty bundle. A null result from client.call does replace it, though, so the
        // return value can still be null.
        Bundle info = new Bundle();
        Uri recessUri = Uri.parse(URI_RECESS_THREAD_PROVIDER);
        if (context == null || recessUri == null) {
            Log.warning(TAG, "context or uri is null.");
            return info;
        }
        try {
            client = context.getContentResolver().acquireContentProviderClient(recessUri);
            if (client == null) {
                return info;
            }
            info = client.call(MONTH_WIDGET_DATE, null, null);
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "getWidgetRecessAndLocalData IllegalArgumentException");
        } catch (RemoteException e) {
            Log.error(TAG, "getWidgetRecessAndLocalData RemoteException");
        } finally {
            if (client != null) {
                client.close();
            }
        }
        return info;
    }

    /**
     * Uses ContentResolver.call directly instead of holding a client. Returns the boolean stored
     * under key, and Bundle.getBoolean gives false when the key is absent. A null argument, an
     * IllegalArgumentException or a null bundle also give false.
     */
    public static boolean widgetShouldShowRecess(Context context,
                                                 String key,
                                                 String method) {
        if (context == null || key == null || method == null) {
            return false;
        }
        Bundle bundle;
        Uri recessUri = Uri.parse(URI_CALENDAR_EXTRA_PROVIDER);
        if (recessUri == null) {
            Log.error(TAG, "widgetShouldShowRecess, uri is null.");
            return false;
        }
        try {
            bundle = context.getContentResolver().call(recessUri, method, null, null);
        } catch (IllegalArgumentException e) {
            Log.error(TAG,"Some error in call recess uri");
            return false;
        }
        if (bundle == null) {
            return false;
        }
        return bundle.getBoolean(key);
    }

    /**
     * Returns the Recess provider's raw bundle for the given method. The result is null for null
     * arguments, when no client is available, or when the call throws.
     */
    public static Bundle widgetShouldDisplayLocalCalendar(Context context,
                                                          String method) {
        if (context == null || method == null) {
            return null;
        }
        Uri recessUri = Uri.parse(URI_CALENDAR_EXTRA_PROVIDER);
        if (recessUri == null) {
            return null;
        }
        ContentProviderClient client = null;
        Bundle bundle = null;
        try {
            client = context.getContentResolver().acquireContentProviderClient(recessUri);
            if (client != null) {
                bundle = client.call(method, null, null);
            }
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "widgetShouldDisplayLocalCalendar IllegalArgumentException");
        } catch (RemoteException e) {
            Log.error(TAG, "widgetShouldDisplayLocalCalendar RemoteException");
        } finally {
            if (client != null) {
                client.close();
            }
        }
        return bundle;
    }

    /**
     * Starts from the default locale's first day of the week, a Calendar constant from 1 for
     * Sunday to 7 for Saturday. A stored setting replaces it unless it is absent or "-1". An
     * unparsable string keeps the locale value; a parsed one, such as "2" for Monday, is returned
     * without range checks.
     */
    public static int getFirstDayOfWeek(Context context) {
        GregorianCalendar g = new GregorianCalendar();
        int start = g.getFirstDayOfWeek();
        if (context == null) {
            return start;
        }
        String startStr = Settings.System
                .getString(context.getContentResolver(), FIRST_DAY_OF_WEEK);
        if (startStr == null || WEEK_START_DEFAULT.equals(startStr)) {
            return start;
        }
        try {
            start = Integer.parseInt(startStr);
        } catch (NumberFormatException e) {
            Log.e(TAG, "getFirstDayOfWeek NumberFormatException!");
        }
        return start;
    }

    /**
     * Builds the set of Calendar weekday constants that count as weekend.
     */
    public static Set<Integer> getWeekend(Context context, boolean startSaturday) {
        String weekendStr = null;
        if (context != null) {
            weekendStr = Settings.System
                    .getString(context.getContentResolver(), WEEKEND);
        }

        Set<Integer> weekend = new HashSet<Integer>();
        int[] weekdays = {Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY};
        // With no setting, or one containing "-1", the weekend is Friday and Saturday when
        // startSaturday is true, and Saturday and Sunday otherwise.
        if (weekendStr == null || weekendStr.contains(WEEKEND_DEFAULT)) {
            weekend.clear();
            if (startSaturday) {
                weekend.add(Calendar.FRIDAY);
            } else {
                weekend.add(Calendar.SUNDAY);
            }
            weekend.add(Calendar.SATURDAY);
        } else {
            weekend.clear();
            // Each weekday number found as a substring is added. For example, "1,7" gives {SUNDAY,
            // SATURDAY}; an empty string gives an empty set.
            for (int weekday : weekdays) {
                if (weekendStr.contains(String.valueOf(weekday))) {
                    weekend.add(weekday);
                }
            }
        }

        return weekend;
    }

    // 加粗 字体取medium
    public static Typeface getDemiboldTypeface() {

        // On the platform version tested by CommonUtils.isUVersion, demibold text gets the cached
        // medium typeface instead of a separate demibold family.
        if (CommonUtils.isUVersion()) {
            return getMediumTypeface();
        } else {
            if (mDemiboldTypeFace == null) {
                mDemiboldTypeFace = Typeface.create("HnChinese-demibold", Typeface.NORMAL);
                return mDemiboldTypeFace;
            } else {
                return mDemiboldTypeFace;
            }
        }
    }

    // medium
    public static Typeface getMediumTypeface() {
        // Created on first use by family name and reused afterwards; the same pattern applies to
        // the regular typeface below.
        if (mMediumTypeFace == null) {
            mMediumTypeFace = Typeface.create("HnChinese-medium", Typeface.NORMAL);
            return mMediumTypeFace;
        } else {
            return mMediumTypeFace;
        }
    }

    // regular
    public static Typeface getRegularTypeface() {
        if (mRegularTypeFace == null) {
            mRegularTypeFace = Typeface.create("HnChinese-regular", Typeface.NORMAL);
            return mRegularTypeFace;
        } else {
            return mRegularTypeFace;
        }
    }

    /**
     * 设置对应textview的字体
     *
     * @param view 某一页面
     * @param typeface 需要设置的字体
     * @param textViewId 需要设置的TextView
     * @param textViewColor 需要设置的字体颜色
     */
    public static void setTypefaceForTextView(View view, Typeface typeface,
                                              int textViewId, int textViewColor) {
        // Rejects a missing view, a null typeface or an id ≤ 0. The found view is assigned to
        // HwTextView, so the id must refer to an HwTextView, or the implicit cast throws.
        if (view == null || typeface == null || textViewId <= ID_UNLL) {
            return;
        }
        HwTextView mHwTextView = view.findViewById(textViewId);
        if (mHwTextView != null) {
            mHwTextView.setTypeface(typeface);
            mHwTextView.setTextColor(textViewColor);
        }
    }

    /**
     * 设置对应TextView的字体
     *
     * @param view 某一页面
     * @param typeface 需要设置的字体
     * @param textViewIds 需要设置的TextViewId列表
     */
    public static void setTypefaceForTextViews(View view, Typeface typeface,
                                               int... textViewIds) {
        // Unlike the single-id version, this applies only the typeface and leaves text colour
        // alone. Ids with no matching view are skipped.
        if (view == null || textViewIds == null || typeface == null) {
            return;
        }
        HwTextView mHwTextView;
        for (int id : textViewIds) {
            mHwTextView = view.findViewById(id);
            if (mHwTextView != null) {
                mHwTextView.setTypeface(typeface);
            }
        }
    }

    /**
     * 通过反射为Intent添加flag
     *
     * @param intent 目标Intent
     * @param launchFlag 需要添加的flag
     */
    public static void addHnFlags(Intent intent, int launchFlag) {
        // Looks up and invokes addHwFlags on Intent through reflection on every call. Each
        // reflective failure is logged, and the intent is left as it was, so callers proceed
        // whether or not the flag was applied.
        try {
            Class intentClass = Class.forName("android.content.Intent");
            if (intentClass != null) {
                Method method = intentClass.getMethod("addHwFlags", int.class);
                method.invoke(intent, (int) launchFlag);
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "addHnFlags ClassNotFoundException->");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "addHnFlags NoSuchMethodException->");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "addHnFlags IllegalAccessException->");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "addHnFlags IllegalArgumentException->");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "addHnFlags InvocationTargetException->");
        }
    }

    /**
     * Maps a widget type code to its provider component and returns that provider's bound widget
     * ids. MEDIUM and unknown codes use the classic provider. The result is an empty array when
     * AppWidgetManager is unavailable.
     */
    public static int[] getAllMonthWidgets(Context context, int type) {
        int[] ids = new int[0];
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName monthWidget;
        switch (type) {
            case WIDGET_TYPE_MONTH_CLASSIC:
                monthWidget = new ComponentName(context, CalendarAppWidgetProvider.class);
                break;
            case WIDGET_TYPE_MONTH_SMALL:
                monthWidget = new ComponentName(context, SmallMonthWidgetProvider.class);
                break;
            case WIDGET_TYPE_MONTH_LARGE:
                monthWidget = new ComponentName(context, LargeMonthWidgetProvider.class);
                break;
            default:
                monthWidget = new ComponentName(context, CalendarAppWidgetProvider.class);
        }
        if (widgetManager != null) {
            ids = widgetManager.getAppWidgetIds(monthWidget);
        }
        return ids;
    }

    /**
     * Paints the theme's dividerHorizontal drawable into a bitmap that is width pixels wide and
     * separator_line_height tall. Without a context it returns a blank 1×1 bitmap.
     * Bitmap.createBitmap throws IllegalArgumentException when width is not positive.
     */
    public static Bitmap getLineFromTheme(Context context, int width) {
        if (context == null) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(
                android.R.attr.dividerHorizontal, typedValue, true);
        final Drawable lineDrawable = context.getDrawable(typedValue.resourceId);
        int height = context
                .getResources().getDimensionPixelSize(R.dimen.separator_line_height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 传入（int left, int top, int right, int bottom）指定内部绘制范围
        lineDrawable.setBounds(0, 0, width, height);
        lineDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * 获取当前百分比
     *
     * @param currentSize 值
     * @param isHeight 是否是高度
     * @return 宽度或者高度百分比
     */
    public static float getCurrentPercent(Context context, int currentSize, boolean isHeight) {
        // Divides a pixel size by the default display's height or width. For example, 1170 px
        // against a 2340 px display height gives 0.5. With no context or window manager it returns
        // 1.0.
        if (context == null) {
            return 1.0f;
        }
        Object windowService = context.getSystemService(Context.WINDOW_SERVICE);
        if (!(windowService instanceof WindowManager)) {
            return 1.0f;
        }
        WindowManager windowManager = (WindowManager) windowService;
        int maxHeight = windowManager.getDefaultDisplay().getHeight();
        int maxWidth = windowManager.getDefaultDisplay().getWidth();
        // If either display dimension reads zero, both become 1 so the division cannot fail, and
        // the result then equals currentSize itself.
        if (maxHeight == 0 || maxWidth == 0) {
            maxHeight = 1;
            maxWidth = 1;
        }
        float percent;
        if (isHeight) {
            percent = currentSize / (float) maxHeight;
        } else {
            percent = currentSize / (float) maxWidth;
        }
        return percent;
    }

    /**
     * True when the default locale's language is Portuguese ("pt").
     */
    public static boolean isNeedExchangeDateAndWeek() {
        return "pt".equals(Locale.getDefault().getLanguage()) || "pt_PT"
                .equals(Locale.getDefault().getLanguage());
    }

    /**
     * 全天事件 实现一行居中显示
     *
     * @param event 事件
     * @param mContext 上下文
     * @return 是否一行显示
     */
    public static boolean isAllDayOneLine(WidgetSimpleEvent event, Context mContext) {
        // A timed event with distinct start and end whose start and end labels are both non-empty
        // returns false. Every other non-null event, including an all-day event, returns true only
        // when its location is empty. A null event returns false.
        if (event != null) {
            long startTime = event.getStartMillise();
            long endTime = event.getEndMillise();
            if (!event.isAllDay() && startTime != endTime) {
                String start = getStartStr(event, mContext);
                String end = getEndStr(event, mContext);
                if (!TextUtils.isEmpty(end) && !TextUtils.isEmpty(start)) {
                    return false;
                }
            }
            return event.isEmptyLocation();
        }
        return false;
    }

    /**
     * All-day events get the all_day string. Other events get the start time formatted in the
     * calendar time zone.
     */
    private static String getStartStr(WidgetSimpleEvent event, Context mContext) {
        long startTime = event.getStartMillise();
        long endTime = event.getEndMillise();
        String start;
        if (event.isAllDay() && mContext != null && mContext.getResources() != null) {
            start = mContext.getResources().getString(R.string.all_day);
        } else {
            // The time zone comes from the calendar app's Utils.getTimeZone, and both day checks
            // below use it.
            String TZ = com.android.calendar.Utils.getTimeZone(mContext, null);
            start = com.android.calendar.Utils.formatDateRange(mContext,startTime, startTime,
                    DateUtils.FORMAT_SHOW_TIME,TZ);
            if (startTime != endTime) {
                GregorianCalendar current = new GregorianCalendar(
                        TimeZone.getTimeZone(TZ));
                // todayTime is simply the current instant; the zone only matters inside
                // isSameDayInZone.
                current.setTime(new Date());
                long todayTime = current.getTimeInMillis();
                boolean isStartSameDay = com.android.calendar.Utils.isSameDayInZone(startTime,
                        todayTime, TZ);
                boolean isEndSameDay = com.android.calendar.Utils.isSameDayInZone(endTime, todayTime,
                        TZ);
                // When a multi-day event did not start today, the start label changes. Yesterday
                // 22:00 to today 02:00 ends today, so it gets end_date; yesterday to tomorrow gets
                // all_day.
                if (!isStartSameDay) {
                    start = setStartString(isEndSameDay, mContext);
                }
            }
        }
        return start;
    }

    /**
     * @param isEndSameDay 结束时间是否在今天
     * @return 开始时间的显示文字
     */
    private static String setStartString(boolean isEndSameDay, Context context) {
        // Returns an empty string when no resources are available, which isAllDayOneLine then
        // treats as a missing label.
        String start = "";
        if (context != null && context.getResources() != null) {
            start = isEndSameDay ?
                    context.getResources().getString(R.string.end_date) :
                    context.getResources().getString(R.string.all_day);
        }
        return start;
    }

    /**
     * All-day events get no end label (null). Timed events get the end time formatted in the
     * calendar zone, and setEndString may replace it when start and end differ.
     */
    private static String getEndStr(WidgetSimpleEvent event, Context mContext) {
        long startTime = event.getStartMillise();
        long endTime = event.getEndMillise();
        String end = null;
        if (!event.isAllDay()) {
            String TZ = com.android.calendar.Utils.getTimeZone(mContext, null);
            end = com.android.calendar.Utils.formatDateRange(mContext,endTime,
                    endTime,
                    DateUtils.FORMAT_SHOW_TIME,TZ);
            if (startTime != endTime) {
                if (TZ == null) {
                    TZ = com.android.calendar.Utils.getTimeZone(mContext, null);
                }
                GregorianCalendar current = new GregorianCalendar(
                        TimeZone.getTimeZone(TZ));
                current.setTime(new Date());
                long todayTime = current.getTimeInMillis();

                // Subtracting one second makes an event ending at 00:00 tomorrow count as ending
                // today, for example 23:00 to 00:00.
                boolean isEndMobiSameDay = com.android.calendar.Utils.isSameDayInZone(endTime
                                - MILLISE_PER_SECOND, todayTime,
                        TZ);
                boolean isStartMobiSameDay = com.android.calendar.Utils.isSameDayInZone(startTime,
                        todayTime, TZ);
                boolean isEndSameDay = com.android.calendar.Utils.isSameDayInZone(endTime, todayTime,
                        TZ);
                end = setEndString(end, isEndMobiSameDay, isStartMobiSameDay,
                        isEndSameDay, mContext);
            }
        }
        return end;
    }

    /**
     * @param end 结束时间
     * @param isEndMobiSameDay 结束时间前一秒是否在今天
     * @param isStartMobiSameDay 开始时间是否在今天
     * @param isEndSameDay 结束时间是否在今天
     * @return 结束时间的显示文字
     */
    private static String setEndString(String end, boolean isEndMobiSameDay,
                                       boolean isStartMobiSameDay,
                                       boolean isEndSameDay, Context context) {
        // For an event that started today: if it runs past today, the label becomes start_date,
        // otherwise the formatted time stays. For an event that did not start today: the time
        // stays only if it ends today, otherwise null. For example, yesterday to tomorrow gives
        // null.
        String endTime = end;
        if (isStartMobiSameDay) {
            if (!isEndMobiSameDay && context != null && context.getResources() != null) {
                endTime = context.getResources().getString(R.string.start_date);
            }
        } else {
            if (!isEndSameDay) {
                endTime = null;
            }
        }
        return endTime;
    }

    /**
     * Produces two 42-entry lists aligned by index, one holiday text and one holiday count per
     * day. They are stored under "getHolidayInfoKey" and "getHolidaysSizeKey". A null input
     * returns an empty bundle, and missing date keys read as 0.
     */
    public static Bundle getHoliday(Bundle bundle, Context context, boolean setDefaultPreference) {
        Bundle getBundle = new Bundle();
        if (bundle == null || context == null) {
            Log.warning(TAG, "get holiday fail, context or bundle is null.");
            return getBundle;
        }
        int year = bundle.getInt("solarYear");
        int month = bundle.getInt("solarMonth");
        int day = bundle.getInt("solarDay");
        CustTime time = new CustTime();
        time.set(day, month, year);

        // Day stepping runs through a Julian day counter. Index 0 is the given date and index 41
        // is 41 days later, so month and year boundaries are crossed by CustTime rather than by
        // hand.
        int dataJulianDay = time.getJulianDay();
        ArrayList<String> holidayInfo = new ArrayList<String>(WIDGET_GET_HOLIDAY_COUNT);
        ArrayList<Integer> holidaysSize = new ArrayList<Integer>(WIDGET_GET_HOLIDAY_COUNT);
        for (int index = 0; index < WIDGET_GET_HOLIDAY_COUNT; index++) {
            time.setJulianDay(dataJulianDay);
            String info;
            // When setDefaultPreference is true, only local holiday data is read; the same flag is
            // also passed to the count lookup. Months go to GetHolidayData as time.getMonth() + 1.
            if (setDefaultPreference) {
                info = GetHolidayData.getOnlyLocalHoliday(context, time.getYear(),
                        (time.getMonth() + 1), time.getMonthDay());
            } else {
                info = GetHolidayData.getHoliday(context, time.getYear(),
                        (time.getMonth() + 1), time.getMonthDay());
            }
            int recessCount = GetHolidayData.getHolidaysSize(context, time.getYear(),
                    (time.getMonth() + 1), time.getMonthDay(), setDefaultPreference);
            holidaysSize.add(recessCount);
            holidayInfo.add(info);
            dataJulianDay++;
        }
        getBundle.putStringArrayList("getHolidayInfoKey", holidayInfo);
        getBundle.putIntegerArrayList("getHolidaysSizeKey", holidaysSize);
        return getBundle;
    }

    /**
     * month widget 获取月视图行数
     *
     * @return 月视图行数
     */
    public static int getMonthWidgetRow(int currentYear, int currentMonth, int firstDayOfWeek,
                                        int type) {
        // The classic widget always shows 6 rows. Other types ask the calendar Utils for the
        // current month's row count, given the year, month and first day of week.
        int row;
        if (type == WIDGET_TYPE_MONTH_CLASSIC) {
            row = WEEK_COUNT_OF_MONTH_VIEW;
        } else {
            row = com.android.calendar.Utils.getCurrentMonthDisplayRow(currentYear, currentMonth,
                    firstDayOfWeek);
        }
        return row;
    }

    /**
     * Chooses the mode from a height ratio. For example, 0.45 gives MIN, 0.6 gives MID, 0.8 with
     * isSmall gives MID, and 0.8 without isSmall gives MAX.
     */
    public static int getCurrentWidgetMode(float percent, boolean isSmall, Context context) {
        if (percent < MID_H_PERCENT) {
            return MIN_WIDGET_MODE;
        }
        if (percent < MAX_H_PERCENT || isSmall) {
            return MID_WIDGET_MODE;
        }
        return MAX_WIDGET_MODE;
    }

    /**
     * Returns type unchanged unless the width ratio is below 0.78, which forces MIN_WIDGET_MODE.
     * For example, ratio 0.7 with type 3 gives 1, and ratio 0.9 gives 3.
     */
    public static int getWidgetWidthMode(float currentWidthPercent, int type) {
        // 宽度
        int widthMode = type;
        if (isWidthSmallMode(currentWidthPercent)) {
            widthMode = MIN_WIDGET_MODE;
        }
        return widthMode;

    }

    public static boolean isShowSupplementDay() {
        return IS_NOT_SHOW_SUPPLEMENT_DAY;
    }

    /**
     * Strict comparison: a ratio of exactly 0.78 is not small.
     */
    public static boolean isWidthSmallMode(float currentPercent) {
        return currentPercent < TETON_MID_H_PERCENT;
    }
}
