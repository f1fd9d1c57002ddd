/*
 * An Event subclass holding a Julian day and a list of events, to which each event is added at
 * most once. Two instances are equal when their Julian days match; against any other object,
 * equality falls back to Event's own.
 */
package com.android.calendar.day;

import com.hihonor.calendar.event.Event;

import java.util.ArrayList;

public class MoreAlldayEvent extends Event {

    int mJulianDay;

    ArrayList<Event> mSkipEvents = new ArrayList<Event>();

    public void addSkipEvent(Event event) {
        // contains uses equals, so a duplicate as Event defines it is skipped; the check is a
        // linear scan.
        if (!mSkipEvents.contains(event)) {
            mSkipEvents.add(event);
        }
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (object instanceof MoreAlldayEvent) {
            if (this.mJulianDay == ((MoreAlldayEvent) object).getJulianDay()) {
                return true;
            } else {
                return false;
            }
        } else {
            return super.equals(object);
        }
    }

    public int getJulianDay() {
        return mJulianDay;
    }

    /**
     * Returns the live list, so callers' changes show up here.
     */
    public ArrayList<Event> getSkipEvents() {
        return mSkipEvents;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setJulianDay(int julianDay) {
        mJulianDay = julianDay;
    }
}
