/*
 * Implements ObjectFactory for CacheReport, and each call to create returns a new, separate
 * CacheReport instance.
 */
package com.hihonor.adsdk.base.report.factory;

import com.hihonor.adsdk.base.report.ObjectFactory;
import com.hihonor.adsdk.base.report.track.impl.CacheReport;

public class CacheReportFactory implements ObjectFactory<CacheReport> {
    @Override
    public CacheReport create() {
        return new CacheReport();
    }
}
