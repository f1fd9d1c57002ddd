/*
 * Hook points for DNS resolution outcomes. Both callbacks do nothing by default, so subclasses
 * override only what they need.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.log;

import dnsresult.DnsCacheEntry;

public abstract class ResolveLogger {
    public static final ResolveLogger EMPTY_LOGGER = new ResolveLogger() {
    };

    /**
     * The default factory always yields the shared no-op EMPTY_LOGGER.
     */
    public static LoggerFactory createFactory() {
        return new DefaultLoggerFactory(EMPTY_LOGGER);
    }

    public void resolveEnd(DnsCacheEntry dnsCacheEntry) {
    }

    public void resolveFail(Exception exc) {
    }

    public interface LoggerFactory {
        ResolveLogger createLogger();
    }
}
