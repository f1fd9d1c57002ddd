// Stand-in for the vendor framework's settings extension (ROM extension API, served by no
// registry): reads the platform settings for the calling user.
package com.hihonor.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public final class SettingsEx {
    private SettingsEx() {
    }

    public static int getIntForUser(ContentResolver resolver, String name, int def, int userHandle) {
        int value = Settings.System.getInt(resolver, name, Integer.MIN_VALUE);
        return value != Integer.MIN_VALUE ? value : Settings.Secure.getInt(resolver, name, def);
    }

    /** Global settings. */
    public static final class Global {
        private Global() {
        }

        public static String getZen_Mode() {
            return "zen_mode";
        }

        public static int getZenModeOff() {
            return 0;
        }
    }

    /** Secure settings. */
    public static final class Secure {
        private Secure() {
        }

        public static String getStringForUser(ContentResolver resolver, String name, int userHandle) {
            return Settings.Secure.getString(resolver, name);
        }
    }
}
