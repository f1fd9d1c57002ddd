/*
 * Supplies one "history today" card per calendar day, stored under the day's Julian number in the
 * inherited entryMap. loadHistory tries three sources in order: a preset list cached in a static
 * field, the local database matched by month and day, and then an HTTP request for a seven-day
 * window whose entries are all saved to the database. Each source reports which one was used
 * through SubscriptionReporter and signals the caller through DoneCallback.onComplete2.
 * clearCache2 empties both the preset cache and entryMap. fetchEntries queues the work on the
 * shared thread pool.
 */
package subscription.helper;

import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.HistoryDateEntity;
import com.hihonor.calendar.subscription.bean.HistoryRespEntity;
import com.hihonor.calendar.subscription.bean.HistoryTodayEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;
import com.hihonor.calendar.subscription.utils.HttpClientHelper;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;
import subscription.BaseSubCard;
import subscription.HistoryTodayCard;
import app.subscription.db.HistoryTodayDao;
import app.json.GsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryTodayHelper extends BaseHelper {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed helper.
     */
    private static volatile HistoryTodayHelper instance;
    /**
     * Static, so it is shared by every caller. A null or empty list means the presets are not
     * loaded yet. findLocalEntry indexes it by day offset from the first entry, so it relies on
     * one entry per consecutive day in ascending time order.
     */
    private static ArrayList<HistoryTodayEntity> cachedEntries;

    private HistoryTodayHelper(Context appContext) {
        baseConstructor(appContext);
        // subType is passed to reportDateRequest to tag this subscription's reports.
        this.subType = 6;
        // Default endpoint, used only when the remote config supplies no data URL.
        this.almanacUrl = this.context.getResources().getString(R.string.history_api_url);
    }

    /**
     * The context is used only on the first call. Later calls return the existing helper and
     * ignore their argument.
     */
    public static HistoryTodayHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (HistoryTodayHelper.class) {
                if (instance == null) {
                    instance = new HistoryTodayHelper(context);
                }
            }
        }
        return instance;
    }

    // Requests a week of entries starting at the given day, stores them and publishes the matching day.
    private void fetchFromServer(final CalendarTime time, final DoneCallback callback) {
        if (!CalendarHelper2.isNetworkConnected(this.context)) {
            // Completing at once with no card keeps the caller from waiting on a request that
            // cannot be made.
            callback.onComplete2();
            return;
        }
        final long startMillis = time.toMillis();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(CalendarUtils.getTimeZoneId(this.context, null)));
        calendar.setTimeInMillis(startMillis);
        // The window spans the start day plus six more. A request starting on the 1st asks through
        // the 7th, so neighbouring days land in the database too.
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        // Both bounds go from milliseconds to seconds, the unit the server uses for start_time and
        // end_time.
        long startSeconds = TimeUtils.convertLocalTime(startMillis) / 1000;
        long endSeconds = TimeUtils.convertLocalTime(calendar.getTimeInMillis()) / 1000;
        HashMap<String, String> params = new HashMap<>();
        params.put("start_time", String.valueOf(startSeconds));
        params.put("end_time", String.valueOf(endSeconds));
        final int index = time.getJulianDay();
        // One reusable time object in the device time zone. It turns each entity's timestamp into
        // the month and day that saveToDb stores.
        final CalendarTime entryTime = new CalendarTime(CalendarUtils.getTimeZoneId(this.context, null));
        HttpClientHelper httpClientHelper = HttpClientHelper.getInstance();
        String dataUrl = SubConfigHelper.getInstance().getHistoryTodayConfig().getDataUrl();
        String url = TextUtils.isEmpty(dataUrl) ? this.almanacUrl : dataUrl;
        HttpClientHelper.ResultCallback responseCallback = new HttpClientHelper.ResultCallback() {
            @Override
            public void onFailed(Exception e) {
                callback.onComplete2();
            }

            @Override
            public final void onSuccess(String response) {
                HistoryTodayHelper helper = HistoryTodayHelper.this;
                try {
                    // A malformed or empty response throws here. The catch below still completes
                    // the callback.
                    HistoryDateEntity data = ((HistoryRespEntity) GsonUtil.fromJson(HistoryRespEntity.class, response)).getData();
                    boolean found = false;
                    if (data != null) {
                        for (HistoryTodayEntity entity : data.getDate()) {
                            // Entity times are in seconds, hence the multiplication by 1000.
                            entryTime.set(entity.getTime() * 1000L);
                            // Every entity in the window is saved, not only the one for the
                            // requested day.
                            saveToDb(helper, entryTime, entity);
                            // Only the entity on the requested day becomes a card. The found flag
                            // stops the fallback completion below from firing a second time for
                            // it.
                            if (TimeUtils.isSameDay(TimeUtils.convertTimeZoneTime(entity.getTime() * 1000L), startMillis)) {
                                BaseSubCard card = new HistoryTodayCard(helper.context);
                                card.setPosition(5);
                                card.setIndex(time.getJulianDay());
                                card.setEntity(entity);
                                List<BaseSubCard> list = new ArrayList<>();
                                list.add(card);
                                // put replaces any list already held for this day.
                                helper.entryMap.put(index, list);
                                found = true;
                                callback.onComplete2();
                            }
                        }
                    }
                    if (!found) {
                        callback.onComplete2();
                    }
                } catch (Exception e) {
                    callback.onComplete2();
                }
            }
        };
        httpClientHelper.getClass();
        HttpClientHelper.httpGet(url, params, responseCallback);
    }

    /**
     * Reloads only when the cache is null or empty. The config file path is tried first. When the
     * config's isShunzhi flag is set and nothing usable came from the file, the bundled asset is
     * tried next. Each branch assigns its result even when parsing failed, so the cache can end up
     * null.
     */
    private void loadPresetEntries() {
        ArrayList<HistoryTodayEntity> arrayList = cachedEntries;
        if (arrayList == null || arrayList.isEmpty()) {
            String filePath = SubConfigHelper.getInstance().getHistoryTodayConfig().getPresetFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                ArrayList<HistoryTodayEntity> fileEntries = null;
                File file = new File(filePath);
                if (file.exists()) {
                    String content = SubscriptionUtils.readFileSecure(file);
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            fileEntries = GsonUtil.fromJsonArray(HistoryTodayEntity.class,
                                    new JSONObject(content).getJSONArray("date").toString());
                        } catch (JSONException e) {
                            CalendarLog.logMessage("SubUtils", "readHistoryTodayFromLocalFile has JSONException");
                        }
                    }
                }
                cachedEntries = fileEntries;
            }
            if (SubConfigHelper.getInstance().getHistoryTodayConfig().isShunzhi() && (cachedEntries == null || cachedEntries.isEmpty())) {
                ArrayList<HistoryTodayEntity> assetEntries = null;
                String content = SubscriptionUtils.readAssetText(this.context, "subscription/historytoday.json");
                if (!TextUtils.isEmpty(content)) {
                    try {
                        assetEntries = GsonUtil.fromJsonArray(HistoryTodayEntity.class,
                                new JSONObject(content).getJSONArray("date").toString());
                    } catch (JSONException e) {
                        CalendarLog.logMessage("SubUtils", "readHistoryTodayFromAssets has JSONException");
                    }
                }
                cachedEntries = assetEntries;
            }
        }
    }

    /**
     * On a preset hit it completes and reports source 0. Otherwise it tries the database and
     * reports 2, or starts a server request and reports 3. The 3 is reported as soon as the
     * request starts, before any response. An exception in the preset step only falls through to
     * the next source. An exception in the later step completes the callback so the caller is not
     * left waiting.
     */
    public static void loadHistory(HistoryTodayHelper helper, CalendarTime time, final DoneCallback callback) {
        final HashMap<Integer, List<BaseSubCard>> result = helper.entryMap;
        try {
            final int index = time.getJulianDay();
            BaseSubCard card = new HistoryTodayCard(helper.context);
            card.setPosition(5);
            card.setIndex(index);
            HistoryTodayEntity entity = helper.findLocalEntry(time.toMillis());
            if (entity != null) {
                card.setEntity(entity);
                List<BaseSubCard> list = new ArrayList<>();
                list.add(card);
                result.put(index, list);
                callback.onComplete2();
                SubscriptionReporter.getInstance().reportDateRequest(helper.context, helper.subType, index, 0);
                return;
            }
        } catch (Exception e) {
            CalendarLog.logErrorWithException("HistoryTodayHelper", "getHistoryFromLocalData", e);
        }
        try {
            BaseSubCard card2 = new HistoryTodayCard(helper.context);
            card2.setPosition(5);
            card2.setIndex(time.getJulianDay());
            HistoryTodayEntity entity2 = helper.queryEntryFromDb(time);
            // Source codes sent to reportDateRequest: 0 preset, 2 database, 3 server.
            int dataSource = 2;
            if (entity2 != null) {
                card2.setEntity(entity2);
                List<BaseSubCard> list2 = new ArrayList<>();
                list2.add(card2);
                result.put(time.getJulianDay(), list2);
                callback.onComplete2();
                dataSource = 2;
            } else {
                helper.fetchFromServer(time, callback);
                dataSource = 3;
            }
            SubscriptionReporter.getInstance().reportDateRequest(helper.context, helper.subType, time.getJulianDay(), dataSource);
        } catch (Exception e2) {
            CalendarLog.logErrorWithException("HistoryTodayHelper", "getHistoryFromDBOrServer", e2);
            callback.onComplete2();
        }
    }

    /**
     * Returns null without a context, and the caller then falls back to the database or server.
     */
    private HistoryTodayEntity findLocalEntry(long time) {
        if (this.context == null) {
            return null;
        }
        loadPresetEntries();
        ArrayList<HistoryTodayEntity> arrayList = cachedEntries;
        if (arrayList != null && !arrayList.isEmpty()) {
            // The entry times are in seconds, so the requested time is converted the same way
            // before comparing.
            long seconds = TimeUtils.convertLocalTime(time) / 1000;
            long firstTime = cachedEntries.get(0).getTime();
            long lastTime = cachedEntries.get(cachedEntries.size() - 1).getTime();
            // The upper bound is exclusive, so a time exactly equal to the last entry's time
            // returns null and the caller falls back to the database or server.
            if (seconds - firstTime >= 0 && lastTime - seconds > 0) {
                // Day offset from the first entry. With firstTime 1000 and seconds equal to 1000 +
                // 3 * 86400 + 5, the division gives 3, the fourth entry.
                return cachedEntries.get((int) ((seconds - firstTime) / 86400));
            }
        }
        return null;
    }

    /**
     * The month and day query can return rows from several years. The loop keeps the first one on
     * the same calendar day as the requested time. Any exception yields null, which sends
     * loadHistory to the server.
     */
    private HistoryTodayEntity queryEntryFromDb(CalendarTime time) {
        try {
            String[] cols = HistoryTodayDao.columns;
            String[] selectionArgs = {String.valueOf(time.getMonth()), String.valueOf(time.getDay())};
            List<HistoryTodayEntity> result = HistoryTodayDao.getInstance().query2(this.context, cols, "month =? AND day =?", selectionArgs, null);
            if (result != null && !result.isEmpty()) {
                for (HistoryTodayEntity entity : result) {
                    if (TimeUtils.isSameDay(TimeUtils.convertTimeZoneTime(entity.getTime() * 1000), time.toMillis())) {
                        return entity;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            CalendarLog.logErrorWithException("HistoryTodayHelper", "queryConstellationFromDb", e);
            return null;
        }
    }

    /**
     * Stamps the entity with the service id and with the month and day taken from the given time.
     * It inserts only when no row for that month and day exists yet, so existing rows are never
     * overwritten. Failures are logged and swallowed, so one bad save does not stop the response
     * loop.
     */
    static void saveToDb(HistoryTodayHelper helper, CalendarTime time, HistoryTodayEntity entity) {
        helper.getClass();
        try {
            entity.setServiceId("HistoryToday");
            entity.setMonth(time.getMonth());
            entity.setDay(time.getDay());
            String[] cols = {"_date"};
            String[] selectionArgs = {String.valueOf(time.getMonth()), String.valueOf(time.getDay())};
            List<HistoryTodayEntity> result = HistoryTodayDao.getInstance().query2(helper.context, cols, "month=? AND day=?", selectionArgs, null);
            if (result == null || result.size() <= 0) {
                HistoryTodayDao.getInstance().insertInfo(helper.context, entity);
            }
        } catch (Exception e) {
            CalendarLog.logErrorWithException("HistoryTodayHelper", "saveDataToDb", e);
        }
    }

    @Override // subscription.helper.BaseHelper
    public boolean isAlmanacType() {
        String type = SubConfigHelper.getInstance().getHistoryTodayConfig().getType();
        // True only when the configured type is exactly "history".
        return !TextUtils.isEmpty(type) && TextUtils.equals(type, "history");
    }

    @Override // subscription.helper.BaseHelper
    public boolean isEnabled() {
        // Reads the user's stored "history_today" switch. When it has never been set, the config's
        // default-subscription flag applies.
        return SubscriptionHelper.getInstance(this.context).getSettingBoolean("history_today", SubConfigHelper.getInstance().getHistoryTodayConfig().isDefaultSub());
    }

    /**
     * The preset cache is cleared and reloaded at once only when it held entries. A null or empty
     * cache is left for findLocalEntry to load lazily. Dropping entryMap forces the next
     * loadHistory to rebuild each day's card.
     */
    public void clearCache2() {
        ArrayList<HistoryTodayEntity> arrayList = cachedEntries;
        if (arrayList != null && !arrayList.isEmpty()) {
            cachedEntries.clear();
            loadPresetEntries();
        }
        HashMap<Integer, List<BaseSubCard>> hashMap = this.entryMap;
        if (!hashMap.isEmpty()) {
            hashMap.clear();
        }
    }

    /**
     * Left empty; clearing for this helper happens in clearCache2.
     */
    @Override // subscription.helper.BaseHelper
    public void clearCache() {
    }

    @Override // subscription.helper.BaseHelper
    public void fetchEntries(CalendarTime calendarTime, DoneCallback doneCallback, int i) {
        // Runs on a pool thread rather than the caller's thread. The int parameter is not passed
        // on.
        ThreadPoolManager.getInstance().execute(new androidx.room.MultiArgTaskRunnable(this, 2, calendarTime, doneCallback));
    }
}
