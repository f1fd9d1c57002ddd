/*
 * Stand-in for com.android.calendarcommon2.Duration, part of a platform static library that no
 * registry serves: an RFC 2445 duration such as P1D, PT1H30M, -P1W or P3600S.
 */
package com.android.calendarcommon2;

public class Duration {
    public int sign = 1;
    public int weeks;
    public int days;
    public int hours;
    public int minutes;
    public int seconds;

    /** Reads the duration text; the fields of an earlier value are reset. */
    public void parse(String str) throws DateException {
        sign = 1;
        weeks = days = hours = minutes = seconds = 0;
        if (str == null || str.isEmpty()) {
            throw new DateException("empty duration");
        }
        int i = 0;
        char c = str.charAt(0);
        if (c == '-' || c == '+') {
            sign = c == '-' ? -1 : 1;
            i++;
        }
        if (i >= str.length() || str.charAt(i) != 'P') {
            throw new DateException("Duration.parse(str='" + str + "') expected 'P' at index=" + i);
        }
        int n = 0;
        boolean digits = false;
        for (i++; i < str.length(); i++) {
            c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                n = n * 10 + (c - '0');
                digits = true;
                continue;
            }
            if (c == 'T') {
                continue;
            }
            if (!digits) {
                throw new DateException("Duration.parse(str='" + str + "') no number before '" + c + "'");
            }
            switch (c) {
                case 'W': weeks = n; break;
                case 'D': days = n; break;
                case 'H': hours = n; break;
                case 'M': minutes = n; break;
                case 'S': seconds = n; break;
                default:
                    throw new DateException("Duration.parse(str='" + str + "') unexpected char '" + c + "' at index=" + i);
            }
            n = 0;
            digits = false;
        }
        if (digits) {
            throw new DateException("Duration.parse(str='" + str + "') ends in a number");
        }
    }

    public long getMillis() {
        long factor = 1000L * sign;
        return factor * ((7L * 24 * 60 * 60) * weeks + (24L * 60 * 60) * days + (60L * 60) * hours
                + 60L * minutes + seconds);
    }
}
