package analytics.config;

/**
 * The report settings of one analytics instance, per report type.
 */
public final class ConfigStore {
    public volatile ReportConfig operConfig;
    public volatile ReportConfig maintConfig;

    /**
     * The config of type 0 (operation) or 1 (maintenance); null for other types or before it is
     * set.
     */
    public ReportConfig get(int type) {
        if (type == 0) {
            return operConfig;
        }
        return type == 1 ? maintConfig : null;
    }
}
