// Stand-in for the vendor framework's resources extension (ROM extension API, served by no
// registry): no vendor theme is applied (type 0).
package com.hihonor.android.content.res;

public final class ResourcesEx {
    private ResourcesEx() {
    }

    public static int getThemeType() {
        return 0;
    }
}
