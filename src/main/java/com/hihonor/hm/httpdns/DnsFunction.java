package com.hihonor.hm.httpdns;

import com.hihonor.hm.httpdns.utils.HttpDnsLogger;
import com.hihonor.searchservice.common.transport.CommonItem;
import com.hihonor.smartsearch.dev.querydsl.RangeQuery;

import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

/**
 * Mapping function chosen by type: 0 makes a new lock for host s when computeIfAbsent finds none;
 * any other type passes s and the argument to CommonItem.applyRangeQuery.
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
        switch (this.type){
            case 0:
                return createHostLock(this.s, (String) l);
            default:
                return CommonItem.applyRangeQuery(this.s, (RangeQuery.Builder) l);
        }
    }

    private static ReentrantLock createHostLock(String host, String key) {
        HttpDnsLogger.logInfo("DnsManager", "The host: " + host + " lock is null, create new one.");
        return new ReentrantLock();
    }
}
