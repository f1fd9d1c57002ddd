// Stand-in for the vendor framework's system properties access (ROM extension API, served by no
// registry): reads the platform's system properties, as a plain device holds them.
package com.hihonor.android.os;

import android.os.SystemProperties;

public final class SystemPropertiesEx {
    private SystemPropertiesEx() {
    }

    /** Apps may not set system properties; the call is refused quietly, as on a device. */
    public static void set(String key, String value) {
    }

    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }
}
