/*
 * Routes application log messages through one shared java.util.logging Logger, with a tag chosen
 * per call. The static initializer builds the LoggerCore, sets the default tag, gives the
 * HandlerFactory handler a LogRotation formatter and attaches it. The static helpers and withTag
 * all end in logWithTag. That method picks a tag from a one-shot thread-local, an argument or the
 * default, and passes it to logp as the source method name, which LogcatHandler later reads back
 * as its tag.
 */
package app.log3;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class AppLog {

    /**
     * Fallback tag for calls where neither the thread-local nor the argument tag is set; the
     * static initializer sets it to "logger".
     */
    public static String tag;

    //
    // Levels used by the logger
    //
    public static final Level finer = Level.FINER;
    public static final Level fine = Level.FINE;
    public static final Level info = Level.INFO;
    public static final Level warning = Level.WARNING;
    public static final Level severe = Level.SEVERE;

    //--------------------------------------------------------------------------
    public static final class LoggerCore {

        /**
         * Level.OFF's int value is Integer.MAX_VALUE, so a minLevel equal to it suppresses every
         * record in logWithTag.
         */
        public static final int OFF_VALUE = Level.OFF.intValue();

        /**
         * Threshold checked before anything reaches javaLogger; it starts at Level.ALL's value, so
         * nothing is dropped until it is changed.
         */
        public volatile int minLevel;

        // per-thread tag, used for the next call only
        public final ThreadLocal<String> localTag = new ThreadLocal<>();

        public final Logger javaLogger;

        public final ArrayList handlers;

        public final ReentrantLock lock = new ReentrantLock(true);

        public LoggerCore() {
            handlers = new ArrayList();

            // some unique instance name
            final String loggerName = System.nanoTime() + "_logger";

            // The name is built from nanoTime so each LoggerCore normally gets a fresh Logger from
            // the LogManager rather than one registered earlier.
            javaLogger = Logger.getLogger(loggerName);

            // cleanup parent handlers
            javaLogger.setUseParentHandlers(false);

            // minimum level
            final Level lvl = Level.ALL;
            minLevel = lvl.intValue();
            // The Logger itself accepts everything, which leaves filtering to the minLevel check
            // and the handlers' own levels.
            javaLogger.setLevel(lvl);
        }

        public final void log(Level lvl, String msg) {
            this.logWithTag(lvl, null, msg, null);
        }

        public final void logError(String msg, Throwable ex) {
            this.logWithTag(severe, null, msg, ex);
        }

        /**
         * Registers a handler at most once while holding the lock. On both branches a
         * StackFormatter formatter gets onHandlerAdded, so a repeated add still notifies the
         * formatter without producing duplicate output.
         */
        public final void addHandler(Handler hdlr) {
            lock.lock();
            // search for the same handler registered already
            if (!handlers.contains(hdlr)) {
                // extract formatter
                final Formatter fmtr = hdlr.getFormatter();
                if (fmtr != null && StackFormatter.class.isInstance(fmtr)) {
                    StackFormatter baseFormatter = (StackFormatter) fmtr;
                    baseFormatter.onHandlerAdded();
                }
                javaLogger.addHandler(hdlr);
                handlers.add(hdlr);

            } else {
                // extract formatter
                final Formatter fmtr = hdlr.getFormatter();
                if (fmtr != null && StackFormatter.class.isInstance(fmtr)) {
                    StackFormatter baseFormatter = (StackFormatter) fmtr;
                    baseFormatter.onHandlerAdded();
                }
            }
            lock.unlock();
        }

        /**
         * The thread-local tag is read and cleared before the level check, so a tag set by withTag
         * is consumed even when the record is dropped. If both tags are present the call throws:
         * withTag("net") followed by debug("ui", m) fails with "local:net argument:ui".
         */
        public final void logWithTag(
                Level level, String argTag, String message,
                Throwable ex, Object... args) {

            final String localTag = this.localTag.get();
            // check in advance this will be used or not
            if (localTag != null) {
                // the local tag is used for one call only
                this.localTag.remove();
            }
            // check both arguments present
            if (localTag != null && argTag != null) {
                throw new RuntimeException("local:" + localTag + " argument:" + argTag);
            }
            // always compare 2 integer values
            if (level.intValue() < this.minLevel || this.minLevel == OFF_VALUE) {
                return;
            }
            final String tmpTag;
            // if at least one of the tags is set (and consistent - each one check earlier)
            if (localTag != null || argTag != null) {
                tmpTag = localTag != null ? localTag : argTag;
            } else {
                // use default, app tag name
                tmpTag = AppLog.tag;
            }
            // Non-empty args become message parameters and ex is not passed; with no args, ex is
            // attached as the record's thrown value.
            if (args.length > 0) {
                javaLogger.logp(level, null, tmpTag, message, args);
            } else {
                javaLogger.logp(level, null, tmpTag, message, ex);
            }
        }
    }

    //
    // static implementation
    //--------------------------------------------------------------------------
    public static LoggerCore logger;
    static {
        logger = new LoggerCore();
        tag = "logger";
        // The formatter is set before addHandler so that addHandler sees the final formatter when
        // it checks for StackFormatter.
        Handler handler = HandlerFactory.handler;
        final LogRotation.LogRotationBuilder builder = new LogRotation.LogRotationBuilder();
        builder.enabled = true;
        final LogRotation frm = new LogRotation(builder);
        handler.setFormatter(frm);
        logger.addHandler(handler);
    }
    /**
     * A null or empty tag leaves the thread-local untouched, so the next call falls back to the
     * argument or default tag. Returning the shared core allows chaining, as in
     * withTag("net").log(info, "up").
     */
    public static AppLog.LoggerCore withTag(String tag) {
        if (tag != null && !tag.isEmpty()) {
            AppLog.logger.localTag.set(tag);
        }
        return AppLog.logger;
    }

    /**
     * Logs at FINE with no exception attached.
     */
    public static void debug(String ta, String mess) {
        AppLog.logger.logWithTag(fine, ta, mess, null);
    }
    /**
     * Logs at SEVERE with no exception attached.
     */
    public static void error(String ta, String mess) {
        AppLog.logger.logWithTag(severe, ta, mess, null);
    }

}
