/*
 * Keeps DNS records in process memory, keyed by record name, and marks each record as pinned when
 * it is saved. Contents last only as long as the process and are shared through a single
 * holder-created instance.
 */
package com.hihonor.hm.httpdns.data.cache;

import app.dns.record.DnsRecord;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存
 */
public class MemoryDnsCache implements DnsCache {
    /**
     * Saving a record whose name is already present replaces the earlier entry.
     */
    private final ConcurrentHashMap<String, DnsRecord> cache = new ConcurrentHashMap<>();

    private MemoryDnsCache() {
    }

    /**
     * 这是一个单例模式的变体，使用静态内部类来实现线程安全的懒汉式单例。
     */
    public static MemoryDnsCache getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public final void save(List<DnsRecord> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }

        for (DnsRecord entity : entities) {
            // A pinned copy is built and stored under its own name, so get returns records with
            // pinned set to true.
            DnsRecord.Builder builder = entity.toBuilder();
            builder.setPinned(true);
            DnsRecord pinned = builder.build();
            cache.put(pinned.getName(), pinned);
        }
    }

    @Override
    public final DnsRecord get(String host) {
        // Returns null for an unknown host; a null host makes ConcurrentHashMap throw a
        // NullPointerException.
        return cache.get(host);
    }

    private static final class InstanceHolder {
        private static final MemoryDnsCache instance = new MemoryDnsCache();
    }
}
