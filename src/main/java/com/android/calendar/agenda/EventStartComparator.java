/*
 * Sorts entries of event id to EventInfo by event start time, earliest first. Equal starts compare
 * as 0, so their relative order is left open; SharePhotoHelper uses it to order cards.
 */
package com.android.calendar.agenda;

import com.android.calendar.hap.vcalendar.EventInfo;

import java.util.Comparator;
import java.util.Map;

final class EventStartComparator implements Comparator<Map.Entry<Long, EventInfo>> {
    EventStartComparator() {
    }

    @Override
    public int compare(Map.Entry<Long, EventInfo> entry, Map.Entry<Long, EventInfo> entry2) {
        long dtstart = entry.getValue().getEventDtstart();
        long eventDtstart = entry2.getValue().getEventDtstart();
        if (eventDtstart != dtstart) {
            return Long.compare(dtstart, eventDtstart);
        }
        return 0;
    }
}
