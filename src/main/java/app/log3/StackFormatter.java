package app.log3;

/**
 * Formatter extension, lets the handlers pass stack traces
 * and report their state to the formatter
 */
public interface StackFormatter {

    /**
     * DiskHandler checks this on the main thread before capturing a stack trace.
     */
    boolean isStackTraceRequired();

    void onHandlerAdded();

    /**
     * LogcatHandler calls this before installing the formatter.
     */
    void disable();

    void setStackTraces(StackTraceElement[] sts);

}
