/*
 * Turns one vCalendar 1.0 VEVENT component into an EventInfo. parseEvent resets the EventInfo and
 * gives it a starting time zone, then walks every property: text fields are decoded with their
 * ENCODING and CHARSET, and the DTSTART, DTEND and COMPLETED strings are held back. Times are
 * resolved after the loop, in UTC for all-day events and in the calendar's zone otherwise. AALARM
 * values become minute offsets, which needs the start and zone set first, and an end before the
 * start is clamped. Daylight, wear-event and wear-task parsing do no work here.
 */
package com.android.calendar.hap.vcalendar;

import android.text.TextUtils;

import androidx.constraintlayout.motion.widget.d_2;

import com.android.calendar.FeatureConfig;
import org.apache.commons.codec.binary.Base64;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CalendarParserV10 implements CalendarParser {
    /**
     * Log tag shared by every log call in this class.
     */
    private static String TAG = "CalendarParserV10";

    // An end time of 23:59 is moved forward one minute to the end of the day.
    private long adjustDtend(String dtEnd, long mDtend) {
        // The end string is parsed in UTC, matching the UTC millis that parseEventStartEnd stores
        // for all-day events before calling this.
        CalendarTime dtend = new CalendarTime(CalendarTime.UTC_ZONE);
        dtend.parse(dtEnd);
        if (isTimeOneMinShortOf24(dtend)) {
            return mDtend + 60000L;
        }
        return mDtend;
    }

    /**
     * Only these three text properties get ENCODING and CHARSET looked up; parseEvent clears both
     * for every other property.
     */
    private boolean canParseEncoding(String name) {
        return "LOCATION".equals(name) || "DESCRIPTION".equals(name) || "SUMMARY".equals(name);
    }

    /**
     * If the charset is unsupported, the catch leaves value as the raw input, so the caller gets
     * the undecoded text rather than an error.
     */
    private String decodeParameterValue(String aValue, String aEncoding, String aCharset) {
        String value = aValue;
        try {
            if ("QUOTED-PRINTABLE".equalsIgnoreCase(aEncoding)) {
                value = QuotedPrintable.decodeQuotedPrintable(aValue.getBytes(), aCharset);
            } else if ("BASE64".equalsIgnoreCase(aEncoding)) {
                value = new String(Base64.decodeBase64(aValue.getBytes()), aCharset);
            } else {
                // Any other encoding, including the "UTF_8" default from parseEncoding, falls
                // through to line unfolding only.
                value = unfoldContentLineFolding(aValue);
            }
        } catch (UnsupportedEncodingException e) {
            CalendarLog.logErrorDetail(TAG, "UnsupportedEncodingException while aCharset decoding.");
        }
        return value;
    }

    /**
     * Keeps the text before the first ';', so "T1;X" gives "T1". A value with no ';', or one that
     * starts with ';', is returned whole.
     */
    private String getAlarmStartTime(String property) {
        if (null != property) {
            int index = property.indexOf(";");
            if (index > 0) {
                return property.substring(0, index);
            }
        }
        return property;
    }

    /**
     * Gives start minus alarm time in minutes, so an alarm 15 minutes before the start gives
     * 900000 ms, which is 15.
     */
    private static String getMinutesBeforeAlarmStart(String dtEnd, long dtstart) {
        CalendarTime dtstartCal = new CalendarTime(CalendarTime.getDefaultTimeZone());
        dtstartCal.set(dtstart);
        dtstartCal.setTimeZone(CalendarTime.UTC_ZONE);
        CalendarTime dtEndCal = new CalendarTime(CalendarTime.UTC_ZONE);
        dtEndCal.parse(dtEnd);
        long minutes = toMinutes(dtstartCal.getMillis(), dtEndCal.getMillis());
        // An alarm after the start would give a negative offset, so it is replaced with a fixed 10
        // minutes.
        if (minutes < 0) {
            minutes = 10;
        }
        return String.valueOf(minutes);
    }

    /**
     * Flattens every property of the component into one list, keeping repeated properties. The
     * order follows the name set's iteration, so when a property appears more than once the last
     * one read wins in parseEvent.
     */
    private List<VCalParser.Property> getProperties(VCalParser.Component component) {
        Set<String> names = component.getPropertyNames();
        List<VCalParser.Property> properties = new ArrayList();
        for (String name : names) {
            properties.addAll(component.getProperties(name));
        }
        return properties;
    }

    /**
     * Accepts an end whose hour reads 24 with zero minutes and seconds, the other end form the
     * Softbank check allows.
     */
    private boolean is24Hourformat(CalendarTime calendarTime) {
        if (calendarTime.getHour() == 24 && calendarTime.getMinute() == 0
                && calendarTime.getSecond() == 0) {
            return true;
        }
        return false;
    }

    /**
     * The standard midnight check runs first. The Softbank 23:59 and 24:00 forms are tried only
     * when that fails and the region flag is set.
     */
    private boolean isAllDayEvent(String aDtStart, String aDtEnd, String aTimeZone) {
        boolean isAllDayEvent = isAlldayEvent(aDtStart, aDtEnd, aTimeZone);
        if (!isAllDayEvent) {
            if (FeatureConfig.softbankRegion) {
                isAllDayEvent = isSoftbankAllday(aDtStart, aDtEnd, aTimeZone);
            } else {
                CalendarLog.logDebugPrefixed(TAG, "no need else case");
            }
        }
        return isAllDayEvent;
    }

    private boolean isAlldayEvent(String aDtStart, String aDtEnd, String aTimeZone) {
        String dtNewStart = aDtStart;
        String dtNewEnd = aDtEnd;
        // When the end has no time part, both strings go through Utils.appendTimeParameter so that
        // date-only values parse to a time of day.
        if (Utils.isTimeParamMissing(aDtEnd)) {
            dtNewStart = Utils.appendTimeParameter(aDtStart);
            dtNewEnd = Utils.appendTimeParameter(aDtEnd);
        }
        CalendarTime dtstart = new CalendarTime(aTimeZone);
        dtstart.parse(dtNewStart);
        CalendarTime dtend = new CalendarTime(aTimeZone);
        dtend.parse(dtNewEnd);
        long dtstartMills = dtstart.getMillis();
        long dtendMills = dtend.getMillis();
        // All-day means the end lands exactly on midnight and the span is a whole number of days.
        // A start at 00:00 with an end at 00:00 two days later spans 172800 s, and 172800 % 86400
        // = 0.
        if (!isHourMinSecZero(dtend) || !isTimeDiffMultiplesOf24(dtendMills, dtstartMills)) {
            return false;
        }
        return true;
    }

    private boolean isHourMinSecZero(CalendarTime dtend) {
        if (dtend.getHour() != 0 || dtend.getMinute() != 0 || dtend.getSecond() != 0) {
            return false;
        }
        return true;
    }

    private boolean isSoftbankAllday(String aDtStart, String aDtEnd, String aTimeZone) {
        // One minute in milliseconds, added to a 23:59 end before the whole-day check.
        long offset = 60000;
        // Only starts that Utils.isLocalTime accepts qualify; any other start is never treated as
        // a Softbank all-day event.
        if (!Utils.isLocalTime(aDtStart)) {
            return false;
        }
        boolean isAllDay = false;
        CalendarTime dtstart = new CalendarTime(aTimeZone);
        dtstart.parse(aDtStart);
        CalendarTime dtend = new CalendarTime(aTimeZone);
        dtend.parse(aDtEnd);
        long dtstartMills = dtstart.getMillis();
        long dtendMills = dtend.getMillis();
        if (isTimeOneMinShortOf24(dtend)) {
            // An end at 23:59 on the day before the start's time of day plus one minute reaches a
            // whole day, for example 00:00 to 23:59 gives 86340 s, which with the minute added is
            // 86400 s.
            if (isTimeDiffMultiplesOf24(dtendMills + offset, dtstartMills)) {
                isAllDay = true;
            }
        } else if (is24Hourformat(dtend)) {
            if (isTimeDiffMultiplesOf24(dtendMills, dtstartMills)) {
                isAllDay = true;
            }
        } else {
            CalendarLog.logDebugPrefixed(TAG, "no need else case");
        }
        return isAllDay;
    }

    private boolean isTimeDiffMultiplesOf24(long dtendMills, long dtstartMills) {
        // Integer division drops leftover milliseconds before the modulo, so only whole seconds
        // count.
        return (((dtendMills - dtstartMills) / 1000L) % 86400L) == 0;
    }

    private boolean isTimeOneMinShortOf24(CalendarTime dtend) {
        if (dtend.getHour() != 23 || dtend.getMinute() != 59 || dtend.getSecond() != 0) {
            return false;
        }
        return true;
    }

    /**
     * The first CHARSET parameter wins. Without one, the Softbank region defaults to SHIFT_JIS and
     * all others to UTF-8.
     */
    private String parseCharSet(VCalParser.Property property) {
        List<VCalParser.Parameter> charsets = property.getParameters("CHARSET");
        if (charsets != null && charsets.size() > 0) {
            return ((VCalParser.Parameter) charsets.get(0)).value;
        }
        if (FeatureConfig.softbankRegion) {
            return "SHIFT_JIS";
        }
        return "UTF-8";
    }

    /**
     * Returns the first ENCODING parameter, or the string "UTF_8" when there is none.
     */
    private String parseEncoding(VCalParser.Property property, String name) {
        List<VCalParser.Parameter> encodingList = property.getParameters("ENCODING");
        if (encodingList == null || encodingList.size() <= 0) {
            return "UTF_8";
        }
        return ((VCalParser.Parameter) encodingList.get(0)).value;
    }

    /**
     * The start is converted from the event's zone into the device default zone before alarm times
     * are compared with it. Any exception is caught before setReminderList is reached, so a single
     * bad alarm drops all reminders for the event.
     */
    private void parseEventReminds(ArrayList<String> aAlarmList, EventInfo aEventInfo) {
        ArrayList<String> alarmMinutes = new ArrayList();
        try {
            int count = aAlarmList.size();
            for (int i = 0; i < count; i++) {
                String name = getAlarmStartTime((String) aAlarmList.get(i));
                long dtstart = Utils.changeTimezone(aEventInfo.getEventDtstart(),
                        aEventInfo.getTz(), CalendarTime.getDefaultTimezone());
                if (!Utils.isEmpty(name)) {
                    alarmMinutes.add(getMinutesBeforeAlarmStart(name, dtstart));
                }
            }
            // hasAlarm is set only when at least one alarm produced an offset.
            if (alarmMinutes.size() > 0) {
                aEventInfo.setReminderList(alarmMinutes);
                aEventInfo.setHasAlarm("1");
            }
        } catch (Exception e) {
            CalendarLog.logErrorDetail(TAG, "exception in remainder handling!! ");
        }
    }

    private boolean parseEventStartEnd(EventInfo aEventInfo, String aDtEndValue,
            String aDtStartValue, String aLastModified, CalendarInfo calendarInfo) {
        try {
            // The all-day test needs both the start and the end; with either one missing, the
            // event goes down the timed path.
            if (!(Utils.isEmpty(aDtEndValue) || Utils.isEmpty(aDtStartValue))) {
                aEventInfo.setAlldayEvent(isAllDayEvent(aDtStartValue, aDtEndValue,
                        calendarInfo.getTimezone()));
                if (aEventInfo.isAlldayEvent()) {
                    String tzone = CalendarTime.UTC_ZONE;
                    aEventInfo.setDtstart(Utils.getTimeInMillis(aDtStartValue, tzone));
                    // The end is stored as parsed, then adjustDtend reads it back and adds one
                    // minute when it is 23:59.
                    aEventInfo.setDtend(Utils.getTimeInMillis(aDtEndValue, tzone));
                    aEventInfo.setDtend(adjustDtend(aDtEndValue, aEventInfo.getEventDtend()));
                    if (!Utils.isEmpty(aLastModified)) {
                        aEventInfo.setLastDate(Utils.getTimeInMillis(aLastModified, tzone));
                    }
                    aEventInfo.setTz(tzone);
                }
            }
            // Runs only for events that are not all-day. It parses with the zone currently on
            // aEventInfo, then replaces that zone with the calendar's zone or the device default.
            if (!aEventInfo.isAlldayEvent()) {
                setEventInfoTimeZone(aEventInfo, aDtStartValue, aDtEndValue, aLastModified,
                        calendarInfo);
            }
            // With no DTEND, the end is the start plus DURATION. DURATION is set from the DUE
            // property, so when that is empty the end equals the start.
            if (Utils.isEmpty(aDtEndValue)) {
                if (Utils.isEmpty(aEventInfo.getDuration())) {
                    aEventInfo.setDtend(aEventInfo.getEventDtstart());
                } else {
                    aEventInfo.setDtend(Utils.getDtendFromDuration(aEventInfo.getEventDtstart(),
                            aEventInfo.getDuration()));
                }
            }
            return true;
        } catch (Exception e2) {
            CalendarLog.logErrorDetail(TAG, "exception while handling time fields.");
            return false;
        }
    }

    private void parseProperty(EventInfo aEventInfo, String aPropName, String aPropValue,
            String aEncoding, String aCharset, ArrayList<String> aAlarmList) {
        // Two separate chains run in turn: this one handles RRULE and STATUS, and the one below
        // handles the remaining properties.
        if ("RRULE".equals(aPropName)) {
            parsePropertyRRULE(aEventInfo, aPropValue);
        } else if ("STATUS".equals(aPropName)) {
            parseStatus(aEventInfo, aPropValue);
        } else {
            CalendarLog.logDebugPrefixed(TAG, "no need else case");
        }
        if ("DUE".equals(aPropName)) {
            aEventInfo.setDuration(aPropValue);
        } else if ("LOCATION".equals(aPropName)) {
            aEventInfo.setEventLocation(parseTextParam(
                    aEventInfo, aEncoding, aCharset, aPropName, aPropValue));
        } else if ("DESCRIPTION".equals(aPropName)) {
            aEventInfo.setDescription(parseTextParam(
                    aEventInfo, aEncoding, aCharset, aPropName, aPropValue));
        } else if ("SUMMARY".equals(aPropName)) {
            aEventInfo.setTitle(parseTextParam(
                    aEventInfo, aEncoding, aCharset, aPropName, aPropValue));
        } else if ("AALARM".equals(aPropName)) {
            // Raw alarm values are only collected here; they are turned into minutes in
            // parseEventReminds once the start time is known.
            aAlarmList.add(aPropValue);
        } else if ("CLASS".equals(aPropName)) {
            parsePropertyCLASS(aEventInfo, aPropValue);
        } else if ("EVENTCALENDARTYPE".equals(aPropName)) {
            if ("SOLAR".equals(aPropValue)) {
                aEventInfo.setEventCalendarType(0);
            } else {
                aEventInfo.setEventCalendarType(1);
            }
        } else if ("EVENTIMAGETYPE".equals(aPropName)) {
            aEventInfo.setEventImageType(aPropValue);
        } else {
            CalendarLog.logDebugPrefixed(TAG, "no need else case");
        }
    }

    /**
     * PRIVATE and CONFIDENTIAL map to visibility 2. Every other value, an absent one included,
     * maps to 3.
     */
    private void parsePropertyCLASS(EventInfo aEventInfo, String aPropValue) {
        if ("PRIVATE".equals(aPropValue) || "CONFIDENTIAL".equals(aPropValue)) {
            aEventInfo.setVisibilty(2);
        } else {
            aEventInfo.setVisibilty(3);
        }
    }

    private void parsePropertyRRULE(EventInfo aEventInfo, String propertyValue) {
        // The raw rule is stored first, so it stays on the event when the translator rejects it or
        // throws.
        aEventInfo.setRrule(propertyValue);
        try {
            VCSToICSRRuleTranslator trans = new VCSToICSRRuleTranslator();
            if (trans.parse(propertyValue)) {
                aEventInfo.setRrule(trans.toString());
            }
        } catch (Exception e) {
            d_2.h("error converting rrule val ", propertyValue, TAG);
        }
    }

    /**
     * Matching ignores case. An unknown status leaves the earlier status on the event untouched.
     */
    private void parseStatus(EventInfo aEventInfo, String aPropValue) {
        if ("TENTATIVE".equalsIgnoreCase(aPropValue)) {
            aEventInfo.setStatus("0");
        } else if ("CONFIRMED".equalsIgnoreCase(aPropValue)) {
            aEventInfo.setStatus("1");
        } else if ("CANCELLED".equalsIgnoreCase(aPropValue)
                || "DECLINED".equalsIgnoreCase(aPropValue)) {
            aEventInfo.setStatus("2");
        } else {
            CalendarLog.logDebugPrefixed(TAG, "no need set state");
        }
    }

    /**
     * Any decoding exception returns null, which the caller stores as the title, location or
     * description.
     */
    private String parseTextParam(EventInfo aEventInfo, String aEncoding, String aCharset,
            String aPropName, String aPropValue) {
        try {
            // With an empty encoding, the value is first re-read from ISO-8859-1 bytes into the
            // target charset, then unfolded.
            if (TextUtils.isEmpty(aEncoding)) {
                return decodeParameterValue(Utils.convertStringCharset(aPropValue, "ISO-8859-1",
                        aCharset), aEncoding, aCharset);
            }
            return decodeParameterValue(aPropValue, aEncoding, aCharset);
        } catch (Exception e) {
            CalendarLog.logErrorDetail(TAG, "Error decoding " + aPropName + " !");
            return null;
        }
    }

    private void setEventInfoTimeZone(EventInfo aEventInfo, String aDtStartValue, String aDtEndValue,
            String aLastModified, CalendarInfo calendarInfo) {
        // Each value is parsed with the zone already on aEventInfo, which parseEvent set before
        // the property loop.
        CalendarTime dtstart = calendarInfo.parseStartAndEndTime(
                aDtStartValue, new CalendarTime(), aEventInfo.getTz());
        aEventInfo.setDtstart(dtstart.getTimeInMillis());
        if (!Utils.isEmpty(aDtEndValue)) {
            CalendarTime dtend = calendarInfo.parseStartAndEndTime(
                    aDtEndValue, new CalendarTime(), aEventInfo.getTz());
            aEventInfo.setDtend(dtend.getTimeInMillis());
        }
        if (!Utils.isEmpty(aLastModified)) {
            CalendarTime lastdate = calendarInfo.parseStartAndEndTime(
                    aLastModified, new CalendarTime(), aEventInfo.getTz());
            aEventInfo.setLastDate(lastdate.getTimeInMillis());
        }
        // The zone is replaced only after all three values are parsed, so the parsing does not see
        // the new zone.
        String timeZone = calendarInfo.getTimezone();
        if (TextUtils.isEmpty(timeZone)) {
            timeZone = CalendarTime.getDefaultTimezone();
        }
        aEventInfo.setTz(timeZone);
    }

    private static long toMinutes(long when, long whendst) {
        return Math.round(((double) (when - whendst)) / 60000.0d);
    }

    /**
     * Removes folding, where a CRLF is followed by a space or a tab, so folded text joins into one
     * line.
     */
    private String unfoldContentLineFolding(String aPropValue) {
        if (aPropValue != null) {
            return aPropValue.replaceAll("\r\n ", "").replaceAll("\r\n\t", "");
        }
        return null;
    }

    @Override
    public void parseDayLight(VCalParser.Component component, CalendarInfo mCalendarInfo) {
    }

    @Override
    public boolean parseEvent(VCalParser.Component component, EventInfo aEventInfo, CalendarInfo calendarInfo) {
        // Rejects null arguments, components other than VEVENT and any event without a DTSTART
        // property before touching aEventInfo.
        if (component == null || aEventInfo == null || calendarInfo == null
                || !"VEVENT".equals(component.getName())
                || !component.getPropertyNames().contains("DTSTART")) {
            return false;
        }
        aEventInfo.reset();
        List<VCalParser.Property> props = getProperties(component);
        // Until setEventInfoTimeZone runs, the calendar zone, or the device default when it is
        // empty, is the zone used for parsing timed values.
        String timeZone = calendarInfo.getTimezone();
        String mEventEncoding = null;
        String mEventCharset = null;
        String mDtstartValue = null;
        String mDtEndValue = null;
        String mLastModified = null;
        if (TextUtils.isEmpty(timeZone)) {
            aEventInfo.setTz(CalendarTime.getDefaultTimezone());
        } else {
            aEventInfo.setTz(timeZone);
        }
        ArrayList<String> mAlarmList = new ArrayList();
        for (VCalParser.Property p : props) {
            String propName = p.getName();
            String propValue = p.getValue();
            // Encoding and charset are reset for each property so that values from one text
            // property never carry over to the next.
            if (canParseEncoding(propName)) {
                mEventEncoding = parseEncoding(p, propName);
                mEventCharset = parseCharSet(p);
            } else {
                mEventEncoding = null;
                mEventCharset = null;
            }
            if ("DTEND".equals(propName)) {
                mDtEndValue = propValue;
            } else if ("DTSTART".equals(propName)) {
                // A DTSTART that is present but empty ends parsing at once, leaving aEventInfo
                // reset and only partly filled.
                if (Utils.isEmpty(propValue)) {
                    return false;
                }
                mDtstartValue = propValue;
            } else if ("COMPLETED".equals(propName)) {
                mLastModified = propValue;
            } else if ("EVENTCALENDARTYPE".equals(propName)) {
                if ("SOLAR".equals(propValue)) {
                    aEventInfo.setEventCalendarType(0);
                } else {
                    aEventInfo.setEventCalendarType(1);
                }
            } else {
                CalendarLog.logInfoDetail(TAG, "no need else case");
            }
            parseProperty(aEventInfo, propName, propValue, mEventEncoding, mEventCharset,
                    mAlarmList);
        }
        if (!parseEventStartEnd(aEventInfo, mDtEndValue, mDtstartValue, mLastModified,
                calendarInfo)) {
            return false;
        }
        parseEventReminds(mAlarmList, aEventInfo);
        // An end before the start, such as one that a 23:59 adjustment or a bad DTEND produces, is
        // set to the start, giving a zero-length event.
        if (aEventInfo.getEventDtend() < aEventInfo.getEventDtstart()) {
            aEventInfo.setDtend(aEventInfo.getEventDtstart());
        }
        return true;
    }

    @Override
    public boolean parseWearEvent(VCalParser.Component entry, Event event, CalendarInfo calendarInfo) {
        return false;
    }

    @Override
    public boolean parseWearTask(VCalParser.Component entry, EntityTask task, CalendarInfo calendarInfo) {
        return false;
    }
}
