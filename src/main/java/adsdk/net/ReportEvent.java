package adsdk.net;

/**
 * What an HTTP DNS report is about: a finished resolution, or a DNS service call that succeeded or
 * failed.
 */
public enum ReportEvent {
    ANALYSIS,
    DNS_SERVICE_SUCCESS,
    DNS_SERVICE_FAILURE
}
