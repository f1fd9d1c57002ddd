package app.network.metrics;

import callmetrics.CallMetrics;

/**
 * Listener interface for observing call metric events. Implementations of this interface can be
 * registered to receive metrics data for network calls.
 *
 */
public interface MetricsObtainedListener {

    /**
     * Called when the metrics data for a call has been obtained.
     *
     * @param metrics the call metrics object containing detailed timing and status information
     */
    void onMetricsObtained(CallMetrics metrics);
}
