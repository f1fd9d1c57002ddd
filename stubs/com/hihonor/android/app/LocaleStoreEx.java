// Stand-in for the vendor framework's locale store (ROM extension API, served by no registry): a
// locale supports a region when it is that region's locale.
package com.hihonor.android.app;

import android.content.Context;

import java.util.Locale;

public final class LocaleStoreEx {
    private LocaleStoreEx() {
    }

    public static boolean isSupportRegion(Context context, Locale locale, String region) {
        return locale != null && region != null && region.equalsIgnoreCase(locale.getCountry());
    }
}
