/*
 * Contract shared by the database and memory caches: save a record batch, fetch one by host.
 */
package com.hihonor.hm.httpdns.data.cache;

import app.dns.record.DnsRecord;

import java.util.List;

/**
 * DNS缓存数据【记录】的接口
 *
 */
public interface DnsCache {
    void save(List<DnsRecord> entity);

    DnsRecord get(String domain);
}
