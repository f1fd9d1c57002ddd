package com.dorbebex.calendar.caldav.model.bean;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.util.TimeFormatException;

import com.dorbebex.calendar.caldav.databases.DatabaseManager;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.time.Duration;
import java.time.Period;
import java.time.temporal.TemporalAmount;
import java.util.ArrayList;
import java.util.TimeZone;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.component.VAlarm;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.DateProperty;
import net.fortuna.ical4j.model.property.Trigger;

/**
 * One event resource of a CalDAV calendar: its href and etag, the iCalendar text fetched from the
 * server, and the VEVENT components parsed from it (the master first, then its exceptions). The
 * current component is turned into calendar-provider values by readContentValues.
 */
public class CalendarEvent extends Event {
    private static final String TAG = "CalendarEvent";

    /** The iCalendar text of the resource, as fetched. */
    public String stringIcs;

    private final URI uri;
    private final Account account;
    private final ContentProviderClient provider;
    private boolean isDelete;
    private Uri androidEventUri;
    private final ArrayList<Component> components = new ArrayList<>();
    private int position;

    public CalendarEvent(URI uri, String eTag, Account account, ContentProviderClient provider) {
        this.uri = uri;
        this.account = account;
        this.provider = provider;
        setETag(eTag);
    }

    public URI getUri() {
        return uri;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    @Override
    public String getETag() {
        return mContentValues.getAsString(Event.ETAG);
    }

    @Override
    public void setETag(String eTag) {
        mContentValues.put(Event.ETAG, eTag);
    }

    public Uri getAndroidEventUri() {
        return androidEventUri;
    }

    public void setAndroidEventUri(Uri androidEventUri) {
        this.androidEventUri = androidEventUri;
    }

    public boolean hasContent() {
        return !TextUtils.isEmpty(stringIcs);
    }

    /**
     * Parses stringIcs into its VEVENT components. An event without usable data gets none.
     */
    public void parseIcs() {
        components.clear();
        position = 0;
        if (!hasContent()) {
            return;
        }
        try {
            Calendar calendar = new CalendarBuilder().build(new StringReader(stringIcs));
            for (Object component : calendar.getComponents(Component.VEVENT)) {
                VEvent event = (VEvent) component;
                if (event.getRecurrenceId() == null) {
                    components.add(0, event);
                } else {
                    components.add(event);
                }
            }
        } catch (IOException | ParserException e) {
            Log.w(TAG, "parseIcs failed: " + e.getMessage());
        }
    }

    public ArrayList<Component> getComponentArrayList() {
        return components;
    }

    public void changeToFirst() {
        position = 0;
    }

    public void changeToPosition(int index) {
        position = index;
    }

    private VEvent current() {
        return position < components.size() ? (VEvent) components.get(position) : null;
    }

    private String value(String name) {
        VEvent event = current();
        Property property = event == null ? null : event.getProperty(name);
        return property == null ? null : property.getValue();
    }

    private String values(String name) {
        VEvent event = current();
        if (event == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (Object item : event.getProperties(name)) {
            list.add(((Property) item).getValue());
        }
        return list.isEmpty() ? null : TextUtils.join(",", list);
    }

    public String getCreateTime() {
        String created = value(Property.CREATED);
        return created != null ? created : value(Property.DTSTAMP);
    }

    /**
     * A Time for an iCalendar date-time such as "20240105T093000Z"; year 0 when it can't be read.
     */
    public Time getFormatTime(String text) {
        Time time = new Time();
        if (!TextUtils.isEmpty(text)) {
            try {
                time.parse(text);
            } catch (TimeFormatException e) {
                Log.w(TAG, "unreadable time");
            }
        }
        return time;
    }

    public String getRRule() {
        return value(Property.RRULE);
    }

    public String getRecurrenceID() {
        return value(Property.RECURRENCE_ID);
    }

    /**
     * Fills mContentValues from the current component. The master carries the recurrence rule;
     * an exception points at its master through the original sync id and instance time. A new row
     * also gets the organizer and the attendee and alarm flags. Returns whether the component
     * recurs.
     */
    public boolean readContentValues(boolean isMaster, boolean isNewRow) {
        String eTag = getETag();
        mContentValues.clear();
        setETag(eTag);
        VEvent event = current();
        if (event == null) {
            return false;
        }
        mContentValues.put(CalendarContract.Events._SYNC_ID, uri.toString());
        mContentValues.put(Event.RAWDATA, stringIcs);
        mContentValues.put(Event.UID, value(Property.UID));
        mContentValues.put(CalendarContract.Events.TITLE, value(Property.SUMMARY));
        mContentValues.put(CalendarContract.Events.DESCRIPTION, value(Property.DESCRIPTION));
        mContentValues.put(CalendarContract.Events.EVENT_LOCATION, value(Property.LOCATION));

        DateProperty start = event.getStartDate();
        boolean allDay = start != null && !(start.getDate() instanceof net.fortuna.ical4j.model.DateTime);
        long dtStart = start == null ? 0 : start.getDate().getTime();
        String timeZone = allDay ? "UTC" : zoneOf(start);
        mContentValues.put(CalendarContract.Events.DTSTART, dtStart);
        mContentValues.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
        mContentValues.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);

        long dtEnd = dtStart;
        DateProperty end = event.getEndDate(true);
        if (end != null) {
            dtEnd = end.getDate().getTime();
        } else if (allDay) {
            dtEnd = dtStart + 24L * 3600000L;
        }
        String rrule = getValidRule(getRRule());
        if (isMaster && !TextUtils.isEmpty(rrule)) {
            mContentValues.put(CalendarContract.Events.RRULE, rrule);
            mContentValues.put(CalendarContract.Events.DURATION,
                    allDay ? "P" + Math.max(1, (dtEnd - dtStart) / 86400000L) + "D"
                            : "P" + ((dtEnd - dtStart) / 1000L) + "S");
            mContentValues.putNull(CalendarContract.Events.DTEND);
            mContentValues.put(CalendarContract.Events.EXDATE, values(Property.EXDATE));
            mContentValues.put(CalendarContract.Events.RDATE, values(Property.RDATE));
        } else {
            mContentValues.put(CalendarContract.Events.DTEND, dtEnd);
            mContentValues.put(CalendarContract.Events.EVENT_END_TIMEZONE, timeZone);
        }
        if (!isMaster) {
            DateProperty recurrenceId = event.getRecurrenceId();
            mContentValues.put(CalendarContract.Events.ORIGINAL_SYNC_ID, uri.toString());
            if (recurrenceId != null) {
                mContentValues.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME,
                        recurrenceId.getDate().getTime());
                mContentValues.put(CalendarContract.Events.ORIGINAL_ALL_DAY, allDay ? 1 : 0);
            }
        }

        String status = value(Property.STATUS);
        if ("TENTATIVE".equalsIgnoreCase(status)) {
            mContentValues.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_TENTATIVE);
        } else if ("CANCELLED".equalsIgnoreCase(status)) {
            mContentValues.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CANCELED);
        } else {
            mContentValues.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);
        }
        String clazz = value(Property.CLASS);
        if ("PRIVATE".equalsIgnoreCase(clazz)) {
            mContentValues.put(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE);
        } else if ("CONFIDENTIAL".equalsIgnoreCase(clazz)) {
            mContentValues.put(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_CONFIDENTIAL);
        } else if ("PUBLIC".equalsIgnoreCase(clazz)) {
            mContentValues.put(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PUBLIC);
        }
        if (isNewRow) {
            String organizer = value(Property.ORGANIZER);
            if (organizer != null) {
                mContentValues.put(CalendarContract.Events.ORGANIZER, stripMailto(organizer));
            }
            mContentValues.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);
            mContentValues.put(CalendarContract.Events.HAS_ALARM, event.getAlarms().isEmpty() ? 0 : 1);
        }
        return !TextUtils.isEmpty(rrule);
    }

    private static String zoneOf(DateProperty start) {
        if (start == null) {
            return TimeZone.getDefault().getID();
        }
        if (start.isUtc()) {
            return "UTC";
        }
        if (start.getTimeZone() != null) {
            return start.getTimeZone().getID();
        }
        Parameter tzid = start.getParameter(Parameter.TZID);
        return tzid != null ? tzid.getValue() : TimeZone.getDefault().getID();
    }

    private static String stripMailto(String address) {
        return address.regionMatches(true, 0, "mailto:", 0, 7) ? address.substring(7) : address;
    }

    private long androidEventId() {
        return androidEventUri == null ? -1 : ContentUris.parseId(androidEventUri);
    }

    /**
     * Attendee rows for the current component. The event id is set once the local event exists.
     */
    public ArrayList<ContentValues> getAttandees() {
        ArrayList<ContentValues> list = new ArrayList<>();
        VEvent event = current();
        if (event == null) {
            return list;
        }
        for (Object item : event.getProperties(Property.ATTENDEE)) {
            Property attendee = (Property) item;
            ContentValues values = new ContentValues();
            if (androidEventUri != null) {
                values.put(CalendarContract.Attendees.EVENT_ID, androidEventId());
            }
            values.put(CalendarContract.Attendees.ATTENDEE_EMAIL, stripMailto(attendee.getValue()));
            Parameter name = attendee.getParameter(Parameter.CN);
            if (name != null) {
                values.put(CalendarContract.Attendees.ATTENDEE_NAME, name.getValue());
            }
            values.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP,
                    CalendarContract.Attendees.RELATIONSHIP_ATTENDEE);
            Parameter role = attendee.getParameter(Parameter.ROLE);
            String roleValue = role == null ? "REQ-PARTICIPANT" : role.getValue();
            values.put(CalendarContract.Attendees.ATTENDEE_TYPE,
                    "OPT-PARTICIPANT".equalsIgnoreCase(roleValue) ? CalendarContract.Attendees.TYPE_OPTIONAL
                            : "NON-PARTICIPANT".equalsIgnoreCase(roleValue) ? CalendarContract.Attendees.TYPE_NONE
                            : CalendarContract.Attendees.TYPE_REQUIRED);
            Parameter partStat = attendee.getParameter(Parameter.PARTSTAT);
            String state = partStat == null ? "" : partStat.getValue();
            int status = CalendarContract.Attendees.ATTENDEE_STATUS_INVITED;
            if ("ACCEPTED".equalsIgnoreCase(state)) {
                status = CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED;
            } else if ("DECLINED".equalsIgnoreCase(state)) {
                status = CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED;
            } else if ("TENTATIVE".equalsIgnoreCase(state)) {
                status = CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE;
            }
            values.put(CalendarContract.Attendees.ATTENDEE_STATUS, status);
            list.add(values);
        }
        return list;
    }

    /**
     * Reminder rows for the current component's alarms that trigger before the start.
     */
    public ArrayList<ContentValues> getReminders() {
        ArrayList<ContentValues> list = new ArrayList<>();
        VEvent event = current();
        if (event == null) {
            return list;
        }
        for (VAlarm alarm : event.getAlarms()) {
            Trigger trigger = alarm.getTrigger();
            if (trigger == null) {
                continue;
            }
            long minutes;
            TemporalAmount amount = trigger.getDuration();
            if (amount instanceof Duration) {
                minutes = -((Duration) amount).toMinutes();
            } else if (amount instanceof Period) {
                minutes = -((Period) amount).getDays() * 1440L - ((Period) amount).getMonths() * 43200L;
            } else if (trigger.getDateTime() != null && event.getStartDate() != null) {
                minutes = (event.getStartDate().getDate().getTime() - trigger.getDateTime().getTime()) / 60000L;
            } else {
                continue;
            }
            ContentValues values = new ContentValues();
            if (androidEventUri != null) {
                values.put(CalendarContract.Reminders.EVENT_ID, androidEventId());
            }
            values.put(CalendarContract.Reminders.MINUTES, Math.max(0, minutes));
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            list.add(values);
        }
        return list;
    }

    public void updateAndroidEvent(AndroidEvent androidEvent) throws RemoteException {
        DatabaseManager.getInstance().updateAndroidEvent(provider, account, this, androidEvent);
    }

    public void updateAndroidAttendees() {
        DatabaseManager.getInstance().updateAndroidAttendees(provider, this);
    }

    public void updateAndroidReminder() {
        DatabaseManager.getInstance().updateAndroidReminder(provider, this);
    }

    /**
     * The local row of this event, read back from the provider. Its values are null when it can't
     * be read.
     */
    public AndroidEvent getAndroidEvent(DavCalendar davCalendar) {
        try {
            AndroidEvent androidEvent = DatabaseManager.getInstance().queryAndroidEventByServer(provider,
                    davCalendar, this);
            if (androidEvent != null) {
                return androidEvent;
            }
        } catch (RemoteException e) {
            Log.w(TAG, "query android event failed");
        }
        AndroidEvent missing = new AndroidEvent(androidEventUri);
        missing.mContentValues = null;
        return missing;
    }
}
