// Stand-in for the vendor framework's package-name constants (ROM extension API, served by no
// registry). The vendor segment of the vendor's own app packages is empty on a plain device, which
// carries none of those apps.
package com.hihonor.android.app;

public final class GtaPkgNameConstant {
    public static final String GTA_PRODUCT_VENDOR_LOWER = "";

    private GtaPkgNameConstant() {
    }
}
