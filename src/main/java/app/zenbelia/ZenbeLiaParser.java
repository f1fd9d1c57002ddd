/*
 * Rewrites a loosely written Chinese date or time phrase into a more regular string, which parse
 * returns rather than a date object. parse runs an ordered chain of regex rewrites on one working
 * string. It unifies punctuation and words, turns day.month forms into 月/日, resolves relative days
 * and weekdays against today's date, appends a clock time for a period word, and converts compact
 * or Chinese-numeral dates. A phrase counting hours from now skips the rest of the chain and
 * returns an absolute timestamp taken from the system clock.
 */
package app.zenbelia;

import com.google.android.material.internal.c_2;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ZenbeLiaParser {

    public static final Pattern timePattern = Pattern.compile("((?:[0-1]?[0-9]|2[0-3])[:：时点]+(?:[0-5]?[0-9])?[:：分]?(?:[0-5]?[0-9])?秒?)");
    public static final Pattern datePattern = Pattern.compile("((?:[0-9]{2,4}[年/.-]?)?[0-9本]{1,2}[月/-][0-9]{0,2}[日号]?)");
    public static final Pattern weekPattern = Pattern.compile("(下?[下本]?周[一二三四五六日])");
    public static final Pattern periodPattern = Pattern.compile("((?:早上|上午|中午|下午|晚上|当日)$)");
    public static final Pattern hoursAgoPattern = Pattern.compile("([0-9一二两三四五六七八九十]+)个半?小时后$");
    public static final Pattern digitsPattern = Pattern.compile("([0-9]+)");

    // must match 6.28 3:30 and not 12-12 08:30:00
    public static final Pattern dayMonthPattern = Pattern.compile("(?<!\\-|\\-\\d|:|:\\d)(\\d{1,2}[.-]\\d{1,2})\\s*(?:周[一二三四五六日])?(?:早上|上午|中午|下午|晚上)?\\s*\\d{1,2}[:：]\\d{1,2}$");
    public static final Pattern rangePattern = Pattern.compile("from\\s*(\\d{1,2}[:：]\\d{1,2})\\s*to\\s*(\\d{1,2}[:：]\\d{1,2})\\s*on\\s*(\\d{4}-\\d{1,2}-\\d{1,2})");

    public static final Pattern compactDatePattern = Pattern.compile("(20\\d{2})(\\d{2})(\\d{2})\\s*(\\d{1,2}:\\d{1,2})$");
    public static final Pattern dayOfMonthPattern = Pattern.compile("[0-9]{1,2}[日号]");
    public static final Pattern chineseDatePattern = Pattern.compile("([一二两三四五六七八九十]{1,2})月([一二两三四五六七八九十]{1,2})[日号]");
    /**
     * Values carry a leading space so that the replacement separates the clock time from any date
     * before it. For example, "明日下午" ends up as a month/day string followed by " 15:00".
     */
    public static final HashMap<String, String> periodMap = new HashMap<>(6);

    static {
        periodMap.put("早上", " 10:00");
        periodMap.put("上午", " 10:00");
        periodMap.put("中午", " 12:00");
        periodMap.put("下午", " 15:00");
        periodMap.put("晚上", " 19:00");
        periodMap.put("当日", " 00:00");
    }

    /**
     * Null or empty input returns "". Input longer than 20 characters, measured after the range
     * rewrite, comes back with none of the normalizing steps applied.
     */
    public static String parse(String input) {
        String timeStr = "";
        if (input != null && !input.isEmpty()) {
                Matcher m1 = rangePattern.matcher(input);
                // An English "from H:M to H:M on yyyy-M-d" phrase is collapsed into "day
                // start~stop", which then goes through the remaining steps.
                if (m1.find() && m1.groupCount() == 3) {
                    String start = m1.group(1);
                    String stop = m1.group(2);
                    String day = m1.group(3);
                    input = day + " " + start + "~" + stop;
                }

                if(input.length()>20){
                    return input;
                }

                // Full-width colons and brackets are unified here, and 天 and 星期 are mapped to 日
                // and 周, so every later pattern needs to handle only one spelling.
                String str = input.replaceAll("[:：]", ":");
                str = str.replaceAll("[\\(（]", "");
                str = str.replaceAll("[\\)）]", "");
                str = str.replaceAll("天", "日");
                str = str.replaceAll("星期", "周");
                
                // replace ”9.10“ & ”9-10“ with ”9月10日“
                Matcher slashMatcher = dayMonthPattern.matcher(str);
                // Only the first '.' or '-' becomes 月, and 日 is appended. Then every occurrence of
                // the matched text in str is replaced, so "6.28 3:30" becomes "6月28日 3:30".
                if (slashMatcher.find() && slashMatcher.groupCount() == 1) {
                    String dayMonthStr = slashMatcher.group(1);
                    String replaced = dayMonthStr.replaceFirst("[\\\\.\\\\-]", "月") + "日";


                    str = str.replace(dayMonthStr, replaced);
                }

                Matcher n = hoursAgoPattern.matcher(str);
                int after = -1;
                long millis = 0;
                // Example: "两个半小时后" captures "两", which parses to 2, giving 7,200,000 ms, and the
                // 半 adds 1,800,000 ms.
                if (n.find()) {
                    String group = n.group(1);
                    // If the group contains a digit, parseInt is tried. A mix of digits and
                    // Chinese numerals fails that parse and leaves after at -1.
                    if (digitsPattern.matcher(group).find()) {
                        try {
                            after = Integer.parseInt(group);
                        } catch (NumberFormatException ignored) {
                        }
                    } else {
                        after = ChineseNumerals.parseChineseNumber(group);

                    }
                    if (after != -1) {
                        millis = 3600 * 1000L * after;
                    }
                    // The half-hour is added whenever 半 appears anywhere in str, even when the
                    // count itself failed to parse.
                    if (str.contains("半")) {
                        millis += 30 * 60 * 1000;
                    }
                    // When millis stays 0, the branch still returns, and the result is "".
                    if (millis != 0) {
                        long later = System.currentTimeMillis() + millis;
                        timeStr = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINESE).format(later);
                    }
                    return timeStr;
                }

                Matcher c = datePattern.matcher(str);
                // When an explicit date is present, relative day words and weekday phrases are
                // removed so that the written date is the one kept.
                if (c.find()) {
                    // remove relative day & week day
                    str = str.replaceAll("[今明后]日", "");
                    str = str.replaceAll("下?[下本]?周[一二三四五六日]", "");
                } else {
                    // replace relative day with real day
                    str = str.replace("今日", LocalDate.now().plusDays(0).format(DateTimeFormatter.ofPattern("MM月dd日")));
                    str = str.replace("明日", LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("MM月dd日")));
                    str = str.replace("后日", LocalDate.now().plusDays(2).format(DateTimeFormatter.ofPattern("MM月dd日")));
                    // The 今日, 明日 and 后日 replacements produce "dd日", which this pattern matches. A
                    // weekday phrase is therefore resolved only when no day of month is present at
                    // this point.
                    Matcher d = dayOfMonthPattern.matcher(str);
                    if (!d.find()) {
                        Matcher m = weekPattern.matcher(str);

                        if (m.find()) {
                            String weekDesc = m.group(1);
                            String replacement = "";
                            if (weekDesc != null && !weekDesc.isEmpty()) {

                                String[] weekDescs = c_2.CHINESE_WEEK_LABELS;
                                String selectedWeekDesc = "";


                                // The loop keeps the last of the first eight labels that weekDesc
                                // contains. The loop below then takes the first index equal to
                                // that label.
                                for (int idx = 0; idx < 8; idx++) {
                                    String enumeratedWeekDesc = weekDescs[idx];
                                    if (weekDesc.contains(enumeratedWeekDesc)) {
                                        selectedWeekDesc = enumeratedWeekDesc;
                                    }
                                }

                                if (!selectedWeekDesc.isEmpty()) {

                                    int weekIdx = -1;
                                    for (int i=0 ; i < 8 ; i++ ) {
                                        if (weekDescs[i].equals(selectedWeekDesc)) {
                                            weekIdx = i;
                                            break;
                                        }
                                    }

                                    LocalDate now = LocalDate.now();
                                    // The same index selects a name for DayOfWeek.valueOf, which
                                    // throws IllegalArgumentException unless the name is exactly a
                                    // constant name.
                                    String weekdayName = c_2.WEEKDAY_NAMES[weekIdx];
                                    DayOfWeek myDay = DayOfWeek.valueOf(weekdayName);
                                    // The offset can be negative. For a Monday asked on a Friday
                                    // it is 1 - 5 = -4, which a plain weekday leaves in the past,
                                    // while 下周 turns it into +3.
                                    int selectedDay = myDay.getValue() - now.getDayOfWeek().getValue();

                                    // 下下周 is tested before 下周 because "下下周" also contains "下周".
                                    if (weekDesc.contains("下下周")) { // next next week
                                        selectedDay = selectedDay + 14;
                                        replacement = now.plusDays(selectedDay).format(DateTimeFormatter.ofPattern("MM月dd日"));
                                    }
                                    else if (weekDesc.contains("下周")) { // next week
                                        selectedDay = selectedDay + 7;
                                        replacement = now.plusDays(selectedDay).format(DateTimeFormatter.ofPattern("MM月dd日"));
                                    } else if ((weekDesc.contains("本周")) || (weekDesc.contains("周"))) { // this week
                                        replacement = now.plusDays(selectedDay).format(DateTimeFormatter.ofPattern("MM月dd日"));
                                    }
                                }
                            }
                            // When no label matched, replacement stays "" and the weekday phrase
                            // is simply removed.
                            str = str.replace(weekDesc, replacement);
                        }
                    }
                }

                Matcher pmatcher = timePattern.matcher(str);
                // A period word is mapped only when no clock time is present, and it must be at
                // the end of the string because periodPattern is anchored with $.
                if (!pmatcher.find()) {

                    Matcher e = periodPattern.matcher(str);
                    if (e.find() && e.groupCount() == 1) {
                        String disPeriod = e.group(1);

                        String realPeriod = periodMap.get(disPeriod);
                        if (realPeriod != null) {
                            str = str.replace(disPeriod, realPeriod);
                        }

                    }
                }

                
                Matcher cmatcher = compactDatePattern.matcher(str);
                // A compact YYYYMMDD HH:mm at the end replaces the whole string, so any text
                // before it is dropped.
                if (cmatcher.find() && cmatcher.groupCount() == 4) {
                    String year = cmatcher.group(1);
                    String month = cmatcher.group(2);
                    String day = cmatcher.group(3);
                    String time = cmatcher.group(4);
                    str = year + "年" + month + "月" + day + "日 " + time;
                }
                
                Matcher dmatcher = chineseDatePattern.matcher(str);
                // For "三月三日", the first replaceFirst changes the first 三 to give "3月三日", and the
                // second changes the next 三 to give "3月3日". The groups hold only numeral
                // characters, so using them as regexes matches them literally.
                if (dmatcher.find() && dmatcher.groupCount() == 2) {
                    String monthStr = dmatcher.group(1);
                    String dayStr = dmatcher.group(2);

                    monthStr = ChineseNumerals.parseChineseNumber(monthStr) + "";
                    dayStr = ChineseNumerals.parseChineseNumber(dayStr) + "";

                    str = str.replaceFirst(dmatcher.group(1), monthStr);
                    str = str.replaceFirst(dmatcher.group(2), dayStr);
                }
                
                // The result is the rewritten text, and any unrecognized parts stay in place.
                return str;
            

        } else {
            return timeStr;
        }
    }
}
