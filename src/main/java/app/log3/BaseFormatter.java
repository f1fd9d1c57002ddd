package app.log3;

import java.util.Date;
import java.util.logging.Formatter;

/**
 * Base class for the output formatters,
 * stores the stack traces passed by the handlers
 */
public abstract class BaseFormatter extends Formatter
        implements StackFormatter {


    // constant defines the system specific new line string
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    // thread local for the current stack trace
    public final ThreadLocal<StackTraceElement[]> stackTraces = new ThreadLocal<>();

    // the formatter instance stores the created date
    public final Date createdDate = new Date();

    // cleared by disable()
    public volatile boolean enabled = true;

    public BaseFormatter() {
    }

    @Override
    public final boolean isStackTraceRequired() {
        // Always false and final, so DiskHandler never captures stack traces for a subclass of
        // this class.
        return false;
    }

    @Override
    public final void onHandlerAdded() {
    }

    /**
     * disable the formatter
     */
    @Override
    public final void disable() {
        // The field is volatile, so a disable on one thread is seen by formatting on others.
        enabled = false;
    }

    @Override
    public final void setStackTraces(StackTraceElement[] sts) {
        // Stored per thread. PublishTask sets it on the logger thread that formats the record
        // right after.
        stackTraces.set(sts);
    }

}
