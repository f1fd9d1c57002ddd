package smsparser;

import android.text.TextUtils;

import app.bill.TicketData;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar fields of a time, and the time a card field names, read against a reference time such
 * as the departure or the message's own time.
 */
public final class TimeDiff {
    private TimeDiff() {
    }

    /**
     * Month of the year, 1 to 12.
     */
    public static int getMonth(long millis) {
        return calendarOf(millis).get(Calendar.MONTH) + 1;
    }

    public static int getDay(long millis) {
        return calendarOf(millis).get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Hotel check-out time.
     */
    public static long between(long reference, TicketData.TicketField field) {
        return resolve(reference, field);
    }

    /**
     * Train arrival time after a departure.
     */
    public static long calcArriveTime(long departure, TicketData.TicketField field) {
        return resolve(departure, field);
    }

    /**
     * End time of a card that has a start.
     */
    public static long toEndTimeMillis(long start, TicketData.TicketField field) {
        return resolve(start, field);
    }

    /**
     * A full date is read as DateParser reads it. A bare time of day falls on the reference's day,
     * or on the next day when it is not after the reference, so 23:00 then "01:30" gives 01:30 of
     * the next day. Returns -1 for a missing reference or field, or text that reads as neither.
     */
    private static long resolve(long reference, TicketData.TicketField field) {
        if (reference <= 0 || field == null || TextUtils.isEmpty(field.value)) {
            return -1;
        }
        long time = DateParser.parseDate(field.value, 0);
        if (time != -1) {
            return time;
        }
        Date timeOfDay;
        try {
            timeOfDay = new ThreadLocalDateFormat("HH:mm").get().parse(field.value.trim());
        } catch (ParseException e) {
            return -1;
        }
        Calendar parsed = calendarOf(timeOfDay.getTime());
        Calendar result = calendarOf(reference);
        result.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
        result.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        if (result.getTimeInMillis() <= reference) {
            result.add(Calendar.DAY_OF_MONTH, 1);
        }
        return result.getTimeInMillis();
    }

    private static Calendar calendarOf(long millis) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
