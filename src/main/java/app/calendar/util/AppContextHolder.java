/*
 * Keeps one static Context set through initContext and reads screen resources from it; both
 * getters throw NullPointerException if called before initContext.
 */
package app.calendar.util;

import android.content.Context;
import android.content.res.Configuration;

import com.hihonor.calendar.R;

public final class AppContextHolder {
    private static Context context;

    public static int getNavigationBarHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);
    }

    public static boolean isPortrait() {
        boolean portrait = false;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            portrait = true;
        }
        return portrait;
    }

    public static void initContext(Context appContext) {
        // A later call replaces the stored context for all callers.
        context = appContext;
    }
}
