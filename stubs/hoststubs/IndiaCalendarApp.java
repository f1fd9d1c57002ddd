/*
 * Stand-in for the India calendar app's calendar service (package com.hihonor.indiacalendar, bound
 * with action com.hihonor.action.customcalendar), a host program that this machine lacks. It keeps
 * the date the month view sets and answers from it: the tithi (lunar day) from the moon's mean
 * phase at sunrise in India, the month (masa) and Saka year of the Indian national calendar (ICU),
 * the choghadiya and the muhurta running at a time of day (sunrise taken at 06:00 and sunset at
 * 18:00; none at night), and the next of the five daily prayers (at 05:00, 12:30, 15:45, 18:00 and
 * 19:30). Tests bind its action to it as the host would.
 */
package hoststubs;

import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;

import com.android.calendar.IndiaCalendarService;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class IndiaCalendarApp extends IndiaCalendarService.IndiaCalendarServiceStub {
    /** A new moon (6 January 2000, 18:14 UTC) and the mean synodic month in days. */
    private static final long NEW_MOON = 947182440000L;
    private static final double SYNODIC_MONTH = 29.530588853;
    private static final String[] TITHIS = {"Pratipada", "Dvitiya", "Tritiya", "Chaturthi", "Panchami",
        "Shashthi", "Saptami", "Ashtami", "Navami", "Dashami", "Ekadashi", "Dvadashi", "Trayodashi", "Chaturdashi"};
    /** The choghadiyas in their order; each weekday (Sunday first) starts its day at its own one. */
    private static final String[] CHOGHADIYAS = {"Udveg", "Char", "Labh", "Amrit", "Kaal", "Shubh", "Rog"};
    private static final int[] FIRST_CHOGHADIYA = {0, 3, 6, 2, 5, 1, 4};
    /** The fifteen day muhurtas of 48 minutes from sunrise. */
    private static final String[] MUHURTAS = {"Rudra", "Ahi", "Mitra", "Pitri", "Vasu", "Varaha", "Vishvedeva",
        "Vidhi", "Satamukhi", "Puruhuta", "Vahni", "Naktanakara", "Varuna", "Aryaman", "Bhaga"};
    private static final String[] PRAYERS = {"Fajr", "Dhuhr", "Asr", "Maghrib", "Isha"};
    private static final int[] PRAYER_MINUTES = {300, 750, 945, 1080, 1170};
    private static final java.util.TimeZone INDIA = java.util.TimeZone.getTimeZone("Asia/Kolkata");

    private int day;
    private int month;
    private int year;

    @Override
    public synchronized void setDate(int day, int month, int year) {
        this.day = day;
        this.month = month - 1;
        this.year = year;
    }

    /** The tithi at sunrise of the set date, as "Shukla Saptami", "Purnima" or "Amavasya". */
    @Override
    public synchronized String getMuhuratName() {
        GregorianCalendar sunrise = new GregorianCalendar(INDIA, Locale.ENGLISH);
        sunrise.clear();
        sunrise.set(year, month, day, 6, 0);
        double age = (sunrise.getTimeInMillis() - NEW_MOON) / 86400000.0 / SYNODIC_MONTH;
        int tithi = (int) Math.floor((age - Math.floor(age)) * 30);
        if (tithi % 15 == 14) {
            return tithi < 15 ? "Purnima" : "Amavasya";
        }
        return (tithi < 15 ? "Shukla " : "Krishna ") + TITHIS[tithi % 15];
    }

    @Override
    public String getDrawableName(String muhuratName) {
        return muhuratName == null ? null : "moon_" + muhuratName.toLowerCase(Locale.ROOT).replace(' ', '_');
    }

    @Override
    public String getMasa(int day, int month, int year) {
        return indianDate("MMMM", day, month, year);
    }

    @Override
    public String getPrayer(int day, int month, int year) {
        return indianDate("'Saka' y", day, month, year);
    }

    @Override
    public String getChoghadiya(int hour, int minute, int dayOfWeek, int day, int month, int year) {
        int sinceSunrise = hour * 60 + minute - 360;
        if (sinceSunrise < 0 || sinceSunrise >= 720) {
            return null;
        }
        return CHOGHADIYAS[(FIRST_CHOGHADIYA[dayOfWeek - Calendar.SUNDAY] + sinceSunrise / 90) % 7];
    }

    @Override
    public String getMuhurat(int hour, int minute, int dayOfWeek, int day, int month, int year) {
        int sinceSunrise = hour * 60 + minute - 360;
        return sinceSunrise < 0 || sinceSunrise >= 720 ? null : MUHURTAS[sinceSunrise / 48];
    }

    /** The next prayer after the time of day now, as "Asr 15:45" (Fajr after the last one). */
    @Override
    public String getUpcomingPrayer(int day, int month, int year) {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int next = 0;
        while (next < PRAYERS.length && PRAYER_MINUTES[next] <= minutes) {
            next++;
        }
        next %= PRAYERS.length;
        return String.format(Locale.ROOT, "%s %02d:%02d", PRAYERS[next], PRAYER_MINUTES[next] / 60,
                PRAYER_MINUTES[next] % 60);
    }

    /** The Gregorian day (month zero-based) in the Indian national calendar, in the given pattern. */
    private static String indianDate(String pattern, int day, int month, int year) {
        GregorianCalendar noon = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
        noon.clear();
        noon.set(year, month, day, 12, 0);
        SimpleDateFormat format = new SimpleDateFormat(pattern, new ULocale("en@calendar=indian"));
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(noon.getTime());
    }
}
