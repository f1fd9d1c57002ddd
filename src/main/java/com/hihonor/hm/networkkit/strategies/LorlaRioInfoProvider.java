/*
 * Supplies report data as a new map holding one fixed key, dns_strategy_version, built afresh on
 * each call; DnsStrategy registers one at construction.
 */
package com.hihonor.hm.networkkit.strategies;

import java.util.HashMap;

import report.ReportInfoProvider;

public final class LorlaRioInfoProvider implements ReportInfoProvider {
    public final DnsStrategy dnsStrategy;

    public LorlaRioInfoProvider(DnsStrategy dnsStrategy) {
        this.dnsStrategy = dnsStrategy;
    }

    @Override
    public final HashMap getReportInfo() {
        HashMap map = new HashMap();
        map.put("dns_strategy_version", "1.9.0");
        return map;
    }
}
