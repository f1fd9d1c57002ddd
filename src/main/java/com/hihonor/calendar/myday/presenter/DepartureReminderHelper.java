package com.hihonor.calendar.myday.presenter;

import android.content.Context;
import android.text.TextUtils;

import calendar.departure.DepartureCardHelper;
import com.hihonor.calendar.Entity.DepartureEntity;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.model.EventItem;

import java.util.ArrayList;
import java.util.Iterator;

public final class DepartureReminderHelper
{
    private CalendarTime dateUtil;
    
    DepartureReminderHelper() {
        this.dateUtil = new CalendarTime();
    }
    
    /**
     * Builds reminder items for events that start today or tomorrow and have not started yet. Each
     * needs a location, a longitude other than -10000.0, and a stored departure whose time is
     * still ahead. Null or empty input returns an empty list.
     */
    public final ArrayList getDepartureReminderList(final Context context, final ArrayList list) {
        final ArrayList<EventItem> list2 = new ArrayList<EventItem>();
        if (list == null || list.isEmpty()) {
            return list2;
        }
        final ArrayList list3 = new ArrayList();
        final CalendarTime dateUtil = this.dateUtil;
        dateUtil.setToCurrentTime();
        final int n = dateUtil.getJulianDay();
        final long currentTimeMillis = System.currentTimeMillis();
        for (final Event o : (ArrayList<Event>) list) {
            if (o == null) {
                continue;
            }
            if (o.isNeglectedType()) {
                continue;
            }
            if (o.getStartMillis() < currentTimeMillis) {
                continue;
            }
            if (TextUtils.isEmpty((CharSequence)o.getLocation())) {
                continue;
            }
            if (o.longitude == -10000.0) {
                continue;
            }
            dateUtil.set(o.getStartMillis());
            // Only events of today or tomorrow
            final int n2 = dateUtil.getJulianDay() - n;
            if (n2 != 0 && n2 != 1) {
                continue;
            }
            list3.add(o);
        }
        if (list3.size() > 0) {
            final ArrayList list4 = new ArrayList();
            // Stored departures are matched to candidate events by event id, and n3 counts the
            // matches for the log line. Entries with no matching candidate are ignored. A later
            // entry with the same id replaces an earlier one.
            DepartureCardHelper.loadDeparturesFromPreferences(context, list4);
            int i = 0;
            int n3 = 0;
            while (i < list4.size()) {
                final DepartureEntity departureEntity = (DepartureEntity)list4.get(i);
                final long eventId = departureEntity.getEventId();
                Event event = null;
                final Iterator iterator3 = list3.iterator();
                while (iterator3.hasNext()) {
                    final Event event2 = (Event)iterator3.next();
                    if (event2.getId() == eventId) {
                        event = event2;
                        break;
                    }
                }
                int n4 = n3;
                if (event != null) {
                    event.setDeparture(departureEntity);
                    n4 = n3 + 1;
                }
                ++i;
                n3 = n4;
            }
            CalendarLog.logInfoDetail("DepartureDataHelper", new StringBuilder().append("fillDepartureEvents ").append(list4.size()).append(", ").append(n3).toString());
            for (final Event event3 : (ArrayList<Event>) list3) {
                final DepartureEntity departure = event3.getDeparture();
                // Events with no matched departure, or whose departure time is not after now,
                // produce no item.
                if (departure == null || departure.getDepartTime() <= currentTimeMillis) {
                    continue;
                }
                final EventItem eventItem = new EventItem();
                eventItem.title = event3.getTitle();
                eventItem.setStartMillis(event3.getStartMillis());
                eventItem.setEndMillis(event3.getEndMillis());
                eventItem.setId(event3.getId());
                eventItem.location = event3.getLocation();
                eventItem.latitude = event3.latitude;
                eventItem.longitude = event3.longitude;
                // The departure time goes in lastModified, which DepartureOrderComparator sorts on
                // first. The cost time goes in colorIndex.
                eventItem.lastModified = departure.getDepartTime();
                eventItem.colorIndex = departure.getCostTime();
                departure.getDistance();
                list2.add(eventItem);
            }
        }
        CalendarLog.logInfoDetail("DepartureDataHelper", new StringBuilder().append("getDepartureReminderList ").append(list2.size()).toString());
        return list2;
    }
}
