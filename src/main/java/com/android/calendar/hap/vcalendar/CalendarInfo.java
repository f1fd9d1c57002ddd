/*
 * Holds the version, zone ID and UTC offsets read from a parsed vCalendar component and turns its
 * date and time strings into CalendarTime values. setComponent, also run by the component
 * constructor, reads VERSION, TZ and the first VTIMEZONE and resolves mTimezone.
 * parseStartAndEndTime reads UTC strings ending in Z directly and resolves local ones through the
 * stored offsets or the TZ value. mTZOffSetTo is shared state: reading the VTIMEZONE writes it,
 * and each local-time parse may switch it between the daylight and standard offsets using the two
 * rules set through setRrules.
 */
package com.android.calendar.hap.vcalendar;

import android.text.TextUtils;

import com.android.calendar.hap.vcalendar.VCalParser.Component;
import com.android.calendar.hap.vcalendar.VCalParser.Property;
import com.android.calendarcommon2.EventRecurrence;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * calendar version info data in vcs
 *
 */
public class CalendarInfo {

    private static final String TAG = "CalendarInfo";

    /**
     * Appended to local times so that the Z date pattern first reads them as UTC.
     */
    private static final String TIME_OFFSET_UTC = "+0000";

    private static final String TIME_ZONE_UTC = "UTC";

    private static final int NUM_2 = 2;

    /**
     * vcs Part I time Year attribute
     */
    private static final int VCS_TIME_YEAR_STAT = 0;

    /**
     * vcs Part I time month attribute
     */
    private static final int VCS_TIME_MM_END = 6;

    /**
     * vcs Part I time day attribute
     */
    private static final int VCS_TIME_DD_END = 8;

    private static final String VCS_VERSION_1_0 = "1.0";

    /**
     * vcs Part I time year attribute
     */
    private static final int VCS_TIME_YEAR_END = 4;

    /**
     * vcs Part II time hour attribute
     */
    private static final int VCS_TIME_HH_START = 9;

    /**
     * vcs Part II time hour attribute
     */
    private static final int VCS_TIME_HH_END = 11;

    /**
     * vcs Part II time minute attribute
     */
    private static final int VCS_TIME_MIN_END = 13;

    /**
     * vcs Part II time second attribute
     */
    private static final int VCS_TIME_SS_END = 15;

    /**
     * time format
     */
    private static final String TIME_FOMARTE = "yyyyMMdd'T'HHmmssZ";

    /**
     * out time format
     */
    private static final String TARGET_TIME_FOMARTE = "yyyyMMdd'T'HHmmss";

    /**
     * Filled from the VERSION property or the constructor; CalendarFactory picks the builder and
     * parser from it.
     */
    private String mVersion;

    private boolean mIsFromWps = false;

    /**
     * Zone ID for the calendar; it stays empty until setComponent or the two-argument constructor
     * fills it.
     */
    private String mTimezone = "";

    /**
     * Raw TZ property value, colons included; getTz returns it with the colons removed.
     */
    private String mTz = "";

    /**
     * Offset in force for local times, such as "+0800"; getOffsetValue and steOffSetWithDayLight
     * write it, and getOffSet reads it.
     */
    private String mTZOffSetTo = "";

    /**
     * Keyed "STANDARD" and "DAYLIGHT"; only the first component of each kind is stored.
     */
    private HashMap<String, String> mOffsetValues = new HashMap<String, String>();

    /**
     * Two RRULE strings bounding daylight time within a year, index 0 the start and index 1 the
     * end; both must be non-null before the daylight offset can be chosen.
     */
    private String[] mRRules = new String[NUM_2];

    /**
     * Recreated on each local-time parse in iso8601FormatTime, with a literal trailing Z and the
     * UTC zone; parse2 returns null until it exists.
     */
    private SimpleDateFormat iso8601Format;

    /**
     * A null component leaves the version null and the timezone empty.
     */
    public CalendarInfo(Component component) {
        if (component == null) {
            return;
        }
        setComponent(component);
    }

    /**
     * Reads no TZ or VTIMEZONE data, so getTz returns "" and no offsets are stored.
     */
    public CalendarInfo(String timeZone, String version) {
        this.mTimezone = timeZone;
        this.mVersion = version;
    }

    // day values are the weekday flags of EventRecurrence
    private static DayOfWeek day2CalendarWeekDay(int day) {
        switch (day) {
            case 131072:
                return DayOfWeek.MONDAY;
            case 262144:
                return DayOfWeek.TUESDAY;
            case 524288:
                return DayOfWeek.WEDNESDAY;
            case 1048576:
                return DayOfWeek.THURSDAY;
            case 2097152:
                return DayOfWeek.FRIDAY;
            case 4194304:
                return DayOfWeek.SATURDAY;
            case 65536:
                return DayOfWeek.SUNDAY;
            // Unknown flags are logged and mapped to Sunday rather than failing.
            default:
                CalendarLog.logError(TAG, "error day of week, return sunday");
                return DayOfWeek.SUNDAY;
        }
    }

    /**
     * Writes the value of any TZOFFSETTO found among the named properties into mTZOffSetTo and
     * returns that field, so when none is found it returns the offset an earlier call left there.
     */
    private String getOffsetValue(Component comp, Set<String> propList) {
        for (String prop : propList) {
            List<Property> list = comp.getProperties(prop);
            for (Property p : list) {
                String name = p.getName();
                if ("TZOFFSETTO".equals(name)) {
                    mTZOffSetTo = p.getValue();
                    break;
                }
            }
        }

        return mTZOffSetTo;
    }

    private Date getRuleDate(ZoneId zid, LocalDate date, String dtStart) {
        // A rule such as "FREQ=YEARLY;BYMONTH=3;BYDAY=2SU" moves date to the second Sunday of
        // March in the same year, at the start of that day in zid, and a count of -1 gives the
        // last such weekday. Index 0 of bymonth, bydayNum and byday is read, so the rule needs
        // both BYMONTH and BYDAY.
        EventRecurrence rr = new EventRecurrence();
        rr.parse(dtStart);
        LocalDate result = date
                .withMonth(rr.bymonth[0])
                .with(TemporalAdjusters.dayOfWeekInMonth(rr.bydayNum[0],
                        day2CalendarWeekDay(rr.byday[0])));
        Instant instant = result.atStartOfDay(zid).toInstant();
        return Date.from(instant);
    }

    /**
     * check whether the vcs TZID is a supported timezone
     *
     * @param timeZoneValue timeZoneValue
     * @return true if supported
     */
    public static boolean isVaildTimezone(String timeZoneValue) {
        // Only an exact match against the platform zone IDs counts: "Asia/Shanghai" passes, while
        // an offset string such as "+0800" does not.
        final List<String> availableIDs = Arrays.asList(TimeZone.getAvailableIDs());
        if (availableIDs.contains(timeZoneValue)) {
            return true;
        } else {
            CalendarLog.logWarnMessage(TAG, " vcs TZID is not support");
            return false;
        }
    }

    /**
     * Parses a local "yyyyMMddTHHmmss" time or a "yyyyMMdd" date into calendarTime. A local time
     * is first read as UTC so that steOffSetWithDayLight can pick the offset for that moment, and
     * is then reparsed with the chosen offset, so with "+0800" a wall time of 090000 becomes
     * 010000 UTC.
     */
    private CalendarTime iso8601FormatTime(String time, CalendarTime calendarTime,
            String timeZoneId) {
        iso8601Format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'",
                Locale.ENGLISH);
        iso8601Format.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_UTC));
        Date date = null;
        Pattern pt = Pattern.compile("\\d{8}[T]\\d{6}");
        Matcher mt = pt.matcher(time);
        if (mt.matches()) {
            DateFormat df = new SimpleDateFormat(TIME_FOMARTE, Locale.ENGLISH);
            try {
                df.setTimeZone(TimeZone.getTimeZone(timeZoneId));
                // This first parse treats the digits as UTC; that instant only drives the daylight
                // check and sets a provisional calendarTime value.
                String forMtTimeZone = time + TIME_OFFSET_UTC;
                Date dateTemp = df.parse(forMtTimeZone);
                calendarTime.set(dateTemp.getTime());
                steOffSetWithDayLight(dateTemp, calendarTime);
                // A VTIMEZONE offset, when present, replaces the +0000 suffix.
                if (!TextUtils.isEmpty(getOffSet())) {
                    forMtTimeZone = time + getOffSet();
                }

                // A TZ value overrides the VTIMEZONE offset: parse2 is tried first, and if it
                // returns null, df parses the time with the TZ offset appended; TZ "+08:00" gives
                // the suffix "+0800".
                if (!getTz().equals("")) {
                    forMtTimeZone = time + getTz();
                    date = parse2(time);
                }

                if (date == null) {
                    date = df.parse(forMtTimeZone);
                }
                calendarTime.set(date.getTime());
            } catch (ParseException e) { // NOSONAR
                CalendarLog.logError(TAG, "parseStartAndEndTime vcs parse failed");
            }
        } else {
            // Date-only values set the day, a zero-based month and the year, so month digits 03
            // give month 2. The hour is reset to 0 even when the string matches neither pattern.
            Pattern pty = Pattern.compile("\\d{8}");
            Matcher mty = pty.matcher(time);
            boolean islengthVaild = mty.matches();
           if (islengthVaild) {
                try {
                    int year = Integer.parseInt(time.substring(VCS_TIME_YEAR_STAT, 4));
                    int month = Integer.parseInt(time.substring(4, VCS_TIME_MM_END)) - 1;
                    int date1 = Integer.parseInt(time.substring(VCS_TIME_MM_END, VCS_TIME_DD_END));
                    calendarTime.setDate(date1, month, year);
                } catch (NumberFormatException n) {
                    CalendarLog.logError(TAG, "parse year cannot transform Integer");
                }
            }
            calendarTime.setHour(0);
        }

        return calendarTime;
    }

    /**
     * Parses a string ending in a literal Z as UTC with the shared iso8601Format, synchronized on
     * that formatter. It returns null for empty input, before iso8601FormatTime has created the
     * formatter, or on a parse error.
     */
    private Date parse2(String time) {
        if (!TextUtils.isEmpty(time) && iso8601Format != null) {
            Date parse = null;
            synchronized (iso8601Format) {
                try {
                    parse = iso8601Format.parse(time);
                } catch (ParseException e) { // NOSONAR
                    CalendarLog.logError(TAG, "parseStartAndEndTime vcs parse failed");
                }
            }
            return parse;
        }
        return null;
    }

    /**
     * Reads "yyyyMMddTHHmmssZ" field by field: the substring offsets skip the T at index 8, the
     * month is made zero-based, milliseconds are cleared and the zone is set to UTC. It returns
     * true whenever the pattern matched, even if a field failed to convert.
     */
    private boolean parseUTCTime(String time, CalendarTime calendarTime, Matcher mt) {
        if (mt.matches()) {
            calendarTime.setTimezone(TIME_ZONE_UTC);
            try {
                int year = Integer.parseInt(time.substring(VCS_TIME_YEAR_STAT, VCS_TIME_YEAR_END));
                int month = Integer.parseInt(time.substring(VCS_TIME_YEAR_END, VCS_TIME_MM_END)) - 1;
                int date = Integer.parseInt(time.substring(VCS_TIME_MM_END, VCS_TIME_DD_END));
                int hour = Integer.parseInt(time.substring(VCS_TIME_HH_START, VCS_TIME_HH_END));
                int min = Integer.parseInt(time.substring(VCS_TIME_HH_END, VCS_TIME_MIN_END));
                int sec = Integer.parseInt(time.substring(VCS_TIME_MIN_END, VCS_TIME_SS_END));
                calendarTime.setDateTime(sec, min, hour, date, month, year);
                calendarTime.setMillsecond(0);
            } catch (NumberFormatException n) {
                CalendarLog.logError(TAG, "vcs parse1 s cannot transform Integer");
            }
            return true;
        }
        return false;
    }

    /**
     * A TZID known to the platform becomes mTimezone, and an unknown non-empty one is mapped
     * through Utils.getSenderTimezone. The first STANDARD offset is always stored, but a DAYLIGHT
     * offset only when the TZID was unknown; a missing TZID counts as known. Each offset read also
     * lands in mTZOffSetTo.
     */
    private void setTimezoneFromFiles(Component compChild) {
        boolean isVaildTimezone = true;
        Property prop = compChild.getFirstProperty("TZID");
        if (prop != null) {
            String propName = prop.getName();
            String propValue = null;
            if ("TZID".equals(propName)) {
                propValue = prop.getValue();
                isVaildTimezone = CalendarInfo.isVaildTimezone(propValue);
                if (isVaildTimezone) {
                    mTimezone = propValue;
                } else if (!TextUtils.isEmpty(propValue)) {
                    mTimezone = Utils.getSenderTimezone(propValue);
                }
            }
        }
        List<Component> timezoneChildren = compChild.getComponents();
        if (timezoneChildren == null) {
            return;
        }
        for (Component child : timezoneChildren) {
            String compName = child.getName();
            if ("STANDARD".equals(compName) && !mOffsetValues.containsKey("STANDARD")) {
                Set<String> propList = child.getPropertyNames();
                String offsetValue = getOffsetValue(child, propList);
                mOffsetValues.put("STANDARD", offsetValue);
            } else if ("DAYLIGHT".equals(compName) && !mOffsetValues.containsKey("DAYLIGHT")
                    && !isVaildTimezone) {
                Set<String> propList = child.getPropertyNames();
                String offsetValue = getOffsetValue(child, propList);
                mOffsetValues.put("DAYLIGHT", offsetValue);
            }
        }
    }

    /**
     * set timezone offset according standard,daylight and rrule
     *
     * @param dateTemp
     * @param calendarTime
     */
    private void steOffSetWithDayLight(Date dateTemp, CalendarTime calendarTime) {
        // Both rule dates fall in the event's year in the system zone.
        // The daylight offset applies only when dtStart <= time <= until. If no offset is stored
        // for the chosen kind, mTZOffSetTo is left as it was.
        if (mRRules[0] != null && mRRules[1] != null) {
            ZoneId zid = ZoneId.systemDefault();
            LocalDate date = dateTemp.toInstant().atZone(ZoneId.of(TIME_ZONE_UTC)).toLocalDate();
            date.atTime(calendarTime.getHour(), calendarTime.getMinute(), calendarTime.getSecond());
            Date dtStart = getRuleDate(zid, date, mRRules[0]);
            Date until = getRuleDate(zid, date, mRRules[1]);
            // With rules for the second Sunday of March and the first Sunday of November, a July
            // time takes the DAYLIGHT offset and a December time takes the STANDARD one.
            if (dateTemp.getTime() >= dtStart.getTime()
                    && dateTemp.getTime() <= until.getTime()) {
                if (mOffsetValues.containsKey("DAYLIGHT")) {
                    mTZOffSetTo = mOffsetValues.get("DAYLIGHT");
                }
            } else {
                if (mOffsetValues.containsKey("STANDARD")) {
                    mTZOffSetTo = mOffsetValues.get("STANDARD");
                }
            }
        } else {
            // Without both rules, only the standard offset can be chosen.
            if (mOffsetValues.containsKey("STANDARD")) {
                mTZOffSetTo = mOffsetValues.get("STANDARD");
            }
        }
    }

    /**
     * Empty until an offset is read from a VTIMEZONE; iso8601FormatTime appends it to local times.
     */
    public String getOffSet() {
        return mTZOffSetTo;
    }

    /**
     * get time format by yyyyMMdd'T'HHmmss
     *
     * @param oldTime oldTime
     * @param tzid    tzid
     * @return time time
     */
    public String getTargetTzTime(String oldTime, String tzid) {
        // An empty time or zone gives "" rather than the input.
        if (TextUtils.isEmpty(oldTime) || TextUtils.isEmpty(tzid)) {
            return "";
        }
        String time = oldTime;
        CalendarTime calendarTime = new CalendarTime();
        // Only "yyyyMMddTHHmmssZ" strings are converted: the Z is dropped and +0000 added so the
        // value parses as UTC, then the instant is formatted as wall-clock time in tzid. For
        // example, T010000Z in a UTC+8 zone gives T090000. Other strings come back unchanged, and
        // a parse error returns oldTime.
        String pattern = "\\d{8}[T]\\d{6}[Z]";

        Matcher mtz = Pattern.compile(pattern).matcher(time);
        String oldTemp = null;
        if (mtz.matches()) {
            SimpleDateFormat df = new SimpleDateFormat(TIME_FOMARTE, Locale.ENGLISH);
            SimpleDateFormat dfTz = new SimpleDateFormat(TARGET_TIME_FOMARTE, Locale.ENGLISH);
            Date dateTemp = null;
            try {
                df.setTimeZone(TimeZone.getTimeZone(tzid));
                dfTz.setTimeZone(TimeZone.getTimeZone(tzid));
                oldTemp = time.substring(0, time.length() - 1);
                String forMtTimeZone = oldTemp + TIME_OFFSET_UTC;
                dateTemp = df.parse(forMtTimeZone);
                calendarTime.set(dateTemp.getTime());
                time = dfTz.format(dateTemp);
            } catch (ParseException e) { // NOSONAR
                CalendarLog.logError(TAG, "getTargetTzTime parse failed");
                return oldTime;
            }
        }
        return time;
    }

    public String getTimezone() {
        return mTimezone;
    }

    public String getTz() {
        // Colons are removed so that TZ "+08:00" becomes "+0800", the form the Z date pattern
        // parses; a null TZ gives "".
        return mTz != null ? mTz.replace(":", "") : "";
    }

    public String getVersion() {
        return mVersion;
    }

    public boolean isFromWps() {
        return mIsFromWps;
    }

    /**
     * parse start and end time
     *
     * @param timeTemp     time
     * @param calendarTime calendarTime
     * @param timeZoneId   timeZoneId
     * @return calendarTime
     */
    public CalendarTime parseStartAndEndTime(String timeTemp, CalendarTime calendarTime,
            String timeZoneId) {
        // A null calendarTime is replaced by a new one, so the result is never null; a null time
        // string returns that object untouched.
        CalendarTime newCalendarTime = calendarTime;
        if (newCalendarTime == null) {
            newCalendarTime = new CalendarTime();
        }
        if (timeTemp == null) {
            CalendarLog.logWarnMessage(TAG, " vcs is null not parse");
            return newCalendarTime;
        }
        String pattern = "\\d{8}[T]\\d{6}[Z]";
        String time = timeTemp;
        Pattern pt = Pattern.compile(pattern);
        Matcher mt = pt.matcher(time);
        // UTC strings ending in Z are read field by field; every other string goes through
        // iso8601FormatTime with the given zone.
        if (parseUTCTime(time, newCalendarTime, mt)) {
            return newCalendarTime;
        } else {
            return iso8601FormatTime(time, newCalendarTime, timeZoneId);
        }
    }

    /**
     * set Component
     *
     * @param component component
     */
    public void setComponent(Component component) {
        // VERSION and TZ are read first because the timezone resolution below depends on both.
        Property prop = component.getFirstProperty("VERSION");
        if (prop != null) {
            mVersion = prop.getValue();
        }
        prop = component.getFirstProperty("TZ");
        if (prop != null) {
            mTz = prop.getValue();
        }
        // Only the first VTIMEZONE child is used.
        List<Component> children = component.getComponents();
        for (Component childComponent : children) {
            if (childComponent != null && childComponent.nameEquals("VTIMEZONE")) {
                setTimezoneFromFiles(childComponent);
                break;
            }
        }
        // The device zone becomes the fallback only when neither a zone ID nor an offset came from
        // the VTIMEZONE; getOffsetValue leaves any offset it read in mTZOffSetTo.
        if (TextUtils.isEmpty(mTimezone) && TextUtils.isEmpty(mTZOffSetTo)) {
            mTimezone = CalendarTime.getDefaultTimezone();
        }
        // For version 1.0, a TZ value overrides the VTIMEZONE result: matching the default zone's
        // label keeps the device zone, matching the UTC label gives UTC, and any other value is
        // mapped through Utils.getSenderTimezone.
        if (VCS_VERSION_1_0.equals(mVersion) && !mTz.equals("")) {
            TimeZone defaultTimeZone = TimeZone.getTimeZone(CalendarTime.getDefaultTimezone());
            TimeZone timeZone = new SimpleTimeZone(0, TIME_ZONE_UTC);
            String dfLabel = Utils.getTimezoneLabel(defaultTimeZone.getID());
            String timezoneLabel = Utils.getTimezoneLabel(timeZone.getID());
            if (dfLabel.equals(mTz) || timezoneLabel.equals(mTz)) {
                if (timezoneLabel.equals(mTz)) {
                    mTimezone = TIME_ZONE_UTC;
                } else {
                    mTimezone = CalendarTime.getDefaultTimezone();
                }
            } else {
                mTimezone = Utils.getSenderTimezone(mTz);
            }
        }
    }

    public void setIsFromWps(boolean isFromWps) {
        mIsFromWps = isFromWps;
    }

    /**
     * Stores the array reference as given; steOffSetWithDayLight uses it only when both entries
     * are non-null.
     */
    void setRrules(String[] rrules) {
        this.mRRules = rrules;
    }
}
