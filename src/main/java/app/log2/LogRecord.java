/*
 * Holds one formatted log entry: the time, process and thread ids, level, tag, location, message
 * and extra text. Callers get a Builder from create(), which records the time and the calling
 * process and thread ids at once, then set the message and call build() to copy the values into a
 * record. toString renders one bracketed header followed by the message, then any extra text on
 * its own line.
 */
package app.log2;

import android.os.Process;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Log Record Info
 */
public final class LogRecord {
    /**
     * Each record owns its formatter, which uses the device's default locale and millisecond
     * precision.
     */
    private final SimpleDateFormat dateFormat;

    private final long timestamp;
    private final long pid;
    private final long tid;
    private final int level;
    private final String tag;
    private final String location;
    private final String message;
    private final String extra;

    LogRecord(Builder builder) {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

        this.timestamp = builder.timestamp;
        this.pid = builder.pid;
        this.tid = builder.tid;
        this.level = builder.level;
        this.tag = builder.tag;
        this.location = builder.location;
        this.message = builder.message;
        this.extra = builder.extra;
    }

    public static Builder create(int level, String tag) {
        return new Builder(level, tag);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("[");
        stringBuilder.append(dateFormat.format(timestamp)).append(" ");
        char levelChar;
        // Maps the android.util.Log priority to one letter, for example Log.WARN to 'W'; unknown
        // priorities fall through to 'V'.
        switch (level) {
            case Log.DEBUG:
                levelChar = 'D';
                break;
            case Log.INFO:
                levelChar = 'I';
                break;
            case Log.WARN:
                levelChar = 'W';
                break;
            case Log.ERROR:
                levelChar = 'E';
                break;
            case Log.ASSERT:
                levelChar = 'A';
                break;
            case Log.VERBOSE:
            default:
                levelChar = 'V';
        }
        stringBuilder.append(levelChar);

        // Produces "<time> <letter>/<tag> <pid>:<tid> <location>:0] <message>", where ":0" is
        // always a literal zero; a message that was never set prints as "null".
        stringBuilder.append("/").append(tag)
                .append(" ").append(pid)
                .append(":").append(tid)
                .append(" ").append(location)
                .append(":").append(0).append("] ")
                .append(message);

        if (extra != null) {
            stringBuilder.append('\n').append(extra);
        }

        // Every record ends with a newline, so formatted records can be written one after another.
        stringBuilder.append("\n");
        return stringBuilder.toString();
    }

    /**
     * Builder
     */
    public static final class Builder {

        private final long timestamp;
        private final long pid;
        private final long tid;
        private final int level;
        private final String tag;
        private String location;
        private String message;
        private String extra;

        Builder(int level, String tag) {
            // Builders are only made through LogRecord.create, so the timestamp marks the
            // create() call.
            this.timestamp = System.currentTimeMillis();
            // The ids come from whichever thread calls create(), not the thread that later builds
            // or prints the record.
            this.pid = Process.myPid();
            this.tid = Process.myTid();
            this.level = level;
            this.tag = tag;
            // Location and extra start as empty strings, while message stays null until setMessage
            // is called.
            this.location = "";
            this.extra = "";
        }

        /**
         * The record copies the builder's current values, so later setMessage calls do not change
         * records already built.
         */
        public final LogRecord build() {
            return new LogRecord(this);
        }

        public final void setMessage(String message) {
            this.message = message;
        }
    }
}
