// Stand-in for the vendor framework's build information (ROM extension API, served by no
// registry): the platform's build fields. A plain device runs no vendor ROM, so its ROM level is
// 0 and it has no device id.
package com.hihonor.android.os;

public final class Build {
    public static final String DISPLAY = android.os.Build.DISPLAY;

    private Build() {
    }

    /** The device's unique id; a plain device has none to give. */
    public static String getUDID() {
        return "";
    }

    /** Version fields of the platform and of the vendor ROM. */
    public static final class VERSION {
        /** The vendor ROM's API level: 0 without the ROM. */
        public static final int MAGIC_SDK_INT = SystemPropertiesEx.getInt("ro.build.magic_api_level", 0);

        private VERSION() {
        }
    }
}
