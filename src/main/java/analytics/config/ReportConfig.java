package analytics.config;

/**
 * Settings of one report type (0 operation, 1 maintenance): the server URL its events go to.
 */
public final class ReportConfig {
    public String collectUrl;

    public ReportConfig() {
    }

    /**
     * A copy, so later changes to the builder's config do not reach a created instance.
     */
    public ReportConfig(ReportConfig other) {
        collectUrl = other.collectUrl;
    }
}
