/*
 * Stores and reads DNS records through the DnsDatabase singleton, which is opened once when the
 * first instance is constructed. save inserts or updates each record of a batch, and get queries
 * by a single host and returns the first matching row.
 */
package com.hihonor.hm.httpdns.data.cache;

import android.content.Context;

import app.error.DnsDatabase;
import app.dns.record.DnsRecord;

import java.util.Collections;
import java.util.List;

/**
 * DB缓存
 */
public class DbDnsCache implements DnsCache {

    /**
     * Volatile so that the double-checked read in getInstance never sees a partly constructed
     * instance.
     */
    private static volatile DbDnsCache instance;

    DbDnsCache(Context context) {
        DnsDatabase.getInstance().open(context);
    }

    /**
     * 这是一个单例模式的类，用于创建和维护一个 DbDnsCache 实例
     */
    public static DbDnsCache getInstance(Context context) {
        // Double-checked locking: only the first successful call uses its context. If the
        // constructor throws, instance stays null and the next call retries.
        if (instance == null) {
            synchronized (DbDnsCache.class) {
                if (instance == null) {
                    instance = new DbDnsCache(context);
                }
            }
        }

        return instance;
    }

    /**
     * 将解析的结果同步到数据库上
     */
    @Override
    public final synchronized void save(List<DnsRecord> entity) {
        // A null or empty batch returns without touching the database; synchronized makes
        // concurrent saves on this cache run one after another.
        if (entity == null || entity.size() <= 0) {
            return;
        }

        for (DnsRecord record : entity) {
            DnsDatabase.getInstance().insertOrUpdate(record);
        }
    }

    /**
     * 根据域名从数据库中获取 DnsRecord 对象
     *
     */
    @Override
    public final DnsRecord get(String domain) {
        List<String> domains = Collections.singletonList(domain);
        // The host is wrapped in a one-element array; if several rows come back, only the first is
        // returned, and an empty result yields null.
        List<DnsRecord> extant = DnsDatabase.getInstance().queryByHosts(domains.toArray(new String[0]));
        if (extant.size() > 0) {
            return extant.get(0);
        }

        return null;
    }
}
