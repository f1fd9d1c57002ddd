/*
 * Writes events and tasks to an output stream as vCalendar text. writeHeader emits BEGIN:VCALENDAR
 * with a VTIMEZONE block, each writeWearEvent or writeWearTask call appends one VEVENT or VTODO,
 * and writeFooter closes with END:VCALENDAR, so callers set the stream first and then call these
 * in that order. Each property is added only when its source value is present, except PRIORITY
 * and, for tasks, COMPLETED, which are always written. One Date field is reused to format every
 * start and end time through the inherited all-day and ISO 8601 formatters. With no stream set,
 * the header, footer, event and task writers produce no output.
 */
package com.android.calendar.hap.vcalendar;

import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/**
 * Class to turn a calendar object into a vCal formatted string
 *
 */
public class CalendarBuilderWear extends CalendarBuilder {
    private static final String LOG_TAG = "CalendarBuilderWear";

    /**
     * Shared by writeWearEvent and writeWearTask; its time is set just before each format call, so
     * each formatted value reflects only the time set on the line before it.
     */
    private Date date = new Date();

    protected CalendarBuilderWear(CalendarInfo calendarInfo) {
        super(calendarInfo);
    }

    /**
     * Target of all output; it stays null until setOutputStream is called, and each writing method
     * checks it before writing.
     */
    private OutputStream mOutputStream;

    @Override
    public void setEncoding(String mEncoding) {

    }

    @Override
    public void setOutputStream(OutputStream outputStream) {
        this.mOutputStream = outputStream;
    }

    @Override
    public void writeEvent(EventInfo event) {
    }

    @Override
    public void writeFooter() throws IOException {
        if (mOutputStream != null) {
            // No line break follows END:VCALENDAR; the bytes use the platform default charset, as
            // with every getBytes() call in this class.
            mOutputStream.write("END:VCALENDAR".getBytes());
        }
    }

    @Override
    public void writeHeader(String timezone) throws IOException {
        if (mOutputStream == null) {
            return;
        }

        String calendarTz = timezone;
        // TextUtils.isEmpty covers both null and "", so either one makes TZID fall back to the
        // device default zone.
        if (TextUtils.isEmpty(calendarTz)) {
            calendarTz = CalendarTime.getDefaultTimezone();
        }
        // The same offset label fills both TZOFFSETFROM and TZOFFSETTO of a single STANDARD block,
        // so the header describes one fixed offset with no DAYLIGHT part.
        String timeZoneOffSet = Utils.getTimezoneLabel(calendarTz);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VTIMEZONE\r\nTZID:");
        stringBuilder.append(calendarTz);
        stringBuilder.append("\r\nBEGIN:STANDARD\r\nDTSTART:16010101T000000\r\nTZOFFSETFROM:");
        stringBuilder.append(timeZoneOffSet);
        stringBuilder.append("\r\nTZOFFSETTO:");
        stringBuilder.append(timeZoneOffSet);
        stringBuilder.append("\r\nEND:STANDARD\r\nEND:VTIMEZONE\r\n");
        mOutputStream.write(stringBuilder.toString().getBytes());
    }

    @Override
    public void writeWearEvent(Event event) throws IOException{
        if (event != null) {
            // Each content line ends in CRLF. SUMMARY and LOCATION pass through foldString, while
            // UID, RRULE and the account fields are written as they are.
            StringBuffer stringBuilder = new StringBuffer("BEGIN:VEVENT\r\n");
            if (!isNull(event.getTitle())) {
                stringBuilder.append("SUMMARY:");
                stringBuilder.append(foldString(event.getTitle()));
                stringBuilder.append("\r\n");
            }
            if (!isNull(event.eventUuid)) {
                stringBuilder.append("UID:");
                stringBuilder.append(event.eventUuid);
                stringBuilder.append("\r\n");
            }

            // DTSTART and DTEND are written only for positive values, so zero omits the property.
            // All-day events use the DATE value form with the all-day formatter; other events use
            // the ISO 8601 formatter.
            if (event.getStart() > 0) {
                long start = event.getStart();
                date.setTime(start);
                if (event.allDay) {
                    stringBuilder.append("DTSTART;VALUE=DATE:");
                    stringBuilder.append(mAllDayEventFormatter.format(date));
                } else {
                    stringBuilder.append("DTSTART:");
                    stringBuilder.append(iso8601Format.format(date));
                }
                stringBuilder.append("\r\n");
            }
            if (event.getEnd() > 0) {
                long end = event.getEnd();
                date.setTime(end);
                if (event.allDay) {
                    stringBuilder.append("DTEND;VALUE=DATE:");
                    stringBuilder.append(mAllDayEventFormatter.format(date));
                } else {
                    stringBuilder.append("DTEND:");
                    stringBuilder.append(iso8601Format.format(date));
                }
                stringBuilder.append("\r\n");
            }

            if (!isNull(event.getLocation())) {
                stringBuilder.append("LOCATION:");
                stringBuilder.append(foldString(event.getLocation()));
                stringBuilder.append("\r\n");
            }

            if (!isNull(event.getRepeatRule())) {
                stringBuilder.append("RRULE:");
                stringBuilder.append(event.getRepeatRule());
                stringBuilder.append("\r\n");
            }

            // Only important days and birthdays get a CATEGORIES line, and it carries the event
            // template.
            if (event.isImportantDay() || event.isMBirthDay()) {
                stringBuilder.append("CATEGORIES:");

                stringBuilder.append(event.getEventTemplate());
                stringBuilder.append("\r\n");
            }

            // PRIORITY appears on every event and carries event.conflictTag.
            stringBuilder.append("PRIORITY:");
            stringBuilder.append(event.conflictTag);
            stringBuilder.append("\r\n");

            if (!isNull(event.getCalendarUuid())) {
                stringBuilder.append("ACCOUNT_UID:");
                stringBuilder.append(event.getCalendarUuid());
                stringBuilder.append("\r\n");
            }

            if (!isNull(event.getCalendarDisplayName())) {
                stringBuilder.append("ACCOUNT_NAME:");
                stringBuilder.append(event.getCalendarDisplayName());
                stringBuilder.append("\r\n");
            }

            // All reminders share one VALARM with ACTION:AUDIO and one TRIGGER each; reminder
            // values that parse to 15 and 0 give TRIGGER:-15M and TRIGGER:P.
            if (event.hasAlarm && event.isValidReminderList()) {
                stringBuilder.append("BEGIN:VALARM\r\n");
                stringBuilder.append("ACTION:");
                stringBuilder.append("AUDIO");
                stringBuilder.append("\r\n");
                for (String data : event.getReminderList()) {
                    String timeOffToString = getAlarmTime(data);
                    if (!TextUtils.isEmpty(timeOffToString)) {
                        stringBuilder.append("TRIGGER:");
                        stringBuilder.append(timeOffToString);
                        stringBuilder.append("\r\n");
                    }
                }
                stringBuilder.append("END:VALARM\r\n");
            }
            stringBuilder.append("END:VEVENT\r\n");
            if (mOutputStream != null) {
                mOutputStream.write(stringBuilder.toString().getBytes());
            }
        }

    }

    /**
     * Convert reminder minutes to alarm time string
     */
    private String getAlarmTime(String alarmData) {
        StringBuilder builder = new StringBuilder();
        // A parsed value of 0 becomes "P", a positive n becomes "-nM" and a negative -n becomes
        // "+nM"; for example, "30" gives "-30M" and "-5" gives "+5M".
        long clientAlarmTime = CalendarUtils.stringToLong(alarmData);
        // Zero returns early, so no M suffix is added to "P".
        if (clientAlarmTime == 0) {
            builder.append("P");
            return builder.toString();
        } else if (clientAlarmTime < 0) {
            builder.append("+");
            builder.append(Math.abs(clientAlarmTime));
        } else {
            builder.append("-");
            builder.append(clientAlarmTime);
        }
        builder.append("M");
        return builder.toString();
    }

    @Override
    public void writeWearTask(EntityTask task) throws IOException {
        if (task != null) {
            // Builds one VTODO the same way writeWearEvent builds a VEVENT, but only a start time
            // is written and there is no DTEND.
            StringBuffer stringBuilder = new StringBuffer("BEGIN:VTODO\r\n");
            if (!isNull(task.getTitle())) {
                stringBuilder.append("SUMMARY:");
                stringBuilder.append(foldString(task.getTitle()));
                stringBuilder.append("\r\n");
            }
            if (!isNull(task.uuid)) {
                stringBuilder.append("UID:");
                stringBuilder.append(task.uuid);
                stringBuilder.append("\r\n");
            }

            if (task.getBegin() > 0) {
                long start = task.getBegin();
                date.setTime(start);
                if (task.isAllDay()) {
                    stringBuilder.append("DTSTART;VALUE=DATE:");
                    stringBuilder.append(mAllDayEventFormatter.format(date));
                } else {
                    stringBuilder.append("DTSTART:");
                    stringBuilder.append(iso8601Format.format(date));
                }
                stringBuilder.append("\r\n");
            }
            // The task's reminder data is written under LOCATION and folded like the title.
            if (!isNull(task.getReminderData())) {
                stringBuilder.append("LOCATION:");
                stringBuilder.append(foldString(task.getReminderData()));
                stringBuilder.append("\r\n");
            }

            if (!isNull(task.getRrule())) {
                stringBuilder.append("RRULE:");
                stringBuilder.append(task.getRrule());
                stringBuilder.append("\r\n");
            }
            // PRIORITY carries task.importance and COMPLETED carries task.complete, and both lines
            // appear in every VTODO.
            stringBuilder.append("PRIORITY:");
            stringBuilder.append(task.importance);
            stringBuilder.append("\r\n");
            stringBuilder.append("COMPLETED:");
            stringBuilder.append(task.complete);
            stringBuilder.append("\r\n");


            // FOLDER_UID and FOLDER_NAME match the property names declared in CalendarParser.
            if (!isNull(task.folderUuid)) {
                stringBuilder.append("FOLDER_UID:");
                stringBuilder.append(task.folderUuid);
                stringBuilder.append("\r\n");
            }

            if (!isNull(task.folderDisplayName)) {
                stringBuilder.append("FOLDER_NAME:");
                stringBuilder.append(task.folderDisplayName);
                stringBuilder.append("\r\n");
            }


            // The single reminder object yields one VALARM with one TRIGGER built from its minutes
            // through getAlarmTime; for example, 10 minutes gives TRIGGER:-10M.
            if (task.getReminder() != null){
                stringBuilder.append("BEGIN:VALARM\r\n");
                stringBuilder.append("ACTION:");
                stringBuilder.append("AUDIO");
                stringBuilder.append("\r\n");
                String timeOffToString = getAlarmTime(String.valueOf(task.getReminder().getMinutes()));
                if (!TextUtils.isEmpty(timeOffToString)) {
                    stringBuilder.append("TRIGGER:");
                    stringBuilder.append(timeOffToString);
                    stringBuilder.append("\r\n");
                }
                stringBuilder.append("END:VALARM\r\n");
            }

            stringBuilder.append("END:VTODO\r\n");
            if (mOutputStream != null) {
                mOutputStream.write(stringBuilder.toString().getBytes());
            }
        }
    }

}
