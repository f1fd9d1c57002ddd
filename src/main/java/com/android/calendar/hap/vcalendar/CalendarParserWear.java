/*
 * Fills Event and EntityTask objects from parsed vCalendar VEVENT and VTODO components; the
 * EventInfo and timezone entry points do nothing here. Each parse builds one property list from
 * the component's own properties, then the properties of its last child, then the component's
 * properties again, and applies them in a single pass in that order. Start and end values go
 * through parseTime into the shared mTime, which stays in the default timezone because the
 * constructor only stores the CalendarInfo. TRIGGER values become minute counts through
 * parseAlarmTime, and LOCATION and SUMMARY text is charset-converted and decoded through
 * decodeParameterValue.
 */
package com.android.calendar.hap.vcalendar;

import android.text.TextUtils;

import com.android.calendar.CalendarEventModel;
import org.apache.commons.codec.binary.Base64;
import com.android.calendar.CharsetConfig;
import app.log.RatingBundleParser;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CalendarParserWear implements CalendarParser {
    private static final String TAG = "CalendarParserWear";

    private static final int NORMAL_SIZE = 4;

    private static final String QUOTED_PRINTABLE_ENCODING = "QUOTED-PRINTABLE";

    private static final String BASE64_ENCODING = "BASE64";

    /**
     * Created in the default timezone and never re-zoned; every parseTime call overwrites this one
     * instance, so callers copy out the millis at once.
     */
    private CalendarTime mTime = new CalendarTime(CalendarTime.DEFAULT_TIMEZONE);

    private CalendarInfo mInfo = null;

    public CalendarParserWear(CalendarInfo info) {
        mInfo = info;
    }

    /**
     * Appends the properties of the last child component only, whatever its name, since the loop
     * just remembers each child in turn. With no children, or an empty list, nothing is added.
     */
    private void addAlarmProperty(VCalParser.Component comp,
                                  List<VCalParser.Property> properties) {
        List<VCalParser.Component> components = comp.getComponents();
        if (null == components) {
            return;
        }

        int componentsSize = components.size();
        Set<String> pNames = null;
        VCalParser.Component component = null;

        if (componentsSize > 0) {
            for (int i = 0; i < componentsSize; i++) {
                VCalParser.Component currentComp = components.get(i);
                Set<String> propertyNames = currentComp.getPropertyNames();
                // Just get the last alarm
                component = currentComp;
                pNames = propertyNames;
            }
        }

        if (null == pNames || null == component) {
            return;
        }
        Iterator<String> it = pNames.iterator();
        while (it.hasNext()) {
            String pName = (String) it.next();
            properties.addAll(component.getProperties(pName));
        }
    }

    /**
     * Quoted-printable or Base64, with the name matched ignoring case, is decoded from the
     * string's bytes in the given charset. A null enc, or any other value, only has literal
     * backslash-n pairs turned into newlines, and then folded lines are joined.
     */
    private String decodeParameterValue(String value, String enc,
                                        String charset) {
        String decodedString;
        try {
            if (null != enc) {
                if (QUOTED_PRINTABLE_ENCODING.equalsIgnoreCase(enc)) {
                    byte[] targ = value.getBytes(charset);
                    decodedString = QuotedPrintable.decodeQuotedPrintable(targ, charset);
                } else if (BASE64_ENCODING.equalsIgnoreCase(enc)) {
                    byte[] bytes = value.getBytes(charset);
                    byte[] targ = Base64.decodeBase64(bytes);
                    decodedString = new String(targ, charset);
                } else {
                    decodedString = unfoldContentLineFolding(value.replace(
                            "\\n", "\n"));
                }
            } else {
                decodedString = unfoldContentLineFolding(value.replace("\\n",
                        "\n"));
            }
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name returns the input undecoded.
            decodedString = value;
            CalendarLog.logErrorDetail(TAG, "The encoding not support, UnsupportedEncodingException.");
        }
        return decodedString;
    }

    /**
     * Returns the first ENCODING parameter's value, or the "UTF_8" placeholder, which
     * decodeParameterValue treats as plain text.
     */
    private String getEncoding(List<VCalParser.Parameter> encodings) {
        if (null != encodings) {
            if (encodings.size() > 0) {
                VCalParser.Parameter encodingOne;
                encodingOne = encodings.get(0);
                return encodingOne.value;
            }
        }
        return "UTF_8";
    }

    /**
     * Flattens every property of the component, grouped by name in the order getPropertyNames
     * iterates. The list is freshly built, so callers may append to it.
     */
    private List<VCalParser.Property> getProperties(VCalParser.Component comp) {
        Set<String> pNames = comp.getPropertyNames();
        List<VCalParser.Property> properties = new ArrayList<VCalParser.Property>();
        Iterator<String> it = pNames.iterator();
        while (it.hasNext()) {
            String pName = it.next();
            properties.addAll(comp.getProperties(pName));
        }
        return properties;
    }

    private boolean isAllDayEvent(String dateTime) {
        // All-day when RatingBundleParser reports that the value fits eight digits, the date-only
        // form.
        return RatingBundleParser.matchesPattern("\\d{8}", dateTime); // regex
    }

    /**
     * Turns a TRIGGER duration into a signed minute string. The last letter sets the unit (M=1,
     * H=60, D=1440, W=10080), the digits before it give the count, and a leading '+' negates the
     * result. Example: "-PT2H" has unit 60, digits "2" and sign '-', so the result is "120";
     * "+PT10M" gives "-10". Empty input or an unknown last letter returns Utils.DEFAULT_REMINDER,
     * and a last letter 'P' returns Utils.DEFAULT_DAY_REMINDER.
     */
    private String parseAlarmTime(String soundTriggerType) {
        String defaultReturn = Utils.DEFAULT_REMINDER;
        if (null == soundTriggerType || soundTriggerType.length() <= 0) {
            return defaultReturn;
        }
        char[] soundType = soundTriggerType.toCharArray();
        //Get soundTypeLength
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

        // Scans leftward from the character before the unit, stops at the first non-digit and
        // never reaches index 0, so the sign is not read. For "+PT10M" it collects '0', then '1',
        // then stops at 'T'.
        for (int index = soundTypeLength - 2; index > 0; index--) {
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
                // Reversal restores the written order, so "01" becomes "10"; a digit run beyond
                // int range throws and the default reminder is returned.
                int singMinNum = Integer.parseInt(minuteNumStr.reverse()
                        .toString());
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
     * Sets the task's all-day flag, reads the value into the shared mTime and forces midnight for
     * a date-only value. Timed values keep their seconds and only lose milliseconds.
     */
    private CalendarTime parseTime(String value, EntityTask event) {
        boolean isAllDay = isAllDayEvent(value);
        event.setAllDay(isAllDay);
        mTime.setTimeFromString(value); // set time
        if (isAllDay) {
            setAllDayTime(); // all day
        }
        mTime.setMillisecond(0);
        return mTime;
    }

    /**
     * Zeroes the hour, minute and second of mTime so an all-day value lands at midnight in mTime's
     * zone.
     */
    private void setAllDayTime() {
        if (mTime != null) {
            mTime.setHour(0);
            mTime.setMinute(0);
            mTime.setSecond(0);
        }
    }

    /**
     * Joins folded lines by deleting each CRLF that is followed by a space or tab; null passes
     * through unchanged.
     */
    private String unfoldContentLineFolding(String text) {
        String unfoldedText;
        if (text != null) {
            unfoldedText = text.replaceAll("\r\n ", "").replaceAll("\r\n\t",
                    "");
        } else {
            unfoldedText = null;
        }
        return unfoldedText;
    }

    /**
     * Timezone rules are not read by this parser.
     */
    @Override
    public void parseDayLight(VCalParser.Component parent, CalendarInfo info) {
        // nothing to do.
    }

    /**
     * EventInfo is not filled here, and callers get false.
     */
    @Override
    public boolean parseEvent(VCalParser.Component parent, EventInfo event, CalendarInfo info) {
        //nothing to do.
        return false;
    }

    /**
     * Works like the task overload, but writes the all-day result both through setIsAllDay and to
     * the allDay field, then forces midnight for date-only values.
     */
    private CalendarTime parseTime(String value, Event event) {
        boolean isAllDay = isAllDayEvent(value);
        event.setIsAllDay(isAllDay);
        event.allDay = isAllDay;
        mTime.setTimeFromString(value); // set time
        if (isAllDay) {
            setAllDayTime(); // all day
        }
        mTime.setMillisecond(0);
        return mTime;
    }

    @Override
    public boolean parseWearEvent(VCalParser.Component parent, Event event, CalendarInfo info) {
        if (parent == null || event == null || info == null) {
            return false;
        }

        if (!"VEVENT".equals(parent.getName())) {
            return false;
        }

        // Clears earlier values before this component's properties are applied.
        event.reset();

        // The list holds the VEVENT's properties, then the last child's, then the VEVENT's again
        // except TRIGGER.
        // They are applied in that order, so later single-valued properties overwrite earlier ones
        // while TRIGGER reminders build up.
        List<VCalParser.Property> properties = getProperties(parent);

        // Add Alarm property
        addAlarmProperty(parent, properties);

        Set<String> pNames = parent.getPropertyNames();

        Iterator<String> it = pNames.iterator();
        while (it.hasNext()) {
            String pName = it.next();
            if (!"TRIGGER".equals(pName)) {
                properties.addAll(parent.getProperties(pName));
            }
        }

        // One list collects every TRIGGER's minute string and is handed to the event again on each
        // TRIGGER. When there is none, setReminders is never called and reminders stay as reset
        // left them.
        List<String> valueList = new ArrayList<String>();
        for (VCalParser.Property property : properties) {
            String enc = null;
            String currName = null;
            String value = null;
            String charset = null;

            currName = property.getName();
            value = property.getValue();

            if ("LOCATION".equals(currName) || "DESCRIPTION".equals(currName)
                    || "SUMMARY".equals(currName)) {
                // when value tag is location, description or summary
                enc = getEncoding(property.getParameters("ENCODING"));
                List<VCalParser.Parameter> charsets = property.getParameters("CHARSET");
                // Charset comes from the first CHARSET parameter, else SHIFT_JIS when
                // CharsetConfig.useShiftJis is set, else UTF-8; only the three text properties
                // compute it.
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
                mTime = parseTime(value, event);
                // Times are stored as mTime's millis right after parsing, because the next DTSTART
                // or DTEND reuses the same mTime.
                event.setEndMillis(mTime.toMillis());
            } else if ("DTSTART".equals(currName)) {
                mTime = parseTime(value, event);
                event.setStartMillis(mTime.toMillis());
            } else if ("RRULE".equals(currName)) {
                event.rRule = value;
            } else if ("TRIGGER".equals(currName)) {
                valueList.add(parseAlarmTime(value));
                event.setReminders(valueList);
                event.setHasAlarm(true);
            } else if ("UID".equals(currName)) {
                event.eventUuid = value;
            } else if ("PRIORITY".equals(currName)) {
                event.setEventPriority(CalendarHelper2.parseIntOrDefault(value, TAG));
            } else if ("ACCOUNT_UID".equals(currName)) {
                event.setCalendarUuid(value);
            } else if ("ACCOUNT_NAME".equals(currName)) {
                event.setCalendarDisplayName(value);
            } else {
                CalendarLog.logDebugPrefixed(TAG, "no need else case");
            }

            if ("LOCATION".equals(currName)) {
                try {
                    // With an empty enc, the value is first converted from ISO-8859-1 to the
                    // chosen charset by Utils.convertStringCharset, then decoded; any failure is
                    // logged and the location keeps its earlier value.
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
            } else {
                CalendarLog.logDebugPrefixed(TAG, "no need else case");
            }
        }
        return true;
    }

    @Override
    public boolean parseWearTask(VCalParser.Component parent, EntityTask event, CalendarInfo info) {
        if (parent == null || event == null || info == null) {
            return false;
        }

        // Only VTODO components are parsed; anything else returns false before the task is reset.
        if (!"VTODO".equals(parent.getName())) {
            return false;
        }

        event.reset();

        // The VTODO's own properties, then the last child's, then the VTODO's again (TRIGGER
        // included; a task keeps one reminder).
        List<VCalParser.Property> properties = getProperties(parent);

        // Add Alarm property
        addAlarmProperty(parent, properties);

        Set<String> pNames = parent.getPropertyNames();

        Iterator<String> it = pNames.iterator();
        while (it.hasNext()) {
            String pName = (String) it.next();
            properties.addAll(parent.getProperties(pName));
        }

        for (VCalParser.Property property : properties) {
            String enc = null;
            String currName = null;
            String value = null;
            String charset = null;

            currName = property.getName();
            value = property.getValue();

            if ("LOCATION".equals(currName) || "DESCRIPTION".equals(currName)
                    || "SUMMARY".equals(currName)) {
                // when value tag is location, description or summary
                enc = getEncoding(property.getParameters("ENCODING"));
                List<VCalParser.Parameter> charsets = property.getParameters("CHARSET");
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

            if ("DTSTART".equals(currName)) {
                mTime = parseTime(value, event);
                // Only DTSTART sets a time for a task; it becomes the begin millis, with midnight
                // forced for date-only values.
                event.setBegin(mTime.toMillis());
            } else if ("RRULE".equals(currName)) {
                event.rrule = value;
            } else if ("TRIGGER".equals(currName)) {
                // Each TRIGGER replaces the single reminder, so the last TRIGGER in list order
                // wins. The minute string from parseAlarmTime is parsed back into an int for
                // ReminderEntry.valueOf.
                event.setReminder(CalendarEventModel.ReminderEntry.valueOf(
                        Integer.parseInt(parseAlarmTime(value)), 1));
            } else if ("UID".equals(currName)) {
                event.uuid = value;
            } else if ("PRIORITY".equals(currName)) {
                event.setImportance(CalendarHelper2.parseIntOrDefault(value, TAG));
            } else if ("FOLDER_UID".equals(currName)) {
                event.setFolderUuid(value);
            } else if ("FOLDER_NAME".equals(currName)) {
                event.folderDisplayName = value;
            } else if (TextUtils.equals(currName, "COMPLETED")) {
                event.setComplete(CalendarHelper2.parseIntOrDefault(value, TAG));
            } else {
                CalendarLog.logDebugPrefixed(TAG, "no need else case");
            }

            // LOCATION text is stored through setReminderData. With an empty enc it is first
            // converted from ISO-8859-1 to the chosen charset, and a decoding failure is only
            // logged.
            if ("LOCATION".equals(currName)) {
                try {
                    if (TextUtils.isEmpty(enc)) {
                        value = Utils.convertStringCharset(value, "ISO-8859-1", charset);
                        value = decodeParameterValue(value, enc, charset);
                        event.setReminderData(value);
                    } else {
                        value = decodeParameterValue(value, enc, charset);
                        event.setReminderData(value);
                    }
                } catch (Exception e) {
                    CalendarLog.logErrorDetail(TAG, "Error decoding location!!");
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
            } else {
                CalendarLog.logDebugPrefixed(TAG, "no need else case");
            }
        }
        // Returns true once the VTODO has been walked, whether or not any known property was
        // found.
        return true;
    }
}
