package analytics.config;

import android.content.Context;

/**
 * Collects the settings of an analytics instance before it is created: the app ID and the collect
 * URL of each report type.
 */
public final class ReportBuilder {
    private final Context context;
    public String appId;
    public final ReportConfig operConfig = new ReportConfig();
    public final ReportConfig maintConfig = new ReportConfig();

    public ReportBuilder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Type 0 sets the operation URL, type 1 the maintenance URL; other types are ignored.
     */
    public void setCollectURL(int type, String url) {
        if (type == 0) {
            operConfig.collectUrl = url;
        } else if (type == 1) {
            maintConfig.collectUrl = url;
        }
    }
}
