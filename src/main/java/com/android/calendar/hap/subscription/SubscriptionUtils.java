/*
 * Shared helpers for the calendar subscription feature: server paths, preference keys and response
 * codes; a private SharedPreferences file with typed getters and setters that tolerate a missing
 * context or key; holiday-country switch logic; calendar display names; trace IDs; and date
 * conversion. String-set writes go through a queue. setStringSet appends a MyTask thread and
 * starts it only if the queue was empty. Each task updates the holiday cache, applies its write
 * and posts a message to a main-looper handler, which drops the finished head and starts the next,
 * so set writes land one at a time in call order. Holiday visibility combines the stored
 * display-country set, per-region "user changed" flags and the locale country, and
 * addCountryCodeToSetIfNeed keeps that set in step with locale changes.
 */
package com.android.calendar.hap.subscription;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.lang.UCharacter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.appcompat.widget.b_2;
import androidx.concurrent.futures.a_2;
import androidx.constraintlayout.motion.widget.q_2;

import calendar.holiday.HolidayUtils;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.subscription.icu4j.ICU4JFactory;
import com.android.calendar.hap.subscription.icu4j.ICU4JFormatHelper;
import com.android.calendar.util.CacheDataHelper;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.telephony.TelephonyManagerEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated.
 */
public class SubscriptionUtils {
    public static final boolean CALENDAR_LIST = true;

    public static final String CALENDAR_CHECK_LIST_VERSION_PATH = "/servicesupport/calendar/getCalListUpdate.do";

    public static final String CALENDAR_CHECK_LIST_VERSION_POST_KEY = "listVer";

    public static final String CALENDAR_DOWNLOAD_LIST_PATH =
            "/servicesupport/updateserver/data/com.hihonor.configplatform_calendar_calList?calList=list";

    public static final String CALENDAR_CHECK_DATA_VERSION_PATH =
            "/servicesupport/calendar/getCalfileUpdate.do";

    public static final String CALENDAR_CHECK_DATA_VERSION_POST_KEY = "calVer";

    public static final String CALENDAR_DOWNLOAD_DATA_FILE_PATH = "/servicesupport/calendar/getCalfile.do";

    public static final String CALENDAR_DOWNLOAD_POST_KEY = "calID";

    public static final String HOLIDAY_CHECK_HOLIDAY_VERSION_PATH =
            "/servicesupport/calendar/geticalUpdate.do";

    public static final String HOLIDAY_CHECK_HOLIDAY_VERSION_POST_KEY = "icalVer";

    public static final String HOLIDAY_DOWNLOAD_HOLIDAY_INFO_PATH =
            "/servicesupport/calendar/getiCal.do";

    public static final String HOLIDAY_DOWNLOAD_HOLIDAY_INFO_POST_KEY = "cc";

    public static final String HOLIDAY_DOWNLOAD_HOLIDAY_INFO_TEST_PATH =
            "/servicesupport/calendar/getiCal.do";

    public static final String HOLIDAY_CHECK_COUNTRY_LIST_VERSION_PATH =
            "/servicesupport/calendar/getCLUpdate.do";

    public static final String HOLIDAY_CHECK_COUNTRY_LIST_VERSION_POST_KEY = "listVer";

    public static final String HOLIDAY_CHECK_COUNTRY_LIST_VERSION_TEST_PATH =
            "/servicesupport/calendar/getCLUpdate.do";

    public static final String HOLIDAY_DOWNLOAD_COUNTRY_LIST_PATH =
            "/servicesupport/calendar/getCountryList.do";

    public static final String HOLIDAY_DOWNLOAD_COUNTRY_LIST_TEST_PATH =
            "/servicesupport/calendar/getCountryList.do";

    public static final String HOLIDAY_CHECK_HOLIDAY_VERSION_TEST_PATH =
            "/servicesupport/calendar/geticalUpdate.do";

    public static final String KEY_CALENDAR_LIST_VERSION = "subscription_calendar_list_version";

    public static final String KEY_CALENDAR_DATA_INFO_VERSION =
            "subscription_calendar_data_info_version_";

    public static final String KEY_CALENDAR_DISPLAY_ID = "subscription_calendar_display_id";

    public static final String KEY_HOLIDAY_COUNTRY_LIST_VERSION = "subscription_holiday_country_list_version";

    public static final String KEY_HOLIDAY_FILTER_CHINA = "subscription_holiday_filter_china";

    public static final String KEY_HOLIDAY_DISPLAY_COUNTRY =
            "subscription_holiday_display_country";

    public static final String KEY_HOLIDAY_COUNTRY_LIST_DOWNLOAD_NO_REMIND = "subscription_holiday_country_list_download_no_remind";

    public static final String KEY_CALENDAR_DISPLAY_FORMAT_REGULAR =
            "subscription_calendar_display_format_regular";

    public static final String COTA_PARA_LOADED = "com.hihonor.settingsprovider.cota_para_loaded";

    public static final String KEY_HOLIDAY_DATA_INFO_VERSION =
            "subscription_holiday_data_info_version_";

    public static final String KEY_CONNECT_DOWNLOAD = "subscription_key_connect_download";

    public static final String KEY_NETBAR_VISIBLE_OR_GONE =
            "subscription_netbar_visible_or_gone";

    public static final String KEY_CHINESE_RECESS = "subscription_chinese_recess_display";
    public static final String KEY_CHINESE_RECESS_VERSION_CODE = "subscription_chinese_recess_version_code";
    public static final String KEY_CHINESE_RECESS_YEAR = "subscription_chinese_recess_display_year";

    public static final String KEY_CHINA_CHECK_STATUS = "key_china_check_state";

    public static final String KEY_HK_CHECK_STATUS_USER_CHANGED = "key_hk_check_state_user_changed";

    public static final String KEY_TW_CHECK_STATUS_USER_CHANGED = "key_tw_check_state_user_changed";

    public static final String KEY_MO_CHECK_STATUS_USER_CHANGED = "key_mo_check_state_user_changed";

    public static final String KEY_CHINA_CHECK_STATUS_USER_CHANGED = "key_china_check_state_user_changed";

    public static final String SIM_STATE = "current_sime_state";

    public static final int HTTP_CONNECT_TIMEOUT = 5;

    public static final int HTTP_READ_TIMEOUT = 5;

    public static final int MESSAGE_SAVE_SHAREDPREFERENCES_COMPLETED = 10001;

    public static final String SUBSCRIPTION_NETWORK_ALLOW = "key_network_status";

    public static final String SUBSCRIPTION_RECOMEND_SHOW_OR_NOT = "recommend_show_or_not";

    public static final String CONFIG_SERVER_APP_ID = "calendar";

    public static final String CONFIG_SERVER_UPDATE_PATH = "/servicesupport/updateserver/data/";

    public static final String CONFIG_SERVER_RECESS_CONFIG_ID =
            "com.hihonor.configplatform_" + CONFIG_SERVER_APP_ID + "_holidayInfo";

    public static final String SERVER_NODE_URL_RESPONSE_KEY = "serverUrl";

    public static final String KEY_SERVER_NODE_URL = "subscription_server_node_url";

    public static final String KEY_SERVER_NODE_URL_SAVE_TIME =
            "subscription_server_node_url_save_time";

    public static final String KEY_CHINESE_PASSED_RECESS_DONE = "subscription_chinese_passed_recess_done";

    /**
     * First year that getAllRecessInfo reads; stored recess entries are keyed by the plain year
     * number as a string.
     */
    public static final int RECESS_START_YEAR = 2013;

    public static final String SERVER_CALENDAR_ID = "1";

    public static final String SERVER_APPLICATION_ID_POST_KEY = "appid";

    public static final String SERVER_COUNTRY_CODE_POST_KEY = "isoCode";

    /**
     * JSON field that getResponseCode reads from a server reply.
     */
    public static final String RESPONSE_RESULT_CODE_KEY = "resultcode";

    /**
     * getStateByResponseCode treats 0 and the four FORMER_VERSION codes as success and every other
     * value, including HEAD_VERSION, as failure.
     */
    public static final int RESPONSE_CODE_SUCCESS = 0;

    public static final int RESPONSE_CODE_HEAD_VERSION = 20000;

    public static final int RESPONSE_CODE_HOLIDAY_INFO_FORMER_VERSION = 20001;

    public static final int RESPONSE_CODE_CALENDAR_LIST_FORMER_VERSION = 20002;

    public static final int RESPONSE_CODE_CALENDAR_DATA_FORMER_VERSION = 20003;

    public static final int RESPONSE_CODE_COUNTRY_LIST_FORMER_VERSION = 20010;

    public static final int RESPONSE_CODE_EXCEPTION_PARAM_LACK = 200001;

    public static final int RESPONSE_CODE_EXCEPTION_PARAM_ERROR = 200002;

    public static final int RESPONSE_CODE_EXCEPTION_SERVER_BUSY = 100002;

    public static final int RESPONSE_CODE_EXCEPTION_TIME_OUT = 100003;

    public static final int RESPONSE_CODE_EXCEPTION_NETWORK_ERROR = 100004;

    public static final int RESPONSE_CODE_EXCEPTION_SERVER_INNER_ERROR = 30000;

    public static final String HOLIDAY_INFO_DEFAULT_FILE_NAME = "default";

    /**
     * Written by setDefCalendarIfNeed when no display ID is stored. getCalendarLocalDisplayName
     * shows the Chinese calendar name for it in the Chinese region, and the no-calendar name
     * elsewhere.
     */
    public static final String CALENDAR_ID_DEFAULT = "-0001";
    /**
     * 0000
     */
    public static final String CALENDAR_ID_NO_CALENDAR_SELECTED = "0000";
    /**
     * 0001
     */
    public static final String CALENDAR_ID_CHINESE_LUNAR = "0001";
    /**
     * 0010
     */
    public static final String CALENDAR_ID_ISLAMIC_ARABIC = "0010";
    /**
     * 0011
     */
    public static final String CALENDAR_ID_ISLAMIC_CHINESE = "0011";
    /**
     * 0012
     */
    public static final String CALENDAR_ID_ISLAMIC_ENGLISH = "0012";
    /**
     * 0013
     */
    public static final String CALENDAR_ID_BUDDHIST = "0013";
    /**
     * 0014
     */
    public static final String CALENDAR_ID_PERSIAN = "0014";
    /**
     * 0015
     */
    public static final String CALENDAR_ID_KOREAN = "0015";
    /**
     * 0016
     */
    public static final String CALENDAR_ID_JAPANESE = "0016";
    /**
     * 0017
     */
    public static final String CALENDAR_ID_HEBREW = "0017";
    /**
     * 0018
     */
    public static final String CALENDAR_ID_INDIAN = "0018";
    /**
     * 0019
     */
    public static final String CALENDAR_ID_ISLAMIC = "0019";
    /**
     * 0020
     * */
    public static final String CALENDAR_ID_VIETNAMESE = "0020";
    /**
     * 0021
     */
    public static final String CALENDAR_ID_KUWAIT_ISLAMIC = "0021";
    /**
     * 0022
     */
    public static final String CALENDAR_ID_SAUDI_ISLAMIC = "0022";

    /**
     * Compared with the SIM country in updateSimCardCode, together with isCtsSim.
     */
    private static final String HELAN_COUNTRYISO = "NL";
    public static final int INITIAL_CAPACITY_SIX = 6;
    public static final int INITIAL_CAPACITY_FIVE = 5;
    public static final int INITIAL_CAPACITY_FORE = 4;
    public static final int INITIAL_CAPACITY_THREE = 3;
    public static final int ARRAY_INDEX_FIVE = 5;
    public static final int ARRAY_INDEX_THREE = 3;
    public static final int ARRAY_INDEX_TWO = 2;
    public static final int ARRAY_INDEX_ONE = 1;
    public static final int ARRAY_INDEX_FORE = 4;
    public static final String CALENDAR_FILE_DIRECTORY = "/Calendar/calendars";

    public static final String KEY_USER_AGREE_AUTO_NET_WORKE = "user_agree_auto_use_network";

    public static final String KEY_DATA_TRAFIC_REMIND = "IS_NOT_NEED_DATA_TRAFIC_REMIND";

    public static final String KEY_LAST_SIM_CARD_CC = "preferences_last_sim_card_country_code";

    public static final String KEY_NET_WORKE_DAILOG = "show_network_dailog";

    private static final String KEY_FREE_DAY = "freeday";

    private static final String KEY_WORK_DAY = "workday";

    public static final String HOLIDAY_FILE_DIRECTORY = "/Calendar/holidays";

    /**
     * Zero. Besides being the start index of loops in getStringRandom and convertStrArrayToBundle,
     * it is the coin value that picks "letter" and "uppercase" there.
     */
    private static final int RANDOM_LETTER = 0;

    private static final int RANDOM_IN_DIGITS = 10;

    private static final int RANDOM_IN_LETTERS = 26;

    /**
     * ASCII code of 'A'; LOWERCASE_OFFSET below is that of 'a', and each is added to a value in
     * 0..25.
     */
    private static final int UPPERCASE_OFFSET = 65;

    private static final int LOWERCASE_OFFSET = 97;

    private static final int RANDOM_IN_TWO_CHOICES = 2;

    private static final String TAG = "SubscriptionUtils";

    /**
     * All getters and setters here read and write this one private preferences file.
     */
    private static final String SUBSCRIPTION_PREFERENCES_NAME = "subscription_settings_preferences";

    /**
     * Stored trace ID, in the form "<32 random letters or digits>-<counter>".
     */
    private static final String TRACE_ID_KEY = "subTraceId";

    private static final int TRACE_ID_RANDOM_LENGTH = 32;

    private static final int TRACE_ID_PART_NUM = 2;

    private static final byte[] LOCK = {};

    private static final int DAY_IN_MONTH = 20;

    /**
     * getAllRecessInfo sizes its list as end year minus this value, which equals the number of
     * years from RECESS_START_YEAR to the end year.
     */
    private static final int DEFAULT_YEAR_DATA = 2012;

    private static final int HOUR_ONE_DAY = 24;

    private static final int SECOND_ONE_MINUTE = 60;

    private static final int MINUTE_ONE_HOUR = 60;

    private static final int THOUSAND = 1000;

    private static final int TEN = 10;

    private static final int DEFAULT_NUMBER = -1;

    private static final int RANDOM_LETTER_UPPER = 0;

    /**
     * Splits a yyyyMMdd integer into day, month and year in convertDateToJulianday.
     */
    private static final int HUNDRED = 100;

    public static final String ACTION_BROADCAST_REFRESH_VIEW =
            "com.android.calendar.view.refresh";

    public static final String ACTION_BROADCAST_HOLIDAY_CALLBACK =
            "com.android.calendar.subscription.download.holiday.callback";

    public static final String ACTION_BROADCAST_CALENDAR_CALLBACK =
            "com.android.calendar.subscription.download.calendar.callback";

    public static final String ACTION_BROADCAST_CONFIGURATION_CHANGED =
            "android.intent.action.CONFIGURATION_CHANGED";

    public static final String ACTION_NOTIFICATION_HOLIDAY_UPDATE =
            "com.android.calendar.subscription.notification.holiday";

    public static final String ACTION_BROADCAST_NOTIFY_OTHER_APP =
            "com.android.calendar.downloaddatafinish";

    /**
     * Backs getStringRandom and, through it, new trace IDs.
     */
    private static SecureRandom sRandom;

    /**
     * FIFO of pending string-set writes. Its head is the task that is running or about to run, and
     * it stays at the head until that task posts its completion message. Guarded by the
     * SubscriptionUtils class monitor, which both setStringSet (static synchronized) and
     * startNextTask hold.
     */
    private static LinkedList<Thread> sSharedPrefTaskList = new LinkedList<>();

    /**
     * Raw-typed accessor so the handler can reach the queue; startNextTask casts elements back to
     * MyTask.
     */
    static LinkedList getSharedPrefTaskList() {
        return sSharedPrefTaskList;
    }

    /**
     * Bound to the main looper, so startNextTask always runs on the main thread, whichever thread
     * the finished task ran on.
     */
    private static Handler sTaskHandler;

    static Handler getTaskHandler() {
        return sTaskHandler;
    }

    static {
        // getInstanceStrong throws NoSuchAlgorithmException when the platform offers no strong
        // algorithm; the default SecureRandom is then used instead.
        try {
            sRandom = SecureRandom.getInstanceStrong();
        } catch (NoSuchAlgorithmException e) {
            CalendarLog.logError(TAG, "NoSuchAlgorithmException");
            sRandom = new SecureRandom();
        }
        // Only MESSAGE_SAVE_SHAREDPREFERENCES_COMPLETED advances the queue; any other message is
        // logged and ignored.
        sTaskHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    CalendarLog.logError(TAG, "handleMessage msg is null");
                    return;
                }
                switch (msg.what) {
                    case MESSAGE_SAVE_SHAREDPREFERENCES_COMPLETED:
                        startNextTask();
                        break;
                    default:
                        CalendarLog.logInfoDetail(TAG, "handleMessage default do nothing");
                        break;
                }
                super.handleMessage(msg);
            }

            // Removes the finished head, then starts the new head if there is one. The queue is
            // only ever advanced here and by the first add in setStringSet, so at most one MyTask
            // runs at a time.
            private void startNextTask() {
                synchronized (SubscriptionUtils.class) {
                    // The emptiness check keeps removeFirst from throwing NoSuchElementException
                    // when the queue is already empty.
                    if (!getSharedPrefTaskList().isEmpty()) {
                        getSharedPrefTaskList().removeFirst();
                    }
                    if (!getSharedPrefTaskList().isEmpty()) {
                        MyTask task = (MyTask) getSharedPrefTaskList().getFirst();
                        // isAlive guards against starting a thread that is already running.
                        if (task != null && !task.isAlive()) {
                            task.start();
                        }
                    }
                }
            }
        };
    }


    private SubscriptionUtils() {
    }

    /**
     * One queued string-set write. It runs on its own thread and signals sTaskHandler when done,
     * so the next write can begin.
     */
    public static class MyTask extends Thread {
        private Context mContext;
        private String mKey;
        private Set<String> mValues;

        MyTask(Context context, String key, Set<String> values) {
            mContext = context;
            mKey = key;
            // The values are copied so that later changes to the caller's set do not alter what
            // gets written; a null set stays null.
            if (values != null) {
                mValues = new HashSet<>(values);
            }
        }

        @Override
        public void run() {
            // The in-memory holiday cache is updated before the preference write, so readers of
            // showCountryHolidaysBySwitch see the new set at once.
            CacheDataHelper.getInstance().setCacheHolidayData(mValues);
            SharedPreferences.Editor editor = getSubScriptionSharedPreferences(mContext).edit();
            editor.putStringSet(mKey, mValues);
            // apply commits to memory at once and writes to disk in the background, so the
            // completion message can follow straight away.
            editor.apply();
            // Without this message the queue head is never removed, and every later setStringSet
            // call would only enqueue and never run.
            getTaskHandler().sendEmptyMessage(MESSAGE_SAVE_SHAREDPREFERENCES_COMPLETED);
        }
    }

    /**
     * Writes the default calendar ID only when the key is absent, so a display ID chosen earlier
     * is never overwritten.
     */
    public static void setDefCalendarIfNeed(Context context) {
        SharedPreferences preferences = getSubScriptionSharedPreferences(context);
        if (!preferences.contains(KEY_CALENDAR_DISPLAY_ID)) {
            setString(context, KEY_CALENDAR_DISPLAY_ID,
                    CALENDAR_ID_DEFAULT);
        }
    }

    /**
     * Brings the display-country set in line with the locale country for CN, HK and MO, but only
     * for regions whose switch the user has not changed; TW is not touched here. It writes
     * directly with apply, not through the setStringSet queue, and refreshes the cache itself.
     * Example: the last locale was "CN" and the current one is "US", with no user changes, so CN,
     * HK and MO are all removed. On the next call the recorded code is "US", so the set is left as
     * it is.
     */
    public static void addCountryCodeToSetIfNeed(Context context) {
        if (context == null) {
            return;
        }
        String curCountryCode = Locale.getDefault().getCountry();
        Set<String> set = getStringSetSafely(context,
                SubscriptionUtils.KEY_HOLIDAY_DISPLAY_COUNTRY,
                new HashSet<>());
        SharedPreferences pref = getSubScriptionSharedPreferences(context);
        boolean needUpdateToSp = false;
        // The locale country saved at the end of the previous call; it is null on the first call.
        String recordCountryCode = CalendarHelper2.getStringPreference(context, "lastCountryCode", null);
        // needUpdateToSp becomes true if any of the three regions is still under automatic
        // control, even when the set itself did not change.
        if (!isUserChangedCheckStatus(context, "CN")) {
            needUpdateToSp = true;
            addDisplayCountrySet(recordCountryCode, set, curCountryCode, "CN");
        }
        if (!isUserChangedCheckStatus(context, "HK")) {
            needUpdateToSp = true;
            addDisplayCountrySet(recordCountryCode, set, curCountryCode,
                    "HK");
        }
        if (!isUserChangedCheckStatus(context, "MO")) {
            needUpdateToSp = true;
            addDisplayCountrySet(recordCountryCode, set, curCountryCode,
                    "MO");
        }
        if (needUpdateToSp) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putStringSet(KEY_HOLIDAY_DISPLAY_COUNTRY, set);
            editor.apply();
            CacheDataHelper.getInstance().setCacheHolidayData(set);
        }
        // Recorded on every call, so the next call can tell whether the locale country has changed
        // since this one.
        CalendarHelper2.putStringPreference(context, "lastCountryCode", curCountryCode);
    }

    /**
     * Adds the checked code if it is the current locale country. Otherwise it removes the code
     * only when the locale country differs from the recorded one. With an unchanged locale, the
     * set is left alone.
     */
    private static void addDisplayCountrySet(String recordCountryCode, Set<String> set,
            String currentCountryCode, String checkCountryCode) {
        if (set == null) {
            return;
        }
        if (TextUtils.equals(checkCountryCode, currentCountryCode)) {
            set.add(checkCountryCode);
            return;
        }
        // Assumes currentCountryCode is not null; recordCountryCode may be null, and equals then
        // returns false, so the code is removed.
        if (currentCountryCode.equals(recordCountryCode)) {
            return;
        }
        set.remove(checkCountryCode);
    }

    /**
     * True if the set already holds the code; otherwise true unless the user has changed that
     * region's switch, so untouched regions default to on.
     */
    public static boolean getChinaSwitchState(Context context, Set<String> countryCodeSet, String checkCountryCode) {
        if (countryCodeSet != null && countryCodeSet.contains(checkCountryCode)) {
            return true;
        }
        boolean isUserChange;
        if ("CN".equals(checkCountryCode)) {
            isUserChange = getBoolean(context, KEY_CHINA_CHECK_STATUS_USER_CHANGED, false);
            return !isUserChange;
        } else if ("TW".equals(checkCountryCode)) {
            isUserChange = getBoolean(context, KEY_TW_CHECK_STATUS_USER_CHANGED, false);
            return !isUserChange;
        } else if ("HK".equals(checkCountryCode)) {
            isUserChange = getBoolean(context, KEY_HK_CHECK_STATUS_USER_CHANGED, false);
            return !isUserChange;
        }
        // Every code other than CN, TW and HK, MO included, reads the MO flag.
        isUserChange = getBoolean(context, KEY_MO_CHECK_STATUS_USER_CHANGED, false);
        return !isUserChange;
    }

    /**
     * Same key choice as getChinaSwitchState, with false as the default: codes other than CN, TW
     * and HK read the MO flag.
     */
    private static boolean isUserChangedCheckStatus(Context context, String checkCountryCode) {
        if ("CN".equals(checkCountryCode)) {
            return getBoolean(context, KEY_CHINA_CHECK_STATUS_USER_CHANGED, false);
        } else if ("TW".equals(checkCountryCode)) {
            return getBoolean(context, KEY_TW_CHECK_STATUS_USER_CHANGED, false);
        } else if ("HK".equals(checkCountryCode)) {
            return getBoolean(context, KEY_HK_CHECK_STATUS_USER_CHANGED, false);
        }
        return getBoolean(context, KEY_MO_CHECK_STATUS_USER_CHANGED, false);
    }

    /**
     * Decides whether Chinese holidays are shown. Without a readable country_list.xml, only the
     * stored China flag counts. With the list present, a non-empty display-country set must also
     * contain "CN". The flag defaults to true only when the device is in China and on the Chinese
     * mainland.
     */
    public static boolean isHolidaysCheckedByCountryCode(Context context) {
        if (context == null) {
            return false;
        }
        String[] filesDirPaths = CalendarUtils.getFilesDirPaths(context.getApplicationContext());
        // When the first files directory is missing, holidayDir is null and is passed to joinPath
        // as is.
        String holidayDir = filesDirPaths[0] != null
                ? q_2.c(filesDirPaths[0], HOLIDAY_FILE_DIRECTORY, new StringBuilder()) : null;
        if (!CalendarUtils.isFileReadable(CalendarUtils.joinPath(holidayDir, "country_list.xml"))) {
            boolean notInChina = getBoolean(context, KEY_CHINA_CHECK_STATUS, false);
            // Only the default for the preference lookup changes here; a flag that is already
            // stored wins in either case.
            if (CalendarHelper2.isInChina() && HnUtils.isChineseMainland()) {
                notInChina = getBoolean(context, KEY_CHINA_CHECK_STATUS, true);
            }
            return notInChina;
        }
        Set<String> countryCodeSet = SubscriptionUtils.getStringSetSafely(
                context, KEY_HOLIDAY_DISPLAY_COUNTRY, new HashSet<>(0));
        boolean havaChina = getBoolean(context, KEY_CHINA_CHECK_STATUS, false);
        // The true default applies only when no CN holiday file exists yet and the device is in
        // China on the Chinese mainland.
        if (!HolidayUtils.hasHolidayFile(context, "CN")
                && CalendarHelper2.isInChina() && HnUtils.isChineseMainland()) {
            havaChina = getBoolean(context, KEY_CHINA_CHECK_STATUS, true);
        }
        // An empty or missing set leaves the flag alone; a non-empty set without "CN" forces
        // false.
        if (countryCodeSet != null && countryCodeSet.size() > 0) {
            havaChina = countryCodeSet.contains("CN") && havaChina;
        }
        return havaChina;
    }


    /**
     * Shown only when local festivals are enabled: true if the stored set contains the locale
     * country, otherwise true unless the user changed that region's switch. It reads preferences
     * on every call.
     */
    public static boolean showHolidaysBySwitch(Context context) {
        if (context == null) {
            return false;
        }
        boolean isShow = false;
        if (HnUtils.isNeedShowLocalFestival()) {
            String currentCountryCode = Locale.getDefault().getCountry();
            Set<String> countryCodeSet = SubscriptionUtils.getStringSetSafely(
                    context, KEY_HOLIDAY_DISPLAY_COUNTRY, new HashSet<>(0));
            if (countryCodeSet != null && countryCodeSet.contains(currentCountryCode)) {
                isShow = true;
            } else {
                isShow = !isUserChangedCheckStatus(context, currentCountryCode);
            }
        }
        return isShow;
    }

    /**
     * Same rule as showHolidaysBySwitch, but it reads the in-memory cache first and touches
     * preferences only on a cache miss.
     */
    public static boolean showCountryHolidaysBySwitch(Context context) {
        if (context == null) {
            return false;
        }
        boolean isShow = false;
        if (HnUtils.isNeedShowLocalFestival()) {
            String currentCountryCode = Locale.getDefault().getCountry();
            Set<String> countryCodeSet = CacheDataHelper.getInstance().getCacheHolidayData();
            // An empty cached set counts as a miss, so the preferences are read again and the
            // cache is refilled with what they hold.
            if (countryCodeSet == null || countryCodeSet.size() <= 0) {
                countryCodeSet = SubscriptionUtils.getStringSetSafely(
                        context, KEY_HOLIDAY_DISPLAY_COUNTRY, new HashSet<String>(0));
                CacheDataHelper.getInstance().setCacheHolidayData(countryCodeSet);
            }
            if (countryCodeSet != null && countryCodeSet.contains(currentCountryCode)) {
                isShow = true;
            } else {
                isShow = !isUserChangedCheckStatus(context, currentCountryCode);
            }
        }
        return isShow;
    }

    /**
     * Returns "" when there is no context or no TelephonyManager. Otherwise it returns the SIM
     * country ISO in upper case.
     */
    public static String getCountryCode(Context context) {
        if (context == null) {
            return "";
        }
        Object service = context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = "";
        if (service instanceof TelephonyManager) {
            countryCode = ((TelephonyManager) service).getSimCountryIso();
        }
        CalendarLog.logInfoDetail(TAG, "countryCode is " + countryCode);
        // An empty or null ISO is returned unchanged; otherwise it is upper-cased with an English
        // locale, so the result does not depend on the device locale.
        return TextUtils.isEmpty(countryCode) ? countryCode : countryCode.toUpperCase(new Locale("EN"));
    }

    /**
     * Saves the current SIM country under KEY_LAST_SIM_CARD_CC when it differs from the saved one.
     * The HELAN_COUNTRYISO case with isCtsSim true is skipped, and the saved value then stays as
     * it was.
     */
    public static void updateSimCardCode(Context context) {
        String curCountryCode = getCountryCode(context);
        String hlCountryIso = HELAN_COUNTRYISO;
        // Because of short-circuiting, isCtsSim queries telephony only when the country already
        // matches HELAN_COUNTRYISO.
        if (hlCountryIso.equals(curCountryCode) && isCtsSim()) {
            return;
        }
        String lastCountryCode = getString(context, KEY_LAST_SIM_CARD_CC, "");
        CalendarLog.logInfoDetail(TAG, "lastCountryCode is " + lastCountryCode);
        if (curCountryCode.equals(lastCountryCode)) {
            return;
        }
        setString(context, KEY_LAST_SIM_CARD_CC, curCountryCode);
    }

    /**
     * Asks TelephonyManagerEx about the default 4G slot only; other slots are not checked.
     */
    private static boolean isCtsSim()
    {
        int slot_id = TelephonyManagerEx.getDefault4GSlotId();
        CalendarLog.logInfoDetail(TAG,"slotId is " + slot_id);
        boolean isCtCsim = TelephonyManagerEx.isCTSimCard(slot_id);
        androidx.appcompat.view.menu.a_2.j("isCtsSimCard is ",TAG,isCtCsim);
        return isCtCsim;
    }
    /**
     * True only when a recess entry keyed by the year exists and the year is no later than the
     * last year the server answered for. Example: with KEY_CHINESE_RECESS_YEAR at 2024 and key
     * "2025" stored, the check for 2025 returns false.
     */
    public static boolean isHasRecessInfo(Context context, int year) {
        SharedPreferences pref = getSubScriptionSharedPreferences(context);
        int recessResponsedYear = SubscriptionUtils
                .getInt(context, KEY_CHINESE_RECESS_YEAR, -1);
        String key = Integer.toString(year);
        return year <= recessResponsedYear && pref.contains(key);
    }

    /**
     * Collects the stored recess strings for each year from RECESS_START_YEAR to the saved last
     * year, in ascending order. Years with no key are skipped.
     */
    public static ArrayList<String> getAllRecessInfo(Context context) {
        int end = getInt(context, KEY_CHINESE_RECESS_YEAR, 0);
        // A missing year reads as 0, which also lands here, so callers must handle null.
        if (end < RECESS_START_YEAR) {
            CalendarLog.logWarn("GetAllRecessInfo",
                    "The year " + end + " less than " + RECESS_START_YEAR + " , return null");
            return null;
        }
        SharedPreferences pref = getSubScriptionSharedPreferences(context);
        // Example: end 2015 gives a capacity of 3, matching the years 2013, 2014 and 2015.
        ArrayList<String> recessArray = new ArrayList<>(end - DEFAULT_YEAR_DATA);
        for (int i = RECESS_START_YEAR; i <= end; i++) {
            String key = Integer.toString(i);
            if (pref.contains(key)) {
                String recessDetail = pref.getString(key, null);
                // An entry that is present but empty is removed from the preferences as a side
                // effect, so the next call no longer finds it.
                if (!TextUtils.isEmpty(recessDetail)) {
                    recessArray.add(recessDetail);
                } else {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.remove(key);
                    editor.apply();
                }
            }
        }
        return recessArray;
    }

    /**
     * Same as getStringSetSafely: the caller gets a copy it may change, or null when the key is
     * missing and defValues is null.
     */
    public static Set<String> getStringSet(Context context, String key, Set<String> defValues) {
        return getStringSetSafely(context, key, defValues);
    }

    public static Set<String> getStringSetSafely(Context context, String key, Set<String> defValues) {
        Set<String> set = getSubScriptionSharedPreferences(context).
                getStringSet(key, defValues);
        // Return a copy instead of the set held by the preferences.
        return set == null ? null : new HashSet<String>(set);
    }

    /**
     * Read-modify-write: it adds the value to a copy of the stored set and queues the whole set. A
     * duplicate value leaves the set unchanged but still queues a write.
     */
    public static void addStringToSet(Context context, String key, Set<String> defValues, String value) {
        Set<String> sets = getStringSet(context, key, defValues);
        if (sets == null) {
            sets = new HashSet<>();
        }
        sets.add(value);
        setStringSet(context, key, sets);
    }

    /**
     * Writes are not immediate. The task is queued behind any pending ones and started here only
     * when nothing was pending; later tasks start from sTaskHandler. A getStringSet call right
     * after this may still return the old set.
     */
    public static synchronized void setStringSet(Context context, String key, Set<String> values) {
        MyTask task = new MyTask(context, key, values);
        boolean isEmpty = sSharedPrefTaskList.isEmpty();
        sSharedPrefTaskList.add(task);
        if (isEmpty) {
            task.start();
        }
    }

    /**
     * Like every typed getter here, it returns the default for a null context or an empty key,
     * without touching preferences.
     */
    public static String getString(Context context, String key, String defValues) {
        if (context != null && !TextUtils.isEmpty(key)) {
            return getSubScriptionSharedPreferences(context).getString(key, defValues);
        }
        return defValues;
    }

    /**
     * Like the other typed setters, it silently does nothing for a null context or an empty key,
     * and it writes with apply.
     */
    public static void setLong(Context context, String key, long value) {
        if (context != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = getSubScriptionSharedPreferences(context).edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public static long getLong(Context context, String key, long defValues) {
        if (context != null && !TextUtils.isEmpty(key)) {
            return getSubScriptionSharedPreferences(context).getLong(key, defValues);
        }
        return defValues;
    }

    public static void setInt(Context context, String key, int value) {
        if (context != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = getSubScriptionSharedPreferences(context).edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public static int getInt(Context context, String key, int defValues) {
        if (context != null && !TextUtils.isEmpty(key)) {
            return getSubScriptionSharedPreferences(context).getInt(key, defValues);
        }
        return defValues;
    }

    public static void setBoolean(Context context, String key, boolean value) {
        if (context != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = getSubScriptionSharedPreferences(context).edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defValues) {
        if (context != null && !TextUtils.isEmpty(key)) {
            return getSubScriptionSharedPreferences(context).getBoolean(key, defValues);
        }
        return defValues;
    }

    /**
     * Removes a key of any type, not only strings.
     */
    public static void removeString(Context context, String key) {
        if (context != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = getSubScriptionSharedPreferences(context).edit();
            editor.remove(key);
            editor.apply();
        }
    }

    /**
     * A null value is ignored rather than stored, so this cannot be used to clear a key;
     * removeString does that.
     */
    public static void setString(
            Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key) ||  value == null) {
            return;
        }
        SharedPreferences.Editor editor = getSubScriptionSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * No null check here; callers must pass a context. The public getters and setters above check
     * it first.
     */
    public static SharedPreferences getSubScriptionSharedPreferences(Context context) {
        return context.getSharedPreferences(SUBSCRIPTION_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * 工作日（月休）
     */
    public static boolean isFreeNotWorkDay(
            Context context, int year, int month, int day) {
        SharedPreferences preferences = getSubScriptionSharedPreferences(context);
        //如果服务器里面没有设置，默认都是工作日
        if (!preferences.contains(Integer.toString(year))) {
            return false;
        }
        // The year's entry is a JSON object whose "workday" and "freeday" arrays list zero-based
        // day-of-year numbers as strings.
        String yearInfos = preferences.getString(Integer.toString(year), null);
        Set<String> workdays = new HashSet<String>();
        Set<String> freedays = new HashSet<String>();
        try {
            // A null entry, malformed JSON or a missing array all throw JSONException, which
            // returns false.
            JSONObject jsonObject = new JSONObject(yearInfos);
            JSONArray jsonArray_workDay = jsonObject.getJSONArray(SubscriptionUtils.KEY_WORK_DAY);
            int arraylength = jsonArray_workDay.length();
            for (int i = 0; i < arraylength; i++) {
                workdays.add(jsonArray_workDay.getString(i));
            }
            JSONArray jsonArray_freeDay = jsonObject.getJSONArray(SubscriptionUtils.KEY_FREE_DAY);
            arraylength = jsonArray_freeDay.length();
            for (int i = 0; i < arraylength; i++) {
                freedays.add(jsonArray_freeDay.getString(i));
            }
            Calendar first = Calendar.getInstance();
            // month is zero-based, as java.util.Calendar expects. Example: set(2024, 0, 1) gives
            // DAY_OF_YEAR 1, so index "0" is looked up in both arrays.
            first.set(year, month, day);
            int dayNumInYear = first.get(Calendar.DAY_OF_YEAR) - 1;

            boolean isWorkday = workdays.contains(Integer.toString(dayNumInYear));
            boolean isFreeday = freedays.contains(Integer.toString(dayNumInYear));

            // A weekend day is off unless listed as a workday. A listed freeday is off whatever
            // the weekday. The weekend set holds Calendar day-of-week numbers.
            return ((CalendarUtils.getWeekendDays(context).contains(first.get(Calendar.DAY_OF_WEEK)) && !isWorkday) || isFreeday);
        } catch (JSONException e) {
            CalendarLog.logError("SubscriptionUtils", "parse json fail, JSONException.");
            return false;
        }
    }

    /**
     * The server node URL saved under KEY_SERVER_NODE_URL is used, or the service_cloud_url
     * resource when none is saved; it is then passed with the suffix to a_2.c. A null context or
     * suffix yields "".
     */
    public static String getActualUrl(Context context, String suffix) {
        if (context == null || suffix == null) {
            return "";
        }
        String serverNode = getString(context, KEY_SERVER_NODE_URL,
                context.getResources().getString(R.string.service_cloud_url));
        return a_2.c(serverNode, suffix);
    }

    /**
     * Builds a localized name followed by a language label. It returns "" for a null context or
     * empty type, and null for any ID without a branch here, such as the Japanese, Hebrew, Indian,
     * plain Islamic, Kuwait and Saudi IDs.
     */
    public static String getCalendarLocalDisplayName(Context context, String calendarType) {
        if (context == null || TextUtils.isEmpty(calendarType)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        String country = Locale.getDefault().getCountry();
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // Portugal with a Portuguese UI adds a space before the language label in the Chinese
        // lunar, Korean and Vietnamese branches.
        boolean isPTandPort = "PT".equals(country)
                && "pt".equals(language);
        // Inside the Chinese region the default ID is shown as the Chinese calendar, with its name
        // cut by getDisplayName.
        if (CALENDAR_ID_DEFAULT.equals(calendarType)) {
            if (HnUtils.isChineseRegion()) {
                builder.append(getDisplayName((context.getResources()
                        .getString(R.string.chinese_calendar_display_name))));
                builder.append(getLanguageLocaleName(new Locale("zh")));
            } else {
                builder.append(context.getString(R.string.no_calendar_display_name));
            }
        } else if (CALENDAR_ID_NO_CALENDAR_SELECTED.equals(calendarType)) {
            builder.append(context.getString(R.string.no_calendar_display_name));
        } else if (CALENDAR_ID_CHINESE_LUNAR.equals(calendarType)) {
            builder.append(getDisplayName((context.getResources().getString(
                    R.string.chinese_calendar_display_name))));
            if (!isPTandPort) {
                builder.append(getLanguageLocaleName(new Locale("zh")));
            } else {
                builder.append(" ");
                builder.append(getLanguageLocaleName(new Locale("zh")));
            }
        } else if (CALENDAR_ID_ISLAMIC_ARABIC.equals(calendarType)) {
            builder.append(context.getResources().getString(R.string.islamic_calendar_display_name));
            builder.append(getLanguageLocaleName(new Locale("ar")));
        } else if (CALENDAR_ID_ISLAMIC_CHINESE.equals(calendarType)) {
            builder.append(context.getResources().getString(R.string.islamic_calendar_display_name));
            builder.append(getLanguageLocaleName(new Locale("zh")));
        } else if (CALENDAR_ID_ISLAMIC_ENGLISH.equals(calendarType)) {
            builder.append(context.getResources().getString(R.string.islamic_calendar_display_name));
            builder.append(getLanguageLocaleName(new Locale("en")));
        } else if (CALENDAR_ID_BUDDHIST.equals(calendarType)) {
            builder.append(
                    context.getResources().getString(R.string.buddhist_calendar_display_name));
            builder.append(getLanguageLocaleName(new Locale("th")));
        } else if (CALENDAR_ID_PERSIAN.equals(calendarType)) {
            builder.append(context.getResources().getString(R.string.persian_calendar_display_name));
            builder.append(getLanguageLocaleName(new Locale("fa")));
        } else if (CALENDAR_ID_KOREAN.equals(calendarType)) {
            appendKorean(context, builder, isPTandPort);
        } else if (CALENDAR_ID_VIETNAMESE.equals(calendarType)) {
            appendVietnamese(context, builder, isPTandPort);
        } else {
            // Callers must handle this null; getSelectedCalendar maps it to the no-calendar name.
            CalendarLog.logError(TAG, "getCalendarLocalDisplayName encountered an error");
            return null;
        }
        return builder.toString();
    }

    /**
     * Keeps the text before the first fullwidth left parenthesis (U+FF08). Example: "X（Y）" becomes
     * "X". Text without one comes back unchanged.
     */
    private static String getDisplayName(String name) {
        if (!TextUtils.isEmpty(name) && name.contains("\uFF08")) {
            return name.substring(0, name.indexOf("\uFF08"));
        }
        return name;
    }

    /**
     * Same pattern as appendKorean: resource name, an optional space, then the label for
     * Vietnamese.
     */
    private static void appendVietnamese(Context context, StringBuilder builder,
                                         boolean isPTandPort) {
        builder.append(context.getResources()
                .getString(R.string.vietnam_calendar_display_name));
        if (isPTandPort) {
            builder.append(" ");
        }
        builder.append(getLanguageLocaleName(new Locale("vi")));
    }

    private static void appendKorean(Context context, StringBuilder builder, boolean isPTandPort) {
        builder.append(context.getResources()
                .getString(R.string.korean_calendar_display_name));
        if (isPTandPort) {
            builder.append(" ");
        }
        builder.append(getLanguageLocaleName(new Locale("ko")));
    }

    /**
     * The language name is rendered in the current default locale, so the label changes with the
     * system language. Returns "" for a null locale or an empty name.
     */
    public static String getLanguageLocaleName(Locale locale) {
        if (locale == null) {
            CalendarLog.logError(TAG, "getLocaleLanguageName | but locale is null !");
            return "";
        }
        String name = locale.getDisplayLanguage(Locale.getDefault());
        if (!TextUtils.isEmpty(name)) {
            return a_2.d(" (", name, ")");
        }
        return "";
    }

    /**
     * Each character is a letter or a digit with equal odds, and a letter is uppercase or
     * lowercase with equal odds. A length of 0 or below gives "".
     */
    public static String getStringRandom(int length) {
        StringBuilder val = new StringBuilder();
        for (int i = RANDOM_LETTER; i < length; i++) {
            if (sRandom.nextInt(RANDOM_IN_TWO_CHOICES) % RANDOM_IN_TWO_CHOICES == RANDOM_LETTER) {
                int base = sRandom.nextInt(RANDOM_IN_TWO_CHOICES) % RANDOM_IN_TWO_CHOICES
                        == RANDOM_LETTER ? UPPERCASE_OFFSET : LOWERCASE_OFFSET;
                val.append((char) (sRandom.nextInt(RANDOM_IN_LETTERS) + base));
            } else {
                // Appends the decimal digit 0..9 as text, not as a char code.
                val.append(sRandom.nextInt(RANDOM_IN_DIGITS));
            }
        }
        return val.toString();
    }

    /**
     * Returns the saved ID with its counter raised by one and saves it back. Example: "abc...-4"
     * becomes "abc...-5". An ID that is missing, or that does not split into exactly two parts
     * with a non-empty counter, is replaced by 32 fresh random characters plus "-0".
     */
    public static String getTraceId() {
        Context context = CalendarUtils.getAppContext();
        String traceId = getString(context, TRACE_ID_KEY, "");
        if (!TextUtils.isEmpty(traceId)) {
            String[] parts = traceId.split("-");
            // The random part holds only letters and digits, so a well-formed ID always splits
            // into exactly two parts.
            if (parts.length == TRACE_ID_PART_NUM && !TextUtils.isEmpty(parts[1])) {
                int number = CalendarUtils.stringToInt(parts[1]);
                // A counter that parses as negative restarts at 0 instead of being incremented.
                number = (((number < 0) ? 0 : (number + 1)));
                traceId = parts[0] + "-" + number;
                setString(context, TRACE_ID_KEY, traceId);
                return traceId;
            }
        }
        traceId = getStringRandom(TRACE_ID_RANDOM_LENGTH) + "-0";
        setString(context, TRACE_ID_KEY, traceId);
        return traceId;
    }

    /**
     * Covers four Islamic IDs; unlike isIslamicCalendar, it leaves out the Kuwait and Saudi IDs.
     */
    public static boolean isIslamicCivilCalendar(Context context) {
        String displayCalendarId = HnUtils.getSharePrefCalendarDisplayId(context);
        return (CALENDAR_ID_ISLAMIC.equals(displayCalendarId)
                || CALENDAR_ID_ISLAMIC_ARABIC.equals(displayCalendarId)
                || CALENDAR_ID_ISLAMIC_CHINESE.equals(displayCalendarId)
                || CALENDAR_ID_ISLAMIC_ENGLISH.equals(displayCalendarId));
    }

    /**
     * True for six IDs: plain Islamic, Arabic, Chinese, English, Saudi and Kuwait. A null ID gives
     * false.
     */
    public static boolean isIslamicCalendar(String displayCalendarId) {
        boolean isIslamicCivil = CALENDAR_ID_ISLAMIC_CHINESE.equals(displayCalendarId)
                || CALENDAR_ID_ISLAMIC_ENGLISH.equals(displayCalendarId);
        boolean isSaudi = CALENDAR_ID_SAUDI_ISLAMIC.equals(displayCalendarId)
                || CALENDAR_ID_KUWAIT_ISLAMIC.equals(displayCalendarId);
        return SubscriptionUtils.CALENDAR_ID_ISLAMIC.equals(displayCalendarId)
                || SubscriptionUtils.CALENDAR_ID_ISLAMIC_ARABIC.equals(displayCalendarId)
                || isIslamicCivil || isSaudi;
    }

    public static boolean isShowIslamic(Context context) {
        if (context == null) {
            return false;
        }
        String displayCalendarId = HnUtils.getSharePrefCalendarDisplayId(context);
        return isIslamicCalendar(displayCalendarId);
    }

    /**
     * Valid means non-null, with a non-empty action and a non-null extras bundle.
     */
    public static boolean isValidateIntent(Intent intent) {
        if (intent == null
                || TextUtils.isEmpty(intent.getAction())
                || intent.getExtras() == null) {
            return false;
        }
        return true;
    }

    /**
     * -1 for a null intent, and presumably for a missing extra, as the default passed to
     * IntentUtils.
     */
    public static int getDownloadStateCode(Intent intent) {
        return intent != null
                ? IntentUtils.getIntExtra(intent, "download_state", -1) : -1;
    }

    /**
     * ICU-supported types take their name from ICU4JFormatHelper, except Kuwait and Saudi, which
     * use their own strings. Other types use getCalendarLocalDisplayName. The result is never
     * empty: empty or null falls back to the no-calendar name.
     */
    public static String getSelectedCalendar(Context context, String type) {
        if (context == null) {
            return "";
        }
        String result;
        if (ICU4JFactory.isICUSupported(type)) {
            result = ICU4JFormatHelper.getDisplayNameByCalendarId(type, Locale.getDefault());
            if (CALENDAR_ID_KUWAIT_ISLAMIC.equals(type)) {
                result = context.getString(R.string.islamic_kuwait_calendar_display_name);
            } else if (CALENDAR_ID_SAUDI_ISLAMIC.equals(type)) {
                result = context.getString(R.string.islamic_saudi_calendar_display_name);
            }
        } else {
            result = SubscriptionUtils.getCalendarLocalDisplayName(
                    context, type);
        }
        // Also falls back when the result equals the decimal text of the no_calendar_display_name
        // resource ID.
        if (TextUtils.isEmpty(result) || String.valueOf(R.string.no_calendar_display_name).equals(result)) {
            result = context.getString(R.string.no_calendar_display_name);
        }
        // A null BreakIterator makes ICU title-case each word.
        if (CalendarUtils.isThemeLanguageSupported()) {
            result = UCharacter.toTitleCase(result, null);
        }
        return result;
    }

    /**
     * Maps a server result code to continue (true) or stop (false) and logs the reason. Example:
     * 20001 gives true, because holiday data needs an update; 20000 gives false, because the
     * client already has the latest version.
     */
    public static boolean getStateByResponseCode(String tag, int responseCode) {
        boolean result = true;
        switch (responseCode) {
            case RESPONSE_CODE_SUCCESS:
                CalendarLog.logInfoDetail(tag, "reponse ok!");
                break;

            case RESPONSE_CODE_HEAD_VERSION:
                CalendarLog.logInfoDetail(tag, "response ok, but the version is the head!");
                result = false;
                break;

            case RESPONSE_CODE_HOLIDAY_INFO_FORMER_VERSION:
                CalendarLog.logInfoDetail(tag, "holiday data need update!");
                break;

            case RESPONSE_CODE_COUNTRY_LIST_FORMER_VERSION:
                CalendarLog.logInfoDetail(tag, "country list need update!");
                break;

            case RESPONSE_CODE_CALENDAR_LIST_FORMER_VERSION:
                CalendarLog.logInfoDetail(tag, "calendar list need update!");
                break;

            case RESPONSE_CODE_CALENDAR_DATA_FORMER_VERSION:
                CalendarLog.logInfoDetail(tag, "calendar data need update!");
                break;

            // The error branches delegate to small helpers that each log one message and return
            // false.
            case RESPONSE_CODE_EXCEPTION_PARAM_LACK:

                result = getParamLackState(tag);
                break;

            case RESPONSE_CODE_EXCEPTION_PARAM_ERROR:

                result = getParamErrorState(tag);
                break;

            case RESPONSE_CODE_EXCEPTION_SERVER_BUSY:

                CalendarLog.logError(tag, "error, server is busy!");
                result = false;
                break;

            case RESPONSE_CODE_EXCEPTION_TIME_OUT:

                result = getTimeOutState(tag);
                break;

            case RESPONSE_CODE_EXCEPTION_NETWORK_ERROR:

                result = getNetworkErrorState(tag);
                break;

            case RESPONSE_CODE_EXCEPTION_SERVER_INNER_ERROR:

                result = getInnerErrorState(tag);
                break;

            default:

                result = getDefaultState(tag);

                break;
        }
        return result;
    }

    /**
     * Any code without its own case ends up here, as do the fallback codes that getResponseCode
     * produces only when it does not use a case listed above.
     */
    private static boolean getDefaultState(String tag) {

        CalendarLog.logError(tag, "error, unknown exception!");

        return false;
    }

    private static boolean getInnerErrorState(String tag) {

        CalendarLog.logError(tag, "error, server occur an inner exception!");

        return false;
    }

    private static boolean getNetworkErrorState(String tag) {

        CalendarLog.logError(tag, "error, network occur exception!");

        return false;
    }

    private static boolean getTimeOutState(String tag) {

        CalendarLog.logError(tag, "error, time out!");

        return false;
    }

    private static boolean getParamErrorState(String tag) {

        CalendarLog.logError(tag, "error, some parameter's format is wrong!");

        return false;
    }

    private static boolean getParamLackState(String tag) {

        CalendarLog.logError(tag, "error, some parameter is lack or null!");

        return false;
    }

    /**
     * Reads "resultcode" from the JSON reply. An empty or null reply gives the server-inner-error
     * code. Unparseable JSON, a missing field or a non-integer value gives the head-version code.
     * Either way getStateByResponseCode then returns false.
     */
    public static int getResponseCode(String responseString) {
        int resultCode;
        if (!TextUtils.isEmpty(responseString)) {
            try {
                JSONObject responseOj = new JSONObject(responseString);
                resultCode = responseOj.getInt(SubscriptionUtils.RESPONSE_RESULT_CODE_KEY);
            } catch (JSONException e) {
                CalendarLog.logError(TAG, "get response code fail, JSONException.");
                resultCode = SubscriptionUtils.RESPONSE_CODE_HEAD_VERSION;
            }
        } else {
            resultCode = SubscriptionUtils.RESPONSE_CODE_EXCEPTION_SERVER_INNER_ERROR;
        }
        return resultCode;
    }

    /**
     * Returns null for a null array. Otherwise each element goes in under a key built by b_2.g
     * from its index, starting at 0, so element order is kept in the keys.
     */
    public static Bundle convertStrArrayToBundle(String[] callbackParam) {
        Bundle bundle = null;
        if (callbackParam != null) {
            bundle = new Bundle();
            for (int i = RANDOM_LETTER; i < callbackParam.length; i++) {
                bundle.putString(b_2.g(i, "download_extra_callback_param"), callbackParam[i]);
            }
        }
        return bundle;
    }

    /**
     * Converts a date given as a number string of the form yyyyMMdd to a Julian day.
     */
    public static int convertDateToJulianday(String dateStr) {
        // Example: "20240315" gives 20240315; the day is 20240315 % 100 = 15, the month is 315 /
        // 100 - 1 = 2 (zero-based March), and the year is 20240315 / 10000 = 2024.
        int time = CalendarUtils.stringToInt(dateStr);
        CalendarTime cal = new CalendarTime(CalendarTime.defaultZone);
        cal.setDate(time % HUNDRED, time % (HUNDRED * HUNDRED) / HUNDRED - 1,
                time / (HUNDRED * HUNDRED));
        // normalize settles the fields before conversion, so out-of-range day or month values roll
        // over into the next month or year.
        cal.normalize();

        return cal.toJulianDay();
    }

    /**
     * Returns 0 for a null calendar. The time of day is dropped, and the date is taken as it reads
     * in the given calendar and read back in CalendarTime's default zone.
     */
    public static int convertDateToJulianday(android.icu.util.Calendar cal) {
        if (cal == null) {
            return 0;
        }

        CalendarTime calendarTime = new CalendarTime(CalendarTime.defaultZone);
        // Both ICU MONTH and the month argument here are zero-based, so the month needs no
        // adjustment.
        calendarTime.setDate(cal.get(android.icu.util.Calendar.DATE), cal.get(android.icu.util.Calendar.MONTH), cal.get(android.icu.util.Calendar.YEAR));
        calendarTime.normalize();

        return calendarTime.toJulianDay();
    }

    /**
     * When local festivals are enabled, shows the icon if the saved set contains TW, HK, MO or CN.
     * With no saved set at all, the icon is shown; an empty saved set hides it.
     */
    public static boolean isShowHolidayIcon(Context context) {
        if (context == null) {
            return false;
        }
        boolean isShow = false;
        if (HnUtils.isNeedShowLocalFestival()) {
            // A null default means an absent key comes back as null, unlike the other readers
            // here, which pass an empty set.
            Set<String> countryCodeSet = SubscriptionUtils.getStringSetSafely(
                    context, KEY_HOLIDAY_DISPLAY_COUNTRY, null);
            if (countryCodeSet != null) {
                isShow = countryCodeSet.contains("TW")
                        || countryCodeSet.contains("HK")
                        || countryCodeSet.contains("MO")
                        || countryCodeSet.contains("CN");
            } else {
                isShow = true;
            }
        }
        return isShow;
    }
}
