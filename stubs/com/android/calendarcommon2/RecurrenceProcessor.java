/*
 * Stand-in for com.android.calendarcommon2.RecurrenceProcessor, part of a platform static library
 * that no registry serves: expands a RecurrenceSet into occurrence times. The rule arithmetic is
 * handed to ical4j's Recur, run on the wall-clock times of the event's zone (held as UTC) so that
 * an occurrence keeps its local time of day across daylight-saving changes.
 */
package com.android.calendarcommon2;

import android.text.format.Time;

import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.parameter.Value;

import java.text.ParseException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.TreeSet;

public class RecurrenceProcessor {
    private static final DateTimeFormatter UTC_TEXT = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'");
    /** The expansion window for a rule that ends by COUNT or UNTIL: years 1 to 2200. */
    private static final long FAR_START = -62135596800000L;
    private static final long FAR_END = 7258118400000L;

    /**
     * Occurrence times of the set from dtstart (the first occurrence) that fall in
     * [rangeStartMillis, rangeEndMillis), ascending.
     */
    public long[] expand(Time dtstart, RecurrenceSet recur, long rangeStartMillis, long rangeEndMillis)
            throws DateException {
        ZoneId zone = zoneOf(dtstart);
        LocalDateTime seed = LocalDateTime.of(dtstart.year, dtstart.month + 1, dtstart.monthDay,
                dtstart.allDay ? 0 : dtstart.hour, dtstart.allDay ? 0 : dtstart.minute,
                dtstart.allDay ? 0 : dtstart.second);
        long wallStart = toWall(rangeStartMillis, zone);
        long wallEnd = toWall(rangeEndMillis, zone);
        TreeSet<Long> dates = new TreeSet<>();
        long seedWall = seed.toInstant(ZoneOffset.UTC).toEpochMilli();
        if (seedWall >= wallStart && seedWall <= wallEnd) {
            dates.add(seedWall);
        }
        addRuleDates(dates, recur.rrules, seedWall, wallStart, wallEnd, zone);
        TreeSet<Long> excluded = new TreeSet<>();
        addRuleDates(excluded, recur.exrules, seedWall, wallStart, wallEnd, zone);
        TreeSet<Long> result = new TreeSet<>();
        for (long wall : dates) {
            long millis = LocalDateTime.ofEpochSecond(Math.floorDiv(wall, 1000L), 0, ZoneOffset.UTC)
                    .atZone(zone).toInstant().toEpochMilli();
            if (!excluded.contains(wall) && millis >= rangeStartMillis && millis < rangeEndMillis) {
                result.add(millis);
            }
        }
        if (recur.rdates != null) {
            for (long rdate : recur.rdates) {
                if (rdate >= rangeStartMillis && rdate < rangeEndMillis) {
                    result.add(rdate);
                }
            }
        }
        if (recur.exdates != null) {
            for (long exdate : recur.exdates) {
                result.remove(exdate);
            }
        }
        long[] out = new long[result.size()];
        int i = 0;
        for (long millis : result) {
            out[i++] = millis;
        }
        return out;
    }

    /** The last occurrence time, or -1 when a rule repeats without end. */
    public long getLastOccurence(Time dtstart, RecurrenceSet recur) throws DateException {
        if (recur.rrules != null) {
            for (EventRecurrence rule : recur.rrules) {
                if (rule.count == 0 && (rule.until == null || rule.until.isEmpty())) {
                    return -1;
                }
            }
        }
        long[] dates = expand(dtstart, recur, FAR_START, FAR_END);
        return dates.length == 0 ? -1 : dates[dates.length - 1];
    }

    private static void addRuleDates(TreeSet<Long> into, EventRecurrence[] rules, long seedWall,
            long wallStart, long wallEnd, ZoneId zone) throws DateException {
        if (rules == null) {
            return;
        }
        DateTime seed = utcDateTime(seedWall);
        DateTime start = utcDateTime(Math.max(wallStart, seedWall));
        DateTime end = utcDateTime(wallEnd);
        for (EventRecurrence rule : rules) {
            String until = rule.until;
            try {
                if (until != null && !until.isEmpty()) {
                    rule.until = wallUntil(until, zone);
                }
                for (Date date : new Recur(rule.toString()).getDates(seed, start, end, Value.DATE_TIME)) {
                    into.add(date.getTime());
                }
            } catch (ParseException | RuntimeException e) {
                throw new DateException("cannot expand " + rule + ": " + e.getMessage());
            } finally {
                rule.until = until;
            }
        }
    }

    /** UNTIL moved to the zone's wall clock; a date alone ends after that whole day. */
    private static String wallUntil(String until, ZoneId zone) {
        long millis;
        if (until.length() == 8) {
            millis = RecurrenceSet.parseDate(until, ZoneOffset.UTC) + 86399000L;
        } else if (until.endsWith("Z")) {
            millis = toWall(RecurrenceSet.parseDate(until, ZoneOffset.UTC), zone);
        } else {
            millis = RecurrenceSet.parseDate(until, ZoneOffset.UTC);
        }
        return UTC_TEXT.format(Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC));
    }

    private static DateTime utcDateTime(long millis) {
        DateTime dateTime = new DateTime(millis);
        dateTime.setUtc(true);
        return dateTime;
    }

    private static ZoneId zoneOf(Time time) {
        return time.allDay || time.timezone == null ? ZoneOffset.UTC : ZoneId.of(time.timezone);
    }

    /** The zone's wall-clock time at millis, as milliseconds of that time read in UTC. */
    private static long toWall(long millis, ZoneId zone) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), zone)
                .toInstant(ZoneOffset.UTC).toEpochMilli();
    }
}
