/*
 * Turns a parsed vCalendar 2.0 VEVENT into an EventInfo, and copies the first two RRULE values
 * found under a timezone component into the CalendarInfo. parseEvent puts the VALARM children's
 * properties ahead of the event's own and then walks the list once. Times go through parseTime
 * into the shared mTime, and TRIGGER values become minute strings through parseAlarmTime.
 * LOCATION, DESCRIPTION and SUMMARY text is charset-converted and decoded by decodeParameterValue.
 * mTime is one CalendarTime reused across properties and calls; it takes the constructor's
 * CalendarInfo zone when that zone is valid. parseWearEvent and parseWearTask always return false
 * here.
 */
package com.android.calendar.hap.vcalendar;

import android.text.TextUtils;

import org.apache.commons.codec.binary.Base64;
import com.android.calendar.CharsetConfig;
import app.log.RatingBundleParser;
import com.android.calendarcommon2.EventRecurrence;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CalendarParserV20 implements CalendarParser {
    private static final String TAG = "CalendarParserV20";

    /**
     * Serves two roles: the number of RRULE values parseProperty collects, and the offset in
     * parseAlarmTime that skips the trailing unit letter when scanning digits.
     */
    private static final int NUM_2 = 2;

    private static final int NORMAL_SIZE = 4;

    private static final String QUOTED_PRINTABLE_ENCODING = "QUOTED-PRINTABLE";

    private static final String BASE64_ENCODING = "BASE64";

    /**
     * Shared by parseTime and the COMPLETED branch across every property and every parseEvent
     * call, so each use overwrites the last; parseEvent copies out the millis right after each
     * parse.
     */
    private CalendarTime mTime = new CalendarTime();

    private CalendarInfo mInfo = null;

    /**
     * CalendarParserV20 constructor.
     *
     * @param info information
     */
    public CalendarParserV20(CalendarInfo info) {
        mInfo = info;
        // When the zone is not valid, mTime keeps its default zone and parseTime hands each time
        // string to CalendarInfo.parseStartAndEndTime instead.
        if (CalendarInfo.isVaildTimezone(mInfo.getTimezone())) {
            mTime.setTimezone(mInfo.getTimezone());
        }
    }

    /**
     * Appends the properties of every VALARM child component, in order. A null or empty child
     * list adds nothing.
     */
    private void addAlarmProperty(VCalParser.Component comp, List<VCalParser.Property> properties) {
        List<VCalParser.Component> components = comp.getComponents();
        if (components == null) {
            return;
        }

        int componentsSize = components.size();
        if (componentsSize > 0) {
            Set<String> propertyNames;
            VCalParser.Component currentComp;
            for (int i = 0; i < componentsSize; i++) {
                currentComp = components.get(i);
                if (!"VALARM".equals(currentComp.getName())) {
                    continue;
                }
                propertyNames = currentComp.getPropertyNames();
                for (String propertyName : propertyNames) {
                    properties.addAll(currentComp.getProperties(propertyName));
                }
            }
        }
    }

    /**
     * Decodes a text value by its ENCODING, with the name matched ignoring case. For
     * quoted-printable or Base64, the bytes are taken from the string in the given charset and
     * decoded back into text in that same charset.
     */
    private String decodeParameterValue(String value, String enc, String charset) {
        String decodedString;
        try {
            if (QUOTED_PRINTABLE_ENCODING.equalsIgnoreCase(enc)) {
                byte[] targ = value.getBytes(charset);
                decodedString = QuotedPrintable.decodeQuotedPrintable(targ, charset);
            } else if (BASE64_ENCODING.equalsIgnoreCase(enc)) {
                byte[] bytes = value.getBytes(charset);
                byte[] targ = Base64.decodeBase64(bytes);
                decodedString = new String(targ, charset);
            } else {
                // Any other enc, including the "UTF_8" placeholder from getEncoding, only has each
                // literal backslash-n pair turned into a newline, and then folded lines are
                // joined.
                decodedString = unfoldContentLineFolding(value.replace("\\n", "\n"));
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the undecoded input, so the caller still gets
            // text.
            decodedString = value;
            CalendarLog.logErrorDetail(TAG, "The encoding not support, UnsupportedEncodingException.");
        }
        return decodedString;
    }

    /**
     * Takes the first ENCODING parameter's value; with no parameter it returns the "UTF_8"
     * placeholder, which decodeParameterValue treats as plain text.
     */
    private String getEncoding(List<VCalParser.Parameter> encodings) {
        if (encodings != null) {
            if (encodings.size() > 0) {
                VCalParser.Parameter encodingOne;
                encodingOne = encodings.get(0);
                return encodingOne.value;
            }
        }
        return "UTF_8";
    }

    private boolean isAllDayEvent(String dateTime) {
        // All-day when RatingBundleParser reports that the value fits eight digits, the date-only
        // form with no time part.
        return RatingBundleParser.matchesPattern("\\d{8}", dateTime); // regex
    }

    /**
     * Converts a TRIGGER duration into a signed minute string. The last character picks the unit
     * (M=1, H=60, D=1440, W=10080), the digits just before it give the count, and a leading '+'
     * negates the result. Example: "-PT15M" has unit 1 and digits "15", and its first character is
     * '-', so the result is "15". Empty input or an unknown last letter gives
     * Utils.DEFAULT_REMINDER; a last letter 'P' gives Utils.DEFAULT_DAY_REMINDER.
     */
    private String parseAlarmTime(String soundTriggerType) {
        String defaultReturn = Utils.DEFAULT_REMINDER;
        if (soundTriggerType == null || soundTriggerType.length() <= 0) {
            return defaultReturn;
        }
        char[] soundType = soundTriggerType.toCharArray();
        // Get soundTypeLength
        int soundTypeLength = soundType.length;
        StringBuilder minuteNumStr = new StringBuilder(NORMAL_SIZE);
        String itemString = String.valueOf(soundType[soundTypeLength - 1]);
        int min = 1;

        if ("M".equals(itemString)) {
            min = 1;
        } else if ("H".equals(itemString)) {
            min = 60;
        } else if ("D".equals(itemString)) {
            min = 60 * 24;
        } else if ("P".equals(itemString)) {
            defaultReturn = Utils.DEFAULT_DAY_REMINDER;
            return defaultReturn;
        } else if ("W".equals(itemString)) {
            min = 60 * 24 * 7;
        } else {
            return defaultReturn;
        }

        // Walks left from just before the unit letter and stops at the first non-digit, never
        // reaching index 0 (the sign or 'P'). For "-PT15M" it appends '5', then '1', and stops at
        // 'T', giving "51".
        for (int index = soundTypeLength - NUM_2; index > 0; index--) {
            try {
                String tmp = String.valueOf(soundType[index]);
                Integer.parseInt(tmp);
                minuteNumStr.append(tmp);
            } catch (NumberFormatException e) {
                break;
            }
        }

        if (minuteNumStr.toString().length() > 0) {
            try {
                // Reversing restores the written order, so "51" becomes "15"; a digit run too long
                // for an int throws here and leaves the default reminder in place.
                int singMinNum = Integer.parseInt(minuteNumStr.reverse().toString());
                if (soundType[0] == '+') {
                    defaultReturn = String.valueOf(singMinNum * -1 * min);
                } else {
                    defaultReturn = String.valueOf(singMinNum * min);
                }
            } catch (NumberFormatException e) {
                CalendarLog.logErrorDetail(TAG, "parseAlarmTime has NumberFormatException !");
            }
        }
        return defaultReturn;
    }

    /**
     * Copies RRULE values from one component into rrules. index is a one-element array so the
     * count survives between calls, and once two values are held every later call returns at its
     * first property.
     */
    private void parseProperty(VCalParser.Component comp, String[] rrules, int[] index) {
        List<VCalParser.Property> properties = null;
        Set<String> pNames = null;
        pNames = comp.getPropertyNames();
        Iterator<String> it = pNames.iterator();
        while (it.hasNext()) {
            String pName = it.next();
            properties = comp.getProperties(pName);
            for (VCalParser.Property property : properties) {
                if (index[0] >= NUM_2) {
                    return;
                }
                String currName = property.getName();
                if ("RRULE".equals(currName)) {
                    String currValue = property.getValue();
                    rrules[index[0]++] = currValue;
                }
            }
        }
    }

    /**
     * Flags the event all-day from the raw value, then reads the value into mTime. The zone check
     * uses the constructor's mInfo, while the fallback parse uses the info argument.
     */
    private CalendarTime parseTime(CalendarInfo info, String value, EventInfo event) {
        event.setAlldayEvent(isAllDayEvent(value));
        if (CalendarInfo.isVaildTimezone(mInfo.getTimezone())) {
            mTime.setTimeFromString(value);
            mTime.setMillisecond(0);
        } else {
            // The zone passed is the one setTimeZone stored at the end of the previous property's
            // pass, so it depends on property order.
            mTime = info.parseStartAndEndTime(value, mTime, event.getTz());
        }
        return mTime;
    }

    /**
     * Picks the zone by priority: the CalendarInfo zone when present, else the zone ID passed in
     * (parseEvent passes mTime's), else CalendarTime.defaultTimezone().
     */
    private void setTimeZone(EventInfo event, CalendarInfo info, String timeZoneAndroid) {
        if (info == null || TextUtils.isEmpty(info.getTimezone())) {
            if (!TextUtils.isEmpty(timeZoneAndroid)) {
                event.setTz(timeZoneAndroid);
            } else {
                event.setTz(CalendarTime.defaultTimezone());
            }
        } else {
            event.setTz(info.getTimezone());
        }
    }

    /**
     * Joins folded lines by deleting each CRLF that is followed by a space or tab; null passes
     * through unchanged.
     */
    private String unfoldContentLineFolding(String text) {
        String unfoldedText;
        if (text != null) {
            unfoldedText = text.replaceAll("\r\n ", "").replaceAll("\r\n\t", "");
        } else {
            unfoldedText = null;
        }
        return unfoldedText;
    }

    /**
     * Parse DayLight.
     *
     * @param parent timezone component
     * @param info calendar info
     */
    @Override
    public void parseDayLight(VCalParser.Component parent, CalendarInfo info) {
        List<VCalParser.Component> comps = parent.getComponents();
        if (comps == null) {
            return;
        }
        // parseProperty fills the two slots and the one-element counter across all child
        // components in list order, keeping only the first two RRULE values found.
        String[] rrules = new String[] {
                null, null
        };
        int[] index = new int[] {
            0
        };
        VCalParser.Component comp = null;
        for (VCalParser.Component componentDayLight : comps) {
            comp = componentDayLight;
            parseProperty(comp, rrules, index);
        }
        // With fewer than two rules, the CalendarInfo keeps whatever rules it already had.
        if (rrules[0] == null || rrules[1] == null) {
            return;
        }
        String[] orderRrules = getOrderRrules(rrules);
        info.setRrules(orderRrules);
    }

    /**
     * Orders the pair by each rule's first BYMONTH value, earliest first. With BYMONTH=10 in
     * rrules[0] and BYMONTH=3 in rrules[1], the result is {rrules[1], rrules[0]}; equal months
     * keep the input order.
     */
    private String[] getOrderRrules(String[] rrules) {
        EventRecurrence rule0 = new EventRecurrence();
        rule0.parse(rrules[0]);

        EventRecurrence rule1 = new EventRecurrence();
        rule1.parse(rrules[1]);

        // Put the rule with the smaller first value first
        if (rule1.bymonth[0] < rule0.bymonth[0]) {
            String[] tmp = new String[] {
                    rrules[1], rrules[0]
            };
            return tmp;
        }
        return rrules;
    }

    /**
     * Parse a VEVENT component into the event info.
     *
     * @param parent component to parse
     * @param event target event info
     * @param info calendar info
     * @return true if the component is a VEVENT and was parsed
     */
    @Override
    public boolean parseEvent(VCalParser.Component parent, EventInfo event, CalendarInfo info) {
        if (parent == null || event == null || info == null) {
            return false;
        }

        if (!"VEVENT".equals(parent.getName())) {
            return false;
        }

        event.reset();
        // Alarm properties go in first and the event's own after them, so TRIGGER reminders come
        // first and the event's own single-valued fields are applied last.
        List<VCalParser.Property> properties = new ArrayList<VCalParser.Property>();

        // Add Alarm property
        addAlarmProperty(parent, properties);

        Set<String> pNames = parent.getPropertyNames();
        Iterator<String> it = pNames.iterator();

        while (it.hasNext()) {
            String pName = it.next();
            properties.addAll(parent.getProperties(pName));
        }
        List<String> valueList = new ArrayList<String>();
        Iterator<VCalParser.Property> propertyIt = properties.iterator();
        while (propertyIt.hasNext()) {
            String enc = null;
            String currName = null;
            String value = null;
            String charset = null;
            VCalParser.Property property = propertyIt.next();

            currName = property.getName();
            value = property.getValue();

            if ("LOCATION".equals(currName) || "DESCRIPTION".equals(currName)
                    || "SUMMARY".equals(currName)) {
                // when value tag is location, description or summary
                enc = getEncoding(property.getParameters("ENCODING"));
                List<VCalParser.Parameter> charsets = property.getParameters("CHARSET");
                // Charset comes from the first CHARSET parameter, else SHIFT_JIS when
                // CharsetConfig.useShiftJis is set, else UTF-8. It is computed only for the three
                // text properties and stays null for the rest.
                if (charsets != null && charsets.size() > 0) {
                    charset = charsets.get(0).value;
                } else {
                    if (CharsetConfig.useShiftJis) {
                        charset = "SHIFT_JIS";
                    } else {
                        charset = "UTF-8";
                    }
                }
            }

            if ("DTEND".equals(currName)) {
                mTime = parseTime(info, value, event);
                // Seconds and milliseconds are zeroed so stored start and end times fall on whole
                // minutes.
                mTime.setSecond(0);
                mTime.setMillisecond(0);
                event.setDtend(mTime.toMillis());
            } else if ("DTSTART".equals(currName)) {
                mTime = parseTime(info, value, event);
                mTime.setSecond(0);
                mTime.setMillisecond(0);
                event.setDtstart(mTime.toMillis());
            } else if ("COMPLETED".equals(currName)) {
                // COMPLETED is read straight into mTime without the all-day check or the
                // CalendarInfo fallback, so it uses whatever zone mTime currently carries.
                mTime.setTimeFromString(value);
                mTime.setSecond(0);
                mTime.setMillisecond(0);
                event.setLastDate(mTime.toMillis());
            } else if ("RRULE".equals(currName)) {
                event.setRrule(value);
            } else if ("STATUS".equals(currName)) {
                // Status codes, compared ignoring case: TENTATIVE maps to "0", CONFIRMED to "1",
                // and CANCELLED or DECLINED to "2"; any other value leaves the status unchanged.
                if ("TENTATIVE".equalsIgnoreCase(value)) {
                    event.setStatus("0");
                } else if ("CONFIRMED".equalsIgnoreCase(value)) {
                    event.setStatus("1");
                } else if ("CANCELLED".equalsIgnoreCase(value)
                        || "DECLINED".equalsIgnoreCase(value)) {
                    event.setStatus("2");
                } else {
                    CalendarLog.logDebugPrefixed(TAG, "no need else case");
                }
            } else if ("TRIGGER".equals(currName)) {
                // Each TRIGGER appends one minute string, so several alarms give several reminders
                // in list order, and hasAlarm is set to "1".
                valueList.add(parseAlarmTime(value));
                event.setReminderList(valueList);
                event.setHasAlarm("1");
            } else if ("UID".equals(currName)) {
                event.setSyncId(value);
            } else {
                CalendarLog.logDebugPrefixed(TAG, "no need else case");
            }

            if ("DUE".equals(currName) || "DURATION".equals(currName)) {
                event.setDuration(value);
            } else if ("LOCATION".equals(currName)) {
                try {
                    // With an empty enc, the value first goes through Utils.convertStringCharset
                    // from ISO-8859-1 to the chosen charset, then is decoded; a failure is logged
                    // and the location stays unset.
                    if (TextUtils.isEmpty(enc)) {
                        value = Utils.convertStringCharset(value, "ISO-8859-1", charset);
                        value = decodeParameterValue(value, enc, charset);
                        event.setEventLocation(value);
                    } else {
                        value = decodeParameterValue(value, enc, charset);
                        event.setEventLocation(value);
                    }
                } catch (Exception e) {
                    CalendarLog.logErrorDetail(TAG, "Error decoding location!!");
                }
            } else if ("DESCRIPTION".equals(currName)) {
                try {
                    if (TextUtils.isEmpty(enc)) {
                        value = Utils.convertStringCharset(value, "ISO-8859-1", charset);
                        value = decodeParameterValue(value, enc, charset);
                        event.setDescription(value);
                    } else {
                        value = decodeParameterValue(value, enc, charset);
                        event.setDescription(value);
                    }
                } catch (IllegalArgumentException e) {
                    CalendarLog.logErrorDetail(TAG,
                            "Error decoding desc!! IllegalArgumentException.");
                } catch (Exception e) {
                    CalendarLog.logErrorDetail(TAG, "Error decoding desc!!");
                }
            } else if ("SUMMARY".equals(currName)) {
                try {

                    if (TextUtils.isEmpty(enc)) {
                        value = Utils.convertStringCharset(value, "ISO-8859-1", charset);
                        value = decodeParameterValue(value, enc, charset);
                        event.setTitle(value);
                    } else {
                        value = decodeParameterValue(value, enc, charset);
                        event.setTitle(value);
                    }
                } catch (Exception e) {
                    CalendarLog.logErrorDetail(TAG, "Error decoding title!!");
                }
            } else if ("EVENTCALENDARTYPE".equals(currName)) {
                // The match is case-sensitive: only exactly "SOLAR" gives 0, and every other
                // value, "solar" included, gives 1.
                if ("SOLAR".equals(value)) {
                    event.setEventCalendarType(0);
                } else {
                    event.setEventCalendarType(1);
                }
            } else if ("EVENTIMAGETYPE".equals(currName)) {
                event.setEventImageType(value);
            } else {
                CalendarLog.logDebugPrefixed(TAG, "no need else case");
            }

            // Runs after each property, so when CalendarInfo has no zone the stored zone follows
            // mTime's current zone.
            setTimeZone(event, mInfo, mTime.getTimeZone().getID());
        }
        // Set again after the loop so the event always gets the list, which is empty when there
        // was no TRIGGER.
        event.setReminderList(valueList);
        return true;
    }

    @Override
    public boolean parseWearEvent(VCalParser.Component parent, Event event, CalendarInfo info) {
        return false;
    }

    @Override
    public boolean parseWearTask(VCalParser.Component parent, EntityTask event, CalendarInfo info) {
        return false;
    }
}
