/*
 * Builds departure reminder items from a list of Events. It keeps only future events of today or
 * tomorrow that have a location. It then attaches the departures stored in preferences by
 * DepartureCardHelper, and turns each event whose departure is still ahead into an EventItem. One
 * CalendarTime field is reused throughout, first set to now and then moved to each event's start.
 */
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
    /**
     * Mutated on every call: reset to the current time, then moved to each event's start to read
     * its Julian day.
     */
    private CalendarTime dateUtil;
    
    DepartureReminderHelper() {
        this.dateUtil = new CalendarTime();
    }
    
    /**
     * Returns an empty list, never null, for null or empty input. Otherwise it returns one item
     * per kept event, in input order.
     */
    public final ArrayList getDepartureReminderList(final Context context, final ArrayList list) {
        final ArrayList<EventItem> reminderItems = new ArrayList<EventItem>();
        if (list == null || list.isEmpty()) {
            return reminderItems;
        }
        final ArrayList candidates = new ArrayList();
        final CalendarTime dateUtil = this.dateUtil;
        dateUtil.setToCurrentTime();
        final int today = dateUtil.getJulianDay();
        // One timestamp drives both the started-event check and the departure-due check, so both
        // use the same "now".
        final long currentTimeMillis = System.currentTimeMillis();
        for (final Event event : (ArrayList<Event>) list) {
            if (event == null) {
                continue;
            }
            if (event.isNeglectedType()) {
                continue;
            }
            // Strict comparison: an event starting exactly at this timestamp is kept.
            if (event.getStartMillis() < currentTimeMillis) {
                continue;
            }
            if (TextUtils.isEmpty((CharSequence)event.getLocation())) {
                continue;
            }
            if (event.longitude == -10000.0) {
                continue;
            }
            dateUtil.set(event.getStartMillis());
            // Only events of today or tomorrow
            final int dayOffset = dateUtil.getJulianDay() - today;
            // Example: with today as Julian day N, events on N or N+1 pass, and events on N-1 or
            // N+2 are skipped.
            if (dayOffset != 0 && dayOffset != 1) {
                continue;
            }
            candidates.add(event);
        }
        if (candidates.size() > 0) {
            final ArrayList departures = new ArrayList();
            // Stored departures are matched to candidate events by event id, and matchCount counts the
            // matches for the log line. Entries with no matching candidate are ignored. A later
            // entry with the same id replaces an earlier one.
            DepartureCardHelper.loadDeparturesFromPreferences(context, departures);
            int i = 0;
            int matchCount = 0;
            // Each stored departure linearly scans the candidates and stops at the first event
            // with the same id, so the work grows with departures times candidates.
            while (i < departures.size()) {
                final DepartureEntity departureEntity = (DepartureEntity)departures.get(i);
                final long eventId = departureEntity.getEventId();
                Event event = null;
                final Iterator iterator = candidates.iterator();
                while (iterator.hasNext()) {
                    final Event candidate = (Event)iterator.next();
                    if (candidate.getId() == eventId) {
                        event = candidate;
                        break;
                    }
                }
                int newMatchCount = matchCount;
                if (event != null) {
                    event.setDeparture(departureEntity);
                    newMatchCount = matchCount + 1;
                }
                ++i;
                matchCount = newMatchCount;
            }
            CalendarLog.logInfoDetail("DepartureDataHelper", new StringBuilder().append("fillDepartureEvents ").append(departures.size()).append(", ").append(matchCount).toString());
            for (final Event event : (ArrayList<Event>) candidates) {
                final DepartureEntity departure = event.getDeparture();
                // Candidates with no matched departure, or whose departure time is at or before
                // the snapshot, produce no item.
                if (departure == null || departure.getDepartTime() <= currentTimeMillis) {
                    continue;
                }
                final EventItem eventItem = new EventItem();
                eventItem.title = event.getTitle();
                eventItem.setStartMillis(event.getStartMillis());
                eventItem.setEndMillis(event.getEndMillis());
                eventItem.setId(event.getId());
                eventItem.location = event.getLocation();
                eventItem.latitude = event.latitude;
                eventItem.longitude = event.longitude;
                // In these items lastModified holds the departure time and colorIndex holds the
                // cost time. DepartureOrderComparator reads lastModified as its primary sort key.
                eventItem.lastModified = departure.getDepartTime();
                eventItem.colorIndex = departure.getCostTime();
                departure.getDistance();
                reminderItems.add(eventItem);
            }
        }
        CalendarLog.logInfoDetail("DepartureDataHelper", new StringBuilder().append("getDepartureReminderList ").append(reminderItems.size()).toString());
        return reminderItems;
    }
}
