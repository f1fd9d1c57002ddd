/*
 * Chooses the handler that AppLog attaches at startup. It uses Logcat when android.os.Build can be
 * loaded, and otherwise a console fallback that writes to standard output. ConsoleFallbackHandler
 * applies its own level and formatter check, then forwards records to a StdoutConsoleHandler that
 * uses the same formatter. LogcatHandler formats each record itself, maps its level to a Logcat
 * priority and posts each line separately under the tag carried in the record's source method
 * name.
 */
package app.log3;

import android.util.Log;

import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public final class HandlerFactory {

    public static final Handler handler;

    static {
        Handler tmpHandler = null;
        try {
            // Logcat is used when running on Android
            Class.forName("android.os.Build");
            // If the class is missing, the ClassNotFoundException leaves tmpHandler null and the
            // console fallback is chosen below.
            tmpHandler = new LogcatHandler();
        } catch (ClassNotFoundException e) {
        }
        handler = tmpHandler != null ? tmpHandler : new ConsoleFallbackHandler();
    }

    //--------------------------------------------------------------------------
    public final static class ConsoleFallbackHandler extends Handler {

        /**
         * The inner handler is set to FINER, so a record is printed only if both the outer level
         * and FINER allow it.
         */
        public final StdoutConsoleHandler handler = new StdoutConsoleHandler();

        public ConsoleFallbackHandler() {
            super();
            AppLog.severe.intValue();
            handler.setLevel(AppLog.finer);
        }

        @Override
        public final void close() {
            // Only flushes the inner handler; its stream stays open.
            handler.flush();
        }

        @Override
        public final void flush() {
            handler.flush();
        }

        @Override
        public final synchronized void setLevel(Level newLevel) {
            super.setLevel(newLevel);
        }

        @Override
        public final synchronized void setFormatter(Formatter newFormatter) {
            super.setFormatter(newFormatter);
            // The inner handler does the actual formatting, so it must share the outer formatter;
            // the outer copy only gates publishing.
            handler.setFormatter(newFormatter);
        }

        @Override
        public final void publish(LogRecord record) {
            // Filter out the ignorable levels
            if (!isLoggable(record)) return;

            // Skip publish when disabled
            final Formatter formatter = getFormatter();
            // A null formatter means nothing is printed, even for loggable records.
            if (formatter == null) return;

            // Forward to the console handler
            handler.publish(record);
        }
    }

    //--------------------------------------------------------------------------
    public final static class LogcatHandler extends Handler {

        // to prevent mixing lines of different records, we use a fair reentrant lock here
        public ReentrantLock writeLock = new ReentrantLock(true);

        @Override
        public final void close() {
            // no-op
        }

        @Override
        public final void flush() {
            // no-op
        }

        /**
         * A StackFormatter is disabled before it is installed, so for a BaseFormatter its enabled
         * flag becomes false here.
         */
        @Override
        public final synchronized void setFormatter(Formatter newFormatter) {
            // when the formatter has stack access - disable it
            if (newFormatter instanceof StackFormatter) {
                ((StackFormatter) newFormatter).disable();
            }
            super.setFormatter(newFormatter);
        }

        @Override
        public final void publish(LogRecord record) {
            // Filter out the ignorable levels
            if (!isLoggable(record)) return;

            // Skip publish when disabled
            final Formatter fmtr = getFormatter();
            if (fmtr == null) return;

            // Generate the message
            final String msg = fmtr.format(record);

            // AppLog.logWithTag puts the chosen tag in the source method name slot, so it becomes
            // the Logcat tag.
            final String lTag = record.getSourceMethodName();

            final Level lvl = record.getLevel();
            final int priority;
            // Levels are compared by identity with AppLog's constants; any other level, such as
            // CONFIG or FINEST, falls through to ERROR.
            if (AppLog.finer == lvl) priority = Log.VERBOSE;
            else if (AppLog.fine == lvl) priority = Log.DEBUG;
            else if (AppLog.info == lvl) priority = Log.INFO;
            else if (AppLog.warning == lvl) priority = Log.WARN;
            else priority = Log.ERROR;

            // each line is posted separately with the same TAG
            writeLock.lock();
            try {
                int linePoint = 0, nextLine = -1;
                do {
                    // Trace for "a\nb": the first pass prints "a" and moves linePoint to 2, the
                    // second finds no newline and prints "b". A trailing newline adds no empty
                    // line, and an empty message prints nothing.
                    nextLine = msg.indexOf("\n", nextLine + 1);
                    if (nextLine >= 0) {
                        Log.println(priority, lTag, msg.substring(linePoint, nextLine));

                        linePoint = nextLine + 1;
                    } else if (linePoint < msg.length()) {
                        Log.println(priority, lTag, msg.substring(linePoint));
                        break;
                    } else {
                        break;
                    }
                } while (true);
            } catch (Exception e) {
                // in case we're not able to post the record to logcat
                // print the failure
                e.printStackTrace();
            } finally {
                writeLock.unlock();
            }
        }
    }
}
