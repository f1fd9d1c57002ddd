/*
 * Persists one boolean, whether a newer version exists, under market_has_new_version in the
 * calendar_version_update_sp preferences the checker also uses; a null context makes it a no-op.
 */
package com.hihonor.calendar.update;

import android.content.Context;
import android.content.SharedPreferences;

public final class UpdateStateStore {
    public static void setHasNewVersion(Context context, boolean hasNewVersion) {
        if (context == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(
            "calendar_version_update_sp", Context.MODE_PRIVATE);
        settings.edit().putBoolean("market_has_new_version",
            hasNewVersion).apply();
    }
}
