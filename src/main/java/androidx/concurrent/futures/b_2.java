package androidx.concurrent.futures;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * The app's shared string-building and logging steps.
 */
public final class b_2 {
    private b_2() {
    }

    public static String a(int capacity, int value, String prefix) {
        StringBuilder builder = new StringBuilder(capacity);
        builder.append(prefix);
        builder.append(value);
        return builder.toString();
    }

    public static String c(Object a, Object b, Object c, Object d) {
        return String.valueOf(a) + b + c + d;
    }

    public static StringBuilder e(long value, String prefix, String suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(value);
        builder.append(suffix);
        return builder;
    }

    public static void g(String tag, StringBuilder builder, boolean value) {
        builder.append(value);
        CalendarLog.logInfo(tag, builder.toString());
    }
}
