/*
 * Supplies almanac entries for calendar days from three sources in turn: an in-memory list loaded
 * from a downloaded JSON file or a bundled asset, a database table keyed by each entry's d value
 * in seconds, and an HTTP request covering the requested day plus the six after it. Two entry
 * points share that chain. fetchAlmanac reports to a LoadListener, while loadSubscription fills
 * the inherited entryMap with one AlmanacCard per day key and signals a DoneCallback. Network
 * results are written to the database, so later lookups for those days hit it. The cached list is
 * static and shared by all callers, and clearCache or reload empty it so the next lookup reads
 * from disk again.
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
import com.hihonor.calendar.subscription.TaskRunnable;
import com.hihonor.calendar.subscription.bean.AlmanacDateEntity;
import com.hihonor.calendar.subscription.bean.AlmanacEntity;
import com.hihonor.calendar.subscription.bean.AlmanacRespEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;
import com.hihonor.calendar.subscription.utils.HttpClientHelper;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;
import app.json.GsonUtil;
import app.subscription.db.AlmanacDao;
import subscription.AlmanacCard;
import subscription.BaseSubCard;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class AlmanacHelper extends BaseHelper {
    /**
     * Created lazily by getInstance; volatile so the double-checked locking there publishes a
     * fully constructed object.
     */
    private static volatile AlmanacHelper instance;

    /**
     * Entries ordered by d, one per day, filled lazily by loadCache; getCachedEntry turns a day
     * offset into an index here. Null or empty means not loaded yet.
     */
    private static ArrayList cachedEntries;

    /**
     * Receives the outcome of fetchAlmanac: onEmpty when the user has not agreed to automatic
     * updates, onFailed when there is no network, the request fails or no entry matches the day.
     */
    public interface LoadListener {
        void onSuccess(AlmanacEntity entity);
        void onFailed();
        void onEmpty();
    }

    /**
     * Private; obtain through getInstance. The almanac_api_url resource is kept as the fallback
     * for when the remote config gives no data URL.
     */
    private AlmanacHelper(Context context) {
        baseConstructor(context);
        this.subType = 1;
        this.almanacUrl = this.context.getResources().getString(R.string.almanac_api_url);
    }

    /**
     * Tries memory, then the database. Only if both miss, the user agreed to auto update and the
     * network is up does it request a seven-day window from the server, whose reply goes to
     * handleResponse. Listener methods run synchronously for hits and early exits and from the
     * HTTP callback otherwise.
     */
    public static void fetchAlmanac(long timeInMillis, LoadListener listener, AlmanacHelper helper) {
        AlmanacEntity almanac = helper.getCachedEntry(timeInMillis);
        if (almanac == null) {
            almanac = helper.queryEntryFromDb(timeInMillis);
        }

        if (almanac != null) {
            listener.onSuccess(almanac);
            return;
        }

        if (!CalendarHelper2.isSubscriptionAutoUpdateAgreed(helper.context)) {
            CalendarLog.logInfo("AlmanacHelper", "network not allowed.");
            listener.onEmpty();
            return;
        }

        if (!CalendarHelper2.isNetworkAvailable(helper.context)) {
            listener.onFailed();
            return;
        }

        // The end is six days after the start in the user's calendar timezone, so the window spans
        // seven days; both bounds pass through TimeUtils.convertLocalTime and are then divided
        // down to seconds.
        String timezone = CalendarUtils.getTimeZoneId(helper.context, null);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        c.setTimeInMillis(timeInMillis);
        c.add(Calendar.DAY_OF_MONTH, 6);

        long start = TimeUtils.convertLocalTime(timeInMillis) / 1000;
        long end = TimeUtils.convertLocalTime(c.getTimeInMillis()) / 1000;
        HashMap params = new HashMap();
        params.put("start_time", String.valueOf(start));
        params.put("end_time", String.valueOf(end));
        params.put("timestamp", String.valueOf(start));

        HttpClientHelper httpClient = HttpClientHelper.getInstance();
        // A data URL from the remote config wins; the string resource is used only when it is
        // empty.
        String httpUrl = SubConfigHelper.getInstance().getAlmanacConfig().getDataUrl();
        if (TextUtils.isEmpty(httpUrl)) {
            httpUrl = helper.almanacUrl;
        }
        httpClient.httpGet(httpUrl, params, new HttpClientHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                handleResponse(helper, result, timeInMillis, listener);
            }

            @Override
            public void onFailed(Exception e) {
                listener.onFailed();
            }
        });
    }

    /**
     * Only the first call's context is used; contexts passed later are ignored.
     */
    public static AlmanacHelper getInstance(Context context) {
        if (instance == null) {
            synchronized(AlmanacHelper.class) {
                if (instance == null) {
                    instance = new AlmanacHelper(context);
                }
            }
        }

        return instance;
    }

    /**
     * Returns the cached entry for the day of timeInMillis, or null when there is no context, the
     * cache is empty, or the day falls before the first entry or at or after the last one.
     */
    private AlmanacEntity getCachedEntry(long timeInMillis) {
        if (this.context == null) {
            return null;
        } else {
            this.loadCache();
            if (cachedEntries != null && !cachedEntries.isEmpty()) {
                // Converted the same way as the request bounds, so it is in seconds like the d
                // values it is compared with.
                long targetTime = TimeUtils.convertLocalTime(timeInMillis) / 1000;
                long startTime = ((AlmanacEntity)cachedEntries.get(0)).getD();
                int lastIndex = cachedEntries.size() - 1;
                long endTime = ((AlmanacEntity)cachedEntries.get(lastIndex)).getD();
                long diffStart = targetTime - startTime;
                long diffEnd = endTime - targetTime;
                // The end comparison is strict, so a target exactly equal to the last d is not
                // served from here. Example: a target 2 days 3 hours after the first entry gives
                // diffStart 183,600 and index 2.
                if (diffStart >= 0L && diffEnd > 0L) {
                    // One cached entry per day, so the day offset is the list index
                    int index = (int)(diffStart / 86400L);
                    return (AlmanacEntity)cachedEntries.get(index);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Runs only while the cache is empty. Reads the downloaded file under the third-service folder
     * and takes data.date from it. If that leaves the list null and the config's isShunzhi flag is
     * set, it falls back to the date array of the bundled asset. A missing file or a JSON error
     * leaves the list null.
     */
    private void loadCache() {
        if (cachedEntries == null || cachedEntries.isEmpty()) {
            String almanacConfig = buildCachePath(SubConfigHelper.getInstance().getAlmanacConfig().getThirdService(), "almanac");
            if (!TextUtils.isEmpty(almanacConfig)) {
                ArrayList localEntries = null;
                File file = new File(almanacConfig);
                if (file.exists()) {
                    String json = SubscriptionUtils.readFileSecure(file);
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject data = new JSONObject(json).optJSONObject("data");
                            if (data != null) {
                                localEntries = GsonUtil.fromJsonArray(AlmanacEntity.class, data.getJSONArray("date").toString());
                            } else {
                                CalendarLog.logError("SubUtils", "readJsonFromLocalFile get data is null");
                            }
                        } catch (JSONException e) {
                            CalendarLog.logError("SubUtils", "readJsonFromLocalFile has JSONException");
                        }
                    }
                }
                // Overwrites the static list, possibly with null, which is what lets the asset
                // fallback below run.
                cachedEntries = localEntries;
            }

            // The asset keeps date at the top level, not under data as in the downloaded file.
            if (SubConfigHelper.getInstance().getAlmanacConfig().isShunzhi() && cachedEntries == null) {
                ArrayList assetEntries = null;
                String json = SubscriptionUtils.readAssetText(this.context, "subscription/almanac.json");
                if (!TextUtils.isEmpty(json)) {
                    try {
                        assetEntries = GsonUtil.fromJsonArray(AlmanacEntity.class, new JSONObject(json).getJSONArray("date").toString());
                    } catch (JSONException e) {
                        CalendarLog.logWarning("SubUtils", "readJsonFromAssets has JSONException");
                    }
                }
                cachedEntries = assetEntries;
            }
        }
    }

    /**
     * Queries from midnight of the previous day to the last millisecond of the given day in the
     * default timezone, then keeps the first row whose d, shifted by convertTimeZoneTime, lands on
     * the same day as timeInMillis. The extra day means rows whose stored d falls before local
     * midnight still reach that same-day check. Returns null if no row matches.
     */
    private AlmanacEntity queryEntryFromDb(long timeInMillis) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(timeInMillis);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.add(Calendar.DATE, -1);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(timeInMillis);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        String[] columns = new String[]{"d", "t", "j", "y"};
        String selection = "d BETWEEN ? AND ?";
        String[] selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(start.getTimeInMillis() / 1000L);
        selectionArgs[1] = String.valueOf(end.getTimeInMillis() / 1000L);
        List<AlmanacEntity> almanacs = AlmanacDao.getInstance().query2(this.context, columns, selection, selectionArgs, null);
        Iterator iterator = almanacs.iterator();

        AlmanacEntity entity;
        // Ends at the first matching row, or returns null when the rows run out.
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            entity = (AlmanacEntity)iterator.next();
        } while(!TimeUtils.isSameDay(TimeUtils.convertTimeZoneTime(entity.getD() * 1000L), timeInMillis));

        return entity;
    }

    /**
     * Deletes every row whose d matches one of the new entries, then inserts them all, so
     * refetched days replace old rows rather than add to them. Example: entries with d 100 and 200
     * build the selection d in ( 100,200 ).
     */
    private void replaceDbEntries(List<AlmanacEntity> almanacs) {
        if (this.context == null) {
            return;
        }

        String dateString = almanacs.stream().map(AlmanacEntity::getD)
                .map(String::valueOf).collect(Collectors.joining(","));
        String selection = "d in ( " + dateString + " )";
        AlmanacDao.getInstance().delete(this.context, selection, null);
        AlmanacDao.getInstance().insertAll(this.context, almanacs);
    }

    /**
     * Inserts only when no row with the same d exists; unlike replaceDbEntries, an existing row is
     * kept as it is.
     */
    private void saveAlmanacToDb(AlmanacEntity almanac) {
        almanac.setServiceId("Almanac");
        String[] columns = new String[]{"d"};
        String selection = "d = ?";
        String[] selectionArgs = new String[]{String.valueOf(almanac.getD())};
        List<AlmanacEntity> results = AlmanacDao.getInstance().query2(this.context, columns, selection, selectionArgs, null);
        if (results == null || results.isEmpty()) {
            AlmanacDao.getInstance().insertInfo(this.context, almanac);
        }
    }

    /**
     * Empties the shared static list in place so the next lookup reloads it from disk; entryMap is
     * cleared separately by clearAll.
     */
    @Override
    public final void clearCache() {
        if (cachedEntries != null) {
            cachedEntries.clear();
        }

    }

    /**
     * Reads the user setting named almanac, defaulting to the remote config's default-subscription
     * flag.
     */
    @Override
    public final boolean isEnabled() {
        return SubscriptionHelper.getInstance(this.context).getSettingBoolean("almanac", SubConfigHelper.getInstance().getAlmanacConfig().isDefaultSub());
    }

    /**
     * Hands the lookup to a TaskRunnable on the shared thread pool instead of running it on the
     * caller's thread.
     */
    @Override
    public final void fetchEntries(CalendarTime calendarTime, DoneCallback callback, int key) {
        ThreadPoolManager.getInstance().execute(new TaskRunnable(this, 3, calendarTime, callback));
    }

    /**
     * True only when the config's type string is exactly almanac.
     */
    @Override
    public final boolean isAlmanacType() {
        String type = SubConfigHelper.getInstance().getAlmanacConfig().getType();
        return !TextUtils.isEmpty(type) && TextUtils.equals(type, "almanac");
    }

    /**
     * Requests the same seven-day window as fetchAlmanac, saves each returned entry whose d is not
     * yet in the database, and stores a card in entryMap under the day key for the entry that
     * falls on the requested day. The callback is signalled with no network, on request failure,
     * on any parse exception, or when no entry matches.
     */
    public final void fetchFromNetwork(CalendarTime calendarTime, DoneCallback callback) {
        if (!CalendarHelper2.isNetworkAvailable(this.context)) {
            callback.onComplete2();
        } else {
            long timeInMillis = calendarTime.toMillis();
            String timezone = CalendarUtils.getTimeZoneId(this.context, null);
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone(timezone));
            c.setTimeInMillis(timeInMillis);
            c.add(Calendar.DAY_OF_MONTH, 6);

            long start = TimeUtils.convertLocalTime(timeInMillis) / 1000;
            long end = TimeUtils.convertLocalTime(c.getTimeInMillis()) / 1000;
            HashMap params = new HashMap();
            params.put("start_time", String.valueOf(start));
            params.put("end_time", String.valueOf(end));
            params.put("timestamp", String.valueOf(start));

            HttpClientHelper httpClient = HttpClientHelper.getInstance();
            String httpUrl = SubConfigHelper.getInstance().getAlmanacConfig().getDataUrl();
            if (TextUtils.isEmpty(httpUrl)) {
                httpUrl = this.almanacUrl;
            }
            httpClient.httpGet(httpUrl, params, new HttpClientHelper.ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        AlmanacRespEntity baseResponse = (AlmanacRespEntity)GsonUtil.fromJson(AlmanacRespEntity.class, result);
                        AlmanacDateEntity almanacDateEntity = (AlmanacDateEntity)baseResponse.getData();
                        List<AlmanacEntity> alamancs = almanacDateEntity.getDate();
                        boolean matched = false;
                        if (alamancs != null) {
                            for (AlmanacEntity e : alamancs) {
                                // A card is built for every entry, but only the one for the
                                // requested day is stored in entryMap.
                                BaseSubCard card = new AlmanacCard(AlmanacHelper.this.context);
                                card.setPosition(1);
                                card.setIndex(calendarTime.getDayKey());
                                saveEntry(AlmanacHelper.this, e);
                                if (TimeUtils.isSameDay(TimeUtils.convertTimeZoneTime(e.getD() * 1000L), timeInMillis)) {
                                    card.setEntity(e);
                                    ArrayList<BaseSubCard> cards = new ArrayList<>();
                                    cards.add(card);
                                    AlmanacHelper.this.entryMap.put(calendarTime.getDayKey(), cards);
                                    matched = true;
                                    callback.onComplete2();
                                }
                            }
                        }
                        // Makes sure the callback fires even when no returned entry fell on the
                        // requested day.
                        if (!matched) {
                            callback.onComplete2();
                        }
                    } catch (Exception e) {
                        callback.onComplete2();
                    }

                }

                @Override
                public void onFailed(Exception e) {
                    callback.onComplete2();
                }
            });
        }

    }

    /**
     * Static form of the memory, database, network chain for the card flow. A memory hit fills
     * entryMap, signals and returns. An exception in that step is only logged and falls through to
     * the database step. Each path reports to SubscriptionReporter with its own status: 0 for
     * memory, 2 for database, 3 when the network is asked.
     */
    public static void loadSubscription(AlmanacHelper self, CalendarTime calendarTime, BaseHelper.DoneCallback callback) {
        long timeInMillis;
        HashMap map = self.entryMap;
        try {
            int key = calendarTime.getDayKey();
            BaseSubCard card = new AlmanacCard(self.context);
            card.setPosition(1);
            card.setIndex(calendarTime.getDayKey());
            timeInMillis = calendarTime.toMillis();
            AlmanacEntity entry = self.getCachedEntry(timeInMillis);
            if (entry != null) {
                card.setEntity(entry);
                List<BaseSubCard> cards = new ArrayList<>();
                cards.add(card);
                map.put(key, cards);
                callback.onComplete2();
                SubscriptionReporter.getInstance().reportDateRequest(self.context, self.subType, key, 0);
                return;
            }
        } catch (Exception e) {
            CalendarLog.logErrorWithException("AlmanacHelper", "getAlmanacSubscription", e);
        }
        try {
            BaseSubCard card = new AlmanacCard(self.context);
            card.setPosition(1);
            card.setIndex(calendarTime.getDayKey());
            timeInMillis = calendarTime.toMillis();
            AlmanacEntity entry = self.queryEntryFromDb(timeInMillis);
            int status;
            if (entry == null) {
                // The callback is left to fetchFromNetwork, which signals it once the request
                // ends.
                self.fetchFromNetwork(calendarTime, callback);
                status = 3;
            } else {
                card.setEntity(entry);
                List<BaseSubCard> cards = new ArrayList<>();
                cards.add(card);
                map.put(calendarTime.getDayKey(), cards);
                callback.onComplete2();
                status = 2;
            }
            int key = calendarTime.getDayKey();
            SubscriptionReporter.getInstance().reportDateRequest(self.context, self.subType, key, status);
        } catch (Exception e) {
            // Signals the callback even after a failure, so the waiting caller is not left
            // pending.
            callback.onComplete2();
            CalendarLog.logErrorWithException("AlmanacHelper", "getAlmanacSubscription", e);
        }
    }

    /**
     * Tags every entry with the Almanac service id, replaces their rows in the database, then
     * reports the entry whose d falls on the requested day; if several match, the last one wins.
     * An empty list, no match or any exception, including a null data object, ends in onFailed.
     */
    static void handleResponse(AlmanacHelper self, String result, long timeInMillis, LoadListener listener) {
        try {
            AlmanacRespEntity baseResponse = (AlmanacRespEntity)GsonUtil.fromJson(AlmanacRespEntity.class, result);
            AlmanacDateEntity almanacDateEntity = (AlmanacDateEntity)baseResponse.getData();
            List<AlmanacEntity> alamancs = almanacDateEntity.getDate();
            if (alamancs != null && !alamancs.isEmpty()) {
                AlmanacEntity curAlmanac = null;
                for (AlmanacEntity e : alamancs) {
                    e.setServiceId("Almanac");
                    if (TimeUtils.isSameDay(TimeUtils.convertTimeZoneTime(e.getD() * 1000L), timeInMillis)) {
                        curAlmanac = e;
                    }
                }

                // Stored before the listener runs, so later lookups for any of the seven days are
                // served by the database.
                self.replaceDbEntries(alamancs);
                if (curAlmanac != null) {
                    listener.onSuccess(curAlmanac);
                } else {
                    listener.onFailed();
                }
            } else {
                listener.onFailed();
            }
        } catch (Exception ex) {
            listener.onFailed();
        }
    }

    /**
     * Static bridge called from the anonymous callback in fetchFromNetwork.
     */
    static void saveEntry(AlmanacHelper self, AlmanacEntity alamancs) {
        self.saveAlmanacToDb(alamancs);
    }

    /**
     * Reloads the static list from disk only if it was already loaded, then drops all built cards
     * so the next loadWithCache fetches again.
     */
    public final void reload() {
        if (cachedEntries != null && !cachedEntries.isEmpty()) {
            cachedEntries.clear();
            this.loadCache();
        }

        if (!this.entryMap.isEmpty()) {
            this.entryMap.clear();
        }

    }
}
