package com.android.calendar.hap.vcalendar;

import android.text.TextUtils;

import app.helper.MiscHelper;
import app.database.StringUtils2;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class will parse the RRULE of a VCS file and split different
 * properties
 */
public class VCSToICSRRuleTranslator {

    private static final int DEFAULT_OFFSET = 2;

    private static final int DAY_NUMBER_MAX_LEN = 3;

    private static final int MAX_DIGITS_IN_MONTH =  2;

    private static final int YEAR_DAY_MAX_LEN = 3;

    private static final String DEFAULT_DURATION = "2";

    private static final int DEFAUL_VALUE = -1;

    private static final int PARSE_ERROR = -1;

    /**
     * WEEKLY type
     */
    private static final int WEEKLY = 1;

    /**
     * MONTHLY by date
     */
    private static final int MONTHLY_BY_DATE = 2;

    /**
     * DAILY type
     */
    private static final int DAILY = 0;

    /**
     * MONTHLY by position
     */
    private static final int MONTHLY_BY_POS = 3;

    /**
     * YEARLY by day
     */
    private static final int YEARLY_BY_DAY = 4;

    /**
     * YEARLY by pos
     */
    private static final int YEARLY_BY_POS = 5;

    /**
     * Each entry is one comma-terminated group from an "MP" rule. Entries accumulate across calls
     * until clear().
     */
    private ArrayList<String> mOccuranceList = new ArrayList<String>(); // for freq="MP"

    private ArrayList<String> mWeekdayList = new ArrayList<String>();

    private static final String TAG = "VCSToICSRRuleTranslator";

    /**
     * Mapping between properties in VCS file and properties understood by component.
     */
    private static final HashMap<String, Integer> RULE_TYPE_MAP = new HashMap<String, Integer>();

    static {
        // A frequency token not in this map makes RULE_TYPE_MAP.get return null.
        MiscHelper.putTwoEntries(DAILY, RULE_TYPE_MAP, "D", WEEKLY, "W");

        MiscHelper.putTwoEntries(MONTHLY_BY_DATE, RULE_TYPE_MAP, "MD", MONTHLY_BY_POS, "MP");

        MiscHelper.putTwoEntries(YEARLY_BY_DAY, RULE_TYPE_MAP, "YD", YEARLY_BY_POS, "YM");
    }

    /**
     * Parse results stay in these fields between calls. Call clear() before reusing an instance
     * for another rule.
     */
    private String mFreq;

    private String mByday;

    private String mByWeeday;

    private String mByMonthday;

    private String mByMonth;

    private String mByYearday;

    private String mDuration;

    private int mInterval;

    private String mUntil;

    private static HashMap<String, String> WEEKDAYS = null;

    static {
        // Only the keys are used, as the set of accepted two-letter weekday codes. Matching is
        // case-sensitive.
        WEEKDAYS = new HashMap<String, String>();
        WEEKDAYS.put("MO", "");
        WEEKDAYS.put("TU", "");
        WEEKDAYS.put("WE", "");
        WEEKDAYS.put("TH", "");
        WEEKDAYS.put("FR", "");
        WEEKDAYS.put("SA", "");
        WEEKDAYS.put("SU", "");
    }

    /**
     * transfer mOccuranceList and mWeekdayList to mByday
     */
    private void getByDay() {
        int oListSize = mOccuranceList.size();
        int wdListSize = mWeekdayList.size();
        // BYDAY is built only when every occurrence group has a weekday group. Otherwise mByday
        // keeps its earlier value.
        if (wdListSize > 0 && oListSize == wdListSize) {
            StringBuilder rule = new StringBuilder();
            for (int i = 0; i < oListSize; i++) {
                // split(",") drops the trailing empty element left by each group's final comma.
                String[] occurences = mOccuranceList.get(i).split(",");
                String[] weekdays = mWeekdayList.get(i).split(",");
                getBydayAppend(occurences, weekdays, rule);
            }
        }
    }

    /**
     * transfer occurences and weekdays to byday properties
     *
     * @param occurences
     *            occurences list
     * @param weekdays
     *            weekdays list
     * @param sb
     *            sb
     */
    private void getBydayAppend(String[] occurences, String[] weekdays, StringBuilder sb) {
        if (occurences == null || weekdays == null || sb == null) {
            return;
        }
        // Every occurrence is paired with every weekday in the group, e.g. "+1,-2," and "MO,TU,"
        // give "+1MO,+1TU,-2MO,-2TU,".
        for (String occurence : occurences) {
            for (String weekday : weekdays) {
                sb.append(occurence);
                sb.append(weekday);
                sb.append(",");
            }
        }
        // The builder is shared across groups, so after the last call mByday holds all groups
        // together.
        mByday = sb.toString();
    }

    /**
     * @Function: get substring from start index to end index and move last element to the first.
     * @param source
     *            source string
     * @param beginIndex
     *            start index (include)
     * @param endIndex
     *            end index (exclude)
     * @return occurrence
     */
    private String getOccurence(String source, int beginIndex, int endIndex) {
        String subStr = null;
        if ((beginIndex >= 0) && (endIndex > 0) && (source.length() > beginIndex)
                && (source.length() >= endIndex)) {
            subStr = source.substring(beginIndex, endIndex);
        }
        if (subStr != null && subStr.length() > 0) {
            int len = subStr.length();
            // The last character moves to the front, e.g. "1+" becomes "+1" and "1-" becomes "-1".
            subStr = subStr.substring(len - 1, len) + subStr.substring(0, len - 1);
        }

        return subStr;
    }

    /**
     * @Function get substring from start index to end index.
     * @param source
     *            source string
     * @param beginIndex
     *            start index (include)
     * @param endIndex
     *            end index (exclude)
     * @return substring
     */
    private String getSubString(String source, int beginIndex, int endIndex) {
        // Returns null when the range does not fit inside source.
        if ((beginIndex >= 0) && (endIndex > 0) && (source.length() > beginIndex)
                && (source.length() >= endIndex)) {
            return source.substring(beginIndex, endIndex);
        }
        return null;
    }

    /**
     * <freq unit-num> ::= <ws> <freq> <ws> <interval> <ws>
     *
     * @param vCalRrule
     *            string to be parsed
     * @param offset
     *            start position, zero based
     * @return the position of the first character after parsing, if parsing fails, return -1;
     */
    private int parseFreq(String vCalRrule, int offset) {
        CalendarLog.debug(TAG, "Enter parseFreq aVCSRrule=" + vCalRrule + " aOffset=" + offset);

        StringBuilder freqBuf = new StringBuilder("");
        int i = offset;
        int strLen = vCalRrule.length();
        // Only letters are read, e.g. "MP1 ..." gives mFreq "MP" and returns 2.
        for (; i < strLen; i++) {
            char ch = vCalRrule.charAt(i);
            if (Character.isLetter(ch)) {
                freqBuf.append(ch);
            } else {
                break;
            }
        }
        if (!("".equals(freqBuf.toString()))) {
            mFreq = freqBuf.toString();
        } else {
            // No letters at the given offset means no frequency.
            return PARSE_ERROR;
        }

        return i;
    }

    /**
     * <interval value> ::= {@code<non-zero-digit> <digit>* | 0}
     *
     * @param vCalRrule
     *            string to be parsed
     * @param offset
     *            start position, zero based
     * @return the position of the first character after parsing
     */
    private int parseInterval(String vCalRrule, int offset) {

        int i = offset;

        if (vCalRrule.length() > i) {
            StringBuilder intervalBuf = new StringBuilder();
            while (vCalRrule.length() > i) {
                if (Character.isDigit(vCalRrule.charAt(i))) {
                    intervalBuf.append(vCalRrule.charAt(i));
                    i++;
                } else {
                    break;
                }
            }
            try {
                // With no digits the buffer is empty, parseInt throws, and mInterval keeps its
                // previous value.
                mInterval = Integer.parseInt(intervalBuf.toString());
            } catch (NumberFormatException e) {
                CalendarLog.error(TAG, "parseInterval has NumberFormatException !");
            }
        }
        return i;
    }

    /**
     * <monthday list> ::= <monthday value> <LWS> <lteral comma> <LWS> <monthday list>
     * <monthday list> ::= <monthday value>
     *
     * @param vCalRrule
     *            string to be parsed
     * @param offset
     *            start position, zero based
     * @return the position of the first character after parsing
     */
    private int parseMonthList(String vCalRrule, int offset) {
        StringBuilder byMonthBuf = new StringBuilder();
        int i = offset;
        int strLen = vCalRrule.length();
        // Items are separated only by spaces or tabs; a comma stops the list.
        if (strLen > i) {
            do {
                int endPos = parseMonth(vCalRrule, i);
                // A position where no month could be read ends the list, and the remaining text is
                // left to the caller.
                if (endPos == i) {
                    i = endPos;
                    break;
                }
                byMonthBuf.append(getSubString(vCalRrule, i, endPos)).append(",");
                i = parseWs(vCalRrule, endPos);
            } while (strLen > i);
        }
        mByMonth = byMonthBuf.toString();
        return i;
    }

    /**
     * <ocur and weekday list> ::= [ <ws> <occur value> <ws> ] <literal comma> [ <ws> <occur value>
     * <ws> <literal comma>]* [ <ws> <occur value> <ws> ] <weekday list> ::= [ <ws> <weekday> <ws>
     * ] <literal comma> [ <ws> <weekday> <ws> <literal comma>]* [ <ws> <weekday> <ws> ]
     *
     * @param vCalRrule
     *            string to be parsed
     * @param offset
     *            start position, zero based
     * @return the position of the first character after parsing
     */
    private int parseOccuranceWeekdayList(String vCalRrule, int offset) {
        int i = offset;
        boolean isDone = false;
        boolean isOccFind = false;
        int strLen = vCalRrule.length();
        StringBuilder occBuf = null;
        StringBuilder wdBuf = null;
        int startPos;
        int endPos;

        // Each pass reads one group: a run of occurrences, then a run of weekdays, e.g. "1+ 2- MO
        // TU 3+ FR" has two groups.
        while (i < strLen) {
            occBuf = new StringBuilder();
            wdBuf = new StringBuilder();
            startPos = i;
            while (true) {
                endPos = parseOccurence(vCalRrule, startPos);
                if (endPos == startPos) {
                    // A group that starts with no occurrence ends parsing. i then points at the
                    // first unparsed character.
                    if (!isOccFind) {
                        isDone = true;
                    }
                    break;
                } else {
                    occBuf.append(getOccurence(vCalRrule, startPos, endPos)).append(",");
                    isOccFind = true;
                }

                startPos = parseWs(vCalRrule, endPos);
                // The end of input after an occurrence leaves endPos at the end, so the weekday
                // loop reads nothing.
                if (startPos >= strLen) {
                    endPos = startPos;
                    break;
                }

            }

            if (!isDone) {
                while (true) {
                    i = parseWeekday(vCalRrule, endPos);
                    if (i == endPos) {
                        // Cleared so that the next pass must find a fresh occurrence or stop.
                        isOccFind = false;
                        break;
                    }
                    wdBuf.append(getSubString(vCalRrule, endPos, i)).append(",");
                    endPos = parseWs(vCalRrule, i);
                    if (endPos >= strLen) {
                        i = endPos;
                        break;
                    }

                }
            } else {
                break;
            }

            if (occBuf.length() > 0) {
                mOccuranceList.add(occBuf.toString());
            }
            if (wdBuf.length() > 0) {
                mWeekdayList.add(wdBuf.toString());
            }

        }

        // Built only after all groups are read, because the occurrence and weekday lists must be
        // paired by index.
        getByDay();

        return i;
    }

    /**
     * <occur value> ::= <digit> { '+' | '-' }
     *
     * @param vCalRrule
     *            string to be parsed
     * @param offset
     *            start position, zero based
     * @return the position of the first character after parsing, if parsing fails, return offset;
     */
    private int parseOccurence(String vCalRrule, int offset) {
        int i = offset;
        // Only one digit followed by '+' or '-' is accepted, so "10+" is not an occurrence.
        if (Character.isDigit(vCalRrule.charAt(i)) && (i + 1 < vCalRrule.length())) {
            if (('+' == vCalRrule.charAt(i + 1)) || ('-' == vCalRrule.charAt(i + 1))) {
                i += 2;
            }
        }
        return i;
    }

    /**
     * <weekday list> ::= <weekday> <ws> <literal comma> <ws> <weekday list> <weekday list> ::=
     * <weekday>
     *
     * @param vCalRrule
     *            string to be parsed
     * @param offset
     *            start position, zero based
     * @return the position of the first character after parsing
     */
    private int parseWeedayList(String vCalRrule, int offset) {
        int i = offset;
        int strLen = vCalRrule.length();
        StringBuilder byDayBuf = new StringBuilder();
        if (strLen > i) {
            do {
                int endPos = parseWeekday(vCalRrule, i);
                if (endPos == i) {
                    i = endPos;
                    break;
                }

                byDayBuf.append(getSubString(vCalRrule, i, endPos)).append(",");
                i = parseWs(vCalRrule, endPos);
            } while (strLen > i);
        }

        // mByWeeday is left unchanged, not emptied, when no weekday was read.
        if (!("".equals(byDayBuf.toString()))) {
            mByWeeday = byDayBuf.toString();
        }
        return i;
    }

    /**
     * <lws> ::= [ { <sp> | <horizontal tab>}* ]
     *
     * @param vCalRrule
     *            string to be parsed
     * @param offset
     *            start position, zero based
     * @return the position of the first none 'space' character after parsing
     */
    private int parseWs(String vCalRrule, int offset) {
        int i = offset;
        int strLen = vCalRrule.length();

        // skip space and '\t'
        while (strLen > i) {
            char ch = vCalRrule.charAt(i);
            // Only space and tab count as whitespace.
            if ((' ' == ch) || ('\t' == ch)) {
                ++i;
            } else {
                break;
            }
        }

        return i;
    }

    /**
     * <yearday list> ::= <year value> <ws> <literal comma> <ws> <year list> <year list> ::= <year
     * value>
     *
     *
     * @param vCalRrule
     *            string to be parsed
     * @param offset
     *            start position, zero based
     * @return the position of the first character after parsing
     */
    private int parseYeardayList(String vCalRrule, int offset) {
        int i = offset;
        int strLen = vCalRrule.length();
        int endPos = 0;
        StringBuilder byYearDayBuf = new StringBuilder();
        if (strLen > i) {
            do {
                endPos = parseYearDay(vCalRrule, i);
                // Values longer than three digits are rejected by parseYearDay, which stops the
                // list.
                if (endPos == i) {
                    i = endPos;
                    break;
                }
                byYearDayBuf.append(getSubString(vCalRrule, i, endPos)).append(",");

                i = parseWs(vCalRrule, endPos);

            } while (strLen > i);
        }

        mByYearday = byYearDayBuf.toString();

        return i;

    }

    /**
     * clear variables
     */
    public void clear() {
        // Resets every parse result, including the accumulated occurrence and weekday lists.
        mFreq = null;
        mInterval = 0;
        mByday = null;
        mByWeeday = null;
        mByMonthday = null;
        mByMonth = null;
        mByYearday = null;
        mDuration = null;
        mUntil = null;
        mOccuranceList.clear();
        mWeekdayList.clear();
    }

    /**
     * @Function get substring from start index to end index and move last element to the first.
     * @param source
     *            source string
     * @param beginIndex
     *            start index (include)
     * @param endIndex
     *            end index (exclude)
     * @return daynumber
     */
    public String getDayNumber(String source, int beginIndex, int endIndex) {
        String subStr = null;
        if ((beginIndex >= 0) && (endIndex > 0) && (source.length() > beginIndex)
                && (source.length() >= endIndex)) {
            subStr = source.substring(beginIndex, endIndex);
        }
        // The last character moves to the front only if the value contains a sign, e.g. "5-"
        // becomes "-5" while "10" stays "10".
        if (subStr != null && subStr.length() > 0
                && (subStr.indexOf("+") != -1 || subStr.indexOf("-") != -1)) {
            int len = subStr.length();
            subStr = subStr.substring(len - 1, len) + subStr.substring(0, len - 1);
        }
        return subStr;
    }

    /**
     * <recur rule value> ::= <rule part> [ { <semi-colon> <rule part> }+ ] <recur rule value> ::=
     * <freq> <freq unit list> { <sp> <freq> <freq unit list> }* <freq> ==> (<DAY> | <WK> | <MD> |
     * <MP> | <YD> | <YM>) [ <ws> <digit>* [<date option> | <dur option> {<sp> <dur option>}*} ]
     *
     * @param vCalRrule
     *            string to be parsed
     *
     * @return true if parse successfully, else false.
     */
    public boolean parse(String vCalRrule) {
        CalendarLog.debug(TAG, "Enter parse() aVCSRrule=" + vCalRrule);
        if (TextUtils.isEmpty(vCalRrule)) {
            return false;
        }
        // handle "LD",replace "LD" with "1-"
        vCalRrule = vCalRrule.trim().replaceAll("LD", "1-");
        int strLen = vCalRrule.length();
        // Example: "W2 MO TU #3" gives mFreq "W", mInterval 2, mByWeeday "MO,TU," and mDuration
        // "3".
        int offset = parseFreq(vCalRrule, 0);
        if (offset == PARSE_ERROR) {
            return false;
        }
        offset = parseInterval(vCalRrule, offset);
        offset = parseWs(vCalRrule, offset);

        Integer type = RULE_TYPE_MAP.get(mFreq);
        if (type == null) {
            return false;
        }
        switch (type) {
        case DAILY:
            break;
        case WEEKLY:
            offset = parseWeedayList(vCalRrule, offset);
            break;
        case MONTHLY_BY_DATE:
            offset = parseDayNumberList(vCalRrule, offset);
            break;
        case MONTHLY_BY_POS:
            offset = parseOccuranceWeekdayList(vCalRrule, offset);
            break;
        case YEARLY_BY_DAY:
            offset = parseYeardayList(vCalRrule, offset);
            break;
        case YEARLY_BY_POS:
            offset = parseMonthList(vCalRrule, offset);
            break;
        default:
            return false;
        }

        // parse dur option (#) or date option
        if (offset < strLen) { // NOT parsed ALL
            // Because the rule was trimmed, skipping whitespace here cannot reach the end, so
            // charAt is in range.
            offset = parseWs(vCalRrule, offset);
            strLen = vCalRrule.length();
            char first = vCalRrule.charAt(offset);
            if ('#' == first) {
                String value = vCalRrule.substring(offset + 1, strLen);
                // Only the token up to the first space is kept as the count.
                int pos = value.indexOf(" ");
                if (pos != -1) {
                    mDuration = value.substring(0, pos);
                } else {
                    mDuration = value;
                }
            } else {
                // Any other remainder becomes mUntil verbatim, including text a list parser
                // rejected.
                mUntil = vCalRrule.substring(offset, strLen);
            }
        }

        // With neither a count nor an end time, the count defaults to "2".
        if (mDuration == null && mUntil == null) {
            // the default duration
            mDuration = DEFAULT_DURATION;

        }
        return true;
    }

    /**
     * <day number> ::= [ { '+' | '-'} ] <day number value> <day number value> ::= <digit>+
     *
     * @param vCalRrule
     *            string to be parsed
     * @param offset
     *            start position, zero based
     * @return the position of the first character after parsing, if parsing fails, return offset;
     */
    public int parseDayNumber(String vCalRrule, int offset) {
        int i = offset;
        int strLen = vCalRrule.length();
        // skip digit seq
        while (strLen > i) {
            // Digits and signs are accepted in any order, so "10-" and "+5" both pass.
            if ((Character.isDigit(vCalRrule.charAt(i))) || ('+' == vCalRrule.charAt(i))
                    || ('-' == vCalRrule.charAt(i))) {
                ++i;
            } else {
                break;
            }
        }
        // to check max len
        final int dateLen = i - offset;
        // More than three characters rejects the whole value, and the offset is returned
        // unchanged.
        if (DAY_NUMBER_MAX_LEN < dateLen) {
            // invalid month, date, day;
            i = offset; // reset to the original state
        }

        return i;
    }

    /**
     * digit number list parser implementation.
     *
     * @param vCalRrule
     *            string to be parsed
     * @param offset
     *            start position, zero based
     * @return the position of the first character after parsing
     */
    public int parseDayNumberList(String vCalRrule, int offset) {
        int i = offset;
        StringBuilder byMDayBuf = new StringBuilder();
        int strLen = vCalRrule.length();
        if (strLen > i) {

            do {
                int endPos = parseDayNumber(vCalRrule, i);
                if (endPos == i) {
                    i = endPos;
                    break;
                }
                byMDayBuf.append(getDayNumber(vCalRrule, i, endPos)).append(",");

                // skip whitespaces
                i = parseWs(vCalRrule, endPos);
            } while (strLen > i);
        }

        mByMonthday = byMDayBuf.toString();

        return i;

    }

    /**
     * <month> ::= <digit> [ <digit> ]
     *
     * @param vCalRrule
     *            string to be parsed
     * @param offset
     *            start position, zero based
     * @return the position of the first character after parsing, if parsing fails, return offset;
     */
    public int parseMonth(String vCalRrule, int offset) {
        int i = offset;
        int strLen = vCalRrule.length();
        // skip digit seq

        while (strLen > i) {
            if (Character.isDigit(vCalRrule.charAt(i))) {
                ++i;
            } else {
                break;
            }
        }
        // to check max len
        final int dateTimeLen = i - offset;
        // A run of three or more digits is rejected, not split into two months.
        if (MAX_DIGITS_IN_MONTH < dateTimeLen) {
            // invalid month, date, day;
            i = offset; // reset to the original state
        }

        return i;
    }

    /**
     * weekday
     *
     * @Function parse week day according to MO,TU,WE,TH,FR,SA,SU.
     * @param vCalRrule
     *            string to be parsed
     * @param offset
     *            start position, zero based
     * @return the position of the first character after parsing, if parsing fails, return offset;
     */
    public int parseWeekday(String vCalRrule, int offset) {
        int i = offset;

        final int strLen = vCalRrule.length();

        // At least two characters must remain to read a weekday code.
        if (strLen <= (i + 1)) {
            return i;
        }
        String weekDay = vCalRrule.substring(i, i + 2);
        if (WEEKDAYS.containsKey(weekDay)) {
            // The offset advances only for an exact, upper-case code.
            i += 2;
        }
        return i;
    }

    /**
     * <year day> ::= <year day digit> [ <year day digit> [ <year day digit> ]] <year day digit> ::=
     * <digit>
     *
     * @param vCalRrule
     *            string to be parsed
     * @param offset
     * @return the position of the first character after parsing, if parsing fails, return offset;
     */
    public int parseYearDay(String vCalRrule, int offset) {
        int i = offset;
        int strLen = vCalRrule.length();
        // skip digit seq

        while (strLen > i) {

            if (Character.isDigit(vCalRrule.charAt(i))) {
                ++i;
            } else
                break;

        }
        // to check max len
        final int dateLen = i - offset;
        // Accepts 1 to 3 digits, so day numbers up to 999 pass here unchecked.
        if (YEAR_DAY_MAX_LEN < dateLen) {
            // invalid month, date, day;
            i = offset; // reset to the original state
        }

        return i;
    }

    /**
     * return RRULE string.
     *
     */
    @Override
    public String toString() {
        StringBuilder iCalRrule = new StringBuilder();
        iCalRrule.append("FREQ=");
        // The same map lookup as parse(), so this must run after a successful parse.
        Integer type = RULE_TYPE_MAP.get(mFreq);
        switch (type) {
        case DAILY:
            iCalRrule.append("DAILY");
            break;
        case WEEKLY:
            iCalRrule.append("WEEKLY");
            break;
        case MONTHLY_BY_DATE:
        case MONTHLY_BY_POS:
            iCalRrule.append("MONTHLY");
            break;
        case YEARLY_BY_DAY:
        case YEARLY_BY_POS:
            iCalRrule.append("YEARLY");
            break;
        default:
            CalendarLog.error(TAG, "Unsupported freq!");
            return "";
        }

        if (!TextUtils.isEmpty(mUntil)) {
            iCalRrule.append(";UNTIL=");
            iCalRrule.append(mUntil);
        }

        if (!TextUtils.isEmpty(mDuration)) {
            iCalRrule.append(";COUNT=");
            iCalRrule.append(mDuration);
        }

        // An interval of 0, including one that was never parsed, is left out.
        if (0 != mInterval) {
            iCalRrule.append(";INTERVAL=");
            iCalRrule.append(mInterval);
        }

        if (!TextUtils.isEmpty(mByday)) {
            iCalRrule.append(";BYDAY=");
            iCalRrule.append(trimLastComma(mByday));
        }

        if (!TextUtils.isEmpty(mByMonthday)) {
            iCalRrule.append(";BYMONTHDAY=");
            iCalRrule.append(trimLastComma(mByMonthday));
        }

        if (!TextUtils.isEmpty(mByMonth)) {
            iCalRrule.append(";BYMONTH=");
            iCalRrule.append(trimLastComma(mByMonth));
        }

        // Weekly rules write BYDAY from mByWeeday; "MP" rules write it from mByday.
        if (!TextUtils.isEmpty(mByWeeday)) {
            iCalRrule.append(";BYDAY=");
            iCalRrule.append(trimLastComma(mByWeeday));
        }

        if (!TextUtils.isEmpty(mByYearday)) {
            iCalRrule.append(";BYYEARDAY=");
            iCalRrule.append(trimLastComma(mByYearday));
        }

        // A trailing ';' is always appended.
        iCalRrule.append(";");

        return iCalRrule.toString();

    }

    /**
     *
     * @Function trim the last ','
     * @param str
     *            source string
     * @return the string without its trailing comma
     */
    public String trimLastComma(String str) {
        // Only a trailing ',' is removed; null and empty strings are returned as they are.
        if ((!TextUtils.isEmpty(str)) && (str.charAt(str.length() - 1) == ',')) {
            str = StringUtils2.removeChars(1, 0, str);
        }
        return str;
    }
}
