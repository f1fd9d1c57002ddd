/*
 * Writes events as vCalendar 1.0 text. writeHeader emits BEGIN:VCALENDAR, VERSION:1.0 and a TZ
 * offset line. writeEvent builds one VEVENT in a StringBuffer and writes it in a single call, and
 * writeFooter closes the object; each write is skipped when no output stream was set. The static
 * CharsetConfig.enabled flag switches layouts. When it is on, all-day times are local values
 * without Z, COMPLETED appears only for all-day events, each text field gets its own charset and
 * yearly rules gain a year-day; when it is off, times are shifted to UTC. mCharsetEncoding and the
 * Date instance are state reused across fields and events.
 */
package com.android.calendar.hap.vcalendar;

import android.provider.CalendarContract.Events;

import com.android.calendar.CharsetConfig;
import com.android.calendarcommon2.DateException;
import com.android.calendarcommon2.Duration;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Date;

public class CalendarBuilderV10 extends CalendarBuilder {
    private static final String LOG_TAG = "CalendarBuilderV10";
    private static final long MILLISECONDS_PER_SECOND = 1000L;
    private static final long SECONDS_PER_MINUTER = 60L;
    /**
     * Reused for every timed value: each field sets it and formats it at once, so each set must
     * stay next to its format call.
     */
    private Date date;
    private OutputStream mOutputStream;
    /**
     * Charset named in the CHARSET parameter and used for quoted-printable encoding. writeEvent
     * itself changes it through setEncoding, so the last choice carries over to later fields and
     * events.
     */
    private String mCharsetEncoding = "GBK";

    CalendarBuilderV10(CalendarInfo calendarInfo) {
        super(calendarInfo);
        date = new Date();
    }

    /**
     * Inserts the start date's year-day after the first token of a rule that starts with "YD" and
     * whose second token starts with "#" or has at least 8 characters: "YD1 #0" becomes "YD1 <day>
     * #0". An empty rule, or one that splits into no tokens, is returned unchanged.
     */
    private String addDayToYearlyRule(String repeatRule, long dtstart) {
        if (Utils.isEmpty(repeatRule)) {
            return repeatRule;
        }
        String[] repeat = repeatRule.split(" ");
        if (repeat.length <= 0) {
            return repeatRule;
        }

        if (repeat[0] != null && repeat[0].startsWith("YD")) {
            if ((repeat.length == 1) || (repeat.length == 2)
                    && (repeat[1] != null && (repeat[1].startsWith("#")
                    || repeat[1].length() >= 8))) {
                repeatRule = new StringBuilder(appendYearDay(repeat[0], dtstart))
                        .append(" ").append(repeat[1]).toString();
            }
        }
        return repeatRule;
    }

    /**
     * Appends a space and the number Utils.yearDay gives for dtstart read in the device's current
     * zone; a null token is returned as is.
     */
    private String appendYearDay(String firstParam, long dtstart) {
        if (firstParam != null) {
            CalendarTime startDate = new CalendarTime(CalendarTime.getCurrentTimezone());
            startDate.set(dtstart);
            startDate.normalize();
            return firstParam + " "
                    + Utils.yearDay(startDate.getYear(), startDate.getMonth(), startDate.getMonthDay());
        }
        return firstParam;
    }

    /**
     * True only if the whole string maps into the charset.
     */
    private boolean canEncodeInThisCharset(String values, String charset) {
        CharsetEncoder encode = Charset.forName(charset).newEncoder();
        return encode.canEncode(values);
    }

    /**
     * The reminder is a count of minutes: "15" gives 15 * 60 * 1000 = 900000 ms subtracted from
     * the start, formatted as an RFC 2445 UTC time. A non-numeric value logs an error and uses the
     * start time itself.
     */
    private String getAlarmStartTimeInUTC(String minues, long timeIntMillis) {
        String timeFomat2445;
        try {
            long timeLong = Long.parseLong(minues) * SECONDS_PER_MINUTER * MILLISECONDS_PER_SECOND;
            timeLong = timeIntMillis - timeLong;
            timeFomat2445 = getTimeInFomat2445(timeLong, CalendarTime.TIMEZONE_UTC);
        } catch (NumberFormatException e) {
            CalendarLog.error(LOG_TAG, "getAlarmStartTimeInUTC : happened NumberFormatException!");
            timeFomat2445 = getTimeInFomat2445(timeIntMillis, CalendarTime.TIMEZONE_UTC);
        }
        return timeFomat2445;
    }

    /**
     * Adds a parsed RFC 2445 duration to the start: "PT3600S" gives dtstart + 3600000. A null or
     * unparsable value logs a warning and adds 0, so the end equals the start.
     */
    private long getDtendFromDuration(long dtstart, String value) {
        Duration duration = new Duration();
        long durationTime = 0;
        try {
            if (value != null) {
                duration.parse(value);
                durationTime = duration.getMillis();
            } else {
                CalendarLog.warn(LOG_TAG, "duration is null!");
            }
        } catch (DateException e) {
            CalendarLog.warn(LOG_TAG, "duration parse faild!");
        }
        return dtstart + durationTime;
    }

    /**
     * Tries charsets in a fixed order: US-ASCII if every character fits, then SHIFT_JIS, and
     * otherwise GBK without a check.
     */
    private String getSuitableCharset(String value) {
        if (canEncodeInThisCharset(value, "US-ASCII")) {
            return "US-ASCII";
        } else if (canEncodeInThisCharset(value, "SHIFT_JIS")) {
            return "SHIFT_JIS";
        } else {
            return "GBK";
        }
    }

    private String getTimeInFomat2445(long datetime, String zone) {
        CalendarTime startDate = new CalendarTime(zone);
        startDate.set(datetime);
        startDate.normalize();
        return startDate.format2445();
    }

    /**
     * Keeps the UTC calendar day of the instant and sets its wall time to 23:59:00.
     */
    private String setDtendTo235900Format(long timeInMilliseconds) {
        CalendarTime endDate;
        endDate = new CalendarTime(CalendarTime.TIMEZONE_UTC);
        endDate.set(timeInMilliseconds);
        endDate.setMinute(59);
        endDate.setHour(23);
        endDate.setSecond(0);
        return endDate.format2445();
    }

    /**
     * Every Z is removed only when the zone id is exactly "UTC", so the all-day time reads as a
     * local value rather than a UTC instant.
     */
    private String trimZFromUTCTime(String timeString, String timeZone) {
        if ("UTC".equals(timeZone)) {
            return timeString.replace("Z", "");
        } else {
            return timeString;
        }
    }

    /**
     * Writes one DTEND line. The end is dtend when no duration is stored, otherwise dtstart plus
     * the parsed duration. For timed events it is shifted from the event zone to UTC by
     * Utils.changeTimezone and printed with the UTC formatter, and both flag states give the same
     * text.
     */
    private void writeDtend(StringBuffer eventBuffer, boolean isAllday, long dtstart, long dtend,
            String timeZone, String eventFieldDuration) {
        if (CharsetConfig.enabled) {
            if (isAllday) {
                long end = (eventFieldDuration == null || eventFieldDuration.length() == 0)
                        ? dtend : getDtendFromDuration(dtstart, eventFieldDuration);
                // An all-day end points at the midnight after the last day, so one minute is
                // subtracted first. An end at 00:00 UTC of the next day becomes 23:59 of the last
                // day; without the step it would be 23:59 of the next day.
                String endDay = setDtendTo235900Format(end - SECONDS_PER_MINUTER * MILLISECONDS_PER_SECOND);
                endDay = trimZFromUTCTime(endDay, timeZone);

                eventBuffer.append("DTEND:");
                eventBuffer.append(endDay);
                eventBuffer.append("\r\n");
                return;
            }
            if (eventFieldDuration == null || eventFieldDuration.length() == 0) {
                long dtend2 = Utils.changeTimezone(dtend, timeZone, CalendarTime.TIMEZONE_UTC);
                date.setTime(dtend2);
                eventBuffer.append("DTEND:");
                eventBuffer.append(iso8601Format.format(date));
                eventBuffer.append("\r\n");
                return;
            } else {
                long dtend3 = getDtendFromDuration(dtstart, eventFieldDuration);
                dtend3 = Utils.changeTimezone(dtend3, timeZone, CalendarTime.TIMEZONE_UTC);
                date.setTime(dtend3);
                eventBuffer.append("DTEND:");
                eventBuffer.append(iso8601Format.format(date));
                eventBuffer.append("\r\n");
                return;
            }
        }
        if (eventFieldDuration == null || eventFieldDuration.length() == 0) {
            long dtend4 = Utils.changeTimezone(dtend, timeZone, CalendarTime.TIMEZONE_UTC);
            date.setTime(dtend4);
            eventBuffer.append("DTEND:");
            eventBuffer.append(iso8601Format.format(date));
            eventBuffer.append("\r\n");
            return;
        }
        long dtend5 = getDtendFromDuration(dtstart, eventFieldDuration);
        dtend5 = Utils.changeTimezone(dtend5, timeZone, CalendarTime.TIMEZONE_UTC);
        date.setTime(dtend5);
        eventBuffer.append("DTEND:");
        eventBuffer.append(iso8601Format.format(date));
        eventBuffer.append("\r\n");
    }

    @Override
    public void setEncoding(String encoding) {
        this.mCharsetEncoding = encoding;
    }

    @Override
    public void setOutputStream(OutputStream os) {
        mOutputStream = os;
    }

    /**
     * The whole VEVENT text is built before anything is written, so a null stream still costs the
     * formatting work but produces no output.
     */
    @Override
    public void writeEvent(EventInfo eventInfo) throws IOException {
        if (eventInfo == null) {
            return;
        }
        CalendarLog.info(LOG_TAG, "writeEvent");
        StringBuffer builder = new StringBuffer();
        builder.append("BEGIN:VEVENT\r\n");
        // With the flag on, only all-day events get COMPLETED, holding the last date in the
        // event's own zone; with the flag off, every event gets one, shifted to UTC.
        if (CharsetConfig.enabled) {
            if (eventInfo.isAlldayEvent()) {
                String completedDate = getTimeInFomat2445(eventInfo.getLastDate(),
                        eventInfo.getTz());

                builder.append("COMPLETED:");
                builder.append(completedDate);
                builder.append("\r\n");
            }
        } else {
            long completedDate = eventInfo.getLastDate();
            completedDate = Utils.changeTimezone(completedDate, eventInfo.getTz(),
                    CalendarTime.TIMEZONE_UTC);
            date.setTime(completedDate);
            builder.append("COMPLETED:");
            builder.append(iso8601Format.format(date));
            builder.append("\r\n");
        }

        long dtStart;
        // dtStart keeps the value printed in DTSTART, unshifted for flagged all-day events and
        // shifted to UTC otherwise, because the alarm times below are computed from it.
        if (CharsetConfig.enabled && eventInfo.isAlldayEvent()) {
            dtStart = eventInfo.getEventDtstart();
            String dtstartTime = getTimeInFomat2445(dtStart, eventInfo.getTz());
            dtstartTime = trimZFromUTCTime(dtstartTime, eventInfo.getTz());

            builder.append("DTSTART:");
            builder.append(dtstartTime);
            builder.append("\r\n");
        } else {
            dtStart = Utils.changeTimezone(eventInfo.getEventDtstart(), eventInfo.getTz(),
                    CalendarTime.TIMEZONE_UTC);
            date.setTime(dtStart);
            builder.append("DTSTART:");
            builder.append(iso8601Format.format(date));
            builder.append("\r\n");
        }

        // -1 means no visibility is stored, so no CLASS line is written. Default and public become
        // PUBLIC and private becomes PRIVATE; any other level writes nothing.
        if (eventInfo.getVisibilty() != -1) {
            if (eventInfo.compareVisibilty(Events.ACCESS_DEFAULT)
                    || eventInfo.compareVisibilty(Events.ACCESS_PUBLIC)) {
                builder.append("CLASS:PUBLIC").append("\r\n");
            } else if (eventInfo.compareVisibilty(Events.ACCESS_PRIVATE)) {
                builder.append("CLASS:PRIVATE").append("\r\n");
            } else {
                CalendarLog.info(LOG_TAG, "no else case");
            }
        }

        // Gets the raw start rather than dtStart, because writeDtend does its own zone handling.
        writeDtend(builder, eventInfo.isAlldayEvent(), eventInfo.getEventDtstart(), eventInfo.getEventDtend(),
                eventInfo.getTz(), eventInfo.getDuration());
        if (!eventInfo.isNullValue(eventInfo.getDescription())) {
            // The choice goes through setEncoding so that the CHARSET parameter and the encoding
            // call below agree: plain ASCII text gets CHARSET=US-ASCII. With the flag off, the
            // current mCharsetEncoding is used.
            if (CharsetConfig.enabled) {
                String encoding =
                        getSuitableCharset(eventInfo.getDescription());
                setEncoding(encoding);
            }
            builder.append("DESCRIPTION;CHARSET=");
            builder.append(mCharsetEncoding);
            builder.append(";ENCODING=QUOTED-PRINTABLE:");
            builder.append(QuotedPrintable.encodeQuotedPrintable(
                    eventInfo.getDescription(), mCharsetEncoding));
            builder.append("\r\n");
        }

        if (!eventInfo.isNullValue(eventInfo.getEventLocation())) {
            if (CharsetConfig.enabled) {
                String encoding =
                        getSuitableCharset(eventInfo.getEventLocation());
                setEncoding(encoding);
            }
            builder.append("LOCATION;CHARSET=");
            builder.append(mCharsetEncoding);
            builder.append(";ENCODING=QUOTED-PRINTABLE:");
            builder.append(QuotedPrintable.encodeQuotedPrintable(
                    eventInfo.getEventLocation(), mCharsetEncoding));
            builder.append("\r\n");
        }

        if (!eventInfo.isNullValue(eventInfo.getTitle())) {
            if (CharsetConfig.enabled) {
                String encoding = getSuitableCharset(eventInfo.getTitle());
                setEncoding(encoding);
            }
            builder.append("SUMMARY;CHARSET=");
            builder.append(mCharsetEncoding);
            builder.append(";ENCODING=QUOTED-PRINTABLE:");
            builder.append(QuotedPrintable
                    .encodeQuotedPrintable(eventInfo.getTitle(), mCharsetEncoding));
            builder.append("\r\n");
        }

        // The stored rule is translated from ICS to vCalendar 1.0 syntax and its RRULE: prefix is
        // dropped. An exception leaves final_rule at its last value and the line is still written:
        // the raw rule if translation failed, the translated rule if the year-day step failed.
        if (!eventInfo.isNullValue(eventInfo.getRrule())) {
            String final_rule = eventInfo.getRrule();
            try {
                VcsIcsConveter converter = new VcsIcsConveter();
                final String translatetedRepeatRule =
                        converter.translateRepeatRuleIcsToVcs(eventInfo.getRrule());
                final_rule = translatetedRepeatRule.replaceFirst("RRULE:", "");
                if (CharsetConfig.enabled) {
                    final_rule = addDayToYearlyRule(final_rule, eventInfo.getEventDtstart());
                }
            } catch (Exception e) {
                CalendarLog.error(LOG_TAG,
                        "error converting rrule val " + eventInfo.getRrule());
            }
            builder.append("RRULE:");
            builder.append(final_rule);
            builder.append("\r\n");
        }

        if (!eventInfo.isNullValue(eventInfo.getStatus())) {
            builder.append("STATUS:");
            try {
                int status = Integer.parseInt(eventInfo.getStatus());
                // 0, 1 and 2 map to TENTATIVE, CONFIRMED and DECLINED; any other number falls back
                // to TENTATIVE.
                switch (status) {
                    case 0:
                        builder.append("TENTATIVE");
                        break;
                    case 1:
                        builder.append("CONFIRMED");
                        break;
                    case 2:
                        builder.append("DECLINED");
                        break;
                    default:
                        builder.append("TENTATIVE");
                        break;
                }
                builder.append("\r\n");
            } catch (NumberFormatException e1) {
                CalendarLog.error(LOG_TAG, "parseInterval has NumberFormatException !");
            }
        }

        // Each stored reminder gives one AALARM line at the start minus its minutes, in UTC. The
        // three empty fields after the run time leave snooze time, repeat count and audio content
        // unset.
        if (!eventInfo.isNullValue(eventInfo.getHasAlarm()) && eventInfo.isValidReminderList()) {
            String alarmtime = null;
            final long timeIntMilliseconds = dtStart;
            for (String reminderTime : eventInfo.getReminderList()) {
                alarmtime = getAlarmStartTimeInUTC(reminderTime, timeIntMilliseconds);
                builder.append("AALARM").append(":");
                builder.append(alarmtime);
                builder.append(";;;");
                builder.append("\r\n");
            }
        }

        builder.append("EVENTCALENDARTYPE:");
        // Type 1 is written as LUNAR and every other value as SOLAR.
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
            mOutputStream.write(builder.toString().getBytes("GBK"));
        }
    }

    @Override
    public void writeFooter() throws IOException {
        if (mOutputStream == null) {
            return;
        }
        mOutputStream.write("END:VCALENDAR\r\n".getBytes());
    }

    @Override
    public void writeHeader(String timezone) throws IOException {
        if (mOutputStream == null) {
            return;
        }
        // TZ carries the zone's offset label from Utils.getTimezoneLabel, not the zone id.
        String offset = Utils.getTimezoneLabel(timezone);
        String builder = "BEGIN:VCALENDAR\r\n" +
                "VERSION:1.0\r\n" +
                "TZ:" + offset + "\r\n";
        mOutputStream.write(builder.getBytes("GBK"));
    }

    @Override
    public void writeWearEvent(Event eventBean) {

    }

    @Override
    public void writeWearTask(EntityTask TaskBean) {

    }
}
