/*
 * Builds one item for a watch card. The item comes either from tomorrow's first event or to-do in
 * a DayCardInfo, or from one visible row of the today card in a TodayCardRowModel. Each
 * constructor fills only the tagged fields its source supplies. The rest keep their defaults of
 * empty strings and 0, so every tag always has a value. The type field marks an event as 0 and a
 * to-do as 1, conflict and important hold 0 or 1 flags, and the getters read the values back.
 */
package calendar.card;

import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.desktopcard.model.DayCardInfo;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.desktopcard.model.TodayCardRowModel;
import com.hihonor.calendar.event.TaskEvent;
import com.hihonor.serialization.tlv.annotation.TlvField;
import com.hihonor.serialization.tlv.constant.DataType;

import java.util.ArrayList;

public final class EventDynamicDataInfo {
    /**
     * Each TlvField tag is what identifies its field in the TLV-encoded data, so tags 8 to 17 must
     * stay unique and unchanged.
     */
    @TlvField(tag = 8, dataType = DataType.INT32)
    private int type = 0;

    @TlvField(tag = 9, dataType = DataType.INT32)
    private int conflict = 0;

    @TlvField(tag = 10, dataType = DataType.INT32)
    private int important = 0;

    @TlvField(tag = 11)
    private String summary = "";

    @TlvField(tag = 12)
    private String remindText = "";

    @TlvField(tag = 13)
    private String moreText = "";

    @TlvField(tag = 14)
    private String title = "";

    @TlvField(tag = 15)
    private String itemTitle = "";

    @TlvField(tag = 16)
    private String timeText = "";

    @TlvField(tag = 17)
    private String location = "";



    /**
     * Tomorrow item: the title, summary and remind text are always set. An event entry is used
     * before a to-do entry, and with neither only an error is logged and the item fields keep
     * their defaults.
     */
    public EventDynamicDataInfo(Context context, DayCardInfo cardInfo) {
        // 标题
        long todayTimeInMills = System.currentTimeMillis() + 86400000L;
        String dateStr = CalendarUtils.getDateRangeText(context, todayTimeInMills, todayTimeInMills,
            18);
        title = context.getString(R.string.eu3_calendar_title_tomorrow) // 明天
                + " "
                + dateStr;

        // 副标题
        int eventCount = cardInfo.getEventCount();
        // The count both selects the plural form and fills its placeholder; for example, 3 events
        // picks the form for 3 with "3" substituted.
        summary = context.getResources().getQuantityString(
                R.plurals.tomorrow_event_size,
                eventCount,
                eventCount);


        remindText = cardInfo.getEventRemindStr();
        if (cardInfo.getTomorrowEventInfoEntry() != null) {
            String name = cardInfo.getTomorrowEventInfoEntry().getTitle();
            // A null or empty title falls back to the no_title_label string.
            itemTitle = TextUtils.isEmpty(name) ? context.getString(R.string.no_title_label) : name;
            timeText = cardInfo.getEventTimeStr();
            type = 0;
            // The boolean flags become 0 or 1 because these fields are encoded as INT32.
            conflict = cardInfo.getTomorrowEventInfoEntry().getConflict() ? 1 : 0;
            important = cardInfo.getTomorrowEventInfoEntry().isImportant()  ? 1 : 0;
            String wear = context.getString(R.string.no_where);
            // Falls back to the no_where string when the event has no location.
            location = TextUtils.isEmpty(cardInfo.getTomorrowEventInfoEntry().getWhere())
                    ? wear
                    : cardInfo.getTomorrowEventInfoEntry().getWhere();
            cardInfo.getTomorrowEventInfoEntry().getEndTime();

        } else if (cardInfo.getTomorrowTodoInfoEntry() != null) {
            String taskTitle = cardInfo.getTomorrowTodoInfoEntry().getTitle();
            itemTitle = TextUtils.isEmpty(taskTitle) ? context.getString(R.string.no_title_label) : taskTitle;
            // A to-do's date text uses its single time as both the start and the end of the range.
            // For to-dos, location stays empty and conflict stays 0.
            timeText = CalendarUtils.getDateRangeText(context,
                    cardInfo.getTomorrowTodoInfoEntry().getTime(),
                    cardInfo.getTomorrowTodoInfoEntry().getTime(),
                    1);
            type = 1;
            important = cardInfo.getTomorrowTodoInfoEntry().isImportant() ? 1 : 0;
            cardInfo.getTomorrowTodoInfoEntry().getTime();

        } else {
            CalendarLog.logErrorDetail("EventDynamicDataInfo", "tomorrow card data type error");
        }
    }

    /**
     * Today item: rowItem.kind picks the source list (1 for events, 2 for tasks) and rowItem.index
     * picks the entry in it. An index outside that list throws IndexOutOfBoundsException to the
     * caller. Summary and remind text are not set here and stay empty.
     */
    public EventDynamicDataInfo(Context context, TodayCardRowModel.RowItem rowItem, TodayCardRowModel rowModel) {
        long currentTimeMillis = System.currentTimeMillis();
        title = CalendarUtils.getDateRangeText(context,
                currentTimeMillis,
                currentTimeMillis,
                18);

        ArrayList eventList = rowModel.eventModels;
        int eventCount = eventList.size();
        ArrayList taskList = rowModel.taskEvents;
        int taskCount = taskList.size();

        // at most two rows are shown, the rest is counted as "more"
        int moreCount = taskCount + eventCount - 2;
        if (moreCount > 0) {
            moreText = context.getResources().getQuantityString(R.plurals.today_event_more, moreCount,
                    moreCount);
        }
        // This local shadows the type field, which is why the branches below assign this.type.
        int type = rowItem.kind;
        int index = rowItem.index;
        if (type == 1) {
            // The cast and the lookup rely on kind 1 rows indexing into eventModels.
            EventModel selectItem = (EventModel) eventList.get(index);
            this.type = 0;
            conflict = selectItem.isIsConflict() ? 1 : 0;
            important = selectItem.isImportantType() ? 1 : 0;

            String name = selectItem.getTitle();
            // A null or zero-length title falls back to no_title_label, as in the tomorrow item.
            itemTitle = name == null || name.length() == 0 ? context.getString(R.string.no_title_label) : name;
            timeText = selectItem.getEventTimeStr();
            String wear = context.getString(R.string.no_where);
            this.location = !TextUtils.isEmpty(selectItem.getLocation())
                    ? selectItem.getLocation()
                    : wear;
            long end = selectItem.getEnd();
        } else if (type == 2) {
            TaskEvent selectItem = (TaskEvent) taskList.get(index);
            this.type = 1;
            conflict = 0;
            important = selectItem.isImportant() ? 1 : 0;
            String taskTitle = selectItem.getTitle();
            itemTitle = taskTitle == null || taskTitle.length() == 0 ? context.getString(R.string.no_title_label) : taskTitle;
            // The task's time text uses its end time as both ends of the range.
            timeText = CalendarUtils.getDateRangeText(context,
                    selectItem.getEndTime(),
                    selectItem.getEndTime(),
                    1);
            long endTimeMils = selectItem.getEndTime();
        } else {
            CalendarLog.logErrorDetail("EventDynamicDataInfo", "today card data type error");
        }
    }

    public String getTitle() {
        return title;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getRemindText() {
        return remindText;
    }

    public String getTimeText() {
        return timeText;
    }

    public String getSummary() {
        return summary;
    }

    public String getMoreText() {
        return moreText;
    }

    public int getImportant() {
        return important;
    }

    public int getConflict() {
        return conflict;
    }

    public String getLocation() {
        return location;
    }

    public int getType() {
        return type;
    }
}
