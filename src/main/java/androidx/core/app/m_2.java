package androidx.core.app;

import android.os.Bundle;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.Locale;

/**
 * The app's shared bundle, string-building, logging and locale steps.
 */
public final class m_2 {
    private m_2() {
    }

    public static Bundle b(String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        return bundle;
    }

    public static String c(int value, String a, String b, Object c) {
        return a + value + b + c;
    }


    public static String e(Throwable t, StringBuilder builder) {
        builder.append(t.getMessage());
        return builder.toString();
    }

    public static void g(Throwable e, StringBuilder builder, String tag) {
        builder.append(e.getMessage());
        CalendarLog.logError(tag, builder.toString());
    }

    /** Whether the default locale's language is the given one. */
    public static boolean h(String language) {
        return language.equals(Locale.getDefault().getLanguage());
    }
}
