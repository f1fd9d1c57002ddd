package analytics.config;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Keeps the application context of the analytics SDK. The first init also records the app's
 * version name as the global report parameter.
 */
public final class AnalyticsDataManager {
    private static final AnalyticsDataManager INSTANCE = new AnalyticsDataManager();

    private volatile Context context;

    private AnalyticsDataManager() {
    }

    public static AnalyticsDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * A null context is ignored; later calls keep the first context.
     */
    public synchronized void init(Context appContext) {
        if (appContext == null || context != null) {
            return;
        }
        Context app = appContext.getApplicationContext();
        context = app != null ? app : appContext;
        try {
            AppStateManager.getInstance().globalConfig.reportParam = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logging.Logger2.warn("hmsSdk", "getVersionName() package not found");
        }
    }

    public Context getContext() {
        return context;
    }
}
