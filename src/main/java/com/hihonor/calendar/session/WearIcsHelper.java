/*
 * Builds the three iCalendar files a wearable asks for ("today", "tomorrow" and "importants") and
 * answers the wearable's query and sync packets. getMyDayData resets the shared state and starts
 * two event loads: eight days from the query day, and one day from the next day. When the request
 * covers today or tomorrow, it also queues two task loads. Each completion ORs a bit into
 * mTodayEventCount or mTomorrowEventCount, buckets its items by day and calls dispatchIfChanged.
 * That method waits until the bits mQueryType needs are present, merges the buckets into three
 * lists, and either queues writeCalendarFile or updates a result bean in place. Both of those
 * paths OR a bit into mLoadedFlags, and sendQueryResponse sends the per-file timestamps once the
 * flags equal mQueryType.
 */
package com.hihonor.calendar.session;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.common2.CommonUtils;
import app.config3.ConfigUtils;
import calendar.eventutil.EventUtils;
import reminder2.AlertDataHelper;
import app.threads.ThreadManager;

import com.android.calendar.AppContext;
import com.android.calendar.CalendarController2;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.hap.vcalendar.CalendarBuilder;
import com.android.calendar.hap.vcalendar.CalendarFactory;
import com.android.calendar.hap.vcalendar.CalendarInfo;
import com.android.calendar.hap.vcalendar.CalendarParser;
import com.android.calendar.hap.vcalendar.VCalParser;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.session.model.QueryResultBean;
import com.hihonor.calendar.session.model.WearQueryResponse;
import com.hihonor.calendar.session.model.WearSyncRequest;
import com.hihonor.calendar.session.model.WearSyncResponse;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.entity.EntityTaskReminder;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Process-wide singleton created through getInstance. All of its per-query state lives in instance
 * fields shared by the loader callbacks and the worker-thread writes.
 */
public class WearIcsHelper {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile WearIcsHelper INSTANCE = null;
    private static final String TAG = "WearIcsHelper";
    private Context mContext;
    /**
     * Per-day buckets from sortEveryDayEvents. Index 0 is the query's first day. The today and
     * tomorrow lists receive the timed buckets, and the two "important" lists receive the all-day
     * buckets of the same sort.
     */
    private ArrayList<ArrayList<Event>> mTodayEventLists = new ArrayList<>();
    private ArrayList<ArrayList<Event>> mTomorrowEventLists = new ArrayList<>();
    private ArrayList<ArrayList<Event>> mImportantEventLists = new ArrayList<>();
    private ArrayList<ArrayList<Event>> mImportantEventListsAlt = new ArrayList<>();
    /**
     * Task buckets laid out like the event buckets above and filled by sortEveryDayTasks. Only
     * index 0 is ever filled, and dispatchIfChanged reads only index 0.
     */
    private ArrayList<ArrayList<EntityTask>> mTodayTaskLists = new ArrayList<>();
    private ArrayList<ArrayList<EntityTask>> mTomorrowTaskLists = new ArrayList<>();
    private ArrayList<ArrayList<EntityTask>> mImportantTaskLists = new ArrayList<>();
    private ArrayList<ArrayList<EntityTask>> mImportantTaskListsAlt = new ArrayList<>();
    private CalendarController2 mEventLoader;
    private CalendarController2 mTaskLoader;
    /**
     * Bit 1 is set when the events for this day are loaded and bit 2 when its tasks are loaded. A
     * value of 3 means both arrived.
     */
    private int mTodayEventCount = 0;
    private int mTomorrowEventCount = 0;
    /**
     * Bit mask of requested files, using the same values as mLoadedFlags: 1 today, 2 tomorrow, 4
     * importants. It is reset on every accepted getMyDayData call.
     */
    private int mQueryType;
    /**
     * Collects 1, 2 and 4 as each file's result is recorded. sendQueryResponse fires only when
     * this equals mQueryType.
     */
    private int mLoadedFlags = 0;
    private CalendarTime mQueryTimeHelper;
    private CalendarTime mTimeHelper;
    /**
     * Full eight-day event list from the last load. dispatchIfChanged filters it to build the
     * importants list.
     */
    private ArrayList<Event> mAllEvents = new ArrayList<>();
    /**
     * Julian day of the previous dispatched query, persisted under "wearQueryJulianDay" so a
     * restart can still detect a new day.
     */
    private int mLastJulianDay;
    private int mJulianDay;
    /**
     * Query instant in milliseconds. It becomes each non-empty result's query time, and
     * getMyDayData uses it to drop rapid repeats.
     */
    private long mQueryTime;
    private QueryResultBean mTodayResultBean;
    private QueryResultBean mTomorrowResultBean;
    private QueryResultBean mImportantResultBean;
    /**
     * Result lists staged by getFilePathForType when a file is about to be sent. copyFileToCache
     * promotes them to the compared lists.
     */
    private List<Object> mTodayCache;
    private List<Object> mTomorrowCache;
    private List<Object> mImportantCache;
    /**
     * True when the query came from a data change rather than a wearable request. It selects the
     * send call in sendQueryResponse.
     */
    private boolean mIsSilentQuery;
    private CalendarInfo mCalendarInfo;
    private CalendarParser mCalendarParser;
    /**
     * Paths of the magicLink directory, where files are written, and the magicLinkSuc directory,
     * which holds copies. Both are filled lazily by initDirs.
     */
    private String mMagicLinkDir;
    private String mMagicLinkSucDir;

    /**
     * Picks the file type by substring of the path. It makes the staged list the new baseline for
     * change detection and copies the written file into the magicLinkSuc directory, where
     * loadCachedFiles reads it on the next start.
     */
    public static void copyFileToCache(WearIcsHelper wearIcsHelper, String fileName) {
        if (fileName.contains(TYPE_TODAY)) {
            wearIcsHelper.mTodayList = wearIcsHelper.mTodayCache;
            EventUtils.copyFile(new File(fileName),
                    new File(wearIcsHelper.mMagicLinkSucDir + File.separator + TYPE_TODAY + ICS_SUFFIX));
        } else if (fileName.contains(TYPE_TOMORROW)) {
            wearIcsHelper.mTomorrowList = wearIcsHelper.mTomorrowCache;
            EventUtils.copyFile(new File(fileName),
                    new File(wearIcsHelper.mMagicLinkSucDir + File.separator + TYPE_TOMORROW + ICS_SUFFIX));
        } else if (fileName.contains(TYPE_IMPORTANTS)) {
            wearIcsHelper.mImportantList = wearIcsHelper.mImportantCache;
            EventUtils.copyFile(new File(fileName),
                    new File(wearIcsHelper.mMagicLinkSucDir + File.separator + TYPE_IMPORTANTS + ICS_SUFFIX));
        } else {
            CalendarLog.logWarn(TAG, "unKnow filePath:" + fileName);
        }
    }

    /**
     * Each loader is created and started once. The constructor runs this on the main thread, and
     * getMyDayData reposts itself until both loaders exist.
     */
    public static void initLoaders(WearIcsHelper wearIcsHelper) {
        Context context = wearIcsHelper.mContext;
        if (wearIcsHelper.mEventLoader == null) {
            wearIcsHelper.mEventLoader = new CalendarController2(context);
            wearIcsHelper.mEventLoader.start();
        }
        if (wearIcsHelper.mTaskLoader == null) {
            wearIcsHelper.mTaskLoader = new CalendarController2(context);
            wearIcsHelper.mTaskLoader.start();
        }
    }

    /**
     * Loads tasks for the day after the query day. It marks the tasks bit (2) of the tomorrow
     * count before sorting, so dispatchIfChanged sees it on this call.
     */
    public static void loadTomorrowData(WearIcsHelper wearIcsHelper) {
        ArrayList<EntityTask> queryTasksByDay = CommonUtils.queryTasksByDay(wearIcsHelper.mJulianDay + 1);
        wearIcsHelper.mTomorrowEventCount |= 2;
        wearIcsHelper.sortEveryDayTasks(queryTasksByDay, wearIcsHelper.mJulianDay + 1, 1);
        wearIcsHelper.dispatchIfChanged();
    }

    /**
     * Writes data to magicLink/<fileName>.ics and always reports through onWriteFinished. The
     * status codes are 0 for success, 1 for an I/O or memory failure and 2 for empty data.
     * Example: fileName "today" writes ".../magicLink/today.ics".
     */
    public static void writeCalendarFile(WearIcsHelper wearIcsHelper, String fileName,
            List<Object> data) {
        Context context = wearIcsHelper.mContext;
        if (context == null) {
            return;
        }
        wearIcsHelper.initDirs();
        String filePath = wearIcsHelper.mMagicLinkDir + File.separator + fileName + ICS_SUFFIX;
        // Empty data skips the writer entirely. Status 2 deletes any stale file and records an
        // empty result, which clears the caches.
        if (data.size() == 0) {
            CalendarLog.logWarn(TAG, "data is null." + fileName);
            wearIcsHelper.onWriteFinished(2, filePath, data);
            return;
        }
        CalendarBuilder calendarBuilder = CalendarFactory.getCalendarBuilder(wearIcsHelper.mCalendarInfo);
        OutputStream out = null;
        int resultCode = 0;

        // caution: delete exist file first
        File existFile = new File(filePath);
        // A file from an earlier successful write was made non-writable by onWriteFinished.
        // Removing it lets the new stream create a fresh file.
        if (existFile.exists()) {
            ConfigUtils.deleteRecursively(existFile);
        }

        try {
            out = new BufferedOutputStream(new FileOutputStream(filePath));
            calendarBuilder.setOutputStream(out);

            // The header carries the timezone captured when the instance was built, not the zone
            // used for the query.
            calendarBuilder.writeHeader(wearIcsHelper.mCalendarInfo.getTimezone());

            // Null entries are skipped, and entries that are neither Event nor EntityTask are
            // passed over silently.
            for (Object entry : data) {
                if (entry == null) {
                    CalendarLog.logWarn(TAG, "No corresponding info.");
                    continue;
                }

                if (entry instanceof Event) {
                    Event event = (Event) entry;
                    // Reminders are attached just before writing so the file carries them. Loaded
                    // events do not come with reminders filled in.
                    event.setRemindersForEvent(context, event.id);
                    calendarBuilder.writeWearEvent(event);
                } else if (entry instanceof EntityTask) {
                    EntityTask task = (EntityTask) entry;
                    // Only a task with a stored reminder gets one. Otherwise the task is written
                    // as it stands.
                    EntityTaskReminder taskReminder = AlertDataHelper.getTaskReminderByTaskId(task.id);
                    if (taskReminder != null) {
                        task.setReminder(CalendarEventModel.ReminderEntry.valueOf(taskReminder.minutes,
                                taskReminder.method));
                    }
                    calendarBuilder.writeWearTask(task);
                }
            }
            calendarBuilder.writeFooter();
        } catch (FileNotFoundException ex) {
            resultCode = 1;
            CalendarLog.logWarnMessage(TAG, "writeCalendarFile -> file not found");
        } catch (IOException ex) {
            resultCode = 1;
            CalendarLog.logWarnMessage(TAG, "writeCalendarFile -> file has io exception");
        } catch (OutOfMemoryError ex) {
            resultCode = 1;
            CalendarLog.logError(TAG, "No memory left when write sharing agenda to VCS file.");
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                CalendarLog.logError(TAG, "writeCalendarFile close out happen IOException");
            }
            // Runs on success and on failure alike, so every write ends by recording a result and
            // possibly sending the query response.
            wearIcsHelper.onWriteFinished(resultCode, filePath, data);
        }

    }

    /**
     * Restores the last successful copies at start-up so change detection has a baseline. A
     * missing file yields a null list. parseIcsFile also sets each bean's query time from the
     * file's modification time.
     */
    public static void loadCachedFiles(WearIcsHelper wearIcsHelper) {
        wearIcsHelper.mTodayList =
                wearIcsHelper.parseIcsFile(wearIcsHelper.mMagicLinkSucDir + File.separator + TYPE_TODAY + ICS_SUFFIX);
        wearIcsHelper.mTodayResultBean.setResultList(wearIcsHelper.mTodayList);

        wearIcsHelper.mTomorrowList = wearIcsHelper.parseIcsFile(
                wearIcsHelper.mMagicLinkSucDir + File.separator + TYPE_TOMORROW + ICS_SUFFIX);
        wearIcsHelper.mTomorrowResultBean.setResultList(wearIcsHelper.mTomorrowList);

        wearIcsHelper.mImportantList = wearIcsHelper.parseIcsFile(
                wearIcsHelper.mMagicLinkSucDir + File.separator + TYPE_IMPORTANTS + ICS_SUFFIX);
        wearIcsHelper.mImportantResultBean.setResultList(wearIcsHelper.mImportantList);

        CalendarLog.logInfo(TAG, "mTodayResultBean：" + wearIcsHelper.mTodayResultBean.toString());
        CalendarLog.logInfo(TAG, "mTomorrowResultBean：" + wearIcsHelper.mTomorrowResultBean.toString());
        CalendarLog.logInfo(TAG, "mImportantResultBean：" + wearIcsHelper.mImportantResultBean.toString());
    }

    /**
     * Today's counterpart of loadTomorrowData. It sets the tasks bit of the today count and sorts
     * with data type 0.
     */
    public static void loadTodayData(WearIcsHelper wearIcsHelper) {
        ArrayList<EntityTask> queryTasksByDay = CommonUtils.queryTasksByDay(wearIcsHelper.mJulianDay);
        wearIcsHelper.mTodayEventCount |= 2;
        wearIcsHelper.sortEveryDayTasks(queryTasksByDay, wearIcsHelper.mJulianDay, 0);
        wearIcsHelper.dispatchIfChanged();
    }

    /**
     * Keeps the full eight-day list for the importants filter and sets the events bit (1) of the
     * today count. Day 0 of this load is the query day.
     */
    public static void onEventsLoaded(WearIcsHelper wearIcsHelper, ArrayList<Event> arrayList) {
        wearIcsHelper.mAllEvents = arrayList;
        wearIcsHelper.mTodayEventCount |= 1;
        wearIcsHelper.sortEveryDayEvents(arrayList, wearIcsHelper.mJulianDay, 0);
        wearIcsHelper.dispatchIfChanged();
    }

    /**
     * The list holds the one-day load for the next day, and i is that day's Julian number. Bucket
     * 0 of the sort is therefore tomorrow.
     */
    public static void onDayEventsLoaded(
            WearIcsHelper wearIcsHelper, ArrayList<Event> arrayList, int i) {
        wearIcsHelper.mTomorrowEventCount |= 1;
        wearIcsHelper.sortEveryDayEvents(arrayList, i, 1);
        wearIcsHelper.dispatchIfChanged();
    }

    /**
     * Converts the bean's millisecond query time to seconds, for example 5,500 ms gives 5. An
     * empty or missing bean reports 0.
     */
    static long getQueryTimeSeconds(WearIcsHelper wearIcsHelper, QueryResultBean bean) {
        if (bean == null || bean.getCount() == 0)
            return 0;
        return bean.getQueryTime() / 1000;
    }

    /**
     * Last lists written or restored for each file. dispatchIfChanged compares new results against
     * them, and clearCache nulls them.
     */
    private List<Object> mTodayList;
    private List<Object> mTomorrowList;
    private List<Object> mImportantList;

    /**
     * Directory names under the app's external files directory.
     */
    private static final class ICSFILE {
        private static final String MAGIC_LINK_DIR = "magicLink";
        private static final String MAGIC_LINK_SUC_DIR = "magicLinkSuc";
    }

    private static final String ICS_SUFFIX = ".ics";
    private static final String TYPE_TODAY = "today";
    private static final String TYPE_TOMORROW = "tomorrow";
    private static final String TYPE_IMPORTANTS = "importants";

    /**
     * A null context returns with nothing set up. Otherwise it keeps the application context so
     * the singleton does not hold an activity.
     */
    private WearIcsHelper(Context context) {
        if (context == null) {
            return;
        }

        mContext = context.getApplicationContext();

        // The loaders are built on the main thread. Until that task runs they are null, and
        // getMyDayData defers itself.
        BackgroundTaskUtils.postMain(() -> initLoaders(this));

        // Defaults to 0 when nothing is stored, so the first query always counts as a new day.
        mLastJulianDay = CalendarPrefs.getIntPreference(mContext, 0, "wearQueryJulianDay");

        if (mTodayResultBean == null) {
            mTodayResultBean = new QueryResultBean();
            mTodayResultBean.setType(TYPE_TODAY);
        }

        if (mTomorrowResultBean == null) {
            mTomorrowResultBean = new QueryResultBean();
            mTomorrowResultBean.setType(TYPE_TOMORROW);
        }

        if (mImportantResultBean == null) {
            mImportantResultBean = new QueryResultBean();
            mImportantResultBean.setType(TYPE_IMPORTANTS);
        }

        // The parser and writer share one CalendarInfo. parseComponents can update its daylight
        // data from a VTIMEZONE component.
        mCalendarInfo = new CalendarInfo(CalendarTime.getCurrentTimezone(), "wear");
        mCalendarParser = CalendarFactory.getCalendarParser(mCalendarInfo);
        initDirs();

        // Parsing cached files is disk work, so it is queued on a worker thread instead of
        // blocking the constructor.
        ThreadManager.getInstance().enqueueRunnable(new Runnable() {
            @Override
            public void run() {

                loadCachedFiles(WearIcsHelper.this);
            }
        }, 0);

    }

    /**
     * Data type 0 stores the today buckets and 1 stores the tomorrow buckets. Any other value is
     * only logged, leaving the previous lists in place.
     */
    private void setEventLists(
            ArrayList<ArrayList<Event>> arrayList, ArrayList<ArrayList<Event>> arrayList2,
            int i) {
        if (i == 0) {
            this.mTodayEventLists = arrayList;
            this.mImportantEventLists = arrayList2;
            return;
        }
        if (i == 1) {
            this.mTomorrowEventLists = arrayList;
            this.mImportantEventListsAlt = arrayList2;
            return;
        }
        CalendarLog.logError(TAG, "unKnow data type:" + i);
    }

    /**
     * Same routing as setEventLists, applied to the task buckets.
     */
    private void setTaskLists(
            ArrayList<ArrayList<EntityTask>> arrayList, ArrayList<ArrayList<EntityTask>> arrayList2,
            int i) {
        if (i == 0) {
            this.mTodayTaskLists = arrayList;
            this.mImportantTaskLists = arrayList2;
            return;
        }
        if (i == 1) {
            this.mTomorrowTaskLists = arrayList;
            this.mImportantTaskListsAlt = arrayList2;
            return;
        }
        CalendarLog.logError(TAG, "unKnow data type:" + i);
    }

    private void sortEveryDayEvents(ArrayList<Event> events, int firstJulianDay, int dataType) {
        CalendarLog.logInfoDetail(TAG, "sortEveryDayEvents dataType：" + dataType);
        // Eight buckets, one for each day from firstJulianDay to firstJulianDay+7.
        int DAYS_MAX = 8;
        ArrayList<ArrayList<Event>> sortedEvents = new ArrayList<>();
        ArrayList<ArrayList<Event>> sortedAllDays = new ArrayList<>();
        for (int j = 0; j < DAYS_MAX; j++) {
            sortedEvents.add(new ArrayList<Event>());
            sortedAllDays.add(new ArrayList<Event>());
        }
        int numEvents = events.size();
        // An empty load still installs empty buckets, so data from an earlier query is replaced
        // rather than reused.
        if (numEvents == 0) {
            setEventLists(sortedEvents, sortedAllDays, dataType);
            return;
        }

        // Duplicates, as judged by Event's equals and hashCode, are placed only once.
        HashSet<Event> addedEvents = new HashSet<>();
        for (int ii = 0; ii < numEvents; ii++) {
            Event event = events.get(ii);
            // Offsets are relative to day firstJulianDay. An event is kept if any part of it falls in the 8
            // days firstJulianDay..firstJulianDay+7. Example: with firstJulianDay = 100, an event on days 98..101 gives start -2 and end
            // 1, so it is kept and placed in bucket 0.
            int startDayDiff = event.startDay - firstJulianDay;
            int endDayDiff = event.endDay - firstJulianDay;
            if (startDayDiff >= DAYS_MAX || endDayDiff < 0) {
                // This event is not valid for this day, skip it
                continue;
            }
            if (addedEvents.contains(event)) {
                continue;
            }
            addedEvents.add(event);
            int modifiedStartDayDiff = startDayDiff;
            // startTime is only used to compute a multi-day event's visible duration below.
            long startTime = event.startMillis;
            // An event that began before day firstJulianDay is clamped to bucket 0 and measured from midnight
            // at the start of day firstJulianDay.
            if (startDayDiff < 0) {
                modifiedStartDayDiff = 0;
                mTimeHelper.setJulianDay(firstJulianDay);
                mTimeHelper.setHour(0);
                mTimeHelper.setMinute(0);
                mTimeHelper.setSecond(0);
                startTime = mTimeHelper.toMillis();
            }
            // All-day events go to the all-day bucket of their clamped start day, whatever their
            // length.
            if (event.allDay) {
                sortedAllDays.get(modifiedStartDayDiff).add(event);
                continue;
            }

            // Single-day timed events land in their start day's timed bucket.
            if (event.startDay == event.endDay) {
                sortedEvents.get(modifiedStartDayDiff).add(event);
            } else {
                long endTimeMs = event.endMillis;
                int modifiedEndDayDiff = endDayDiff;
                // Only the comparison below uses this value, so capping it just keeps it past the
                // start bucket. Example: endDayDiff 12 becomes 7.
                if (endDayDiff > DAYS_MAX) {
                    modifiedEndDayDiff = DAYS_MAX - 1;
                }
                // A multi-day timed event is cut off at hour 24 of its start bucket's day.
                // Example: an event from 22:00 on firstJulianDay to 03:00 the next day measures 2
                // hours and stays timed. An event from the day before through firstJulianDay+2
                // measures midnight to midnight and goes to the all-day bucket.
                if (modifiedEndDayDiff > modifiedStartDayDiff) {
                    mTimeHelper.setJulianDay(firstJulianDay + modifiedStartDayDiff);
                    mTimeHelper.setHour(24);
                    mTimeHelper.setMinute(0);
                    mTimeHelper.setSecond(0);
                    endTimeMs = mTimeHelper.toMillis();
                }
                long duration = endTimeMs - startTime;

                // an event covering exactly one whole day is shown as all-day
                if (duration == DateUtils.DAY_IN_MILLIS) {
                    sortedAllDays.get(modifiedStartDayDiff).add(event);
                } else {
                    sortedEvents.get(modifiedStartDayDiff).add(event);
                }
            }
        }

        // Each bucket is sorted by Event's natural order and then copied into fresh lists, which
        // are what gets installed.
        ArrayList<ArrayList<Event>> sortedEvents2 = new ArrayList<>();
        ArrayList<ArrayList<Event>> sortedAllDays2 = new ArrayList<>();

        for (int dayIndex = 0; dayIndex < DAYS_MAX; dayIndex++) {
            sortedEvents2.add(new ArrayList<Event>());
            sortedAllDays2.add(new ArrayList<Event>());
            Collections.sort(sortedAllDays.get(dayIndex));
            sortedAllDays2.get(dayIndex).addAll(sortedAllDays.get(dayIndex));
            Collections.sort(sortedEvents.get(dayIndex));
            sortedEvents2.get(dayIndex).addAll(sortedEvents.get(dayIndex));
        }
        setEventLists(sortedEvents2, sortedAllDays2, dataType);
    }

    /**
     * Task counterpart of sortEveryDayEvents. Tasks are bucketed by start day only, with no
     * end-day or duration check.
     */
    private void sortEveryDayTasks(ArrayList<EntityTask> entityTasks, int firstJulianDay, int dataType) {
        CalendarLog.logInfoDetail(TAG, "sortEveryDayTasks dataType：" + dataType);
        int DAYS_MAX = 8;

        // 集合长度DAY_MAX， 集合元素为 ArrayList<EntityTask>
        ArrayList<ArrayList<EntityTask>> sortedTasks = new ArrayList<>();
        ArrayList<ArrayList<EntityTask>> sortedAllDays = new ArrayList<>();
        for (int j = 0; j < DAYS_MAX; j++) {
            sortedTasks.add(new ArrayList<EntityTask>());
            sortedAllDays.add(new ArrayList<EntityTask>());
        }
        int numTasks = entityTasks.size();
        if (numTasks == 0) {
            setTaskLists(sortedTasks, sortedAllDays, dataType);
            return;
        }

        HashSet<EntityTask> addedTasks = new HashSet<>();

        for (int k = 0; k < numTasks; k++) {
            EntityTask entityTask = entityTasks.get(k);
            int start = entityTask.startDay - firstJulianDay;
            // DAYS_MAX - 7 is 1, so only tasks starting on day firstJulianDay or earlier are kept. Earlier ones
            // are clamped into bucket 0, and buckets 1..7 always stay empty.
            if (start >= DAYS_MAX - 7 || addedTasks.contains(entityTask)) {
                continue;
            }
            // Duplicates, as judged by EntityTask's equals and hashCode, are placed once.
            addedTasks.add(entityTask);
            int modifiedStart = start;
            if (start < 0) {
                modifiedStart = 0;
            }
            // Tasks are split into all-day and timed buckets by the isAllDay flag alone.
            if (entityTask.isAllDay) {
                sortedAllDays.get(modifiedStart)
                        .add(entityTask);
            } else {
                sortedTasks.get(modifiedStart).add(entityTask);
            }
        }
        ArrayList<ArrayList<EntityTask>> sortedTasks2 = new ArrayList<>();
        ArrayList<ArrayList<EntityTask>> sortedAllDays2 = new ArrayList<>();
        // Sorted by EntityTask's natural order and copied into fresh lists before being installed.
        for (int l = 0; l < DAYS_MAX; l++) {
            sortedTasks2.add(new ArrayList<EntityTask>());
            sortedAllDays2.add(new ArrayList<EntityTask>());
            Collections.sort(sortedAllDays.get(l));
            sortedAllDays2.get(l).addAll(sortedAllDays.get(l));
            Collections.sort(sortedTasks.get(l));
            sortedTasks2.get(l).addAll(sortedTasks.get(l));
        }
        setTaskLists(sortedTasks2, sortedAllDays2, dataType);
    }

    /**
     * Matches by exact type name or by a substring of the path. Callers pass one of the two and
     * leave the other empty. It drops the baseline list and deletes both the written file and its
     * magicLinkSuc copy, so no stale file can be sent.
     */
    private void clearCache(String filePath, String fileName) {
        CalendarLog.logInfo(TAG, " clearCache ");
        File delFile;
        if (TextUtils.equals(fileName, TYPE_TODAY) || filePath.contains(TYPE_TODAY)) {
            mTodayList = null;
            String filePathSource = mMagicLinkDir + File.separator + TYPE_TODAY + ICS_SUFFIX;
            delFile = new File(filePathSource);
            ConfigUtils.deleteRecursively(delFile);

            String filePathDest = mMagicLinkSucDir + File.separator + TYPE_TODAY + ICS_SUFFIX;
            delFile = new File(filePathDest);
            ConfigUtils.deleteRecursively(delFile);

        } else if (TextUtils.equals(fileName, TYPE_TOMORROW) || filePath.contains(TYPE_TOMORROW)) {
            mTomorrowList = null;
            String filePathSource = mMagicLinkDir + File.separator + TYPE_TOMORROW + ICS_SUFFIX;
            delFile = new File(filePathSource);
            ConfigUtils.deleteRecursively(delFile);

            String filePathDest = mMagicLinkSucDir + File.separator + TYPE_TOMORROW + ICS_SUFFIX;
            delFile = new File(filePathDest);
            ConfigUtils.deleteRecursively(delFile);

        } else if (TextUtils.equals(fileName, TYPE_IMPORTANTS) || filePath.contains(TYPE_IMPORTANTS)) {
            mImportantList = null;
            String filePathSource = mMagicLinkDir + File.separator + TYPE_IMPORTANTS + ICS_SUFFIX;
            delFile = new File(filePathSource);
            ConfigUtils.deleteRecursively(delFile);

            String filePathDest = mMagicLinkSucDir + File.separator + TYPE_IMPORTANTS + ICS_SUFFIX;
            delFile = new File(filePathDest);
            ConfigUtils.deleteRecursively(delFile);
        } else {
            CalendarLog.logWarn(TAG, "unKnow clearCache file info.");
        }
    }

    /**
     * Returns null when the file is missing or when reading fails before parsing completes, and
     * otherwise the parsed items, possibly none. It records the file's modification time as the
     * bean's query time and sets the matching loaded flag before reading.
     */
    private ArrayList<Object> parseIcsFile(String filePath) {
        CalendarLog.logInfoDetail(TAG, "getCacheDataFromIcs");

        File file = new File(filePath);
        if (!file.exists()) {
            CalendarLog.logError(TAG, "getCacheDataFromIcs file not exit." + filePath);
            return null;
        }

        QueryResultBean curResultBean = null;
        if (filePath.contains(TYPE_TODAY)) {
            curResultBean = mTodayResultBean;
            curResultBean.setQueryTime(file.lastModified());
            curResultBean.setFilePath(filePath);
            mLoadedFlags |= 1;

        } else if (filePath.contains(TYPE_TOMORROW)) {
            curResultBean = mTomorrowResultBean;
            curResultBean.setQueryTime(file.lastModified());
            curResultBean.setFilePath(filePath);
            mLoadedFlags |= 2;

        } else if (filePath.contains(TYPE_IMPORTANTS)) {
            curResultBean = mImportantResultBean;
            curResultBean.setQueryTime(file.lastModified());
            curResultBean.setFilePath(filePath);
            mLoadedFlags |= 4;

        } else {
            CalendarLog.logWarn(TAG, "unKnow filePath:" + filePath);
        }
        ArrayList<Object> data = null;
        FileInputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            inputStream = new FileInputStream(filePath);
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            reader = new BufferedReader(inputStreamReader);

            StringBuilder vcal = new StringBuilder();
            String neof = null;
            int contentSize = 0;
            // Reading stops once the summed line lengths reach 1,073,741,824 characters. Line
            // separators are not counted toward the limit.
            int contentMax = 1024 * 1024 * 1024;
            while ((neof = reader.readLine()) != null) {
                contentSize += neof.length();
                if (contentSize >= contentMax) {
                    CalendarLog.logError(TAG, "vcs_file's size is much bigger, we can not read all of it");
                    break;
                }

                vcal.append(neof).append(System.lineSeparator());
            }
            // parse every component of vcal
            List<?> components = VCalParser.parseCalendar(vcal.toString(), true).getComponents();
            data = parseComponents(components);
        } catch (VCalParser.FormatException | IOException e) {
            CalendarLog.logError(TAG, "getDataFromVcsFile  exception: " + e.getMessage());
        } catch (Throwable t) {
            CalendarLog.logError(TAG, "getDataFromVcsFile  Throwable: " + t.getMessage());
        } finally {
            androidx.core.content.b_2.s(inputStream, inputStreamReader, reader);
        }
        return data;
    }

    /**
     * An empty type gives "". Otherwise the path recorded on the bean by the last write or parse
     * is used, falling back to the default magicLink path. When the bean has results, they are
     * staged in the matching cache for copyFileToCache.
     */
    private String getFilePathForType(String fileType, QueryResultBean resultBean) {
        String filePath = "";
        if (TextUtils.isEmpty(fileType)) {
            return filePath;
        }
        initDirs();
        if (resultBean != null && !TextUtils.isEmpty(resultBean.getFilePath())) {
            filePath = resultBean.getFilePath();
        } else {
            filePath = mMagicLinkDir + File.separator + fileType + ICS_SUFFIX;
        }
        if (resultBean != null && resultBean.getCount() != 0) {
            switch (fileType) {
                case TYPE_TODAY:
                    mTodayCache = resultBean.getResultList();
                    break;
                case TYPE_TOMORROW:
                    mTomorrowCache = resultBean.getResultList();
                    break;
                case TYPE_IMPORTANTS:
                    mImportantCache = resultBean.getResultList();
                    break;
                default:
                    break;
            }
        }
        return filePath;
    }

    /**
     * The context passed on the first call builds the instance. Contexts passed on later calls are
     * ignored.
     */
    public static WearIcsHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (WearIcsHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WearIcsHelper(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns the magicLink subdirectory of the app-specific external files directory, or null
     * when there is no context or no external storage. The result of creating the subdirectory is
     * not checked.
     */
    public static File getMagicLinkDir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            return null;
        }
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                CalendarLog.logWarn(TAG, "init sync upload dir failed");
            }
        }

        dir = new File(dir, ICSFILE.MAGIC_LINK_DIR);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * Each path is filled only while empty, so a failure here is retried on the next call. The
     * magicLinkSuc directory is built the same way as the magicLink one.
     */
    private void initDirs() {
        if (TextUtils.isEmpty(mMagicLinkDir)) {
            File magicLinkDir = getMagicLinkDir(mContext);
            if (magicLinkDir != null) {
                mMagicLinkDir = magicLinkDir.getPath();
            }
        }

        if (TextUtils.isEmpty(mMagicLinkSucDir)) {
            File magicLinkSucDir = null;
            if (mContext != null) {
                File dir = mContext.getExternalFilesDir(null);
                if (dir != null) {
                    if (!dir.exists()) {
                        if (!dir.mkdir()) {
                            CalendarLog.logWarn(TAG, "init sync upload dir failed");
                        }
                    }

                    magicLinkSucDir = new File(dir, ICSFILE.MAGIC_LINK_SUC_DIR);
                    if (!magicLinkSucDir.exists())
                        magicLinkSucDir.mkdir();
                }
            }

            if (magicLinkSucDir != null) {
                mMagicLinkSucDir = magicLinkSucDir.getPath();
            }
        }
    }

    /**
     * On status 0 the file is made readable by its owner only and non-writable, and a zero-length
     * file is deleted. Status 2 deletes the file. Status 1 leaves whatever was written.
     */
    private void onWriteFinished(int status, String filePath, List<Object> list) {
        if (status == 0) {
            File file = new File(filePath);

            if (!file.setReadable(true, true)) {
                CalendarLog.logError(TAG, "set the file readable failed! " + filePath);
            }
            if (!file.setWritable(false)) {
                CalendarLog.logError(TAG, "set the file not writable failed! " + filePath);
            }

            // caution: if write no data to ics file, we should delete it.
            if (file.length() == 0) {
                ConfigUtils.deleteRecursively(new File(filePath));
            }
        } else if (status == 2) {
            ConfigUtils.deleteRecursively(new File(filePath));
        }

        // With no path there is nothing to record, but the response check still runs.
        if (TextUtils.isEmpty(filePath)) {
            sendQueryResponse();
            return;
        }

        // An empty list records query time 0, which the response reports as "no data" and which
        // also clears the caches below.
        long queryTime = 0;
        if (list.size() != 0) {
            queryTime = mQueryTime;
        }
        if (filePath.contains(TYPE_TODAY)) {
            mTodayResultBean.setResultList(list);
            mTodayResultBean.setQueryTime(queryTime);
            mTodayResultBean.setFilePath(filePath);
            mLoadedFlags |= 1;

        } else if (filePath.contains(TYPE_TOMORROW)) {
            mTomorrowResultBean.setResultList(list);
            mTomorrowResultBean.setQueryTime(queryTime);
            mTomorrowResultBean.setFilePath(filePath);
            mLoadedFlags |= 2;

        } else if (filePath.contains(TYPE_IMPORTANTS)) {
            mImportantResultBean.setResultList(list);
            mImportantResultBean.setQueryTime(queryTime);
            mImportantResultBean.setFilePath(filePath);
            mLoadedFlags |= 4;
        } else {
            CalendarLog.logWarn(TAG, "unKnow filePath:" + filePath);
        }

        // Zero means nothing to keep, so both copies of the file and the baseline list are
        // dropped.
        if (queryTime == 0) {
            clearCache(filePath, "");
        }
        sendQueryResponse();
    }

    /**
     * Builds the three lists once the loads this query needs have all reported. Example with
     * mQueryType 3: today goes 1 then 3 and tomorrow goes 1 then 3, and only the fourth callback
     * passes the check.
     */
    private void dispatchIfChanged() {
        CalendarLog.logInfo(TAG,
                "onLoadComplete today:" + mTodayEventCount + ", tomorrow:" + mTomorrowEventCount);
        CalendarLog.logInfoDetail(TAG,
                "isMatchQueryType today:" + mTodayEventCount + ", tomorrow:" + mTomorrowEventCount);
        boolean isOK = false;

        // When today or tomorrow is requested, both days need events and tasks, which is a count
        // of 3. Otherwise, for types other than 4, the first callback already passes.
        if (EventUtils.isBitSet(mQueryType, 0) || EventUtils.isBitSet(mQueryType, 1)) {
            isOK = mTodayEventCount == 3 && mTomorrowEventCount == 3;
        } else {
            // query type 4 requests only the importants file
            isOK = mQueryType != 4 || (mTodayEventCount == 1 && mTomorrowEventCount == 1);
        }
        // need to notify;
        if (!isOK) {
            return;
        }
        // Matches the acquire calls in getMyDayData, ending this query's hold on the loaders.
        if (mEventLoader != null) {
            mEventLoader.release(TAG);
        }
        if (mTaskLoader != null) {
            mTaskLoader.release(TAG);
        }
        // The day is persisted as soon as a dispatch passes, so only the first dispatch of a new
        // day takes the new-day branch.
        boolean isNewDay = mJulianDay != mLastJulianDay;
        mLastJulianDay = mJulianDay;
        CalendarPrefs.putIntPreference(mContext, mLastJulianDay, "wearQueryJulianDay");
        ArrayList<Object> myDayToday = new ArrayList<>();
        ArrayList<Object> myDayTomorrow = new ArrayList<>();
        // Today's list is built in order: filtered all-day events of day 0, then all-day tasks of
        // day 0, then day 0's timed events and tasks merged by EventUtils.
        if (!EventUtils.isNullOrEmpty(mImportantEventLists)) {
            List<Event> importants = mImportantEventLists.get(0).stream().filter(
                    new UnimportantEventPredicate()).collect(Collectors.toList());
            if (!EventUtils.isNullOrEmpty(importants)) {
                myDayToday.addAll(importants);
            }
        }
        if (!EventUtils.isNullOrEmpty(mImportantTaskLists)) {
            myDayToday.addAll(mImportantTaskLists.get(0));
        }

        ArrayList<Event> todayEventList = null;
        List<EntityTask> todayTaskList = null;
        if (!EventUtils.isNullOrEmpty(mTodayEventLists)) {
            todayEventList = mTodayEventLists.get(0);
        }
        if (!EventUtils.isNullOrEmpty(mTodayTaskLists)) {
            todayTaskList = mTodayTaskLists.get(0);
        }
        List<Object> todayMergedList =
                new ArrayList<>(EventUtils.mergeAndSortEvents(todayEventList, todayTaskList));

        if (!EventUtils.isNullOrEmpty(todayMergedList)) {
            myDayToday.addAll(todayMergedList);
        }

        //queue tomorrow
        if (!EventUtils.isNullOrEmpty(mImportantEventListsAlt)) {
            List<Event> importants = mImportantEventListsAlt.get(0).stream().filter(
                    new ValidationPredicate(0)).collect(Collectors.toList());
            if (!EventUtils.isNullOrEmpty(importants)) {
                myDayTomorrow.addAll(importants);
            }
        }
        if (!EventUtils.isNullOrEmpty(mImportantTaskListsAlt)) {
            myDayTomorrow.addAll(mImportantTaskListsAlt.get(0));
        }

        ArrayList<Event> tomorrowList = null;
        List<EntityTask> atoTaskList = null;
        if (!EventUtils.isNullOrEmpty(mTomorrowEventLists)) {
            tomorrowList = mTomorrowEventLists.get(0);
        }
        if (!EventUtils.isNullOrEmpty(mTomorrowTaskLists)) {
            atoTaskList = mTomorrowTaskLists.get(0);
        }
        List<Object> tomorrowMergedList =
                new ArrayList<>(EventUtils.mergeAndSortEvents(tomorrowList, atoTaskList));

        if (!EventUtils.isNullOrEmpty(tomorrowMergedList)) {
            myDayTomorrow.addAll(tomorrowMergedList);
        }

        //importants
        HashSet<String> seen = new HashSet<>();
        int today = 0;
        java.util.function.Predicate<Object> importantFilter = new FilterPredicate(today, seen);
        List<Object> myDayImportants = mAllEvents.stream()
                .filter(importantFilter)
                .collect(Collectors.<Object>toList());

        CalendarLog.logInfoDetail(TAG,
                "myDay today:" + myDayToday.size() + ", tomorrow:" + myDayTomorrow.size()
                        + ", important:" + myDayImportants.size());

        // On a new day all three files are rewritten whatever mQueryType asked for. Otherwise only
        // requested files are checked, and only changed content is rewritten.
        if (isNewDay) { // new day.
            postUpdate(TYPE_TODAY, myDayToday);
            postUpdate(TYPE_TOMORROW, myDayTomorrow);
            postUpdate(TYPE_IMPORTANTS, myDayImportants);
        } else {
            if (EventUtils.isBitSet(mQueryType, 0)) {
                if (!EventUtils.isSameItemList(myDayToday, mTodayList)) {
                    postUpdate(TYPE_TODAY, myDayToday);
                } else {
                    CalendarLog.logInfo(TAG, "today is eq");
                    updateResultSilently(TYPE_TODAY, myDayToday);
                }
            }
            if (EventUtils.isBitSet(mQueryType, 1)) {
                if (!EventUtils.isSameItemList(myDayTomorrow, mTomorrowList)) {
                    postUpdate(TYPE_TOMORROW, myDayTomorrow);
                } else {
                    CalendarLog.logInfo(TAG, "tomorrow is eq");
                    updateResultSilently(TYPE_TOMORROW, myDayTomorrow);
                }
            }
            if (EventUtils.isBitSet(mQueryType, 2)) {
                if (!EventUtils.isSameItemList(myDayImportants, mImportantList)) {
                    postUpdate(TYPE_IMPORTANTS, myDayImportants);
                } else {
                    CalendarLog.logInfo(TAG, "important is eq");
                    updateResultSilently(TYPE_IMPORTANTS, myDayImportants);
                }
            }
        }
    }
    /**
     * Used when content matches the baseline. It keeps the bean's existing query time so the
     * wearable sees an unchanged timestamp, unless the list is empty, in which case the time
     * becomes 0 and the caches are cleared.
     */
    private void updateResultSilently(String fileName, List<Object> list) {
        if (TextUtils.isEmpty(fileName)) {
            sendQueryResponse();
            return;
        }
        boolean isEmpty = list.size() == 0;
        long queryTime = 0;
        if (TextUtils.equals(fileName, TYPE_TODAY)) {
            mLoadedFlags |= 1;
            mTodayResultBean.setResultList(list);
            queryTime = isEmpty ? 0 : mTodayResultBean.getQueryTime();
            mTodayResultBean.setQueryTime(queryTime);

        } else if (TextUtils.equals(fileName, TYPE_TOMORROW)) {
            mLoadedFlags |= 2;
            mTomorrowResultBean.setResultList(list);
            queryTime = isEmpty ? 0 : mTomorrowResultBean.getQueryTime();
            mTomorrowResultBean.setQueryTime(queryTime);

        } else if (TextUtils.equals(fileName, TYPE_IMPORTANTS)) {
            mLoadedFlags |= 4;
            mImportantResultBean.setResultList(list);
            queryTime = isEmpty ? 0 : mImportantResultBean.getQueryTime();
            mImportantResultBean.setQueryTime(queryTime);

        } else {
            CalendarLog.logWarn(TAG, "unKnow fileName:" + fileName);
        }

        if (isEmpty) {
            clearCache("", fileName);
        }
        sendQueryResponse();
    }

    /**
     * VTIMEZONE updates the shared CalendarInfo's daylight data, and VEVENT and VTODO become Event
     * and EntityTask. Components that fail to parse are dropped. An exception ends the loop but
     * keeps the items already collected. Other component names are ignored.
     */
    private ArrayList<Object> parseComponents(List<?> components) {
        ArrayList<Object> data = new ArrayList<>();
        if (components == null) {
            return data;
        }
        // parse every component of vcal
        try {
            for (Object item : components) {
                VCalParser.Component component = (VCalParser.Component) item;
                if (component.nameEquals("VTIMEZONE")) {
                    mCalendarParser.parseDayLight(component, mCalendarInfo);
                } else if (component.nameEquals("VEVENT")) {
                    Event event = new Event();
                    boolean ret = mCalendarParser.parseWearEvent(component, event, mCalendarInfo);
                    if (ret) {
                        data.add(event);
                    }
                } else if (component.nameEquals("VTODO")) {
                    EntityTask task = new EntityTask();
                    boolean ret = mCalendarParser.parseWearTask(component, task, mCalendarInfo);
                    if (ret) {
                        data.add(task);
                    }
                }
            }
        } catch (VCalParser.FormatException ex) {
            CalendarLog.logError(TAG, "parseVCalendar exception: " + ex.getMessage());
        } catch (NumberFormatException ex) {
            CalendarLog.logError(TAG, "parseVCalendar ");
        }
        return data;
    }

    /**
     * Sends only when the loaded flags exactly equal the request. Example: mQueryType 5 needs the
     * today (1) and importants (4) results both recorded. The send is queued on a worker thread.
     */
    private void sendQueryResponse() {
        if (mLoadedFlags == mQueryType) {
            ThreadManager.getInstance().enqueueRunnable(new Runnable() {
                @Override
                public void run() {
                    WearQueryResponse queryResponse = new WearQueryResponse();
                    queryResponse.systemTimestamp = Instant.now().getEpochSecond();
                    // Each timestamp is the file's query time in seconds, or 0 when that file has
                    // no data.
                    queryResponse.todayTimestamp = getQueryTimeSeconds(WearIcsHelper.this, mTodayResultBean);
                    queryResponse.tomorrowTimestamp =
                            getQueryTimeSeconds(WearIcsHelper.this, mTomorrowResultBean);
                    queryResponse.importantTimestamp =
                            getQueryTimeSeconds(WearIcsHelper.this, mImportantResultBean);
                    CalendarLog.logInfo(TAG, "queryResponse:" + queryResponse.toString());
                    CalendarSyncManager.getInstance().setType(57859);
                    byte[] responseBytes = CalendarSyncManager.getInstance().encodePacket(queryResponse);
                    // 区分日历主动请求的还是各种变更后需要通知手表更新数据的
                    if (mIsSilentQuery) {
                        SessionServerManager.getInstance().sendBytesAndCheck(responseBytes);
                    } else {
                        SessionServerManager.getInstance().sendBytes(responseBytes);
                    }
                }
            }, 0);
        }
    }

    /**
     * Queues the file write on a worker thread. writeCalendarFile then records the result and may
     * send the response.
     */
    private void postUpdate(String fileName, List<Object> list) {
        ThreadManager.getInstance().enqueueRunnable(
                () -> writeCalendarFile(this, fileName, list),
                0);
    }

    /**
     * For each requested file the response code is 1 when the file exists, and the file is
     * attached; 3 when it is missing; and 0 when it was not requested. The packet and the
     * collected file paths are sent together.
     */
    public void sendIcsResponse(WearSyncRequest syncRequest) {
        if (syncRequest == null) {
            CalendarLog.logError(TAG, "syncRequest is null.");
            return;
        }
        WearSyncResponse syncResponse = new WearSyncResponse();
        syncResponse.systemTimestamp = Instant.now().getEpochSecond();
        String filePath;
        ArrayList<String> fileNames = new ArrayList<>();
        if (syncRequest.todayFileReq == 1) {
            filePath = getFilePathForType(TYPE_TODAY, mTodayResultBean);
            if (EventUtils.fileExists(filePath)) {
                syncResponse.todayFileResponse = 1;
                fileNames.add(filePath);
            } else {
                syncResponse.todayFileResponse = 3;
            }
        } else {
            syncResponse.todayFileResponse = 0;
        }

        if (syncRequest.tomorrowFileReq == 1) {
            filePath = getFilePathForType(TYPE_TOMORROW, mTomorrowResultBean);
            if (EventUtils.fileExists(filePath)) {
                syncResponse.tomorrowFileResponse = 1;
                fileNames.add(filePath);
            } else {
                syncResponse.tomorrowFileResponse = 3;
            }
        } else {
            syncResponse.tomorrowFileResponse = 0;
        }

        if (syncRequest.importantFileReq == 1) {
            filePath = getFilePathForType(TYPE_IMPORTANTS, mImportantResultBean);
            if (EventUtils.fileExists(filePath)) {
                syncResponse.importantFileResponse = 1;
                fileNames.add(filePath);
            } else {
                syncResponse.importantFileResponse = 3;
            }
        } else {
            syncResponse.importantFileResponse = 0;
        }

        CalendarLog.logInfo(TAG, "syncResponse:" + syncResponse.toString());
        CalendarSyncManager.getInstance().setType(57861);

        byte[] responseBytes = CalendarSyncManager.getInstance().encodePacket(syncResponse);
        SessionServerManager.getInstance().sendFiles(responseBytes, fileNames);
    }

    /**
     * Starts one query for the bit mask queryType at curTimeSecond. isDataChange marks a query
     * triggered by data changes rather than by the wearable.
     */
    public final void getMyDayData(int queryType, boolean isDataChange, long curTimeSecond) {
        final Context context = mContext;

        if (!PrivacyUtil.isUserAgreed()) {
            CalendarLog.logWarn(TAG, "getMyDayData: no agree.");
            return;
        }
        // A zero mask requests nothing, so no loads are started.
        if (queryType == 0) {
            CalendarLog.logWarn(TAG, "getMyDayData: queryType is no change.");
            return;
        }
        // The loaders are created by a task posted to the main thread; run after it.
        if (mContext != null && (mEventLoader == null || mTaskLoader == null)) {
            BackgroundTaskUtils.postMain(() -> getMyDayData(queryType, isDataChange, curTimeSecond));
            return;
        }

        long lastQueryTimeSeconds = mQueryTime / 1000;
        // Drops data-change queries within 2 seconds of the last one. Example: last query at 100 s
        // and a change at 101 s gives |101-100| = 1, which is below 2, so it is skipped.
        if (isDataChange && Math.abs(curTimeSecond - lastQueryTimeSeconds) < 2) {
            CalendarLog.logWarn(TAG, "getMyDayData: queryType is no change.");
            return;
        }

        mIsSilentQuery = isDataChange;
        // The counters and flags are reset before any load starts, so callbacks from this query
        // begin from zero.
        this.mTodayEventCount = 0;
        this.mTomorrowEventCount = 0;
        mQueryType = queryType;  // 此时需要重置，否则会缓存到历史最大值
        mLoadedFlags = 0;
        String tz = AppContext.getTimeZoneId(context, null);

        if (mTimeHelper == null) {
            mTimeHelper = new CalendarTime(tz);
        } else {
            mTimeHelper.setTimezone(tz);
        }

        if (mQueryTimeHelper == null) {
            mQueryTimeHelper = new CalendarTime(tz);
        } else {
            mQueryTimeHelper.setTimezone(tz);
        }
        // curTimeSecond秒需要根据TimeZone转为时间后state月日
        mQueryTime = 1000 * curTimeSecond;
        mQueryTimeHelper.set(mQueryTime);
        mJulianDay = mQueryTimeHelper.getJulianDay();

        // Held until dispatchIfChanged releases them.
        if (mEventLoader != null) {
            mEventLoader.acquire(TAG);
        }
        if (mTaskLoader != null) {
            mTaskLoader.acquire(TAG);
        }

        CalendarLog.logInfoDetail(TAG,
                "getMyDayData curTimeSecond:" + curTimeSecond + ", julianDay:" + mJulianDay
                        + ", lastJulianDay:" + mLastJulianDay + ", mQueryType:" + mQueryType
                        + ", isDataChange:" + isDataChange);
        int MAX_DAYS = 8;
        ArrayList<Event> eventList = new ArrayList<>();
        // Loads eight days of events starting at the query day. onEventsLoaded then sorts them and
        // keeps the full list for the importants filter.
        mEventLoader.loadInBackground(MAX_DAYS, eventList, mJulianDay,
                new Runnable() {
                    @Override
                    public void run() {
                        onEventsLoaded(WearIcsHelper.this, eventList);
                    }
                }, null);

        int SECOND_DAY = 1;
        ArrayList<Event> tomorrowEventList = new ArrayList<>();
        final int tomorrowDay = mJulianDay + SECOND_DAY;
        //today work in onEventsLoaded() ,second day query
        mTaskLoader.loadInBackground(SECOND_DAY, tomorrowEventList,
                tomorrowDay,
                new Runnable() {
                    @Override
                    public void run() {
                        onDayEventsLoaded(WearIcsHelper.this, tomorrowEventList, tomorrowDay);
                    }
                }, null);

        // Task loads are queued only when today or tomorrow is requested, which matches the
        // count-of-3 check in dispatchIfChanged.
        if (EventUtils.isBitSet(mQueryType, 0) || EventUtils.isBitSet(mQueryType, 1)) {
            ThreadManager.getInstance().enqueueRunnable(new Runnable() {
                @Override
                public void run() {
                    loadTodayData(WearIcsHelper.this);
                }
            }, 0);
            ThreadManager.getInstance().enqueueRunnable(new Runnable() {
                @Override
                public void run() {
                    loadTomorrowData(WearIcsHelper.this);
                }
            }, 0);
        }
    }

}
