/*
 * Builds one constellation card per requested day for a constellation index and stores it in the
 * shared entryMap under that day's index. fetchSubData tries three sources in order. First comes
 * the in-memory constellations list, which loads lazily from a cached JSON file or a bundled
 * asset. Next come database rows within two days of the date. Last is an HTTP request covering the
 * date and the two days after it, and every entity it returns is written to the database. The
 * branches end in doneCallback.onComplete2, and fetchEntries resolves the saved index, calls
 * clearAll when the index changes and queues the work on the thread pool.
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
import com.hihonor.calendar.subscription.bean.ConstellationDateEntity;
import com.hihonor.calendar.subscription.bean.ConstellationEntity;
import com.hihonor.calendar.subscription.bean.ConstellationRespEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;
import com.hihonor.calendar.subscription.utils.HttpClientHelper;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;
import app.json.GsonUtil;
import app.subscription.db.ConstellationDao;
import subscription.BaseSubCard;
import subscription.ConstellationCard;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConstellationHelper extends BaseHelper {
    private static final String TAG = "ConstellationHelper";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built helper.
     */
    private static volatile ConstellationHelper instance;
    /**
     * One constellation's entries, read by getCachedEntity as consecutive days starting at the
     * first entry's d (seconds). It is null or empty until loadConstellationData fills it.
     */
    private ArrayList constellations;
    /**
     * Holds the index fetchEntries last read from settings, or -1 when none is chosen. It starts
     * at 0 and is the fallback index for loadConstellationData when that method gets a negative
     * value.
     */
    private int currentIndex;

    private ConstellationHelper(Context context) {
        baseConstructor(context);
        // subType 5 tags this helper's date requests in SubscriptionReporter.
        this.subType = 5;
        // Default endpoint, used by fetchFromHttp only when the remote config supplies no data
        // URL.
        this.almanacUrl = this.context.getResources().getString(R.string.constellation_api_url);
    }

    /**
     * Resolves the card for calendarTime's day by trying the memory list first, then the database,
     * then the network. The first source that answers fills entryMap. An exception in the memory
     * step is only logged, and control moves on to the database step.
     */
    public static void fetchSubData(ConstellationHelper constellationHelper, CalendarTime
            calendarTime, int constellationIndex, DoneCallback doneCallback) {
        // Stays 2 for a database hit and becomes 3 when the lookup goes to the network. A memory
        // hit reports 0 on its own before returning.
        int reportType = 2;
        try {
            int cachedDayIndex = calendarTime.getDayIndex();
            BaseSubCard constellationCard = new ConstellationCard(constellationHelper.context);
            constellationCard.setPosition(2);
            constellationCard.setIndex(calendarTime.getDayIndex());
            ConstellationEntity cachedEntity = constellationHelper.getCachedEntity(constellationIndex, calendarTime
                    .getMillis());
            if (cachedEntity != null) {
                // Stamps the requested index on the entity before the card is built from it.
                cachedEntity.setConstellationIndex(constellationIndex);
                constellationCard.setEntity(cachedEntity);
                ArrayList arrayList = new ArrayList();
                arrayList.add(constellationCard);
                constellationHelper.entryMap.put(cachedDayIndex, arrayList);
                doneCallback.onComplete2();
                SubscriptionReporter subscriptionReporter = SubscriptionReporter.getInstance();
                Context context = constellationHelper.context;
                int subType = constellationHelper.subType;
                subscriptionReporter.getClass();
                SubscriptionReporter.reportDateRequest(context, subType, cachedDayIndex, 0);
                // Returning here skips the database and network lookups entirely.
                return;
            }
        } catch (Exception e) {
            CalendarLog.logErrorWithException(TAG, "getConstellationSubData", e);
        }
        try {
            int dayIndex = calendarTime.getDayIndex();
            ConstellationCard constellationCard2 = new ConstellationCard(constellationHelper.context);
            constellationCard2.setPosition(2);
            constellationCard2.setIndex(calendarTime.getDayIndex());
            ConstellationEntity queryFromDb = constellationHelper.queryFromDb(constellationIndex, calendarTime.getMillis());
            if (queryFromDb == null) {
                // fetchFromHttp owns completion from here. It calls onComplete2 itself on every
                // outcome, including no network and dates out of range.
                constellationHelper.fetchFromHttp(calendarTime, constellationIndex, constellationCard2, doneCallback);
                // Set after fetchFromHttp returns, so a network-type request is reported even when
                // fetchFromHttp gave up early.
                reportType = 3;
            } else {
                constellationCard2.setEntity(queryFromDb);
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add(constellationCard2);
                constellationHelper.entryMap.put(dayIndex, arrayList2);
                doneCallback.onComplete2();
            }
            SubscriptionReporter subscriptionReporter2 = SubscriptionReporter.getInstance();
            Context context2 = constellationHelper.context;
            int subType2 = constellationHelper.subType;
            subscriptionReporter2.getClass();
            SubscriptionReporter.reportDateRequest(context2, subType2, dayIndex, reportType);
        } catch (Exception e2) {
            CalendarLog.logErrorWithException(TAG, "getConstellationSubData", e2);
            // Completes anyway, so the caller waiting on this day is released after a failure.
            doneCallback.onComplete2();
        }
    }

    /**
     * Writes one entity under its constellation index unless a row with the same con_index and
     * date already exists. A null or empty query result counts as no row. Overlapping three-day
     * responses therefore add each day only once, and errors are logged and swallowed.
     */
    static void saveToDb(ConstellationHelper constellationHelper, int constellationIndex, ConstellationEntity
            constellationEntity) {
        constellationHelper.getClass();
        try {
            constellationEntity.setServiceId("Constellation");
            String[] columns = {"date"};
            // Only the date column is read, because the query only checks whether a matching row
            // exists.
            String[] selectionArgs = {String.valueOf(constellationIndex), String.valueOf(constellationEntity.getD())};
            List query = ConstellationDao.getInstance().query2(constellationHelper.context, columns,
                    "con_index=? AND date=?", selectionArgs, null);
            if (query == null || query.size() <= 0) {
                ConstellationDao.getInstance().insertInfo(constellationHelper.context,
                        constellationEntity);
            }
        } catch (Exception e) {
            CalendarLog.logErrorWithException(TAG, "saveDataToDb", e);
        }
    }

    /**
     * Asks the remote service for three days of entries starting at calendarTime and saves all of
     * them. It fills entryMap only with the entry whose day matches the requested one.
     */
    private void fetchFromHttp(CalendarTime calendarTime, int constellationIndex, ConstellationCard
            constellationCard, DoneCallback doneCallback) {
        if (!CalendarHelper2.isNetworkAvailable(this.context)) {
            doneCallback.onComplete2();
            return;
        }
        // The division truncates toward zero, so a date 365.9 days away counts as 365 and is still
        // requested, while one 366 days away is not.
        long millis = calendarTime.getMillis();
        // Only dates within a year of today are requested
        if (Math.abs((millis - System.currentTimeMillis()) / 86400000L) > 365L) {
            doneCallback.onComplete2();
            return;
        }
        Calendar endCalendar = Calendar.getInstance(TimeZone.getTimeZone(CalendarUtils
                .getTimeZoneId(this.context, null)));
        endCalendar.setTimeInMillis(millis);
        // Field 5 is Calendar.DATE, so the window ends two days after the requested moment in the
        // configured time zone. For example, a request for day N asks for days N to N+2.
        endCalendar.add(5, 2);
        // Both bounds are sent in seconds, after TimeUtils.convertLocalTime adjusts the
        // milliseconds.
        long startSeconds = TimeUtils.convertLocalTime(millis) / 1000L;
        long endSeconds = TimeUtils.convertLocalTime(endCalendar.getTimeInMillis()) / 1000L;
        HashMap hashMap = new HashMap();
        hashMap.put("start_time", String.valueOf(startSeconds));
        hashMap.put("end_time", String.valueOf(endSeconds));
        hashMap.put("constellation", String.valueOf(constellationIndex));
        int dayIndex = calendarTime.getDayIndex();
        HttpClientHelper httpClientHelper = HttpClientHelper.getInstance();
        // A configured data URL takes precedence, and an empty one falls back to almanacUrl.
        String dataUrl = SubConfigHelper.getInstance().getConstellationConfig().getDataUrl();
        if (TextUtils.isEmpty(dataUrl)) {
            dataUrl = this.almanacUrl;
        }

        httpClientHelper.getClass();
        HttpClientHelper.httpGet(dataUrl, hashMap, new HttpClientHelper.ResultCallback() {
            @Override
            public final void onSuccess(String response) {
                try {
                    ConstellationDateEntity data = ((ConstellationRespEntity) GsonUtil.fromJson(ConstellationRespEntity.class, response)).getData();
                    boolean completed = false;
                    if (data != null) {
                        for (ConstellationEntity constellationEntity : data.getConstellation()) {
                            ConstellationCard card = new ConstellationCard(ConstellationHelper.this.context);
                            card.setPosition(2);
                            card.setIndex(calendarTime.getDayIndex());
                            // Carries over the enabled state of the card passed in by the caller.
                            card.setEnabled(constellationCard.getEnabled());
                            constellationEntity.setConstellationIndex(constellationIndex);
                            // Every returned entity is saved, not just the matching day, so a
                            // later queryFromDb for the next two days can answer without a
                            // request.
                            ConstellationHelper.saveToDb(ConstellationHelper.this, constellationIndex, constellationEntity);
                            // d is in seconds. It is scaled to milliseconds and time-zone
                            // converted before the calendar day is compared with the requested
                            // millis.
                            if (TimeUtils.isSameDay(TimeUtils.convertTimeZoneTime(constellationEntity.getD() * 1000L), millis)) {
                                card.setEntity(constellationEntity);
                                ArrayList arrayList = new ArrayList();
                                arrayList.add(card);
                                ConstellationHelper.this.entryMap.put(dayIndex, arrayList);
                                doneCallback.onComplete2();
                                completed = true;
                            }
                        }
                    }
                    // Covers a null data object and responses with no entity for the requested
                    // day, so the callback still fires once.
                    if (!completed) {
                        doneCallback.onComplete2();
                    }
                } catch (Exception e) {
                    // Failures such as an unparsable response or a null constellation list also
                    // end in completion, with no card added.
                    doneCallback.onComplete2();
                }
            }

            @Override
            public void onFailed(Exception exc) {
                doneCallback.onComplete2();
            }
        });
    }

    /**
     * Lazily creates the single helper using double-checked locking. Only the first caller's
     * context is kept, and later context arguments are ignored.
     */
    public static ConstellationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ConstellationHelper.class) {
                if (instance == null) {
                    instance = new ConstellationHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Finds the entry for millis in the in-memory list by day offset from its first entry. The
     * list is loaded for constellationIndex only when it is null or empty, and it is reused as-is
     * once filled. It returns null when there is no context, no data, or the date falls outside
     * the list.
     */
    private ConstellationEntity getCachedEntity(int constellationIndex, long millis) {
        if (this.context == null) {
            return null;
        }
        if (this.constellations == null || this.constellations.isEmpty()) {
            loadConstellationData(constellationIndex);
        }
        if (this.constellations == null || this.constellations.isEmpty()) {
            return null;
        }
        long localSeconds = TimeUtils.convertLocalTime(millis) / 1000L;
        long firstDay = ((ConstellationEntity) this.constellations.get(0)).getD();
        ArrayList arrayList = this.constellations;
        // Adding 86399 seconds extends the range to the last second of the final listed day.
        long lastDayEnd = ((ConstellationEntity) arrayList.get(arrayList.size() - 1)).getD() + 86399L;
        if (localSeconds < firstDay || localSeconds > lastDayEnd) {
            return null;
        }
        // Example: with first d = 1,000,000 and localSeconds = 1,200,000, the offset is 200,000 /
        // 86,400 = 2 after truncation. That selects the third entry, which is valid only because
        // entries are one per consecutive day.
        int position = (int) ((localSeconds - firstDay) / 86400L);
        // Defensive bound, since the range check above can still admit an offset equal to the list
        // size when the list has gaps.
        if (position < 0 || position >= this.constellations.size()) {
            return null;
        }
        return (ConstellationEntity) this.constellations.get(position);
    }

    /**
     * Reads stored rows for the index within two days either side of millis and returns the first
     * one on the same calendar day. It returns null when nothing matches or the query throws.
     */
    private ConstellationEntity queryFromDb(int constellationIndex, long millis) {
        try {
            TimeZone timeZone = TimeZone.getTimeZone(CalendarUtils.getTimeZoneId(this.context, null));
            Calendar startCalendar = Calendar.getInstance(timeZone);
            startCalendar.setTimeInMillis(millis);
            // The window of plus or minus two days, widened in the configured time zone, allows
            // for d being stored with a different time-zone offset than millis. The exact day is
            // then picked by isSameDay below.
            startCalendar.add(5, -2);
            Calendar endCalendar = Calendar.getInstance(timeZone);
            endCalendar.setTimeInMillis(millis);
            endCalendar.add(5, 2);
            String[] columns = ConstellationDao.columns;
            String[] selectionArgs = {String.valueOf(constellationIndex), String.valueOf(startCalendar
                    .getTimeInMillis() / 1000L), String.valueOf(endCalendar.getTimeInMillis() /
                    1000L)};
            for (ConstellationEntity constellationEntity : ConstellationDao.getInstance()
                    .query2(this.context, columns, "con_index=? AND date BETWEEN ? AND ?", selectionArgs,
                            null)) {
                if (TimeUtils.isSameDay(TimeUtils.convertTimeZoneTime(constellationEntity.getD() *
                        1000L), millis)) {
                    return constellationEntity;
                }
            }
            return null;
        } catch (Exception e) {
            CalendarLog.logErrorWithException(TAG, "queryConstellationFromDb", e);
            return null;
        }
    }

    @Override
    public final void clearCache() {
        if (this.constellations != null) {
            this.constellations.clear();
        }
    }

    @Override
    public final boolean isEnabled() {
        // The user's constellation setting wins, and the remote config's default subscription flag
        // applies when it is unset.
        return SubscriptionHelper.getInstance(this.context).getSettingBoolean("constellation",
                SubConfigHelper.getInstance().getConstellationConfig().isDefaultSub());
    }

    @Override
    public final void fetchEntries(CalendarTime calendarTime, DoneCallback doneCallback, int dayIndex) {
        int settingInt = SubscriptionHelper.getInstance(this.context).getSettingInt(-1, "constellation_index");
        // A changed index makes the existing cards stale, so clearAll runs before currentIndex is
        // updated below.
        if (currentIndex != settingInt) {
            clearAll();
        }
        ConstellationCard constellationCard = new ConstellationCard(this.context);
        constellationCard.setPosition(2);
        constellationCard.setIndex(calendarTime.getDayIndex());
        // -1 means no constellation is chosen. The lookup then still runs for index 0, with a
        // disabled card and currentIndex reset to -1.
        if (settingInt != -1) {
            this.currentIndex = settingInt;
            constellationCard.setEnabled(true);
        } else {
            settingInt = 0;
            constellationCard.setEnabled(false);
            this.currentIndex = -1;
        }
        // The helper, the time, the resolved index and the callback are handed to ActionRunnable
        // on the thread pool.
        ThreadPoolManager.getInstance().execute(new com.dorbebex.updater.upsdk.ActionRunnable(this, calendarTime,
                settingInt, doneCallback));
    }

    @Override
    public final boolean isAlmanacType() {
        String type = SubConfigHelper.getInstance().getConstellationConfig().getType();
        if (TextUtils.isEmpty(type) || !TextUtils.equals(type, "constellation")) {
            return false;
        }
        return true;
    }

    /**
     * Loads one constellation's day entries into constellations, first from the cached file and
     * then, if allowed, from the bundled asset. It always clears entryMap at the end. Both sources
     * hold an object whose "constellation" array has one inner array per index, so index 2 reads
     * the third inner array.
     */
    public final void loadConstellationData(int index) {
        if (this.context == null) {
            return;
        }
        ArrayList arrayList = null;
        if (index < 0) {
            // A negative index falls back to currentIndex, and to 0 when currentIndex is -1.
            index = Math.max(this.currentIndex, 0);
        }
        String thirdService = SubConfigHelper.getInstance().getConstellationConfig().getThirdService();
        String buildCachePath = buildCachePath(thirdService, "constellation");
        if (!TextUtils.isEmpty(buildCachePath)) {
            ArrayList fromFile = null;
            File file = new File(buildCachePath);
            if (file.exists()) {
                String content = SubscriptionUtils.readFileSecure(file);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONArray jsonArray = new JSONObject(content).getJSONArray("constellation");
                        // An index outside the array leaves fromFile null instead of throwing.
                        if (index >= 0 && index < jsonArray.length()) {
                            fromFile = GsonUtil.fromJsonArray(ConstellationEntity.class, jsonArray.get(index).toString());
                        }
                    } catch (Exception e) {
                        CalendarLog.logError("SubUtils", "readConstellationFromLocalFile has error.");
                        fromFile = null;
                    }
                }
            }
            // This runs whenever a cache path exists, so a missing, empty or unreadable file
            // replaces any earlier list with null. With an empty path, the previous list is kept.
            this.constellations = fromFile;
        }
        // The asset is a fallback only under the isShunzhi config flag and only when the file gave
        // nothing.
        if (SubConfigHelper.getInstance().getConstellationConfig().isShunzhi() &&
                this.constellations == null) {
            String content = SubscriptionUtils.readAssetText(this.context, "subscription/constellation.json");
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONArray jsonArray = new JSONObject(content).getJSONArray("constellation");
                    if (index >= 0 && index < jsonArray.length()) {
                        arrayList = GsonUtil.fromJsonArray(ConstellationEntity.class, jsonArray.get(index).toString());
                    }
                } catch (JSONException e) {
                    CalendarLog.logWarn("SubUtils", "readConstellationFromAssets has JSONException");
                }
            }
            this.constellations = arrayList;
        }
        // Cards built from the old list are dropped so later fetches rebuild them from the new
        // data.
        HashMap<Integer, List<BaseSubCard>> hashMap = this.entryMap;
        if (!hashMap.isEmpty()) {
            hashMap.clear();
        }
    }
}
