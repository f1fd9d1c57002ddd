/*
 * Orders events by how close their start day, moved into the current year, falls to the present
 * instant, nearest first.
 */
package com.hihonor.calendar.editevent.eventitem;

import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.Event;

import java.util.Comparator;

/**
 * 两个日程与当前日期差值比较器
 */
class EventStartTimeComparator implements Comparator {

    final TitleEditEventItem titleItem;

    EventStartTimeComparator(TitleEditEventItem titleItem) {
        this.titleItem = titleItem;
    }

    @Override

    public final int compare(Object left, Object rightObj) {
        // The raw Comparator casts both arguments, so anything that is not an Event throws
        // ClassCastException.
        Event leftEvent = (Event) left;
        Event rightEvent = (Event) rightObj;
        CalendarTime nowTime = new CalendarTime();
        nowTime.set(System.currentTimeMillis());
        CalendarTime leftTime = new CalendarTime(leftEvent.timezone);
        leftTime.set(leftEvent.startMillis);
        int leftMonth = leftTime.getMonth();
        int leftDay = leftTime.getDay();
        // The year is replaced by the current one, so only the month and day of the original start
        // count; of the time of day, only the hour is reset here.
        leftTime.setYear(nowTime.getYear());
        leftTime.setMonth(leftMonth);
        leftTime.setDay(leftDay);
        leftTime.setHour(0);

        CalendarTime rightTime = new CalendarTime(rightEvent.timezone);
        rightTime.set(rightEvent.startMillis);
        int rightMonth = rightTime.getMonth();
        int rightDay = rightTime.getDay();
        rightTime.setYear(nowTime.getYear());
        rightTime.setMonth(rightMonth);
        rightTime.setDay(rightDay);
        rightTime.setHour(0);
        // The distance is absolute, so past and future days rank alike. With today on 10 June, a
        // 12 June start (2 days away) sorts before a 5 June start (5 days away), whatever year
        // each event began.
        return Long.compare(Math.abs(leftTime.toMillis() - System.currentTimeMillis()),
                Math.abs(rightTime.toMillis() - System.currentTimeMillis()));
    }

}
