/*
 * Refreshes the classic month calendar app widgets in response to scheduled jobs. updateWidget
 * asks the EventLoader to load events from today's Julian day and hands it a ClassicUpdateTask.
 * That task then sorts the events through the helper's shared lists: all-day and spanning events,
 * ongoing and upcoming timed events, a merged display list and finally one Bundle per displayed
 * event. handleJob picks the widgets by job ID and refreshes them either at once or after a 500 ms
 * debounce through mHandler. updateWidgetEventsMark loads a 42-cell flag grid for each widget's
 * month and then pushes RemoteViews bundles. A job is reported finished through the listener when
 * its last widget's update or cancel runnable runs, when it has no widgets, or when a newer
 * debounced job replaces it.
 */
package com.hihonor.calendar.widget.month.classic;

import app.log.ActionDispatcher;
import app.util.CommonUtils;

import android.app.job.JobParameters;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.android.calendar.CalendarUtils;
import com.android.calendar.mycalendar.CalendarAppWidgetProvider;
import com.android.calendar.util.EventsDeduplicationUtil;
import android.util.MonthDisplayHelper;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.BaseCalendarEvent;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.widget.month.CalendarMonthWidgetService.JobFinishListener;
import com.hihonor.calendar.widget.month.EventLoader;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Instance state is rebuilt on each ClassicUpdateTask run. The Runnables built in
 * updateWidgetEventsMark read eventBundles when they run, so every widget refreshed after a load
 * gets the same event list, built around today.
 */
public final class ClassicUpdateHelper {

    /**
     * Loader ID handed to loadEventsInBackground for the event-list load; it is never reassigned.
     */
    private int loaderId = 1;

    private Context mContext = null;

    private EventLoader mEventLoader;

    private JobFinishListener mFinishListener;

    /**
     * Events that are all-day or whose day span strictly covers today's Julian day; filled by
     * classifyEvent.
     */
    private ArrayList<BaseCalendarEvent> allDayEvents = new ArrayList();

    /**
     * The remaining loaded events, which addToAllEventsByTime later filters by time.
     */
    private ArrayList<BaseCalendarEvent> timedEvents = new ArrayList();

    /**
     * Ordered list shown in the widget: deduplicated all-day events first, then ongoing timed
     * events, then upcoming ones. mergeAllDayEvents swaps in a new list rather than editing this
     * one.
     */
    private ArrayList<BaseCalendarEvent> displayEvents = new ArrayList();

    /**
     * One Bundle per Event in displayEvents, rebuilt by buildEventBundles and sent as the
     * "allEvents" extra to every refreshed widget.
     */
    private ArrayList<Bundle> eventBundles = new ArrayList();

    /**
     * JobParameters carried by the refresh message currently waiting in mHandler.
     */
    private JobParameters mPendingJob = null;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the helper. Message 1 carries a debounced job that refreshes every classic
     * widget.
     */
    private Handler mHandler = new Handler() {
        /**
         * 处理 Handler 消息回调。
         *
         * @param msg Message 对象，表示当前消息
         */
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                Object obj = msg.obj;
                // Any other payload is only logged, and no job is finished for it.
                if (obj instanceof JobParameters) {
                    JobParameters maskedParameters = (JobParameters) obj;
                    ClassicUpdateHelper.updateAllWidgets(ClassicUpdateHelper.this, maskedParameters);
                }
                CalendarLog.logInfo("ClassicUpdateHelper", "event changed");
            }
        }
    };

    /**
     * 创建 ClassicUpdateHelper 实例。
     *
     * @param mContext    Context 上下文对象
     * @param mEventLoader EventLoader 事件加载器实例
     * @param finishListener JobFinishListener 完成回调监听器
     */
    public ClassicUpdateHelper(Context mContext, EventLoader mEventLoader, JobFinishListener finishListener) {
        CalendarLog.logInfoDetail("ClassicUpdateHelper", "ClassicUpdateHelper-onCreate()");
        // Dependencies are stored as given; updateWidget logs a null one but does not stop.
        this.mEventLoader = mEventLoader;
        this.mContext = mContext;
        this.mFinishListener = finishListener;
    }

    /**
     * 获取全天事件列表。
     *
     * @param classicUpdateHelper ClassicUpdateHelper 实例
     * @return ArrayList 全天事件列表，包含 BaseCalendarEvent 对象
     */
    static ArrayList getAllDayEvents(ClassicUpdateHelper classicUpdateHelper) {
        return classicUpdateHelper.allDayEvents;
    }

    /**
     * 将正在进行和尚未开始的非全天日程去重后加入展示列表。
     *
     * @param now long 当前时间毫秒值
     */
    private void addToAllEventsByTime(long now) {
        // One scratch list is shared by every isContainDeleteEvents call in both passes and is
        // cleared at the end.
        ArrayList dedupScratch = new ArrayList();
        ArrayList events = this.timedEvents;
        int firstPassSize = events.size();
        int i = 0;
        Context context = this.mContext;
        int index = 0;
        // First pass: events in progress, with now strictly between start and end. These are
        // appended before any upcoming event, and each pass keeps the loader's order.
        while (index < firstPassSize) {
            BaseCalendarEvent baseCalendarEvent = (BaseCalendarEvent) events.get(index);
            if (baseCalendarEvent instanceof Event) {
                Event event = (Event) baseCalendarEvent;
                long j = now;
                if (j > event.startMillis && j < event.endMillis) {
                    int conflictTag = event.conflictTag;
                    // Events with conflictTag 1 are skipped, and an event is also dropped when
                    // isContainDeleteEvents reports it against the display list built so far.
                    if (!(conflictTag == 1 || EventsDeduplicationUtil.isContainDeleteEvents(context, event, this.displayEvents, dedupScratch))) {
                        this.displayEvents.add(event);
                    }
                }
            }
            index++;
        }
        int secondPassSize = events.size();
        // Second pass: events starting after now. An event that starts exactly at now matches
        // neither pass, and neither does one that has ended. For now=1000: start 1000 is left out,
        // start 999 with end 1001 enters the first pass, and start 1001 enters the second.
        for (i = 0; i < secondPassSize; i++) {
            BaseCalendarEvent baseCalendarEvent = (BaseCalendarEvent) events.get(i);
            if (baseCalendarEvent instanceof Event) {
                Event event = (Event) baseCalendarEvent;
                long j = now;
                if (j < event.startMillis && event.conflictTag != 1 && !EventsDeduplicationUtil.isContainDeleteEvents(context, event, this.displayEvents, dedupScratch)) {
                    this.displayEvents.add(event);
                }
            }
        }
        dedupScratch.clear();
    }

    /**
     * 获取用于 Widget 展示的事件列表。
     *
     * @param classicUpdateHelper ClassicUpdateHelper 实例
     * @return ArrayList 包含 BaseCalendarEvent 对象的事件列表
     */
    static ArrayList getDisplayEvents(ClassicUpdateHelper classicUpdateHelper) {
        return classicUpdateHelper.displayEvents;
    }

    /**
     * 获取 Widget 当前上下文 Context。
     *
     * @param classicUpdateHelper ClassicUpdateHelper 实例
     * @return Context 上下文对象
     */
    static Context getContext(ClassicUpdateHelper classicUpdateHelper) {
        return classicUpdateHelper.mContext;
    }

    /**
     * 获取非全天日程列表。
     *
     * @param classicUpdateHelper ClassicUpdateHelper 实例
     * @return ArrayList 包含非全天日程对象
     */
    static ArrayList getTimedEvents(ClassicUpdateHelper classicUpdateHelper) {
        return classicUpdateHelper.timedEvents;
    }

    /**
     * 获取所有日程 Bundle 对象列表。
     *
     * @param classicUpdateHelper ClassicUpdateHelper 实例
     * @return ArrayList 包含所有日程 Bundle 对象
     */
    static ArrayList getEventBundles(ClassicUpdateHelper classicUpdateHelper) {
        return classicUpdateHelper.eventBundles;
    }

    /**
     * 按是否全天（或跨越该天）将日程加入全天列表或非全天列表。
     *
     * @param classicUpdateHelper ClassicUpdateHelper 实例
     * @param event Event 日程对象
     * @param i int 用于判断的儒略日
     */
    static void classifyEvent(ClassicUpdateHelper classicUpdateHelper, Event event, int i) {
        // The bounds are strict. For an event from day 100 to day 102, only day 101 counts as
        // spanned; on day 100 or 102 a timed event stays in timedEvents.
        boolean spansDay = i > event.startDay && i < event.endDay;
        if (event.allDay || spansDay) {
            classicUpdateHelper.allDayEvents.add(event);
        } else {
            classicUpdateHelper.timedEvents.add(event);
        }
    }

    /**
     * 将当前时间对应的日程添加到展示列表中。
     *
     * @param classicUpdateHelper ClassicUpdateHelper 实例
     * @param j                   long 当前时间毫秒值
     */
    static void addEventsByTime(ClassicUpdateHelper classicUpdateHelper, long j) {
        classicUpdateHelper.addToAllEventsByTime(j);
    }

    /**
     * 将全天日程去重后合并到展示列表的前面。
     *
     * @param classicUpdateHelper ClassicUpdateHelper 实例
     */
    static void mergeAllDayEvents(ClassicUpdateHelper classicUpdateHelper) {
        ArrayList allDayEvents = classicUpdateHelper.allDayEvents;
        // With no all-day events, displayEvents is left as it is.
        if (!allDayEvents.isEmpty()) {
            int size = allDayEvents.size() + classicUpdateHelper.displayEvents.size();
            ArrayList mergedEvents = new ArrayList(size);
            ArrayList dedupScratch = new ArrayList();
            int allDayCount = allDayEvents.size();
            int i = 0;
            while (i < allDayCount) {
                BaseCalendarEvent baseCalendarEvent = (BaseCalendarEvent) allDayEvents.get(i);
                if (baseCalendarEvent instanceof Event) {
                    Event event = (Event) baseCalendarEvent;
                    // This only checks against all-day events already kept, because mergedEvents
                    // holds nothing else yet.
                    if (EventsDeduplicationUtil.isContainDeleteEvents(classicUpdateHelper.mContext, event, mergedEvents, dedupScratch)) {
                    } else {
                        mergedEvents.add(event);
                    }
                }
                i++;
            }
            dedupScratch.clear();
            // Timed events go after the all-day ones. For 2 kept all-day events and 3 timed ones
            // the result holds 5, with the all-day events first.
            mergedEvents.addAll(classicUpdateHelper.displayEvents);
            // This replaces the list reference, so a list obtained earlier from getDisplayEvents
            // no longer reflects the display list.
            classicUpdateHelper.displayEvents = mergedEvents;
        }
    }

    /**
     * 获取展示列表中的事件数量。
     *
     * @param classicUpdateHelper ClassicUpdateHelper 实例
     * @return int 展示列表中的事件数量
     */
    static int getDisplayEventCount(ClassicUpdateHelper classicUpdateHelper) {
        ArrayList arrayList = classicUpdateHelper.displayEvents;
        // A null list counts as 0 instead of throwing.
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    /**
     * 构建展示列表对应的日程 Bundle 对象列表，用于 Widget 展示。
     *
     * @param classicUpdateHelper ClassicUpdateHelper 实例
     * @param i 事件数量，不大于 0 时只清空列表
     */
    static void buildEventBundles(ClassicUpdateHelper classicUpdateHelper, int i) {
        ArrayList bundles = classicUpdateHelper.eventBundles;
        // Cleared first, so a count of 0 or less, or a null display list, leaves it empty rather
        // than stale.
        bundles.clear();
        ArrayList displayEvents = classicUpdateHelper.displayEvents;
        if (!(displayEvents == null || i <= 0)) {
            int size = displayEvents.size();
            // The count argument only gates the loop. The loop walks the whole display list and
            // skips entries that are not Event.
            for (int index = 0; index < size; index++) {
                BaseCalendarEvent baseCalendarEvent = (BaseCalendarEvent) classicUpdateHelper.displayEvents.get(index);
                if (baseCalendarEvent instanceof Event) {
                    Event event = (Event) baseCalendarEvent;
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", event.id);
                    bundle.putInt("color", event.color);
                    bundle.putBoolean("isAllDay", event.allDay);
                    bundle.putInt("selfAttendeeStatus", event.selfAttendeeStatus);
                    bundle.putString("title", String.valueOf(event.title));
                    // A null location is sent as an empty string.
                    bundle.putString("location", event.location != null ? event.location : "");
                    bundle.putLong("startMillise", event.startMillis);
                    bundle.putLong("endMillis", event.endMillis);
                    bundle.putString("imageType", event.imageType);
                    bundle.putInt("importantType", event.importantType);
                    bundles.add(bundle);
                }
            }
        }
    }

    /**
     * 通知 Widget 更新任务已完成。
     *
     * @param classicUpdateHelper ClassicUpdateHelper 实例
     * @param jobParameters JobParameters 任务参数
     */
    static void notifyJobFinished(ClassicUpdateHelper classicUpdateHelper, JobParameters jobParameters) {
        JobFinishListener jobFinishListener = classicUpdateHelper.mFinishListener;
        if (jobFinishListener != null) {
            // Always reports result 0, and does nothing when no listener was given.
            jobFinishListener.onJobFinish(jobParameters, 0);
        }
    }

    /**
     * 更新所有 Widget 组件。
     *
     * @param classicUpdateHelper ClassicUpdateHelper 实例
     * @param jobParameters JobParameters 任务参数
     */
    static void updateAllWidgets(ClassicUpdateHelper classicUpdateHelper, JobParameters jobParameters) {
        Context context = classicUpdateHelper.mContext;
        // Looks up every widget of CalendarAppWidgetProvider and refreshes each one at its own
        // saved month.
        classicUpdateHelper.updateWidgets(AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, CalendarAppWidgetProvider.class)), jobParameters);
    }

    /**
     * 在任务开始时根据任务 ID 更新 Widget 组件。
     *
     * @param classicUpdateHelper ClassicUpdateHelper 实例
     * @param jobParameters JobParameters 任务参数
     */
    static void handleJob(ClassicUpdateHelper classicUpdateHelper, JobParameters jobParameters) {
        // A null job is ignored and never reported finished.
        if (jobParameters != null) {
            CalendarLog.logInfoDetail("ClassicUpdateHelper", "ClassicUpdateHelper onStartJob - " + jobParameters.getJobId());
            // Job 208 refreshes one widget at the month in the "currentMonth" extra, which
            // defaults to now, and treats it as the job's last widget. A missing "app_widget_id"
            // yields -1.
            if (jobParameters.getJobId() == 208) {
                Bundle bundle = jobParameters.getTransientExtras();
                long currentMonthTime = CommonUtils.getLong(CalendarTime.now(), bundle, "currentMonth");
                classicUpdateHelper.updateWidgetEventsMark(CommonUtils.getInt(bundle, "app_widget_id", -1), currentMonthTime, true, jobParameters);
            } else if (jobParameters.getJobId() == 206) {
                // Job 206 updates the listed widgets at once. Without an ID array it falls back to
                // the same debounce as job 207.
                int[] ids = CommonUtils.getIntArray(jobParameters.getTransientExtras(), "app_widget_id_ARRAY");
                if (ids != null) {
                    classicUpdateHelper.updateWidgets(ids, jobParameters);
                } else {
                    // Debounce step: a still-pending refresh is dropped and its job is finished so
                    // it is not left open. This job then becomes the pending one and fires after
                    // 500 ms, so two calls 200 ms apart give a single refresh 500 ms after the
                    // second.
                    if (classicUpdateHelper.mHandler.hasMessages(1)) {
                        classicUpdateHelper.mHandler.removeMessages(1);
                        notifyJobFinished(classicUpdateHelper, classicUpdateHelper.mPendingJob);
                    }
                    classicUpdateHelper.mPendingJob = jobParameters;
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = jobParameters;
                    classicUpdateHelper.mHandler.sendMessageDelayed(msg, 500);
                }
            } else if (jobParameters.getJobId() == 207) {
                // Same debounce as the no-ID-array case of job 206; the finished job is the one
                // stored in mPendingJob.
                if (classicUpdateHelper.mHandler.hasMessages(1)) {
                    classicUpdateHelper.mHandler.removeMessages(1);
                    notifyJobFinished(classicUpdateHelper, classicUpdateHelper.mPendingJob);
                }
                classicUpdateHelper.mPendingJob = jobParameters;
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = jobParameters;
                classicUpdateHelper.mHandler.sendMessageDelayed(msg, 500);
            } else {
                Context context = classicUpdateHelper.mContext;
                // Jobs 202 and 205 refresh every widget at its saved month, with no debounce.
                if (jobParameters.getJobId() == 202 || jobParameters.getJobId() == 205) {
                    classicUpdateHelper.updateWidgets(AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, CalendarAppWidgetProvider.class)), jobParameters);
                } else if (jobParameters.getJobId() == 203 || jobParameters.getJobId() == 204) {
                    // Jobs 203 and 204 build displayMonth as today at hour 1, which is the target
                    // month when the date has changed since the last saved one.
                    CalendarTime currentMonth = new CalendarTime();
                    currentMonth.set(CalendarTime.now());
                    currentMonth.setTimeZone(CalendarUtils.getTimeZoneId(context, null));
                    CalendarTime displayMonth = new CalendarTime();
                    displayMonth.setYear(currentMonth.getYear());
                    displayMonth.setMonth(currentMonth.getMonth());
                    displayMonth.setMonthDay(currentMonth.getMonthDay());
                    displayMonth.setHour(1);
                    ComponentName componentName = new ComponentName(context, CalendarAppWidgetProvider.class);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
                    for (int appWidgetId : appWidgetIds) {
                        CalendarTime widgetTime = CalendarAppWidgetProvider.getWidgetTime(appWidgetId, context);
                        widgetTime.setTimeZone(CalendarUtils.getTimeZoneId(context, null));
                        // 日期已变化时，所有 Widget 跳回当天所在月份
                        if (classicUpdateHelper.hasSettingsChanged()) {
                            CalendarReporter.reportWidgetDateChanged();
                            widgetTime = displayMonth;
                        }
                        // The time is saved for every widget, whether or not it was moved to
                        // displayMonth.
                        CalendarAppWidgetProvider.saveWidgetTime(context, appWidgetId, widgetTime.toMillis());
                        // This first push only sends the time zone and the month time. Event marks
                        // come later from updateWidgetEventsMark or updateWidgets.
                        RemoteViews widgetRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_switch_layout);
                        Bundle bundle = new Bundle();
                        bundle.putString("setWidgetTimeZone", CalendarUtils.getTimeZoneId(context, null));
                        widgetRemoteViews.setBundle(R.id.frame, "callRemoteableMethod", bundle);
                        Bundle monthTimeBundle = new Bundle();
                        monthTimeBundle.putLong("setMonthTime", widgetTime.toMillis());
                        widgetRemoteViews.setBundle(R.id.frame, "callRemoteableMethod", monthTimeBundle);
                        appWidgetManager.updateAppWidget(appWidgetId, widgetRemoteViews);
                        CalendarLog.logInfo("ClassicUpdateHelper", " updateDateOfMonthView widget " + appWidgetId);
                    }
                    // Checked again here. savePreviousTime runs only after this check, so every
                    // check in this branch compares against the same stored date.
                    if (classicUpdateHelper.hasSettingsChanged()) {
                        long millsTime = displayMonth.toMillis();
                        if (appWidgetIds.length > 0) {
                            for (int i = 0; i < appWidgetIds.length; i++) {
                                // Each widget loads today's month, and only the last one passes
                                // isLast, so the job is finished once.
                                classicUpdateHelper.updateWidgetEventsMark(appWidgetIds[i], millsTime, i == appWidgetIds.length - 1, jobParameters);
                            }
                        } else {
                            // With no widgets, no load will run to finish the job, so it is
                            // finished directly.
                            JobFinishListener finishListener = classicUpdateHelper.mFinishListener;
                            if (finishListener != null) {
                                finishListener.onJobFinish(jobParameters, 0);
                            }
                        }
                    } else {
                        // If the date is unchanged, each widget refreshes at the month saved for
                        // it in the loop above.
                        classicUpdateHelper.updateWidgets(appWidgetIds, jobParameters);
                    }
                    CalendarAppWidgetProvider.savePreviousTime(displayMonth.toMillis(), context);
                } else {
                    // Other job IDs are only logged and are not reported finished here.
                    CalendarLog.logInfo("ClassicUpdateHelper", "jobID:" + jobParameters.getJobId());
                }
            }
        }
    }

    /**
     * 检查当前日期是否与上次记录的日期不同。
     *
     * @return boolean 如果日期不同则返回 true，否则返回 false。
     */
    private boolean hasSettingsChanged() {
        // Builds "year:month:day" from now in the configured time zone and compares it with the
        // string from getPreviousTime. A difference in any field, or a null stored value, returns
        // true.
        CalendarTime currentMonth = new CalendarTime();
        currentMonth.set(CalendarTime.now());
        currentMonth.setTimeZone(CalendarUtils.getTimeZoneId(this.mContext, null));
        String yearMonthDay = CalendarAppWidgetProvider.getPreviousTime(this.mContext);
        StringBuilder builder = new StringBuilder();
        builder.append(currentMonth.getYear());
        builder.append(":");
        builder.append(currentMonth.getMonth());
        builder.append(":");
        builder.append(currentMonth.getMonthDay());
        return !builder.toString().equals(yearMonthDay);
    }

    /**
     * 加载指定月份的事件标记，并在加载完成后更新对应 Widget 组件。
     *
     * @param appWidgetId int - Widget ID。
     * @param monthTime long - 要显示月份内的某一时刻的毫秒值。
     * @param isLast boolean - 是否为本次任务中最后一个 Widget，是则在完成后通知任务结束。
     * @param jobParameters JobParameters - Job 参数对象，用于控制 Widget 更新的回调事件。
     */
    private void updateWidgetEventsMark(int appWidgetId, long monthTime, boolean isLast, JobParameters jobParameters) {
        // A null job skips the load, so no finish is reported for this widget.
        if (jobParameters != null) {
            CalendarTime calendarTime = new CalendarTime();
            calendarTime.set(monthTime);
            // Normalised to the 1st of the month at 00:00:00. This instant becomes the month time
            // saved for the widget, whatever day monthTime held.
            calendarTime.setMonthDay(1);
            calendarTime.setHour(0);
            calendarTime.setMinute(0);
            calendarTime.setSecond(0);
            // Julian day of the first cell in the month grid: the 1st minus the helper's leading
            // offset for the configured first day of week.
            int startOffset = calendarTime.getJulianDay() - new MonthDisplayHelper(calendarTime.getYear(), calendarTime.getMonth(), MonthWidgetUtils.getFirstDayOfWeek3(this.mContext)).getOffset();
            // Six rows of seven day cells for the grid that starts at startOffset; with getOffset
            // 3 the grid starts three days before the 1st. The loader is handed this array and
            // run() reads it afterwards, so the array must be filled before the update runnable
            // runs.
            boolean[] eventFlags = new boolean[42];
            long millsTime = calendarTime.toMillis();
            CalendarLog.logInfo("ClassicUpdateHelper", "classic updateWidgetEventsMark appWidgetId " + appWidgetId + " " + jobParameters.getJobId() + " isLast:" + isLast + " start:" + calendarTime);
            // Held weakly by the cancel task, which finishes the job only while the listener is
            // still reachable.
            WeakReference<JobFinishListener> weakReference = new WeakReference(this.mFinishListener);
            CancelWidgetTask cancelWidgetTask = new CancelWidgetTask();
            cancelWidgetTask.appWidgetId = appWidgetId;
            cancelWidgetTask.isLast = isLast;
            cancelWidgetTask.jobParameters = jobParameters;
            cancelWidgetTask.finishListenerRef = weakReference;
            Runnable updateWidgetTask = new Runnable() {
                /**
                 * 执行更新小部件的操作
                 */
                public void run() {
                    // 将每天的事件标记压缩为位掩码
                    long eventMask = 0;
                    long j = 1;
                    // Bit i mirrors eventFlags[i], so flags 0 and 3 set give mask 9 (binary 1001).
                    // All 42 cells fit in the 64-bit long.
                    for (int i = 0; i < eventFlags.length; i++) {
                        if (eventFlags[i]) {
                            eventMask |= j;
                        }
                        j <<= 1;
                    }
                    // Serialised with toUri and handed under "setGestureIntent" together with the
                    // page_gesture_listener view ID, so it names this widget and
                    // CalendarAppWidgetProvider.
                    Intent updateIntent = new Intent("com.hihonor.calendar.action.APPWIDGET_UPDATE");
                    updateIntent.setClass(ClassicUpdateHelper.getContext(ClassicUpdateHelper.this), CalendarAppWidgetProvider.class);
                    updateIntent.putExtra("APPWIDGET_ID", appWidgetId);
                    int widgetId = appWidgetId;
                    RemoteViews switchLayout = new RemoteViews(ClassicUpdateHelper.getContext(ClassicUpdateHelper.this).getPackageName(), R.layout.widget_switch_layout);
                    Bundle titleWidget = new Bundle();
                    titleWidget.putInt("setMonthTextId", R.id.date_month_year_text);
                    titleWidget.putString("setWidgetTimeZone", CalendarUtils.getTimeZoneId(ClassicUpdateHelper.getContext(ClassicUpdateHelper.this), null));
                    titleWidget.putInt("setWeekTitleId", R.id.week_title);
                    titleWidget.putLong("setMonthTime", millsTime);
                    // Persists the normalised month start, so later refreshes through
                    // updateWidgets reopen this month.
                    CalendarAppWidgetProvider.saveWidgetTime(ClassicUpdateHelper.getContext(ClassicUpdateHelper.this), widgetId, millsTime);
                    titleWidget.putLong("setMonthMills", millsTime);
                    titleWidget.putInt("showPreviousOnClick", R.id.arrow_left);
                    titleWidget.putInt("showNextOnClick", R.id.arrow_right);
                    Bundle intentBundle = new Bundle();
                    intentBundle.putString("Intent", updateIntent.toUri(0));
                    intentBundle.putInt("Listener", R.id.page_gesture_listener);
                    titleWidget.putBundle("setGestureIntent", intentBundle);
                    switchLayout.setBundle(R.id.frame, "callRemoteableMethod", titleWidget);
                    boolean isLock = CalendarUtils.isAppLocked(ClassicUpdateHelper.getContext(ClassicUpdateHelper.this));
                    Bundle lockBundle = new Bundle();
                    lockBundle.putBoolean("setLock", isLock);
                    switchLayout.setBundle(R.id.frame, "callRemoteableMethod", lockBundle);

                    // 设置当前时间标记
                    Bundle markBuddle = new Bundle();
                    Bundle currentBundle = new Bundle();
                    currentBundle.putLong("CurrentTime", millsTime);
                    currentBundle.putBundle("setEventMarkRes", markBuddle);
                    switchLayout.setBundle(R.id.frame, "callRemoteableMethod", currentBundle);

                    // 设置事件数据
                    Bundle eventBundle = new Bundle();
                    eventBundle.putLong("CurrentTime", millsTime);
                    eventBundle.putLong("EventInfo", eventMask);
                    Bundle addEventBundle = new Bundle();
                    addEventBundle.putBundle("addCalendarEvent", eventBundle);
                    switchLayout.setBundle(R.id.frame, "callRemoteableMethod", addEventBundle);

                    // 设置事件列表
                    Bundle eventListBundle = new Bundle();
                    // Reads the shared eventBundles when the runnable runs, not when it was built.
                    eventListBundle.putParcelableArrayList("allEvents", ClassicUpdateHelper.getEventBundles(ClassicUpdateHelper.this));
                    Bundle setEventsBundle = new Bundle();
                    setEventsBundle.putBundle("setEvents", eventListBundle);
                    switchLayout.setBundle(R.id.frame, "callRemoteableMethod", setEventsBundle);

                    // 更新小部件
                    AppWidgetManager widgetManager = AppWidgetManager.getInstance(ClassicUpdateHelper.getContext(ClassicUpdateHelper.this));
                    widgetManager.updateAppWidget(widgetId, switchLayout);

                    StringBuilder builder = new StringBuilder("classic load event finish widget id ").append(appWidgetId).append(" isLast ");
                    ActionDispatcher.logBoolean("ClassicUpdateHelper", builder, isLast);
                    // Only the widget marked last ends the job; earlier widgets complete without a
                    // callback.
                    if (isLast) {
                        ClassicUpdateHelper.notifyJobFinished(ClassicUpdateHelper.this, jobParameters);
                    }
                }
            };
            // The loader gets the grid start and the flag array, plus two runnables: the update
            // one and the cancel one.
            this.mEventLoader.loadEventDaysInBackground(appWidgetId, startOffset, eventFlags, updateWidgetTask, cancelWidgetTask);
        }
    }

    /**
     * 按各 Widget 保存的月份更新日历 Widget。
     *
     * @param appWidgetIds int[] 要更新的 Widget ID 数组
     * @param jobParameters JobParameters 任务参数，最后一个 Widget 完成后用于通知任务结束
     */
    private void updateWidgets(int[] appWidgetIds, JobParameters jobParameters) {
        // A null array returns without finishing the job, while an empty one finishes it at once.
        if (appWidgetIds != null) {
            if (appWidgetIds.length > 0) {
                for (int i = 0; i < appWidgetIds.length; i++) {
                    // Each widget refreshes at its own saved month, and only the final entry gets
                    // isLast.
                    long monthTime = CalendarAppWidgetProvider.getWidgetTime(appWidgetIds[i], this.mContext).toMillis();
                    updateWidgetEventsMark(appWidgetIds[i], monthTime, i == appWidgetIds.length - 1, jobParameters);
                }
                return;
            }
            JobFinishListener finishListener = this.mFinishListener;
            if (finishListener != null) {
                finishListener.onJobFinish(jobParameters, 0);
            }
        }
    }

    /**
     * 更新日历 Widget。
     */
    public final void updateWidget(JobParameters jobParameters) {
        // Null dependencies are only logged, and the method carries on.
        if (mContext == null || mEventLoader == null || mFinishListener == null) {
            CalendarLog.logErrorDetail("ClassicUpdateHelper", "updateWidget mContext/mEventLoader/mFinishListener is null");
        }
        CalendarTime currentMonth = new CalendarTime();
        currentMonth.set(CalendarTime.now());
        currentMonth.setTimeZone(CalendarUtils.getTimeZoneId(this.mContext, null));
        int julianDay = currentMonth.getJulianDay();
        // Today's Julian day is both the load start and the day for classifyEvent.
        int firstDay = julianDay;
        ArrayList allEventsList = new ArrayList();
        ClassicUpdateTask updateTask = new ClassicUpdateTask(this, allEventsList, firstDay, jobParameters);
        // The same ClassicUpdateTask is passed for both runnable parameters, and allEventsList is
        // the list that task reads when it runs.
        this.mEventLoader.loadEventsInBackground(this.loaderId, allEventsList, firstDay, updateTask, updateTask);
    }

    /**
     * 取消 Widget 更新任务。
     */
    static final class CancelWidgetTask implements Runnable {

        int appWidgetId;
        WeakReference<JobFinishListener> finishListenerRef;
        boolean isLast;
        JobParameters jobParameters;

        /**
         * 运行 Runnable 的方法。
         */
        public final void run() {
            CalendarLog.logInfo("ClassicUpdateHelper", "classic cancel widget id " + this.appWidgetId + " isLast " + this.isLast + " param " + this.jobParameters.getJobId());
            // As on the update path, only the last widget's cancellation ends the job. Nothing
            // happens once the listener has been collected.
            if (this.isLast && this.finishListenerRef.get() != null) {
                this.finishListenerRef.get().onJobFinish(this.jobParameters, 0);
            }
        }

        public CancelWidgetTask() {
        }
    }
}
