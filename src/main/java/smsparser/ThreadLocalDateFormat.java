package smsparser;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One SimpleDateFormat of the given pattern per thread, since the format keeps parse state.
 */
public final class ThreadLocalDateFormat extends ThreadLocal<SimpleDateFormat> {
    private final String pattern;

    public ThreadLocalDateFormat(String pattern) {
        this.pattern = pattern;
    }

    @Override
    protected SimpleDateFormat initialValue() {
        return new SimpleDateFormat(pattern, Locale.ROOT);
    }
}
