/*
 * Converts vCalendar components from VCalParser into EventInfo fields and into recurrence rules on
 * CalendarInfo. parseEvent gathers a VEVENT's nested-component properties and its own properties
 * into one list, then handles each one by name. Times go through one shared CalendarTime, text
 * fields are decoded by charset and transfer encoding, and alarm triggers become reminder minutes.
 * parseDayLight collects the first two RRULE values from a component's sub-components and stores
 * them ordered by BYMONTH. Because mTime keeps its timezone from one property to the next, the
 * order of the properties can change the times produced.
 */
package com.android.calendar.hap.vcalendar;

import android.text.TextUtils;

import com.android.calendar.CharsetConfig;
import org.apache.commons.codec.binary.Base64;
import com.android.calendarcommon2.EventRecurrence;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.db.entity.EntityTask;


import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class CalendarParserWps implements CalendarParser {
    private static final String BASE64_ENCODING = "BASE64";

    private static final int NORMAL_SIZE = 4;

    private static final int NUM_2 = 2;

    private static final long ONE_DAY_MILLS = 86400000L;

    private static final String QUOTED_PRINTABLE_ENCODING = "QUOTED-PRINTABLE";

    private static final String TAG = "CalendarParserWps";

    /**
     * Compiled once and used by matchesDigits; "[0-9]*" also accepts the empty string.
     */
    private final Pattern mPattern;

    private CalendarInfo mInfo;

    /**
     * Shared by every time-bearing property in parseEvent, and replaced by parseTime in one of its
     * branches, so its timezone carries from one property to the next.
     */
    private CalendarTime mTime = new CalendarTime();

    public CalendarParserWps(CalendarInfo info) {
        mInfo = info;
        mPattern = Pattern.compile("[0-9]*");
        // Only a timezone that CalendarInfo accepts is applied; otherwise mTime keeps the zone it
        // was created with.
        if (CalendarInfo.isVaildTimezone(mInfo.getTimezone())) {
            mTime.setTimezone(mInfo.getTimezone());
        }
    }

    /**
     * Used as a method reference in Optional chains; it returns the raw parameter value unchanged.
     */
    public static String valueTextOf(VCalParser.Parameter parameter) {
        return parameter.value;
    }

    public static String parameterValueOf(VCalParser.Parameter parameter) {
        return parameter.value;
    }

    /**
     * Subtracts 60 from a reminder value in minutes, so 15 becomes -45 and 0 becomes -60.
     */
    public static Integer shiftByHour(Integer num) {
        return num - 60;
    }

    public static String timezoneIdOf(VCalParser.Parameter parameter) {
        return parameter.value;
    }

    public static Boolean isDateTimeValue(String str) {
        return TextUtils.equals(str, "DATE-TIME");
    }

    /**
     * Appends every property of each nested component, such as an alarm block, to list. It stops
     * scanning the remaining sub-components at the first null sub-component or null name set.
     */
    private void addAlarmProperty(VCalParser.Component component, List<VCalParser.Property> list) {
        List<VCalParser.Component> components = component.getComponents();
        if (components == null) {
            return;
        }
        int size = components.size();
        for (int i = 0; i < size; i++) {
            VCalParser.Component component2 = components.get(i);
            if (component2 == null) {
                return;
            }
            Set<String> propertyNames = component2.getPropertyNames();
            if (propertyNames == null) {
                return;
            }
            Iterator<String> it = propertyNames.iterator();
            while (it.hasNext()) {
                list.addAll(component2.getProperties(it.next()));
            }
        }
    }

    /**
     * Removes a CRLF that is followed by a space or tab, which is how long vCalendar content lines
     * are folded, and rejoins the text.
     */
    private String unfoldContentLineFolding(String str) {
        if (str == null) {
            return null;
        }
        return str.replaceAll("\r\n ", "").replaceAll("\r\n\t", "");
    }

    /**
     * str2 is the transfer encoding and str3 the charset name. Any other encoding, including the
     * "UTF_8" default from getEncoding, takes the plain-text path, which turns literal backslash-n
     * sequences into newlines and unfolds lines. If the charset is unsupported, the input string
     * is returned as given.
     */
    private String decodeParameterValue(String str, String str2, String str3) {
        try {
            if (QUOTED_PRINTABLE_ENCODING.equalsIgnoreCase(str2)) {
                str = QuotedPrintable.decodeQuotedPrintable(str.getBytes(str3), str3);
            } else if (BASE64_ENCODING.equalsIgnoreCase(str2)) {
                str = new String(Base64.decodeBase64(str.getBytes(str3)), str3);
            } else {
                str = unfoldContentLineFolding(str.replace("\\n", "\n"));
            }
        } catch (UnsupportedEncodingException unused) {
            CalendarLog.logErrorDetail(TAG, "The encoding not support, UnsupportedEncodingException.");
        }
        return str;
    }

    /**
     * Returns the first ENCODING parameter. Its "UTF_8" default matches neither QUOTED-PRINTABLE
     * nor BASE64 in decodeParameterValue.
     */
    private String getEncoding(List<VCalParser.Parameter> list) {
        if (list != null && list.size() > 0) {
            return list.get(0).value;
        }
        return "UTF_8";
    }

    private String[] getOrderRrules(String[] strArr) {
        EventRecurrence recurrenceRule = new EventRecurrence();
        recurrenceRule.parse(strArr[0]);
        EventRecurrence recurrenceRule2 = new EventRecurrence();
        recurrenceRule2.parse(strArr[1]);
        // Returns the pair swapped when the second rule's first BYMONTH entry is smaller, and otherwise
        // the same array. Both entries must be non-null rule strings.
        return recurrenceRule2.bymonth[0] < recurrenceRule.bymonth[0] ? new String[]{strArr[1], strArr[0]} : strArr;
    }

    /**
     * True only for exactly eight digits with no time part; a value that also carries a time part
     * is not all-day.
     */
    private boolean isAllDayEvent(String str) {
        return Pattern.matches("\\d{8}", str);
    }

    /**
     * True only when the VALUE parameter is exactly "DATE-TIME"; a missing parameter gives false.
     */
    private Boolean isDateTimeType(VCalParser.Property property) {
        return Optional.ofNullable(property.getFirstParameter("VALUE")).map(CalendarParserWps::valueTextOf)
                .map(CalendarParserWps::isDateTimeValue).orElse(Boolean.FALSE);
    }

    boolean matchesDigits(String str) {
        return this.mPattern.matcher(str).matches();
    }

    // Converts an alarm trigger duration into reminder minutes.
    private String parseAlarmTime(String alarm) {
        // Worked example: "-PT15M" ends in M, so type is 1. Scanning back from the second-to-last
        // character collects '5' and '1', then stops at 'T'. Reversed that gives 15, and since the
        // first character is not '+' the result is "15". "+PT1H" gives "-60".
        if (alarm != null && alarm.length() > 0) {
            char[] cArr = alarm.toCharArray();
            int length = cArr.length;
            StringBuilder sb = new StringBuilder(4);
            String str2 = String.valueOf(cArr[length - 1]);
            int type;
            if ("M".equals(str2)) {
                type = 1;
            } else if ("H".equals(str2)) {
                type = 60;
            } else if ("D".equals(str2)) {
                type = 1440;
            } else if ("P".equals(str2)) {
                return Utils.DEFAULT_DAY_REMINDER;
            } else {
                if (!"W".equals(str2)) {
                    return Utils.DEFAULT_REMINDER;
                }
                type = 10080;
            }
            // The loop stops before index 0, so the leading sign or 'P' is never read as a digit.
            for (int i = length - NUM_2; i > 0; i--) {
                try {
                    String str3 = String.valueOf(cArr[i]);
                    Integer.parseInt(str3);
                    sb.append(str3);
                } catch (NumberFormatException unused) {
                    break;
                }
            }
            if (sb.toString().length() > 0) {
                try {
                    int parseInt = Integer.parseInt(sb.reverse().toString());
                    if (cArr[0] == '+') {
                        return String.valueOf(parseInt * -1 * type);
                    }
                    return String.valueOf(parseInt * type);
                } catch (NumberFormatException unused2) {
                    CalendarLog.logErrorDetail(TAG, "parseAlarmTime has NumberFormatException !");
                }
            }
        }
        return Utils.DEFAULT_REMINDER;
    }

    /**
     * iArr is a one-element counter shared across calls, so together the calls store at most two
     * RRULE values into strArr. Once two are stored, scanning stops.
     */
    private void parseProperty(VCalParser.Component component, String[] strArr, int[] iArr) {
        Iterator<String> it = component.getPropertyNames().iterator();
        while (true) {
            if (it.hasNext()) {
                for (VCalParser.Property property : component.getProperties(it.next())) {
                    if (iArr[0] >= NUM_2) {
                        return;
                    }
                    if ("RRULE".equals(property.getName())) {
                        int i = iArr[0];
                        iArr[0] = i + 1;
                        strArr[i] = property.getValue();
                    }
                }
            } else {
                return;
            }
        }
    }

    /**
     * Also overwrites the event's all-day flag, so whichever of DTSTART or DTEND is parsed last
     * decides it. With a valid calendar timezone the value is parsed in that zone with offset 0.
     * Otherwise CalendarInfo parses it using the event's current tz.
     */
    private CalendarTime parseTime(CalendarInfo calendarInfo, String str, EventInfo eventInfo) {
        eventInfo.setAlldayEvent(isAllDayEvent(str));
        if (CalendarInfo.isVaildTimezone(this.mInfo.getTimezone())) {
            this.mTime.parse(str);
            this.mTime.setOffset(0);
        } else {
            this.mTime = calendarInfo.parseStartAndEndTime(str, this.mTime, eventInfo.getTz());
        }
        return this.mTime;
    }

    private void setTimeZoneFromProperty(VCalParser.Property property) {
        Optional<String> timezoneId = Optional.ofNullable(property.getFirstParameter("TZID"))
                .map(CalendarParserWps::timezoneIdOf);
        // The TZID zone is set on mTime after parsing but before toMillis is read by the caller,
        // and it stays on mTime for later properties.
        timezoneId.ifPresent(this.mTime::setTimezone);
    }

    @Override
    public void parseDayLight(VCalParser.Component component, CalendarInfo calendarInfo) {
        List<VCalParser.Component> components = component.getComponents();
        if (components == null) {
            return;
        }
        String[] strArr = new String[NUM_2];
        int[] iArr = {0};
        for (VCalParser.Component component2 : components) {
            parseProperty(component2, strArr, iArr);
        }
        // Rules are stored only when two RRULE values were found; a single rule is ignored.
        if (strArr[0] != null && strArr[1] != null) {
            calendarInfo.setRrules(getOrderRrules(strArr));
        }
    }

    @Override
    public boolean parseEvent(VCalParser.Component component, EventInfo eventInfo, CalendarInfo calendarInfo) {
        if (component == null || eventInfo == null || calendarInfo == null || !"VEVENT".equals(component.getName())) {
            return false;
        }
        // EventInfo is reused between calls, so earlier values are cleared before any new field is
        // set.
        eventInfo.reset();
        ArrayList<VCalParser.Property> arrayList = new ArrayList<>();
        // Nested-component properties, such as alarm triggers, are added before the event's own
        // properties, so they are handled first.
        addAlarmProperty(component, arrayList);
        for (String str : component.getPropertyNames()) {
            arrayList.addAll(component.getProperties(str));
        }
        // Fallback zone, used only if no property supplies a TZID; a later TZOFFSETTO property
        // replaces it.
        String tzId = CalendarTime.getDefaultTimezone();
        ArrayList<String> arrayList2 = new ArrayList<>();
        List<String> list = arrayList2;
        // Each property passes through two separate dispatch chains, so a text property is first
        // logged as unhandled by the first chain and then decoded by the second.
        for (VCalParser.Property property : arrayList) {
            String name = property.getName();
            String value = property.getValue();
            String str2 = null;
            String str3 = null;
            if ("LOCATION".equals(name) || "DESCRIPTION".equals(name) || "SUMMARY".equals(name)) {
                String encoding = getEncoding(property.getParameters("ENCODING"));
                List<VCalParser.Parameter> parameters = property.getParameters("CHARSET");
                if (parameters != null && parameters.size() > 0) {
                    str3 = parameters.get(0).value;
                } else {
                    // Without a CHARSET parameter the charset is Shift_JIS when
                    // CharsetConfig.useShiftJis is set, and UTF-8 otherwise.
                    str3 = CharsetConfig.useShiftJis ? "SHIFT_JIS" : "UTF-8";
                }
                str2 = encoding;
            }
            if ("DTEND".equals(name)) {
                this.mTime = parseTime(calendarInfo, value, eventInfo);
                setTimeZoneFromProperty(property);
                eventInfo.setDtend(this.mTime.toMillis());
            } else if ("DTSTART".equals(name)) {
                this.mTime = parseTime(calendarInfo, value, eventInfo);
                setTimeZoneFromProperty(property);
                eventInfo.setDtstart(this.mTime.toMillis());
            } else if ("COMPLETED".equals(name)) {
                // Parsed in whatever timezone the shared mTime holds at this point, which may come
                // from an earlier DTSTART or DTEND TZID.
                this.mTime.parse(value);
                eventInfo.setLastDate(this.mTime.toMillis());
            } else if ("LAST-MODIFIED".equals(name)) {
                this.mTime.parse(value);
                eventInfo.setLastModified(this.mTime.toMillis());
            } else if ("RRULE".equals(name)) {
                eventInfo.setRrule(value);
            } else if ("STATUS".equals(name)) {
                // Case-insensitive mapping: TENTATIVE to "0", CONFIRMED to "1", CANCELLED or
                // DECLINED to "2"; any other status leaves the field unchanged.
                if ("TENTATIVE".equalsIgnoreCase(value)) {
                    eventInfo.setStatus("0");
                } else if ("CONFIRMED".equalsIgnoreCase(value)) {
                    eventInfo.setStatus("1");
                } else if ("CANCELLED".equalsIgnoreCase(value) || "DECLINED".equalsIgnoreCase(value)) {
                    eventInfo.setStatus("2");
                } else {
                    CalendarLog.logDebugPrefixed(TAG, "no need else case");
                }
            } else if ("TRIGGER".equals(name)) {
                String reminder = "0";
                // A DATE-TIME trigger is absolute and cannot be read as an offset, so it is
                // recorded as a reminder of 0 minutes.
                if (!isDateTimeType(property)) {
                    reminder = parseAlarmTime(value);
                }
                // arrayList2 and list are the same object here, so the reminder list set on the
                // event grows with each TRIGGER.
                arrayList2.add(reminder);
                eventInfo.setReminderList(list);
                eventInfo.setHasAlarm("1");
            } else if ("UID".equals(name)) {
                eventInfo.setSyncId(value);
            } else {
                CalendarLog.logDebugPrefixed(TAG, "no need else case");
            }
            if ("DURATION".equals(name)) {
                eventInfo.setDuration(value);
            } else if ("LOCATION".equals(name)) {
                try {
                    // The charset conversion from ISO-8859-1 runs only when the ENCODING
                    // parameter's own value is empty, because getEncoding never returns an empty
                    // default.
                    if (TextUtils.isEmpty(str2)) {
                        eventInfo.setEventLocation(decodeParameterValue(Utils.convertStringCharset(value, "ISO-8859-1", str3), str2, str3));
                    } else {
                        eventInfo.setEventLocation(decodeParameterValue(value, str2, str3));
                    }
                } catch (Exception unused) {
                    CalendarLog.logErrorDetail(TAG, "Error decoding location!!");
                }
            } else if ("DESCRIPTION".equals(name)) {
                try {
                    if (TextUtils.isEmpty(str2)) {
                        eventInfo.setDescription(decodeParameterValue(Utils.convertStringCharset(value, "ISO-8859-1", str3), str2, str3));
                    } else {
                        eventInfo.setDescription(decodeParameterValue(value, str2, str3));
                    }
                } catch (IllegalArgumentException unused2) {
                    CalendarLog.logErrorDetail(TAG, "Error decoding desc!! IllegalArgumentException.");
                } catch (Exception unused3) {
                    CalendarLog.logErrorDetail(TAG, "Error decoding desc!!");
                }
            } else if ("SUMMARY".equals(name)) {
                try {
                    if (TextUtils.isEmpty(str2)) {
                        eventInfo.setTitle(decodeParameterValue(Utils.convertStringCharset(value, "ISO-8859-1", str3), str2, str3));
                    } else {
                        eventInfo.setTitle(decodeParameterValue(value, str2, str3));
                    }
                } catch (Exception unused4) {
                    CalendarLog.logErrorDetail(TAG, "Error decoding title!!");
                }
            } else if ("EVENTCALENDARTYPE".equals(name)) {
                // Case-sensitive comparison: only "SOLAR" gives 0, and every other value gives 1.
                if ("SOLAR".equals(value)) {
                    eventInfo.setEventCalendarType(0);
                } else {
                    eventInfo.setEventCalendarType(1);
                }
            } else if ("EVENTIMAGETYPE".equals(name)) {
                eventInfo.setEventImageType(value);
            } else if ("TZOFFSETTO".equals(name)) {
                // Java normalizes a custom offset ID, so "+0800" yields "GMT+08:00"; an
                // unrecognized offset yields plain "GMT".
                tzId = TimeZone.getTimeZone("GMT" + value).getID();
            } else {
                CalendarLog.logDebugPrefixed(TAG, "no need else case");
            }
            Optional<String> map = Optional.ofNullable(property.getFirstParameter("TZID"))
                    .map(CalendarParserWps::parameterValueOf);
            // Every property with a TZID overwrites the event tz, so the last one visited wins.
            map.ifPresent(tz -> eventInfo.setTz(tz));
        }
        if (TextUtils.isEmpty(eventInfo.getTz())) {
            eventInfo.setTz(tzId);
        }
        if (eventInfo.isAlldayEvent()) {
            // Adds 24 hours of milliseconds to the end time read from DTEND.
            eventInfo.setDtend(eventInfo.getEventDtend() + ONE_DAY_MILLS);
            // All-day reminders: keep numeric values and move them by one hour.
            list = list.stream().filter(this::matchesDigits).map(Integer::valueOf).map(CalendarParserWps::shiftByHour)
                    .map(String::valueOf).collect(Collectors.toList());
        }
        // Sets the reminder list again so the event ends up with the shifted list for all-day
        // events and the collected list otherwise.
        eventInfo.setReminderList(list);
        return true;
    }

    @Override
    public boolean parseWearEvent(VCalParser.Component component, Event event, CalendarInfo calendarInfo) {
        // Returns false without reading its arguments.
        return false;
    }

    @Override
    public boolean parseWearTask(VCalParser.Component component, EntityTask entityTask, CalendarInfo calendarInfo) {
        // Returns false without reading its arguments.
        return false;
    }
}
