package analytics.config;

/**
 * Whether the analytics SDK may record and report: only once it has been initialized with a
 * context.
 */
public final class FeatureFlags {
    public static final FeatureFlags instance = new FeatureFlags();

    private FeatureFlags() {
    }

    public boolean isEnabled() {
        return AnalyticsDataManager.getInstance().getContext() != null;
    }
}
