package com.android.calendar.hap.vcalendar;

import com.android.calendar.hap.vcalendar.VCalParser.Component;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

/**
 * Class for calendar parser to parse string to Event
 *
 */
public interface CalendarParser {

    /**
     * Sync IDs are carried in the UID property, which the wear builder also writes.
     */
    String SYNC_ID = "UID";

    String SUMMARY = "SUMMARY";

    String DESCRIPTION = "DESCRIPTION";

    /**
     * Wear tasks also use LOCATION, to carry their reminder data.
     */
    String LOCATION = "LOCATION";

    String DTSTART = "DTSTART";

    String DTEND = "DTEND";

    String STATUS = "STATUS";

    String VALUE = "VALUE";

    /**
     * Interface fields are already public, static and final, so these modifiers change nothing.
     */
    static final String PRIVATE = "PRIVATE";

    /**
     * The wear builder writes conflictTag for events and importance for tasks under this name.
     */
    static final String PRIORITY = "PRIORITY";

    static final String CONFIDENTIAL = "CONFIDENTIAL";

    static final String RRULE = "RRULE";

    static final String DUE = "DUE";

    /**
     * The wear builder always writes this for tasks, using the task's complete value.
     */
    static final String COMPLETED = "COMPLETED";

    static final String AALARM = "AALARM";

    static final String DATE_TIME = "DATE-TIME";

    static final String TENTATIVE = "TENTATIVE";

    static final String CONFIRMED = "CONFIRMED";

    static final String CANCELLED = "CANCELLED";

    static final String DECLINED = "DECLINED";

    static final String SOLAR = "SOLAR";

    static final String EVENTCALENDARTYPE = "EVENTCALENDARTYPE";

    static final String EVENTIMAGETYPE = "EVENTIMAGETYPE";

    static final String CLASS = "CLASS";

    /**
     * time zone
     */
    public static final String TZID = "TZID";

    /**
     * Last modified time
     */
    public static final String LAST_MODIFIED = "LAST-MODIFIED";

    /**
     * Account uuid
     */
    static final String ACCOUNT_UID = "ACCOUNT_UID";

    /**
     * Account display name
     */
    static final String ACCOUNT_NAME = "ACCOUNT_NAME";

    /**
     * Folder uuid
     */
    static final String FOLDER_UID = "FOLDER_UID";

    /**
     * Folder display name
     */
    static final String FOLDER_NAME = "FOLDER_NAME";


    /**
     * check Daylight Suggestions property
     *
     * @param childComponent childComponent
     * @param calendarInfo   calendarInfo
     */
    void parseDayLight(Component childComponent, CalendarInfo calendarInfo);

    /**
     * parse the component into an event
     *
     * @param component    the component to read
     * @param eventInfo    the CalendarEvent to persist
     * @param calendarInfo calendarInfo
     * @return true if parsing succeeded
     */
    boolean parseEvent(Component component, EventInfo eventInfo, CalendarInfo calendarInfo);

    /**
     * parse the component into a wear event
     *
     * @param component       the component to read
     * @param event           the event to fill
     * @param calendarInfoVcs calendarInfoVcs
     * @return true if parsing succeeded
     */
    boolean parseWearEvent(Component component, Event event,
                           CalendarInfo calendarInfoVcs);

    /**
     * parse the component into a wear task
     *
     * @param component       the component to read
     * @param taskVcs         the task to fill
     * @param calendarInfoVcs calendarInfoVcs
     * @return true if parsing succeeded
     */
    boolean parseWearTask(Component component, EntityTask taskVcs,
                          CalendarInfo calendarInfoVcs);


}
