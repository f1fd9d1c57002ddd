package androidx.constraintlayout.motion.widget;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * The app's shared string-building and logging steps.
 */
public final class h_2 {
    private h_2() {
    }

    public static StringBuilder c(String a, Object b, String c, Object d, String e) {
        StringBuilder builder = new StringBuilder(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
        builder.append(e);
        return builder;
    }

    public static StringBuilder e(Object a, Object b) {
        StringBuilder builder = new StringBuilder();
        builder.append(a);
        builder.append(b);
        return builder;
    }

    public static void f(int value, String prefix, String tag) {
        CalendarLog.logError(tag, prefix + value);
    }

    public static void g(String prefix, String value, String tag) {
        CalendarLog.logInfo(tag, prefix + value);
    }
}
