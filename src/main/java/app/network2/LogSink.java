/*
 * Receives one finished log message per call to log.
 */
package app.network2;

public interface LogSink {
    void log(String s);
}
