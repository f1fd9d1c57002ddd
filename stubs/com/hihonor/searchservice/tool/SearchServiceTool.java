// Stand-in for the on-device search service SDK (not served): whether the device's search service app is installed.
package com.hihonor.searchservice.tool;

import android.content.Context;
import android.content.pm.PackageManager;

public final class SearchServiceTool {
    private static final String SEARCH_SERVICE_PACKAGE = "com.hihonor.searchservice";

    private SearchServiceTool() {
    }

    public static boolean isSupportHnSearchService(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(SEARCH_SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
