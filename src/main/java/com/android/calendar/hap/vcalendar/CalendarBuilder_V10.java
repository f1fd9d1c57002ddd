package com.android.calendar.hap.vcalendar;

import android.provider.CalendarContract.Events;

import com.android.calendar.Constants;
import com.android.calendarcommon2.DateException;
import com.android.calendarcommon2.Duration;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Date;

/**
 * Writes events in vCalendar 1.0 format.
 */
public class CalendarBuilder_V10 extends CalendarBuilder {
    /**
     * logging tag.
     */
    private static final String LOG_TAG = "CalendarBuilder_V10";
    /**
     * Seconds Per Minuter.
     */
    private static final long SECONDS_PER_MINUTER = 60;
    /**
     * this value is used to convert second to millis.
     */
    private static final long MILLISECONDS_PER_SECOND = 1000L;
    /**
     * output stream.
     */
    private OutputStream mOutputStream;
    /**
     * mChatacterSetEncoding.
     */
    private String mCharsetEncoding = "GBK";

    /**
     * One Date is reused by every write, so a single builder must not run writeEvent from two
     * threads at once.
     */
    private Date date = new Date();

    CalendarBuilder_V10(CalendarInfo timezone) {
        super(timezone);
    }

    /**
     * override.
     *
     * @param inEncoding the encoding for getbytes()
     */
    @Override
    public void setEncoding(String inEncoding) {
        mCharsetEncoding = inEncoding;
    }

    /**
     * override.
     *
     * @param inOutputStream the OutputStream will be processed
     */
    @Override
    public void setOutputStream(OutputStream inOutputStream) {
        mOutputStream = inOutputStream;
    }

    /**
     * override.
     *
     * @param timezone the timezone to write
     * @throws IOException e
     */
    @Override
    public void writeHeader(String timezone) throws IOException {
        if (mOutputStream == null) {
            return;
        }
        String sb = "BEGIN:VCALENDAR" + "\r\n" + "VERSION:1.0"
                + "\r\n" + "TZ:" +
                Utils.getTimezoneLabel(timezone) + "\r\n";
        // Header bytes are always GBK, whatever setEncoding chose.
        mOutputStream.write(sb.getBytes("GBK"));
    }

    /**
     * override.
     *
     * @param eventInfo event there are 2 ways for Alarm , normal alram and end alarm
     *                  NormalAlarm : has DTSTART and RRULE
     *                  endAlarm : has duration
     * @throws IOException e
     */
    @Override
    public void writeEvent(EventInfo eventInfo) throws IOException {
        if (eventInfo != null) {
            Log.info(LOG_TAG, "writeEvent");
            StringBuffer sb = new StringBuffer();
            sb.append("BEGIN:VEVENT").append("\r\n");
            // COMPLETED holds the event's last date. On SoftBank it is written only for all-day
            // events, in the event's own zone. Otherwise it is always written, converted to UTC.
            if (Constants.OPERATOR_SOFTBANK) {
                // LastDate field in iCal has same meaning to COMPLETED field in vCal
                if (eventInfo.isAlldayEvent()) {
                    String completedTime = getTimeInFomat2445(
                            eventInfo.getLastDate(), eventInfo.getTz());
                    sb.append("COMPLETED:").append(completedTime)
                            .append("\r\n");
                }
            } else {
                long completedTimeMillis = Utils.changeTimezone(eventInfo.getLastDate(),
                        eventInfo.getTz(), CustTime.TIMEZONE_UTC);
                date.setTime(completedTimeMillis);
                sb.append("COMPLETED:").append(iso8601Format.format(date))
                        .append("\r\n");
            }
            // handle dtstart
            long dtstart = 0;
            // dtstart is also the base for the AALARM times below. On SoftBank all-day events it
            // stays in the event's zone; in every other case it is shifted to UTC.
            if (Constants.OPERATOR_SOFTBANK && eventInfo.isAlldayEvent()) {
                dtstart = eventInfo.getEventDtstart();
                String dtstartTime = getTimeInFomat2445(eventInfo.getEventDtstart(),
                        eventInfo.getTz());
                // Just remove the "Z" added by getTimeInFomat2445()
                // when tz=="UTC" (other time zones won't have it)
                dtstartTime = trimZFromUTCTime(dtstartTime, eventInfo.getTz());
                sb.append("DTSTART:").append(dtstartTime).append("\r\n");
            } else {
                dtstart = Utils.changeTimezone(eventInfo.getEventDtstart(),
                        eventInfo.getTz(), CustTime.TIMEZONE_UTC);
                date.setTime(dtstart);
                sb.append("DTSTART:").append(iso8601Format.format(date))
                        .append("\r\n");
            }

            // -1 means no visibility is stored, so no CLASS line is written.
            if (eventInfo.getVisibilty() != -1) {
                if (eventInfo.compareVisibilty(Events.ACCESS_DEFAULT)
                        || eventInfo.compareVisibilty(Events.ACCESS_PUBLIC)) {
                    sb.append("CLASS:PUBLIC").append("\r\n");
                } else if (eventInfo.compareVisibilty(Events.ACCESS_PRIVATE)) {
                    sb.append("CLASS:PRIVATE").append("\r\n");
                } else {
                    Log.info(LOG_TAG, "no else case");
                }
            }

            /*
             * write dtend
             */
            writeDtend(sb, eventInfo.isAlldayEvent(),
                    eventInfo.getEventDtstart(), eventInfo.getEventDtend(),
                    eventInfo.getTz(), eventInfo.getDuration());
            if (!eventInfo.isNullValue(eventInfo.getDescription())) {
                // On SoftBank the charset is chosen again for each text field, so the CHARSET
                // label matches the charset the value is encoded with. The choice stays in
                // mCharsetEncoding for later fields and events.
                if (Constants.OPERATOR_SOFTBANK) {
                    setEncoding(getSuitableCharset(eventInfo.getDescription()));
                }

                sb.append("DESCRIPTION;CHARSET=");
                sb.append(mCharsetEncoding);
                sb.append(";ENCODING=QUOTED-PRINTABLE:");
                sb.append(QuotedPrintable.encodeQuotedPrintable(
                        eventInfo.getDescription(), mCharsetEncoding))
                        .append("\r\n");
            }
            if (!eventInfo.isNullValue(eventInfo.getEventLocation())) {
                if (Constants.OPERATOR_SOFTBANK) {
                    setEncoding(getSuitableCharset(eventInfo.getEventLocation()));
                }

                sb.append("LOCATION;CHARSET=");
                sb.append(mCharsetEncoding);
                sb.append(";ENCODING=QUOTED-PRINTABLE:");
                sb.append(QuotedPrintable.encodeQuotedPrintable(
                        eventInfo.getEventLocation(), mCharsetEncoding))
                        .append("\r\n");
            }
            if (!eventInfo.isNullValue(eventInfo.getTitle())) {
                if (Constants.OPERATOR_SOFTBANK) {
                    setEncoding(getSuitableCharset(eventInfo.getTitle()));
                }

                sb.append("SUMMARY;CHARSET=");
                sb.append(mCharsetEncoding);
                sb.append(";ENCODING=QUOTED-PRINTABLE:");
                sb.append(QuotedPrintable.encodeQuotedPrintable(eventInfo.getTitle(),
                        mCharsetEncoding)).append("\r\n");
            }
            /*
             * Now write the RRULE?
             */
            if (!eventInfo.isNullValue(eventInfo.getRrule())) {
                String rruleDesc = eventInfo.getRrule();
                try {
                    // The converted rule carries its own "RRULE:" prefix, which is stripped
                    // because the prefix is appended again below. On any exception rruleDesc keeps
                    // the last value it was given, which is the source rule if translation failed.
                    VcsIcsConveter converter = new VcsIcsConveter();
                    rruleDesc = converter.translateRepeatRuleIcsToVcs(
                            eventInfo.getRrule()).replaceFirst("RRULE:", "");
                    // Append the day of year to yearly rules for Softbank
                    if (Constants.OPERATOR_SOFTBANK) {
                        rruleDesc = addDayToYearlyRule(rruleDesc, eventInfo.getEventDtstart());
                    }
                } catch (Exception e) {
                    Log.error(LOG_TAG,
                            "error converting rrule val " + eventInfo.getRrule());
                }
                sb.append("RRULE:").append(rruleDesc)
                        .append("\r\n");
            }
            /*
             * Now write the STATUS?
             */
            if (!eventInfo.isNullValue(eventInfo.getStatus())) {
                sb.append("STATUS:");
                try {
                    // STATUS 0=TENTATIVE, 1=CONFIRMED, 2=CANCELED
                    int status = Integer.parseInt(eventInfo.getStatus());
                    switch (status) {
                        case Events.STATUS_TENTATIVE:
                            sb.append("TENTATIVE");
                            break;
                        case Events.STATUS_CONFIRMED:
                            sb.append("CONFIRMED");
                            break;
                        case Events.STATUS_CANCELED:
                            // vCalendar 1.0 output uses DECLINED for a canceled event; the 2.0
                            // builder writes CANCELLED. Unknown codes fall back to TENTATIVE.
                            sb.append("DECLINED");
                            break;
                        default:
                            sb.append("TENTATIVE");
                    }
                    sb.append("\r\n");
                } catch (NumberFormatException e) {
                    Log.error(LOG_TAG, "parseInterval has NumberFormatException !");
                }
            }
            /*
             * Write Reminders
             */
            if (!eventInfo.isNullValue(eventInfo.getHasAlarm())
                    && eventInfo.isValidReminderList()) {
                // Each reminder gets its own AALARM line. The ";;;" leaves the snooze, repeat and
                // audio parts empty.
                for (String reminderTime : eventInfo.getReminderList()) {
                    String alarmTime = getAlarmStartTimeInUTC(reminderTime, dtstart);
                    sb.append("AALARM").append(":").append(alarmTime).append(";;;")
                            .append("\r\n");
                }
            }

            // customized vCalendar fields
            sb.append("EVENTCALENDARTYPE:");
            // Calendar type 1 is written as LUNAR; every other value, including unset, is written
            // as SOLAR. The line is always present.
            if (eventInfo.compareEventCalendarType(1)) {
                sb.append("LUNAR");
            } else {
                sb.append("SOLAR");
            }
            sb.append("\r\n");

            if (!eventInfo.isEmptyEventImageType()) {
                sb.append("EVENTIMAGETYPE").append(":")
                        .append(eventInfo.getEventImageType())
                        .append("\r\n");
            }

            sb.append("END:VEVENT").append("\r\n");
            // A null eventInfo writes nothing, and so does a missing stream.
            if (mOutputStream != null) {
                mOutputStream.write(sb.toString().getBytes("GBK"));
            }
        }
    }

    /**
     * Set different format of DTEND depends on All-day
     *
     * @param utcTimeMillis end Millis
     * @return time format
     */
    private String setDtendTo235900Format(long utcTimeMillis) {
        // The result is 23:59:00 on the UTC day that holds utcTimeMillis.
        CustTime dtend = new CustTime(CustTime.TIMEZONE_UTC);
        dtend.set(utcTimeMillis);
        dtend.setMinute(59);
        dtend.setHour(23);
        dtend.setSecond(0);
        return dtend.format2445();
    }

    /**
     * override.
     *
     * @throws IOException e
     */
    @Override
    public void writeFooter() throws IOException {
        if (mOutputStream == null) {
            return;
        }
        // The footer is pure ASCII, so the default charset gives the same bytes as GBK.
        mOutputStream.write(("END:VCALENDAR" + "\r\n").getBytes());

    }

    /**
     * Calculate the time for vCal's "AALARM" from the current time the reminder time
     * for example:
     * dtStart in UTC : 19900101T000000Z
     * reminderTime : 15
     * ==> result AALARM : 19891231T234500Z
     *
     * @param reminderTime reminder time in minutes
     * @param dtStart      the start time in ms. from UTC
     * @return the String date format
     */
    private String getAlarmStartTimeInUTC(String reminderTime, long dtStart) {
        // An unparseable reminder leaves the alarm at dtStart itself. A negative reminder puts the
        // alarm after the start.
        long alarmTime = dtStart;
        try {
            // Minutes are turned into milliseconds, for example 15 * 60 * 1000 = 900000 ms before
            // dtStart.
            long toArrowTime = Long.parseLong(reminderTime) * SECONDS_PER_MINUTER
                    * MILLISECONDS_PER_SECOND;
            alarmTime = dtStart - toArrowTime;
        } catch (NumberFormatException e) {
            Log.error(LOG_TAG, "getAlarmStartTimeInUTC : happened NumberFormatException!");
        }
        return getTimeInFomat2445(alarmTime, CustTime.TIMEZONE_UTC);
    }

    /**
     * Checks if it is possible to encode the given string in this charset.
     *
     * @param text the text to check
     * @param cs   the chartset to check
     * @return true if it is possible to encode the given string; false otherwise
     */
    private boolean canEncodeInThisCharset(String text, String cs) {
        CharsetEncoder charsetEncoder = Charset.forName(cs).newEncoder();
        return charsetEncoder.canEncode(text);
    }

    /**
     * choose a suitable Charset for a text ASCII (for English), Shift JIS (for japanese),
     * GBK(for chinese)
     *
     * @param text the text to check
     * @return the viaible charset for the get bytes.
     */
    private String getSuitableCharset(String text) {
        // The first charset that can encode the whole text wins, so pure ASCII is never labeled
        // SHIFT_JIS. GBK is returned without being checked.
        if (canEncodeInThisCharset(text, "US-ASCII")) {
            return "US-ASCII";
        } else if (canEncodeInThisCharset(text, "SHIFT_JIS")) {
            return "SHIFT_JIS";
        } else {
            return "GBK";
        }
    }

    /**
     * Gets the time in fomat 2445.
     *
     * @param timeInLong timeInLong
     * @param timezone   the timezone of the inputTime
     * @return the time in fomat 2445
     */
    private String getTimeInFomat2445(long timeInLong, String timezone) {
        CustTime time = new CustTime(timezone);
        time.set(timeInLong);
        time.normalize(false);
        return time.format2445();
    }

    /**
     * trim the "Z" in time string in fomat 2445 when the tz is UTC.
     *
     * @param timeToTrim timeToTrim
     * @param tz         timezone
     * @return the time string in fomat 2445
     */
    private String trimZFromUTCTime(String timeToTrim, String tz) {
        // This applies only when tz is exactly "UTC". A 2445 time holds only digits, "T" and the
        // trailing "Z", so replace removes just that suffix.
        if ("UTC".equals(tz)) {
            return timeToTrim.replace("Z", "");
        }

        return timeToTrim;
    }

    private long getDtendFromDuration(long dtstartMillis, String duration) {
        Duration durationObj = new Duration();
        // A null or unparseable duration counts as zero, which makes the end equal to the start.
        long durationMillis = 0;
        try {
            if (duration != null) {
                durationObj.parse(duration);
                durationMillis = durationObj.getMillis();
            } else {
                Log.warning(LOG_TAG, "duration is null!");
            }
        } catch (DateException e) {
            Log.warning(LOG_TAG, "duration parse faild!");
        }

        return dtstartMillis + durationMillis;
    }

    /**
     * for DTEND
     * If it is a SB phone(only for SB phone), the alldayflag is true,
     * the DTEND will set the end day 23:59:00.
     * else if alrdayflag is false and the DTEND is not set,
     * and DURATION is set, then the DTEND = DTSTART +DURATION
     * else write the DTEND to output when the DTEND is set.
     *
     * @param sb       buffer to write to
     * @param allDay   whether the event is all-day
     * @param dtstart  start time in millis
     * @param dtend    end time in millis
     * @param timezone timezone of the event
     * @param duration duration of the event
     */
    private void writeDtend(StringBuffer sb, boolean allDay, long dtstart, long dtend,
            String timezone, String duration) {
        // The stored end is exclusive midnight. Stepping back one minute lands on the last day of
        // the event, which then gets 23:59:00. For example, an end at midnight opening day N+1
        // gives day N at 23:59:00.
        if (Constants.OPERATOR_SOFTBANK && allDay) {
            // Set DTEND to "23:59:00" for all-day events
            String tEnd = setDtendTo235900Format(dtend - 60 * 1000L);
            // Just remove the "Z" added by getTimeInFomat2445()
            // when tz=="UTC" (other time zones won't have it)
            tEnd = trimZFromUTCTime(tEnd, timezone);
            sb.append("DTEND:").append(tEnd).append("\r\n");
        } else {
            // An empty duration means the stored DTEND is used. Otherwise the end is computed as
            // start plus duration in the event's zone and only then converted to UTC.
            if ((duration == null || duration.length() == 0)) {
                long dendInLong = Utils.changeTimezone(dtend, timezone,
                        CustTime.TIMEZONE_UTC);
                date.setTime(dendInLong);
                sb.append("DTEND:").append(iso8601Format.format(date))
                        .append("\r\n");
            } else {
                long timeInLong = Utils.changeTimezone(getDtendFromDuration(dtstart, duration),
                        timezone, CustTime.TIMEZONE_UTC);
                date.setTime(timeInLong);
                sb.append("DTEND:").append(iso8601Format.format(date))
                        .append("\r\n");
            }
        }
    }

    /**
     * Append the day of year of dtStart to a yearly (YD) rule.
     *
     * @param rRule   Vcal RRULE
     * @param dtStart System time
     * @return converted Vcal RRULE
     */
    private String addDayToYearlyRule(String rRule, long dtStart) {
        if (Utils.isEmpty(rRule)) {
            return rRule;
        }
        String newRule = rRule;
        String[] ruleTokens = rRule.split(" ");
        // Only "YD" rules are changed. Two shapes are accepted: the frequency alone, or the
        // frequency followed by a "#count" or an end date of at least 8 characters. For example,
        // "YD1 #5" becomes "YD1 <day> #5". Any other rule is returned unchanged.
        if (ruleTokens.length > 0 && ruleTokens[0] != null && ruleTokens[0].startsWith("YD")) {
            if (ruleTokens.length == 1) {
                newRule = appendYearDay(ruleTokens[0], dtStart);
            } else if (ruleTokens.length == 2 && ruleTokens[1] != null &&
                            (ruleTokens[1].startsWith("#") || ruleTokens[1].length() >= 8)) { // 8-digit date
                newRule = appendYearDay(ruleTokens[0], dtStart) + " " + ruleTokens[1];
            }
        }

        return newRule;
    }

    /**
     * Append dayOfYear for a yearly rule
     *
     * @param yearRule yearRule
     * @param dtStart  dtStart
     * @return rule with DayOfYear
     */
    private String appendYearDay(String yearRule, long dtStart) {
        if (yearRule != null) {
            // The day of year is taken in the device's current zone, not in the event's zone.
            CustTime date = new CustTime(CustTime.getCurrentTimezone());
            date.set(dtStart);
            date.normalize(true);
            yearRule += " " + Utils.yearDay(date.getYear(), date.getMonth(), date.getMonthDay());
        }
        return yearRule;
    }
}
