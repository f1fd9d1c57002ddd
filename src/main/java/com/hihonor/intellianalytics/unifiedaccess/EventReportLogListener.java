package com.hihonor.intellianalytics.unifiedaccess;

import app.network.metrics.MetricsReportCallback;

/**
 * Receives the metrics report of each network call of a NetworkClient.
 */
public interface EventReportLogListener extends MetricsReportCallback {
}
