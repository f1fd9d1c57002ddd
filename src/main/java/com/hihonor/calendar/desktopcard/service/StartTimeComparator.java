/*
 * Orders event items by start time by parsing their "yyyy-MM-dd HH:mm" strings, the format
 * buildEventsJson writes, and comparing the milliseconds; an item at 09:05 sorts before one at
 * 10:00 on the same day.
 */
package com.hihonor.calendar.desktopcard.service;

import com.hihonor.calendar.desktopcard.model.EventItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

public final class StartTimeComparator implements Comparator {
    public final BrainNotifyService service;

    public StartTimeComparator(BrainNotifyService brainNotifyService) {
        this.service = brainNotifyService;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        EventItem eventItem = (EventItem) obj;
        EventItem eventItem2 = (EventItem) obj2;
        // If either start is null the pair counts as equal, so the stable sort leaves those items
        // in place relative to each other.
        if (eventItem.getStartTime() == null || eventItem2.getStartTime() == null) {
            return 0;
        }
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long time;
        // An unparsable start on either side counts as 0, the epoch, so that item sorts before
        // every parsed one.
        try {
            time = format.parse(eventItem.getStartTime()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = 0L;
        }
        DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long time2 = 0L;
        try {
            time2 = format2.parse(eventItem2.getStartTime()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Long.compare(time, time2);
    }
}
