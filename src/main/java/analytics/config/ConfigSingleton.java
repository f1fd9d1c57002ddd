package analytics.config;

/**
 * Holds the analytics instance that AppHelper.initHiAnalytics creates; config stays null until
 * then, and the event calls do nothing while it is null.
 */
public final class ConfigSingleton {
    public static final ConfigSingleton instance = new ConfigSingleton();

    public volatile WordLookup config;

    private ConfigSingleton() {
    }
}
