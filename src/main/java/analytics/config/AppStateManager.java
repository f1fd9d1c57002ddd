package analytics.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide analytics state: the config store of each instance tag, and the global config that
 * every report carries.
 */
public final class AppStateManager {
    public static final Map<String, ConfigStore> configs = new ConcurrentHashMap<>();
    private static final AppStateManager INSTANCE = new AppStateManager();

    public final GlobalConfig globalConfig = new GlobalConfig();

    private AppStateManager() {
    }

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * The app ID and the report parameter (the app's version name) sent with each report.
     */
    public static final class GlobalConfig {
        public volatile String appId;
        public volatile String reportParam;
    }
}
