/*
 * Lays out calendar events for a day grid in two stages. The static layoutEvents gives each event
 * a column and the column count of its overlap group, and the instance turns times into pixel
 * rectangles from heights set through its setters, where hours are dayHeight tall with an
 * allDayHeight band between them. layoutEvents must run before layoutEventHorizontally, which
 * reads the stored columns, and setAllDayHeight should precede setDayHeight because maxEventHeight
 * uses the current all-day height.
 */
package com.android.calendar;

import android.graphics.Rect;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.event.Event;

import app.helper.MiscHelper;

import java.util.ArrayList;
import java.util.Iterator;

public final class EventLayout {

    private int columnGap = 0;
    private float minuteHeight;
    private float dayHeight;
    private float allDayHeight;
    private float minEventHeight;
    private float maxEventHeight;
    private int limitEventHeight;

    public static void layoutEvents(ArrayList<Event> events, long minDuration) {
        if (events == null) {
            return;
        }
        layoutEventsOfType(events, minDuration, false);
        layoutEventsOfType(events, minDuration, true);
    }

    private static void layoutEventsOfType(ArrayList<Event> events, long minDuration, boolean allDay) {
        if (minDuration < 0) {
            minDuration = 0;
        }
        ArrayList<Event> activeEvents = new ArrayList<>();
        ArrayList<Event> groupEvents = new ArrayList<>();
        int size = events.size();
        // Bit n of columnMask is set while column n is taken; placedCount counts events placed in
        // this pass, and maxColumns is the peak number of active events in the current group.
        long columnMask = 0;
        long placedCount = 0;
        int maxColumns = 0;
        for (int i = 0; i < size; i++) {
            Event event = events.get(i);
            if (event.drawAsAllday() == allDay) {
                event.setMaxColumns(0);
                event.setColumn(0);
                if (!allDay) {
                    // Drop events that have ended before this one starts and free their columns
                    Iterator<Event> iterator = activeEvents.iterator();
                    long startMillis = event.getStartMillis();
                    while (iterator.hasNext()) {
                        Event other = iterator.next();
                        // An active event counts as lasting at least minDuration. Example: with a
                        // 30-minute minimum, an event from 9:00 to 9:10 holds its column until
                        // 9:30, so one starting at 9:20 goes to the next free column.
                        long duration = other.getEndMillis() - other.getStartMillis();
                        if (duration <= minDuration) {
                            duration = minDuration;
                        }
                        if (other.getStartMillis() + duration <= startMillis) {
                            int column = other.getColumn();
                            iterator.remove();
                            columnMask &= ~(1L << column);
                        }
                    }
                } else {
                    Iterator<Event> it = activeEvents.iterator();
                    // All-day events are never removed from activeEvents; instead the mask is
                    // rebuilt from those whose day range overlaps this event's days, so a column
                    // is free again once the day ranges stop overlapping.
                    columnMask = 0;
                    while (it.hasNext()) {
                        Event next = it.next();
                        if (next.endDay >= event.startDay && next.startDay <= event.endDay) {
                            columnMask |= 1L << next.getColumn();
                        }
                    }
                }
                if (!event.drawAsAllday()) {
                    // Any earlier event in the list, of either kind, that ends on exactly this
                    // event's start day and minute marks it for the extra top offset applied in
                    // computeEventTopBottom.
                    for (int k = 0; k < i; k++) {
                        if (event.startDay == events.get(k).endDay && event.startTime == events.get(k).endTime) {
                            event.shouldLimitEventHeight = true;
                        }
                    }
                }
                // When nothing is active, or before the first placement, the previous group is
                // closed: each member gets its peak column count and the counters reset. For
                // all-day events activeEvents never empties after the first one, so that group
                // closes only after the loop.
                if (activeEvents.isEmpty() || placedCount == 0) {
                    int groupSize = groupEvents.size();
                    for (int k = 0; k < groupSize; k++) {
                        groupEvents.get(k).setMaxColumns(maxColumns);
                    }
                    groupEvents.clear();
                    columnMask = 0;
                    maxColumns = 0;
                }
                int findFirstZeroBit = HnUtils.findFirstZeroBit(columnMask);
                // Java masks long shift counts to six bits, so a result of 64 is clamped to 63;
                // otherwise 1L << 64 would mark column 0.
                if (findFirstZeroBit == 64) {
                    findFirstZeroBit--;
                }
                columnMask |= 1L << findFirstZeroBit;
                event.setColumn(findFirstZeroBit);
                activeEvents.add(event);
                int activeSize = activeEvents.size();
                // Each still-active event has its overlapping column count raised to the current
                // active size, never lowered.
                for (int k = 0; k < activeSize; k++) {
                    if (activeEvents.get(k).getOverlappingColumns() < activeSize) {
                        activeEvents.get(k).setOverlappingColumns(activeSize);
                    }
                }
                groupEvents.add(event);
                int currentSize = activeEvents.size();
                if (maxColumns < currentSize) {
                    maxColumns = currentSize;
                }
                placedCount++;
            }
        }
        int groupSize = groupEvents.size();
        for (int k = 0; k < groupSize; k++) {
            groupEvents.get(k).setMaxColumns(maxColumns);
        }
    }

    static boolean overlapsRect(Event event, Rect rect) {
        boolean overlapsVertically = false;
        // Left and top comparisons are strict while right and bottom ones are inclusive, so a
        // rectangle whose left edge sits on the event's right edge overlaps, but one whose right
        // edge sits on the event's left edge does not.
        boolean overlapsHorizontally = event.left < rect.right && event.right >= rect.left;
        if (event.top < rect.bottom && event.bottom >= rect.top) {
            overlapsVertically = true;
        }
        return overlapsHorizontally && overlapsVertically;
    }

    private void computeEventTopBottom(Event event, int day, int startDay, int endDay, int top) {
        int startTime = event.startTime;
        int endTime = event.endTime;
        // Times are clipped to the day shown: days after the start day begin at minute 0, days
        // before the end day end at minute 1440.
        if (startDay < day) {
            startTime = 0;
        }
        if (endDay > day) {
            endTime = 1440;
        }
        int endHour = endTime / 60;
        // An end exactly on the hour stops before that hour's band. Example: endTime 600 gives
        // endHour 10, lowered to 9, so the bottom adds nine bands rather than ten.
        if (endTime == endHour * 60) {
            endHour--;
        }
        float minuteHeight = this.minuteHeight;
        float topOffset = top;
        float eventTop = ((int) (startTime * minuteHeight) + topOffset) + ((startTime / 60) * this.allDayHeight);
        event.top = eventTop;
        if (event.shouldLimitEventHeight) {
            eventTop += this.limitEventHeight;
            event.top = eventTop;
        }
        float eventBottom = ((int) (endTime * minuteHeight) + topOffset) + (endHour * this.allDayHeight);
        event.bottom = eventBottom;
        // Short events are stretched to minEventHeight. The inner clamp moves a stretched event up
        // when its bottom would pass maxEventHeight.
        if (eventBottom < eventTop + this.minEventHeight) {
            event.bottom = event.top + this.minEventHeight;
            if (event.bottom > this.maxEventHeight) {
                event.bottom = this.maxEventHeight - 1.0f;
                event.top = event.bottom - this.minEventHeight;
            }
        }
    }

    public final int getTimeFromY(float y) {
        float dayHeight = this.dayHeight;
        float allDayHeight = this.allDayHeight;
        // Removes one leading band and one band per completed hour-plus-band block, then divides
        // by the minute height. Example: dayHeight 60, allDayHeight 2, y 130: 130 / 62 gives 2
        // blocks, and (130 - 2 - 4) / 1 = 124 minutes.
        return (int) (((y - allDayHeight) - ((int) (y / (dayHeight + allDayHeight)) * allDayHeight)) / this.minuteHeight);
    }

    public final boolean layoutEventHorizontally(int day, int left, int top, int width, Event event, int numDays,
            int viewMode, boolean useColumnLayout) {
        if (numDays > 1 || useColumnLayout) {
            if (event == null || event.drawAsAllday()) {
                return false;
            }
            int startDay = event.startDay;
            int endDay = event.endDay;
            if (startDay > day || endDay < day) {
                return false;
            }
            computeEventTopBottom(event, day, startDay, endDay, top);
            int pageDayCount = CalendarUtils.getPageDayCount(numDays, viewMode);
            int maxColumns = event.getMaxColumns();
            int column = event.getColumn();
            // With more columns than the page shows days, every column gets two units of width
            // except the last, which gets one. Example: pageDayCount 3, width 500, gap 10: unit
            // (500 - 40) / 5 = 92, so columns start 10, 204 and 398 from left and the last ends at
            // 490. The PC display branch uses the same formulas.
            if (!DeviceUtils.isPcDisplayMode() && maxColumns > pageDayCount) {
                int lastColumn = pageDayCount - 1;
                float columnWidth = (float) (width - (pageDayCount + 1) * this.columnGap) / ((lastColumn * 2) + 1);
                float doubleWidth = 2.0f * columnWidth;
                float gap = this.columnGap;
                float eventLeft = (doubleWidth + gap) * column + left + gap;
                event.left = eventLeft;
                if (column == lastColumn) {
                    event.right = eventLeft + columnWidth;
                } else {
                    event.right = eventLeft + doubleWidth;
                }
            } else if (DeviceUtils.isPcDisplayMode() && maxColumns > pageDayCount) {
                int lastColumn = pageDayCount - 1;
                float columnWidth = (float) (width - (pageDayCount + 1) * this.columnGap) / ((lastColumn * 2) + 1);
                float doubleWidth = 2.0f * columnWidth;
                float gap = this.columnGap;
                float eventLeft = (doubleWidth + gap) * column + left + gap;
                event.left = eventLeft;
                if (column == lastColumn) {
                    event.right = eventLeft + columnWidth;
                } else {
                    event.right = eventLeft + doubleWidth;
                }
            } else {
                // Otherwise the width, minus one gap before each column and one after the last, is
                // split evenly among maxColumns.
                float columnWidth = (float) (width - (maxColumns + 1) * this.columnGap) / maxColumns;
                float gap = this.columnGap;
                event.left = (columnWidth + gap) * column + left + gap;
                event.right = event.left + columnWidth;
            }
            return true;
        } else if (event != null && !event.drawAsAllday() && event.startDay <= day && event.endDay >= day) {
            computeEventTopBottom(event, day, event.startDay, event.endDay, top);
            event.left = left + event.arrangementResultLeft;
            event.right = event.left + event.arrangementResultWidth;
            return true;
        } else {
            return false;
        }
    }

    public final void setColumnGap(int columnGap) {
        this.columnGap = columnGap;
    }

    public final void setAllDayHeight(float height) {
        this.allDayHeight = height;
    }

    public final void setDayHeight(float height) {
        this.dayHeight = height;
        // Dividing by 60 makes dayHeight the height of one hour; maxEventHeight takes whatever
        // allDayHeight is set at this moment.
        this.minuteHeight = this.dayHeight / 60.0f;
        float allDayHeight = this.allDayHeight;
        this.maxEventHeight = MiscHelper.scaleSumAndOffset(this.dayHeight, allDayHeight, 24.0f, allDayHeight);
    }

    public final void setMinEventHeight(float height) {
        this.minEventHeight = height;
    }

    public final void setLimitHeight(int height) {
        this.limitEventHeight = height;
    }
}
