// Stand-in for the voice kit SDK (not served): hands out logs from the factory the kit installs; until then every log is
// handed to the installed factory once it is set.
package com.hihonor.intelligent.logger;

public final class LoggerFactoryImpl {
    private static volatile LoggerFactory factory = LoggerIntern::new;

    private LoggerFactoryImpl() {
    }

    public static void setLoggerFactory(LoggerFactory loggerFactory) {
        if (loggerFactory != null) {
            factory = loggerFactory;
        }
    }

    /** A log that asks the current factory on each call, so one made early follows a later factory. */
    public static Logger getLogger(Class<?> clazz) {
        String tag = clazz.getSimpleName();
        return new Logger() {
            @Override
            public void debug(String msg) {
                factory.getLogger(tag).debug(msg);
            }

            @Override
            public void info(String msg) {
                factory.getLogger(tag).info(msg);
            }

            @Override
            public void warn(String msg) {
                factory.getLogger(tag).warn(msg);
            }

            @Override
            public void error(String msg) {
                factory.getLogger(tag).error(msg);
            }
        };
    }
}
