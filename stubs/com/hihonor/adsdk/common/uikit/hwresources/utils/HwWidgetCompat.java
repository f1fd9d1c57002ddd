// Stand-in for the UI kit copy bundled in the ad SDK (served by no registry): the kit's resource
// helpers.
package com.hihonor.adsdk.common.uikit.hwresources.utils;

public final class HwWidgetCompat {
    private HwWidgetCompat() {
    }

    /** The boxed integer, as given. */
    public static Object fromInteger(Integer value) {
        return com.hihonor.uikit.hwresources.utils.HwWidgetCompat.fromInteger(value);
    }
}
