/*
 * Keeps the calendar's subscription services working from one shared instance. It stores
 * per-service on/off flags and options in the "subscription_services" shared preferences. It
 * downloads subscribed ICS feeds, hands them to CalendarService for parsing, and writes the parsed
 * events into the matching calendar. It also builds each day's card list from the per-service
 * helpers in a configured order, and reports subscription state. The import path goes
 * startDownload → importIcsFile → CalendarService → onParseComplete, and insertEvents reads the
 * entity that importIcsFile registered in subscriptionEntities under the calendar uuid. The
 * preferences handle is opened lazily by whichever accessor runs first.
 */
package com.hihonor.calendar.subscription;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.room.d_2;

import com.android.calendar.CalendarCallbackAdapter;
import com.android.calendar.ConflictDialogListener;
import com.android.calendar.DrawerState;
import com.android.calendar.CalendarUtils;
import com.android.calendar.ForwardingCallback;
import com.android.calendar.LocationClickListener;
import com.android.calendar.hap.importexport.CalendarService;
import com.android.calendar.hap.vcalendar.EventInfo;
import com.android.calendar.month.MonthActionAdapter;
import com.android.calendar.month.MultiCallback;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.ActionDispatcher;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.GsonUtil;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.honorsubscription.SubscriptionDataHelper;
import com.hihonor.calendar.searchservice.CourseScheduleManager;
import com.hihonor.calendar.subscription.bean.SolarTermEntity;
import com.hihonor.calendar.subscription.bean.SubscriptionCalendarEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;
import com.hihonor.calendar.subscription.utils.DeepLinkHelper;
import com.hihonor.calendar.subscription.utils.SolarTermFinder;
import com.hihonor.calendar.subscription.utils.SubscriptionConfig;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;

import calendar.analytics.LaunchStatistics;
import app.calendar.event.EventDatabaseWriter;
import subscription.helper.AlmanacHelper;
import subscription.helper.ConstellationHelper;
import subscription.helper.CourseScheduleHelper;
import subscription.helper.HistoryTodayHelper;
import subscription.helper.HolidayHelper;
import subscription.helper.LimitCarHelper;
import subscription.helper.LotteryHelper;
import subscription.helper.SportHelper;
import subscription.helper.WeatherHelper;
import app.subscription.db.SubscriptionDao;
import app.subscription.db.SubscriptionStatusDao;
import com.hihonor.calendar.subscription.model.SubscriptionInfo;
import app.subscription.entity.SubscriptionStatusEntity;
import subscription.BaseSubCard;
import subscription.SolarTermsCard;
import app.threads.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ParseCompleteListener so that CalendarService reports back here once an ICS file has
 * been parsed. getInstance hands out a single instance for the whole process.
 */
public class SubscriptionHelper implements CalendarService.ParseCompleteListener {
    // Default card order, by service type
    public static int[] SERVICE_TYPES = {0, 1, 2, 3, 5, 6, 7, 8, 9};
    /**
     * Volatile so that the double-checked locking in getInstance never sees a half-built instance.
     */
    private static volatile SubscriptionHelper instance;
    /**
     * Application context, so the singleton does not hold on to an Activity.
     */
    private final Context context;
    /**
     * Opened on first use by any setting accessor or by migrateOldSubStatus.
     */
    private SharedPreferences prefs;
    /**
     * Written by migrateOldSubStatus on each run, even after the migration has already been done.
     */
    private volatile boolean subscriptionEnabled;
    /**
     * Set by checkSandboxSettings. It keeps its old value (false at start) when the global setting
     * is missing, because getInt then throws.
     */
    private volatile boolean sandboxEnv;
    /**
     * Calendar entities keyed by SubscriptionUtils.buildCalendarUuid(pkg, uid). importIcsFile
     * writes them and insertEvents reads them, both under a lock on this map. Entries are never
     * removed here.
     */
    private HashMap<String, SubscriptionCalendarEntity> subscriptionEntities = new HashMap<>();
    /**
     * Day index → a one-element list holding that day's SolarTermsCard. Filled by loadSolarTerms
     * and read by getServiceCards for type 3.
     */
    private HashMap solarTermCache = new HashMap();
    /**
     * Last time the month view was switched by shouldTriggerMonthView, in epoch milliseconds. The
     * value 0 means it has not been loaded from the preferences yet.
     */
    private long monthViewTriggerTime;
    /**
     * Built on the first call to getConstellationIndex. It maps an old item id to a stored index.
     */
    private volatile HashMap constellationIndexes;
    /**
     * Built on the first call to getCityCode. It maps an old item id to a city code string.
     */
    private volatile HashMap cityCodes;

    /**
     * A null context falls back to the app context and skips the background task. Only a
     * caller-supplied context causes that task to be queued on the pool.
     */
    private SubscriptionHelper(Context context) {
        this.subscriptionEnabled = false;
        if (context == null) {
            this.context = CalendarUtils.getAppContext();
        } else {
            this.context = context.getApplicationContext();
            ThreadPoolManager.getInstance().execute(new d_2(this, 7));
        }
    }

    /**
     * Checks the inputs and the network conditions, then queues importIcsFile on ThreadManager.
     * Each failed check only logs and returns, so the caller gets no signal that nothing was
     * downloaded.
     */
    private void startDownload(String operationType, String icsUrl, String uid, String pkg, SubscriptionCalendarEntity subscriptionCalendarEntity) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(pkg)) {
            CalendarLog.error("SubscriptionHelper", "startDownload uid or pkg is null");
            return;
        }
        if (TextUtils.isEmpty(icsUrl)) {
            CalendarLog.error("SubscriptionHelper", "startDownload icsUrl is null");
            return;
        }
        // In mainland China, Hong Kong and Macao, the download also needs the subscription
        // auto-update agreement. Elsewhere only a working network is required.
        if (HnUtils.isChineseMainlandOrHkAndMo() && !CalendarHelper2.isSubscriptionAutoUpdateAgreed(this.context)) {
            CalendarLog.warn("SubscriptionHelper", "no agree network");
        } else if (!CalendarHelper2.isNetworkAvailable(this.context)) {
            CalendarLog.warn("SubscriptionHelper", "has no network");
        } else {
            CalendarLog.info("SubscriptionHelper", "startDownload ");
            // The import runs off the calling thread because it downloads a file and blocks until
            // the download finishes.
            ThreadManager.getInstance().enqueueRunnable(() -> {
                importIcsFile(this, pkg, icsUrl, subscriptionCalendarEntity, uid, operationType);
            }, 0);
        }
    }

    /**
     * Synchronously calls back with index 5. The same pattern is used by getAlmanac (1) and
     * getConstellation (2).
     */
    public static void getHistoryToday(IntCallback callback) {
        notifyHistoryToday(callback);
    }

    /**
     * Downloads the ICS file into the app's external Downloads folder under "ics_file", then
     * queues a parse job. If the canonical path cannot be resolved or the download fails, the
     * whole import is skipped.
     */
    public static void importIcsFile(SubscriptionHelper subscriptionHelper, String pkg, String icsUrl, SubscriptionCalendarEntity subscriptionCalendarEntity, String uid, String operationType) {
        File directory;
        try {
            // Resolves to <external files>/Download/ics_file/. An IOException here leaves
            // directory null, and the whole method then does nothing.
            directory = new File(CalendarUtils.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getCanonicalPath() + "/ics_file/");
        } catch (IOException e) {
            CalendarLog.warn("SubscriptionHelper", "getCanonicalPath has IOE");
            directory = null;
        }
        if (directory != null) {
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // This check runs after the directory is created, so the folder can exist even when
            // the user has not agreed and nothing is downloaded.
            if (!PrivacyUtil.isUserAgreed()) {
                CalendarLog.infoAlways("SubscriptionHelper", "privacy util not agree");
                return;
            }
            File icsFile = new File(directory, androidx.concurrent.futures.a_2.c(pkg + "_" + uid, "_temp.ics"));
            // A file left by an earlier download is removed first, so a failed download leaves an
            // empty or missing file.
            icsFile.delete();
            try {
                SubscriptionDataHelper.downloadIcsFile(icsUrl, icsFile.getCanonicalPath());
            } catch (IOException e) {
                CalendarLog.warn("SubscriptionHelper", "getCanonicalPath has IOE");
                return;
            }
            // The earlier delete means a length of 0 can only come from a download that wrote
            // nothing, and that is treated as failure.
            if (icsFile.length() == 0) {
                CalendarLog.warn("SubscriptionHelper", "download ics file failed");
                return;
            }
            Context context = subscriptionHelper.context;
            // startDownloadByUid passes no entity, so the calendar row is looked up or created
            // here. An id below 1 means there is no usable calendar row, and the import stops.
            SubscriptionCalendarEntity calendarEntity = subscriptionCalendarEntity == null ? SubscriptionUtils.findOrCreateCalendar(context, pkg, uid, icsUrl) : subscriptionCalendarEntity;
            if (calendarEntity.getId() < 1) {
                CalendarLog.error("SubscriptionHelper", "can not import ics account is invalid");
                return;
            }
            // The operation type travels on the entity to insertEvents. The value "1", which
            // refreshSubscriptions uses, makes insertEvents delete the calendar's existing events
            // first.
            calendarEntity.setOperationType(operationType);
            // The entity must be registered before the parse job is queued. Otherwise insertEvents
            // could run without finding its calendar.
            synchronized (subscriptionHelper.subscriptionEntities) {
                subscriptionHelper.subscriptionEntities.put(SubscriptionUtils.buildCalendarUuid(pkg, uid), calendarEntity);
            }
            String[] filePaths = {icsFile.getPath()};
            CalendarLog.info("SubscriptionHelper", "start import ics " + calendarEntity.getOperationType());
            // The listener is set on the class, not per request, so every parse result goes to
            // this singleton.
            CalendarService.setParseCompleteListener(subscriptionHelper);
            Account account = new Account(calendarEntity.getAccountName(), calendarEntity.getAccountType());
            Intent intent = new Intent();
            intent.putExtra("requestType", 1);
            intent.putExtra("accountName", account);
            intent.putExtra("FilePaths", filePaths);
            // The display name is the same uuid used as the key in subscriptionEntities. It ties
            // the parse result back to the calendar entity stored above.
            intent.putExtra("DisplayNames", new String[]{SubscriptionUtils.buildCalendarUuid(calendarEntity.getPkg(), calendarEntity.getUid())});
            intent.setClass(context, CalendarService.class);
            CalendarService.enqueueWork(context, intent);
        }
    }

    /**
     * Re-downloads every stored subscription calendar with a valid id, using operation "1". Each
     * calendar's events are therefore replaced, not appended. Each one still passes through all of
     * startDownload's checks.
     */
    public static void refreshSubscriptions(SubscriptionHelper subscriptionHelper) {
        ArrayList<SubscriptionCalendarEntity> subscriptionCalendars = SubscriptionUtils.getSubscriptionCalendars(subscriptionHelper.context);
        if (!subscriptionCalendars.isEmpty()) {
            for (SubscriptionCalendarEntity subscriptionCalendarEntity : subscriptionCalendars) {
                if (subscriptionCalendarEntity != null && subscriptionCalendarEntity.getId() > 0) {
                    subscriptionHelper.startDownload("1", subscriptionCalendarEntity.getIcsUrl(), subscriptionCalendarEntity.getUid(), subscriptionCalendarEntity.getPkg(), subscriptionCalendarEntity);
                }
            }
        }
    }

    public static void getAlmanac(IntCallback callback) {
        notifyAlmanac(callback);
    }

    public static void getConstellation(IntCallback callback) {
        notifyConstellation(callback);
    }

    /**
     * sandboxEnv becomes true only when the global setting equals 1. Any other value makes it
     * false, and a missing setting leaves it unchanged.
     */
    public static void checkSandboxSettings(SubscriptionHelper subscriptionHelper) {
        Context context = subscriptionHelper.context;
        try {
            subscriptionHelper.sandboxEnv =
                    Settings.Global.getInt(context.getContentResolver(), "calendar_sub_sandbox_enable") == 1;
        } catch (Exception e) {
        }
        try {
            Settings.Global.getInt(context.getContentResolver(), "calendar_sub_force_forward_fuyi");
        } catch (Exception e) {
        }
    }

    public final boolean isSandboxEnv() {
        return sandboxEnv;
    }

    /**
     * Requires that importIcsFile has already registered an entity under calendarUuid. Without
     * one, the events are dropped with a log message. Operation "1" clears the calendar before the
     * insert. Any other operation appends to the existing events.
     */
    public static void insertEvents(SubscriptionHelper subscriptionHelper, ArrayList eventList, String calendarUuid) {
        if (eventList == null || eventList.size() == 0) {
            CalendarLog.warnAlways("SubscriptionHelper", "unable insert event, event info list is null.");
            return;
        }
        if (TextUtils.isEmpty(calendarUuid)) {
            CalendarLog.warnAlways("SubscriptionHelper", "unable insert event, calendarUuid is null.");
            return;
        }
        SubscriptionCalendarEntity subscriptionCalendarEntity;
        synchronized (subscriptionHelper.subscriptionEntities) {
            subscriptionCalendarEntity = subscriptionHelper.subscriptionEntities.get(calendarUuid);
        }
        if (subscriptionCalendarEntity == null) {
            CalendarLog.warnAlways("SubscriptionHelper", "unable insert event, calendarItem is null." + calendarUuid);
            return;
        }
        if (TextUtils.equals(subscriptionCalendarEntity.getOperationType(), "1")) {
            SubscriptionUtils.deleteEventsByCalendarId(subscriptionCalendarEntity.getId());
        }
        CalendarLog.info("SubscriptionHelper", "insert event, result：" + EventDatabaseWriter.insertEvents(subscriptionHelper.context, subscriptionCalendarEntity, eventList));
    }

    // Moves the subscription states of the old status store into the shared preferences once
    public static void migrateOldSubStatus(SubscriptionHelper subscriptionHelper) {
        try {
            // The weak reference wraps an argument that is still strongly held, so helper is the
            // same object, and it is null only when the argument is null.
            SubscriptionHelper helper = (SubscriptionHelper) new WeakReference(subscriptionHelper).get();
            if (helper == null) {
                return;
            }
            helper.subscriptionEnabled = SubscriptionConfig.isSubscriptionSupported(subscriptionHelper.context);
            // Runs once: the "old_sub_status_migrated" marker is written in the same editor as the
            // migrated values. The old rows are read only when subscriptions are supported.
            if (helper.subscriptionEnabled && !subscriptionHelper.getSettingBoolean("old_sub_status_migrated", false)) {
                List<SubscriptionStatusEntity> all = SubscriptionStatusDao.getInstance().queryAll(subscriptionHelper.context);
                HashMap booleanSettings = new HashMap();
                HashMap intSettings = new HashMap();
                HashMap stringSettings = new HashMap();
                for (SubscriptionStatusEntity subscriptionStatusEntity : all) {
                    if (subscriptionStatusEntity != null) {
                        String serviceId = subscriptionStatusEntity.getServiceId();
                        // Rows with status "-1" add nothing. Each listed service id turns on one
                        // boolean key, and ids not listed are ignored.
                        if (!TextUtils.equals(subscriptionStatusEntity.getStatus(), "-1")) {
                            if ("dd49557dac484e52b72b9d36ce897b8e".equals(serviceId)) {
                                booleanSettings.put("almanac", true);
                            } else if ("e61264eb17f94d518dc143344304ef29".equals(serviceId)) {
                                booleanSettings.put("constellation", true);
                                // The item id comes from the old settings JSON for this service.
                                // An unknown or missing id gives -1, and then no
                                // constellation_index is written.
                                int constellationIndex = subscriptionHelper.getConstellationIndex(parseItemId(getItemJson(subscriptionHelper.context, serviceId)));
                                if (constellationIndex >= 0) {
                                    intSettings.put("constellation_index", Integer.valueOf(constellationIndex));
                                }
                            } else if ("82aeabd1df944ce1b804b5764d7790fd".equals(serviceId)) {
                                booleanSettings.put("solar_terms", true);
                            } else if ("d77780c6a40346e48488e216dd06115b".equals(serviceId)) {
                                booleanSettings.put("history_today", true);
                            } else if ("7d12e4508ae340caa0175c54314af32f".equals(serviceId)) {
                                booleanSettings.put("limit_car", true);
                                // As with the constellation, an item id that is not in the city
                                // table gives "", and no city is stored.
                                String cityCode = subscriptionHelper.getCityCode(parseItemId(getItemJson(subscriptionHelper.context, serviceId)));
                                if (!TextUtils.isEmpty(cityCode)) {
                                    stringSettings.put("limit_car_city", cityCode);
                                }
                            } else if ("BUILTIN_SPORTS".equals(serviceId)) {
                                booleanSettings.put("sport", true);
                            }
                        }
                    }
                }
                if (helper.prefs == null) {
                    helper.prefs = subscriptionHelper.context.getSharedPreferences("subscription_services", 0);
                }
                // All values and the marker go through one editor and one apply. An exception
                // earlier in the try writes nothing, so the migration is retried on the next call.
                SharedPreferences.Editor edit = helper.prefs.edit();
                for (Map.Entry entry : (java.util.Set<Map.Entry>) booleanSettings.entrySet()) {
                    edit.putBoolean((String) entry.getKey(), ((Boolean) entry.getValue()).booleanValue());
                }
                for (Map.Entry entry : (java.util.Set<Map.Entry>) intSettings.entrySet()) {
                    edit.putInt((String) entry.getKey(), ((Integer) entry.getValue()).intValue());
                }
                for (Map.Entry entry : (java.util.Set<Map.Entry>) stringSettings.entrySet()) {
                    edit.putString((String) entry.getKey(), (String) entry.getValue());
                }
                edit.putBoolean("old_sub_status_migrated", true);
                edit.apply();
            }
        } catch (Exception e) {
            CalendarLog.errorWithThrowable("SubscriptionHelper", "asyncCheckSubSupport error", e);
        }
    }

    private static void notifyAlmanac(IntCallback callback) {
        callback.onIndexChanged(1);
    }

    private static void notifyConstellation(IntCallback callback) {
        callback.onIndexChanged(2);
    }

    private static void notifyHistoryToday(IntCallback callback) {
        callback.onIndexChanged(5);
    }

    /**
     * Returns "" for an empty or unknown item id. For example, "0001006" yields "75" from the
     * table below.
     */
    private String getCityCode(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return "";
        }
        if (this.cityCodes == null) {
            this.cityCodes = new HashMap();
            this.cityCodes.put("0001001", "131");
            this.cityCodes.put("0001006", "75");
            this.cityCodes.put("0001066", "132");
            this.cityCodes.put("0001026", "36");
            this.cityCodes.put("0001004", "332");
            this.cityCodes.put("0001005", "218");
            this.cityCodes.put("0001007", "233");
            this.cityCodes.put("0001061", "323");
        }
        return (String) this.cityCodes.getOrDefault(itemId, "");
    }

    /**
     * Returns -1 for an empty or unknown item id. For example, "0003004" yields 0, and "0003001"
     * yields 9.
     */
    private int getConstellationIndex(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return -1;
        }
        if (this.constellationIndexes == null) {
            this.constellationIndexes = new HashMap();
            this.constellationIndexes.put("0003001", 9);
            this.constellationIndexes.put("0003002", 10);
            this.constellationIndexes.put("0003003", 11);
            this.constellationIndexes.put("0003004", 0);
            this.constellationIndexes.put("0003005", 1);
            this.constellationIndexes.put("0003006", 2);
            this.constellationIndexes.put("0003007", 3);
            this.constellationIndexes.put("0003008", 4);
            this.constellationIndexes.put("0003009", 5);
            this.constellationIndexes.put("0003010", 6);
            this.constellationIndexes.put("0003011", 7);
            this.constellationIndexes.put("0003012", 8);
        }
        try {
            Integer num = (Integer) this.constellationIndexes.getOrDefault(itemId, null);
            if (num != null) {
                return num.intValue();
            }
            return -1;
        } catch (Exception e) {
            CalendarLog.warnWithThrowable("SubscriptionHelper", "getConstellationIndex error.", e);
            return -1;
        }
    }

    /**
     * Double-checked locking: only the first call's context is used. Later calls return the same
     * instance and ignore their argument.
     */
    public static SubscriptionHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SubscriptionHelper.class) {
                if (instance == null) {
                    instance = new SubscriptionHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Solar terms are computed here, not by a helper. On a cache hit, the day is reported with
     * flag 1. A miss computes and caches the card and reports 0. When the service is off, the
     * whole cache is cleared. Every path fires onIndexChanged(3), so listeners refresh in all
     * three cases.
     */
    private void loadSolarTerms(IntCallback intCallback, CalendarTime calendarTime) {
        int dayIndex = calendarTime.getDayIndex();
        if (getSettingBoolean("solar_terms", SubConfigHelper.getInstance().getSolarTermsConfig().isDefaultSub())) {
            if (this.solarTermCache.get(dayIndex) == null) {
                SolarTermEntity findNextSolarTerm = SolarTermFinder.findNextSolarTerm(this.context, calendarTime);
                SolarTermsCard solarTermsCard = new SolarTermsCard(this.context);
                solarTermsCard.setIndex(dayIndex);
                solarTermsCard.setPosition(3);
                // When no next term is found, the day is removed from the cache, so
                // getServiceCards(3, day) returns null for it.
                if (findNextSolarTerm != null) {
                    solarTermsCard.setEntity(findNextSolarTerm);
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(solarTermsCard);
                    this.solarTermCache.put(dayIndex, arrayList);
                } else {
                    this.solarTermCache.remove(Integer.valueOf(dayIndex));
                }
                intCallback.onIndexChanged(3);
                SubscriptionReporter.getInstance().reportDateRequest(this.context, 4, dayIndex, 0);
                return;
            }
            intCallback.onIndexChanged(3);
            SubscriptionReporter.getInstance().reportDateRequest(this.context, 4, dayIndex, 1);
            return;
        }
        this.solarTermCache.clear();
        intCallback.onIndexChanged(3);
        SubscriptionReporter.getInstance().reportDateRequest(this.context, 4, dayIndex, 0);
    }

    /**
     * Maps a card type to that service's cards for the day. This numbering differs from
     * loadServiceData: for example, solar terms are 3 here but 4 there, and weather is 0 here but
     * 13 there. Types 4, negative values and values above 9 yield null.
     */
    private List<BaseSubCard> getServiceCards(int serviceType, int day) {
        Context context = this.context;
        switch (serviceType) {
            case 0:
                return WeatherHelper.getInstance(context).getEntries(day);
            case 1:
                return AlmanacHelper.getInstance(context).getEntries(day);
            case 2:
                return ConstellationHelper.getInstance(context).getEntries(day);
            case 3:
                return (List) this.solarTermCache.get(day);
            case 5:
                return HistoryTodayHelper.getInstance(context).getEntries(day);
            case 6:
                return LimitCarHelper.getInstance(context).getEntries(day);
            case 7:
                return CourseScheduleHelper.getInstance(context).getEntries(day);
            case 8:
                return LotteryHelper.getInstance(context).getEntries(day);
            case 9:
                return SportHelper.getInstance(context).getEntries(day);
            default:
                return null;
        }
    }

    /**
     * The settings JSON that the old Subscriptions table keeps for a service, or "" without a row.
     */
    private static String getItemJson(Context context, String serviceId) {
        List<SubscriptionInfo> infos = SubscriptionDao.getInstance().queryByServiceId(context, serviceId);
        // When several rows share a service id, only the first row's settings are used.
        return infos.isEmpty() ? "" : infos.get(0).getSettings();
    }

    /**
     * Returns the "itemID" field, or "" for empty or invalid JSON or a missing field. For example,
     * {"itemID":"0003004"} gives "0003004", which getConstellationIndex maps to 0.
     */
    private static String parseItemId(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            return new JSONObject(json).optString("itemID", "");
        } catch (JSONException e) {
            CalendarLog.warn("SubscriptionHelper", "getSubSettingItemId JSONException");
            return "";
        }
    }

    /**
     * Every setting writer follows the same rule: it does nothing when the context is null or the
     * key is empty, opens the preferences lazily, and commits with apply.
     */
    public final void removeSetting(String key) {
        if (this.context == null || TextUtils.isEmpty(key)) {
            return;
        }
        if (this.prefs == null) {
            this.prefs = this.context.getSharedPreferences("subscription_services", 0);
        }
        if (this.prefs == null) {
            return;
        }
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.remove(key);
        edit.apply();
    }

    public final void putBooleanSetting(String key, boolean value) {
        if (this.context == null || TextUtils.isEmpty(key)) {
            return;
        }
        if (this.prefs == null) {
            this.prefs = this.context.getSharedPreferences("subscription_services", 0);
        }
        if (this.prefs == null) {
            return;
        }
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * Note the argument order: the value comes before the key here and in putLongSetting, but
     * after it in the boolean and string writers.
     */
    public final void putIntSetting(int value, String key) {
        if (this.context == null || TextUtils.isEmpty(key)) {
            return;
        }
        if (this.prefs == null) {
            this.prefs = this.context.getSharedPreferences("subscription_services", 0);
        }
        if (this.prefs == null) {
            return;
        }
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public final void putLongSetting(long value, String key) {
        if (this.context == null || TextUtils.isEmpty(key)) {
            return;
        }
        if (this.prefs == null) {
            this.prefs = this.context.getSharedPreferences("subscription_services", 0);
        }
        if (this.prefs == null) {
            return;
        }
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public final void putStringSetting(String key, String value) {
        if (this.context == null || TextUtils.isEmpty(key)) {
            return;
        }
        if (this.prefs == null) {
            this.prefs = this.context.getSharedPreferences("subscription_services", 0);
        }
        if (this.prefs == null) {
            return;
        }
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Passes no entity, so importIcsFile finds or creates the calendar row from pkg and uid.
     */
    public final void startDownloadByUid(String operationType, String icsUrl, String uid, String pkg) {
        startDownload(operationType, icsUrl, uid, pkg, null);
    }

    /**
     * Only "use_subscription_service" has an effect. It clears seven helpers. The weather helper
     * and the solar-term cache are not cleared here.
     */
    public final void onSettingChanged(String key) {
        if ("use_subscription_service".equals(key)) {
            Context context = this.context;
            AlmanacHelper.getInstance(context).clearAll();
            ConstellationHelper.getInstance(context).clearAll();
            HistoryTodayHelper.getInstance(context).clearAll();
            LimitCarHelper.getInstance(context).clearAll();
            CourseScheduleHelper.getInstance(context).clearAll();
            LotteryHelper.getInstance(context).clearAll();
            SportHelper.getInstance(context).clearAll();
        }
    }

    /**
     * Returns true at most once per freeze window, and only for month version 1. Example:
     * freezeHours 24, last trigger at T, now T+10h. Then 24·3600000 + T ≥ now and T ≤ now, so the
     * result is false. A trigger time in the future, for instance after the clock is moved back,
     * skips the freeze. Version -1 disables the feature.
     */
    public final boolean shouldTriggerMonthView() {
        int monthVersion = SubConfigHelper.getInstance().getUiConfig().getMonthVersion();
        if (monthVersion == -1) {
            return false;
        }
        int freezeHours = SubConfigHelper.getInstance().getUiConfig().getFreezeHours();
        // Loaded lazily. A stored value of 0 makes this read repeat on every call.
        if (this.monthViewTriggerTime == 0) {
            this.monthViewTriggerTime = getSettingLong(0L, "shared_key_month_view_trigger_time");
        }
        long currentTimeMillis = System.currentTimeMillis();
        long triggerTime = this.monthViewTriggerTime;
        // Still inside the freeze period of the last trigger
        if (freezeHours * 3600000L + triggerTime >= currentTimeMillis && triggerTime <= currentTimeMillis) {
            return false;
        }
        // Versions other than 1 report the event but record no trigger time. They therefore report
        // again on every call after the freeze check.
        if (monthVersion != 1) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("type", String.valueOf(monthVersion));
            map.put("content", String.valueOf(freezeHours));
            LaunchStatistics.reportEvent3("8811304010004", map);
            return false;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("type", String.valueOf(monthVersion));
        map.put("content", String.valueOf(freezeHours));
        LaunchStatistics.reportEvent3("8811304010004", map);
        // The trigger time is saved both in memory and in the preferences before the two calendar
        // view preferences are overwritten.
        this.monthViewTriggerTime = currentTimeMillis;
        putLongSetting(currentTimeMillis, "shared_key_month_view_trigger_time");
        Context context = this.context;
        CalendarHelper2.putIntPreference(context, 3, "preferred_monthView_mode");
        CalendarHelper2.putIntPreference(context, 4, "preferred_startView");
        return true;
    }

    public final void initFuYiConfig() {
        DeepLinkHelper.asyncFuYiRedirectEnableConfig(this.context);
        ThreadPoolManager.getInstance().execute(new androidx.lifecycle.PostedActionRunnable(this, 6));
    }

    /**
     * Takes the order from the stored list when the user chose a custom sort. Otherwise it uses
     * the remote config order, and falls back to the stored list when that is empty. Gson reads
     * the numbers in the JSON list as Double, hence the cast below. For example,
     * "[3,0,1,2,5,6,7,8,9]" puts the solar-term card first.
     */
    public final void fillCardList(int day, ArrayList cardList) {
        String settingString;
        if (cardList == null) {
            return;
        }
        if (getSettingBoolean("sub_card_sort_custom", false)) {
            settingString = getSettingString("sub_card_sort_list", "");
        } else {
            settingString = SubConfigHelper.getInstance().getUiConfig().getCardOrder();
            if (TextUtils.isEmpty(settingString)) {
                settingString = getSettingString("sub_card_sort_list", "");
            }
        }
        List cardOrder = GsonUtil.gsonToList(settingString);
        int index = 0;
        // A list with fewer than 9 entries is ignored in favour of SERVICE_TYPES. A longer list is
        // used as given, so a repeated type adds its cards twice.
        if (cardOrder == null || cardOrder.isEmpty() || cardOrder.size() < 9) {
            int[] serviceTypes = SERVICE_TYPES;
            while (index < 9) {
                List<BaseSubCard> serviceCards = getServiceCards(serviceTypes[index], day);
                if (serviceCards != null && !serviceCards.isEmpty()) {
                    cardList.addAll(serviceCards);
                }
                index++;
            }
            return;
        }
        try {
            while (index < cardOrder.size()) {
                List<BaseSubCard> serviceCards = getServiceCards(((Double) cardOrder.get(index)).intValue(), day);
                if (serviceCards != null && !serviceCards.isEmpty()) {
                    cardList.addAll(serviceCards);
                }
                index++;
            }
        } catch (Exception e) {
            CalendarLog.error("SubscriptionHelper", "subscriptionCardList add fail");
        }
    }

    /**
     * When the course schedule service is off, asks CourseScheduleManager to clear its events
     * asynchronously.
     */
    public final void checkSearchService() {
        if (!CourseScheduleHelper.getInstance(this.context).isEnabled()) {
            CourseScheduleManager.getInstance().asyncClearEvents();
        }
    }

    /**
     * An ineligible device reports status 0 with no flags. Otherwise status is 2, and flags holds
     * one bit per enabled service. For example, almanac, solar terms and weather give 1|4|256 =
     * 261. The analytics event's "status" field carries the flags, not the status.
     */
    public final void reportSubStatus() {
        int status = 2;
        Context context = this.context;
        int flags;
        if (!SubscriptionConfig.isDeviceEligible(context)) {
            status = 0;
            flags = 0;
        } else {
            if (context == null) {
                CalendarLog.errorAlways("SubServiceLocalModule", "get config array fail, context is null.");
            }
            // One bit per subscribed service
            flags = getInstance(context).getSettingBoolean("almanac", SubConfigHelper.getInstance().getAlmanacConfig().isDefaultSub()) ? 1 : 0;
            if (getSettingBoolean("constellation", SubConfigHelper.getInstance().getConstellationConfig().isDefaultSub())) {
                flags |= 2;
            }
            if (getSettingBoolean("solar_terms", SubConfigHelper.getInstance().getSolarTermsConfig().isDefaultSub())) {
                flags |= 4;
            }
            if (getSettingBoolean("history_today", SubConfigHelper.getInstance().getHistoryTodayConfig().isDefaultSub())) {
                flags |= 8;
            }
            if (getSettingBoolean("limit_car", SubConfigHelper.getInstance().getLimitCarConfig().isDefaultSub())) {
                flags |= 16;
            }
            if (getSettingBoolean("course_schedule", SubConfigHelper.getInstance().getCourseScheduleConfig().isDefaultSub())) {
                flags |= 32;
            }
            if (getSettingBoolean("lottery", SubConfigHelper.getInstance().getLotteryConfig().isDefaultSub())) {
                flags |= 64;
            }
            if (getSettingBoolean("sport", SubConfigHelper.getInstance().getSportConfig().isDefaultSub())) {
                flags |= 128;
            }
            if (getSettingBoolean("weather", SubConfigHelper.getInstance().getWeatherConfig().isDefaultSub())) {
                flags |= 256;
            }
        }
        SubscriptionReporter.getInstance();
        CalendarReporter.reportData(430, androidx.concurrent.futures.a_2.b("{\"status\": ", status, ", \"count\": ", flags, "}"));
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("status", String.valueOf(flags));
        LaunchStatistics.reportEvent3("8811304010001", map);
    }

    /**
     * Unlike getSettingInt and getSettingLong, this returns false rather than defaultValue when
     * the context or key is missing, or when the stored value is not a boolean.
     */
    public final boolean getSettingBoolean(String key, boolean defaultValue) {
        if (this.context == null || TextUtils.isEmpty(key)) {
            return false;
        }
        if (this.prefs == null) {
            this.prefs = this.context.getSharedPreferences("subscription_services", 0);
        }
        if (this.prefs == null) {
            return false;
        }
        try {
            return this.prefs.getBoolean(key, defaultValue);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A failed or empty parse is only logged, and the entity stays registered. A successful result
     * and its uuid are handed to the thread pool instead of being handled inside the callback.
     */
    @Override
    public final void onParseComplete(ArrayList<EventInfo> eventList, int requestType, boolean success, String calendarUuid) {
        if (eventList == null || eventList.size() == 0 || !success) {
            CalendarLog.errorAlways("SubscriptionHelper", "events list is empty, parse file fail.");
        } else {
            CalendarLog.info("SubscriptionHelper", "suc " + eventList.size());
            ThreadPoolManager.getInstance().execute(new TaskRunnable(this, 0, eventList, calendarUuid));
        }
    }

    /**
     * Same lookup as getServiceCards, with the arguments in the opposite order.
     */
    public final List<BaseSubCard> getSubscriptionCards(int day, int serviceType) {
        return getServiceCards(serviceType, day);
    }

    /**
     * Returns defaultValue when the context is null, the key is empty or the key is not stored.
     */
    public final int getSettingInt(int defaultValue, String key) {
        if (this.context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        if (this.prefs == null) {
            this.prefs = this.context.getSharedPreferences("subscription_services", 0);
        }
        if (this.prefs == null) {
            return defaultValue;
        }
        return this.prefs.getInt(key, defaultValue);
    }

    public final long getSettingLong(long defaultValue, String key) {
        if (this.context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        if (this.prefs == null) {
            this.prefs = this.context.getSharedPreferences("subscription_services", 0);
        }
        if (this.prefs == null) {
            return defaultValue;
        }
        try {
            return this.prefs.getLong(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns null, not defaultValue, when the context is null or the key is empty. So
     * fillCardList can pass null to GsonUtil when there is no context.
     */
    public final String getSettingString(String key, String defaultValue) {
        if (this.context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        if (this.prefs == null) {
            this.prefs = this.context.getSharedPreferences("subscription_services", 0);
        }
        if (this.prefs == null) {
            return null;
        }
        return this.prefs.getString(key, defaultValue);
    }

    /**
     * Loads one service's data through its helper, wrapping the callback per service. Type numbers
     * without a case (0, 2, 3, 8, 10 and others) do nothing. Solar terms (4) are resolved
     * synchronously through loadSolarTerms.
     */
    public final void loadServiceData(CalendarTime calendarTime, ForwardingCallback forwardingCallback, int serviceType) {
        Context context = this.context;
        switch (serviceType) {
            case 1:
                AlmanacHelper.getInstance(context).loadWithCache(calendarTime, new ActionDispatcher(forwardingCallback, 5));
                return;
            case 4:
                loadSolarTerms(forwardingCallback, calendarTime);
                return;
            case 5:
                ConstellationHelper.getInstance(context).loadWithCache(calendarTime, new CalendarCallbackAdapter(forwardingCallback, 3));
                return;
            case 6:
                HistoryTodayHelper.getInstance(context).loadWithCache(calendarTime, new LocationClickListener(forwardingCallback, 8));
                return;
            case 7:
                LimitCarHelper.getInstance(context).loadWithCache(calendarTime, new MultiCallback(forwardingCallback, 1));
                return;
            case 9:
                CourseScheduleHelper.getInstance(context).loadWithCache(calendarTime, new ConflictDialogListener(forwardingCallback, 5));
                return;
            case 11:
                LotteryHelper.getInstance(context).loadWithCache(calendarTime, new androidx.work.impl.c_2(forwardingCallback));
                return;
            case 12:
                SportHelper.getInstance(context).loadWithCache(calendarTime, new DrawerState(forwardingCallback, 8));
                return;
            case 13:
                WeatherHelper.getInstance(context).loadWithCache(calendarTime, new com.hihonor.adsdk.common.video.m.i.e.WeatherLoadedCallback(forwardingCallback, 1));
                return;
            default:
                return;
        }
    }

    /**
     * Starts all nine loads (eight helpers plus solar terms) with the same adapter. The solar-term
     * result arrives within this call. The others complete in whatever order their helpers finish.
     */
    public final void loadAllServiceData(CalendarTime calendarTime, MonthActionAdapter monthActionAdapter) {
        Context context = this.context;
        AlmanacHelper.getInstance(context).loadWithCache(calendarTime, new ActionDispatcher(monthActionAdapter, 5));
        ConstellationHelper.getInstance(context).loadWithCache(calendarTime, new CalendarCallbackAdapter(monthActionAdapter, 3));
        loadSolarTerms(monthActionAdapter, calendarTime);
        HistoryTodayHelper.getInstance(context).loadWithCache(calendarTime, new LocationClickListener(monthActionAdapter, 8));
        LimitCarHelper.getInstance(context).loadWithCache(calendarTime, new MultiCallback(monthActionAdapter, 1));
        CourseScheduleHelper.getInstance(context).loadWithCache(calendarTime, new ConflictDialogListener(monthActionAdapter, 5));
        LotteryHelper.getInstance(context).loadWithCache(calendarTime, new androidx.work.impl.c_2(monthActionAdapter));
        SportHelper.getInstance(context).loadWithCache(calendarTime, new DrawerState(monthActionAdapter, 8));
        WeatherHelper.getInstance(context).loadWithCache(calendarTime, new com.hihonor.adsdk.common.video.m.i.e.WeatherLoadedCallback(monthActionAdapter, 1));
    }

    /**
     * Looks only at almanac, constellation, solar terms, history today and limit car. Only when
     * all five are off does it call HolidayHelper.getInstance, and it discards the result.
     */
    public final void checkSubscriptionReady() {
        Context context = this.context;
        if (!AlmanacHelper.getInstance(context).isEnabled() && !ConstellationHelper.getInstance(context).isEnabled()
                && !getSettingBoolean("solar_terms", SubConfigHelper.getInstance().getSolarTermsConfig().isDefaultSub())
                && !HistoryTodayHelper.getInstance(context).isEnabled() && !LimitCarHelper.getInstance(context).isEnabled()) {
            HolidayHelper.getInstance(context);
        }
    }
}
