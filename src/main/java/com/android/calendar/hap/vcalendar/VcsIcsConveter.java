/*
 * Converts an iCalendar RRULE string such as FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE;COUNT=5 into a
 * compact vCalendar-style repeat rule such as W2 MO WE #5. translateRepeatRuleIcsToVcs splits the
 * rule on ';' and '=' and routes each known property through a static lookup map to a parse
 * helper. Each helper fills whichever of four holders (year, month, week, day) the FREQ properties
 * read so far have made active. makeVcsString then picks the highest active holder, writes its
 * rule, an end marker and any lower-level rules, and collapses whitespace. The holders live only
 * for one call; the only shared state is the static property map.
 */
package com.android.calendar.hap.vcalendar;

import android.text.TextUtils;

import androidx.constraintlayout.motion.widget.q_2;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.HashMap;
import java.util.StringTokenizer;

public class VcsIcsConveter {

    private static final int COUNT = 4;

    /**
     * These codes are stored in ICS_REC_PROP_MAP and switched on in translateRepeatRuleIcsToVcs,
     * so each must stay distinct or two properties would share one parse branch.
     */
    private static final int ICS_BYDAY = 1;

    private static final int ICS_BYMONTH = 2;

    private static final int ICS_BYMONTHDAY = 4;

    private static final int ICS_BYYEARDAY = 3;

    private static final int ICS_COUNT = 5;

    private static final int ICS_FREQ = 0;

    private static final int ICS_INTERVAL = 6;

    private static final String ICS_STR_BYDAY = "BYDAY";

    private static final String ICS_STR_BYMONTH = "BYMONTH";

    private static final String ICS_STR_BYMONTHDAY = "BYMONTHDAY";

    private static final String ICS_STR_BYYEARDAY = "BYYEARDAY";

    private static final String ICS_STR_COUNT = "COUNT";

    private static final String ICS_STR_DAILY = "DAILY";

    private static final String ICS_STR_FREQ = "FREQ";

    private static final String ICS_STR_INTERVAL = "INTERVAL";

    private static final String ICS_STR_MONTHLY = "MONTHLY";

    private static final String ICS_STR_UNTIL = "UNTIL";

    private static final String ICS_STR_WEEKLY = "WEEKLY";

    private static final String ICS_STR_YEARLY = "YEARLY";

    private static final int ICS_UNTIL = 7;

    private static final int MONTHLYBYDAY = 1;

    private static final int MONTHLYBYPOS = 0;

    /**
     * Separates rule parts. makeVcsString collapses runs of whitespace into one space, so extra
     * separators around empty parts never reach the output.
     */
    private static final String SPACE = " ";

    private static final String TAG = "VcsIcsConveter";

    private static final int YEARLYBYDAY = 3;

    private static final int YEARLYBYMONTH = 2;

    /**
     * Prefixes the repeat count when no UNTIL was given, e.g. #5. A rule with neither COUNT nor
     * UNTIL prints #0, from the default count.
     */
    private static final String HASH = "#";
    /**
     * Maps RRULE property names to the ICS_* codes. It is filled once in the static block and only
     * read afterwards. Names are matched case-sensitively, and names absent from it are skipped.
     */
    private static final HashMap<String, Integer> ICS_REC_PROP_MAP = new HashMap<>();

    /**
     * The monthly holder exists from the start of every conversion so the parsers can always write
     * to it. mIsIcsMonth tells whether the rule is really monthly, or whether the holder only
     * carries BYDAY or BYMONTHDAY parts for a yearly rule.
     */
    private static class IcsMonth {
        String byDay;
        String byMonthDay;
        int count;
        int interval;
        boolean mIsIcsMonth;
        String until;

        /**
         * reset marks the holder monthly, so the flag is cleared afterwards to keep a fresh holder
         * out of every monthly branch.
         */
        IcsMonth() {
            reset();
            mIsIcsMonth = false;
        }

        /**
         * Called for FREQ=MONTHLY and before each yearly BYDAY or BYMONTHDAY. Because it clears
         * both lists, a later yearly BYMONTHDAY wipes an earlier BYDAY, and the reverse.
         */
        final void reset() {
            byMonthDay = "";
            byDay = "";
            until = "";
            count = 0;
            interval = 1;
            mIsIcsMonth = true;
        }
    }

    /**
     * The mere presence of this holder selects the yearly branch in every parse helper and in
     * makeVcsString.
     */
    private static class IcsYear {
        String byMonth;
        String byYearDay;
        int count;
        int interval;
        String until;

        IcsYear() {
            byYearDay = "";
            byMonth = "";
            until = "";
            count = 0;
            // Each holder's interval defaults to 1 and its count to 0, so a rule without INTERVAL
            // prints interval 1 and one without COUNT or UNTIL prints #0.
            interval = 1;
        }
    }

    /**
     * day holds the BYDAY list already rewritten by getByPropInVcs with isWeek false.
     */
    private static class IcsWeek {
        int count;
        String day;
        int interval;
        String until;

        IcsWeek() {
            day = "";
            until = "";
            count = 0;
            interval = 1;
        }
    }

    /**
     * Only interval, count and until apply to a daily rule.
     */
    private static class IcsDay {
        int count;
        int interval;
        String until;

        IcsDay() {
            until = "";
            count = 0;
            interval = 1;
        }
    }

    /**
     * Builds D plus the interval, e.g. D1. A null holder gives an empty string, so the monthly and
     * yearly builders can append it unconditionally as a lower-level part.
     */
    private String addDailyRule(IcsDay icsDay) {
        StringBuffer result = new StringBuffer();
        if (icsDay == null) {
            result.append("");
        } else {
            result.append("D").append(icsDay.interval);
        }
        return result.toString();
    }

    /**
     * Returns empty for a null or inactive holder. A non-empty byDay selects the MP prefix,
     * otherwise MD; both lists are appended, one of them empty. Example: interval 1 and byDay "1+
     * MO " give "MP1 1+ MO ".
     */
    private String addMonthlyRule(IcsMonth icsMonth) {
        StringBuffer result = new StringBuffer();

        if ((icsMonth == null) || (icsMonth.mIsIcsMonth == false)) {
            result.append("");
        } else if (TextUtils.isEmpty(icsMonth.byDay)) {
            result.append("MD").append(icsMonth.interval).append(" ").append(icsMonth.byDay).append(icsMonth.byMonthDay);
        } else {
            result.append("MP").append(icsMonth.interval).append(" ").append(icsMonth.byDay).append(icsMonth.byMonthDay);
        }
        return result.toString();

    }

    /**
     * Writes W plus the interval and the rewritten day list, which becomes e.g. W2 MO WE after
     * whitespace is collapsed. A null holder gives an empty string.
     */
    private String addWeeklyRule(IcsWeek icsWeek) {
        StringBuffer result = new StringBuffer();

        if (icsWeek == null) {
            result.append("");
        } else {
            result.append("W").append(icsWeek.interval).append(" ").append(icsWeek.day);
        }
        return result.toString();
    }

    /**
     * YM when BYMONTH was given, otherwise YD, followed by the month and year-day lists. Example:
     * interval 1 and BYMONTH=6 become YM1 6 after whitespace is collapsed.
     */
    private String addYearlyRule(IcsYear icsYear) {
        StringBuffer result = new StringBuffer();

        if (icsYear == null) {
            result.append("");
        } else {
            if (TextUtils.isEmpty(icsYear.byMonth)) {
                result.append("YD");
            } else {
                result.append("YM");
            }
            result.append(icsYear.interval).append(" ").append(icsYear.byMonth).append(icsYear.byYearDay);
        }
        return result.toString();
    }

    /**
     * Rewrites a comma list item by item: the digits first, then the item's sign, then its
     * remaining characters, each part followed by a space. Example: 1MO,-2FR with isWeek true
     * gives "1+ MO 2- FR ". MO,WE with isWeek false gives MO and WE padded by blanks, which
     * makeVcsString collapses.
     */
    private String getByPropInVcs(String byProp, boolean isWeek) {
        StringBuilder builder = new StringBuilder();
        StringBuilder weekPrefix = new StringBuilder();
        StringBuilder byDayVcs = new StringBuilder();
        StringTokenizer tokensByDayComma = new StringTokenizer(byProp, ",");
        while (tokensByDayComma.hasMoreTokens()) {
            // Serves as both the character index and the zero length used to clear the per-token
            // buffers.
            int byDayToThirtyOne = 0;
            // Reset for each token, so a token with no sign takes no earlier token's sign.
            char lastByDayPrefix = ' ';
            // The digit and letter buffers are cleared per token, while byDayVcs keeps
            // accumulating across tokens.
            builder.setLength(byDayToThirtyOne);
            weekPrefix.setLength(byDayToThirtyOne);
            String weeklyString = tokensByDayComma.nextToken();
            int weeklyToTwentyNine = weeklyString.length();
            while (byDayToThirtyOne < weeklyToTwentyNine) {
                char byDayToThirty = weeklyString.charAt(byDayToThirtyOne);
                if (Character.isDigit(byDayToThirty)) {
                    builder.append(byDayToThirty);
                } else if (byDayToThirty == '+' || byDayToThirty == '-') {
                    lastByDayPrefix = byDayToThirty;
                } else {
                    weekPrefix.append(byDayToThirty);
                }
                byDayToThirtyOne++;
            }
            if (isWeek) {
                // Only numbered items receive the default '+'. A bare weekday keeps the blank
                // placeholder, which the later whitespace collapse removes.
                if (lastByDayPrefix == ' ' && builder.length() != 0) {
                    lastByDayPrefix = '+';
                }
            }

            byDayVcs.append(builder);
            byDayVcs.append(lastByDayPrefix);
            byDayVcs.append(SPACE);
            byDayVcs.append(weekPrefix);
            byDayVcs.append(SPACE);
        }
        return byDayVcs.toString();
    }

    /**
     * Called only with a non-null daily holder. It prints the D rule, then UNTIL if one was given,
     * else # and the count, e.g. D1 #10.
     */
    private void makeVcsDayString(StringBuffer rruleVcs, IcsDay icsDay) {
        CalendarLog.logErrorDetail("ChangeExtension", "Daily repeat rule");
        rruleVcs.append(addDailyRule(icsDay));
        rruleVcs.append(SPACE);

        if (TextUtils.isEmpty(icsDay.until)) {
            rruleVcs.append(HASH);
            rruleVcs.append(icsDay.count);
        } else {
            rruleVcs.append(icsDay.until);
        }

    }

    /**
     * Prints the month rule and its end marker, then the weekly and daily rules, which stay empty
     * unless those holders were created.
     */
    private void makeVcsMonthString(
            StringBuffer rruleVcs, IcsMonth icsMonth, IcsWeek icsWeek, IcsDay icsDay) {
        CalendarLog.logInfoDetail(TAG, "monthly repeat rule");

        rruleVcs.append(addMonthlyRule(icsMonth));
        rruleVcs.append(SPACE);
        if (TextUtils.isEmpty(icsMonth.until)) {
            rruleVcs.append(HASH);
            rruleVcs.append(icsMonth.count);
        } else {
            rruleVcs.append(icsMonth.until);
        }
        rruleVcs.append(SPACE);

        rruleVcs.append(addWeeklyRule(icsWeek));
        rruleVcs.append(SPACE);
        rruleVcs.append(addDailyRule(icsDay));
    }

    /**
     * Chooses one branch by precedence: a yearly holder wins, then an active monthly holder, then
     * weekly, then daily. With none of them the result is empty. Collapsing whitespace and
     * trimming ensures empty parts leave no gaps, e.g. W2, MO WE, #5 and an empty daily rule give
     * W2 MO WE #5.
     */
    private String makeVcsString(
            IcsYear icsYear, IcsMonth icsMonth, IcsWeek icsWeek, IcsDay icsDay) {
        StringBuffer rruleVcs = new StringBuffer();
        String removeMultiWhiteSpaces;

        if (icsYear != null) {
            makeVcsYearString(rruleVcs, icsYear, icsMonth, icsWeek, icsDay);
        } else if ((icsMonth == null) || (icsMonth.mIsIcsMonth == false)) {
            if (icsWeek != null) {
                makeVcsWeekString(rruleVcs, icsWeek, icsDay);
            } else if (icsDay != null) { // daily case
                makeVcsDayString(rruleVcs, icsDay);
            } else {
                CalendarLog.logDebugPrefixed(TAG, "no else case");
            }
        } else {
            makeVcsMonthString(rruleVcs, icsMonth, icsWeek, icsDay);
        }

        removeMultiWhiteSpaces = rruleVcs.toString().replaceAll("[\\s]+", " ");
        CalendarLog.logInfoDetail(TAG, "translateRRuleIcsToVcs:converted vcs rule is");
        return removeMultiWhiteSpaces.trim();
    }

    private void makeVcsWeekString(StringBuffer rruleVcs, IcsWeek icsWeek, IcsDay icsDay) {
        CalendarLog.logInfoDetail(TAG, "weekly repeat rule");

        rruleVcs.append(addWeeklyRule(icsWeek));
        rruleVcs.append(SPACE);
        if (TextUtils.isEmpty(icsWeek.until)) {
            rruleVcs.append(HASH);
            rruleVcs.append(icsWeek.count);
        } else {
            rruleVcs.append(icsWeek.until);
        }
        rruleVcs.append(SPACE);

        rruleVcs.append(addDailyRule(icsDay));

    }

    /**
     * The yearly end marker follows the yearly rule. The month rule appears only if a yearly BYDAY
     * or BYMONTHDAY reset the monthly holder to active; otherwise addMonthlyRule returns empty.
     */
    private void makeVcsYearString(
            StringBuffer rruleVcs, IcsYear icsYear, IcsMonth icsMonth, IcsWeek icsWeek, IcsDay icsDay) {
        CalendarLog.logInfoDetail(TAG, "yearly repeat rule");

        rruleVcs.append(addYearlyRule(icsYear));
        rruleVcs.append(SPACE);
        if (TextUtils.isEmpty(icsYear.until)) {
            rruleVcs.append(HASH);
            rruleVcs.append(icsYear.count);
        } else {
            rruleVcs.append(icsYear.until);
        }
        rruleVcs.append(SPACE);

        rruleVcs.append(addMonthlyRule(icsMonth));
        rruleVcs.append(SPACE);
        rruleVcs.append(addWeeklyRule(icsWeek));
        rruleVcs.append(SPACE);
        rruleVcs.append(addDailyRule(icsDay));

    }

    /**
     * Where BYDAY lands depends on the FREQ already read. Under yearly it resets the monthly
     * holder and stores a list with default '+' signs there. Under monthly it stores the same kind
     * of list in the monthly holder. Under weekly it stores an unsigned-default list in day;
     * otherwise it is dropped.
     */
    private void parseIcsByDay(String value, IcsYear icsYear, IcsMonth icsMonth, IcsWeek icsWeek) {
        if (icsYear != null) {
            icsMonth.reset();
            icsMonth.byDay = getByPropInVcs(value, true);
        } else if ((icsMonth == null) || (icsMonth.mIsIcsMonth == false)) {
            if (icsWeek != null) {
                icsWeek.day = getByPropInVcs(value, false);
            } else {
                CalendarLog.logDebugPrefixed(TAG, "no else case");
            }
        } else {
            icsMonth.byDay = getByPropInVcs(value, true);
        }
    }

    /**
     * BYMONTH is kept only under a yearly rule and otherwise ignored.
     */
    private void parseIcsByMonth(String value, IcsYear icsYear) {
        if (icsYear != null) {
            icsYear.byMonth = getByPropInVcs(value, false);
        }
    }

    /**
     * Under yearly this resets the monthly holder first, so it clears any BYDAY stored there
     * earlier. Weekly and daily rules ignore BYMONTHDAY.
     */
    private void parseIcsByMonthDay(String value, IcsYear icsYear, IcsMonth icsMonth) {
        if (icsYear != null) {
            icsMonth.reset();
            icsMonth.byMonthDay = getByPropInVcs(value, false);
        } else if ((icsMonth == null) || (icsMonth.mIsIcsMonth == false)) {
            CalendarLog.logDebugPrefixed(TAG, "no else case");
        } else {
            icsMonth.byMonthDay = getByPropInVcs(value, false);
        }
    }

    private void parseIcsByYearDay(String value, IcsYear icsYear) {
        if (icsYear != null) {
            icsYear.byYearDay = getByPropInVcs(value, false);
        }
    }

    /**
     * Stores the count on the holder chosen by the same precedence as makeVcsString. A non-integer
     * value is logged and leaves the default 0. A COUNT read before any FREQ reaches no holder and
     * is lost.
     */
    private void parseIcsCount(
            String value, IcsYear icsYear, IcsMonth icsMonth, IcsWeek icsWeek, IcsDay icsDay) {
        try {
            if (icsYear != null) {
                icsYear.count = Integer.parseInt(value);
            } else if ((icsMonth == null) || (icsMonth.mIsIcsMonth == false)) {
                if (icsWeek != null) {
                    icsWeek.count = Integer.parseInt(value);
                } else if (icsDay != null) {
                    icsDay.count = Integer.parseInt(value);
                }
            } else {
                icsMonth.count = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail(TAG, "parseIcsCount : cannot transform Integer");
        }
    }

    /**
     * Routes like parseIcsCount. A non-integer value keeps the default interval 1.
     */
    private void parseIcsInterval(
            String value, IcsYear icsYear, IcsMonth icsMonth, IcsWeek icsWeek, IcsDay icsDay) {
        try {
            if (icsYear != null) {
                icsYear.interval = Integer.parseInt(value);
            } else if ((icsMonth == null) || (icsMonth.mIsIcsMonth == false)) {
                if (icsWeek != null) {
                    icsWeek.interval = Integer.parseInt(value);
                } else if (icsDay != null) {
                    icsDay.interval = Integer.parseInt(value);
                }
            } else {
                icsMonth.interval = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail(TAG, "parseIcsInterval : cannot transform Integer");
        }
    }

    /**
     * Stores the UNTIL text unchanged. A non-empty until makes the make methods print it in place
     * of the # count.
     */
    private void parseIcsUntil(String value, IcsYear icsYear, IcsMonth icsMonth, IcsWeek icsWeek, IcsDay icsDay) {
        if (icsYear != null) {
            icsYear.until = value;
        } else if ((icsMonth == null) || (icsMonth.mIsIcsMonth == false)) {
            if (icsWeek != null) {
                icsWeek.until = value;
            } else if (icsDay != null) {
                icsDay.until = value;
            } else {
                CalendarLog.logDebugPrefixed(TAG, "no else case");
            }
        } else {
            icsMonth.until = value;
        }
    }

    /**
     * Rejects null and blank input so that tokenizing never starts on an empty rule.
     */
    private boolean validateStringIcs(String rruleString) {
        if (rruleString == null || "".equals(rruleString.trim())) {
            return false;
        }
        return true;
    }

    /**
     * Returns the converted rule, or an empty string for blank input or for any part that is not
     * exactly name=value.
     */
    public String translateRepeatRuleIcsToVcs(String rruleStringIcs) {
        IcsYear icsYear = null;
        // Only the monthly holder exists up front, and it starts inactive; FREQ creates the
        // others. FREQ must precede the properties it governs, because each parser routes by the
        // holders present when it runs.
        IcsMonth icsMonth = new IcsMonth();
        IcsWeek icsWeek = null;
        IcsDay icsDay = null;
        String value;

        if (!validateStringIcs(rruleStringIcs)) {
            CalendarLog.logErrorDetail(TAG, "translateRRuleIcsToVcs:no rrule");
            return "";
        }

        CalendarLog.logInfoDetail(TAG, "translateRRuleIcsToVcs:ics rrule to be converted");

        // StringTokenizer skips empty segments, so doubled or trailing semicolons are harmless.
        StringTokenizer tokensRRuleSemiColon = new StringTokenizer(rruleStringIcs, ";");
        while (tokensRRuleSemiColon.hasMoreTokens()) {
            String strEntireProp = tokensRRuleSemiColon.nextToken();
            // split drops trailing empty strings, so "COUNT=" yields one element. That part fails
            // the length check, as does any part with several '='.
            String[] strProp = strEntireProp.split("=");
            if (strProp.length != 2) {
                CalendarLog.logErrorDetail(TAG, "wrong rrule");
                return "";
            }
            String propName = strProp[0];
            value = strProp[1];
            // Unknown names, including lowercase spellings, are skipped without failing the
            // conversion.
            if (ICS_REC_PROP_MAP.containsKey(propName)) {
                switch (ICS_REC_PROP_MAP.get(propName)) {
                    case ICS_BYYEARDAY:
                        parseIcsByYearDay(value, icsYear);
                        break;
                    case ICS_BYMONTH:
                        parseIcsByMonth(value, icsYear);
                        break;
                    case ICS_BYDAY:
                        parseIcsByDay(value, icsYear, icsMonth, icsWeek);
                        break;
                    case ICS_BYMONTHDAY:
                        parseIcsByMonthDay(value, icsYear, icsMonth);
                        break;
                    // A second FREQ adds another holder without removing the first, so a yearly
                    // holder, once created, keeps precedence.
                    case ICS_FREQ:
                        if (ICS_STR_YEARLY.equals(value)) {
                            icsYear = new IcsYear();
                        } else if (ICS_STR_MONTHLY.equals(value)) {
                            icsMonth.reset();
                        } else if (ICS_STR_WEEKLY.equals(value)) {
                            icsWeek = new IcsWeek();
                        } else if (ICS_STR_DAILY.equals(value)) {
                            icsDay = new IcsDay();
                        } else {
                            CalendarLog.logDebugPrefixed(TAG, "no else case");
                        }
                        break;
                    case ICS_COUNT:
                        parseIcsCount(value, icsYear, icsMonth, icsWeek, icsDay);
                        break;
                    case ICS_INTERVAL:
                        parseIcsInterval(value, icsYear, icsMonth, icsWeek, icsDay);
                        break;
                    case ICS_UNTIL:
                        parseIcsUntil(value, icsYear, icsMonth, icsWeek, icsDay);
                        break;
                    default:
                        q_2.f("translateRRuleIcsToVcs:propert name not handled:", propName, TAG);
                        break;
                }
            }
        }
        return makeVcsString(icsYear, icsMonth, icsWeek, icsDay);
    }

    static {
        // Registered once at class load, before any conversion reads the map. Each name maps to
        // the code its switch branch handles.
        ICS_REC_PROP_MAP.put(ICS_STR_FREQ, ICS_FREQ);
        ICS_REC_PROP_MAP.put(ICS_STR_BYDAY, ICS_BYDAY);
        ICS_REC_PROP_MAP.put(ICS_STR_BYMONTH, ICS_BYMONTH);
        ICS_REC_PROP_MAP.put(ICS_STR_BYYEARDAY, ICS_BYYEARDAY);
        ICS_REC_PROP_MAP.put(ICS_STR_BYMONTHDAY, ICS_BYMONTHDAY);
        ICS_REC_PROP_MAP.put(ICS_STR_COUNT, ICS_COUNT);
        ICS_REC_PROP_MAP.put(ICS_STR_INTERVAL, ICS_INTERVAL);
        ICS_REC_PROP_MAP.put(ICS_STR_UNTIL, ICS_UNTIL);
    }
}
