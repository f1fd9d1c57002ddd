/*
 * Holds the logger and argument array of one queued log call; the timestamp passed to the setter
 * is discarded.
 */
package logging.queue;

import org.slf4j.helpers.d_2;

public final class LoggingEvent implements LogEvent {

    d_2 logger;

    Object[] argArray;

    public final d_2 getLogger() {
        return logger;
    }

    public void setTimeStamp(long timeStamp) {
        // The timestamp is not stored.
    }
}
