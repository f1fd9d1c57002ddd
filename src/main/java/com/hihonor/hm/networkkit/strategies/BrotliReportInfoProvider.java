/*
 * Supplies report data as a new map holding one fixed key, brotli_strategy_version, built afresh
 * on every getReportInfo call.
 */
package com.hihonor.hm.networkkit.strategies;

import java.util.HashMap;

import report.ReportInfoProvider;

public final class BrotliReportInfoProvider implements ReportInfoProvider {
    public final BrotliStrategy brotliStrategy;

    public BrotliReportInfoProvider(BrotliStrategy brotliStrategy) {
        this.brotliStrategy = brotliStrategy;
    }

    @Override
    public final HashMap getReportInfo() {
        HashMap map = new HashMap();
        map.put("brotli_strategy_version", "1.3.0");
        return map;
    }
}
