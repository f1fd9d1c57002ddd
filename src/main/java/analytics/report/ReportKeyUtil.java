/*
 * Builds report keys from a prefix, an optional bundle and a time, and holds a lazily created
 * singleton.
 */
package analytics.report;

import android.os.Bundle;

public final class ReportKeyUtil {
    private static ReportKeyUtil instance;

    /**
     * Example: prefix "p", time 5 and a null bundle give "p|5"; with a bundle, its toString sits
     * between the prefix and the time.
     */
    public static String buildKey(long reportTime, Bundle bundle, String prefix) {
        if (bundle == null) {
            return prefix + "|" + reportTime;
        }
        return prefix + "|" + bundle.toString() + "|" + reportTime;
    }

    public static ReportKeyUtil getInstance() {
        if (instance == null) {
            synchronized (ReportKeyUtil.class) {
                if (instance == null) {
                    instance = new ReportKeyUtil();
                }
            }
        }
        return instance;
    }

    private ReportKeyUtil() {
    }
}
