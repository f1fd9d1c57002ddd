package app.log3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * produces file disk log output
 * rotation structure (see example below):
 * 1) daily-based files and counters
 * 2) file structure:
 *      baseName _ yyyyMMdd _ cnt .log
 * 3) like: log_20180401_0.log & log_20180402_0.log & log_20180401_1.log
 * each file starts with the timestamp of its first record
 */
public final class DiskHandler extends Handler {

    /**
     * Drops records whose tag (the source method name) is exactly "DiskHandler".
     */
    public final static class SelfLogFilter implements Filter {
        @Override
        public final boolean isLoggable(LogRecord record) {
            return !"DiskHandler".equals(record.getSourceMethodName());
        }
    }

    public final static class DaemonThreadFactory
            implements ThreadFactory {

        public final ThreadGroup group;

        public DaemonThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
        }

        @Override
        public final Thread newThread(Runnable r) {
            // Every thread is named "LoggerThread" and forced to non-daemon and normal priority,
            // whatever the creating thread's settings.
            Thread t = new Thread(group, r, "LoggerThread", 0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

    public final static class DiskHandlerConfig {
        /**
         * Base directory for the log files
         * Null for the output to the current dir or "."
         */
        public String directory;

        /**
         * Level of log attribute
         */
        public Level level;

        /**
         * Formatter instance, handles interpretation of log records
         */
        public LogRotation formatter;
    }

    // The number of milliseconds in the day
    private static final long MILLIS_IN_DAY = TimeUnit.DAYS.toMillis(1);
    public static final int INITIAL_INDEX = 0;

    // internals
    public final File directory;
    public final long maxFileSize;
    public final int maxFileCount;

    public final String fileBaseName;
    public final int retentionDays;

    // options based type of execution
    public final ThreadPoolExecutor executor;
    public final ReentrantLock lock = new ReentrantLock(true);
    // holds today object to reuse in the application life
    public final Date today = new Date();
    // Current day in 'YYYYmmdd' format
    public String dateStamp;
    // Milliseconds of the day start
    public long dayStart;
    // Current log file
    public File currentFile;
    // Size of current log file
    public long currentSize;
    // Index of current log file in log files sequence
    public int currentIndex;

    // constructor
    public DiskHandler(DiskHandlerConfig config) {
        super();

        // Each day has at most 3 files of about 10240 bytes each.
        maxFileSize = 10 * 1024;
        maxFileCount = 3;
        fileBaseName = "log";
        retentionDays = 5;

        // A single worker with an unbounded queue writes main-thread records in submission order.
        // By default the only core thread does not time out, so the 100 ms keep-alive does not
        // stop it.
        executor = new ThreadPoolExecutor(
                1,
                1,
                100,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(),
                new DaemonThreadFactory()
        );

        // base dir
        if (config.directory == null) {
            directory = new File(".");
        } else {
            directory = new File(config.directory);
        }

        long todayMillis = today.getTime();
        // dayStart is midnight in the default time zone, the same zone dateStamp below uses.
        final long offset = TimeZone.getDefault().getOffset(todayMillis);
        dayStart = MILLIS_IN_DAY * TimeUnit.MILLISECONDS.toDays(todayMillis + offset) - offset;
        // Gives a stamp like "20180401".
        dateStamp = String.format(Locale.getDefault(), "%tY%<tm%<td", today);

        final SelfLogFilter filter = new SelfLogFilter();
        setFilter(filter);

        // config.level and config.formatter must be non-null, because Handler rejects null for
        // both.
        setLevel(config.level);
        setFormatter(config.formatter);

        // get first file and open it
        selectFile(INITIAL_INDEX, false);

        // The cleaner waits for the lock on the executor thread, so it runs after this initial
        // file selection.
        executor.submit(new OldLogCleaner(this));
    }

    /**
     * With reset false, picks the first index from startIndex whose file is missing or below
     * maxFileSize. With reset true, deletes and picks startIndex itself. If no index in range is
     * picked, file 0 is deleted and reused. For example, startIndex 3 with 3 files wraps to 0.
     */
    public final void selectFile(int startIndex, boolean reset) {
        // Look through existing log files to select a new one
        File file = null;
        int index = startIndex;
        for (int i = startIndex; i < maxFileCount; i++) {
            String tmpFileName = String.format(Locale.getDefault(), "%s_%s_%d.log",
                    fileBaseName, dateStamp, i);
            File f = new File(directory, tmpFileName);
            if (reset) {
                // On reset the file is selected despite it exists or not
                if (f.exists()) {
                    f.delete();
                }
                file = f;
                index = i;
                break;
            } else if (!f.exists() || f.length() < maxFileSize) {
                // The file which exists and has the space available is selected
                file = f;
                index = i;
                break;
            }
            // Let's look at the another one in the files sequence
        }
        if (file == null) {
            // All the files are in usage, reuse the first one from the sequence
            String tmpFileName = String.format(Locale.getDefault(), "%s_%s_%d.log",
                    fileBaseName, dateStamp, 0);
            final File f = new File(directory, tmpFileName);
            if (f.exists()) {
                f.delete();
            }
            file = f;
            index = 0;
        }
        // Current log file
        currentFile = file;
        // Size of current log file
        currentSize = file.length();
        // Index of current log file
        currentIndex = index;
    }

    public final void writeRecord(final LogRecord record) {
        // Skip publish when disabled
        final Formatter formatter = getFormatter();
        if (formatter == null) return;

        // make sure operation is atomic
        lock.lock();
        try {
            // Is it time to switch to the new day?
            long diff = Math.abs(record.getMillis() - dayStart);
            if (diff >= MILLIS_IN_DAY) {
                today.setTime(record.getMillis());
                final long offset = TimeZone.getDefault().getOffset(today.getTime());
                dayStart = MILLIS_IN_DAY * TimeUnit.MILLISECONDS.toDays(today.getTime() + offset) - offset;
                final String stamp = String.format(Locale.getDefault(), "%tY%<tm%<td", today);
                if (!stamp.equals(dateStamp)) {
                    dateStamp = stamp;

                    // Reset deletes the new day's "_0" file if it already exists.
                    selectFile(INITIAL_INDEX, true);

                    executor.submit(new OldLogCleaner(this));
                }
            }

            // Check the file availability and writeable condition
            final File file = currentFile;
            if (file == null) {
                // we can't find a file to write to
                return;
            }
            if (file.exists()) {
                // if we find a dir there (not likely this would happen), ignore that
                if (file.isDirectory()) {
                    return;
                }
                if (!file.canWrite()) {
                    return;
                }
            } else {
                // the file doesn't exist yet, make sure its directory does
                final File parent = file.getParentFile();
                // mkdirs returns false when the directory already exists, so only a non-directory
                // path aborts the write.
                if (parent != null && !parent.mkdirs()) {
                    // check if we could not create the path
                    if (!parent.isDirectory()) {
                        return;
                    }
                }
            }
            // At this stage the file has been checked to be open for writes

            // Format the record
            String msg = formatter.format(record);
            FileOutputStream fos = null;
            try {
                // Opened in append mode and closed after every record, which is why close and
                // flush have nothing to do.
                fos = new FileOutputStream(file, true);

                // The header is 8 bytes, most significant first. This is the order
                // DataInputStream.readLong reads in OldLogCleaner.
                if (currentSize == 0) {
                    // a new file starts with the timestamp of its first record
                    final long ts = record.getMillis();
                    final byte[] buf = new byte[]{
                            (byte) (ts >>> 56),
                            (byte) (ts >>> 48),
                            (byte) (ts >>> 40),
                            (byte) (ts >>> 32),
                            (byte) (ts >>> 24),
                            (byte) (ts >>> 16),
                            (byte) (ts >>> 8),
                            (byte) ts
                    };
                    fos.write(buf, 0, Long.SIZE / 8);
                    currentSize += Long.SIZE / 8;
                }
                // Convert message to UTF-8
                final byte[] msgBytes = msg.getBytes(Charset.forName("UTF-8"));
                // Write the message
                fos.write(msgBytes);
                // Increase file size
                currentSize += msgBytes.length;
                // Change file if necessary
                if (currentSize >= maxFileSize) {
                    int nextIndex = (currentIndex + 1);
                    // reset the file
                    selectFile(nextIndex, true);
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (Exception e) {
                // Ignore all exceptions
            } finally {
                // make sure open file descriptor is closed
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                    fos = null;
                }
            }

        } finally {
            lock.unlock();
        }
    }

    /**
     * interface required to be overridden
     * the file is closed after each record, so only the logger thread is stopped here
     */
    @Override
    public final void close() {
        executor.shutdown();
    }

    /**
     * interface required to be overridden
     * nothing to flush, as the file is closed after each record
     */
    @Override
    public final void flush() {
        // no-op
    }

    @Override
    public final void publish(LogRecord record) {
        // Filter out the ignorable levels
        if (!isLoggable(record)) return;

        final String tName = Thread.currentThread().getName();
        // Only a thread named exactly "main" hands off to the logger thread. Other threads write
        // synchronously under the lock, so their order relative to queued main-thread records is
        // not fixed.
        if ("main".equals(tName)) {
            // records from the main thread are written by the logger thread
            StackTraceElement[] st = null;
            // if we're dealing with the custom formatter - check stack trace is required
            final Formatter fmtr = getFormatter();
            if (fmtr != null && fmtr instanceof StackFormatter) {
                if (((StackFormatter)fmtr).isStackTraceRequired()) {
                    // Captured on the calling thread, since the logger thread's stack would not
                    // show the call site.
                    st = Thread.currentThread().getStackTrace();
                }
            }
            executor.execute(new PublishTask(this, st, record));
        } else {
            // perform file writes in current thread
            writeRecord(record);
        }
    }
}
