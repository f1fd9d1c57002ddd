/*
 * Builds each Logger as a new LoggerIntern whose tag is the caller's tag behind a fixed prefix and
 * a pipe.
 */
package com.hihonor.intelligent.logger;

public class LoggerFactoryIntern implements LoggerFactory {
    @Override
    public Logger getLogger(String tag) {
        return new LoggerIntern("VoiceCloud|" + tag);
    }
}
