/*
 * Collects statistics entries in memory, stores them in a DAO merged with today's rows, and later
 * reads rows back, packs them into one JSON payload per date, sends them as stream events through
 * an analytics instance, and deletes the sent rows. A subclass supplies the tag that names the
 * analytics instance and is stamped on each entry. StatCollector buffers entries, and its flush
 * queues the store task before the submit task on ReportExecutor's single worker. Both static
 * steps log and swallow their exceptions instead of passing them to the caller.
 */
package com.hihonor.hm.common.report;

import android.content.Context;

import com.hihonor.hianalytics.process.HiAnalyticsConfig;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;
import com.hihonor.hm.common.report.db.StatDatabase;
import com.hihonor.hm.common.report.db.entity.StatInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import log.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import resource.ResourceIds;
import report.storage.StatDao;

public abstract class StatReporter {


    /**
     * Stays null when no instance was registered for the tag and creation also returned null; the
     * submit steps then do nothing and stored rows stay in the database.
     */
    private HiAnalyticsInstance analytics;

    protected StatDao database;

    public StatReporter(Context context) {
        // A null url makes the constructor read the collect_url string resource instead.
        this(context, null);
    }

    public StatReporter(Context context, String url) {
        this.database = StatDatabase.getInstance(context).statDao();
        // An instance already registered under this tag is reused as is, so the url argument and
        // the app id step below only apply when a new instance has to be built.
        analytics = HiAnalyticsManager.getInstanceByTag(getTag());
        if (analytics == null) {
            if (url == null) {
                url = context.getString(ResourceIds.collect_url);
            }
            final HiAnalyticsConfig config = new HiAnalyticsConfig.Builder()
                    .setCollectURL(url)
                    .build();
            analytics = new HiAnalyticsInstance
                    .Builder(context)
                    .setOperConf(config)
                    .create(getTag());
            if (analytics != null) {
                analytics.setAppid("com.hihonor.hm");
            }
        }
    }

    /**
     * Used both to look up or create the analytics instance and as the tag on every entry made by
     * this reporter's collectors.
     */
    protected abstract String getTag();

    static void queryAndSubmit(StatReporter reporter, String eventId) {
        // Only this step locks the reporter, so two submit passes for one reporter cannot
        // interleave their read, send and delete of the same rows.
        synchronized (reporter) {
            if (reporter.analytics != null) {
                try {
                    // Today's date is formatted in the default time zone; the ENGLISH locale keeps
                    // the digits ASCII so the string matches the stored date strings.
                    String today = new SimpleDateFormat("yyyy-MM-dd",
                            Locale.ENGLISH).format(new Date());
                    List<StatInfo> dataList;
                    dataList = reporter.database.getHistoryDataByEventId(today, eventId);
                    if (dataList != null && !dataList.isEmpty()) {
                        List<StatEvent> events = buildEvents(eventId, dataList);
                        // An empty result means building failed, so nothing is sent and the rows
                        // are kept for a later pass.
                        if (events.isEmpty()) {
                            return;
                        }
                        reporter.submitEvents(events);
                        // Rows are deleted only after submitEvents returns; if sending throws, the
                        // catch below runs and the rows stay stored.
                        reporter.database.delete(dataList);
                    }
                } catch (Exception e) {
                    Logger.error("StatReporter", "[queryAndSubmit] " + e.getMessage());
                }
            }
        }
    }

    /**
     * Not synchronized; when called from flush it runs on the single report worker before the
     * submit task queued with it.
     */
    static void updateToDatabase(StatReporter reporter, String eventId, ArrayList events) {
        StatDao dao = reporter.database;
        try {
            String today = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.ENGLISH).format(new Date());
            Logger.info("StatReporter", "[updateToDatabase] time start=" + System.currentTimeMillis());
            // With no stored rows for today the batch is inserted unchanged; otherwise it is first
            // merged so matching rows get combined values.
            List<StatInfo> existed = dao.getTodayDataByEventId(today, eventId);
            if (existed.isEmpty()) {
                dao.insertAll(events);
            } else {
                dao.insertAll(mergeStatInfo(events, existed));
            }
            Logger.info("StatReporter", "[updateToDatabase] time end=" + System.currentTimeMillis());
        } catch (Exception e) {
            Logger.error("StatReporter", "[updateToDatabase] update database error: " + e.getMessage());
        }
    }

    // Groups stat entries by date into one JSON payload per day.
    protected static List buildEvents(String eventId, List data) {
        // Any exception, for example an entry whose statMethod is null, discards all payloads and
        // returns an empty list, so one bad entry blocks the whole batch.
        List<StatEvent> events = new ArrayList<>();
        try {
            JSONObject modJson = new JSONObject();
            for (StatInfo info : (List<StatInfo>) data) {
                String date = info.getDateStr();
                // One JSON object per distinct date string collects all entries of that date, and
                // it also carries the date itself under the key date.
                JSONObject dayJson = modJson.optJSONObject(date);
                if (dayJson == null) {
                    dayJson = new JSONObject();
                    modJson.put(date, dayJson);
                    dayJson.put("date", date);
                }
                // Entries with a dimension are appended to an array under that dimension, for
                // example a SUM of 5 for statObj a under Duration adds an object with statObj a,
                // statMethod SUM and statValue 5 to the Duration array.
                if (info.dimension != null) {
                    JSONArray dimensionJson = dayJson.optJSONArray(info.dimension);
                    if (dimensionJson == null) {
                        dimensionJson = new JSONArray();
                        dayJson.put(info.dimension, dimensionJson);
                    }
                    JSONObject infoJson = new JSONObject();
                    infoJson.put("statObj", info.statObj);
                    infoJson.put("statMethod", info.statMethod.name());
                    infoJson.put("statValue", info.statValue);
                    dimensionJson.put(infoJson);
                } else {
                    // Without a dimension the value sits directly under the statObj key, so a
                    // later entry with the same statObj on the same date replaces the earlier
                    // value.
                    dayJson.put(info.statObj, info.statValue);
                }
            }
            Iterator<String> keys = modJson.keys();
            while (keys.hasNext()) {
                String date = keys.next();
                // Each day's JSON is sent as one string under the single key data, giving one
                // StatEvent per date.
                String jsonString = modJson.optJSONObject(date).toString();
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("data", jsonString);
                events.add(new StatEvent(eventId, map));
            }
        } catch (Exception e) {
            return Collections.emptyList();
        }
        return events;
    }

    /**
     * Each call returns a new collector with its own empty buffer, bound to this reporter's tag
     * and the given event id.
     */
    public final StatCollector newCollector(String eventId) {
        return new StatCollector(getTag(), eventId);
    }

    // Merges new stat entries into today's stored ones according to each entry's stat method.
    private static ArrayList mergeStatInfo(ArrayList src, List dest) {
        ArrayList result = new ArrayList();
        for (StatInfo from : (ArrayList<StatInfo>) src) {
            // Null entries in the new batch are skipped.
            if (from != null) {
                boolean isFound = false;
                for (StatInfo to : (List<StatInfo>) dest) {
                    // Only the first stored row for which isSame is true receives the new value;
                    // the inner loop stops there.
                    if (to.isSame(from)) {
                        isFound = true;
                        Long value;
                        switch (from.statMethod) {
                            case COUNT:
                                // COUNT adds one to the stored value whatever the new entry holds,
                                // for example stored 4 becomes 5; SUM adds the values, so stored 4
                                // plus 3 gives 7; MAX of 4 and 9 gives 9.
                                value = to.statValue + 1;
                                break;
                            case SUM:
                                value = to.statValue + from.statValue;
                                break;
                            case MAX:
                                value = Math.max(to.statValue.longValue(), from.statValue.longValue());
                                break;
                            case MIN:
                                value = Math.min(to.statValue.longValue(), from.statValue.longValue());
                                break;
                            default:
                                // Any other stat method replaces the stored value with the new
                                // one.
                                value = from.statValue;
                                break;
                        }
                        // The stored row object is changed in place and added to the result; if
                        // two new entries match the same row, it is added twice and the second
                        // change builds on the first.
                        to.statValue = value;
                        result.add(to);
                        break;
                    }
                }
                if (!isFound) {
                    result.add(from);
                }
            }
        }
        return result;
    }

    /**
     * Converts each data value with String.valueOf, so null becomes the text null, and sends each
     * event as a stream event.
     */
    private void submitEvents(List<StatEvent> events) {
        if (analytics != null) {
            for (Event event : events) {
                String eventId = event.getEventId();
                Map data = event.getData();
                LinkedHashMap<String, String> stringMap = new LinkedHashMap<>();
                if (data != null) {
                    for (Object entry : data.entrySet()) {
                        Map.Entry<String, Object> newEntry = (Map.Entry<String, Object>) entry;
                        stringMap.put(newEntry.getKey(), String.valueOf(newEntry.getValue()));
                    }
                }
                analytics.onStreamEvent(0, eventId, stringMap);
                Logger.info("StatReporter", "submit event done. eventId= " + event.getEventId());
            }
        }
    }

    /**
     * Buffers entries for one tag and event id until flush; count and sum each append one new
     * entry and nothing is written until flush is called.
     */
    public final class StatCollector {
        private final String tag;

        private final String eventId;

        private final ArrayList events = new ArrayList<>();

        StatCollector(String tag, String eventId) {
            this.tag = tag;
            this.eventId = eventId;
        }

        /**
         * Each call adds a separate entry with value 1; repeated counts are combined only when
         * stored, by the COUNT rule in mergeStatInfo.
         */
        public final void count(String dimension, String statObj) {
            StatInfo info = new StatInfo(tag, eventId);
            info.dimension = dimension;
            info.statObj = statObj;
            info.statMethod = StatInfo.StatMethod.COUNT;
            info.statValue = 1L;
            events.add(info);
        }

        /**
         * Entries are appended as given, without setting their tag, event id or stat method.
         */
        public final void addAll(ArrayList list) {
            events.addAll(list);
        }

        /**
         * Always files the duration under the dimension Duration with the SUM method, so stored
         * durations for the same statObj add up.
         */
        public final void sum(long duration, String statObj) {
            StatInfo info = new StatInfo(tag, eventId);
            info.dimension = "Duration";
            info.statObj = statObj;
            info.statMethod = StatInfo.StatMethod.SUM;
            info.statValue = duration;
            events.add(info);
        }

        /**
         * Returns immediately. The store step is queued before the submit step, and the single
         * worker runs them in that order. The background task receives a copy of this buffer, and
         * the buffer is then cleared.
         */
        public final void flush() {
            // Copying before clearing lets the collector take new entries at once without changing
            // the batch the worker stores.
            final ArrayList batch = new ArrayList(events);
            events.clear();
            ReportExecutor.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    StatReporter.updateToDatabase(StatReporter.this, StatCollector.this.eventId, batch);
                }
            });
            ReportExecutor.getInstance().execute(new QueryAndSubmitTask(StatReporter.this, eventId));
        }
    }
}
