/*
 * Converts a vCalendar 1.0 VEVENT component into an EventInfo. parseEvent checks the component,
 * seeds the event zone and walks the flattened property list. During that walk it keeps the raw
 * DTSTART, DTEND, COMPLETED and AALARM strings, while parseProperty fills text, rule, status and
 * visibility fields. After the loop, parseEventStartEnd decides between all-day and timed handling
 * and turns the time strings into milliseconds. parseEventReminds then measures each alarm against
 * that final start and zone, so it must run after the time step. Last, the end is clamped so it
 * never precedes the start.
 */
package com.android.calendar.hap.vcalendar;

import android.text.TextUtils;

import com.android.calendar.Constants;
import org.apache.commons.codec.binary.Base64;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CalendarParser_V10 implements CalendarParser {
    private static String TAG = "CalendarParser_V10";

    /**
     * @param component: event component data
     * @param eventInfo : event info to be populated
     * @param calendarInfo: calendar info object
     */
    @Override
    public boolean parseEvent(VCalParser.Component component, EventInfo eventInfo, CalendarInfo calendarInfo)
            throws VCalParser.FormatException {
        // These checks run before eventInfo.reset(), so a rejected component leaves eventInfo as
        // it was.
        if (component == null || eventInfo == null || calendarInfo == null) {
            return false;
        }

        if (!"VEVENT".equals(component.getName())) {
            return false;
        }

        if (!component.getPropertyNames().contains("DTSTART")) {
            return false;
        }

        eventInfo.reset();
        List<VCalParser.Property> propertyList = getProperties(component);
        // This zone only seeds the parsing of times. parseEventStartEnd sets it again at the end
        // for timed events, and sets UTC for all-day events.
        String timeZone = calendarInfo.getTimezone();
        if (TextUtils.isEmpty(timeZone)) {
            eventInfo.setTz(CustTime.getCurrentTimezone());
        } else {
            eventInfo.setTz(timeZone);
        }
        // The time strings are only collected during the loop; they are turned into milliseconds
        // afterwards, when the all-day decision can see both DTSTART and DTEND.
        ArrayList<String> alarmslist = new ArrayList<String>();
        String datetend = null;
        String dtstart = null;
        String lastmod = null;

        for (VCalParser.Property property : propertyList) {
            String name = property.getName();
            String value = property.getValue();
            String encoding = null;
            String charset = null;
            // Only LOCATION, DESCRIPTION and SUMMARY get an encoding and charset; every other
            // property reaches parseProperty with both set to null, and those branches do not use
            // them.
            if (canParseEncoding(name)) {
                encoding = parseEncoding(property, name);
                charset = parseCharSet(property);
            }
            if ("DTEND".equals(name)) {
                datetend = value;
            } else if ("DTSTART".equals(name)) {
                // An empty DTSTART aborts with false, but eventInfo may already hold values from
                // properties handled earlier in the loop.
                if (Utils.isEmpty(value)) {
                    return false;
                }
                dtstart = value;
            } else if ("COMPLETED".equals(name)) {
                lastmod = value;
            } else if ("EVENTCALENDARTYPE".equals(name)) {
                // SOLAR maps to 0, and any other value, including a null one, maps to 1.
                if ("SOLAR".equals(value)) {
                    eventInfo.setEventCalendarType(0);
                } else {
                    eventInfo.setEventCalendarType(1);
                }
            } else {
                Log.info(TAG, "no need else case");
            }

            // Every property, including the time properties handled above, also passes through
            // parseProperty.
            parseProperty(eventInfo, name, value, encoding, charset, alarmslist);
        }

        if (!parseEventStartEnd(eventInfo, datetend, dtstart, lastmod, calendarInfo)) {
            return false;
        }

        // Reminders are computed only after start, end and zone are final, because each alarm is
        // measured against the event start in the event zone.
        parseEventReminds(alarmslist, eventInfo);

        // An end before the start becomes a zero-length event at the start time.
        if (eventInfo.getEventDtend() < eventInfo.getEventDtstart()) {
            eventInfo.setDtend(eventInfo.getEventDtstart());
        }

        return true;
    }

    /**
     * Every property is kept under each name, so several AALARM lines all reach the alarm list;
     * the order follows the iteration order of the name set.
     */
    private List<VCalParser.Property> getProperties(VCalParser.Component component) {
        Set<String> properties = component.getPropertyNames();
        List<VCalParser.Property> propertyList = new ArrayList<VCalParser.Property>();
        for (String eachProperty : properties) {
            propertyList.addAll(component.getProperties(eachProperty));
        }
        return propertyList;
    }

    private boolean canParseEncoding(String name) {
        return ("LOCATION".equals(name) || "DESCRIPTION".equals(name) || "SUMMARY".equals(name));
    }

    /**
     * Defaults to UTF_8 when no ENCODING parameter is given. decodeParameterValue treats that
     * default like any unknown encoding and only unfolds the lines.
     */
    private String parseEncoding(VCalParser.Property property, String name) {
        String aEncoding = "UTF_8";
        List<VCalParser.Parameter> aParamList = property.getParameters("ENCODING");
        if (aParamList != null && aParamList.size() > 0) {
            aEncoding = aParamList.get(0).value;
        }
        return aEncoding;
    }

    /**
     * Takes the first CHARSET parameter; without one it falls back to SHIFT_JIS when the Softbank
     * operator flag is set, else UTF_8.
     */
    private String parseCharSet(VCalParser.Property property) {

        String aCharset = "UTF_8";
        List<VCalParser.Parameter> aParamList = property.getParameters("CHARSET");
        if (aParamList != null && aParamList.size() > 0) {
            aCharset = aParamList.get(0).value;
        } else {
            if (Constants.OPERATOR_SOFTBANK) {
                aCharset = "SHIFT_JIS";
            } else {
                aCharset = "UTF_8";
            }
        }
        return aCharset;
    }

    /**
     * The two chains are independent: the first handles RRULE and STATUS, the second handles the
     * remaining names, and a name matches at most one branch in each. DUE stored here as the
     * duration is used later only when DTEND is missing.
     */
    private void parseProperty(final EventInfo eventInfo, final String name, final String value,
            final String encoding, final String charset, final ArrayList<String> alarmslist) {

        if ("RRULE".equals(name)) {
            parsePropertyRRULE(eventInfo, value);
        } else if ("STATUS".equals(name)) {
            parseStatus(eventInfo, value);
        } else {
            Log.debug(TAG, "no need else case");
        }

        if ("DUE".equals(name)) {
            eventInfo.setDuration(value);
        } else if ("LOCATION".equals(name)) {
            eventInfo.setEventLocation(parseTextParam(eventInfo, encoding, charset, name, value));
        } else if ("DESCRIPTION".equals(name)) {
            eventInfo.setDescription(parseTextParam(eventInfo, encoding, charset, name, value));
        } else if ("SUMMARY".equals(name)) {
            eventInfo.setTitle(parseTextParam(eventInfo, encoding, charset, name, value));
        } else if ("AALARM".equals(name)) {
            alarmslist.add(value);
        } else if ("CLASS".equals(name)) {
            parsePropertyCLASS(eventInfo, value);
        } else if ("EVENTCALENDARTYPE".equals(name)) {
            if ("SOLAR".equals(value)) {
                eventInfo.setEventCalendarType(0);
            } else {
                eventInfo.setEventCalendarType(1);
            }
        } else if ("EVENTIMAGETYPE".equals(name)) {
            eventInfo.setEventImageType(value);
        } else {
            Log.debug(TAG, "no need else case");
        }
    }

    /**
     * The raw vCalendar rule is stored first, so it stays in place when the translator rejects the
     * value or throws.
     */
    private void parsePropertyRRULE(EventInfo eventInfo, String value) {
        eventInfo.setRrule(value);
        try {
            VCSToICSRRuleTranslator translator = new VCSToICSRRuleTranslator();
            if (translator.parse(value)) {
                eventInfo.setRrule(translator.toString());
            }
        } catch (Exception e) {
            Log.error(TAG, "error converting rrule val " + value);
        }
    }

    private void parsePropertyCLASS(EventInfo eventInfo, String value) {
        // PRIVATE and CONFIDENTIAL give visibility 2; any other value, such as PUBLIC or null,
        // gives 3.
        if ("PRIVATE".equals(value) || "CONFIDENTIAL".equals(value)) {
            eventInfo.setVisibilty(2);
        } else {
            eventInfo.setVisibilty(3);
        }
    }

    /**
     * Returns null when decoding throws, so the caller then sets that field to null.
     */
    private String parseTextParam(EventInfo eventInfo, String encoding, String charset,
            String name, String value) {
        String returnVal = null;
        try {
            // Because parseEncoding defaults to UTF_8, this branch runs only when an ENCODING
            // parameter is present with an empty or null value. The value is then passed through
            // Utils.convertStringCharset with ISO-8859-1 and the declared charset before it is
            // decoded.
            if (TextUtils.isEmpty(encoding)) {
                String newCharset = "ISO-8859-1";
                returnVal = decodeParameterValue(
                        Utils.convertStringCharset(value, newCharset, charset), encoding, charset);
            } else {
                returnVal = decodeParameterValue(value, encoding, charset);
            }
        } catch (Exception e) {
            Log.error(TAG, "Error decoding " + name + " !");
        }
        return returnVal;
    }

    private void parseStatus(EventInfo eventInfo, String value) {
        // Matching ignores case, and DECLINED is stored the same as CANCELLED. An unknown value
        // leaves the status as reset left it.
        if ("TENTATIVE".equalsIgnoreCase(value)) {
            eventInfo.setStatus("0");
        } else if ("CONFIRMED".equalsIgnoreCase(value)) {
            eventInfo.setStatus("1");
        } else if ("CANCELLED".equalsIgnoreCase(value)
                || "DECLINED".equalsIgnoreCase(value)) {
            eventInfo.setStatus("2");
        } else {
            Log.debug(TAG, "no need set state");
        }
    }

    /**
     * Intentionally empty: daylight-saving components do not affect events parsed by this class.
     */
    @Override
    public void parseDayLight(VCalParser.Component component, CalendarInfo info) {
    }

    /**
     * The all-day test runs only when both DTSTART and DTEND are present, so an event without
     * DTEND is always handled as timed. Any exception thrown while reading the time fields makes
     * the method return false.
     */
    private boolean parseEventStartEnd(EventInfo eventInfo, String datetend, String dtstart,
            String lastmod, CalendarInfo calendarInfo) {
        boolean retVal = true;
        try {

            if (!Utils.isEmpty(datetend) && !Utils.isEmpty(dtstart)) {
                eventInfo
                        .setAlldayEvent(isAllDayEvent(dtstart, datetend, calendarInfo.getTimezone()));
                // All-day times are read as UTC, and the event zone is switched to UTC.
                if (eventInfo.isAlldayEvent()) {
                    eventInfo.setDtstart(Utils.getTimeInMillis(dtstart, CustTime.TIMEZONE_UTC));
                    eventInfo.setDtend(Utils.getTimeInMillis(datetend, CustTime.TIMEZONE_UTC));
                    // A DTEND at 23:59:00 is moved forward one minute, so an end of T235900
                    // becomes midnight of the following day.
                    eventInfo.setDtend(adjustDtend(datetend, eventInfo.getEventDtend()));
                    if (!Utils.isEmpty(lastmod)) {
                        eventInfo.setLastDate(Utils.getTimeInMillis(lastmod, CustTime.TIMEZONE_UTC));
                    }
                    eventInfo.setTz(CustTime.TIMEZONE_UTC);

                }
            }
            // For timed events this sets dtstart, dtend and the last date with values parsed
            // in the zone currently on eventInfo, then restores the calendar zone.
            if (!eventInfo.isAlldayEvent()) {
                // For timed events, dtstart, dtend and the last date are set with values parsed in
                // the zone currently on eventInfo, and then the calendar zone is restored.
                setEventInfoTimeZone(eventInfo, dtstart, datetend, lastmod, calendarInfo);
            }
            // Without DTEND, the end is the start plus the DUE duration when one was given;
            // otherwise it equals the start.
            if (Utils.isEmpty(datetend)) {
                if (!Utils.isEmpty(eventInfo.getDuration())) {
                    eventInfo.setDtend(Utils.getDtendFromDuration(eventInfo.getEventDtstart(),
                            eventInfo.getDuration()));
                } else {
                    eventInfo.setDtend(eventInfo.getEventDtstart());
                }
            }
        } catch (Exception e) {
            Log.error(TAG, "exception while handling time fields.");
            retVal = false;
        }
        return retVal;
    }

    private boolean isAllDayEvent(String dtstart, String datetend, String timeZone) {
        // The standard test always runs first; the Softbank 23:59 or 24:00 form is tried only when
        // that test fails and the operator flag is set.
        boolean isallday = isAlldayEvent(dtstart, datetend, timeZone);
        if (!isallday) {
            if (Constants.OPERATOR_SOFTBANK) {
                isallday = isSoftbankAllday(dtstart, datetend, timeZone);
            } else {
                Log.debug(TAG, "no need else case");
            }
        }
        return isallday;
    }

    private void setEventInfoTimeZone(EventInfo eventInfo, String dtstart, String datetend,
            String lastmod, CalendarInfo calendarInfo) {
        // eventInfo.getTz() still holds the zone seeded in parseEvent, meaning the calendar zone
        // or the current zone, so all three times are read in that zone.
        CustTime time = calendarInfo.parseStartAndEndTime(dtstart, new CustTime(),
                eventInfo.getTz());
        eventInfo.setDtstart(time.getTimeInMillis());

        if (!Utils.isEmpty(datetend)) {
            CustTime dtend = calendarInfo.parseStartAndEndTime(datetend, new CustTime(),
                    eventInfo.getTz());

            eventInfo.setDtend(dtend.getTimeInMillis());
        }

        if (!Utils.isEmpty(lastmod)) {
            CustTime aLastTime = calendarInfo.parseStartAndEndTime(lastmod, new CustTime(),
                    eventInfo.getTz());
            eventInfo.setLastDate(aLastTime.getTimeInMillis());
        }
        // This mirrors the seeding in parseEvent, so a timed event leaves with the calendar zone,
        // or the current zone when the calendar has none.
        String timeZone = calendarInfo.getTimezone();
        if (TextUtils.isEmpty(timeZone)) {
            eventInfo.setTz(CustTime.getCurrentTimezone());
        } else {
            eventInfo.setTz(timeZone);
        }
    }

    /**
     * An exception at any point drops every reminder, because setReminderList is reached only
     * after the whole loop. hasAlarm is set to "1" only when at least one alarm yields a time.
     */
    private void parseEventReminds(ArrayList<String> alarmslist, EventInfo eventInfo) {
        ArrayList<String> aReminderList = new ArrayList<String>();
        try {
            int len = alarmslist.size();
            long newDTstart;
            for (int index = 0; index < len; index++) {
                String value = alarmslist.get(index);
                value = getAlarmStartTime(value);
                // The event start is moved from the event zone to the current zone, matching the
                // zone in which getMinutesBeforeAlarmStart reads it.
                newDTstart = Utils.changeTimezone(eventInfo.getEventDtstart(),
                        eventInfo.getTz(), CustTime.getCurrentTimezone());

                if (!Utils.isEmpty(value)) {
                    value = getMinutesBeforeAlarmStart(value, newDTstart);
                    aReminderList.add(value);
                }
            }

            if (aReminderList.size() > 0) {
                eventInfo.setReminderList(aReminderList);
                eventInfo.setHasAlarm("1");
            }
        } catch (Exception ex) {
            Log.error(TAG, "exception in remainder handling!! ");
        }
    }

    /**
     * The start is read in the current zone and then switched to UTC. The alarm string is parsed
     * as UTC, and the two are compared as instants. Example: with a start at 09:00 and an alarm at
     * 08:45, the result is "15".
     */
    private static String getMinutesBeforeAlarmStart(String alarmstarttime, long identifiedstarttime) {
        CustTime startTime = new CustTime(CustTime.getCurrentTimezone());
        startTime.set(identifiedstarttime);
        startTime.switchTimezone(CustTime.TIMEZONE_UTC);

        CustTime alarmTime = new CustTime(CustTime.TIMEZONE_UTC);
        alarmTime.parse(alarmstarttime);

        long diffMinutes = toMinutes(startTime.toMillis(true), alarmTime.toMillis(true));

        // an alarm after the event start falls back to 10 minutes before
        if (diffMinutes < 0) {
            diffMinutes = 10;
        }

        return String.valueOf(diffMinutes);
    }

    private static long toMinutes(long aStartTime, long aAlarmStartTime) {
        // Rounds to the nearest minute: a gap of 90 s gives 2, and a gap of 89 s gives 1.
        return Math.round((aStartTime - aAlarmStartTime) / 60000.0);
    }

    /**
     * Keeps only the text before the first ';', which is the alarm run time. A ';' at index 0
     * fails the idx > 0 test, so the value is returned unchanged.
     */
    private String getAlarmStartTime(String value) {
        if (value != null) {
            int idx = value.indexOf(";");
            if (idx > 0)
                value = value.substring(0, idx);
        }
        return value;
    }

    /**
     * QUOTED-PRINTABLE and BASE64 are decoded with the given charset, and anything else is only
     * unfolded. When the charset is unsupported, the raw paramValue is returned.
     */
    private String decodeParameterValue(String paramValue, String encoding, String charset) {
        String returnStr = paramValue;
        String aDecodeType = encoding;
        String aCharset = charset;
        try {
            if ("QUOTED-PRINTABLE".equalsIgnoreCase(aDecodeType)) {
                returnStr = QuotedPrintable.decodeQuotedPrintable(paramValue.getBytes(), aCharset);
            } else if ("BASE64".equalsIgnoreCase(aDecodeType)) {
                returnStr = new String(Base64.decodeBase64(paramValue.getBytes()), aCharset);
            } else {
                returnStr = unfoldContentLineFolding(paramValue);
            }
        } catch (UnsupportedEncodingException ex) {
            Log.error(TAG, "UnsupportedEncodingException while aCharset decoding.");
        }
        return returnStr;
    }

    /**
     * Removes a CRLF followed by a single space or tab, which joins folded content lines back
     * together.
     */
    private String unfoldContentLineFolding(String paramValue) {
        if (paramValue != null) {
            paramValue = paramValue.replaceAll("\r\n" + " ", "");
            paramValue = paramValue.replaceAll("\r\n" + "\t", "");
        }
        return paramValue;
    }

    /**
     * When DTEND has no time part, Utils.appendTimeParameter adds one to both strings before they
     * are parsed. The event counts as all-day when DTEND falls at 00:00:00 and the span is a whole
     * number of days. Example: starting at T000000 and ending at T000000 the next day gives 86400
     * s, which is all-day; starting at T090000 gives 54000 s, which is not.
     */
    private boolean isAlldayEvent(String dtStart, String dtEnd, String timeZone) {

        if (Utils.isTimeParamMissing(dtEnd)) {
            dtStart = Utils.appendTimeParameter(dtStart);
            dtEnd = Utils.appendTimeParameter(dtEnd);
        }

        CustTime dtStartTime = new CustTime(timeZone);
        dtStartTime.parse(dtStart);

        CustTime dtEndTime = new CustTime(timeZone);
        dtEndTime.parse(dtEnd);

        long dtStartMillis = dtStartTime.toMillis(false);
        long dtEndMillis = dtEndTime.toMillis(false);

        return (isHourMinSecZero(dtEndTime) && isTimeDiffMultiplesOf24(dtEndMillis, dtStartMillis));
    }

    private boolean isTimeDiffMultiplesOf24(long dtEndMillis, long dtStartMillis) {
        // Integer division drops any part of a second. A zero span, or a negative whole number of
        // days, also passes the test.
        long timeDifferenceInSeconds = (dtEndMillis - dtStartMillis) / 1000L;
        return (timeDifferenceInSeconds % 86400L == 0);
    }

    private boolean isHourMinSecZero(CustTime dtEndTime) {
        return dtEndTime.getHour() == 0 && dtEndTime.getMinute() == 0
                && dtEndTime.getSecond() == 0;
    }

    /**
     * The seconds must be exactly zero, so 23:59:30 does not match.
     */
    private boolean isTimeOneMinShortOf24(CustTime datetime) {
        return datetime.getHour() == 23 && datetime.getMinute() == 59
                && datetime.getSecond() == 0;
    }

    /**
     * True only when CustTime reports an hour of 24 with zero minutes and seconds.
     */
    private boolean is24Hourformat(CustTime datetime) {
        return datetime.getHour() == 24 && datetime.getMinute() == 0
                && datetime.getSecond() == 0;
    }

    /**
     * Applies only when Utils.isLocalTime accepts dtStart. An end at 23:59:00 has one minute added
     * before the test. Example: starting at T000000 and ending at T235900 the same day gives 86340
     * + 60 = 86400 s, which is all-day.
     */
    private boolean isSoftbankAllday(String dtStart, String dtEnd, String timeZone) {
        if (!Utils.isLocalTime(dtStart)) {
            return false;
        }
        CustTime dtStartTime = new CustTime(timeZone);
        dtStartTime.parse(dtStart);

        CustTime dtEndTime = new CustTime(timeZone);
        dtEndTime.parse(dtEnd);

        long dtStartMillis = dtStartTime.toMillis(false);
        long dtEndMillis = dtEndTime.toMillis(false);

        boolean isAllday = false;
        if (isTimeOneMinShortOf24(dtEndTime)) {
            isAllday = isTimeDiffMultiplesOf24(dtEndMillis + 60000L, dtStartMillis);
        } else if (is24Hourformat(dtEndTime)) {
            isAllday = isTimeDiffMultiplesOf24(dtEndMillis, dtStartMillis);
        } else {
            Log.debug(TAG, "no need else case");
        }
        return isAllday;
    }

    /**
     * The end string is parsed in UTC, matching how all-day times are read in parseEventStartEnd,
     * and 60000 ms is added only when its time is exactly 23:59:00.
     */
    private long adjustDtend(String dtend, long eventdtend) {
        CustTime endTime = new CustTime(CustTime.TIMEZONE_UTC);
        endTime.parse(dtend);
        if (isTimeOneMinShortOf24(endTime)) {
            eventdtend += 60000L;
        }
        return eventdtend;
    }

}
