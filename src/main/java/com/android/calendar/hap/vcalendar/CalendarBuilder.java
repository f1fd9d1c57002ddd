/*
 * Base for the calendar writers: it holds the shared date formatters and text helpers, and
 * declares the writer contract. Subclasses open the calendar object in writeHeader and close it in
 * writeFooter, so a caller sets the output stream, calls writeHeader once, calls writeEvent for
 * each event, then calls writeFooter.
 */
package com.android.calendar.hap.vcalendar;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public abstract class CalendarBuilder {
    private static final int MILLISECOND_OF_MINUTE = 60000;
    private static final int MINUTES_OF_HOUR = 60;
    private static final int TEN_DIGITS = 10;

    protected SimpleDateFormat iso8601Format;
    protected SimpleDateFormat mAllDayEventFormatter;

    protected CalendarBuilder(CalendarInfo calendarInfo) {
        // Timed values are formatted in UTC with a literal trailing Z, whatever the device zone.
        iso8601Format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ENGLISH);
        TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
        iso8601Format.setTimeZone(utcTimeZone);

        // No zone is set here, so all-day dates use the JVM default zone and can fall on a
        // different day than in UTC.
        mAllDayEventFormatter = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    }

    /**
     * Turns line breaks into continuation lines. Each CRLF is first reduced to LF so it is not
     * doubled, then every LF becomes CRLF plus a space: "a\r\nb" becomes "a\r\n b". Long lines are
     * not split.
     */
    protected String foldString(String str) {
        str = str.replaceAll("\r\n", "\n");
        str = str.replaceAll("\n", "\r\n ");
        return str;
    }

    protected String getTimezoneLabel(String olsonTimezone) {
        TimeZone timeZone = TimeZone.getTimeZone(olsonTimezone);
        int offset = timeZone.getRawOffset();
        String pre = "+";
        if (offset < 0) {
            offset = -offset;
            pre = "-";
        }
        // Uses the raw offset only, so daylight saving is ignored. For 19800000 ms, hours =
        // 19800000/60/60000 = 5 and mins = (19800000 % 3600000)/60000 = 30, giving "+05:30". A
        // negative offset is made positive first and gets "-".
        int hours = offset / 60 / MILLISECOND_OF_MINUTE;
        int mins = (offset % 3600000) / MILLISECOND_OF_MINUTE;
        String str = pre + (hours < 10 ? "0" + hours : "" + hours) + ":";
        return str + (mins < 10 ? "0" + mins : "" + mins);
    }

    protected boolean isNull(String value) {
        return value == null || value.trim().length() < 1;
    }

    public abstract void setEncoding(String encoding);

    public abstract void setOutputStream(OutputStream os);

    public abstract void writeEvent(EventInfo eventInfo) throws IOException;

    public abstract void writeFooter() throws IOException;

    public abstract void writeHeader(String timezone) throws IOException;

    public abstract void writeWearEvent(Event event) throws IOException;

    public abstract void writeWearTask(EntityTask entityTask) throws IOException;
}
