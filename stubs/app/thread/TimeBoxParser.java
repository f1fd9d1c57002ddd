// Stand-in for the SMS SDK's dictionary-based time parser (its data files are absent): regular expressions for a message's dates and times.
package app.thread;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the date and time expressions of a message and resolves each to a point in time, relative
 * to the message's own time: "2024年3月5日 14:30", "3月5日", "3/5 9:00", "明天下午3点", "今天18:00".
 * A date without a time stands for the start of that day.
 */
public final class TimeBoxParser {
    public static TimeZone timeZone = TimeZone.getDefault();

    private static final String TIME = "(?:\\s*(上午|早上|中午|下午|晚上)?\\s*(\\d{1,2})[:：点时](?:(\\d{1,2})分?|(半))?)?";
    private static final Pattern ABSOLUTE = Pattern.compile(
            "(?:(\\d{4})[年/-])?(\\d{1,2})[月/-](\\d{1,2})[日号]?" + TIME);
    private static final Pattern RELATIVE = Pattern.compile("(今天|今日|明天|明日|后天)" + TIME);

    /**
     * One found expression: its text, its span in the message and its time; next is the one that
     * follows it in the message.
     */
    public static final class TimeBox {
        public String startLabel;
        public int startIndex;
        public int endIndex;
        public long millis;
        public TimeBox next;
    }

    public TimeBoxParser(AssetManager assets) {
    }

    /**
     * Returns the first expression of text, or null if it has none.
     */
    public TimeBox parse(long baseTime, String text) {
        ArrayList<TimeBox> boxes = new ArrayList<>();
        Matcher absolute = ABSOLUTE.matcher(text);
        while (absolute.find()) {
            Calendar calendar = base(baseTime);
            if (absolute.group(1) != null) {
                calendar.set(Calendar.YEAR, Integer.parseInt(absolute.group(1)));
            }
            int month = Integer.parseInt(absolute.group(2));
            int day = Integer.parseInt(absolute.group(3));
            if (month < 1 || month > 12 || day < 1 || day > 31) {
                continue;
            }
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            add(boxes, absolute, calendar, 4);
        }
        Matcher relative = RELATIVE.matcher(text);
        while (relative.find()) {
            Calendar calendar = base(baseTime);
            String word = relative.group(1);
            calendar.add(Calendar.DAY_OF_MONTH, word.startsWith("明") ? 1 : word.startsWith("后") ? 2 : 0);
            add(boxes, relative, calendar, 2);
        }
        boxes.sort((a, b) -> Integer.compare(a.startIndex, b.startIndex));
        TimeBox first = null;
        TimeBox last = null;
        for (TimeBox box : boxes) {
            if (last != null && box.startIndex < last.endIndex) {
                continue;
            }
            if (first == null) {
                first = box;
            } else {
                last.next = box;
            }
            last = box;
        }
        return first;
    }

    private static Calendar base(long baseTime) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(baseTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    // timeGroup is the group of the day period; hour, minutes and "半" follow it.
    private static void add(ArrayList<TimeBox> boxes, Matcher matcher, Calendar calendar, int timeGroup) {
        if (matcher.group(timeGroup + 1) != null) {
            int hour = Integer.parseInt(matcher.group(timeGroup + 1));
            String period = matcher.group(timeGroup);
            // 下午/晚上 move the hour past noon; 中午 does so only for 1 to 10 o'clock.
            if (("下午".equals(period) || "晚上".equals(period)) && hour < 12
                    || "中午".equals(period) && hour > 0 && hour < 11) {
                hour += 12;
            }
            int minute = matcher.group(timeGroup + 2) != null ? Integer.parseInt(matcher.group(timeGroup + 2))
                    : matcher.group(timeGroup + 3) != null ? 30 : 0;
            if (hour > 23 || minute > 59) {
                return;
            }
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
        }
        TimeBox box = new TimeBox();
        box.startLabel = matcher.group();
        box.startIndex = matcher.start();
        box.endIndex = matcher.end();
        box.millis = calendar.getTimeInMillis();
        boxes.add(box);
    }
}
