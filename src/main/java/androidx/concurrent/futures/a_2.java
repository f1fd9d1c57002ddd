package androidx.concurrent.futures;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.HashMap;

/**
 * The app's shared string-building and logging steps.
 */
public final class a_2 {
    private a_2() {
    }

    public static String b(String a, Object b, String c, Object d, String e) {
        return a + b + c + d + e;
    }

    public static String c(Object a, Object b) {
        return String.valueOf(a) + b;
    }

    public static String d(Object a, Object b, Object c) {
        return String.valueOf(a) + b + c;
    }


    public static HashMap f(String key, String value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    public static void g(int value, String prefix, String tag) {
        CalendarLog.logInfo(tag, prefix + value);
    }
}
