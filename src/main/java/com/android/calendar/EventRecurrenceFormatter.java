/*
 * Works out when a recurring event is next due and builds readable repeat descriptions from
 * EventRecurrence rules. The lunar path steps a LunarDate forward one lunar year at a time, also
 * tries the leap version of the month, and converts each candidate to solar millis through
 * toSolarMillis. It gathers the results in a sorted set bounded by a time window. The solar path
 * expands a RecurrenceSet with RecurrenceProcessor over a window sized by getFrequencyMillis.
 * formatRepeatRule first builds an end-condition suffix, then picks frequency text from resources
 * and writes into the static weekNamesCache.
 */
package com.android.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.util.TimeFormatException;

import androidx.appcompat.widget.b_2;
import androidx.constraintlayout.motion.widget.q_2;

import com.android.calendar.hap.LunarDate;
import com.android.calendar.util.RecurrenceProcessor;
import com.android.calendarcommon2.DateException;
import com.android.calendarcommon2.Duration;
import com.android.calendarcommon2.EventRecurrence;
import com.android.calendarcommon2.RecurrenceSet;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

import app.log.ActionDispatcher;

import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;

public final class EventRecurrenceFormatter {
    /**
     * Indexed by weekday with Sunday at 0; each entry is a string-array resource that
     * formatRepeatRule indexes again by week of the month.
     */
    private static final int[] nthWeekArrayIds =
            new int[]{R.array.repeat_by_nth_sun, R.array.repeat_by_nth_mon,
                    R.array.repeat_by_nth_tues, R.array.repeat_by_nth_wed, R.array.repeat_by_nth_thurs,
                    R.array.repeat_by_nth_fri, R.array.repeat_by_nth_sat};
    /**
     * Holds one slot per weekday, filled from nthWeekArrayIds whenever a monthly rule with a
     * single BYDAY is formatted; a slot is reloaded on each such call.
     */
    private static String[][] weekNamesCache = new String[7][];

    // Maps an EventRecurrence day flag to a day-of-week number starting with Sunday = 1.
    private static String dayOfWeekName(int day, int textStyle) {
        // An unrecognised flag leaves newDay at 0, and that value is still passed to
        // getDayOfWeekString below; each valid flag is double the previous day's, from 65536 for
        // Sunday up to 4194304 for Saturday.
        int newDay = 0;
        if (day != 65536) {
            if (day != 131072) {
                if (day != 262144) {
                    if (day != 524288) {
                        if (day != 1048576) {
                            if (day != 2097152) {
                                if (day != 4194304) {
                                    b_2.j(day, "bad day argument: ", "EventRecurrenceFormatter");
                                } else {
                                    newDay = 7;
                                }
                            } else {
                                newDay = 6;
                            }
                        } else {
                            newDay = 5;
                        }
                    } else {
                        newDay = 4;
                    }
                } else {
                    newDay = 3;
                }
            } else {
                newDay = 2;
            }
        } else {
            newDay = 1;
        }

        return DateUtils.getDayOfWeekString(newDay, textStyle);
    }

    /**
     * Keeps only values in the half-open range from first up to, but not including, end; the
     * TreeSet silently drops a value already present.
     */
    private static void addIfInRange(long first, long end, TreeSet<Long> vals, long val) {
        if (val >= first && val < end) {
            vals.add(val);
        }
    }

    /**
     * An interval of 1 gives the plain monthly string plus txt; any other interval goes through
     * the quantity string formatted with the interval, passed to q_2.c with txt and a fresh
     * StringBuilder.
     */
    private static String formatMonthlyInterval(int interval, Resources res, String txt) {
        return interval == 1 ? (res.getString(R.string.monthly) + txt) : q_2.c(res.getQuantityString(R.plurals.recurrence_interval_monthly, interval, new Object[]{Integer.valueOf(interval)}), txt, new StringBuilder());
    }

    /**
     * Adds the parsed duration to the start; a null string skips parsing and keeps the freshly
     * built Duration.
     */
    public static long getRecurrenceOffset(long eventStartMillis, String strDuration) {
        Duration reminderDuration = new Duration();
        if (strDuration != null) {
            try {
                reminderDuration.parse(strDuration);
            } catch (DateException e) {
                // On a malformed duration, every unit is reset to zero with a positive sign, so no
                // partly parsed amount is added to the start.
                reminderDuration.sign = 1;
                reminderDuration.weeks = 0;
                reminderDuration.days = 0;
                reminderDuration.hours = 0;
                reminderDuration.minutes = 0;
                reminderDuration.seconds = 0;
            }
        }
        eventStartMillis += reminderDuration.getMillis();
        return eventStartMillis;
    }

    /**
     * Returns the earliest lunar-yearly due time at or after dueTimeLowerBound within the search
     * window, 0 if none survives, or startTime itself when it is 0.
     */
    public static long getNextLunarDueTime(long startTime, long dueTimeLowerBound, RecurrenceSet recurrenceSet) {
        CalendarLog.logInfo("EventRecurrenceFormatter", "Get next Lunar due time.");
        if (startTime == 0L) {
            CalendarLog.logError("EventRecurrenceFormatter", "getNextLunarDueTime originalTime is 0");
            return startTime;
        } else {
            CalendarTime origTime = ActionDispatcher.timeFromMillis(startTime);
            // Search window of 390 days after the lower bound.
            long upperBoundTime = dueTimeLowerBound + 33696000000L;
            // nextTime is a scratch object reused on every pass; toSolarMillis only replaces its
            // date, so the time of day and the timezone set here carry into each result.
            CalendarTime nextTime = new CalendarTime(CalendarTime.UTC_TIMEZONE);
            TreeSet<Long> dueDates = new TreeSet<>();
            LunarDate lunar = new LunarDate();
            // The original date is itself an occurrence, but it is only checked on the first pass.
            boolean firstTrigger = true;
            long time = origTime.getMillis();
            lunar.set(origTime);
            nextTime.switchTimezone(origTime.getTimezone());

            // An event on lunar day 30 falls back to day 29 in months that have no 30th.
            boolean useLastDay = false;
            // Each pass reads the lunar date of the current time, moves it one lunar year on and
            // converts it back; for example, lunar 8/15 of one year becomes the solar date of
            // lunar 8/15 in the next year.
            while (time < upperBoundTime) {
                nextTime.set(time);
                // CalendarTime months are zero-based here while LunarDate months are one-based,
                // hence the +1; toSolarMillis undoes it with -1.
                lunar.set(nextTime.getYear(), nextTime.getMonth() + 1, nextTime.getMonthDay(), false);
                if (firstTrigger) {
                    if (lunar.lunarDay == 30) {
                        useLastDay = true;
                    }

                    if (time >= dueTimeLowerBound) {
                        dueDates.add(time);
                    }

                    firstTrigger = false;
                }

                // After a fallback to day 29, the solar-to-lunar set above yields day 29 again, so
                // day 30 is restored before the next year is tried.
                if (useLastDay) {
                    lunar.lunarDay = 30;
                }

                // Clears the leap flag so the regular month is tried before any leap month of the
                // same number.
                lunar.lunarLeapMonth = false;
                if (++lunar.lunarYear > 2100) {
                    break;
                }

                long nextDue;
                if (lunar.validateLunarDate()) {
                    nextDue = toSolarMillis(nextTime, origTime, lunar);
                    // A converted date earlier than the current time ends the search instead of
                    // moving backwards.
                    if (time > nextDue) {
                        break;
                    }
                    addIfInRange(dueTimeLowerBound, upperBoundTime, dueDates, nextDue);
                    time = nextDue;
                } else if (!useLastDay) {
                    CalendarLog.logWarn("EventRecurrenceFormatter", "the lunar date has exception, it should not be exist!");
                } else {
                    // Day 30 does not exist in this target month, so day 29 is used; day 30 is set
                    // back afterwards so the leap-month check below starts from the original day.
                    lunar.lunarDay = 29;
                    nextDue = toSolarMillis(nextTime, origTime, lunar);
                    if (time > nextDue) {
                        break;
                    }
                    addIfInRange(dueTimeLowerBound, upperBoundTime, dueDates, nextDue);
                    lunar.lunarDay = 30;
                    time = nextDue;
                }

                // When the target year has a leap month with this number, its date is a second
                // occurrence in the same year, and time advances to it so the next pass starts
                // from there.
                if (LunarDate.isLeapOfLunarMonth(lunar.lunarYear, lunar.lunarMonth)) {
                    lunar.lunarLeapMonth = true;
                    long leapDue;
                    if (lunar.validateLunarDate()) {
                        leapDue = toSolarMillis(nextTime, origTime, lunar);
                        if (time > leapDue) {
                            break;
                        }
                        addIfInRange(dueTimeLowerBound, upperBoundTime, dueDates, leapDue);
                    } else {
                        if (!useLastDay) {
                            CalendarLog.logWarn("EventRecurrenceFormatter", "22 the lunar date has exception, it should not be exist!");
                            // Skips advancing time, so the next pass starts again from the
                            // regular-month occurrence.
                            continue;
                        }
                        lunar.lunarDay = 29;
                        leapDue = toSolarMillis(nextTime, origTime, lunar);
                        if (time > leapDue) {
                            break;
                        }
                        addIfInRange(dueTimeLowerBound, upperBoundTime, dueDates, leapDue);
                    }
                    time = leapDue;
                }
            }

            long[] dueTimes;
            if (dueDates.isEmpty()) {
                dueTimes = new long[0];
            } else {
                // Each exdate has its hour set to 0 and is removed only on an exact millisecond
                // match, so an exdate at 09:30 removes an entry at 00:30 that day.
                if (recurrenceSet.exdates != null) {
                    CalendarTime timeTemp = new CalendarTime();
                    for (long exdate : recurrenceSet.exdates) {
                        timeTemp.set(exdate);
                        timeTemp.setHour(0);
                        dueDates.remove(timeTemp.toMillis());
                    }
                }

                dueTimes = new long[dueDates.size()];
                int i = 0;
                Iterator<Long> iterator = dueDates.iterator();
                while (iterator.hasNext()) {
                    dueTimes[i] = iterator.next();
                    i++;
                }
            }

            if (dueTimes.length == 0) {
                CalendarLog.logWarn("EventRecurrenceFormatter", "No lunar birthday found in the next year range.");
                return 0L;
            } else {
                // Every stored value already passed a lower-bound check when it was added, so the
                // first ascending element is the one returned here.
                for (long dueTime : dueTimes) {
                    if (dueTime >= dueTimeLowerBound) {
                        return dueTime;
                    }
                }

                return dueTimes[dueTimes.length - 1];
            }
        }
    }

    /**
     * Returns originalTime unchanged when it is 0, when the rule strings fail to parse, or when
     * there are neither RRULEs nor RDATEs.
     */
    public static long getNextSolarDueTime(String rrule, String rdate, String exrule, String exdate, long originalTime) {
        CalendarLog.logInfo("EventRecurrenceFormatter", "Get next Solar due time.");
        if (originalTime == 0L) {
            CalendarLog.logError("EventRecurrenceFormatter", "Get next reminder time occur exception.");
            return originalTime;
        } else {
            RecurrenceSet rset;
            try {
                rset = new RecurrenceSet(rrule, rdate, exrule, exdate);
            } catch (EventRecurrence.InvalidFormatException e) {
                return originalTime;
            }

            RecurrenceProcessor rp = new RecurrenceProcessor();
            if (rset.rrules == null && rset.rdates == null) {
                return originalTime;
            } else {
                CalendarTime originalTimeCT = ActionDispatcher.timeFromMillis(originalTime);
                long[] dueTimes = new long[0];
                long lastOccurrence;

                try {
                    // Only the first RRULE sizes the window; with RDATEs alone, getFrequencyMillis
                    // returns 0 and the window ends now. A weekly rule with interval 2 ends it
                    // four weeks from now.
                    EventRecurrence firstRule = rset.rrules != null ? rset.rrules[0] : null;
                    // Expand from 364 days ago up to two recurrence periods from now.
                    long startTimeMillis = System.currentTimeMillis() - 31449600000L;
                    long endTimeMillis = System.currentTimeMillis();
                    endTimeMillis += getFrequencyMillis(firstRule) * 2L;
                    dueTimes = rp.expand(originalTimeCT, rset, startTimeMillis, endTimeMillis);
                    lastOccurrence = rp.getLastOccurence(originalTimeCT, rset);
                } catch (DateException e) {
                    CalendarLog.logErrorDetail("EventRecurrenceFormatter", "DateException ");
                    lastOccurrence = 0L;
                }

                long closeMLong = originalTime;
                for (long mLong : dueTimes) {
                    if (lastOccurrence > 0L && mLong > lastOccurrence) {
                        break;
                    }

                    // Picks the first occurrence that falls on or after the start of today and is
                    // strictly later than originalTime.
                    if (mLong >= ImportantEventWidgetProvider.getTodayZero() && mLong > originalTime) {
                        return mLong;
                    }

                    // Remembers the latest occurrence seen, so a series lying wholly in the past
                    // yields its last expanded date.
                    closeMLong = mLong;
                }

                return closeMLong;
            }
        }
    }

    /**
     * Returns 0 for a null rule; otherwise returns one period in millis times the interval, so a
     * monthly rule with interval 3 gives 93 days, while yearly and unknown frequencies keep 364
     * days. An interval of 0 or below leaves the period unmultiplied.
     */
    public static long getFrequencyMillis(EventRecurrence rrule) {
        if (rrule == null) {
            return 0L;
        } else {
            int freq = rrule.freq;
            int interval = rrule.interval;
            CalendarLog.logInfoDetail("EventRecurrenceFormatter", " freq: " + freq + " interval: " + interval);
            // 364 days unless the frequency is known.
            long frequencyMillis = 31449600000L;
            switch (freq) {
                case EventRecurrence.DAILY /*4*/:
                    frequencyMillis = DateUtils.DAY_IN_MILLIS;
                    break;
                case EventRecurrence.MONTHLY /*6*/:
                    frequencyMillis = DateUtils.DAY_IN_MILLIS * 31L;
                    break;
                case EventRecurrence.SECONDLY /*1*/:
                    frequencyMillis = 1000L;
                    break;
                case EventRecurrence.MINUTELY /*2*/:
                    frequencyMillis = DateUtils.MINUTE_IN_MILLIS;
                    break;
                case EventRecurrence.HOURLY /*3*/:
                    frequencyMillis = DateUtils.HOUR_IN_MILLIS;
                    break;
                case EventRecurrence.WEEKLY /*5*/:
                    frequencyMillis = DateUtils.WEEK_IN_MILLIS;
            }

            return interval > 0 ? frequencyMillis * (long) interval : frequencyMillis;
        }
    }

    public static String formatRepeatRule(Context ctx, Resources res, EventRecurrence rule) {
        StringBuilder sb = new StringBuilder();
        // The suffix takes the UNTIL date and then the COUNT text, in that order, when both are
        // present; an UNTIL value that fails to parse is logged and left out.
        if (rule.until != null) {
            try {
                CalendarTime timeUntil = new CalendarTime();
                timeUntil.parse(rule.until);
                sb.append(res.getString(R.string.endByDate, new Object[]{DateUtils.formatDateTime(ctx, timeUntil.getMillis(), 131072)}));
            } catch (TimeFormatException e) {
                CalendarLog.logErrorDetail("EventRecurrenceFormatter", "get repeat string fail, TimeFormatException.");
            }
        }

        int count = rule.count;
        if (count > 0) {
            sb.append(res.getQuantityString(R.plurals.endByCount, count, Integer.valueOf(count)));
        }

        String ruleUsedRespected = sb.toString();
        int interval = rule.interval;
        // An interval of 0 or below is treated as 1, so such a rule reads as every day, week,
        // month or year.
        if (interval <= 1) {
            interval = 1;
        }

        int freq = rule.freq;
        switch (freq) {
            case EventRecurrence.DAILY /*4*/:
                return interval == 1 ? res.getString(R.string.daily) + ruleUsedRespected : q_2.c(res.getQuantityString(R.plurals.daily_custom, interval, new Object[]{Integer.valueOf(interval)}), ruleUsedRespected, new StringBuilder());
            case EventRecurrence.WEEKLY /*5*/:
                // Five days without Sunday or Saturday read as "every weekday".
                weekdayCheck:
                if (rule.bydayCount == 5) {
                    for (int i = 0; i < rule.bydayCount; ++i) {
                        if (rule.byday[i] == 65536 || rule.byday[i] == 4194304) {
                            break weekdayCheck;
                        }
                    }

                    return res.getString(R.string.every_weekday) + ruleUsedRespected;
                }

                int dowCount;
                // A single day gets textStyle 10 and several days get 20 when day names are looked
                // up.
                if (rule.bydayCount == 1) {
                    dowCount = 10;
                } else {
                    dowCount = 20;
                }

                sb = new StringBuilder();
                if (rule.bydayCount <= 0) {
                    return interval == 1 ? res.getString(R.string.weekly_plain) + ruleUsedRespected : q_2.c(res.getQuantityString(R.plurals.recurrence_interval_weekly, interval, new Object[]{Integer.valueOf(interval)}), ruleUsedRespected, new StringBuilder());
                } else {
                    int lastIndex = rule.bydayCount - 1;
                    // Works on a copy, so sorting does not reorder the rule's own array; because
                    // the flags grow from Sunday to Saturday, a Monday-and-Sunday rule lists
                    // Sunday's name first.
                    int[] days = Arrays.copyOf(rule.byday, rule.byday.length);
                    Arrays.sort(days);

                    // Joins all days but the last with ", ", then appends the last day without a
                    // separator.
                    for (int i = 0; i < lastIndex; ++i) {
                        sb.append(dayOfWeekName(days[i], dowCount));
                        sb.append(", ");
                    }

                    sb.append(dayOfWeekName(days[lastIndex], dowCount));
                    String dayList = sb.toString();
                    if (interval == 1) {
                        return res.getString(R.string.weekly, new Object[]{dayList}) + ruleUsedRespected;
                    }

                    return q_2.c(res.getQuantityString(R.plurals.weekly_custom, interval, new Object[]{Integer.valueOf(interval), dayList}), ruleUsedRespected, new StringBuilder());
                }
            case EventRecurrence.MONTHLY /*6*/:
                // Any count of BYDAY entries other than exactly one gets the plain monthly text.
                if (rule.bydayCount != 1) {
                    return formatMonthlyInterval(interval, res, ruleUsedRespected);
                } else {
                    // The weekday comes from the start date, not from the BYDAY entry.
                    int weekDay = rule.startDate.weekDay;
                    String[][] nthDayCached = weekNamesCache;
                    if (weekDay >= 0 && weekDay < 7) {
                        nthDayCached[weekDay] = res.getStringArray(nthWeekArrayIds[weekDay]);
                    }

                    // Gives the week of the month from the start day: day 15 gives (15 - 1) / 7 =
                    // 2, the third entry of the array.
                    int nthDay = (rule.startDate.monthDay - 1) / 7;
                    // A day prefix of -1 selects the last week of the month.
                    if (rule.bydayNum[0] == -1) {
                        nthDay = 4;
                    }

                    // A weekday or week index outside the loaded array falls back to the plain
                    // monthly text.
                    if (weekDay >= 0 && weekDay < 7 && nthDay >= 0 && nthDay < nthDayCached[weekDay].length) {
                        StringBuilder monthlyText = new StringBuilder();
                        if (interval == 1) {
                            monthlyText.append(res.getString(R.string.monthly));
                        } else {
                            monthlyText.append(res.getQuantityString(R.plurals.recurrence_interval_monthly, interval, new Object[]{Integer.valueOf(interval)}));
                        }

                        StringBuilder prefix = monthlyText.append(" (");
                        // Passes the week phrase, the closing parenthesis and the suffix to
                        // appendThree, together with the "monthly (" prefix.
                        return ActionDispatcher.appendThree(nthDayCached[weekDay][nthDay], ")", ruleUsedRespected, prefix);
                    } else {
                        return formatMonthlyInterval(interval, res, ruleUsedRespected);
                    }
                }
            case EventRecurrence.YEARLY /*7*/:
                return interval == 1 ? res.getString(R.string.yearly_plain) + ruleUsedRespected : q_2.c(res.getQuantityString(R.plurals.recurrence_interval_yearly, interval, new Object[]{Integer.valueOf(interval)}), ruleUsedRespected, new StringBuilder());
            default:
                // Secondly, minutely, hourly and unknown frequencies return null, so callers must
                // handle a missing description.
                CalendarLog.logDebugPrefixed("EventRecurrenceFormatter", "reture invalid repeatString");
                return null;
        }
    }

    /**
     * Fills in the solar fields of lunar from its own lunar fields, then writes that solar date
     * into mNewTime, keeping mNewTime's time of day and timezone.
     */
    private static long toSolarMillis(CalendarTime mNewTime, CalendarTime endTime, LunarDate lunar) {
        lunar.set(lunar.lunarYear, lunar.lunarMonth, lunar.lunarDay, lunar.lunarLeapMonth, false);
        mNewTime.setDate(lunar.solarDay, lunar.solarMonth - 1, lunar.solarYear);
        return mNewTime.toMillis();
    }
}
