package app.network.metrics;

import info.ReportInfo;

/**
 * Customized report callback
 *
 */
@Deprecated
public interface MetricsReportCallback {
    /**
     * The network request has failed.
     *
     * @param reportInfo report info holding the phase durations of the call
     */
    void onFailInfo(ReportInfo reportInfo);

    /**
     * The network request has succeeded.
     *
     * @param reportInfo report info holding the phase durations of the call
     */
    void onSuccessInfo(ReportInfo reportInfo);
}
