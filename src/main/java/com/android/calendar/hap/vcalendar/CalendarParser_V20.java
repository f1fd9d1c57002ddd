/*
 * Turns one parsed VEVENT component, together with the properties of its VALARM sub-components,
 * into the fields of an EventInfo, and separately reads RRULE values from a component's children
 * into a CalendarInfo. parseEvent merges the alarm and event properties into one list and walks it
 * once, dispatching each property by name to time parsing, status mapping, alarm offset conversion
 * or charset and transfer decoding of text values. The CustTime in mTime is shared state:
 * parseTime reparses it for DTSTART and DTEND, COMPLETED reuses it, and its zone feeds the event
 * timezone after every property. parseDayLight gathers up to two RRULE values and orders them by
 * their first BYMONTH value.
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
import java.util.Set;
import java.util.regex.Pattern;

public class CalendarParser_V20 implements CalendarParser {
    private static final String TAG = "CalendarParser_V20";
    private static final int NUM_2 = 2;
    private static final int NORMAL_SIZE = 4;
    private static final String QUOTED_PRINTABLE_ENCODING = "QUOTED-PRINTABLE";
    private static final String BASE64_ENCODING = "BASE64";
    /**
     * Shared clock reused for every date property of an event; parseTime may replace the object,
     * and its zone ID is the middle fallback in setTimeZone.
     */
    private CustTime mTime;
    /**
     * Calendar-level settings fixed at construction; its timezone decides both which branch
     * parseTime takes and which zone setTimeZone assigns first.
     */
    private CalendarInfo mInfo;

    /**
     * The calendar's timezone is applied to mTime only when CalendarInfo.isVaildTimezone accepts
     * it; otherwise mTime keeps the zone a new CustTime starts with.
     */
    public CalendarParser_V20(CalendarInfo calendarInfo) {
        mTime = new CustTime();
        mInfo = calendarInfo;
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
        // Alarm properties are added before the event's own, so TRIGGER entries are handled before
        // DTSTART and DTEND in the loop below.
        addAlarmProperty(component, propertyList);
        for (String str2 : component.getPropertyNames()) {
            propertyList.addAll(component.getProperties(str2));
        }
        // Declared outside the loop, charset keeps its value between properties; only LOCATION,
        // DESCRIPTION and SUMMARY read it, and each of them sets it first.
        String charset = null;
        // Reminder offsets in minutes, one per TRIGGER, in the order the triggers appear.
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
                // Without a CHARSET parameter the charset defaults to SHIFT_JIS when
                // Constants.OPERATOR_SOFTBANK is set and UTF_8 otherwise; with several, the first
                // one wins.
                if (parameters2 == null || parameters2.size() <= 0) {
                    if (Constants.OPERATOR_SOFTBANK) {
                        charset = "SHIFT_JIS";
                    } else {
                        charset = "UTF_8";
                    }
                } else {
                    charset = parameters2.get(0).value;
                }
            }

            if ("DTEND".equals(name)) {
                // parseTime also sets the all-day flag from this value, so whichever of DTSTART
                // and DTEND comes later in the list decides it.
                mTime = parseTime(calendarInfo, value, eventInfo);
                eventInfo.setDtend(mTime.toMillis(false));
            } else if ("DTSTART".equals(name)) {
                mTime = parseTime(calendarInfo, value, eventInfo);
                eventInfo.setDtstart(mTime.toMillis(false));
            } else if ("COMPLETED".equals(name)) {
                // COMPLETED is parsed straight into the shared mTime, bypassing parseTime, so
                // neither the all-day flag nor the calendar-timezone branch is involved.
                mTime.parse(value);
                eventInfo.setLastDate(mTime.toMillis(false));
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
                // Each TRIGGER appends one minute offset, e.g. -PT15M gives 15, and the list is
                // stored again with hasAlarm set to 1.
                arrayList.add(parseAlarmTime(value));
                eventInfo.setReminderList(arrayList);
                eventInfo.setHasAlarm("1");
            } else if ("UID".equals(name)) {
                eventInfo.setSyncId(value);
            } else {
                Log.debug(TAG, "no need else case");
            }

            // This second chain runs for every property, independent of the first; DUE and
            // DURATION both land in the duration field.
            if ("DUE".equals(name) || "DURATION".equals(name)) {
                eventInfo.setDuration(value);
            } else if ("LOCATION".equals(name)) {
                try {
                    // getEncoding yields UTF_8 when no ENCODING parameter exists, so this branch
                    // runs only when that parameter is present with an empty value; the text then
                    // passes through Utils.convertStringCharset from ISO-8859-1 to charset before
                    // decoding.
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
            } else {
                Log.debug(TAG, "no need else case");
            }
            // Runs after every property, so the last call decides the event zone: the
            // constructor's calendar zone when set, else the zone mTime holds at that point.
            setTimeZone(eventInfo, mInfo, mTime.getTimeZone().getID());
        }
        // Stored once more so an event without any TRIGGER still gets the empty list.
        eventInfo.setReminderList(arrayList);
        return true;
    }

    /**
     * Precedence: calendarInfo's timezone when non-empty, then the given zone ID, then the
     * device's current zone from CustTime.getCurrentTimezone.
     */
    private void setTimeZone(EventInfo eventInfo, CalendarInfo calendarInfo, String id) {
        if (calendarInfo == null || TextUtils.isEmpty(calendarInfo.getTimezone())) {
            if (!TextUtils.isEmpty(id)) {
                eventInfo.setTz(id);
            } else {
                eventInfo.setTz(CustTime.getCurrentTimezone());
            }
        } else {
            eventInfo.setTz(calendarInfo.getTimezone());
        }
    }

    /**
     * Collects RRULE values from the sub-components in order and stores them on calendarInfo only
     * when two were found; a single rule is dropped, and a null sub-component list ends the call
     * at once.
     */
    public void parseDayLight(Component component, CalendarInfo calendarInfo) {
        List<Component> subComponent = component.getComponents();
        if (subComponent == null) {
            return;
        }
        String[] rrules = new String[NUM_2];
        // One-element array used as a counter shared across parseProperty calls, since a Java int
        // cannot be passed by reference.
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
                    return ;
                }
                if ("RRULE".equals(property.getName())) {
                    rrules[index[0]++] = property.getValue();
                }
            }
        }
    }

    /**
     * Orders the two rules by their first BYMONTH value, ascending; e.g. rules with BYMONTH=10 and
     * BYMONTH=3 come back as the BYMONTH=3 rule, then the BYMONTH=10 rule. Equal months return the
     * input array itself.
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
     * When the calendar timezone is valid, parses into mTime in that zone and zeroes milliseconds;
     * otherwise CalendarInfo.parseStartAndEndTime builds the time using the event's tz as
     * setTimeZone left it after the previous property. parseEvent stores the returned object back
     * into mTime.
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
     * Returns the first ENCODING parameter's value, or UTF_8 when there is none; a UTF_8 result
     * makes decodeParameterValue take its plain-text branch.
     */
    private String getEncoding(List<Parameter> parameters) {
        String encoding = "UTF_8";
        if (parameters != null && parameters.size() > 0) {
            encoding = parameters.get(0).value;
        }
        return encoding;
    }

    /**
     * Non-VALARM sub-components are skipped, and a null sub-component list adds nothing.
     */
    private void addAlarmProperty(Component component, List<Property> propertyList) {
        Component alarmComponent = null;
        List<Component> subComponent = component.getComponents();
        if (subComponent != null) {
            int length = subComponent.size();
            // the properties of every VALARM sub component are taken, in order
            for (int i = 0; i < length; i++) {
                alarmComponent = subComponent.get(i);
                if (!"VALARM".equals(alarmComponent.getName())) {
                    continue;
                }
                for (String str : alarmComponent.getPropertyNames()) {
                    propertyList.addAll(alarmComponent.getProperties(str));
                }
            }
        }
    }

    /**
     * Decodes by encoding, matched case-insensitively: QUOTED-PRINTABLE and BASE64 first turn
     * value into bytes in charset, any other encoding is treated as plain text. If charset is
     * unsupported the error is logged and the undecoded value is returned.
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
     * Joins folded content lines by removing each CRLF followed by one space or tab, so "Meet",
     * CRLF, space, "ing" becomes "Meeting"; null passes through as null.
     */
    private String unfoldContentLineFolding(String str) {
        return str != null ?
                str.replaceAll("\r\n ", "").replaceAll("\r\n\t", "") :
                null;
    }

    /**
     * Converts a TRIGGER duration to reminder minutes from its last character: M is 1, H 60, D
     * 1440, W 10080. A trailing P gives Utils.DEFAULT_DAY_REMINDER; any other ending, an empty or
     * null value, or no digits gives Utils.DEFAULT_REMINDER.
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
                    // A leading + flips the sign, so +PT15M gives -15 while -PT15M or PT15M gives
                    // 15; a digit run too long for an int falls through to the default.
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
