/*
 * Stand-in for com.android.calendarcommon2.RecurrenceSet, part of a platform static library that
 * no registry serves: an event's RRULE, RDATE, EXRULE and EXDATE values as the calendar provider
 * stores them (rules one a line; dates as "[TZID;]date,date" lines).
 */
package com.android.calendarcommon2;

import android.text.TextUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

public class RecurrenceSet {
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss");
    private static final DateTimeFormatter DATE = DateTimeFormatter.BASIC_ISO_DATE;

    public EventRecurrence[] rrules;
    public long[] rdates;
    public EventRecurrence[] exrules;
    public long[] exdates;

    public RecurrenceSet(String rruleStr, String rdateStr, String exruleStr, String exdateStr)
            throws EventRecurrence.InvalidFormatException {
        rrules = parseRules(rruleStr);
        rdates = parseDates(rdateStr);
        exrules = parseRules(exruleStr);
        exdates = parseDates(exdateStr);
    }

    public boolean hasRecurrence() {
        return rrules != null || rdates != null;
    }

    private static EventRecurrence[] parseRules(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        List<EventRecurrence> rules = new ArrayList<>();
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                EventRecurrence rule = new EventRecurrence();
                rule.parse(line);
                rules.add(rule);
            }
        }
        return rules.isEmpty() ? null : rules.toArray(new EventRecurrence[0]);
    }

    private static long[] parseDates(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        List<Long> dates = new ArrayList<>();
        for (String line : text.split("\n")) {
            int semicolon = line.indexOf(';');
            ZoneId zone = ZoneOffset.UTC;
            if (semicolon >= 0) {
                zone = ZoneId.of(line.substring(0, semicolon).trim());
                line = line.substring(semicolon + 1);
            }
            for (String value : line.split(",")) {
                if (!value.trim().isEmpty()) {
                    dates.add(parseDate(value.trim(), zone));
                }
            }
        }
        long[] result = new long[dates.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = dates.get(i);
        }
        return result;
    }

    /** One RFC 5545 DATE or DATE-TIME value in milliseconds; a trailing Z means UTC. */
    static long parseDate(String value, ZoneId zone) {
        try {
            if (value.length() == 8) {
                return LocalDate.parse(value, DATE).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
            }
            if (value.endsWith("Z")) {
                zone = ZoneOffset.UTC;
                value = value.substring(0, value.length() - 1);
            }
            return LocalDateTime.parse(value, DATE_TIME).atZone(zone).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new EventRecurrence.InvalidFormatException("bad date: " + value);
        }
    }
}
