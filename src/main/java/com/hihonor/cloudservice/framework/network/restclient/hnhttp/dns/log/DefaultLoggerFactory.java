/*
 * Factory that returns the same ResolveLogger instance it was built with on every createLogger
 * call, instead of making a new one.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.log;

class DefaultLoggerFactory implements ResolveLogger.LoggerFactory {
    final ResolveLogger logger;

    DefaultLoggerFactory(ResolveLogger resolveLogger) {
        this.logger = resolveLogger;
    }

    @Override // com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.log.ResolveLogger.LoggerFactory
    public final ResolveLogger createLogger() {
        return this.logger;
    }
}
