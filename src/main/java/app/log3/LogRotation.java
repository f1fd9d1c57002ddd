package app.log3;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.LogRecord;

/**
 * The SDK log's line formatter: "time level tag: message", one record a line, with the thrown
 * exception after it when there is one. A disabled formatter writes nothing.
 */
public final class LogRotation extends BaseFormatter {
    public final int maxFileCount;
    public final boolean compress;

    public LogRotation(LogRotationBuilder builder) {
        this.enabled = builder.enabled;
        this.maxFileCount = builder.maxFileCount;
        this.compress = builder.compress;
    }

    @Override
    public String format(LogRecord record) {
        if (!enabled) {
            return "";
        }
        StringBuilder line = new StringBuilder();
        line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(new Date(record.getMillis())))
                .append(' ').append(record.getLevel().getName())
                .append(' ').append(record.getSourceMethodName())
                .append(": ").append(formatMessage(record));
        if (record.getThrown() != null) {
            line.append(' ').append(record.getThrown());
        }
        return line.append(LINE_SEPARATOR).toString();
    }

    public static final class LogRotationBuilder {
        public boolean enabled = true;
        public int maxFileCount;
        public boolean compress;
    }
}
