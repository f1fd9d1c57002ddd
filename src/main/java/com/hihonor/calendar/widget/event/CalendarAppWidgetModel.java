package com.hihonor.calendar.widget.event;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.event.BaseCalendarEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The agenda of the event-list widgets and the app-clip card: the events of an Instances cursor
 * as EventModels, one DayInfo per day that has events, and the rows to show: a day header (type
 * 0), then that day's events (type 1); type 2 marks a today without events. An event that runs
 * over several days shows under each of them.
 */
public class CalendarAppWidgetModel {
    public static final int TYPE_DAY = 0;

    public static final int TYPE_EVENT = 1;

    public static final int TYPE_TODAY_EMPTY = 2;

    public final ArrayList<EventModel> mEventInfos = new ArrayList<>();

    public final ArrayList<RowInfo> mRowInfos = new ArrayList<>();

    public final ArrayList<DayInfo> mDayInfos = new ArrayList<>();

    private final Context mContext;

    private final String mTimeZone;

    private final boolean mShowEmptyToday;

    private final boolean mShowEnded;

    private int mMaxEventsCount = Integer.MAX_VALUE;

    private boolean mHasMoreEvents;

    /**
     * @param showEmptyToday add a type 2 row when today has no event
     * @param showEnded keep the events that have already ended
     */
    public CalendarAppWidgetModel(Context context, String timeZone, boolean showEmptyToday, boolean showEnded) {
        mContext = context;
        mTimeZone = timeZone;
        mShowEmptyToday = showEmptyToday;
        mShowEnded = showEnded;
    }

    public void setMaxEventsCount(int maxEventsCount) {
        mMaxEventsCount = maxEventsCount;
    }

    public boolean hasMoreEvents() {
        return mHasMoreEvents;
    }

    /**
     * True when no event is left to list.
     */
    public boolean isBeyondMaxDay() {
        return mEventInfos.isEmpty();
    }

    /**
     * Earlier start first; with equal starts the longer event first, then by title.
     */
    public static int compareEvents(BaseCalendarEvent first, BaseCalendarEvent second) {
        int result = Long.compare(first.getBegin(), second.getBegin());
        if (result == 0) {
            result = Long.compare(second.getEnd(), first.getEnd());
        }
        if (result == 0) {
            String firstTitle = first.getTitle() == null ? "" : first.getTitle();
            String secondTitle = second.getTitle() == null ? "" : second.getTitle();
            result = firstTitle.compareToIgnoreCase(secondTitle);
        }
        return result;
    }

    /**
     * Reads the cursor's rows (Instances columns by name) and builds the events, days and rows.
     * Events whose id is in canceledIds and ignored events (conflict_tag 1) are left out.
     */
    public void buildFromCursor(Cursor cursor, String timeZone, List<Long> canceledIds) {
        mEventInfos.clear();
        mRowInfos.clear();
        mDayInfos.clear();
        mHasMoreEvents = false;
        CalendarTime time = new CalendarTime(timeZone);
        time.setToNow();
        long now = time.toMillis();
        int today = CalendarTime.getJulianDay(now, time.getGmtOffset());
        ArrayList<EventModel> events = new ArrayList<>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            EventModel event = readEvent(cursor, time, timeZone);
            if (event == null || (canceledIds != null && canceledIds.contains(event.getId()))) {
                continue;
            }
            boolean isEnded = event.isIsAllDay() ? event.getEndDay() < today : event.getEnd() < now;
            if (!mShowEnded && isEnded) {
                continue;
            }
            events.add(event);
        }
        events.sort(CalendarAppWidgetModel::compareEvents);
        for (EventModel event : events) {
            if (mEventInfos.size() >= mMaxEventsCount) {
                mHasMoreEvents = true;
                break;
            }
            mEventInfos.add(event);
        }
        buildRows(today);
    }

    private EventModel readEvent(Cursor cursor, CalendarTime time, String timeZone) {
        if (getInt(cursor, "conflict_tag") == 1) {
            return null;
        }
        EventModel event = new EventModel();
        boolean isAllDay = getInt(cursor, "allDay") != 0;
        long begin = getLong(cursor, "begin");
        long end = getLong(cursor, "end");
        if (isAllDay) {
            begin = CalendarUtils.convertAllDayToLocal(time, begin, timeZone);
            end = CalendarUtils.convertAllDayToLocal(time, end, timeZone);
        }
        event.setId(getLong(cursor, "event_id"));
        event.setIsAllDay(isAllDay);
        event.setStart(begin);
        event.setEnd(end);
        event.setStartDay(getInt(cursor, "startDay"));
        event.setEndDay(Math.max(getInt(cursor, "endDay"), getInt(cursor, "startDay")));
        event.setJulianDay(event.getStartDay());
        event.setColor(getInt(cursor, "displayColor"));
        event.setSelfAttendeeStatus(getInt(cursor, "selfAttendeeStatus"));
        event.setCalendarId(getInt(cursor, "calendar_id"));
        event.setDescription(getString(cursor, "description"));
        event.setImportantType(getInt(cursor, "conflict_tag"));
        event.setMeetingLink(getString(cursor, "meeting_link"));
        event.setAccountName(getString(cursor, "account_name"));
        event.setAccountType(getString(cursor, "account_type"));
        event.setEventTemplate(getInt(cursor, "cloudData2"));
        event.setMessage(getString(cursor, "cloudData1"));
        event.setRrule(getString(cursor, "rrule"));
        event.setDuration(getString(cursor, "duration"));
        event.setHasAlarmClock(getInt(cursor, "hasAlarmClock") != 0);
        String location = getString(cursor, "eventLocation");
        if (location != null && !location.trim().isEmpty()) {
            event.setWhere(location);
        }
        String syncData = getString(cursor, "sync_data2");
        if (!TextUtils.isEmpty(syncData) && TextUtils.isDigitsOnly(syncData)) {
            event.setContactId(Long.parseLong(syncData));
        }
        event.setIsBirthDay(CalendarUtils.isBirthdayAccount(event.getCalendarId(), mContext));
        String title = getString(cursor, "title");
        if (event.isBirthday() || event.getEventTemplate() == 2) {
            event.setTitle(mContext.getString(R.string.somebody_birthday,
                TextUtils.isEmpty(title) ? mContext.getString(R.string.no_name) : title));
        } else {
            event.setTitle(TextUtils.isEmpty(title) ? mContext.getString(R.string.no_title_label) : title);
        }
        int flags = isAllDay ? DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE
            : DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH;
        if (!isAllDay && DateFormat.is24HourFormat(mContext)) {
            flags |= DateUtils.FORMAT_24HOUR;
        }
        event.setWhen(CalendarUtils.getDateRangeText(mContext, begin, end, flags));
        return event;
    }

    private void buildRows(int today) {
        int firstDay = mShowEnded ? Integer.MIN_VALUE : today;
        TreeMap<Integer, List<Integer>> eventsByDay = new TreeMap<>();
        for (int i = 0; i < mEventInfos.size(); i++) {
            EventModel event = mEventInfos.get(i);
            for (int day = Math.max(event.getStartDay(), firstDay); day <= event.getEndDay(); day++) {
                eventsByDay.computeIfAbsent(day, key -> new ArrayList<>()).add(i);
            }
        }
        if (mShowEmptyToday && !eventsByDay.containsKey(today)
            && (eventsByDay.isEmpty() || eventsByDay.firstKey() > today)) {
            mRowInfos.add(new RowInfo(TYPE_DAY, mDayInfos.size(), today));
            mRowInfos.add(new RowInfo(TYPE_TODAY_EMPTY, mDayInfos.size(), today));
            mDayInfos.add(new DayInfo(today, dayLabel(today, today)));
        }
        for (Integer day : eventsByDay.keySet()) {
            mRowInfos.add(new RowInfo(TYPE_DAY, mDayInfos.size(), day));
            mDayInfos.add(new DayInfo(day, dayLabel(day, today)));
            for (Integer index : eventsByDay.get(day)) {
                mRowInfos.add(new RowInfo(TYPE_EVENT, index, day));
            }
        }
    }

    private String dayLabel(int julianDay, int today) {
        CalendarTime time = new CalendarTime(mTimeZone);
        time.setJulianDay(julianDay);
        long millis = time.toMillis();
        String date = CalendarUtils.getDateRangeText(mContext, millis, millis,
            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL);
        if (julianDay == today) {
            return mContext.getString(R.string.today, date);
        }
        if (julianDay == today + 1) {
            return mContext.getString(R.string.tomorrow, date);
        }
        return date;
    }

    private static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 ? null : cursor.getString(index);
    }

    /**
     * A row: its type, the index into mDayInfos (day rows) or mEventInfos (event rows), and the
     * Julian day it is shown under; mType, mIndex and mAtJulianDay hold the same values for the
     * readers that use those names.
     */
    public static class RowInfo {
        public final int type;

        public final int index;

        public final int julianDay;

        public final int mType;

        public final int mIndex;

        public final int mAtJulianDay;

        RowInfo(int type, int index, int julianDay) {
            this.type = type;
            this.index = index;
            this.julianDay = julianDay;
            this.mType = type;
            this.mIndex = index;
            this.mAtJulianDay = julianDay;
        }
    }

    /**
     * A day of the agenda (julianDay, also as mJulianDay) and its header text.
     */
    public static class DayInfo {
        public final int julianDay;

        public final String text;

        public final int mJulianDay;

        DayInfo(int julianDay, String text) {
            this.julianDay = julianDay;
            this.text = text;
            this.mJulianDay = julianDay;
        }
    }
}
