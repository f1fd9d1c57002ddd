/*
 * Mapping function given to ConcurrentHashMap.computeIfAbsent in DnsManager, which runs it only
 * when a host has no lock yet. It logs the host held in s and returns a fresh ReentrantLock; the
 * key is only cast.
 */
package com.hihonor.hm.httpdns;

import com.hihonor.hm.httpdns.utils.HttpDnsLogger;

import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

/**
 * Mapping function: makes a new lock for host s when computeIfAbsent finds none.
 */
public final class DnsFunction implements Function {
    public final int type;
    public final String s;

    public DnsFunction(String s, int tag) {
        this.type = tag;
        this.s = s;
    }

    @Override
    public Object apply(Object l) {
        return createHostLock(this.s, (String) l);
    }

    private static ReentrantLock createHostLock(String host, String key) {
        HttpDnsLogger.logInfo("DnsManager", "The host: " + host + " lock is null, create new one.");
        return new ReentrantLock();
    }
}
