/*
 * Moves a record from the main thread onto DiskHandler's single executor thread. A stack trace
 * captured on the caller is stored in the formatter's thread-local on the executor thread before
 * writeRecord runs, so formatting happens on the thread that holds it.
 */
package app.log3;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public final class PublishTask
        implements Runnable {

    public final DiskHandler handler;
    public final StackTraceElement[] stackTrace;
    public final LogRecord record;

    public PublishTask(DiskHandler handler,
                StackTraceElement[] st,
                LogRecord record) {
        this.handler = handler;
        this.stackTrace = st;
        this.record = record;
    }

    @Override
    public final void run() {
        if (stackTrace != null) {
            final Formatter fmtr = handler.getFormatter();
            if (fmtr instanceof StackFormatter) {
                ((StackFormatter) fmtr).setStackTraces(stackTrace);
            }
        }
        handler.writeRecord(record);
    }
}
