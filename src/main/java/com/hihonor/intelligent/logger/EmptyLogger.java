/*
 * Package-private, so only code in the logger package can create it, and each of its four level
 * methods has an empty body.
 */
package com.hihonor.intelligent.logger;

/** Logger that discards all messages. */
class EmptyLogger implements Logger {
    @Override
    public void debug(String msg) {}

    @Override
    public void error(String msg) {}

    @Override
    public void info(String msg) {}

    @Override
    public void warn(String msg) {}
}
