/*
 * Implements ObjectFactory for TrackReport, and each call to create returns a new, separate
 * TrackReport instance.
 */
package com.hihonor.adsdk.base.report.factory;

import com.hihonor.adsdk.base.report.ObjectFactory;
import com.hihonor.adsdk.base.report.track.impl.TrackReport;

public class TrackReportFactory implements ObjectFactory<TrackReport> {
    @Override
    public TrackReport create() {
        return new TrackReport();
    }
}
