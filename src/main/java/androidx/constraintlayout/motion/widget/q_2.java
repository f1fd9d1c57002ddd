package androidx.constraintlayout.motion.widget;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * The app's shared arithmetic, string-building and logging steps.
 */
public final class q_2 {
    private q_2() {
    }

    /** Scales a by factor/divisor and adds offset. */
    public static float b(float a, int factor, int divisor, float offset) {
        return a * factor / divisor + offset;
    }

    public static String c(Object a, Object b, StringBuilder builder) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    public static void e(long value, String tag, StringBuilder builder) {
        builder.append(value);
        CalendarLog.logInfo(tag, builder.toString());
    }

    public static void f(String prefix, String value, String tag) {
        CalendarLog.logInfo(tag, prefix + value);
    }
}
