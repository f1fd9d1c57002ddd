/*
 * Stand-in for com.android.calendarcommon2.EventRecurrence, part of a platform static library that
 * no registry serves: one RFC 5545 RRULE held as fields, parsed from and formatted to its text.
 */
package com.android.calendarcommon2;

import android.text.format.Time;

import java.util.Locale;

public class EventRecurrence {
    public static final int SECONDLY = 1;
    public static final int MINUTELY = 2;
    public static final int HOURLY = 3;
    public static final int DAILY = 4;
    public static final int WEEKLY = 5;
    public static final int MONTHLY = 6;
    public static final int YEARLY = 7;

    public static final int SU = 0x10000;
    public static final int MO = 0x20000;
    public static final int TU = 0x40000;
    public static final int WE = 0x80000;
    public static final int TH = 0x100000;
    public static final int FR = 0x200000;
    public static final int SA = 0x400000;

    private static final String[] FREQ_NAMES = {
        null, "SECONDLY", "MINUTELY", "HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY"
    };
    private static final String[] DAY_NAMES = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    /** Thrown when a rule's text is not a valid RRULE. */
    public static class InvalidFormatException extends c_2.b_2 {
        public InvalidFormatException(String message) {
            super(message);
        }
    }

    public Time startDate;
    public int freq;
    public String until;
    public int count;
    public int interval;
    public int wkst;

    public int[] bysecond;
    public int bysecondCount;
    public int[] byminute;
    public int byminuteCount;
    public int[] byhour;
    public int byhourCount;
    public int[] byday;
    public int[] bydayNum;
    public int bydayCount;
    public int[] bymonthday;
    public int bymonthdayCount;
    public int[] byyearday;
    public int byyeardayCount;
    public int[] byweekno;
    public int byweeknoCount;
    public int[] bymonth;
    public int bymonthCount;
    public int[] bysetpos;
    public int bysetposCount;

    /** Time's week day (0 = Sunday) to a day constant. */
    public static int timeDay2Day(int day) {
        if (day < 0 || day > 6) {
            throw new IllegalArgumentException("bad day argument: " + day);
        }
        return SU << day;
    }

    /** java.util.Calendar's week day (1 = Sunday) to a day constant. */
    public static int calendarDay2Day(int day) {
        return timeDay2Day(day - 1);
    }

    /** A day constant to Time's week day (0 = Sunday). */
    public static int day2TimeDay(int day) {
        int index = Integer.numberOfTrailingZeros(day) - 16;
        if (index < 0 || index > 6 || day != SU << index) {
            throw new IllegalArgumentException("bad day argument: " + day);
        }
        return index;
    }

    /** Same as timeDay2Day. */
    public static int j(int day) {
        return timeDay2Day(day);
    }

    /** Same as calendarDay2Day. */
    public static int e(int day) {
        return calendarDay2Day(day);
    }

    /** Same as day2TimeDay. */
    public static int g(int day) {
        return day2TimeDay(day);
    }

    /** True for a monthly rule on one weekday of one week, such as BYDAY=2TU. */
    public boolean repeatsMonthlyOnDayCount() {
        return freq == MONTHLY && bydayCount == 1 && bymonthdayCount == 0
                && bydayNum != null && bydayNum[0] != 0;
    }

    /** Same as repeatsMonthlyOnDayCount. */
    public boolean i() {
        return repeatsMonthlyOnDayCount();
    }

    /** Same as parse. */
    public void h(String recur) {
        parse(recur);
    }

    /** Reads an RRULE value such as FREQ=WEEKLY;BYDAY=MO,WE; the fields of an earlier rule are reset. */
    public void parse(String recur) {
        Time start = startDate;
        resetFields();
        startDate = start;
        if (recur == null) {
            throw new InvalidFormatException("null rule");
        }
        String text = recur.trim().toUpperCase(Locale.ROOT);
        if (text.startsWith("RRULE:")) {
            text = text.substring(6);
        }
        for (String part : text.split(";")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            if (eq <= 0) {
                throw new InvalidFormatException("missing '=' in " + part);
            }
            String name = part.substring(0, eq);
            String value = part.substring(eq + 1);
            switch (name) {
                case "FREQ":
                    freq = indexOf(FREQ_NAMES, value);
                    if (freq <= 0) {
                        throw new InvalidFormatException("bad FREQ: " + value);
                    }
                    break;
                case "UNTIL":
                    until = value;
                    break;
                case "COUNT":
                    count = parseInt(value, 0, Integer.MAX_VALUE);
                    break;
                case "INTERVAL":
                    interval = parseInt(value, 1, Integer.MAX_VALUE);
                    break;
                case "WKST":
                    wkst = parseDay(value);
                    break;
                case "BYSECOND":
                    bysecond = parseList(value, 0, 60);
                    bysecondCount = bysecond.length;
                    break;
                case "BYMINUTE":
                    byminute = parseList(value, 0, 59);
                    byminuteCount = byminute.length;
                    break;
                case "BYHOUR":
                    byhour = parseList(value, 0, 23);
                    byhourCount = byhour.length;
                    break;
                case "BYDAY":
                    parseByDay(value);
                    break;
                case "BYMONTHDAY":
                    bymonthday = parseList(value, -31, 31);
                    bymonthdayCount = bymonthday.length;
                    break;
                case "BYYEARDAY":
                    byyearday = parseList(value, -366, 366);
                    byyeardayCount = byyearday.length;
                    break;
                case "BYWEEKNO":
                    byweekno = parseList(value, -53, 53);
                    byweeknoCount = byweekno.length;
                    break;
                case "BYMONTH":
                    bymonth = parseList(value, 1, 12);
                    bymonthCount = bymonth.length;
                    break;
                case "BYSETPOS":
                    bysetpos = parseList(value, -366, 366);
                    bysetposCount = bysetpos.length;
                    break;
                default: // other parts (X- names) are kept by no caller
                    break;
            }
        }
        if (freq == 0) {
            throw new InvalidFormatException("FREQ is missing");
        }
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("FREQ=");
        s.append(freq > 0 && freq < FREQ_NAMES.length ? FREQ_NAMES[freq] : "");
        if (until != null && !until.isEmpty()) {
            s.append(";UNTIL=").append(until);
        }
        if (count != 0) {
            s.append(";COUNT=").append(count);
        }
        if (interval != 0) {
            s.append(";INTERVAL=").append(interval);
        }
        if (wkst != 0) {
            s.append(";WKST=").append(dayName(wkst));
        }
        appendList(s, "BYSECOND", bysecond, bysecondCount);
        appendList(s, "BYMINUTE", byminute, byminuteCount);
        appendList(s, "BYHOUR", byhour, byhourCount);
        if (bydayCount > 0) {
            s.append(";BYDAY=");
            for (int i = 0; i < bydayCount; i++) {
                if (i > 0) {
                    s.append(',');
                }
                if (bydayNum != null && bydayNum[i] != 0) {
                    s.append(bydayNum[i]);
                }
                s.append(dayName(byday[i]));
            }
        }
        appendList(s, "BYMONTHDAY", bymonthday, bymonthdayCount);
        appendList(s, "BYYEARDAY", byyearday, byyeardayCount);
        appendList(s, "BYWEEKNO", byweekno, byweeknoCount);
        appendList(s, "BYMONTH", bymonth, bymonthCount);
        appendList(s, "BYSETPOS", bysetpos, bysetposCount);
        return s.toString();
    }

    private void resetFields() {
        startDate = null;
        freq = count = interval = wkst = 0;
        until = null;
        bysecond = byminute = byhour = byday = bydayNum = bymonthday = null;
        byyearday = byweekno = bymonth = bysetpos = null;
        bysecondCount = byminuteCount = byhourCount = bydayCount = bymonthdayCount = 0;
        byyeardayCount = byweeknoCount = bymonthCount = bysetposCount = 0;
    }

    private void parseByDay(String value) {
        String[] items = value.split(",");
        byday = new int[items.length];
        bydayNum = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            if (item.length() < 2) {
                throw new InvalidFormatException("bad BYDAY: " + value);
            }
            int split = item.length() - 2;
            byday[i] = parseDay(item.substring(split));
            bydayNum[i] = split == 0 ? 0 : parseInt(item.substring(0, split), -53, 53);
            if (split > 0 && bydayNum[i] == 0) {
                throw new InvalidFormatException("bad BYDAY: " + value);
            }
        }
        bydayCount = items.length;
    }

    private static int parseDay(String value) {
        int index = indexOf(DAY_NAMES, value);
        if (index < 0) {
            throw new InvalidFormatException("bad day: " + value);
        }
        return SU << index;
    }

    private static String dayName(int day) {
        return DAY_NAMES[day2TimeDay(day)];
    }

    private static int[] parseList(String value, int min, int max) {
        String[] items = value.split(",");
        int[] list = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            list[i] = parseInt(items[i], min, max);
        }
        return list;
    }

    private static int parseInt(String value, int min, int max) {
        try {
            int v = Integer.parseInt(value.startsWith("+") ? value.substring(1) : value);
            if (v < min || v > max) {
                throw new InvalidFormatException("out of range: " + value);
            }
            return v;
        } catch (NumberFormatException e) {
            throw new InvalidFormatException("bad number: " + value);
        }
    }

    private static int indexOf(String[] names, String value) {
        for (int i = 0; i < names.length; i++) {
            if (value.equals(names[i])) {
                return i;
            }
        }
        return -1;
    }

    private static void appendList(StringBuilder s, String name, int[] list, int count) {
        if (count > 0) {
            s.append(';').append(name).append('=');
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    s.append(',');
                }
                s.append(list[i]);
            }
        }
    }
}
