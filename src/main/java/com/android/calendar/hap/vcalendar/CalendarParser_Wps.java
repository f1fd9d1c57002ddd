/*
 * Turns one VEVENT component plus the properties of its sub-components into an EventInfo, with
 * extra timezone handling: a TZID parameter on any property sets the event zone and is applied to
 * mTime for DTSTART and DTEND, and TZOFFSETTO supplies a GMT-offset fallback. parseEvent walks the
 * merged property list once, dispatching each property by name; the CustTime in mTime is shared by
 * parseTime, the date properties and setTimeZoneFromProperty. After the walk an empty zone is
 * filled from the fallback, and all-day events get their end moved one day later and their numeric
 * reminders reduced by 60 minutes. parseDayLight separately orders up to two RRULE values by first
 * BYMONTH.
 */
package com.android.calendar.hap.vcalendar;

import android.text.TextUtils;

import com.android.calendar.Constants;
import org.apache.commons.codec.binary.Base64;
import com.android.calendar.hap.vcalendar.VCalParser.Component;
import com.android.calendar.hap.vcalendar.VCalParser.Parameter;
import com.android.calendar.hap.vcalendar.VCalParser.Property;
import com.android.calendarcommon2.EventRecurrence;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class CalendarParser_Wps implements CalendarParser {
    private static final String TAG = "CalendarParser_V20";
    private static final int NUM_2 = 2;
    private static final int NORMAL_SIZE = 4;
    /**
     * Milliseconds in 24 hours, added to an all-day event's end after the walk.
     */
    private static final long ONE_DAY_MILLS = 86400000;
    private static final String QUOTED_PRINTABLE_ENCODING = "QUOTED-PRINTABLE";
    private static final String BASE64_ENCODING = "BASE64";
    /**
     * Shared clock for all date properties; parseTime may replace it and setTimeZoneFromProperty
     * changes its zone.
     */
    private CustTime mTime;
    private CalendarInfo mInfo;
    /**
     * Matches strings made only of ASCII digits, so a negative reminder such as -15 fails it.
     */
    private final Pattern mPattern;

    public CalendarParser_Wps(CalendarInfo calendarInfo) {
        mTime = new CustTime();
        mInfo = calendarInfo;
        mPattern = Pattern.compile("[0-9]*");
        // The calendar's timezone is applied to mTime only when CalendarInfo.isVaildTimezone
        // accepts it.
        if (CalendarInfo.isVaildTimezone(mInfo.getTimezone())) {
            mTime.setTimeZone(mInfo.getTimezone());
        }
    }

    /**
     * Returns false, leaving eventInfo untouched, when any argument is null or the component is
     * not a VEVENT; otherwise resets eventInfo, fills it and returns true even when single text
     * values fail to decode.
     */
    public boolean parseEvent(Component component, EventInfo eventInfo, CalendarInfo calendarInfo) {
        if (component == null || eventInfo == null || calendarInfo == null) {
            return false;
        }
        if (!"VEVENT".equals(component.getName())) {
            return false;
        }
        eventInfo.reset();
        List<Property> propertyList = new ArrayList();
        // Sub-component properties come first, so triggers are handled before the event's own
        // dates.
        addAlarmProperty(component, propertyList);
        for (String str2 : component.getPropertyNames()) {
            propertyList.addAll(component.getProperties(str2));
        }
        // Fallback event zone, starting as the device's current zone; a TZOFFSETTO property
        // replaces it.
        String currentTimezone = CustTime.getCurrentTimezone();
        String charset = null;
        List<String> arrayList = new ArrayList();
        for (Property property : propertyList) {
            String name = property.getName();
            String value = property.getValue();
            String encoding = null;
            if ("LOCATION".equals(name) ||
                    "DESCRIPTION".equals(name) ||
                    "SUMMARY".equals(name)) {
                List<Parameter> parameters = property.getParameters("ENCODING");
                encoding = getEncoding(parameters);
                List<Parameter> parameters2 = property.getParameters("CHARSET");
                if (parameters2 == null || parameters2.size() <= 0) {
                    // Without a CHARSET parameter the charset defaults to SHIFT_JIS when
                    // Constants.OPERATOR_SOFTBANK is set and UTF_8 otherwise; with several, the
                    // first one wins.
                    charset = !Constants.OPERATOR_SOFTBANK ? "UTF_8" : "SHIFT_JIS";
                } else {
                    charset = parameters2.get(0).value;
                }
            }

            if ("DTEND".equals(name)) {
                mTime = parseTime(calendarInfo, value, eventInfo);
                // The TZID of DTSTART or DTEND is set on mTime before its millis are read, and
                // stays on mTime until parseTime replaces the object.
                setTimeZoneFromProperty(property);
                eventInfo.setDtend(mTime.toMillis(false));
            } else if ("DTSTART".equals(name)) {
                mTime = parseTime(calendarInfo, value, eventInfo);
                setTimeZoneFromProperty(property);
                eventInfo.setDtstart(mTime.toMillis(false));
            } else if ("COMPLETED".equals(name)) {
                // COMPLETED and LAST-MODIFIED bypass parseTime and reuse mTime with whatever zone
                // it currently holds.
                mTime.parse(value);
                eventInfo.setLastDate(mTime.toMillis(false));
            } else if ("LAST-MODIFIED".equals(name)) {
                mTime.parse(value);
                eventInfo.setLastModified(mTime.toMillis(false));
            } else if ("RRULE".equals(name)) {
                eventInfo.setRrule(value);
            } else if ("STATUS".equals(name)) {
                // STATUS maps case-insensitively to the codes 0, 1 and 2; any other value leaves
                // the status unchanged.
                if ("TENTATIVE".equalsIgnoreCase(value)) {
                    eventInfo.setStatus("0");
                } else if ("CONFIRMED".equalsIgnoreCase(value)) {
                    eventInfo.setStatus("1");
                } else if ("CANCELLED".equalsIgnoreCase(value) || "DECLINED".equalsIgnoreCase(value)) {
                    eventInfo.setStatus("2");
                } else {
                    Log.debug(TAG, "no need else case");
                }
            } else if ("TRIGGER".equals(name)) {
                // an absolute DATE-TIME trigger is stored as a zero offset
                String trigger = !isDateTimeType(property) ? parseAlarmTime(value) : "0";
                // The same list is stored after each trigger and hasAlarm set to 1; the all-day
                // step below may replace it.
                arrayList.add(trigger);
                eventInfo.setReminderList(arrayList);
                eventInfo.setHasAlarm("1");
            } else if ("UID".equals(name)) {
                eventInfo.setSyncId(value);
            } else {
                Log.debug(TAG, "no need else case");
            }

            // Only DURATION fills the duration field here; a DUE property reaches the final debug
            // branch.
            if ("DURATION".equals(name)) {
                eventInfo.setDuration(value);
            } else if ("LOCATION".equals(name)) {
                try {
                    // getEncoding yields UTF_8 when no ENCODING parameter exists, so this branch
                    // runs only when that parameter is present with an empty value; the text then
                    // passes through Utils.convertStringCharset from ISO-8859-1 to charset first.
                    if (TextUtils.isEmpty(encoding)) {
                        value = Utils.convertStringCharset(value, "ISO-8859-1", charset);
                        eventInfo.setEventLocation(decodeParameterValue(value, encoding, charset));
                    } else {
                        eventInfo.setEventLocation(decodeParameterValue(value, encoding, charset));
                    }
                } catch (Exception e) {
                    Log.error(TAG, "Error decoding location!!");
                }
            } else if ("DESCRIPTION".equals(name)) {
                try {
                    if (TextUtils.isEmpty(encoding)) {
                        value = Utils.convertStringCharset(value, "ISO-8859-1", charset);
                        eventInfo.setDescription(decodeParameterValue(value, encoding, charset));
                    } else {
                        eventInfo.setDescription(decodeParameterValue(value, encoding, charset));
                    }
                } catch (IllegalArgumentException e) {
                    Log.error(TAG, "Error decoding desc!! IllegalArgumentException.");
                } catch (Exception e) {
                    Log.error(TAG, "Error decoding desc!!");
                }
            } else if ("SUMMARY".equals(name)) {
                try {
                    if (TextUtils.isEmpty(encoding)) {
                        value = Utils.convertStringCharset(value, "ISO-8859-1", charset);
                        eventInfo.setTitle(decodeParameterValue(value, encoding, charset));
                    } else {
                        eventInfo.setTitle(decodeParameterValue(value, encoding, charset));
                    }
                } catch (Exception e) {
                    Log.error(TAG, "Error decoding title!!");
                }
            } else if ("EVENTCALENDARTYPE".equals(name)) {
                if ("SOLAR".equals(value)) {
                    eventInfo.setEventCalendarType(0);
                } else {
                    eventInfo.setEventCalendarType(1);
                }
            } else if ("EVENTIMAGETYPE".equals(name)) {
                eventInfo.setEventImageType(value);
            } else if ("TZOFFSETTO".equals(name)) {
                // The ID is "GMT" followed by the offset text. It only feeds the fallback tz
                // below.
                TimeZone tz = TimeZone.getTimeZone("GMT" + value);
                currentTimezone = tz.getID();
            } else {
                Log.debug(TAG, "no need else case");
            }

            // The TZID of any property, text or date, overwrites the event zone, so the last one
            // in list order wins.
            Optional.ofNullable(property.getFirstParameter("TZID")).map(parameter -> parameter.value).ifPresent(eventInfo::setTz);
        }
        // The fallback is used only when no property carried a TZID.
        if (TextUtils.isEmpty(eventInfo.getTz())) {
            eventInfo.setTz(currentTimezone);
        }
        // isAlldayEvent reflects whichever DTSTART or DTEND was parsed last. Reminders that are
        // plain digit strings lose 60 minutes, others are dropped: 1440 and -15 become just 1380.
        if (eventInfo.isAlldayEvent()) {
            eventInfo.setDtend(eventInfo.getEventDtend() + ONE_DAY_MILLS);
            List<String> collect = arrayList.stream().filter(s -> mPattern.matcher(s).matches()).map(Integer::valueOf).map(i -> i - 60).map(String::valueOf).collect(Collectors.toList());
            arrayList = collect;
        }
        eventInfo.setReminderList(arrayList);
        return true;
    }

    /**
     * True only when the VALUE parameter equals DATE-TIME exactly, case-sensitively; a missing
     * parameter gives false.
     */
    private Boolean isDateTimeType(Property property) {
        Boolean isDateType = Optional.ofNullable(property.getFirstParameter("VALUE")).map(parameter -> parameter.value).map(value -> TextUtils.equals(value, "DATE-TIME")).orElse(false);
        return isDateType;
    }

    /**
     * Leaves mTime's zone unchanged when the property has no TZID.
     */
    private void setTimeZoneFromProperty(Property property) {
        Optional.ofNullable(property.getFirstParameter("TZID")).map(parameter -> parameter.value).ifPresent(mTime::setTimeZone);
    }

    /**
     * Collects RRULE values from the sub-components in order and stores them on calendarInfo only
     * when two were found; a null sub-component list ends the call at once.
     */
    public void parseDayLight(Component component, CalendarInfo calendarInfo) {
        List<Component> subComponent = component.getComponents();
        if (subComponent == null) {
            return;
        }
        String[] rrules = new String[NUM_2];
        // One-element array used as a counter shared across parseProperty calls.
        int[] index = new int[1];
        for (Component sub : subComponent) {
            parseProperty(sub, rrules, index);
        }
        if (rrules[0] != null && rrules[1] != null) {
            calendarInfo.setRrules(getOrderRrules(rrules));
        }
    }

    /**
     * Writes each RRULE value into rrules at index[0] and advances it; once two are stored it
     * returns, and every later call returns at its first property.
     */
    private void parseProperty(Component sub, String[] rrules, int[] index) {
        Set<String> set = sub.getPropertyNames();
        for (String name : set) {
            List<Property> properties = sub.getProperties(name);
            for (Property property : properties) {
                if (index[0] >= NUM_2) {
                    return;
                }
                if ("RRULE".equals(property.getName())) {
                    rrules[index[0]++] = property.getValue();
                }
            }
        }
    }

    /**
     * Orders the two rules by their first BYMONTH value, ascending; e.g. BYMONTH=10 and BYMONTH=3
     * come back as the BYMONTH=3 rule first. Equal months return the input array itself.
     */
    private String[] getOrderRrules(String[] rrules) {
        EventRecurrence rule1 = new EventRecurrence();
        rule1.parse(rrules[0]);
        EventRecurrence rule2 = new EventRecurrence();
        rule2.parse(rrules[1]);
        return rule2.bymonth[0] < rule1.bymonth[0] ?
                new String[]{rrules[1], rrules[0]} : rrules;
    }

    /**
     * When the calendar timezone is valid, parses into mTime and zeroes milliseconds; otherwise
     * CalendarInfo.parseStartAndEndTime builds the time from the event's tz, which is set by any
     * TZID seen on an earlier property.
     */
    private CustTime parseTime(CalendarInfo calendarInfo, String timeStr, EventInfo eventInfo) {
        eventInfo.setAlldayEvent(isAllDayEvent(timeStr));
        if (CalendarInfo.isVaildTimezone(mInfo.getTimezone())) {
            mTime.parse(timeStr);
            mTime.setMillsecond(0);
        } else {
            mTime = calendarInfo.parseStartAndEndTime(timeStr, mTime, eventInfo.getTz());
        }
        return mTime;
    }

    /**
     * True only for a bare eight-digit date with no time part; a value carrying a T, a zone suffix
     * or any other length counts as timed.
     */
    private boolean isAllDayEvent(String timeStr) {
        Pattern pattern = Pattern.compile("\\d{8}");
        return pattern.matcher(timeStr).matches();
    }

    /**
     * Returns the first ENCODING parameter's value, or UTF_8 when there is none; UTF_8 sends
     * decodeParameterValue down its plain-text branch.
     */
    private String getEncoding(List<Parameter> parameters) {
        String encoding = "UTF_8";
        if (parameters != null && parameters.size() > 0) {
            encoding = parameters.get(0).value;
        }
        return encoding;
    }

    /**
     * Merges the properties of every sub-component, whatever its name, in list order; a null name
     * set ends the scan, keeping what was already added.
     */
    private void addAlarmProperty(Component component, List<Property> propertyList) {
        Component alarmComponent = null;
        List<Component> subComponent = component.getComponents();
        if (subComponent != null) {
            Set<String> set = null;
            int length = subComponent.size();
            for (int i = 0; i < length; i++) {
                alarmComponent = subComponent.get(i);
                set = alarmComponent.getPropertyNames();
                if (set == null || alarmComponent == null) {
                    return;
                }
                for (String str : set) {
                    propertyList.addAll(alarmComponent.getProperties(str));
                }
            }
        }
    }

    /**
     * Decodes by encoding, matched case-insensitively: QUOTED-PRINTABLE and BASE64 first turn
     * value into bytes in charset, anything else is plain text. An unsupported charset is logged
     * and the undecoded value returned.
     */
    private String decodeParameterValue(String value, String encoding, String charset) {
        String str = value;
        try {
            if (QUOTED_PRINTABLE_ENCODING.equalsIgnoreCase(encoding)) {
                str = QuotedPrintable.decodeQuotedPrintable(value.getBytes(charset), charset);
            } else if (BASE64_ENCODING.equalsIgnoreCase(encoding)) {
                str = new String(Base64.decodeBase64(value.getBytes(charset)), charset);
            } else {
                // Literal backslash-n sequences become real newlines before folded lines are
                // joined.
                str = unfoldContentLineFolding(value.replace("\\n", "\n"));
            }
        } catch (UnsupportedEncodingException e) {
            Log.error(TAG, "The encoding not support, UnsupportedEncodingException.");
        }
        return str;
    }

    /**
     * Joins folded content lines by removing each CRLF followed by one space or tab; null passes
     * through as null.
     */
    private String unfoldContentLineFolding(String str) {
        return str != null ?
                str.replaceAll("\r\n ", "").replaceAll("\r\n\t", "") :
                null;
    }

    /**
     * Converts a relative TRIGGER duration to reminder minutes from its last character: M is 1, H
     * 60, D 1440, W 10080. A trailing P gives Utils.DEFAULT_DAY_REMINDER; any other ending, an
     * empty or null value, or no digits gives Utils.DEFAULT_REMINDER.
     */
    private String parseAlarmTime(String timeStr) {
        if (timeStr != null && timeStr.length() > 0) {
            char[] charArray = timeStr.toCharArray();
            int len = charArray.length;
            int i = len - 1;
            int unit = 1;
            StringBuilder builder = new StringBuilder(NORMAL_SIZE);
            String tmp = String.valueOf(charArray[i]);
            if ("M".equals(tmp)) {
                unit = 1;
            } else if ("H".equals(tmp)) {
                unit = 60;
            } else if ("D".equals(tmp)) {
                unit = 1440;
            } else if ("P".equals(tmp)) {
                return Utils.DEFAULT_DAY_REMINDER;
            } else {
                if ("W".equals(tmp)) {
                    unit = 10080;
                } else {
                    return Utils.DEFAULT_REMINDER;
                }
            }
            // collect the digits before the unit, read backwards
            for (int l = i - 1; l > 0; --l) {
                try {
                    String s = String.valueOf(charArray[l]);
                    Integer.parseInt(s);
                    builder.append(s);
                } catch (NumberFormatException e) {
                    break;
                }
            }
            if (builder.toString().length() > 0) {
                try {
                    int minute = Integer.parseInt(builder.reverse().toString());
                    // A leading + flips the sign, so +PT15M gives -15 while -PT15M gives 15; such
                    // negative results are later dropped for all-day events.
                    return charArray[0] == '+' ?
                            String.valueOf(minute * -1 * unit) :
                            String.valueOf(minute * unit);
                } catch (NumberFormatException ex) {
                    Log.error(TAG, "parseAlarmTime has NumberFormatException !");
                }
            }
        }
        return Utils.DEFAULT_REMINDER;
    }


}
