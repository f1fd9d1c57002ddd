package androidx.appcompat.view.menu;

import android.content.res.Resources;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.List;
import java.util.regex.Pattern;

/**
 * The app's shared string, list and logging steps.
 */
public final class a_2 {
    private a_2() {
    }

    public static String e(String a, Object b, String c, Object d, String e) {
        return a + b + c + d + e;
    }

    public static String f(StringBuilder builder, Object value, char end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }

    /** Adds a label and its type code in step. */
    public static void i(Resources resources, int labelId, List labels, int type, List<Integer> types) {
        labels.add(resources.getString(labelId));
        types.add(type);
    }

    public static void j(String prefix, String tag, boolean value) {
        CalendarLog.logInfo(tag, prefix + value);
    }

    public static boolean l(String regex, String text) {
        return Pattern.compile(regex).matcher(text).find();
    }
}
