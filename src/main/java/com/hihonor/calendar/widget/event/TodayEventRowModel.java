/*
 * Builds the rows of a today view that mixes calendar events read from a cursor with today's
 * uncompleted tasks. loadEvents drops rows that have ended or start after today, formats each kept
 * row into an EventModel, hides repeated birthdays and rows tagged to ignore conflicts, marks
 * overlapping timed events, then merges everything into rows, with all-day events first and tasks
 * interleaved with timed events by time. Each RowEntry points into eventModels or taskEvents by
 * index, so those lists must not be reordered after loading. calculateUpdateTime reads the loaded
 * lists to find the next moment the view should refresh.
 */
package com.hihonor.calendar.widget.event;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract.Attendees;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.EventsDeduplicationUtil;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.event.BaseCalendarEvent;
import com.hihonor.calendar.event.TaskEvent;
import com.hihonor.calendar.task.detail.helper.TodoDisplayConfig;

import com.android.calendar.service.CalendarTaskDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TimeZone;

/**
 * Holds today's events and tasks for the widget and merges them into an ordered list of RowEntry.
 */
public final class TodayEventRowModel {

    /**
     * Used for resources, settings and data helpers; calculateUpdateTime returns 0 when it is
     * null.
     */
    private final Context context;

    /**
     * Events kept for display; a RowEntry with sourceType 1 indexes into this list.
     */
    public final ArrayList<EventModel> eventModels;

    /**
     * Tasks kept for display; a RowEntry with sourceType 2 indexes into this list.
     */
    public final ArrayList<TaskEvent> taskEvents;

    /**
     * Merged display order produced by loadEvents; each entry refers to one of the two lists
     * above.
     */
    public final ArrayList<RowEntry> rows;

    /**
     * Set when the home time zone differs from the device zone, in which case timed events get the
     * zone name appended.
     */
    private boolean isOtherTimeZone;

    private String timeZoneName;

    /**
     * Birthday events grouped by makeRepeatKey; a group that already holds one event causes later
     * events with the same key to be skipped.
     */
    private HashMap<String, ArrayList<EventModel>> repeatGroups = new HashMap<>();

    /**
     * Keys of repeatGroups in the order they were first seen.
     */
    private ArrayList<String> repeatKeys = new ArrayList<>();

    /**
     * Ids of canceled events, replaced on each load; it is static, so all instances share it.
     */
    private static ArrayList excludedIds = new ArrayList<>();

    /**
     * Captured once at construction, so every filter in this model compares against the same
     * instant.
     */
    private final long nowMillis = CalendarTime.currentTimeMillis();

    private final int todayJulianDay;

    /**
     * Last second of today: the start of the next Julian day minus 1000 ms.
     */
    private final long todayEndMillis;

    /**
     * Constructs a row
     */
    public TodayEventRowModel(Context context, String timezone) {
        // 计算今天的儒略日和今天结束的时间
        CalendarTime calendarTime = new CalendarTime(timezone);
        // The Julian day is derived from nowMillis and this zone's GMT offset, so "today" follows
        // the given timezone, not the device zone.
        calendarTime.setToNow();
        todayJulianDay = CalendarTime.getJulianDay(nowMillis, calendarTime.getGmtOffset());
        CalendarTime calendarTime1 = new CalendarTime(timezone);
        calendarTime1.setJulianDay(todayJulianDay + 1);
        // Example: if the next day starts at T, todayEndMillis is T - 1000, so an event starting
        // exactly at T is treated as after today.
        todayEndMillis = calendarTime1.toMillis() - 1000;

        eventModels = new ArrayList<>(50);
        taskEvents = new ArrayList<>(50);
        rows = new ArrayList<>(50);
        this.context = context;
    }

    // 标题加开始时间作为重复事件的分组键
    private static String makeRepeatKey(EventModel eventInfo) {
        // Minutes and seconds are zeroed, so two birthdays with the same title that start within
        // the same hour get the same key.
        CalendarTime calendarTime = new CalendarTime();
        calendarTime.set(eventInfo.getStart());
        calendarTime.setSecond(0);
        calendarTime.setMinute(0);
        StringBuilder sb = new StringBuilder(eventInfo.getTitle());
        return sb.append(calendarTime.getTimeKey()).toString();
    }

    /**
     * 重复事件归组
     */
    private void groupRepeatEventInfo(EventModel eventInfo) {
        if (eventInfo == null) {
            return;
        }
        // 当前只有生日是重复事件
        if (!eventInfo.isBirthday()) {
            return;
        }
        // 归组
        String makeKey = makeRepeatKey(eventInfo);
        // The first event with a new key creates its group, so the group size tells loadEvents
        // whether this event is a repeat.
        if (repeatGroups.get(makeKey) == null) {
            repeatGroups.put(makeKey, new ArrayList<>());
            repeatKeys.add(makeKey);
        }
        repeatGroups.get(makeKey).add(eventInfo);
    }

    /*
     * 冲突标记
     */
    private void updateConflict(EventModel eventInfo) {
        // 已结束或今天之后的事件不标冲突
        if (eventInfo.getEnd() < System.currentTimeMillis() || eventInfo.getStart() > todayEndMillis) {
            // Uses the live clock here rather than nowMillis, so the cutoff can be later than the
            // one used by loadEvents.
            return;
        }

        // 跨天、全天、已拒绝、已取消或忽略冲突的事件不标冲突
        String tz = CalendarUtils.getTimeZoneId(context, null);
        // The end time minus one second is used, so an event ending exactly at midnight still
        // counts as a same-day event.
        if (!CalendarUtils.isSameDayInZone(
                        eventInfo.getStart(), eventInfo.getEnd() - 1000, tz)
                        || eventInfo.isIsAllDay()
                        || eventInfo.getSelfAttendeeStatus() == Attendees.ATTENDEE_STATUS_DECLINED
                        || eventInfo.isCanceled()
                        || eventInfo.getConflictTag() == 1) {
            return;
        }

        // 教育账号的事件不做冲突
        if (EduCalendarUtils.isEduCalendarByName(eventInfo.getAccountName())) {
            return;
        }
        // Only events already in eventModels are compared, and loadEvents adds this event after
        // the call, so each overlapping pair is found once, when its later member is processed,
        // and an event is never compared with itself.
        for (EventModel event : eventModels) {
            // 已结束或今天之后的事件不标冲突
            if (event.getEnd() < System.currentTimeMillis()
                    || event.getStart() > todayEndMillis) {
                continue;
            }
            // Two intervals overlap when each starts before the other ends. Example: 9:00–10:00
            // and 9:30–11:00 overlap because 9:00 < 11:00 and 10:00 > 9:30; 9:00–10:00 and
            // 10:00–11:00 do not, since 10:00 > 10:00 is false.
            if (CalendarUtils.isSameDayInZone(event.getStart(),
                    event.getEnd() - 1000, CalendarUtils.getTimeZoneId(context, null))
                    && !event.isIsAllDay()
                    && event.getSelfAttendeeStatus() != Attendees.ATTENDEE_STATUS_DECLINED
                    && !event.isCanceled()
                    && event.getConflictTag() != 1
                    && !EduCalendarUtils.isEduCalendarByName(event.getAccountName())
                    && event.getStart() < eventInfo.getEnd()
                    && event.getEnd() > eventInfo.getStart()) {
                event.setIsConflict(true);
                eventInfo.setIsConflict(true);
            }
        }
    }

    /**
     * Populates the rows from the events in the cursor and today's tasks.
     *
     * @param eventInfoCursor the events to load
     * @param homeTimeZone    the time zone to show the events in
     */
    public final void loadEvents(Cursor eventInfoCursor, String homeTimeZone) {
        CalendarTime calendarTime = new CalendarTime(homeTimeZone);
        calendarTime.setToNow();
        // The zone name is resolved once with the current DST state, using style 0, which is
        // TimeZone.SHORT.
        isOtherTimeZone = !TextUtils.equals(homeTimeZone, CalendarTime.getCurrentTimezone());
        if (isOtherTimeZone) {
            timeZoneName = TimeZone.getTimeZone(homeTimeZone).getDisplayName(calendarTime.isDst(),
                    /* style */ 0);
        }
        // Time zone state is set even when the cursor is null; in that case no rows are added.
        if (eventInfoCursor == null) {
            return;
        }
        // Rewinding to -1 makes the first moveToNext land on the first row even if the cursor was
        // read before.
        eventInfoCursor.moveToPosition(-1);
        // 事件排序
        LinkedList<RowEntry> allDayRowEntries = new LinkedList<RowEntry>();
        LinkedList<RowEntry> timedRowEntries = new LinkedList<RowEntry>();
        LinkedList<RowEntry> taskRowEntries = new LinkedList<RowEntry>();
        // 原始db数据
        Context context = this.context;
        String localTimezone = CalendarUtils.getTimeZoneId(context, null);
        ArrayList<BaseCalendarEvent> dbEventModels = new ArrayList<>();
        // The canceled ids are refreshed on every load; a row is marked canceled when its id is in
        // this list.
        excludedIds.clear();
        excludedIds = CalendarUtils.getCanceledEventIds(context);
        while (eventInfoCursor.moveToNext()) {
            // Columns are read by fixed position, so the cursor's projection must keep this column
            // order.
            long eventId = eventInfoCursor.getLong(5);
            boolean allDay = eventInfoCursor.getInt(0) != 0;
            long startTime = eventInfoCursor.getLong(1);
            long endTime = eventInfoCursor.getLong(2);
            if (allDay) {
                // All-day times are converted from UTC to local time so they can be compared with
                // nowMillis and todayEndMillis.
                startTime = CalendarUtils.convertAllDayUtcToLocal(calendarTime, startTime, localTimezone);
                endTime = CalendarUtils.convertAllDayUtcToLocal(calendarTime, endTime, localTimezone);
            }
            int start = eventInfoCursor.getInt(6);
            int end = eventInfoCursor.getInt(7);

            // 过期事件
            if (endTime < nowMillis || startTime > todayEndMillis) {
                continue;
            }
            // 跨天全天事件
            if (allDay && end < todayJulianDay) {
                continue;
            }

            // UI视图
            String title = eventInfoCursor.getString(3);
            int color = HnUtils.getDisplayColorFromCursor(eventInfoCursor,
                    8,
                    context.getResources().getColor(R.color.magic_color_2));
            int calendarId = eventInfoCursor.getInt(10);
            String syncData3 = eventInfoCursor.getString(11);
            // Stays -1 when the column is empty or cannot be parsed as a long.
            long contactId = -1;
            if (!TextUtils.isEmpty(syncData3)) {
                try {
                    contactId = Long.parseLong(syncData3);
                } catch (NumberFormatException e) {
                    CalendarLog.logWarn("TodayEventRowModel",
                            " the sync data column parse to long error");
                }
            }
            String where = eventInfoCursor.getString(4);

            // 排序属性
            String description = eventInfoCursor.getString(12);
            int attendeeStatus = eventInfoCursor.getInt(9);

            // When conflict processing is not supported the tag is 0, so the ignore-conflict skip
            // below never applies.
            int conflictTag =
                    HnUtils.isSupportConflictProcess()
                            ? eventInfoCursor.getInt(13)
                            : 0;
            int eventTemplate = 0;
            // This column is optional; the template stays 0 when the cursor lacks it.
            int eventTemplateIndex = eventInfoCursor.getColumnIndex("cloudData2");
            if (eventTemplateIndex != -1) {
                eventTemplate = eventInfoCursor.getInt(eventTemplateIndex);
            }
            // 该事件的展示时间
            StringBuilder when = new StringBuilder();
            // 计算时间
            if (allDay) {
                when.append(CalendarUtils.formatDateRange(context, startTime,
                        endTime, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE));
            } else {
                int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH;
                if (DateFormat.is24HourFormat(context)) {
                    flags |= DateUtils.FORMAT_24HOUR;
                }
                // Start and end are Julian days, so a timed event spanning midnight also shows its
                // date.
                if (end > start) {
                    // This event occurs on more than one day
                    flags |= DateUtils.FORMAT_SHOW_DATE;
                }
                when.append(CalendarUtils.formatDateRange(
                        this.context, startTime, endTime, flags));
                // Add timezone;
                if (isOtherTimeZone) {
                    when.append(" ").append(timeZoneName);
                }
            }

            EventModel eventModel = new EventModel();
            eventModel.setId(eventId);
            eventModel.setStart(startTime);
            eventModel.setEnd(endTime);
            eventModel.setStartDay(start);
            eventModel.setEndDay(end);
            eventModel.setIsAllDay(allDay);
            eventModel.setWhen(when.toString());
            eventModel.setColor(color);
            eventModel.setSelfAttendeeStatus(attendeeStatus);
            eventModel.setIsBirthDay(CalendarUtils.isBirthdayCalendar(calendarId, context));
            eventModel.setContactId(contactId);
            //获取事件类型字段,标识生日等特殊事件的类型
            eventModel.setEventTemplate(eventTemplate);
            if (TextUtils.isEmpty(title)) {
                // Birthday-calendar rows and template 2 rows get the birthday string, filled with
                // the title or with a no-name placeholder when the title is empty.
                if (eventModel.isBirthday() || eventModel.getEventTemplate() == 2) {
                    eventModel.setTitle(context.getResources().getString(R.string.somebody_birthday, context.getResources().getString(R.string.no_name)));
                } else {
                    eventModel.setTitle(context.getString(R.string.no_title_label));
                }
            } else {
                if (eventModel.isBirthday() || eventModel.getEventTemplate() == 2) {
                    eventModel.setTitle(context.getResources().getString(R.string.somebody_birthday, title));
                } else {
                    eventModel.setTitle(title);
                }
            }
            // 可空
            if (where != null && where.trim().length() > 0) {
                eventModel.setWhere(where);
            }
            // 取消标签
            if (excludedIds.contains(eventId)) {
                eventModel.setCanceled(true);
            }
            // 冲突标签
            eventModel.setConflictTag(conflictTag);
            // Grouping must happen before the lookup below, so the group size already includes
            // this event.
            groupRepeatEventInfo(eventModel);
            // 重复的生日事件和忽略冲突的事件不展示
            ArrayList<EventModel> repeatGroup = repeatGroups != null && repeatGroups.size() > 0
                    ? repeatGroups.get(makeRepeatKey(eventModel)) : null;
            // With a group size above 1 this is a second or later birthday with the same key, so
            // only the first one is shown.
            if ((repeatGroup != null && repeatGroup.size() > 1) || conflictTag == 1) {
                continue;
            }

            eventModel.setDescription(description);
            eventModel.setCalendarId(calendarId);

            eventModel.setMeetingLink(
                    eventInfoCursor.getString(eventInfoCursor.getColumnIndex("meeting_link")));
            eventModel.setAccountName(
                    eventInfoCursor.getString(eventInfoCursor.getColumnIndex("account_name")));
            eventModel.setAccountType(
                    eventInfoCursor.getString(eventInfoCursor.getColumnIndex("account_type")));
            eventModel.setMessage(eventInfoCursor.getString(
                    eventInfoCursor.getColumnIndexOrThrow("cloudData1")));
            // This sets the template again with the value read earlier from the same column.
            eventModel.setEventTemplate(eventTemplate);
            if (EduCalendarUtils.isEduCalendarByName(eventModel.getAccountName())) {
                int cloudData4Index = eventInfoCursor.getColumnIndex("cloudData4");
                int cloudData5Index = eventInfoCursor.getColumnIndex("cloudData5");
                if (cloudData4Index != -1) {
                    eventModel.setCloudData4(eventInfoCursor.getString(cloudData4Index));
                }
                if (cloudData5Index != -1) {
                    eventModel.setCloudData5(eventInfoCursor.getString(cloudData5Index));
                }
            }
            // 去掉重复的事件
            if (EventsDeduplicationUtil.isContainDeleteEvents(context,
                    eventModel, dbEventModels, new ArrayList<>())) {
                continue;
            }

            // The index is the model's position in dbEventModels. eventModels is rebuilt from that
            // list in the same order, so the index stays valid there.
            RowEntry rowEntry = new RowEntry(1, dbEventModels.size());
            // 非重复，需要正常展示的事件
            // 当天，直接使用今天的儒略日
            rowEntry.dayIndex = todayJulianDay;
            if (eventModel.isIsAllDay()) {
                allDayRowEntries.add(rowEntry);
            } else {
                timedRowEntries.add(rowEntry);
            }

            dbEventModels.add(eventModel);
        }

        // 合并
        eventModels.clear();
        EventModel eventModel;
        // db
        for (int i = 0; i < dbEventModels.size(); i++) {
            BaseCalendarEvent eventInfo = dbEventModels.get(i);
            if (eventInfo instanceof EventModel) {
                eventModel = (EventModel) eventInfo;
                // Conflict marking runs before the add, matching the pairwise scheme in
                // updateConflict.
                updateConflict(eventModel);

                eventModels.add(eventModel);
            }
        }
        // task
        if (TodoDisplayConfig.isDisplayTodo(context)) {
            // 待办数据
            synchronized (this) {
                // Tasks are fetched while holding this object's monitor.
                ArrayList<TaskEvent> mRangeTaskList = (ArrayList<TaskEvent>) CalendarTaskDataService.getTodayUncompleted();
                // 数据为空
                if (mRangeTaskList != null && !mRangeTaskList.isEmpty()) {
                    for (TaskEvent taskEvent : mRangeTaskList) {
                        // 添加满足条件的待办事件
                        if (taskEvent.getTime() >= nowMillis
                                || taskEvent.isAllDay()) {
                            // The index is the task's position in taskEvents, taken before the
                            // add.
                            RowEntry rowEntry = new RowEntry(2, taskEvents.size());
                            rowEntry.dayIndex = todayJulianDay;
                            taskRowEntries.add(rowEntry);
                            taskEvent.setColor(context.getColor(R.color.magic_color_10_translucent));
                            taskEvents.add(taskEvent);
                        }
                    }
                }
            }
        }
        // 排序，动态插入
        // 这里待办与正常数据结合
        LinkedList<RowEntry> entries = new LinkedList<RowEntry>();
        // 根据时间点，前后插入
        if (taskEvents.size() + eventModels.size() > 0) {
            // With no tasks, all-day rows come first and then timed rows.
            if (taskEvents.size() == 0) {
                entries.addAll(allDayRowEntries);
                entries.addAll(timedRowEntries);
            } else {
                if (eventModels.size() == 0) {
                    entries.addAll(taskRowEntries);
                } else {
                    // A standard two-way merge: all-day rows first, then the task and timed lists
                    // are consumed in their own order. Because the comparison uses a strict
                    // less-than, a timed event wins a tie with a task. Example: events at 9:00 and
                    // 11:00 with a task at 10:00 give 9:00, task, 11:00.
                    if (timedRowEntries.size() != 0) {
                        entries.addAll(allDayRowEntries);
                        int timeIndex = 0;
                        int rowIndex = 0;
                        for (int allIndex = 0; allIndex < timedRowEntries.size() + taskRowEntries.size(); allIndex++) {
                            // Once one list is used up, the rest of the other is appended
                            // unchanged and the loop ends.
                            if (timeIndex >= taskRowEntries.size()) {
                                for (int i = rowIndex; i < timedRowEntries.size(); i++) {
                                    entries.add(timedRowEntries.get(i));
                                }
                                break;
                            } else if (rowIndex >= timedRowEntries.size()) {
                                for (int i = timeIndex; i < taskRowEntries.size(); i++) {
                                    entries.add(taskRowEntries.get(i));
                                }
                                break;
                            } else { //全天事件在前，待办和非全天事件按时间穿插
                                int taskEntryIndex = taskRowEntries.get(timeIndex).index;
                                int timedEntryIndex = timedRowEntries.get(rowIndex).index;
                                if (taskEvents.get(taskEntryIndex).getTime()
                                        < eventModels.get(timedEntryIndex).getStart()) {  //取事件时间

                                    entries.add(taskRowEntries.get(timeIndex++));
                                } else {
                                    entries.add(timedRowEntries.get(rowIndex++));
                                }
                            }
                        }
                    } else {
                        // Events exist but all are all-day, so they come before every task.
                        entries.addAll(allDayRowEntries);
                        entries.addAll(taskRowEntries);
                    }
                }
            }
        }

        // The entries are the same objects as in rows, so setting isFirst afterwards is visible
        // through rows.
        rows.addAll(entries);
        if (entries.size() > 0) {
            entries.getFirst().isFirst = true;
        }
    }

    /**
     * Calculates and returns the next time we should push widget updates, in {@link System#currentTimeMillis()}
     * milliseconds, or 0 if there is none.
     */
    public final long calculateUpdateTime() {
        Context context = this.context;
        if (context == null) {
            CalendarLog.logErrorDetail("TodayEventRowModel", "calculateUpdateTime mContext is null");
            return 0;
        }
        // Only timed entries count. The result is the earliest of: a future event start, the end
        // of an in-progress event that ends before tomorrow, and a timed task's time.
        long currentTime = System.currentTimeMillis();
        long mrefreshtime = 0;
        String tz = CalendarUtils.getTimeZoneId(context, null);
        // 待办
        ArrayList<TaskEvent> todoData = taskEvents;
        // Returns 0 when nothing is loaded; callers take 0 to mean no scheduled refresh.
        if (eventModels.size() + todoData.size() <= 0) {
            return mrefreshtime;
        }
        // 普通
        for (EventModel event : eventModels) {
            if (event == null) {
                continue;
            }
            // 全天的数据不作为定时刷新数据源
            if (event.isIsAllDay()) {
                continue;
            }
            final long start = event.getStart();
            long end = event.getEnd();

            // 已开始的事件
            if (start < currentTime) {
                // 计算当天的场合
                if (end >= currentTime) {
                    // Unlike todayEndMillis, this is the exact start of the next day in the
                    // settings time zone, with no one-second margin.
                    int todayIndex = todayJulianDay + 1;
                    CalendarTime calendarTime = new CalendarTime(tz);
                    calendarTime.setJulianDay(todayIndex);
                    long toDayEnd = calendarTime.toMillis();
                    // 今天内结束的进行中事件以结束时间作为刷新点
                    if (end < toDayEnd && (mrefreshtime == 0 || end < mrefreshtime)) {
                        mrefreshtime = end;
                    }
                }

            } else {
                // 0 means nothing has been found yet, so the first candidate is always taken.
                if (mrefreshtime == 0 || start < mrefreshtime) {
                    mrefreshtime = start;
                }
            }
        }
        // 非全天的待办点更新点
        for (TaskEvent task : todoData) {
            if (task == null) {
                continue;
            }
            // 非全天的数据作为定时刷新数据源
            if (task.isAllDay()) {
                continue;
            }
            // Timed tasks were kept only if due at or after load time, so their times can still
            // lie ahead when this runs.
            final long start = task.getTime();
            if (mrefreshtime == 0 || start < mrefreshtime) {
                mrefreshtime = start;
            }
        }

        // Example: now 9:00, an event from 8:00 to 9:30, an event at 10:00 and a task at 9:45 give
        // min(9:30, 10:00, 9:45) = 9:30, returned as 9:30:05.
        if (mrefreshtime != 0) {
            // 延后 5 秒刷新
            mrefreshtime = mrefreshtime + 5000L;
        }
        CalendarLog.logInfo("TodayEventRowModel", "calculateUpdateTime mrefreshtime " + mrefreshtime);

        return mrefreshtime;
    }

    /**
     * Only the event list is printed; tasks and rows are left out.
     */
    @Override
    public final String toString() {
        return System.lineSeparator() + "TodayEventRowModel [eventInfos=" + eventModels + "]";
    }

    /**
     * One entry of the merged list: an event or a task, given by source type and index.
     */
    public static final class RowEntry {
        // 1 为日程，2 为待办
        public final int sourceType;
        // 对应在原始表里的下标，配合类型使用
        public final int index;
        // 当前是否第一条
        public boolean isFirst;
        // 今天的儒略日
        public int dayIndex;

        /**
         * The index must match the entry's position in the list chosen by sourceType, which
         * loadEvents ensures by taking the size before each add.
         */
        RowEntry(int sourceType, int rowIndex) {
            this.sourceType = sourceType;
            this.index = rowIndex;
        }
    }

}
