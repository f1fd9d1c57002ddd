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

    /**
     * Orders by start time when both items have a nonzero start that differs. Otherwise it orders
     * by view type. Items that are neither SpanItem nor NoteItem count as start 0.
     */
    @Override
    public final int compare(final Object obj, final Object obj2)
    {
        final long n = 0L;
        long startMillis;
        if (obj instanceof SpanItem)
        {
            startMillis = ((SpanItem) obj).startMillis;
        }
        else if (obj instanceof NoteItem)
        {
            startMillis = ((NoteItem) obj).startMillis;
        }
        else
        {
            startMillis = 0L;
        }
        long startMillis2;
        if (obj2 instanceof SpanItem)
        {
            startMillis2 = ((SpanItem) obj2).startMillis;
        }
        else if (obj2 instanceof NoteItem)
        {
            startMillis2 = ((NoteItem) obj2).startMillis;
        }
        else
        {
            startMillis2 = n;
        }
        if (startMillis != 0L && startMillis2 != 0L && startMillis != startMillis2)
        {
            return Long.compare(startMillis, startMillis2);
        }
        // Reached on equal starts, on a zero start, or for other item types. Both objects must be
        // DayItem here, or the cast throws ClassCastException.
        return ((DayItem) obj).getViewType() - ((DayItem) obj2).getViewType();
    }
}
