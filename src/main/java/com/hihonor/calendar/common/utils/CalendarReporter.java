/*
 * Builds usage-statistics reports for the calendar app. Each public method turns its arguments
 * into a small payload string and passes it, with a numeric tag, to reportEvent. Most payloads are
 * hand-built brace text, and some are made with Gson or org.json. reportEvent drops the call when
 * there is no application context or the tag is not positive; otherwise it queues the HiViewEx
 * report on the ThreadPoolManager pool, so callers return before anything is sent. A second group
 * of methods sends nothing and only writes its arguments to the log through logUnreported. The
 * only shared state is the last date and number kept by reportDateNumber to skip repeated reports.
 */
package com.hihonor.calendar.common.utils;

import android.text.TextUtils;

import app.common.CommonUtils;

import com.google.gson.JsonObject;
import com.hihonor.android.app.HiViewEx;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Every member is static. Hand-built payloads such as {time:5} leave keys unquoted and so are not
 * strict JSON. The Gson-based methods, reportJsonEvent and a few hand-quoted methods such as
 * reportCountryLanguage produce quoted keys.
 */
public final class CalendarReporter {
    /**
     * Date key of the last reportDateNumber report, built from the year, the raw month and the
     * day. Together with sLastNumber it suppresses repeats within one process.
     */
    private static String sLastDate = "";
    /**
     * Number sent with the last reportDateNumber report. It is compared with the new number, so a
     * change in the count alone also triggers a report.
     */
    private static int sLastNumber = 0;

    /**
     * Maps a reminder offset in minutes, given as text, to an index from 0 to 10 and sends it as
     * tag 129. For example, "30" matches the case that sets 5, which sends {time:5}. Null, empty
     * and any string not in the list send nothing, so "45" or " 30" are dropped.
     */
    public static void reportReminderTimeBeforeStart(String remindBeforeStartInMinutes) {
        // Each matched case overwrites this starting value, so it never reaches the payload.
        int time = 6;
        if (TextUtils.isEmpty(remindBeforeStartInMinutes)) {
            return;
        }
        // A switch on a String compares with equals, so matching is on exact text. The empty check
        // above also keeps a null out of the switch, where it would throw.
        switch (remindBeforeStartInMinutes) {
            // -1 gets index 0, kept apart from an offset of 0 minutes, which gets index 1.
            case "-1":
                time = 0;
                break;
            case "0":
                time = 1;
                break;
            case "5":
                time = 2;
                break;
            case "10":
                time = 3;
                break;
            case "15":
                time = 4;
                break;
            case "30":
                time = 5;
                break;
            case "60":
                time = 6;
                break;
            case "120":
                time = 7;
                break;
            case "1440":
                time = 8;
                break;
            case "2880":
                time = 9;
                break;
            case "10080":
                time = 10;
                break;
            default:
                return;
        }
        reportEvent(129, "{time:" + time + "}");
    }

    /**
     * Note the order: the first format slot receives enterType and the second receives source. So
     * reportClickMenuAddAccount(2, 7) sends {type:7,source:2} as tag 34.
     */
    public static void reportClickMenuAddAccount(int source, int enterType) {
        // A fixed locale keeps %d as ASCII digits even when the device's default locale uses other
        // numerals.
        String params = String.format(Locale.ENGLISH, "{type:%d,source:%d}", new Object[]{Integer.valueOf(enterType), Integer.valueOf(source)});
        CalendarLog.i("CalendarReporter", "reportClickMenuAddAccount:" + params);
        reportEvent(34, params);
    }

    /**
     * Sends {type:typeIndex, source:source} as tag 249, keeping the parameter order, and logs the
     * same text first.
     */
    public static void reportHasLoginSuccess(int typeIndex, int source) {
        String params = String.format(Locale.ROOT, "{type:%d, source:%d}", new Object[]{Integer.valueOf(typeIndex), Integer.valueOf(source)});
        CalendarLog.i("CalendarReporter", "reportHasLoginSuccess:" + params);
        reportEvent(249, params);
    }

    public static void reportToday() {
        reportEvent(12, "");
    }

    /**
     * The five view-type methods send empty payloads under tags 56, 55, 51, 52 and 53.
     * reportViewType further down instead sends one tag, 11, carrying the view number.
     */
    public static void reportViewTypeDay() {
        reportEvent(56, "");
    }

    public static void reportViewTypeWeek() {
        reportEvent(55, "");
    }

    public static void reportViewTypeMonth() {
        reportEvent(51, "");
    }

    public static void reportViewTypeYear() {
        reportEvent(52, "");
    }

    public static void reportViewTypeList() {
        reportEvent(53, "");
    }

    public static void reportMonthSelect() {
        reportEvent(59, "");
    }

    public static void reportYearSelect() {
        reportEvent(50, "");
    }

    public static void reportHelpPage() {
        reportEvent(16, "");
    }

    public static void reportFeedback() {
        reportEvent(15, "");
    }

    /**
     * The int is written in signed decimal, so a value with the top bit set, such as 0xFF0000FF,
     * appears as -16776961.
     */
    public static void reportEventColor(int color) {
        reportEvent(157, "{color:" + color + "}");
    }

    /**
     * Null or empty timezone text sends nothing; any other text goes in unquoted as tag 41.
     * reportTimeZone near the end delegates here.
     */
    public static void reportTimezone(String timezone) {
        if (TextUtils.isEmpty(timezone)) {
            return;
        }
        reportEvent(41, "{timezone:" + timezone + "}");
    }

    /**
     * Sends the panel text unquoted as tag 120; a null or empty panel is dropped.
     */
    public static void reportClick(String panel) {
        if (TextUtils.isEmpty(panel)) {
            return;
        }
        reportEvent(120, "{click:" + panel + "}");
    }

    /**
     * reportEvent13 further down sends the same empty tag 13.
     */
    public static void reportSearchClick() {
        reportEvent(13, "");
    }

    public static void reportFromAfterAddEvent() {
        reportEvent(58, "");
    }

    /**
     * true becomes 1 and false becomes 0, under tag 17. reportStatus17 near the end takes the same
     * kind of flag but only logs it.
     */
    public static void reportAc(boolean status) {
        reportEvent(17, "{status:" + (status ? 1 : 0) + "}");
    }

    /**
     * Sends seventeen counters read from dataMap under the tag the caller chooses, so type must be
     * positive or reportEvent drops it. A key missing from the map yields null, which %d prints as
     * the text null. A null map throws before anything is logged.
     */
    public static void reportDataByType(HashMap<String, Integer> dataMap, int type) {
        String dataList = String.format(Locale.ROOT, "{num:%d, type0:%d, type1:%d, type2:%d, type3:%d ,type4:%d, type5:%d, type6:%d, type7:%d, type8:%d, type9:%d, type10:%d, taskNum:%d, unComplete:%d, complete:%d, importantNum:%d, birthdayNum:%d}", new Object[]{dataMap.get("num"), dataMap.get("type0"), dataMap.get("type1"), dataMap.get("type2"), dataMap.get("type3"), dataMap.get("type4"), dataMap.get("type5"), dataMap.get("type6"), dataMap.get("type7"), dataMap.get("type8"), dataMap.get("type9"), dataMap.get("type10"), dataMap.get("taskNum"), dataMap.get("unComplete"), dataMap.get("complete"), dataMap.get("importantNum"), dataMap.get("birthdayNum")});
        CalendarLog.i("CalendarReporter", "reportDataByType type is " + type + ", message" + dataList);
        reportEvent(type, dataList);
    }

    /**
     * Tag 62 is also used by reportTemp with a {temp:...} payload; the two differ only in their
     * keys. The name text goes in as given, without quotes.
     */
    public static void reportNewEventSaved(int newEventType, String newEventEntry) {
        String params = "{type:" + newEventType + ", name:" + newEventEntry + "}";
        CalendarLog.i("CalendarReporter", "reportNewEventSaved: " + params);
        reportEvent(62, params);
    }

    /**
     * Logs the payload at debug level before queuing it as tag 333.
     */
    public static void reportImportantQuery(int fromflag) {
        String params = "{source:" + fromflag + "}";
        CalendarLog.d("CalendarReporter", "reportImportantQuery: " + params);
        reportEvent(333, params);
    }

    /**
     * Builds {source:fromflag, type:options} and sends it as tag 338.
     */
    public static void reportImportantCardOperate(int fromflag, int options) {
        String params = String.format(Locale.ROOT, "{source:%d, type:%d}", new Object[]{Integer.valueOf(fromflag), Integer.valueOf(options)});
        CalendarLog.d("CalendarReporter", "reportImportantCardOperate: " + params);
        reportEvent(338, params);
    }

    /**
     * reportBirthday, reportServicePhoneRecommend and reportBusyReminderChange send the same
     * status payloads as reportStatus80, reportStatus67 and reportStatus154 further down.
     */
    public static void reportBirthday(boolean switchStatus) {
        reportEvent(80, "{status:" + (switchStatus ? 1 : 0) + "}");
    }

    public static void reportServicePhoneRecommend(boolean status2) {
        reportEvent(67, "{status:" + (status2 ? 1 : 0) + "}");
    }

    public static void reportBusyReminderChange(boolean status) {
        reportEvent(154, "{status:" + (status ? 1 : 0) + "}");
    }

    /**
     * The source field is fixed at 1; only type and reason vary. The space after type: is part of
     * the sent text.
     */
    public static void reportMessageSourceReason(int type, int operate) {
        String params = String.format(Locale.ROOT, "{type: %d,source:1,reason:%d}", new Object[]{Integer.valueOf(type), Integer.valueOf(operate)});
        reportEvent(321, params);
    }

    /**
     * true maps to operate 1 and false to 2, not 0. So reportTypeValue(4, false) sends {type:
     * 4,operate:2} as tag 310.
     */
    public static void reportTypeValue(int type, boolean operate) {
        String params = String.format(Locale.ROOT, "{type: %d,operate:%d}", new Object[]{Integer.valueOf(type), Integer.valueOf(operate ? 1 : 2)});
        reportEvent(310, params);
    }

    public static void reportModeValue(int tab) {
        String params = "{type: " + tab + "}";
        reportEvent(320, params);
    }

    public static void reportTypeStyle(int type) {
        String params = "{type: " + type + "}";
        reportEvent(319, params);
    }

    /**
     * reportNameOperate and reportNameOperateEd build the same text from the same arguments and
     * differ only in tag, 318 versus 315. The name goes in unquoted through %s, so a null name
     * prints as null.
     */
    public static void reportNameOperate(int operate, String name) {
        String params = String.format(Locale.ROOT, "{name:%s,operate:%d}", new Object[]{name, Integer.valueOf(operate)});
        reportEvent(318, params);
    }

    public static void reportName(String name) {
        String params = "{name:" + name + "}";
        reportEvent(317, params);
    }

    public static void reportNameOperateEd(int operate, String name) {
        String params = String.format(Locale.ROOT, "{name:%s,operate:%d}", new Object[]{name, Integer.valueOf(operate)});
        reportEvent(315, params);
    }

    /**
     * Only switchValue is wrapped in double quotes, on both key and value; switchName goes in
     * bare. A missing key prints null, and a null map throws.
     */
    public static void reportCountdownSwitchStatus(HashMap<String, String> map) {
        String params = String.format(Locale.ROOT, "{switchName:%s, \"switchValue\":\"%s\"}", new Object[]{map.get("switchName"), map.get("switchValue")});
        CalendarLog.i("CalendarReporter", "reportCountdownSwitchStatus: " + params);
        reportEvent(439, params);
    }

    /**
     * Same payload shape as reportTypeValue304 under tag 304, except that this one keeps a space
     * after type:.
     */
    public static void reportTypeValTime(int type) {
        String params = "{type: " + type + "}";
        reportEvent(304, params);
    }

    public static void reportFromSource(int from) {
        reportEvent(331, "{from:" + from + "}");
    }

    /**
     * The source is always 0 here. reportEventAttachment near the end takes a type but only logs
     * it.
     */
    public static void reportAttachment() {
        CalendarLog.d("CalendarReporter", "reportEventAttachment: " + "{source:0}");
        reportEvent(335, "{source:0}");
    }

    public static void reportVipRecommendOperate(int type) {
        String params = "{type:" + type + "}";
        CalendarLog.d("CalendarReporter", "reportVipRecommendOperate: " + params);
        reportEvent(337, params);
    }

    // Reports on a worker thread; the HiView event id is the tag offset by the calendar's base id.
    private static void reportEvent(final int tag, final String params) {
        // Tags of zero or below are rejected on the caller's thread, before any work is queued;
        // reportEventById(0), for example, sends nothing.
        if (CommonUtils.getAppContext() == null || tag <= 0) {
            return;
        }
        // The HiView call runs on a ThreadPoolManager thread, so a method that reaches this point
        // returns before the event is sent, and no failure in sending reaches its caller.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The context is read again on the pool thread because the earlier check ran
                // before queuing, and the context may not be available when the task runs.
                if (CommonUtils.getAppContext() == null) {
                    return;
                }
                String appParams = params;
                // Null params are replaced with an empty string, so reportEventWithParams(5, null)
                // sends an empty payload instead of failing.
                if (TextUtils.isEmpty(params)) {
                    appParams = "";
                }
                try {
                    // The event id is the tag plus a fixed offset: tag 12 from reportToday becomes
                    // 990730012.
                    HiViewEx.report(HiViewEx.byContent((tag + 990730000), CommonUtils.getAppContext(), appParams));
                } catch (NoClassDefFoundError e) {
                    CalendarLog.e("CalendarReporter", "reportHiEventByContext error");
                }
            }
        });
    }

    /**
     * Sends {source:interfaceType, type:isShow} as tag 334. isShow is an int and goes in as given.
     */
    public static void reportAgendaImportant(int interfaceType, int isShow) {
        String params = String.format(Locale.ROOT, "{source:%d, type:%d}", new Object[]{Integer.valueOf(interfaceType), Integer.valueOf(isShow)});
        CalendarLog.d("CalendarReporter", "reportAgendaImportant: " + params);
        reportEvent(334, params);
    }

    public static void reportAgendaStyle(int index) {
        String params = "{type:" + index + "}";
        CalendarLog.d("CalendarReporter", "reportAgendaStyle: " + params);
        reportEvent(332, params);
    }

    /**
     * Twelve counters, num and type0 through type10, go out as tag 325. Absent keys print as null,
     * and a null map throws.
     */
    public static void reportAddedAccount(HashMap<String, Integer> map) {
        String params = String.format(Locale.ROOT, "{num:%d, type0:%d, type1:%d, type2:%d, type3:%d ,type4:%d, type5:%d, type6:%d, type7:%d , type8:%d, type9:%d, type10:%d}", new Object[]{map.get("num"), map.get("type0"), map.get("type1"), map.get("type2"), map.get("type3"), map.get("type4"), map.get("type5"), map.get("type6"), map.get("type7"), map.get("type8"), map.get("type9"), map.get("type10")});
        CalendarLog.i("CalendarReporter", "reportAddedAccount:" + params);
        reportEvent(325, params);
    }

    public static void reportVipUpdate(int type, int updateStatus) {
        String params = String.format(Locale.ROOT, "{type:%d, source:%d}", new Object[]{Integer.valueOf(type), Integer.valueOf(updateStatus)});
        CalendarLog.d("CalendarReporter", "reportVipUpdate: " + params);
        reportEvent(336, params);
    }

    /**
     * Seven switch states, type0 through type6, are sent as tag 414. A missing key prints null,
     * and a null map throws.
     */
    public static void reportMessageSwitchStatus(HashMap<String, Integer> map) {
        String params = String.format(Locale.ROOT, "{type0:%d, type1:%d, type2:%d, type3:%d, type4:%d, type5:%d, type6:%d}", new Object[]{map.get("type0"), map.get("type1"), map.get("type2"), map.get("type3"), map.get("type4"), map.get("type5"), map.get("type6")});
        CalendarLog.i("CalendarReporter", "reportMessageSwitchStatus: " + params);
        reportEvent(414, params);
    }

    public static void reportMsgPushStatus(int type) {
        String params = "{type:" + type + "}";
        reportEvent(349, params);
    }

    public static void reportUserActiveStatus(int type) {
        String params = "{type:" + type + "}";
        reportEvent(347, params);
    }

    /**
     * The type text is wrapped in single quotes, so "ok" becomes {type:'ok'} and a null type
     * becomes 'null'.
     */
    public static void reportMessageFenceResult(String type) {
        String params = "{type:" + ("'" + type + "'") + "}";
        CalendarLog.d("CalendarReporter", "reportMessageFenceResult: " + params);
        reportEvent(415, params);
    }

    public static void reportMessageSwitchOperate(int type, int status) {
        String params = String.format(Locale.ROOT, "{type:%d, status:%d}", new Object[]{Integer.valueOf(type), Integer.valueOf(status)});
        CalendarLog.d("CalendarReporter", "reportMessageSwitchOperate: " + params);
        reportEvent(354, params);
    }

    /**
     * appName is single-quoted, while appId goes in bare. An empty or null appId is replaced by ''
     * so that the source slot holds a quoted empty value. For example, code 3, name app and a null
     * id give {type:'app', source:'', code:3}.
     */
    public static void reportMessageParseFail(int errorCode, String appName, String appId) {
        if (TextUtils.isEmpty(appId)) {
            appId = "''";
        }
        String params = String.format(Locale.ENGLISH, "{type:%s, source:%s, code:%d}", new Object[]{"'" + appName + "'", appId, Integer.valueOf(errorCode)});
        CalendarLog.d("CalendarReporter", "reportMessageParseFail: " + params);
        reportEvent(416, params);
    }

    /**
     * type is first run through CalendarHelper2.parseIntOrDefault. A non-zero result replaces type
     * with that number's decimal text, while a zero result keeps the original text. The type slot
     * is then single-quoted, and an empty or null source becomes ''.
     */
    public static void reportMessageEventOperate(String type, String source) {
        int value = CalendarHelper2.parseIntOrDefault(type, "CalendarReporter");
        if (value != 0) {
            type = String.valueOf(value);
        }
        if (TextUtils.isEmpty(source)) {
            source = "''";
        }
        String params = String.format(Locale.ENGLISH, "{type:%s, source:%s}", new Object[]{"'" + type + "'", source});
        CalendarLog.d("CalendarReporter", "reportMessageEventOperate: " + params);
        reportEvent(343, params);
    }

    /**
     * Maps a reminder offset in minutes to a day index and sends it as tag 130; for example,
     * "1440" gives 2 and sends {day:2}. Null, empty or unlisted text, including "60", sends
     * nothing.
     */
    public static void reportRemind(String remindBeforeStartInMinutes) {
        // This starting value is the one sent for "10080", whose case leaves it untouched, so
        // changing it changes that report.
        int remind = 5;
        if (TextUtils.isEmpty(remindBeforeStartInMinutes)) {
            return;
        }
        switch (remindBeforeStartInMinutes) {
            case "-1":
                remind = 0;
                break;
            case "0":
                remind = 1;
                break;
            case "1440":
                remind = 2;
                break;
            case "2880":
                remind = 3;
                break;
            case "4320":
                remind = 4;
                break;
            // There is no assignment here; the payload uses the starting value 5.
            case "10080":
                break;
            default:
                return;
        }
        reportEvent(130, "{day:" + remind + "}");
    }

    /**
     * true sends from 1 and false sends from 2, under tag 118.
     */
    public static void reportFromFlag(boolean isFromCalendar) {
        String operate = "{from:" + (isFromCalendar ? 1 : 2) + "}";
        reportEvent(118, operate);
    }

    /**
     * The duration text is sent as given, without parsing, under tag 97; null or empty text is
     * dropped.
     */
    public static void reportDuration(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return;
        }
        String operate = "{duration:" + duration + "}";
        reportEvent(97, operate);
    }

    /**
     * count goes out under the key completed, so reportHotissueCount(10, 4) sends
     * {sum:10,completed:4} as tag 401.
     */
    public static void reportHotissueCount(int sum, int count) {
        String params = String.format(Locale.ENGLISH, "{sum:%d,completed:%d}", new Object[]{Integer.valueOf(sum), Integer.valueOf(count)});
        reportEvent(401, params);
    }

    public static void reportHotissueData(int sum) {
        String params = "{sum:" + sum + "}";
        reportEvent(402, params);
    }

    public static void reportHotissueEntry(String type) {
        String params = "{type:" + type + "}";
        reportEvent(403, params);
    }

    /**
     * Same tag and payload as reportStatus203 further down.
     */
    public static void reportHotCard(boolean status) {
        String operate = "{status:" + (status ? 1 : 0) + "}";
        reportEvent(203, operate);
    }

    public static void reportHotCardCheckMore() {
        reportEvent(199, "");
    }

    /**
     * quoteValue wraps the int in single quotes, so type 2 sends {type:'2'} as tag 404.
     * reportFreeBusyCalendar below does the same for tag 406.
     */
    public static void reportHotcardType(int type) {
        String params = String.format(Locale.ENGLISH, "{type:%s}", new Object[]{quoteValue(type)});
        reportEvent(404, params);
    }

    public static void reportFreeBusyCalendar(int type) {
        String params = "{type:" + quoteValue(type) + "}";
        reportEvent(406, params);
    }

    /**
     * Single-quotes the type text. reportServerTagClick below sends its type bare under tag 409.
     */
    public static void reportServerEventClick(String type) {
        String params = String.format(Locale.ENGLISH, "{type:%s}", new Object[]{"'" + type + "'"});
        reportEvent(410, params);
    }

    public static void reportServerTagClick(String type) {
        String params = "{type:" + type + "}";
        reportEvent(409, params);
    }

    /**
     * The key here is entry even though the parameter is named type.
     */
    public static void reportReminderEntry(String type) {
        String params = "{entry:" + type + "}";
        reportEvent(358, params);
    }

    /**
     * Same payload and tag as reportType76 further down.
     */
    public static void reportShare(int way) {
        String params = "{type:" + way + "}";
        reportEvent(76, params);
    }

    /**
     * Turns an int into its decimal text between single quotes, so -3 becomes '-3'. It is used by
     * the hot-card, free-busy and card-status reports.
     */
    public static String quoteValue(int value) {
        return "'" + value + "'";
    }

    /**
     * intent is fixed at 1; subType and operate fill subIntent and status.
     */
    public static void reportIntentStatus(int subType, int operate) {
        String params = String.format(Locale.ROOT, "{intent:1, subIntent:%d, status:%d}", new Object[]{Integer.valueOf(subType), Integer.valueOf(operate)});
        reportEvent(361, params);
    }

    /**
     * Three timings are sent as tag 413 in whatever units the caller used; nothing is converted
     * here.
     */
    public static void reportRecognitionTime(int time, int ocrTime, int nluTime) {
        reportEvent(413, String.format(Locale.ENGLISH, "{time:%d,ocrTime:%d,nluTime:%d}", new Object[]{Integer.valueOf(time), Integer.valueOf(ocrTime), Integer.valueOf(nluTime)}));
    }

    /**
     * flag goes in through %s without quotes, so null prints as null. reportHonorLogin builds the
     * same text by concatenation but uses tag 327 instead of 328.
     */
    public static void reportHonorLoginSuccess(int status, int from, String flag) {
        String params = String.format(Locale.ROOT, "{type:%d, source:%d, name:%s}", new Object[]{Integer.valueOf(status), Integer.valueOf(from), flag});
        CalendarLog.i("CalendarReporter", "reportHonorLoginSuccess: " + params);
        reportEvent(328, params);
    }

    /**
     * data fills rule and type fills num, so reportImportantRuleNum(2, 9) sends {rule:2, num:9} as
     * tag 371.
     */
    public static void reportImportantRuleNum(int data, int type) {
        String params = String.format(Locale.ROOT, "{rule:%d, num:%d}", new Object[]{Integer.valueOf(data), Integer.valueOf(type)});
        reportEvent(371, params);
    }

    public static void reportImportantRule(int data) {
        String params = "{rule:" + data + "}";
        reportEvent(370, params);
    }

    /**
     * reportSyncCaldav and reportSyncHoor send the same operate payload under tags 398 and 400.
     * reportOperate400 further down matches the latter.
     */
    public static void reportSyncCaldav(int type) {
        String params = "{operate:" + type + "}";
        reportEvent(398, params);
    }

    public static void reportSyncHoor(int type) {
        String params = "{operate:" + type + "}";
        reportEvent(400, params);
    }

    public static void reportPasterCheckMore() {
        reportEvent(372, "");
    }

    /**
     * reportCardDisplay, reportCardEntry and reportCardEntryNormal share tag 442 and differ by
     * opType and detail. reportCardEntry("x", "normal") sends the same text as
     * reportCardEntryNormal("x").
     */
    public static void reportCardDisplay(String cardType) {
        reportEvent(442, "{cardType:" + cardType + ",opType:display}");
    }

    public static void reportCardEntry(String cardType, String detail) {
        reportEvent(442, String.format(Locale.ENGLISH, "{cardType:%s,opType:entrySub,detail:%s}", new Object[]{cardType, detail}));
    }

    /**
     * enable true sends enable and false sends ignore, followed by the country text as given.
     */
    public static void reportSuggestCalendarClick(String country, boolean enable) {
        String params = String.format(Locale.ENGLISH, "{click_suggest_calendar:%s,country_code:%s}", new Object[]{enable ? "enable" : "ignore", country});
        reportEvent(441, params);
    }

    /**
     * Unlike its neighbours, this method double-quotes keys and values, so it yields JSON as long
     * as none of the three strings contains a quote or backslash.
     */
    public static void reportCountryLanguage(String country, String language, String systemCalendars) {
        String params = String.format(Locale.ENGLISH, "{\"country\":\"%s\",\"language\":\"%s\",\"calendar\":\"%s\"}", new Object[]{country, language, systemCalendars});
        reportEvent(422, params);
    }

    /**
     * Logs at debug level, then sends an empty tag 437.
     */
    public static void reportDatePickerConfirm() {
        CalendarLog.d("CalendarReporter", "reportDatePickerConfirm");
        reportEvent(437, "");
    }

    /**
     * Methods named reportEvent followed by a number send that number as the tag; all but
     * reportEvent140 use an empty payload.
     */
    public static void reportEvent186() {
        reportEvent(186, "");
    }

    /**
     * cardName and comments are inserted as given, with no quoting or escaping.
     */
    public static void reportCardComments(String cardName, String comments) {
        reportEvent(435, "{cardName:" + cardName + ",comments:" + comments + "}");
    }

    public static void reportEvent145() {
        reportEvent(145, "");
    }

    public static void reportEntrance(String entrance) {
        reportEvent(433, "{entrance:" + entrance + "}");
    }

    public static void reportEvent48() {
        reportEvent(48, "");
    }

    /**
     * Gson's JsonObject quotes keys and string values. So schedule a1 with notice 1, flow 2 and
     * type 3 gives {"scheduleID":"a1","notice":1,"flow":2,"type":3} as tag 301.
     */
    public static void reportScheduleNotice(String scheduleId, int notice, int flow, int type) {
        JsonObject object = new JsonObject();
        object.addProperty("scheduleID", scheduleId);
        object.addProperty("notice", Integer.valueOf(notice));
        object.addProperty("flow", Integer.valueOf(flow));
        object.addProperty("type", Integer.valueOf(type));
        reportEvent(301, object.toString());
    }

    public static void reportCardOpType(int opType) {
        reportEvent(434, "{opType:" + opType + "}");
    }

    /**
     * Null or empty type sends nothing. Otherwise status 1 or 0 and the bare type go out as tag
     * 33.
     */
    public static void reportStatusWithType(String type, boolean status) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        reportEvent(33, "{status:" + (status ? 1 : 0) + ", type:" + type + "}");
    }

    public static void reportEvent307() {
        reportEvent(307, "");
    }

    public static void reportEvent95() {
        reportEvent(95, "");
    }

    /**
     * isSwitchOn is a boxed Boolean joined as text, so it shows as true, false or null rather than
     * 1 or 0.
     */
    public static void reportCardSwitch(String cardName, Boolean isSwitchOn, int switchWay) {
        reportEvent(432, "{cardName:" + cardName + ",isSwitchOn:" + isSwitchOn + ",switchWay:" + switchWay + "}");
    }

    public static void reportCategory(int category) {
        reportEvent(362, "{catagory:" + category + "}");
    }

    public static void reportEvent158() {
        reportEvent(158, "");
    }

    public static void reportEvent152() {
        reportEvent(152, "");
    }

    public static void reportEvent209() {
        reportEvent(209, "");
    }

    /**
     * Methods named reportStatus followed by a number send {status:1} for true and {status:0} for
     * false under that tag. The exception is reportStatus17, which only logs.
     */
    public static void reportStatus37(boolean status) {
        reportEvent(37, "{status:" + (status ? 1 : 0) + "}");
    }

    public static void reportEvent60() {
        reportEvent(60, "");
    }

    public static void reportEvent316() {
        reportEvent(316, "");
    }

    public static void reportEvent246() {
        reportEvent(246, "");
    }

    public static void reportStatus40(boolean status) {
        reportEvent(40, "{status:" + (status ? 1 : 0) + "}");
    }

    public static void reportEvent61() {
        reportEvent(61, "");
    }

    public static void reportEvent125() {
        reportEvent(125, "");
    }

    public static void reportStatus64(boolean status) {
        reportEvent(64, "{status:" + (status ? 1 : 0) + "}");
    }

    public static void reportEvent38() {
        reportEvent(38, "");
    }

    public static void reportEvent94() {
        reportEvent(94, "");
    }

    public static void reportEvent202() {
        reportEvent(202, "");
    }

    public static void reportEvent63() {
        reportEvent(63, "");
    }

    public static void reportEvent39() {
        reportEvent(39, "");
    }

    public static void reportEvent225() {
        reportEvent(225, "");
    }

    /**
     * Logs at debug level. reportEventSharing near the end takes the same three ints but only logs
     * them.
     */
    public static void reportSharingEvents(int type, int count, int source) {
        String params = "{type:" + type + ", count:" + count + ", source:" + source + "}";
        CalendarLog.d("CalendarReporter", "reportSharingEvents: " + params);
        reportEvent(27, params);
    }

    public static void reportEvent23() {
        reportEvent(23, "");
    }

    public static void reportEvent131() {
        reportEvent(131, "");
    }

    /**
     * The space after type: is part of the sent text, as in reportTypeValTime.
     */
    public static void reportType303(int type) {
        reportEvent(303, "{type: " + type + "}");
    }

    /**
     * The name goes in bare after type, with no space before name.
     */
    public static void reportSourceTypeName(int source, int type, String name) {
        reportEvent(75, "{source:" + source + ", type:" + type + ",name:" + name + "}");
    }

    public static void reportEvent214() {
        reportEvent(214, "");
    }

    public static void reportDay(int type) {
        // Values outside 0..5 are reported as 0.
        int day = 0;
        // type 3 passes through as {day:3}. reportDay136 further down sends any value unchecked.
        if (type >= 1 && type <= 5) {
            day = type;
        }
        reportEvent(136, "{day:" + day + "}");
    }

    public static void reportEvent126() {
        reportEvent(126, "");
    }

    public static void reportEvent92() {
        reportEvent(92, "");
    }

    /**
     * entry goes in bare; the three ints follow in argument order under tag 355.
     */
    public static void reportEntryResult(String entry, int data, int result, int eventNum) {
        reportEvent(355, "{entry:" + entry + ",data:" + data + ",result:" + result + ",eventNum:" + eventNum + "}");
    }

    public static void reportEvent22() {
        reportEvent(22, "");
    }

    public static void reportEvent133() {
        reportEvent(133, "");
    }

    public static void reportEvent311() {
        reportEvent(311, "");
    }

    public static void reportEvent65() {
        reportEvent(65, "");
    }

    /**
     * An empty or null eventType is sent as "0". entry and eventType are wrapped in double quotes,
     * while location is fixed at 0. For example, title 1, time 0, entry e and a null type give
     * {entry:"e",title:1,time:0,location:0,eventType:"0"}.
     */
    public static void reportEventInfo(int title, int time, String entry, String eventType) {
        if (TextUtils.isEmpty(eventType)) {
            eventType = "0";
        }
        CalendarLog.i("CalendarReporter", "eventType: " + eventType);
        reportEvent(356, "{entry:\"" + entry + "\",title:" + title + ",time:" + time + ",location:0,eventType:\"" + eventType + "\"}");
    }

    public static void reportType138(int type) {
        reportEvent(138, "{type:" + type + "}");
    }

    public static void reportEvent155() {
        reportEvent(155, "");
    }

    public static void reportModelType(int modelType) {
        reportEvent(412, "{modelType:" + modelType + "}");
    }

    public static void reportEvent251() {
        reportEvent(251, "");
    }

    public static void reportType137(int type) {
        reportEvent(137, "{type:" + type + "}");
    }

    public static void reportEvent77() {
        reportEvent(77, "");
    }

    public static void reportEvent134() {
        reportEvent(134, "");
    }

    public static void reportTemp(int temp) {
        reportEvent(62, "{temp:" + temp + "}");
    }

    public static void reportEntry(String entry) {
        reportEvent(357, "{entry:" + entry + "}");
    }

    public static void reportEvent117() {
        reportEvent(117, "");
    }

    public static void reportEvent363() {
        reportEvent(363, "");
    }

    /**
     * Builds the same text as reportHonorLoginSuccess but sends it under tag 327, logged at info
     * level first.
     */
    public static void reportHonorLogin(int type, int source, String name) {
        String params = "{type:" + type + ", source:" + source + ", name:" + name + "}";
        CalendarLog.i("CalendarReporter", "reportHonorLogin:" + params);
        reportEvent(327, params);
    }

    public static void reportEvent72() {
        reportEvent(72, "");
    }

    public static void reportEvent146() {
        reportEvent(146, "");
    }

    public static void reportEvent73() {
        reportEvent(73, "");
    }

    /**
     * Passes a caller-chosen tag and payload straight to reportEvent, so the tag and null checks
     * there are the only checks applied.
     */
    public static void reportEventWithParams(int tag, String params) {
        reportEvent(tag, params);
    }

    public static void reportEvent162() {
        reportEvent(162, "");
    }

    public static void reportEvent200() {
        reportEvent(200, "");
    }

    /**
     * Checks the same context and tag conditions as reportEvent before queuing a
     * JsonEventReportTask. That task later calls reportEvent, which checks again and queues a
     * second task, so a JSON event passes through the pool twice.
     */
    public static void reportJsonEvent(int tag, JSONObject params) {
        if (CommonUtils.getAppContext() != null && tag > 0) {
            ThreadPoolManager.getInstance().execute(new JsonEventReportTask(tag, params));
        }
    }

    /**
     * Logs the same text as reportDatePickerConfirm; only the tag, 421 here and 437 there, tells
     * them apart.
     */
    public static void reportMyDayDatePickerConfirm() {
        CalendarLog.d("CalendarReporter", "reportDatePickerConfirm");
        reportEvent(421, "");
    }

    public static void reportDatePickerOpen() {
        // The source value is a fixed, single-quoted myday.
        CalendarLog.d("CalendarReporter", "reportDatePickerOpen: " + "{source:'myday'}");
        reportEvent(419, "{source:'myday'}");
    }

    public static void reportEvent196() {
        reportEvent(196, "");
    }

    public static void reportCardEntryNormal(String cardType) {
        reportEvent(442, "{cardType:" + cardType + ",opType:entrySub,detail:normal}");
    }

    public static void reportEvent197() {
        reportEvent(197, "");
    }

    public static void reportEvent201() {
        reportEvent(201, "");
    }

    public static void reportEvent93() {
        reportEvent(93, "");
    }

    public static void reportOperate394(int operate) {
        reportEvent(394, "{operate:" + operate + "}");
    }

    public static void reportEvent198() {
        reportEvent(198, "");
    }

    public static void reportEvent79() {
        reportEvent(79, "");
    }

    public static void reportEvent25() {
        reportEvent(25, "");
    }

    public static void reportEvent82() {
        reportEvent(82, "");
    }

    public static void reportEvent193() {
        reportEvent(193, "");
    }

    public static void reportEvent84() {
        reportEvent(84, "");
    }

    public static void reportEvent207() {
        reportEvent(207, "");
    }

    public static void reportEvent373() {
        reportEvent(373, "");
    }

    public static void reportEvent24() {
        reportEvent(24, "");
    }

    public static void reportEvent83() {
        reportEvent(83, "");
    }

    public static void reportEvent208() {
        reportEvent(208, "");
    }

    public static void reportEvent366() {
        reportEvent(366, "");
    }

    public static void reportEvent306() {
        reportEvent(306, "");
    }

    public static void reportEvent81() {
        reportEvent(81, "");
    }

    public static void reportEvent364() {
        reportEvent(364, "");
    }

    public static void reportEvent369() {
        reportEvent(369, "");
    }

    public static void reportEvent163() {
        reportEvent(163, "");
    }

    public static void reportEvent147() {
        reportEvent(147, "");
    }

    /**
     * reportEventById and reportEventWithoutParams do the same thing: they send an empty payload
     * under the given tag, dropped when the tag is zero or negative.
     */
    public static void reportEventById(int tag) {
        reportEvent(tag, "");
    }

    /**
     * type is single-quoted and id goes in bare.
     */
    public static void reportTypeWithId(String type, String id) {
        reportEvent(431, "{type:" + ("'" + type + "'") + ",id:" + id + "}");
    }

    public static void reportEvent314() {
        reportEvent(314, "");
    }

    public static void reportEvent123() {
        reportEvent(123, "");
    }

    public static void reportEvent241() {
        reportEvent(241, "");
    }

    public static void reportEvent164() {
        reportEvent(164, "");
    }

    public static void reportType380(int type) {
        reportEvent(380, "{type:" + type + "}");
    }

    public static void reportEvent245() {
        reportEvent(245, "");
    }

    public static void reportEvent148() {
        reportEvent(148, "");
    }

    public static void reportEvent210() {
        reportEvent(210, "");
    }

    public static void reportOperate393(int operate) {
        reportEvent(393, "{operate:" + operate + "}");
    }

    public static void reportStatus32(boolean status) {
        reportEvent(32, "{status:" + (status ? 1 : 0) + "}");
    }

    public static void reportEvent211() {
        reportEvent(211, "");
    }

    public static void reportEventWithoutParams(int tag) {
        reportEvent(tag, "");
    }

    public static void reportNumber(int number) {
        reportEvent(248, "{number:" + number + "}");
    }

    public static void reportStatus220(boolean status) {
        reportEvent(220, "{status:" + (status ? 1 : 0) + "}");
    }

    public static void reportEvent295() {
        reportEvent(295, "");
    }

    public static void reportEvent375() {
        reportEvent(375, "");
    }

    public static void reportEvent141() {
        reportEvent(141, "");
    }

    public static void reportEvent374() {
        reportEvent(374, "");
    }

    /**
     * Only 1 through 10 are sent; 0 or 11 send nothing. This differs from reportDay, which reports
     * out-of-range input as 0.
     */
    public static void reportTime(int time) {
        if (time >= 1 && time <= 10) {
            reportEvent(30, "{time:" + time + "}");
        }
    }

    public static void reportEvent205() {
        reportEvent(205, "");
    }

    public static void reportEvent378() {
        reportEvent(378, "");
    }

    public static void reportEvent312() {
        reportEvent(312, "");
    }

    public static void reportEvent159() {
        reportEvent(159, "");
    }

    public static void reportEvent226() {
        reportEvent(226, "");
    }

    public static void reportEvent379() {
        reportEvent(379, "");
    }

    public static void reportStatus215(boolean status) {
        reportEvent(215, "{status:" + (status ? 1 : 0) + "}");
    }

    public static void reportEvent161() {
        reportEvent(161, "");
    }

    public static void reportEvent227() {
        reportEvent(227, "");
    }

    public static void reportEvent377() {
        reportEvent(377, "");
    }

    /**
     * Keys are double-quoted, while entry is inserted as given.
     */
    public static void reportEntryAction(String entry, int eventNum, int action, int status) {
        reportEvent(436, "{\"entry\":" + entry + ",\"eventNum\":" + eventNum + ",\"action\":" + action + ",\"status\":" + status + "}");
    }

    public static void reportStatus70(boolean status) {
        reportEvent(70, "{status:" + (status ? 1 : 0) + "}");
    }

    public static void reportTypeOperate(int type, int operate) {
        reportEvent(323, "{type: " + type + ",operate:" + operate + "}");
    }

    public static void reportEvent231() {
        reportEvent(231, "");
    }

    public static void reportEvent376() {
        reportEvent(376, "");
    }

    public static void reportEvent156() {
        reportEvent(156, "");
    }

    public static void reportEvent230() {
        reportEvent(230, "");
    }

    public static void reportEvent365() {
        reportEvent(365, "");
    }

    public static void reportType21(int type) {
        reportEvent(21, "{type:" + type + "}");
    }

    public static void reportEvent153() {
        reportEvent(153, "");
    }

    public static void reportEvent229() {
        reportEvent(229, "");
    }

    public static void reportEvent382() {
        reportEvent(382, "");
    }

    public static void reportEvent10() {
        reportEvent(10, "");
    }

    public static void reportPipOpen() {
        reportEvent(90, "");
    }

    public static void reportEvent342() {
        reportEvent(342, "");
    }

    public static void reportEvent89() {
        reportEvent(89, "");
    }

    public static void reportEvent8() {
        reportEvent(8, "");
    }

    public static void reportEvent91() {
        reportEvent(91, "");
    }

    public static void reportEvent151() {
        reportEvent(151, "");
    }

    public static void reportEvent367() {
        reportEvent(367, "");
    }

    /**
     * Logs at info level. It uses the same type and name layout as reportNewEventSaved, but under
     * tag 6.
     */
    public static void reportEnterInNewEvent(int type, String name) {
        String params = "{type:" + type + ", name:" + name + "}";
        CalendarLog.i("CalendarReporter", "reportEnterInNewEvent: " + params);
        reportEvent(6, params);
    }

    public static void reportEvent57() {
        reportEvent(57, "");
    }

    /**
     * reportCellHeight98 and reportCellHeight99 differ only in tag.
     */
    public static void reportCellHeight98(int cellHeight) {
        reportEvent(98, "{cellHeight:" + cellHeight + "}");
    }

    public static void reportEvent381() {
        reportEvent(381, "");
    }

    /**
     * Gson output, so type 1 and operate 2 give {"type":1,"operate":2} as tag 300.
     */
    public static void reportTypeOperateJson(int type, int operate) {
        JsonObject object = new JsonObject();
        object.addProperty("type", Integer.valueOf(type));
        object.addProperty("operate", Integer.valueOf(operate));
        reportEvent(300, object.toString());
    }

    public static void reportCellHeight99(int cellHeight) {
        reportEvent(99, "{cellHeight:" + cellHeight + "}");
    }

    public static void reportType345(int type) {
        reportEvent(345, "{type:" + type + "}");
    }

    /**
     * Gson output with the keys type, num1 and num2 in insertion order, sent as tag 302.
     */
    public static void reportTypeNumbers(int type, int num1, int num2) {
        JsonObject object = new JsonObject();
        object.addProperty("type", Integer.valueOf(type));
        object.addProperty("num1", Integer.valueOf(num1));
        object.addProperty("num2", Integer.valueOf(num2));
        reportEvent(302, object.toString());
    }

    public static void reportEvent9() {
        reportEvent(9, "");
    }

    public static void reportEvent244() {
        reportEvent(244, "");
    }

    public static void reportEvent139() {
        reportEvent(139, "");
    }

    /**
     * Unlike the other type payloads, this one has spaces on both sides of the colon, as in {type
     * : 3}.
     */
    public static void reportType350(int type) {
        reportEvent(350, "{type : " + type + "}");
    }

    public static void reportEvent7() {
        reportEvent(7, "");
    }

    // Reports only when the date or the number differs from the last report.
    public static void reportDateNumber(int number, int year, int month, int day) {
        // The comparison key uses the month as passed, while the payload adds one. So month 0 with
        // year 1 and day 5 is keyed 1-0-5 and sent as {date:1-1-5, number:n}.
        String date = year + "-" + month + "-" + day;
        // The key always contains two dashes, so it never equals the empty starting sLastDate, and
        // the first call in a process reports.
        if (!sLastDate.equals(date) || sLastNumber != number) {
            reportEvent(247, "{date:" + year + "-" + (month + 1) + "-" + day + ", number:" + number + "}");
            // Both fields are updated once reportEvent returns, so a repeat call with the same
            // values is skipped even when reportEvent dropped the first one for lack of a context.
            sLastDate = date;
            sLastNumber = number;
        }
    }

    public static void reportTypeSelect(int type, int select) {
        reportEvent(438, "{type:" + type + ",select:" + select + "}");
    }

    public static void reportEvent29() {
        reportEvent(29, "");
    }

    /**
     * type is a String here and goes in bare.
     */
    public static void reportType405(String type) {
        reportEvent(405, "{type:" + type + "}");
    }

    public static void reportEvent224() {
        reportEvent(224, "");
    }

    /**
     * Despite the numbered name, this sends {status:0} rather than an empty payload.
     */
    public static void reportEvent140() {
        reportEvent(140, "{status:0}");
    }

    /**
     * flag false sends date 1 and flag true sends date 0, so reportDateTypeNum(2, 5, false) gives
     * {date:1, type:2, num:5} as tag 411.
     */
    public static void reportDateTypeNum(int type, int num, boolean flag) {
        reportEvent(411, "{date:" + (!flag ? 1 : 0) + ", type:" + type + ", num:" + num + "}");
    }

    public static void reportStatus223(boolean status) {
        reportEvent(223, "{status:" + (status ? 1 : 0) + "}");
    }

    public static void reportEvent206() {
        reportEvent(206, "");
    }

    public static void reportEvent28() {
        reportEvent(28, "");
    }

    /**
     * status is single-quoted and group is not, so status 1 with group 4 gives {status:'1',
     * group:4}.
     */
    public static void reportStatusGroup(int status, int group) {
        String quotedStatus = "'" + status + "'";
        reportEvent(408, "{status:" + quotedStatus + ", group:" + group + "}");
    }

    public static void reportEvent47() {
        reportEvent(47, "");
    }

    /**
     * Only view types 1 to 4 are sent; any other value is dropped without a log line.
     */
    public static void reportViewType(int viewType) {
        if (viewType >= 1 && viewType <= 4) {
            reportEvent(11, "{viewType:" + viewType + "}");
        }
    }

    public static void reportEvent165() {
        reportEvent(165, "");
    }

    public static void reportEvent122() {
        reportEvent(122, "");
    }

    public static void reportStatus3(boolean status) {
        reportEvent(3, "{status:" + (status ? 1 : 0) + "}");
    }

    public static void reportFrom(int from) {
        reportEvent(330, "{from:" + from + "}");
    }

    public static void reportEvent26() {
        reportEvent(26, "");
    }

    /**
     * All three ints pass through quoteValue, so 1, 0 and 2 give {cardType:'1', status:'0',
     * function:'2'} as tag 407.
     */
    public static void reportCardStatusFunction(int cardType, int status, int function) {
        String quotedCardType = quoteValue(cardType);
        String quotedStatus = quoteValue(status);
        reportEvent(407, "{cardType:" + quotedCardType + ", status:" + quotedStatus + ", function:" + quoteValue(function) + "}");
    }

    public static void reportEvent46() {
        reportEvent(46, "");
    }

    public static void reportEvent2() {
        reportEvent(2, "");
    }

    /**
     * The report methods below have no HiView event id in this build: they log the values
     * instead of sending them.
     */
    private static void logUnreported(String name, String values) {
        // The line is the method name, a space and the values. Methods with no arguments pass an
        // empty string, so their line is just the name and the space.
        CalendarLog.logInfo("CalendarReporter", name + " " + values);
    }

    /**
     * String.valueOf turns the boxed int or boolean, or any Object, into text, and a null
     * reference is logged as null; so reportDefaultReminder(null) still logs.
     */
    private static void logUnreported(String name, Object values) {
        logUnreported(name, String.valueOf(values));
    }

    /**
     * Sends a JSON payload on a pool thread.
     */
    private static final class JsonEventReportTask implements Runnable {
        private final int tag;
        /**
         * Holds the caller's JSONObject reference rather than a copy, so changes the caller makes
         * before the task runs appear in the sent text.
         */
        private final JSONObject params;

        JsonEventReportTask(int tag, JSONObject params) {
            this.tag = tag;
            this.params = params;
        }

        @Override
        public void run() {
            // A null object becomes an empty payload; otherwise JSONObject.toString supplies
            // compact JSON text.
            reportEvent(tag, params == null ? "" : params.toString());
        }
    }

    /**
     * Nothing is sent; the three values are joined with commas in the log line.
     */
    public static void report(int type, String noticeNo, String detail) {
        logUnreported("report", type + ", " + noticeNo + ", " + detail);
    }

    public static void reportAddAccountClick(int typeIndex, int source) {
        logUnreported("reportAddAccountClick", typeIndex + ", " + source);
    }

    public static void reportAddAccountFail(int typeIndex) {
        logUnreported("reportAddAccountFail", typeIndex);
    }

    public static void reportAgendaViewClick() {
        logUnreported("reportAgendaViewClick", "");
    }

    public static void reportBackClick() {
        logUnreported("reportBackClick", "");
    }

    public static void reportCalendarSelected(boolean status) {
        logUnreported("reportCalendarSelected", status);
    }

    public static void reportCardClick(int cardType, int operate) {
        logUnreported("reportCardClick", cardType + ", " + operate);
    }

    public static void reportCardEntryDetail(String cardType, String detail) {
        logUnreported("reportCardEntryDetail", cardType + ", " + detail);
    }

    public static void reportCardEntrySub(String cardType) {
        logUnreported("reportCardEntrySub", cardType);
    }

    public static void reportCardOperate(int type, int oldImportance, int newImportance) {
        logUnreported("reportCardOperate", type + ", " + oldImportance + ", " + newImportance);
    }

    public static void reportClearHistory() {
        logUnreported("reportClearHistory", "");
    }

    public static void reportClockSwitch(boolean status, int type) {
        logUnreported("reportClockSwitch", status + ", " + type);
    }

    public static void reportCreateCalendarFromHiVoice() {
        logUnreported("reportCreateCalendarFromHiVoice", "");
    }

    public static void reportCreateTask() {
        logUnreported("reportCreateTask", "");
    }

    public static void reportCurrentLocationClick() {
        logUnreported("reportCurrentLocationClick", "");
    }

    public static void reportData(int tag, String params) {
        logUnreported("reportData", tag + ", " + params);
    }

    public static void reportDatePicker() {
        logUnreported("reportDatePicker", "");
    }

    /**
     * Unlike reportDay, this sends any day value as given under tag 136. Unlike the neighbouring
     * methods that only log, it does send.
     */
    public static void reportDay136(int day) {
        reportEvent(136, "{day:" + day + "}");
    }

    public static void reportDayViewClick() {
        logUnreported("reportDayViewClick", "");
    }

    public static void reportDeleteDayFoot(int type, int annotCount, int stayCount, String from) {
        logUnreported("reportDeleteDayFoot", type + ", " + annotCount + ", " + stayCount + ", " + from);
    }

    public static void reportDeleteEventInPop() {
        logUnreported("reportDeleteEventInPop", "");
    }

    public static void reportEditLocation() {
        logUnreported("reportEditLocation", "");
    }

    public static void reportEmptyContent(int tag) {
        logUnreported("reportEmptyContent", tag);
    }

    public static void reportEmptyContentAlt(int tag) {
        logUnreported("reportEmptyContentAlt", tag);
    }

    public static void reportEnterNewEvent(int newEventType, String newEventEntry) {
        logUnreported("reportEnterNewEvent", newEventType + ", " + newEventEntry);
    }

    /**
     * reportEvent13, reportEvent16, reportEvent55 and reportEvent90 duplicate reportSearchClick,
     * reportHelpPage, reportViewTypeWeek and reportPipOpen: same tag, empty payload.
     */
    public static void reportEvent13() {
        reportEvent(13, "");
    }

    public static void reportEvent16() {
        reportEvent(16, "");
    }

    public static void reportEvent55() {
        reportEvent(55, "");
    }

    public static void reportEvent90() {
        reportEvent(90, "");
    }

    public static void reportEventAction(int type, int importance) {
        logUnreported("reportEventAction", type + ", " + importance);
    }

    public static void reportEventAttachment(int type) {
        logUnreported("reportEventAttachment", type);
    }

    public static void reportEventDelete() {
        logUnreported("reportEventDelete", "");
    }

    public static void reportEventDetailClickLocation() {
        logUnreported("reportEventDetailClickLocation", "");
    }

    public static void reportEventInfoSendEmail() {
        logUnreported("reportEventInfoSendEmail", "");
    }

    public static void reportEventSharing(int type, int count, int source) {
        logUnreported("reportEventSharing", type + ", " + count + ", " + source);
    }

    public static void reportFilterType(int type) {
        logUnreported("reportFilterType", type);
    }

    public static void reportFolderCategory(int type) {
        logUnreported("reportFolderCategory", type);
    }

    public static void reportFootDataByCloud(int userId, int status, long requestTime) {
        logUnreported("reportFootDataByCloud", userId + ", " + status + ", " + requestTime);
    }

    public static void reportFootDetailInfoWindow(int type, int pointType) {
        logUnreported("reportFootDetailInfoWindow", type + ", " + pointType);
    }

    public static void reportGoToMeeting(int from) {
        logUnreported("reportGoToMeeting", from);
    }

    public static void reportHolidayCountryListOpened() {
        logUnreported("reportHolidayCountryListOpened", "");
    }

    public static void reportInputLayoutClick() {
        logUnreported("reportInputLayoutClick", "");
    }

    public static void reportInternetAccess(boolean status) {
        logUnreported("reportInternetAccess", status);
    }

    public static void reportIslamicCalendarSelected(String country, String language, String calendarId) {
        logUnreported("reportIslamicCalendarSelected", country + ", " + language + ", " + calendarId);
    }

    public static void reportLocalCalendarChoice(boolean isLocalCalendar) {
        logUnreported("reportLocalCalendarChoice", isLocalCalendar);
    }

    public static void reportLocationClick() {
        logUnreported("reportLocationClick", "");
    }

    public static void reportLocationItemClick() {
        logUnreported("reportLocationItemClick", "");
    }

    public static void reportLocationServiceAgreement(boolean status) {
        logUnreported("reportLocationServiceAgreement", status);
    }

    public static void reportMapButtonClick() {
        logUnreported("reportMapButtonClick", "");
    }

    public static void reportMapCurrentLocationClick() {
        logUnreported("reportMapCurrentLocationClick", "");
    }

    public static void reportMapSuggestItemClick() {
        logUnreported("reportMapSuggestItemClick", "");
    }

    public static void reportMayBeMeetingInvitation() {
        logUnreported("reportMayBeMeetingInvitation", "");
    }

    public static void reportMonthViewClick() {
        logUnreported("reportMonthViewClick", "");
    }

    public static void reportMyDayCardClick(int type) {
        logUnreported("reportMyDayCardClick", type);
    }

    public static void reportMyDayCardType(String cardType) {
        logUnreported("reportMyDayCardType", cardType);
    }

    public static void reportMyDayMeetingUrl(String host) {
        logUnreported("reportMyDayMeetingUrl", host);
    }

    public static void reportMyDaySlide(String type) {
        logUnreported("reportMyDaySlide", type);
    }

    public static void reportMyDaySwipeOperation(int type, int oldImportance, int newImportance) {
        logUnreported("reportMyDaySwipeOperation", type + ", " + oldImportance + ", " + newImportance);
    }

    public static void reportNameOperateAlt(int operate, String name) {
        logUnreported("reportNameOperateAlt", operate + ", " + name);
    }

    public static void reportNearbyOrHistoryItemClick() {
        logUnreported("reportNearbyOrHistoryItemClick", "");
    }

    public static void reportNewActivityLocation() {
        logUnreported("reportNewActivityLocation", "");
    }

    public static void reportNoMeetingInvitation() {
        logUnreported("reportNoMeetingInvitation", "");
    }

    public static void reportOpType(int type) {
        logUnreported("reportOpType", type);
    }

    public static void reportOpenFrom(int from) {
        logUnreported("reportOpenFrom", from);
    }

    public static void reportOperate(int tag) {
        logUnreported("reportOperate", tag);
    }

    /**
     * Same tag and payload as reportSyncHoor.
     */
    public static void reportOperate400(int operate) {
        reportEvent(400, "{operate:" + operate + "}");
    }

    public static void reportPrimaryModeSwitch() {
        logUnreported("reportPrimaryModeSwitch", "");
    }

    public static void reportQueryCalendarFromHiVoice() {
        logUnreported("reportQueryCalendarFromHiVoice", "");
    }

    public static void reportRawEvent(int channel, String extInfo) {
        logUnreported("reportRawEvent", channel + ", " + extInfo);
    }

    public static void reportReadCalendarFromHiVoice() {
        logUnreported("reportReadCalendarFromHiVoice", "");
    }

    public static void reportRuleNum(int type, int position) {
        logUnreported("reportRuleNum", type + ", " + position);
    }

    public static void reportSecondaryModeSwitch() {
        logUnreported("reportSecondaryModeSwitch", "");
    }

    public static void reportSelect(int mode, int operate) {
        logUnreported("reportSelect", mode + ", " + operate);
    }

    public static void reportSettingsEnterPrivacyStatement() {
        logUnreported("reportSettingsEnterPrivacyStatement", "");
    }

    public static void reportSmartModelType(int type) {
        logUnreported("reportSmartModelType", type);
    }

    public static void reportSourceName(int type, int status, String accountType) {
        logUnreported("reportSourceName", type + ", " + status + ", " + accountType);
    }

    /**
     * reportStatus154, reportStatus203, reportStatus67 and reportStatus80 send what
     * reportBusyReminderChange, reportHotCard, reportServicePhoneRecommend and reportBirthday
     * send.
     */
    public static void reportStatus154(boolean status) {
        reportEvent(154, "{status:" + (status ? 1 : 0) + "}");
    }

    public static void reportStatus203(boolean status) {
        reportEvent(203, "{status:" + (status ? 1 : 0) + "}");
    }

    public static void reportStatus67(boolean status) {
        reportEvent(67, "{status:" + (status ? 1 : 0) + "}");
    }

    public static void reportStatus80(boolean status) {
        reportEvent(80, "{status:" + (status ? 1 : 0) + "}");
    }

    public static void reportStatusZero() {
        logUnreported("reportStatusZero", "");
    }

    public static void reportSubscribeEvents(int tag, String info) {
        logUnreported("reportSubscribeEvents", tag + ", " + info);
    }

    /**
     * The JSONObject is joined into the log text through its toString, or as null, and nothing is
     * sent. reportJsonEvent is the method that sends such an object.
     */
    public static void reportSubscribeJson(int tag, JSONObject params) {
        logUnreported("reportSubscribeJson", tag + ", " + params);
    }

    public static void reportSuggestItemClick() {
        logUnreported("reportSuggestItemClick", "");
    }

    public static void reportSwipeBackward() {
        logUnreported("reportSwipeBackward", "");
    }

    public static void reportSwipeForward() {
        logUnreported("reportSwipeForward", "");
    }

    public static void reportSwitchStatusType(String countryCode, boolean status) {
        logUnreported("reportSwitchStatusType", countryCode + ", " + status);
    }

    public static void reportTaskLocationLongPress() {
        logUnreported("reportTaskLocationLongPress", "");
    }

    public static void reportThirdServiceAuth(int type, int status, String reason) {
        logUnreported("reportThirdServiceAuth", type + ", " + status + ", " + reason);
    }

    public static void reportTimeRange(int index) {
        logUnreported("reportTimeRange", index);
    }

    public static void reportTraceDrawPoint(int type, long startTime, int annotCount, int stayCount, String from) {
        logUnreported("reportTraceDrawPoint", type + ", " + startTime + ", " + annotCount + ", " + stayCount + ", " + from);
    }

    /**
     * Same tag and payload as reportShare.
     */
    public static void reportType76(int type) {
        reportEvent(76, "{type:" + type + "}");
    }

    public static void reportTypeCode(int type) {
        logUnreported("reportTypeCode", type);
    }

    public static void reportTypeLabel(String type) {
        logUnreported("reportTypeLabel", type);
    }

    public static void reportTypeMessageAlt(int type) {
        logUnreported("reportTypeMessageAlt", type);
    }

    public static void reportTypeNotice(int index) {
        logUnreported("reportTypeNotice", index);
    }

    public static void reportTypeNums(int type, int count, int extraCount) {
        logUnreported("reportTypeNums", type + ", " + count + ", " + extraCount);
    }

    public static void reportTypeOperateAlt(int type, int operate) {
        logUnreported("reportTypeOperateAlt", type + ", " + operate);
    }

    public static void reportTypeQuotedAlt(int type) {
        logUnreported("reportTypeQuotedAlt", type);
    }

    public static void reportTypeSpaced(int type) {
        logUnreported("reportTypeSpaced", type);
    }

    public static void reportTypeTag(String tag) {
        logUnreported("reportTypeTag", tag);
    }

    /**
     * Sends {type:n} without the space that reportTypeValTime keeps; both use tag 304.
     */
    public static void reportTypeValue304(int type) {
        reportEvent(304, "{type:" + type + "}");
    }

    public static void reportVipRecommend(int type) {
        logUnreported("reportVipRecommend", type);
    }

    public static void reportWeekViewClick() {
        logUnreported("reportWeekViewClick", "");
    }

    public static void reportWidgetCardClick(int widgetType) {
        logUnreported("reportWidgetCardClick", widgetType);
    }

    public static void reportWidgetDateChanged() {
        logUnreported("reportWidgetDateChanged", "");
    }

    public static void reportWidgetEvent(String event) {
        logUnreported("reportWidgetEvent", event);
    }

    public static void reportYearViewClick() {
        logUnreported("reportYearViewClick", "");
    }

    public static void reportYesMeetingInvitation() {
        logUnreported("reportYesMeetingInvitation", "");
    }

    public static void reportSaveClick(int requestCode) {
        logUnreported("reportSaveClick", requestCode);
    }

    /**
     * Delegates to reportTimezone, so empty input is dropped and any other text is sent as tag 41.
     */
    public static void reportTimeZone(String timezone) {
        reportTimezone(timezone);
    }

    public static void reportLockTimeZone(boolean enabled) {
        logUnreported("reportLockTimeZone", enabled);
    }

    public static void reportWeekStartDay() {
        logUnreported("reportWeekStartDay", "");
    }

    public static void reportDefaultReminder(Object minutes) {
        logUnreported("reportDefaultReminder", minutes);
    }

    public static void reportAllDayReminder(Object value) {
        logUnreported("reportAllDayReminder", value);
    }

    public static void reportShowWeekNumber(boolean show) {
        logUnreported("reportShowWeekNumber", show);
    }

    public static void reportHolidayArrangements(boolean checked) {
        logUnreported("reportHolidayArrangements", checked);
    }

    public static void reportAlertsClick() {
        logUnreported("reportAlertsClick", "");
    }

    public static void reportDefaultReminderClick() {
        logUnreported("reportDefaultReminderClick", "");
    }

    public static void reportAllDayReminderClick() {
        logUnreported("reportAllDayReminderClick", "");
    }

    public static void reportResponseClick() {
        logUnreported("reportResponseClick", "");
    }

    public static void reportNoteClick() {
        logUnreported("reportNoteClick", "");
    }

    public static void reportEntryDetail(String callerPackage) {
        logUnreported("reportEntryDetail", callerPackage);
    }

    public static void reportAllDaySwitch(boolean allDay) {
        logUnreported("reportAllDaySwitch", allDay);
    }

    public static void reportScanStart(String title, int type, int autoTriggered, int result) {
        logUnreported("reportScanStart", title + ", " + type + ", " + autoTriggered + ", " + result);
    }

    public static void reportEntryEventType(int selection, int position, String title, String classifyType) {
        logUnreported("reportEntryEventType", selection + ", " + position + ", " + title + ", " + classifyType);
    }

    public static void reportMapZoomLevel(int type, float zoom) {
        logUnreported("reportMapZoomLevel", type + ", " + zoom);
    }

    /**
     * Only logs. reportAc takes the same flag and does send it as tag 17.
     */
    public static void reportStatus17(boolean status) {
        logUnreported("reportStatus17", status);
    }

    public static void reportEditClick() {
        logUnreported("reportEditClick", "");
    }

    public static void reportLinkTouch() {
        logUnreported("reportLinkTouch", "");
    }

    /**
     * Delegates to reportGoToMeeting, so the log line carries that method's name, not
     * reportMeetingJoin.
     */
    public static void reportMeetingJoin(int type) {
        reportGoToMeeting(type);
    }

    /**
     * The response and reply methods below delegate in pairs to the yes, no and maybe invitation
     * loggers, so reportResponseYes and reportReplyYes leave identical log lines.
     */
    public static void reportResponseYes() {
        reportYesMeetingInvitation();
    }

    public static void reportResponseNo() {
        reportNoMeetingInvitation();
    }

    public static void reportResponseMaybe() {
        reportMayBeMeetingInvitation();
    }

    public static void reportReplyYes() {
        reportYesMeetingInvitation();
    }

    public static void reportReplyNo() {
        reportNoMeetingInvitation();
    }

    public static void reportReplyMaybe() {
        reportMayBeMeetingInvitation();
    }
}
