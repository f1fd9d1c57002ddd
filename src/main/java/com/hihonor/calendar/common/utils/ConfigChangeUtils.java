package com.hihonor.calendar.common.utils;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.WeakHashMap;

/**
 * Screens that handle configuration changes themselves recreate only when the night mode changed,
 * since their colours come from the theme.
 */
public final class ConfigChangeUtils {
    private static final WeakHashMap<Activity, Integer> NIGHT_MODES = new WeakHashMap<>();

    private ConfigChangeUtils() {
    }

    public static boolean needRecreate(Activity activity) {
        if (activity == null) {
            return false;
        }
        int nightMode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        Integer last = NIGHT_MODES.put(activity, nightMode);
        return last != null && last != nightMode;
    }
}
