/*
 * Turns free-form date and time text into epoch milliseconds. getDateFormatPattern derives a
 * SimpleDateFormat pattern from the text's own shape, and parseDate fills any missing year, month
 * or day from a shared reference time before parsing. A month and day without a year may roll into
 * the next year. Failures are logged and give -1, or an empty pattern.
 */
package smsparser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.log3.AppLog;

public final class DateParser {
    /**
     * Separators are tried in array order, not text order: a colon anywhere in the text wins over
     * 时, 点 or the full-width colon.
     */
    public static final char[] TIME_SEPARATORS;
    /**
     * Shared, mutable reference instant: it is set to the current time on the first parse and then
     * kept, so later calls measure against it until it is set to 0 or less.
     */
    public static long referenceTime;

    static {
        new HashMap<>();
        referenceTime = 0;
        TIME_SEPARATORS = new char[]{':', '时', '点', '：'};
    }

    public static long parseDate(String dateText, long aheadLimit) {
        long result = -1;
        try {
            // Text starting with 今天 is returned as parsed, skipping the year and completeness
            // checks below.
            boolean isToday = dateText.startsWith("今天");
            // Strips weekday and day-part words such as 周一, 星期日, 明天 or 下午, with optional brackets,
            // before the pattern is built.
            String text = dateText.replaceAll("[(（]?(?:[周今明后上下晚]|星期)[一二三四五六日天午上][)）]?", "");
            String pattern = getDateFormatPattern(text, false);
            StringBuilder sb = new StringBuilder();
            StringBuilder sb2 = new StringBuilder();
            if (referenceTime <= 0) {
                referenceTime = System.currentTimeMillis();
            }
            boolean hasYear;
            // Missing leading fields are prefixed on both sides. Example: 9:30 gives the pattern
            // yyyyMMddH:mm, and the text becomes the reference year, the two-digit month and day,
            // then 9:30.
            if (!pattern.startsWith("yy")) {
                sb.append("yyyy");
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.setTime(new Date(referenceTime));
                sb2.append(calendar.get(Calendar.YEAR));
                hasYear = false;
            } else {
                hasYear = true;
            }
            boolean hasMonthAndDay;
            if (!pattern.contains("M")) {
                sb.append("MM");
                int month = TimeDiff.getMonth(referenceTime);
                if (month < 10) {
                    sb2.append(0);
                }
                sb2.append(month);
                hasMonthAndDay = false;
            } else {
                hasMonthAndDay = true;
            }
            if (!pattern.contains("d")) {
                sb.append("dd");
                int day = TimeDiff.getDay(referenceTime);
                if (day < 10) {
                    sb2.append(0);
                }
                sb2.append(day);
                hasMonthAndDay = false;
            }
            boolean hasTime = pattern.contains("H") && pattern.contains("m");
            // Spaces are removed from the text only; a parse failure or an illegal pattern letter
            // lands in the catch and returns -1.
            Date parse = new SimpleDateFormat(sb.append(pattern).toString(), Locale.ROOT).parse(sb2.append(text).toString().replace(" ", ""));
            long timeInMillis = parse.getTime();
            if (isToday) {
                return timeInMillis;
            }
            if (!hasYear && hasMonthAndDay) {
                // without a year, a date already past may belong to the next year
                if (timeInMillis < referenceTime) {
                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                    calendar.setTime(parse);
                    calendar.add(Calendar.YEAR, 1);
                    result = calendar.getTimeInMillis();
                    // With a positive aheadLimit, next year is taken only if it lies within that
                    // many milliseconds of the reference. Example: with a 30-day limit, a date 10
                    // days back is about 355 days ahead next year, so the past date is kept.
                    if (aheadLimit > 0 && result - referenceTime < aheadLimit) {
                        timeInMillis = result;
                    }
                    // With no limit, next year is returned when the text had a time or names
                    // another day; a plain date on today's month and day stays today.
                    if (aheadLimit <= 0 && (hasTime || TimeDiff.getMonth(referenceTime) != TimeDiff.getMonth(timeInMillis)
                            || TimeDiff.getDay(referenceTime) != TimeDiff.getDay(timeInMillis))) {
                        return result;
                    }
                }
            } else if (!hasYear || !hasMonthAndDay) {
                // This branch is reached when a year was given or the month or day was missing;
                // only a full year-month-day text gets past it, so a bare time without 今天 returns
                // -1.
                return result;
            }
            result = timeInMillis;
            return result;
        } catch (Exception e) {
            AppLog.logger.logWithTag(AppLog.warning, "c", e.getMessage(), null);
            return -1;
        }
    }

    public static String getDateFormatPattern(String dateText, boolean stripWeekday) {
        try {
            if (stripWeekday) {
                dateText = dateText.replaceAll("[(（]?(?:[周今明后上下晚]|星期)[一二三四五六日天午上][)）]?", "");
            }
            char[] separators = TIME_SEPARATORS;
            int length = separators.length;
            int i = -1;
            for (int index = 0; index < length; index++) {
                i = dateText.indexOf(separators[index]);
                if (i >= 0) {
                    break;
                }
            }
            String timePart;
            if (i > 0) {
                // move back to the start of the hour digits
                int digitCount = 0;
                // Walks left over at most two hour digits and stops at the first non-digit after
                // them. That non-digit, such as a space or 日, stays at the start of the time part
                // as a literal. Reaching index 0 makes the whole text the time.
                while (true) {
                    i--;
                    if (i <= 0) {
                        break;
                    }
                    if (Character.isDigit(dateText.charAt(i))) {
                        digitCount++;
                        if (digitCount == 2) {
                            break;
                        }
                    } else if (digitCount > 0) {
                        break;
                    }
                }
                String trim = dateText.substring(0, i).trim();
                timePart = dateText.substring(i).trim();
                dateText = trim;
            } else {
                // With no separator, this looks for a date directly followed by a 3- or 4-digit
                // time such as 1430; group 1 is the time, and the date text ends where it begins.
                Matcher matcher = Pattern.compile("(?:(?:\\d{2,4}年)?\\d{1,2}月\\d{1,2}[日号]|(?:\\d{2,4}[,/\\.\\-])?\\d{1,2}[,/\\.\\-]\\d{1,2}[日号]?|\\d{6,8})\\s?([0-1]?\\d[0-5]\\d|2[0-3][0-5]\\d|2400)(?!\\d)").matcher(dateText);
                timePart = matcher.find() ? matcher.group(1).trim() : null;
                if (timePart != null) {
                    dateText = dateText.substring(0, matcher.start(1)).trim();
                }
            }
            StringBuilder sb = new StringBuilder();
            char[] dateFields = {'d', 'M', 'y'};
            int length2 = dateText.length();
            StringBuilder sb2 = new StringBuilder();
            // the date is read from its end: day, then month, then year
            int position = 1;
            int digitCount = 0;
            boolean afterSeparator = false;
            int field = 0;
            while (true) {
                if (position > length2) {
                    dateText = sb2.reverse().toString();
                    break;
                }
                // Digits fill the current field until it holds two, then spill into the next
                // field; the year takes any number of digits. Example: eight digits give yyyyMMdd,
                // and digits with dashes give yyyy-MM-dd.
                char charAt = dateText.charAt(length2 - position);
                if (Character.isDigit(charAt)) {
                    int count = digitCount + 1;
                    if (count > 2 && field + 1 < 3) {
                        field++;
                        digitCount = 1;
                    } else {
                        digitCount = count;
                    }
                    sb2.append(dateFields[field]);
                    afterSeparator = false;
                } else {
                    // Two non-digits in a row end the scan with no usable date pattern.
                    if (afterSeparator) {
                        dateText = null;
                        break;
                    }
                    sb2.append(charAt);
                    // A non-digit at the very end, such as a trailing 日, is copied without
                    // changing field; any other non-digit moves from d to M, or from M to y.
                    if (position > 1) {
                        afterSeparator = true;
                        digitCount = 0;
                        field++;
                    } else {
                        afterSeparator = true;
                    }
                }
                position++;
            }
            sb.append(dateText);
            if (timePart != null && timePart.length() > 0) {
                sb.append(getTimeFormatPattern(timePart));
            }
            return sb.toString();
        } catch (Exception e) {
            AppLog.logger.logWithTag(AppLog.warning, "c", e.getMessage(), null);
            return "";
        }
    }

    /**
     * Forward counterpart of the date scan, with fields H, m and s: 14:30 gives HH:mm and 1430
     * gives HHmm. A leading non-digit stays as a literal without changing field, and two
     * non-digits in a row return null.
     */
    private static String getTimeFormatPattern(String timeText) {
        if (timeText.length() == 0) {
            return "";
        }
        char[] timeFields = {'H', 'm', 's'};
        int length = timeText.length();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        int digitCount = 0;
        boolean afterSeparator = false;
        int field = 0;
        while (i < length) {
            char charAt = timeText.charAt(i);
            if (Character.isDigit(charAt)) {
                int count = digitCount + 1;
                if (count > 2 && field + 1 < 3) {
                    field++;
                    digitCount = 1;
                } else {
                    digitCount = count;
                }
                sb.append(timeFields[field]);
                afterSeparator = false;
            } else {
                if (afterSeparator) {
                    return null;
                }
                sb.append(charAt);
                if (i >= 1) {
                    afterSeparator = true;
                    digitCount = 0;
                    field++;
                } else {
                    afterSeparator = true;
                }
            }
            i++;
        }
        return sb.toString();
    }
}
