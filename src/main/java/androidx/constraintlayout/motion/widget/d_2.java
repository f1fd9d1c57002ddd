package androidx.constraintlayout.motion.widget;

import android.content.Context;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * The app's shared arithmetic, string-building and logging steps.
 */
public final class d_2 {
    private d_2() {
    }

    public static int a(int a, int factor, int b, int c) {
        return a * factor + b + c;
    }

    public static String b(Context context, int resId, StringBuilder builder) {
        builder.append(context.getString(resId));
        return builder.toString();
    }

    public static String c(Throwable e, StringBuilder builder) {
        builder.append(e.getMessage());
        return builder.toString();
    }

    public static String e(String a, String b) {
        return a + b;
    }

    public static String g(StringBuilder builder, String value, char end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }

    public static void h(String prefix, String value, String tag) {
        CalendarLog.logError(tag, prefix + value);
    }
}
