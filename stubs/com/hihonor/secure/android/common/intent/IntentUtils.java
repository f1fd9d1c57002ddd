// Stand-in for the secure-coding Android SDK (not served): intent extras read without throwing on bad parcels.
package com.hihonor.secure.android.common.intent;

import android.content.Intent;

import java.util.ArrayList;

public final class IntentUtils {
    private IntentUtils() {
    }

    public static String safeGetStringExtra(Intent intent, String name) {
        try {
            return intent == null ? null : intent.getStringExtra(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static int safeGetIntExtra(Intent intent, String name, int defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getIntExtra(name, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static ArrayList<String> safeGetStringArrayListExtra(Intent intent, String name) {
        try {
            return intent == null ? null : intent.getStringArrayListExtra(name);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
