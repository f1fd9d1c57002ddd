package com.android.calendar.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * Calls a method of another app's content provider.
 */
public final class ContentProviderUtils {
    private static final String TAG = "ContentProviderUtils";

    private ContentProviderUtils() {
    }

    /**
     * Calls {@code method} on the provider at {@code uri}.
     *
     * @return the provider's result, or null when the provider is absent or the call fails
     */
    public static Bundle call(Context context, String uri, String method, Bundle extras) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            return context.getContentResolver().call(Uri.parse(uri), method, null, extras);
        } catch (IllegalArgumentException | SecurityException e) {
            CalendarLog.logError(TAG, "call " + method + " failed: " + e.getClass().getSimpleName());
            return null;
        }
    }
}
