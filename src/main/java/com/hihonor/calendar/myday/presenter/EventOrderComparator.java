/*
 * Orders birthday and important-day items, which are SpanItem and NoteItem, by their start time.
 * When a start time is missing or the two are equal, it falls back to view type. Items of any
 * other class are treated as having a zero start time.
 */
package com.hihonor.calendar.myday.presenter;

import com.hihonor.calendar.myday.model.DayItem;
import com.hihonor.calendar.myday.model.NoteItem;
import com.hihonor.calendar.myday.model.SpanItem;

import java.util.Comparator;

class EventOrderComparator implements Comparator
{
    EventOrderComparator(final SpecialDayListBuilder builder)
    {
    }

    @Override
    public final int compare(final Object first, final Object second)
    {
        long firstStart;
        if (first instanceof SpanItem)
        {
            firstStart = ((SpanItem) first).startMillis;
        }
        else if (first instanceof NoteItem)
        {
            firstStart = ((NoteItem) first).startMillis;
        }
        else
        {
            // Zero marks "no start time" and disables the time comparison below for this pair.
            firstStart = 0L;
        }
        long secondStart;
        if (second instanceof SpanItem)
        {
            secondStart = ((SpanItem) second).startMillis;
        }
        else if (second instanceof NoteItem)
        {
            secondStart = ((NoteItem) second).startMillis;
        }
        else
        {
            secondStart = 0L;
        }
        // Long.compare keeps the sign right for any gap in milliseconds. Example: starts of 2000
        // and 1000 return a positive value, so the second item sorts first.
        if (firstStart != 0L && secondStart != 0L && firstStart != secondStart)
        {
            return Long.compare(firstStart, secondStart);
        }
        // Both arguments are cast to DayItem here, so mixed or untimed items are ordered by view
        // type alone.
        return ((DayItem) first).getViewType() - ((DayItem) second).getViewType();
    }
}
