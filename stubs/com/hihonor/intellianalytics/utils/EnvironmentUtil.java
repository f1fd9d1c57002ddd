// Stand-in for the intelligence unified-access SDK (not served): holds the application context the SDK was started with.
package com.hihonor.intellianalytics.utils;

import android.content.Context;

public final class EnvironmentUtil {
    private static volatile Context appContext;

    private EnvironmentUtil() {
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }
}
