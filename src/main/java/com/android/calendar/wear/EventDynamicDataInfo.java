/*
 * Turns either one row of a today card or a tomorrow-card entry into a single watch row. The row
 * holds display strings, flags stored as 1 or 0, and an end time. Each constructor fills the
 * fields once, and the getters only read them. The @TlvField tag numbers and data types fix how
 * each field is encoded. WatchSynergyDataInfo serializes instances with Gson, so the field names
 * also become JSON keys. Any field the chosen branch does not set keeps its default of 0 or an
 * empty string.
 */
package com.android.calendar.wear;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.calendar.R;
import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.desktopcard.model.TodayCardRowModel;
import com.hihonor.calendar.desktopcard.model.TomorrowCardEntry;
import com.hihonor.calendar.event.TaskEvent;
import com.hihonor.serialization.tlv.annotation.TlvField;
import com.hihonor.serialization.tlv.constant.DataType;

public class EventDynamicDataInfo {
    private static final String TAG = "EventDynamicDataInfo";
    /**
     * This is the number of rows a today card shows; anything beyond it is summed into
     * calendar_other_work. For example, 3 events plus 2 to-dos give a work count of 5 and a "more"
     * text for 3.
     */
    private static final int MAX_ROWS = 2;
    /**
     * This is 86,400,000 ms; the tomorrow constructor adds it to the current time to get a time on
     * the next day for the date label.
     */
    private static final long ONE_DAY_TIME = 24 * 60 * 60 * 1000L;

    /**
     * The value is 0 for an event and 1 for a to-do, unlike rowInfo.kind, which uses 1 for an
     * event and 2 for a to-do.
     */
    @TlvField(dataType = DataType.INT32, tag = 8)
    private int calendar_work_type = 0;

    /**
     * A to-do row never sets this to 1.
     */
    @TlvField(dataType = DataType.INT32, tag = 9)
    private int calendar_conflict = 0;

    @TlvField(dataType = DataType.INT32, tag = 10)
    private int calendar_important = 0;

    @TlvField(tag = 11)
    private String calendar_tomorrow_title = "";

    @TlvField(tag = 12)
    private String calendar_tomorrow_content = "";

    @TlvField(tag = 13)
    private String calendar_other_work = "";

    @TlvField(tag = 14)
    private String calendar_date = "";

    @TlvField(tag = 15)
    private String calendar_title = "";

    @TlvField(tag = 16)
    private String calendar_time = "";

    @TlvField(tag = 17)
    private String calendar_address = "";

    @TlvField(dataType = DataType.INT32, tag = 18)
    private int calendar_work_count = 0;

    /**
     * The value is in epoch milliseconds: an event's end time, or a to-do's time; it stays 0 when
     * no branch matches.
     */
    @TlvField(dataType = DataType.INT64, tag = 19)
    private long event_end_time = 0;

    public EventDynamicDataInfo() {}

    /**
     * 构造方法，调用此方法构建所需变量
     */
    public EventDynamicDataInfo(Context context, TodayCardRowModel.RowItem rowInfo,
            TodayCardRowModel todayCardRowModel) {
        // The today label shows the current date and weekday, not the date of the row's own item.
        long currentTime = System.currentTimeMillis();
        calendar_date = Utils.formatDateRange(context, currentTime, currentTime,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
        // All events and to-dos in the model are counted, not only the rows turned into items.
        calendar_work_count = todayCardRowModel.eventModels.size() + todayCardRowModel.taskEvents.size();
        // This is zero or negative when there are two or fewer items, and then calendar_other_work
        // stays empty.
        int other_work = calendar_work_count - MAX_ROWS;
        if (other_work > 0) {
            calendar_other_work = context.getResources().getQuantityString(
                    R.plurals.today_event_more, other_work, other_work);
        }
        // 行类型：1 日程，2 待办
        if (rowInfo.kind == 1) {
            // rowInfo.index indexes the list that matches its kind: eventModels for events and
            // taskEvents for to-dos.
            EventModel event = todayCardRowModel.eventModels.get(rowInfo.index);
            calendar_work_type = 0;
            calendar_conflict = event.isIsConflict() ? 1 : 0;
            calendar_important = event.isImportantType() ? 1 : 0;
            String title = event.getTitle();
            // A null or empty title falls back to the localized no-title label; every branch
            // repeats this rule.
            calendar_title = (title == null || title.length() == 0)
                    ? context.getString(com.android.calendar.R.string.no_title_label): title;
            calendar_time = event.getEventTimeStr();
            String noWhereStr = context.getString(R.string.no_where);
            // An event without a location shows the no-location text, while to-do rows leave the
            // address empty.
            calendar_address = TextUtils.isEmpty(event.getLocation()) ? noWhereStr : event.getLocation();
            event_end_time = event.getEnd();
        } else if (rowInfo.kind == 2) {

            TaskEvent taskEvent = todayCardRowModel.taskEvents.get(rowInfo.index);
            calendar_work_type = 1;
            calendar_conflict = 0;
            calendar_important = taskEvent.isImportant() ? 1 : 0;
            String title = taskEvent.getTitle();
            calendar_title = (title == null || title.length() == 0)
                    ? context.getString(com.android.calendar.R.string.no_title_label): title;
            // A to-do has a single time, so it is passed as both ends of the range and only the
            // clock time is shown.
            calendar_time = Utils.formatDateRange(context, taskEvent.getEndTime(), taskEvent.getEndTime(),
                    DateUtils.FORMAT_SHOW_TIME);
            event_end_time = taskEvent.getEndTime();
        } else {
            // An unknown kind only logs an error; the date, count and "more" text set above remain
            // filled.
            Log.error(TAG, "today card data type error");
        }
    }

    /**
     * 构造方法，调用此方法构建所需变量
     */
    public EventDynamicDataInfo(Context context, TomorrowCardEntry tomorrowCardEntry) {
        long tomorrow = System.currentTimeMillis() + ONE_DAY_TIME;

        String tomorrowDate = Utils.formatDateRange(context, tomorrow, tomorrow,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);

        // The label is the localized word for tomorrow, a space, then the next day's date and
        // weekday.
        calendar_date = context.getString(R.string.eu3_calendar_title_tomorrow) + " " +  tomorrowDate;
        calendar_work_count = tomorrowCardEntry.getEventCount();
        // The plural form is chosen by the event count, so counts of 1 and 3 can pick different
        // wording.
        calendar_tomorrow_title = context.getResources().getQuantityString(R.plurals.tomorrow_event_size,
                calendar_work_count, calendar_work_count);
        calendar_tomorrow_content = tomorrowCardEntry.getEventRemindStr();

        // When an entry holds both an event and a to-do, the event is used. The to-do branch
        // leaves calendar_conflict and calendar_address at their defaults.
        if (tomorrowCardEntry.getTomorrowEventInfoEntry() != null) {
            String title = tomorrowCardEntry.getTomorrowEventInfoEntry().getTitle();
            calendar_title = (title == null || title.length() == 0)
                    ? context.getString(com.android.calendar.R.string.no_title_label): title;
            calendar_time = tomorrowCardEntry.getEventTimeStr();
            calendar_work_type = 0;
            calendar_conflict = tomorrowCardEntry.getTomorrowEventInfoEntry().getConflict() ? 1 : 0;
            calendar_important = tomorrowCardEntry.getTomorrowEventInfoEntry().isImportant() ? 1 : 0;
            String noWhereStr = context.getString(R.string.no_where);
            calendar_address = TextUtils.isEmpty(tomorrowCardEntry.getTomorrowEventInfoEntry()
                    .getWhere()) ? noWhereStr : tomorrowCardEntry.getTomorrowEventInfoEntry().getWhere();
            event_end_time = tomorrowCardEntry.getTomorrowEventInfoEntry().getEndTime();
        } else if (tomorrowCardEntry.getTomorrowTodoInfoEntry() != null) {
            String title = tomorrowCardEntry.getTomorrowTodoInfoEntry().getTitle();
            calendar_title = (title == null || title.length() == 0)
                    ? context.getString(com.android.calendar.R.string.no_title_label): title;
            // As for today's to-dos, the single time is passed as both range ends, so only the
            // clock time appears.
            calendar_time = Utils.formatDateRange(context,
                    tomorrowCardEntry.getTomorrowTodoInfoEntry().getTime(),
                    tomorrowCardEntry.getTomorrowTodoInfoEntry().getTime(), DateUtils.FORMAT_SHOW_TIME);
            calendar_work_type = 1;
            calendar_important = tomorrowCardEntry.getTomorrowTodoInfoEntry().isImportant() ? 1 : 0;
            event_end_time = tomorrowCardEntry.getTomorrowTodoInfoEntry().getTime();
        } else {
            // When neither entry is present, only the date, count, summary title and content are
            // filled.
            Log.error(TAG, "tomorrow card data type error");
        }
    }

    public String getCalendarTitle() {
        return calendar_title;
    }

    public String getCalendarTime() {
        return calendar_time;
    }

    public int getCalendarConflict() {
        return calendar_conflict;
    }

    public int getCalendarImportant() {
        return calendar_important;
    }

    public String getCalendarDate() {
        return calendar_date;
    }

    public String getCalendarAddress() {
        return calendar_address;
    }

    public String getCalendarTomorrowTitle() {
        return calendar_tomorrow_title;
    }

    public String getCalendarTomorrowContent() {
        return calendar_tomorrow_content;
    }

    public int getCalendarWorkType() {
        return calendar_work_type;
    }

    public String getCalendarOtherWork() {
        return calendar_other_work;
    }
}
