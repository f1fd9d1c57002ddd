/*
 * Writes calendar events as iCalendar 2.0 text to an output stream supplied by the caller. A
 * caller sets the stream, then calls writeHeader once, writeEvent for each event and writeFooter
 * once. Each of these calls builds its text in a buffer and writes it with the platform default
 * charset, and each silently does nothing while no stream is set. The header holds a VTIMEZONE
 * with a single fixed-offset STANDARD block. Each event becomes one VEVENT block with dates, text
 * fields, status, one VALARM block of reminders and custom calendar-type fields.
 */
package com.android.calendar.hap.vcalendar;

import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/**
 * vbuilder for vCalendar2.0.
 */
public class CalendarBuilder_V20 extends CalendarBuilder {
    /**
     * status confirmed.
     */
    private static final int STATUS_CONFIRMED = 1;
    /**
     * status canceled.
     */
    private static final int STATUS_CANCELED = 2;
    /**
     * status tentative.
     */
    private static final int STATUS_TENTATIVE = 0;

    /**
     * logging tag.
     */
    private static final String LOG_TAG = "CalendarBuilder_V20";
    /**
     * output stream.
     */
    private OutputStream mOutputStream;

    /**
     * One Date reused for every time field: each setTime overwrites it right before the value is
     * formatted.
     */
    private Date date = new Date();

    public CalendarBuilder_V20(CalendarInfo timezone) {
        super(timezone);
    }

    /**
     * The encoding is ignored; output bytes always come from getBytes() with the platform default
     * charset.
     */
    @Override
    public void setEncoding(String inEncoding) {
    }

    @Override
    public void setOutputStream(OutputStream inOutputStream) {
        mOutputStream = inOutputStream;
    }

    @Override
    public void writeHeader(String timezone) throws IOException {
        if (mOutputStream == null) {
            return;
        }
        // An empty or null timezone falls back to the device's current zone, so TZID always gets a
        // value.
        if (TextUtils.isEmpty(timezone)) {
            timezone = CustTime.getCurrentTimezone();
        }
        /* Append timezone information to STANDARD field.  */
        StringBuffer sb = new StringBuffer();
        // The same offset label fills both TZOFFSETFROM and TZOFFSETTO, so the zone is described
        // as a fixed offset with no daylight rule, in force from 1601-01-01.
        final String utcOffset = Utils.getTimezoneLabel(timezone);
        sb.append("BEGIN:VCALENDAR").append("\r\n"); // MUST
        sb.append("VERSION:2.0").append("\r\n"); // MUST
        sb.append("BEGIN:VTIMEZONE").append("\r\n"); // MUST
        sb.append("TZID:" + timezone).append("\r\n"); // MUST
        sb.append("BEGIN:STANDARD").append("\r\n"); // MUST
        sb.append("DTSTART:16010101T000000").append("\r\n");
        sb.append("TZOFFSETFROM:" + utcOffset).append("\r\n");
        sb.append("TZOFFSETTO:" + utcOffset).append("\r\n");
        sb.append("END:STANDARD").append("\r\n"); // MUST
        sb.append("END:VTIMEZONE").append("\r\n"); // MUST
        mOutputStream.write(sb.toString().getBytes());
    }

    @Override
    public void writeEvent(EventInfo e) throws IOException {
        if (e == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("BEGIN:VEVENT").append("\r\n"); // MUST
        if (!e.isNullValue(e.getDescription())) {
            sb.append("DESCRIPTION:");
            // Free-text fields (description, location, title) go through the inherited foldString;
            // the RRULE and duration are copied as stored.
            sb.append(foldString(e.getDescription())).append("\r\n");
        }
        // A field is written only for a time above zero. All-day events use the date-only
        // formatter with VALUE=DATE, other events use the ISO 8601 formatter; both formatters are
        // inherited.
        if (e.getEventDtend() > 0) {
            long timeInLong = e.getEventDtend();
            date.setTime(timeInLong);
            if (e.isAlldayEvent()) {
                sb.append("DTEND;VALUE=DATE:").append(mAllDayEventFormatter.format(date));
            } else {
                sb.append("DTEND:").append(iso8601Format.format(date));
            }
            sb.append("\r\n");
        }
        if (e.getEventDtstart() > 0) {
            long timeInLong = e.getEventDtstart();
            date.setTime(timeInLong);
            if (e.isAlldayEvent()) {
                sb.append("DTSTART;VALUE=DATE:").append(mAllDayEventFormatter.format(date));
            } else {
                sb.append("DTSTART:").append(iso8601Format.format(date));
            }
            sb.append("\r\n");
        }
        if (!isNull(e.getDuration())) {
            // The stored duration string is written verbatim under the DUE property.
            sb.append("DUE:").append(e.getDuration()).append("\r\n");
        }
        if (!isNull(e.getEventLocation())) {
            sb.append("LOCATION:");
            sb.append(foldString(e.getEventLocation())).append("\r\n");
        }
        if (e.getLastDate() > 0) {
            long timeInLong = e.getLastDate();
            date.setTime(timeInLong);
            sb.append("COMPLETED:").append(iso8601Format.format(date))
                    .append("\r\n");
        }
        if (!isNull(e.getRrule())) {
            sb.append("RRULE:").append(e.getRrule()).append("\r\n");
        }
        if (!isNull(e.getTitle())) {
            sb.append("SUMMARY:");
            sb.append(foldString(e.getTitle())).append("\r\n");
        }

        writeEventStatus(e, sb);

        /*
         * write Reminders
         */
        if (!e.isNullValue(e.getHasAlarm()) && e.isValidReminderList()) {
            // All reminders share one VALARM block, with one TRIGGER line per reminder.
            sb.append("BEGIN:VALARM").append("\r\n");
            sb.append("ACTION:AUDIO").append("\r\n");
            for (String reminderTime : e.getReminderList()) {
                String alarmTime = getAlarmTime(reminderTime);
                if (!TextUtils.isEmpty(alarmTime)) {
                    sb.append("TRIGGER:").append(alarmTime).append("\r\n");
                }
            }
            sb.append("END:VALARM").append("\r\n");
        }

        // customized vCalendar fields
        sb.append("EVENTCALENDARTYPE:");
        // Calendar type 1 is written as LUNAR; every other value is written as SOLAR.
        if (e.compareEventCalendarType(1)) {
            sb.append("LUNAR");
        } else {
            sb.append("SOLAR");
        }
        sb.append("\r\n");

        if (!e.isEmptyEventImageType()) {
            sb.append("EVENTIMAGETYPE").append(":")
                    .append(e.getEventImageType()).append("\r\n");
        }
        sb.append("END:VEVENT").append("\r\n"); // MUST
        if (mOutputStream != null) {
            mOutputStream.write(sb.toString().getBytes());
        }
    }

    private String getAlarmTime(String reminderTime) {
        String strAlarmTime = "";
        // Turns a reminder in minutes before the start into a trigger offset: "15" gives "-15M",
        // "-5" gives "+5M", and a value that stringToLong turns into 0 gives "P".
        long reminderTimeInLong = com.android.calendar.Utils.stringToLong(reminderTime);
        if (reminderTimeInLong == 0) {
            strAlarmTime = "P";
        } else if (reminderTimeInLong < 0) {
            strAlarmTime = "+" + (Math.abs(reminderTimeInLong)) + "M";
        } else {
            strAlarmTime = "-" + reminderTimeInLong + "M";
        }
        return strAlarmTime;
    }

    @Override
    public void writeFooter() throws IOException {
        if (mOutputStream == null) {
            return;
        }
        // The extra CRLF leaves a blank line after END:VCALENDAR.
        String end = "END:VCALENDAR" + "\r\n"; // MUST
        end += "\r\n"; // MUST
        mOutputStream.write(end.getBytes());
    }

    /**
     * write event status.
     *
     * @param e  e
     * @param sb sb
     */
    private void writeEventStatus(EventInfo e, StringBuffer sb) {
        if (e == null || sb == null) {
            return;
        }
        // STATUS 0=TENTATIVE, 1=CONFIRMED, 2=CANCELED
        if (!isNull(e.getStatus())) {
            sb.append("STATUS:");
            try {
                // Known codes map as 0 to TENTATIVE, 1 to CONFIRMED and 2 to CANCELLED, and any
                // other number becomes TENTATIVE. On a non-numeric status the "STATUS:" prefix is
                // already in the buffer and the CRLF is still added, so the line is written with
                // an empty value.
                int status = Integer.parseInt(e.getStatus());
                switch (status) {
                    case STATUS_TENTATIVE:
                        sb.append("TENTATIVE");
                        break;
                    case STATUS_CONFIRMED:
                        sb.append("CONFIRMED");
                        break;
                    case STATUS_CANCELED:
                        sb.append("CANCELLED");
                        break;
                    default:
                        sb.append("TENTATIVE");
                }
            } catch (NumberFormatException exp) {
                Log.e("CalendarBuild_V20", "writeEventStatus has NumberFormatException!");
            }
            sb.append("\r\n");
        }
    }
}
