package app.calendar.util;

import android.content.Context;

import com.hihonor.calendar.R;

/**
 * initContext must run before either getter. While context is null, both getters throw
 * NullPointerException.
 */
public final class AppContextHolder {
    private static Context context;

    public static int getNavigationBarHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);
    }

    public static boolean isPortrait() {
        boolean z = false;
        // 1 is Configuration.ORIENTATION_PORTRAIT.
        if (context.getResources().getConfiguration().orientation == 1) {
            z = true;
        }
        return z;
    }

    public static void initContext(Context context2) {
        context = context2;
    }
}
