package app.network.metrics;

import com.hihonor.hm.networkkit.info.EvenListerInfo;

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
    void onFailInfo(EvenListerInfo reportInfo);

    /**
     * The network request has succeeded.
     *
     * @param reportInfo report info holding the phase durations of the call
     */
    void onSuccessInfo(EvenListerInfo reportInfo);
}
