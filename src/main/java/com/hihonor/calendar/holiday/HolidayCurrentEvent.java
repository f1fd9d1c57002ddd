/*
 * Keeps one lazily created, process-wide HolidayCurrentEvent that callers reach through
 * getInstance; saveEvent takes an event but its body does nothing with it.
 */
package com.hihonor.calendar.holiday;

import com.hihonor.calendar.event.Event;

/**
 * holiday HolidayCurrentEvent
 */
public class HolidayCurrentEvent {

    private volatile static HolidayCurrentEvent holidayCurrentEvent;

    private HolidayCurrentEvent() {
    }

    /**
     * getInstance
     *
     * @return HolidayCurrentEvent
     */
    public static HolidayCurrentEvent getInstance() {
        if (holidayCurrentEvent == null) {
            synchronized (HolidayCurrentEvent.class) {
                // The volatile field and the second null check inside the lock make sure that
                // racing first callers create only one instance.
                if (holidayCurrentEvent == null) {
                    holidayCurrentEvent = new HolidayCurrentEvent();
                }
            }
        }
        return holidayCurrentEvent;
    }

    /**
     * saveEvent
     *
     * @param eventInfo EventInfo
     */
    public void saveEvent(Event eventInfo) {
    }
}
