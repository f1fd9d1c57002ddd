package androidx.appcompat.widget;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * The app's shared string-building and logging steps.
 */
public final class c_2 {
    private c_2() {
    }

    public static String e(StringBuilder builder, Object value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuilder f(Object value, String prefix, String suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(value);
        builder.append(suffix);
        return builder;
    }

    public static void g(int value, String prefix, String tag) {
        CalendarLog.logInfo(tag, prefix + value);
    }
}
