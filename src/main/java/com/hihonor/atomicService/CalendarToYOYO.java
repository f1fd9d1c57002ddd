/*
 * Converts calendar widget events and task entities into plain data objects, then packs each one
 * as a JSON string into a PerformResult item list. Callers first build lists with getCalendarData
 * or getTaskData, which return null when there is no input. They then pass those lists to
 * setCalendarItemInfo or setTaskItemInfo, which skip null or empty lists. Event records get
 * week-day, lunar and meeting fields derived from the row's julian day and the event text. Task
 * records get a due-date string or their reminder data, plus a folder colour looked up in a folder
 * snapshot, and setAbilityVersion adds a fixed version entry to the same result.
 */
package com.hihonor.atomicService;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.core.content.ContextCompat;

import com.android.calendar.Utils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.HSVUtils;
import com.google.gson.Gson;
import com.hihonor.android.appclip.PerformResult;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.event.meeting.MeetingUtils;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.task.folderdatacontroller.FolderDataController;
import com.hihonor.calendar.widget.event.CalendarAppWidgetModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * pass data and display data in yoyo
 *
 */
public class CalendarToYOYO {
    private static final String TAG = "CalendarClip";

    public static final String KEY_ABILITY_VERSION_TO_YOYO = "YOYOVersion";
    /**
     * Every event entry shares this parameter name and every task entry shares the task one, so a
     * receiver gets repeated entries under one name.
     */
    public static final String KEY_NEW_INTERACT_PARAM_CALENDAR = "structuredDataCalendar";
    public static final String KEY_NEW_INTERACT_PARAM_TASK = "structuredDataTask";
    public static final int STATUS_CLICK_REMIND = 1004;
    public static final int STATUS_NO_PERMISSION = 1005; // permission denial

    /**
     * set ability version
     *
     * @param intent intent
     */
    public static void setAbilityVersion(PerformResult intent) {
        // This appends one entry that carries the fixed version string "1.0.1" in its title under
        // the version key.
        PerformResult.ItemInfo itemInfo = new PerformResult.ItemInfo();
        itemInfo.parameterName = KEY_ABILITY_VERSION_TO_YOYO;
        itemInfo.title = "1.0.1";
        intent.itemInfos.add(itemInfo);
    }

    /**
     * pass event data to yoyo
     *
     * @param mModel data from calendar
     * @param context context
     * @return event list
     */
    public static List<CalendarData> getCalendarData(CalendarAppWidgetModel mModel,
            Context context) {
        List<CalendarData> eventDataList = new ArrayList<>();
        List<CalendarAppWidgetModel.RowInfo> rowInfoList = mModel.mRowInfos;
        // Missing rows or missing events return null rather than an empty list;
        // setCalendarItemInfo accepts either.
        if (rowInfoList == null || rowInfoList.isEmpty()) {
            Log.warn(TAG, "rowInfoList is null!");
            return null;
        }
        List<EventModel> eventModelList = mModel.mEventInfos;
        if (eventModelList == null || eventModelList.isEmpty()) {
            Log.warn(TAG, "eventModelList is null!");
            return null;
        }
        // Rows are walked in model order, so the output keeps the widget's row order minus the
        // skipped rows.
        for (int i = 0; i < rowInfoList.size(); i++) {
            CalendarAppWidgetModel.RowInfo info = rowInfoList.get(i);
            // only event rows are passed on
            if (info.mType != 1) {
                continue;
            }
            // mIndex indexes into the separate mEventInfos list, not into the row list.
            EventModel eventModel = eventModelList.get(info.mIndex);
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
            // The colour passes through HSVUtils.changeAgendaLineColor with the context rather
            // than being copied raw from the event.
            data.setEventColor(HSVUtils.changeAgendaLineColor(context, eventModel.getColor()));
            data.setAllDay(eventModel.isIsAllDay());
            data.setDuration(eventModel.getDuration());
            data.setStartDay(eventModel.getStartDay());
            data.setEndDay(eventModel.getEndDay());
            // Week day, lunar date and julian day all come from the row's day, not from the
            // event's start time.
            data.setWeekDay(getWeekDay(info.mAtJulianDay, context));
            data.setLunarDate(getLunarDate(info.mAtJulianDay, context));
            data.setJulianDay(info.mAtJulianDay);
            // getMeetingData is called once for each of these three fields, so the meeting data is
            // rebuilt three times per event.
            data.setShouldMeeting(isShouldShowMeeting(getMeetingData(eventModel),
                    eventModel, context));
            data.setMeetingLink(getMeetingData(eventModel).getLink());
            data.setMeetingType(getMeetingData(eventModel).getType());
            data.setBirthday(eventModel.isBirthday());
            data.setContactId(eventModel.getContactId());
            eventDataList.add(data);
        }
        return eventDataList;
    }

    /**
     * set calendar item info
     *
     * @param dataList data from calendar
     * @param intent intent
     */
    public static void setCalendarItemInfo(List<CalendarData> dataList, PerformResult intent) {
        if (dataList == null || dataList.isEmpty()) {
            Log.warn(TAG, "data from mModel is null!");
            return;
        }
        // Each record becomes its own ItemInfo, with the Gson JSON of the whole object stored in
        // title.
        for (CalendarData data : dataList) {
            PerformResult.ItemInfo itemInfo = new PerformResult.ItemInfo();
            Gson gson = new Gson();
            itemInfo.parameterName = KEY_NEW_INTERACT_PARAM_CALENDAR;
            itemInfo.title = gson.toJson(data);
            intent.itemInfos.add(itemInfo);
        }
    }

    /**
     * pass task data to yoyo
     *
     * @param context context
     * @param mTaskList task list
     * @param mFolderDataSnapshot mFolderDataSnapshot
     * @return task list
     */
    public static List<TaskData> getTaskData(Context context, List<EntityTask> mTaskList,
            HashMap<String, EntityFolder> mFolderDataSnapshot) {
        List<TaskData> taskDataList = new ArrayList<>();
        // Null or empty input returns null rather than an empty list.
        if (mTaskList == null || mTaskList.isEmpty()) {
            Log.warn(TAG, "taskList is null!");
            return null;
        }
        for (int i = 0; i < mTaskList.size(); i++) {
            EntityTask task = mTaskList.get(i);
            TaskData taskData = new TaskData();
            taskData.setId(task.getId());
            taskData.setEvent(task.getTitle());
            // Start holds the formatted due date, or the task's reminder data when there is no due
            // date.
            taskData.setStart(getTimeOrLocationString(task));
            taskData.setImportant(task.isImportant());
            // A task in a default folder, one with an empty folder uuid, or a call with no
            // snapshot passes a null folder to getFolderColor. The returned colour resource is
            // resolved to a colour int here.
            taskData.setColorId(ContextCompat.getColor(context,
                    TaskUtils.getFolderColor(getEntityFolderByTask(task, mFolderDataSnapshot))));
            taskData.setUuid(task.uuid);
            taskDataList.add(taskData);
        }
        return taskDataList;
    }

    /**
     * set task item info
     *
     * @param dataList data from calendar
     * @param intent intent
     */
    public static void setTaskItemInfo(List<TaskData> dataList, PerformResult intent) {
        if (dataList == null || dataList.isEmpty()) {
            Log.warn(TAG, "data from mModel is null!");
            return;
        }
        // As with events, each task is serialized whole by a fresh Gson instance into its own
        // entry.
        for (TaskData data : dataList) {
            PerformResult.ItemInfo itemInfo = new PerformResult.ItemInfo();
            Gson gson = new Gson();
            itemInfo.parameterName = KEY_NEW_INTERACT_PARAM_TASK;
            itemInfo.title = gson.toJson(data);
            intent.itemInfos.add(itemInfo);
        }
    }

    /**
     * get week day
     *
     * @param julianDay julianDay
     * @param context context
     * @return week day
     */
    private static String getWeekDay(int julianDay, Context context) {
        String localTimezone = Utils.getTimeZone(context, null);
        // The Calendar uses the timezone from Utils.getTimeZone, the same zone CustTime uses for
        // the julian-day conversion.
        Calendar startMillis = Calendar.getInstance(TimeZone.getTimeZone(Utils.getTimeZone(
                context, null)));
        CustTime begin = new CustTime(localTimezone);
        begin.setJulianDay(julianDay);
        // Setting only year, month and day keeps the time of day from getInstance. The month goes
        // to Calendar unchanged, while getLunarDate adds 1 for the lunar converter: month 2 is
        // March here and 3 there.
        startMillis.set(begin.getYear(), begin.getMonth(), begin.getMonthDay());
        long startMillis1 = startMillis.getTimeInMillis();
        // Start and end are equal, so the range formats as a single date with its week day.
        long endMillis = startMillis1;
        return Utils.formatDateRange(context, startMillis1, endMillis,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE);
    }

    /**
     * get lunarDate
     * 
     * @param julianDay julianDay
     * @param context context
     * @return LunarDate
     */
    private static String getLunarDate(int julianDay, Context context) {
        String localTimezone = Utils.getTimeZone(context, null);
        CustTime mTime = new CustTime(localTimezone);
        mTime.setJulianDay(julianDay);

        LunarCalendar mLunarDate = new LunarCalendar(context);
        // The month is shifted by one here, while getWeekDay passes CustTime's month to Calendar
        // as is.
        mLunarDate.setLunarDate(
                mTime.getYear(),
                mTime.getMonth() + 1,
                mTime.getMonthDay(), 0);
        return mLunarDate.getChineseMonthDayWithSpeciall();
    }

    /**
     * getMeeting
     * 
     * @param eventModel eventModel
     * @return Meeting Data
     */
    private static MeetingData getMeetingData(EventModel eventModel) {
        // Meeting detection uses the description, the title, the explicit meeting link field and
        // the event id.
        return Utils.getMeetingUrlList(TAG, eventModel.getDescription(),
                eventModel.getTitle(), eventModel.getMeetingLink(),
                eventModel.getId());
    }

    /**
     * is shouldShowMeeting
     * 
     * @param data data
     * @param eventModel eventModel
     * @param context context
     * @return boolean
     */
    private static boolean isShouldShowMeeting(MeetingData data, EventModel eventModel,
            Context context) {
        // Whether the meeting is shown also depends on the event's start and end and on the owning
        // account's name and type.
        return MeetingUtils.isShouldShowMeeting(context, data, eventModel.getStart(),
                eventModel.getEnd(), eventModel.getAccountName(), eventModel.getAccountType());
    }

    /**
     * get Time Or Location String
     *
     * @param task task
     * @return Time Or Location String
     */
    private static String getTimeOrLocationString(EntityTask task) {
        // A due date of 0 marks a task without one; its reminder data string is returned instead.
        return task.getDueDate() != 0 ? getFormattedTimeString(task) : task.getReminderData();
    }

    /**
     * get formatted time string
     *
     * @param task task
     * @return time string
     */
    private static String getFormattedTimeString(EntityTask task) {
        final String timeZone = Utils.getTimeZone(Utils.getAppContext(), null);
        // This writes the due date into the begin field of the caller's EntityTask object.
        task.setBegin(task.getDueDate());
        int formatFlag;
        // Tasks that are not all-day show date and time; all-day tasks show only the date.
        if (!task.isAllDay) {
            formatFlag = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        } else {
            // all day need no time info
            formatFlag = DateUtils.FORMAT_SHOW_DATE;
        }
        // Start and end are both the due date, so one instant is formatted in the app's configured
        // timezone.
        String timeString = Utils.formatDateRange(Utils.getAppContext(), task.getDueDate(),
                task.getDueDate(), formatFlag, timeZone);
        return timeString;
    }

    /**
     * getEntityFolderByTask
     * 
     * @param task task
     * @param mFolderDataSnapshot mFolderDataSnapshot
     * @return EntityFolder
     */
    private static EntityFolder getEntityFolderByTask(EntityTask task,
            HashMap<String, EntityFolder> mFolderDataSnapshot) {
        EntityFolder folder = null;
        String folderId = task.getFolderUuid();
        // Default folders and empty uuids resolve to null without a lookup, and a uuid absent from
        // the snapshot also gives null.
        if (mFolderDataSnapshot != null && !FolderDataController.isDefaultFolder(folderId)
                && !TextUtils.isEmpty(folderId)) {
            folder = mFolderDataSnapshot.get(folderId);
        }
        return folder;
    }
}
