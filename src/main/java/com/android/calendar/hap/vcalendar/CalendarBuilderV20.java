/*
 * Writes events as iCalendar 2.0 text. writeHeader opens VCALENDAR with version 2.0 and a one-part
 * VTIMEZONE, writeEvent appends one VEVENT per call, and writeFooter closes the object; each does
 * nothing without an output stream. Text fields are folded plain text rather than charset-encoded,
 * times are formatted straight from the stored millisecond values with the base-class formatters,
 * and all bytes use the platform default charset.
 */
package com.android.calendar.hap.vcalendar;

import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class CalendarBuilderV20 extends CalendarBuilder {
    private static final String LOG_TAG = "CalendarBuilderV20";
    private static final int STATUS_CANCELED = 2;
    private static final int STATUS_CONFIRMED = 1;
    private static final int STATUS_TENTATIVE = 0;

    private Date date;

    private OutputStream mOutputStream;

    public CalendarBuilderV20(CalendarInfo calendarInfo) {
        super(calendarInfo);
        date = new Date();
    }

    /**
     * Turns a reminder minute count into a TRIGGER value: 0 gives "P", 15 gives "-15M" and -5
     * gives "+5M".
     */
    private String getAlarmTime(String minues) {
        long time = CalendarUtils.stringToLong(minues);
        if (time == 0) {
            return "P";
        } else if (time < 0) {
            return "+" + Math.abs(time) + "M";
        } else {
            return "-" + time + "M";
        }
    }

    /**
     * Writes nothing for a null argument or a blank status. 0, 1 and 2 map to TENTATIVE, CONFIRMED
     * and CANCELLED, and other numbers map to TENTATIVE.
     */
    private void writeEventStatus(EventInfo eventInfo, StringBuffer eventBuffer) {
        if (eventInfo == null || eventBuffer == null) {
            return;
        }
        if (isNull(eventInfo.getStatus())) {
            return;
        }
        eventBuffer.append("STATUS:");
        try {
            int status = Integer.parseInt(eventInfo.getStatus());
            switch (status) {
                case 0:
                    eventBuffer.append("TENTATIVE");
                    break;
                case 1:
                    eventBuffer.append("CONFIRMED");
                    break;
                case 2:
                    eventBuffer.append("CANCELLED");
                    break;
                default:
                    eventBuffer.append("TENTATIVE");
                    break;
            }
        } catch (NumberFormatException e) {
            CalendarLog.debug("CalendarBuild_V20", "writeEventStatus has NumberFormatException!");
        }
        eventBuffer.append("\r\n");
    }

    /**
     * Encoding has no effect here, because text fields are only folded, not encoded.
     */
    @Override
    public void setEncoding(String encoding) {
    }

    @Override
    public void setOutputStream(OutputStream os) {
        mOutputStream = os;
    }

    /**
     * Values are written only when present: DTEND, DTSTART and COMPLETED need a positive
     * millisecond value, and text fields need a non-blank string. All-day start and end use
     * VALUE=DATE with the default-zone yyyyMMdd formatter, and timed ones are written in UTC with
     * Z.
     */
    @Override
    public void writeEvent(EventInfo eventInfo) throws IOException {
        if (eventInfo == null) {
            return;
        }
        StringBuffer builder = new StringBuffer();
        builder.append("BEGIN:VEVENT\r\n");
        if (!eventInfo.isNullValue(eventInfo.getDescription())) {
            builder.append("DESCRIPTION:");
            builder.append(foldString(eventInfo.getDescription()));
            builder.append("\r\n");
        }

        if (eventInfo.getEventDtend() > 0) {
            long dtendTime = eventInfo.getEventDtend();
            date.setTime(dtendTime);
            if (eventInfo.isAlldayEvent()) {
                builder.append("DTEND;VALUE=DATE:");
                builder.append(mAllDayEventFormatter.format(date));
            } else {
                builder.append("DTEND:");
                builder.append(iso8601Format.format(date));
            }
            builder.append("\r\n");
        }

        if (eventInfo.getEventDtstart() > 0) {
            long dtstartTime = eventInfo.getEventDtstart();
            date.setTime(dtstartTime);
            if (eventInfo.isAlldayEvent()) {
                builder.append("DTSTART;VALUE=DATE:");
                builder.append(mAllDayEventFormatter.format(date));
            } else {
                builder.append("DTSTART:");
                builder.append(iso8601Format.format(date));
            }
            builder.append("\r\n");
        }

        // The stored duration string is written under DUE unchanged.
        if (!isNull(eventInfo.getDuration())) {
            builder.append("DUE:");
            builder.append(eventInfo.getDuration());
            builder.append("\r\n");
        }

        if (!isNull(eventInfo.getEventLocation())) {
            builder.append("LOCATION:");
            builder.append(foldString(eventInfo.getEventLocation()));
            builder.append("\r\n");
        }

        if (eventInfo.getLastDate() > 0) {
            long lastDate = eventInfo.getLastDate();
            date.setTime(lastDate);
            builder.append("COMPLETED:");
            builder.append(iso8601Format.format(date));
            builder.append("\r\n");
        }

        // The stored rule is written as is, with no conversion.
        if (!isNull(eventInfo.getRrule())) {
            builder.append("RRULE:");
            builder.append(eventInfo.getRrule());
            builder.append("\r\n");
        }

        if (!isNull(eventInfo.getTitle())) {
            builder.append("SUMMARY:");
            builder.append(foldString(eventInfo.getTitle()));
            builder.append("\r\n");
        }

        writeEventStatus(eventInfo, builder);

        // All reminders share one VALARM with ACTION:AUDIO and one TRIGGER line per reminder.
        if (!eventInfo.isNullValue(eventInfo.getHasAlarm()) && eventInfo.isValidReminderList()) {
            builder.append("BEGIN:VALARM").append("\r\n");
            builder.append("ACTION:AUDIO").append("\r\n");
            for (String reminderTime : eventInfo.getReminderList()) {
                String alarmtime = getAlarmTime(reminderTime);
                if (TextUtils.isEmpty(alarmtime)) {
                    continue;
                }
                builder.append("TRIGGER:");
                builder.append(alarmtime);
                builder.append("\r\n");
            }
            builder.append("END:VALARM").append("\r\n");
        }

        builder.append("EVENTCALENDARTYPE:");
        // Type 1 is LUNAR and anything else SOLAR, the same as the 1.0 writer.
        if (eventInfo.compareEventCalendarType(1)) {
            builder.append("LUNAR");
        } else {
            builder.append("SOLAR");
        }
        builder.append("\r\n");

        if (!eventInfo.isEmptyEventImageType()) {
            builder.append("EVENTIMAGETYPE").append(":");
            builder.append(eventInfo.getEventImageType());
            builder.append("\r\n");
        }

        builder.append("END:VEVENT").append("\r\n");
        if (mOutputStream != null) {
            mOutputStream.write(builder.toString().getBytes());
        }
    }

    @Override
    public void writeFooter() throws IOException {
        if (mOutputStream != null) {
            // Adds one extra blank line after END:VCALENDAR.
            mOutputStream.write("END:VCALENDAR\r\n\r\n".getBytes());
        }
    }

    @Override
    public void writeHeader(String timezone) throws IOException {
        if (mOutputStream == null) {
            return;
        }
        // An empty zone falls back to the device's current zone, so TZID and the offsets have a
        // value to print.
        if (TextUtils.isEmpty(timezone)) {
            timezone = CalendarTime.getCurrentTimezone();
        }
        String offset = Utils.getTimezoneLabel(timezone);
        // The VTIMEZONE has one STANDARD part whose from and to offsets are equal, so it carries
        // only the raw offset with no daylight-saving rule.
        String builder = "BEGIN:VCALENDAR\r\n" +
                "VERSION:2.0\r\n" +
                "BEGIN:VTIMEZONE\r\n" +
                "TZID:" + timezone + "\r\n" +
                "BEGIN:STANDARD\r\n" +
                "DTSTART:16010101T000000\r\n" +
                "TZOFFSETFROM:" + offset + "\r\n" +
                "TZOFFSETTO:" + offset + "\r\n" +
                "END:STANDARD\r\n" +
                "END:VTIMEZONE\r\n";
        mOutputStream.write(builder.getBytes());
    }

    @Override
    public void writeWearEvent(Event eventBean) {
    }

    @Override
    public void writeWearTask(EntityTask TaskBean) {
    }
}
