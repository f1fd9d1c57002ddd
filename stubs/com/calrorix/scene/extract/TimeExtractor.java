/*
 * Stand-in for com.calrorix.scene.extract.TimeExtractor of the SMS parsing SDK (not served by any
 * registry). Finds the date/time expressions of a message in text order: an absolute date
 * (2024年10月11日, 2024-10-11, 10/11, 10月11号) or 今天/明天/后天, and/or a clock time (14:30, 下午2点,
 * 9点30分). Missing parts come from the reference time (year, day); a date without a time is its
 * midnight. Times are read in the default time zone.
 */
package com.calrorix.scene.extract;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeExtractor {
    public static final TimeExtractor engine = new TimeExtractor();

    private static final Pattern EXPRESSION = Pattern.compile(
            "(?:(?:(\\d{4})[年/.\\-])?(\\d{1,2})[月/.\\-](\\d{1,2})[日号]?|(今天|明天|后天))?"
            + "\\s*(?:(凌晨|早上|上午|中午|下午|傍晚|晚上)?(\\d{1,2})(?:[:：](\\d{2})|[点时](?:(\\d{1,2})分?|半)?))?");

    /**
     * The flags select kinds of expression in the SDK; this stand-in knows only dates and times
     * and ignores them.
     */
    public List<ExtractedTime> extract(String text, long referenceMillis, int flags) {
        List<ExtractedTime> result = new ArrayList<>();
        if (text == null) {
            return result;
        }
        Matcher m = EXPRESSION.matcher(text);
        long dayOf = referenceMillis;
        while (m.find()) {
            boolean hasDate = m.group(2) != null || m.group(4) != null;
            boolean hasTime = m.group(6) != null;
            if (!hasDate && !hasTime) {
                continue;
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(hasDate ? referenceMillis : dayOf);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            if (m.group(2) != null) {
                if (m.group(1) != null) {
                    c.set(Calendar.YEAR, Integer.parseInt(m.group(1)));
                }
                c.set(Calendar.MONTH, Integer.parseInt(m.group(2)) - 1);
                c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(3)));
            } else if (m.group(4) != null) {
                c.add(Calendar.DAY_OF_MONTH, "明天".equals(m.group(4)) ? 1 : "后天".equals(m.group(4)) ? 2 : 0);
            }
            int hour = 0;
            int minute = 0;
            if (hasTime) {
                hour = Integer.parseInt(m.group(6));
                String period = m.group(5);
                if (hour < 12 && period != null && ("下午".equals(period) || "傍晚".equals(period) || "晚上".equals(period))) {
                    hour += 12;
                }
                if (m.group(7) != null) {
                    minute = Integer.parseInt(m.group(7));
                } else if (m.group(8) != null) {
                    minute = Integer.parseInt(m.group(8));
                } else if (m.group(0).endsWith("半")) {
                    minute = 30;
                }
                if (hour > 24 || minute > 59) {
                    continue;
                }
            }
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, minute);
            dayOf = c.getTimeInMillis();
            result.add(new ExtractedTime(m.group().trim(), dayOf));
        }
        return result;
    }
}
