/*
 * Builds analytics events for app launches, recommendation cards, page visits, switches and daily
 * agenda counts. Each event is a string map sent through AnalyticsReporter under a fixed event id.
 * Launch reporting reads the starting Intent: its action decides whether to report,
 * getLaunchSource turns its extras into a source code, and the page and card type come from
 * further extras or the saved home tab. The agenda path queries task totals plus yesterday's
 * events, tasks, holidays and lunar markers, and reports each count under a type code.
 * reportZygoteStatistics checks consent, calendar permissions and a one-shot preference flag
 * before handing work to the thread pool.
 */
package calendar.analytics;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.room.f_2;

import app.calendar.eventdata.EventDataHelper;
import app.common2.CommonUtils;
import com.hihonor.calendar.holiday.HolidaysAndCountrysBean;
import reminder2.TaskRepository;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.hap.subscription.holidays.ICalHolidayCalendar;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.task.common.db.entity.ProgressCounter;
import com.hihonor.calendar.task.common.util.TaskPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class LaunchStatistics {

    /**
     * Used as the default for the startfrom extra. Any value above it marks the launch as source
     * 4.
     */
    public static final int DEFAULT_CODE = 0;

    /**
     * reportTaskAndAgendaStats
     *
     * @param context context
     */
    public static void reportTaskAndAgendaStats(Context context) {
        runTaskAndAgendaStats(context);
    }

    /**
     * The checks run in this order. A widget launch gives 1 or 2 for the two known caller packages
     * and 3 for any other caller. Otherwise a positive startfrom gives 4, from equal to
     * notification gives 5, no from value gives 6, and any other from value gives 3. Example: a
     * non-widget intent with startfrom 0 and from set to share yields 3.
     */
    private static String getLaunchSource(Intent intent) {
        String source;
        boolean isWidget = IntentUtils.getBooleanExtra(intent, "com.android.calendar.widget", false);
        if (isWidget) {
            String caller = IntentUtils.getStringExtraOrDefault(intent, "calling_package", "");
            if ("com.hihonor.hiboard".equals(caller)) {
                source = "1";
                return source;
            } else if ("com.hihonor.android.launcher".equals(caller)) {
                source = "2";
                return source;
            } else {
                source = "3";
                return source;
            }
        }
        int startfrom = IntentUtils.getIntExtra(intent, "startfrom", DEFAULT_CODE);
        if (startfrom > 0) {
            source = "4";
            return source;
        }
        String from = IntentUtils.getStringExtraOrDefault(intent, "from", "");
        if ("notification".equals(from)) {
            source = "5";
            return source;
        }
        source = TextUtils.isEmpty(from) ? "6" : "3";
        return source;
    }

    private static void reportLaunchEvent(int cardType, String launchSource, String currentPage) {
        // Every reported launch replaces the session id that realReportEvent attaches to each
        // event it sends from then on.
        AnalyticsReporter.getInstance().generateSessionId();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("from", launchSource);
        map.put("type", String.valueOf(cardType));
        map.put("to", currentPage);
        String event3Id = "8811301010001";
        reportEvent3(event3Id, map);
    }

    /**
     * 推荐卡片点击事件上报
     * @param recId 推荐 id
     * @param cardType 类型
     */
    public static void reportRecommendClick(int recId, int cardType) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("recId", String.valueOf(recId));
        map.put("type", String.valueOf(cardType));
        String event3Id = "8811305010001";
        reportEvent3(event3Id, map);
    }

    /**
     * Page-enter report: the page shown and where it was opened from.
     * @param page page id
     * @param from source id
     */
    public static void reportPageEnter(int page, int from) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("page", String.valueOf(page));
        map.put("from", String.valueOf(from));
        reportEvent3("8811305010003", map);
    }

    /**
     * 埋点事件上报
     * @param analyticEventId 事件 id
     * @param params 事件参数
     */
    public static void reportEvent3(String analyticEventId, LinkedHashMap<String, String> params) {
        // Every public reporter in this class ends here. The call only queues the event, so it
        // returns before anything is sent.
        AnalyticsReporter.getInstance().reportEvent(new AnalyticsReporter.ReportEvent(analyticEventId, params));
    }

    private static void reportAgendaCount(int event2ItemId, int value) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("type", String.valueOf(event2ItemId));
        map.put("count", String.valueOf(value));
        String event3Id = "8811304010002";
        reportEvent3(event3Id, map);
    }

    /**
     * 推荐时长上报，时长不大于 0 时不上报
     * @param param 时长
     * @param recId 推荐 id
     */
    public static void reportDuration(long param, String recId) {
        if (param <= 0) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("recId", recId);
        map.put("duration", String.valueOf(param));
        String event3Id = "8811305010002";
        reportEvent3(event3Id, map);
    }

    /**
     * 个人开关事件上报
     * @param status 开关状态
     */
    public static void reportPersonalSwitch(int status) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("type", "personal_switch");
        map.put("status", String.valueOf(status));
        String event3Id = "8811303020003";
        reportEvent3(event3Id, map);
    }

    /**
     * 切换事件上报
     *
     * @param id 上报的 recId
     * @param serviceType 上报的 ts
     * @param status 切换状态
     */
    public static void reportSwitchTo(String id, String serviceType, boolean status) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("recId", id);
        map.put("to", status ? "1" : "0");
        map.put("ts", serviceType);
        String event3Id = "8811303020001";
        reportEvent3(event3Id, map);
    }

    /**
     * Reports total tasks as type 2 and completed tasks as type 1, then yesterday's counts. Any
     * exception, including one from the queries, is logged and ends the run, so the counts after
     * it are not reported.
     */
    private static void runTaskAndAgendaStats(Context context) {
        try {
            ProgressCounter taskProgress = TaskRepository.queryUndeletedTaskCounts();
            int todoNum = taskProgress.getTotal();
            int todoCompleteNum = taskProgress.getDone();
            reportAgendaCount(2, todoNum);
            reportAgendaCount(1, todoCompleteNum);
            reportPreviousDayAgendaStatistics(context);
        } catch (Exception e) {
            CalendarLog.logErrorWithException("c", "report task or agentda error.", e);
        }
    }

    /**
     * 上报应用启动来源
     *
     * @param intent 启动的 intent
     */
    public static void reportAppLaunchSource(Intent intent) {
        // Intents without an action are ignored. This also keeps a null string out of the switch
        // below, where it would throw a NullPointerException.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        switch (action) {
            case Intent.ACTION_MAIN:
                String launchSource = getLaunchSource(intent);
                String view = IntentUtils.getStringExtraOrDefault(intent, "VIEW", "");
                // Without a VIEW extra, the page falls back to the saved home tab, which defaults
                // to event. myday becomes MY_DAY and any other value is upper-cased; for example,
                // event gives EVENT.
                if (TextUtils.isEmpty(view)) {
                    String preferenceView = CalendarHelper2.getPreferences(CalendarUtils.getAppContext()).getString("sp_key_home_tabs_type", "event");
                    if ("myday".equals(preferenceView)) {
                        view = "MY_DAY";
                    } else {
                        view = preferenceView.toUpperCase();
                    }
                }
                int widgetType = IntentUtils.getIntExtra(intent, "intent_extra_widget_type", 0);
                // A non-zero widget type wins. Only when it is 0 is the card type extra used, and
                // that extra itself defaults to 0.
                int cardType = widgetType == 0 ? IntentUtils.getIntExtra(intent, "intent_extra_card_type", 0) : widgetType;
                reportLaunchEvent(cardType, launchSource, view);
                break;
            case Intent.ACTION_VIEW:
                boolean isWidget = IntentUtils.getBooleanExtra(intent, "com.android.calendar.widget", false);
                boolean isAlert = IntentUtils.getBooleanExtra(intent, "widget_launch_2*3_event", false);
                boolean isTodayRemind = IntentUtils.getBooleanExtra(intent, "intent_extra_from_alert", false);
                // View intents are reported only when at least one of the three launch flags is
                // set. Plain view intents send nothing.
                if (!isWidget && !isAlert && !isTodayRemind) {
                    break;
                }
                String source = getLaunchSource(intent);
                // Unlike the ACTION_MAIN case, a missing VIEW extra here gives EVENT_INFO instead
                // of the saved home tab.
                String page = IntentUtils.getStringExtraOrDefault(intent, "VIEW", "EVENT_INFO");
                int type = IntentUtils.getIntExtra(intent, "intent_extra_widget_type", 0);
                int card = type == 0 ? IntentUtils.getIntExtra(intent, "intent_extra_card_type", 0) : type;
                reportLaunchEvent(card, source, page);
                break;
            case "com.hihonor.calendar.task.edit":
                String from = IntentUtils.getStringExtraOrDefault(intent, "from", "");
                // Task-edit launches count only when they come from a notification. They are
                // reported as source 5 with card type 0.
                if ("notification".equals(from)) {
                    reportLaunchEvent(0, "5", "TODO_INFO");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Counts agenda items for the day before today, using the calendar's time zone id. Events are
     * reported as type 0. A type 3 total then adds the events, yesterday's tasks, holidays, one
     * lunar term and one fu and jiu name when present.
     */
    private static void reportPreviousDayAgendaStatistics(Context cxt) {
        final ArrayList<Event> events = new ArrayList<>();
        CalendarTime mToday = new CalendarTime(CalendarUtils.getTimeZoneId(cxt, null));
        mToday.setToToday();
        // Moving the Julian day back by one targets yesterday; for example, 2460000 becomes
        // 2459999. The year, month and day read further down also use this shifted date.
        mToday.setJulianDay(mToday.getJulianDay() - 1);
        // A fresh counter incremented once, so the request id passed to the loader equals the
        // counter's current value, 1.
        AtomicInteger sLastLoadRequest = new AtomicInteger(0);
        int request = sLastLoadRequest.incrementAndGet();
        EventDataHelper.loadEventsWithRequest(cxt, events, mToday.getJulianDay(), 1, request, sLastLoadRequest, false, false, ImportantType.isDisplayRangeFull(cxt), false, false);
        int eventSize = events.size();
        reportAgendaCount(0, eventSize);

        // report task count
        int taskCount = CommonUtils.queryTasksByDay(mToday.getJulianDay()).size();
        int localHolidaySize = 0;
        ICalHolidayCalendar holidayCalendar = new ICalHolidayCalendar(cxt);
        HolidaysAndCountrysBean holidaysConfig = holidayCalendar.getHodildayInfo(mToday.getJulianDay());
        // The empty default keeps the contains check below valid when no holiday info is returned.
        List localHolidays = Collections.emptyList();
        if (holidaysConfig != null) {
            localHolidays = holidaysConfig.getHolidays();
            localHolidaySize = localHolidays.size();
        }
        int total = eventSize + taskCount + localHolidaySize;


        LunarCalendar lunarCalendar = new LunarCalendar(cxt);
        int year = mToday.getYear();
        // The value is shifted by 1 to give a 1-based month for setLunarDate; for example, 0
        // becomes 1.
        int month = mToday.getMonth() + 1;
        int day = mToday.getMonthDay();


        lunarCalendar.setLunarDate(year, month, day);
        String lunarTermsName = lunarCalendar.getLunarTerm(false, false);
        if (!TextUtils.isEmpty(lunarTermsName)) {
            // A lunar term that already appears among the holidays is not counted a second time.
            if (!localHolidays.contains(lunarTermsName)) {
                total++;
            }
        }

        String fuAndJiuName = lunarCalendar.getFuAndJiu();
        if (!TextUtils.isEmpty(fuAndJiuName)) {
            total++;
        }
        reportAgendaCount(3, total);
    }

    public static void reportZygoteStatistics(Context context) {
        Context appContext = context.getApplicationContext();
        String[] permission = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        // User consent and both calendar permissions are required. If any one is missing, an error
        // is logged and the method stops.
        if (!PrivacyUtil.isUserAgreed() || !CalendarHelper2.hasPermission(appContext, permission[0]) || !CalendarHelper2.hasPermission(appContext, permission[1])) {
            String tag = "c";
            String errorMsg = "has no read calendar permission";
            CalendarLog.logError(tag, errorMsg);
            return;
        }
        boolean isPrimaryPageUsed;
        // A null app context or null preferences count as the primary page not having been used,
        // so nothing is scheduled.
        if (appContext == null) {
            CalendarLog.logWarn("l", "todayIsUseCalendar context is null");
            isPrimaryPageUsed = false;
        } else {
            SharedPreferences preferences = appContext.getSharedPreferences("com.hihonor.calendar.task", Context.MODE_PRIVATE);
            if (preferences != null) {
                isPrimaryPageUsed = preferences.getBoolean("primary_page_used", false);
            } else {
                CalendarLog.logWarn("l", "todayIsUseCalendar preferences is null");
                isPrimaryPageUsed = false;
            }
        }
        if (!isPrimaryPageUsed) {
            return;
        }
        // The flag is cleared before the job is scheduled, so later calls schedule nothing until
        // something sets the flag again.
        TaskPreferences.setPrimaryPageUsed(appContext, false);
        ThreadPoolManager.getInstance().execute(new f_2(appContext, 2));
    }
}
