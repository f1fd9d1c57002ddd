/*
 * Holds one calendar event as a mutable, serializable bean. It is filled either from the current
 * row of an Events cursor through set(Cursor, Context) or through the long set(...) call, and it
 * is written back into ContentValues by putInfoToValues. Loading from a cursor also queries the
 * Reminders provider by the row's _ID and keeps the minute strings of alert-method reminders in
 * reminderList. reset returns most fields to null, -1, false or 0 so the object can be reused, but
 * it leaves important, deleted, lastModified, organizer, the account fields and reminderList
 * unchanged.
 */
package com.android.calendar.hap.vcalendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to store infomation of a event. Contains event title,
 * start time, end time, location, description, accaunt and other.
 * 
 */
public class EventInfo implements Serializable{
    private static final String TAG = "EventInfo";

    /**
     * The same string that setReminders stores in hasAlarm when it finds an alert reminder;
     * callers can test it with isEqualsAlarm.
     */
    public static final String EVENT_HAS_AALARM = "1";

    /**
     * Extra provider column, beyond the standard Events columns, that set(Cursor, Context) reads
     * and putInfoToValues writes.
     */
    private static final String EVENT_IMAGE_TYPE = "event_image_type";

    /**
     * Extra provider column, read as an int in set(Cursor, Context) and written back by
     * putInfoToValues.
     */
    private static final String EVENT_CALENDAR_TYPE = "event_calendar_type";

    private int eventCalendarType;

    private String eventImageType;    

    private String description;

    /**
     * End time as stored in Events.DTEND; it is -1 after reset and is ignored by putInfoToValues
     * when an rrule is present.
     */
    private long dtend;

    /**
     * Start time as stored in Events.DTSTART; it is -1 after reset.
     */
    private long dtstart;

    /**
     * Duration string that putInfoToValues writes only for recurring events; if it is null there,
     * it is derived from dtstart and dtend.
     */
    private String duration;

    /**
     * Provider HAS_ALARM value kept as a string; setReminders sets it to "1" when it finds an
     * alert reminder but never clears it.
     */
    private String hasAlarm;

    /**
     * Events.LAST_DATE value, written only for non-recurring events; it is -1 after reset.
     */
    private long lastDate;

    private String rrule;

    private String status;

    private String title;

    private String eventLocation;

    private String tz;

    /**
     * Loaded from Events.ACCESS_LEVEL by set(Cursor, Context); it is -1 after reset.
     */
    private int visibilty;

    private boolean important;

    private boolean isAllday;

    private int deleted;

    private long lastModified;

    private String syncId;

    private String organizer;

    private String accountName;

    private String accountType;

    // for alarm
    private List<String> reminderList;

    public List<String> getReminderList() {
        return reminderList;
    }

    public void setReminderList(List<String> list) {
        this.reminderList = list;
    }
    
    /**
     * Creates the list on first use, so reminders can be added before any provider load.
     */
    public void addReminderList (String str) {
        if (reminderList == null) {
            reminderList = new ArrayList<String>();
        }
        reminderList.add(str);
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public void setImportance(Boolean value) {
        important = value;
    }

    public boolean getImportance() {
        return important;
    }
    
    public boolean isAlldayEvent() {
        return isAllday;
    }

    public void setAlldayEvent(boolean allday) {
        isAllday = allday;
    }  

    public boolean isEmptyEventImageType() {
        return TextUtils.isEmpty(eventImageType);
    }
    
    public boolean isEmptyRrule () {
        return TextUtils.isEmpty(rrule);
    }
    
    /**
     * Walks the cursor from its current row to the end and keeps only METHOD_ALERT rows, so email
     * or other reminder methods are dropped. Any previous contents are cleared first, and the
     * returned list is the same object as the field.
     */
    private List<String> setReminders(Cursor cursor) {
        if (reminderList == null) {
            reminderList = new ArrayList<String>();
        } else {
            reminderList.clear();
        }
        // The caller has already moved to the first row; this loop consumes the rest of the
        // cursor.
        while (!cursor.isAfterLast()) {
            if (cursor.getInt(cursor.getColumnIndex(Reminders.METHOD)) == Reminders.METHOD_ALERT) {
                String minuteString = cursor.getString(cursor.getColumnIndex(Reminders.MINUTES));
                reminderList.add(minuteString);
                hasAlarm = "1";
            }
            cursor.moveToNext();
        }
        return reminderList;
    }

    /**
     * Replaces reminderList with the alert reminders stored for eventID. For example, rows
     * (ALERT,10), (EMAIL,30) and (ALERT,0) give ["10","0"] and set hasAlarm to "1". A null context
     * returns early and leaves the list untouched. A null cursor, no rows or a SecurityException
     * leave reminderList null.
     */
    public void setRemindersForEvent(Context context, long eventID) {
        if (context == null) {
            return;
        }
        final ContentResolver contentResolver = context.getContentResolver();

        final String selection = "event_id = ?";
        final String[] selectionArgs = new String[] {
            String.valueOf(eventID)
        };

        List<String> tempReminderList = null;
        try (Cursor cursor = contentResolver.query(Reminders.CONTENT_URI, null, selection, selectionArgs, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    tempReminderList = setReminders(cursor);
                }
            }
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail(TAG, "Some permission error may happened!");
        }
        // Assigning here makes a failed or empty query end with null instead of keeping older
        // reminders.
        reminderList = tempReminderList;
    }

    public void setEventImageType(String type) {
        this.eventImageType = type;
    }
    
    public String getEventImageType() {
        return eventImageType;
    }
    
    public void setEventCalendarType(int type) {
        this.eventCalendarType = type;
    }
    
    public int getEventCalendarType() {
        return eventCalendarType; 
    }    

    /**
     * Copies the event into provider columns. For recurring events the provider takes DURATION
     * with DTEND and LAST_DATE cleared. Otherwise it takes DTEND and LAST_DATE with DURATION
     * cleared. This method also stores a derived duration back into this object.
     */
    public void putInfoToValues(ContentValues values) {
        values.put(Events.DTSTART, getEventDtstart());
        if (isAlldayEvent()) {
            values.put(Events.ALL_DAY, 1);
        } else {
            values.put(Events.ALL_DAY, 0);
        }
        
        if(!isEmptyRrule()){
            if (getDuration() == null) {
                // The derived duration is cached through setDuration, so a later call reuses it
                // even if the start or end times change.
                setDuration(Utils.getDuration(getEventDtstart(), getEventDtend()));
            }
            values.put(Events.DURATION, getDuration());
            // The casts choose the null-valued put overloads, so the keys are present with
            // explicit nulls.
            values.put(Events.DTEND, (Long)null);
            values.put(Events.LAST_DATE, (String)null);
        } else {
            values.put(Events.DTEND, getEventDtend());
            values.put(Events.DURATION, (String)null);
            values.put(Events.LAST_DATE, getLastDate());
        }
        values.put(Events.EVENT_LOCATION, getEventLocation());
        values.put(Events.TITLE, getTitle());
        String status = getStatus();
        values.put(Events.STATUS, status);     
        
        // Long descriptions are cut to 5000 characters
        String description = getDescription();
        // A null description leaves the DESCRIPTION key out of values entirely rather than writing
        // null.
        if (description != null) {
            // Cuts the text to its first 5000 characters. For example, a 7000-character text keeps
            // characters 0 to 4999, and one of exactly 5000 is unchanged in content.
            if ((description.length() > 0) && (description.length() >= 5000)) {
                description = description.substring(0, 5000);
            }
            values.put(Events.DESCRIPTION, description);
        }
        
        String rule = getRrule();
        values.put(Events.EVENT_TIMEZONE , getTz());
        values.put(Events.RRULE, rule);

        String hasAlarm = getHasAlarm();
        values.put(Events.HAS_ALARM, hasAlarm);
        // Writes the two extra columns so a round trip through set(Cursor, Context) keeps them.
        values.put(EVENT_CALENDAR_TYPE, getEventCalendarType());
        values.put(EVENT_IMAGE_TYPE, getEventImageType());
    }

    public void reset() {
        description = null;
        dtend = -1;
        dtstart = -1;
        duration = null;
        hasAlarm = null;
        lastDate = -1;
        rrule = null;
        status = null;
        title = null;
        eventLocation = null;
        tz = null;
        visibilty = -1;
        isAllday = false;
        eventImageType = null;
        eventCalendarType = 0;    
        syncId = null;
    }

    /**
     * Assigns every passed value directly. reminderList, isAllday, syncId, deleted and
     * lastModified are not touched, so they keep their earlier values.
     */
    public void set(String description, long dt_end, long dt_start, String duration, String has_alarm,
            long last_date, String rRule, String status, String title, String eventLocation,
            String timezone, int visibilty, String eventImageType, int eventCalendarType, boolean important, 
            String organizer, String accountName, String accountType) {
        this.description = description;
        this.dtend = dt_end;
        this.dtstart = dt_start;
        this.duration = duration;
        this.hasAlarm = has_alarm;
        this.lastDate = last_date;
        this.rrule = rRule;
        this.status = status;
        this.title = title;
        this.eventLocation = eventLocation;
        this.tz = timezone;
        this.visibilty = visibilty;
        this.eventImageType = eventImageType;  
        this.eventCalendarType = eventCalendarType;         
        this.important = important;
        this.organizer = organizer;
        this.accountName = accountName;
        this.accountType = accountType;
    }

    @Override
    public String toString() {
        return "EventInfo [description=" + description + ", dtend=" + dtend + ", dtstart="
                + dtstart + ", duration=" + duration + ", hasAlarm=" + hasAlarm + ", lastDate="
                + lastDate + ", rrule=" + rrule + ", status=" + status + ", title=" + title
                + ", eventLocation=" + eventLocation + ", visibilty = " + visibilty + ", reminderList="
                + reminderList + ", eventImageType=" + eventImageType
                + ", eventCalendarType=" + eventCalendarType + "]";
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAccountName() {
        return accountName;
    }
    
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
    
    public String getAccountType(){
        return accountType;
    }
    
    public void setAccountType(String accountType){
        this.accountType = accountType;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public int getVisibilty() {
        return visibilty;
    }

    public void setVisibilty(int visibilty) {
        this.visibilty = visibilty;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getEventDtend() {
        return dtend;
    }

    public void setDtend(long dtend) {
        this.dtend = dtend;
    }

    public long getEventDtstart() {
        return dtstart;
    }

    public void setDtstart(long dtstart) {
        this.dtstart = dtstart;
    }

    public String getHasAlarm() {
        return hasAlarm;
    }

    public void setHasAlarm(String hasAlarm) {
        this.hasAlarm = hasAlarm;
    }

    public long getLastDate() {
        return lastDate;
    }

    public void setLastDate(long lastDate) {
        this.lastDate = lastDate;
    }

    public String getRrule() {
        return rrule;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getTz() {
        return tz;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }
    
    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    /**
     * Returns true only when the stored access level equals i exactly.
     */
    public boolean compareVisibilty(int i) {
        boolean result = false;

        if (this.visibilty == i) {
            result = true;
        }

        return result;
    }
    
    public boolean compareEventCalendarType(int i) {
        boolean result = false;

        if (this.eventCalendarType == i) {
            result = true;
        }

        return result;
    }    

    // Judge whether it's empty
    public boolean isNullValue(String value) {
        // Works only on its argument, not on any field. It returns true for null, "" or
        // whitespace-only text, since "  " trims to length 0.
        if (value == null || value.trim().length() < 1) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * True only when reminders have been loaded or added and at least one is present.
     */
    public boolean isValidReminderList() {
        if (reminderList != null && reminderList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Calls equals on the argument, so alarm must be non-null; a null hasAlarm gives false.
     */
    public boolean isEqualsAlarm(String alarm) {
        return alarm.equals(hasAlarm);
    }

    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    /**
     * Reads the cursor's current row, so the caller must position it first. Besides the standard
     * columns, the cursor must include the two extra columns and "eventTimeZone". A null cursor
     * leaves every field as it was. Importance, organizer, account fields and syncId are not read
     * here.
     */
    public void set(Cursor cursor, Context context) {

        if (cursor != null) {
            description = cursor.getString(cursor.getColumnIndex(Events.DESCRIPTION));
            dtstart = cursor.getLong(cursor.getColumnIndex(Events.DTSTART));
            dtend = cursor.getLong(cursor.getColumnIndex(Events.DTEND));
            duration = cursor.getString(cursor.getColumnIndex(Events.DURATION));
            eventLocation = cursor.getString(cursor.getColumnIndex(Events.EVENT_LOCATION));
            hasAlarm = cursor.getString(cursor.getColumnIndex(Events.HAS_ALARM));
            rrule = cursor.getString(cursor.getColumnIndex(Events.RRULE));
            status = cursor.getString(cursor.getColumnIndex(Events.STATUS));
            title = cursor.getString(cursor.getColumnIndex(Events.TITLE));
            eventImageType = cursor.getString(cursor.getColumnIndex(EVENT_IMAGE_TYPE));
            eventCalendarType = cursor.getInt(cursor.getColumnIndex(EVENT_CALENDAR_TYPE));          
            lastDate = cursor.getLong(cursor.getColumnIndex(Events.LAST_DATE));
            visibilty = cursor.getInt(cursor.getColumnIndex(Events.ACCESS_LEVEL));
            // Only a stored 1 counts as all-day; any other value becomes false.
            isAllday = cursor.getInt(cursor.getColumnIndex(Events.ALL_DAY)) == 1;
            tz = cursor.getString(cursor.getColumnIndex("eventTimeZone"));
            // An empty stored zone falls back to the device default, so putInfoToValues writes a
            // zone for events loaded this way.
            if (Utils.isEmpty(tz)) {
                tz = CalendarTime.getDefaultTimezone();
            }
            long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
            // Loads the reminders last; this can also overwrite the hasAlarm value just read,
            // setting it to "1" if an alert reminder exists.
            setRemindersForEvent(context, id);
        }
    }
}
