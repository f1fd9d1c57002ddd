/*
 * Turns calendar widget rows and task entities into plain data objects, then packs them into a
 * PerformResult's item list as JSON produced by Gson. Callers first build the lists with
 * buildCalendarData or buildTaskData, then hand them to addCalendarItems or addTaskItems. Each add
 * method appends one ItemInfo per object under its own fixed parameter name, and setAbilityVersion
 * appends a separate version entry. The build methods return null instead of an empty list when
 * their input is empty, and the add methods then do nothing.
 */
package com.hihonor.atomicService;

import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.core.content.ContextCompat;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.HSVUtils;
import com.google.gson.Gson;
import calendar.meeting.launch.MeetingUtils;
import com.hihonor.android.appclip.PerformResult;
import com.hihonor.android.appclip.PerformResult.ItemInfo;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.widget.event.CalendarAppWidgetModel;
import com.hihonor.calendar.widget.event.CalendarAppWidgetModel.RowInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public final class ClipDataBuilder {
    private static final String TAG = "CalendarClip";

    /**
     * Walks the widget rows in display order and copies the event each event row refers to into a
     * CalendarData. It returns null when either the row list or the event list is null or empty.
     * Once both lists are present, non-event rows are skipped, so the result can be empty but is
     * not null.
     */
    public static ArrayList buildCalendarData(CalendarAppWidgetModel mModel,
                                              CalendarAtomicService service) {
        ArrayList calendarData = new ArrayList();
        List<RowInfo> rowInfoList = mModel.mRowInfos;
        if (rowInfoList == null || rowInfoList.isEmpty()) {
            CalendarLog.logWarnDetail(TAG, "rowInfoList is null!");
            return null;
        }
        List<EventModel> eventModelList = mModel.mEventInfos;
        if (eventModelList == null || eventModelList.isEmpty()) {
            CalendarLog.logWarnDetail(TAG, "eventModelList is null!");
            return null;
        }
        for (int index = 0; index < rowInfoList.size(); index++) {
            RowInfo info = rowInfoList.get(index);
            // Only rows of type 1 refer to an event
            if (info.type == 1) {
                // info.index points into mEventInfos, not into the row list, so rows and events
                // need not line up one to one.
                EventModel eventModel = (EventModel) eventModelList.get(info.index);
                CalendarData data = new CalendarData();
                data.setId(eventModel.getId());
                data.setEvent(eventModel.getTitle());
                data.setStart(eventModel.getStart());
                data.setEnd(eventModel.getEnd());
                data.setRepeat(eventModel.getRrule());
                data.setLocation(eventModel.getLocation());
                data.setDescription(eventModel.getDescription());
                data.setHasAlarmClock(eventModel.isHasAlarmClock());
                data.setImportant(eventModel.isImportantType());
                data.setTag(eventModel.getCloudData4());
                data.setConflict(eventModel.isIsConflict());
                data.setEventColor(HSVUtils.changeAgendaLineColor(service, eventModel.getColor()));
                data.setAllDay(eventModel.isIsAllDay());
                data.setDuration(eventModel.getDuration());
                data.setStartDay(eventModel.getStartDay());
                data.setEndDay(eventModel.getEndDay());
                // The weekday text is built from the row's Julian day and not from the event's own
                // start: the day is turned into a Gregorian date in the app's time zone, then into
                // millis.
                int juliDay = info.julianDay;
                String timezone = CalendarUtils.getTimeZoneId(service, null);
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(
                    CalendarUtils.getTimeZoneId(service, null)));
                CalendarTime gregorianTime = new CalendarTime(timezone);
                gregorianTime.setJulianDay(juliDay);
                // Calendar.set replaces only year, month and day, so the time of day stays at the
                // current time. The same millis are passed as both ends of the range, so a single
                // date with its weekday is formatted.
                calendar.set(gregorianTime.getYear(), gregorianTime.getMonth(),
                    gregorianTime.getMonthDay());
                long mills = calendar.getTimeInMillis();
                data.setWeekDay(CalendarUtils.getDateRangeText(
                    service, mills, mills,
                    DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE));
                int juliDayTmp = info.julianDay;
                String timezoneTmp = CalendarUtils.getTimeZoneId(service, null);
                CalendarTime gregorianTimeTmp = new CalendarTime(timezoneTmp);
                gregorianTimeTmp.setJulianDay(juliDayTmp);
                LunarCalendar lunarCalendar = new LunarCalendar(service);
                // The same month value went straight into the zero-based Calendar.set above, so
                // adding 1 gives a one-based month here; March goes in as 2 above and as 3 here.
                lunarCalendar.setLunarDate(gregorianTimeTmp.getYear(),
                    gregorianTimeTmp.getMonth() + 1, gregorianTimeTmp.getMonthDay(), 0);
                data.setLunarDate(lunarCalendar.getChineseMonthDayWithSpeciall());
                data.setJulianDay(info.julianDay);
                // Whether a meeting entry is shown depends on the meeting data taken from the
                // event text and link, on the event's time range, and on its account.
                boolean isShouldMeeting = MeetingUtils.shouldShowMeeting(service,
                    toMeetingData(eventModel), eventModel.getStart(),
                    eventModel.getEnd(), eventModel.getAccountName(),
                    eventModel.getAccountType());
                data.setShouldMeeting(isShouldMeeting);
                data.setMeetingLink(toMeetingData(eventModel).getLink());
                data.setMeetingType(toMeetingData(eventModel).getType());
                data.setBirthday(eventModel.isBirthday());
                data.setContactId(eventModel.getContactId());
                calendarData.add(data);
            }
        }
        return calendarData;
    }

    /**
     * Gathers the event's description, title, meeting link and id, which
     * CalendarUtils.createMeetingData turns into MeetingData.
     */
    private static MeetingData toMeetingData(EventModel mModel) {
        return CalendarUtils.createMeetingData(mModel.getDescription(),
            mModel.getTitle(), mModel.getMeetingLink(), mModel.getId());
    }

    /**
     * Maps each EntityTask to a TaskData with a display start string and a folder color, and
     * returns null for a null or empty list. Every element must be an EntityTask or the cast
     * throws.
     */
    public static ArrayList buildTaskData(CalendarAtomicService service,
                                          ArrayList taskList, HashMap folderMap) {
        ArrayList taskData = new ArrayList();
        if (taskList == null || taskList.isEmpty()) {
            CalendarLog.logWarnDetail(TAG, "taskList is null!");
            return null;
        }
        for (int i = 0; i < taskList.size(); i++) {
            EntityTask task = (EntityTask) taskList.get(i);
            TaskData mData = new TaskData();
            mData.setId(task.getId());
            mData.setEvent(task.getTitle());
            String startTime;
            // A dueDate of 0 means no due date, so the reminder text is used instead. Otherwise
            // the due date is formatted as a single point in time, and the time is added only for
            // tasks that are not all-day.
            if (task.dueDate == 0L) {
                startTime = task.getReminderData();
            } else {
                String timezone = CalendarUtils.getTimeZoneId(CalendarUtils.getAppContext(), null);
                // setBegin writes the due date back into the task object, which is an element of
                // the caller's list.
                task.setBegin(task.getDueDate());
                int flags = DateUtils.FORMAT_SHOW_DATE;
                flags = task.isAllDay ? flags : flags | DateUtils.FORMAT_SHOW_TIME;
                startTime = CalendarUtils.formatDateRange(CalendarUtils.getAppContext(),
                    task.dueDate, task.dueDate, flags, timezone);
            }
            mData.setStart(startTime);
            mData.setImportant(task.isImportant());
            String folderUuid = task.getFolderUuid();
            // Tasks without a folder, or in this special folder, get the color for a null folder
            EntityFolder folder = null;
            // A null map skips the lookup, and a UUID absent from the map also leaves folder null,
            // so both cases get the same color as an unfiled task.
            if (folderMap != null && !"5546611e$451b$4836$9100$171972052567"
                .equalsIgnoreCase(folderUuid) && !TextUtils.isEmpty(folderUuid)) {
                folder = (EntityFolder) folderMap.get(folderUuid);
            }
            mData.setColorId(ContextCompat.getColor(service, CalendarClipUtils.getFolderColorRes(folder)));
            mData.setUuid(task.uuid);
            taskData.add(mData);
        }

        return taskData;
    }

    /**
     * Appends one item per CalendarData, with its JSON in the title field. All items share one
     * parameter name, which lets the receiver tell calendar items from task items. Items are added
     * straight to data.itemInfos, so that list must already exist.
     */
    public static void addCalendarItems(ArrayList calendarData, PerformResult data) {
        if (calendarData == null || calendarData.isEmpty()) {
            CalendarLog.logWarnDetail(TAG, "data from mModel is null!");
            return;
        }
        Gson gson = new Gson();
        Iterator localIterator = calendarData.iterator();
        while (localIterator.hasNext()) {
            CalendarData calendar = (CalendarData) localIterator.next();
            ItemInfo itemInfo = new ItemInfo();
            itemInfo.parameterName = "structuredDataCalendar";
            itemInfo.title = gson.toJson(calendar);
            data.itemInfos.add(itemInfo);
        }
    }

    /**
     * Same as addCalendarItems but for TaskData under its own parameter name. A null or empty list
     * leaves data unchanged.
     */
    public static void addTaskItems(ArrayList taskData, PerformResult data) {
        if (taskData == null || taskData.isEmpty()) {
            CalendarLog.logWarnDetail(TAG, "data from mModel is null!");
            return;
        }
        Gson gson = new Gson();
        Iterator localIterator = taskData.iterator();
        while (localIterator.hasNext()) {
            TaskData task = (TaskData) localIterator.next();
            ItemInfo itemInfo = new ItemInfo();
            itemInfo.parameterName = "structuredDataTask";
            itemInfo.title = gson.toJson(task);
            data.itemInfos.add(itemInfo);
        }
    }

    /**
     * Appends a fixed version entry next to the data items. Each call adds another entry, so
     * calling it twice yields two version items.
     */
    public static void setAbilityVersion(PerformResult data) {
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.parameterName = "YOYOVersion";
        itemInfo.title = "1.0.1";
        data.itemInfos.add(itemInfo);
    }
}
