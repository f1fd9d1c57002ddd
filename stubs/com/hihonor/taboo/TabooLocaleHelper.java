// Stand-in for the system taboo-region SDK (not served): which regions must not be shown for a locale. The system's taboo
// configuration isn't on this device, so no region is listed.
package com.hihonor.taboo;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

public final class TabooLocaleHelper {
    private TabooLocaleHelper() {
    }

    public static ArrayList<String> getBlackRegions(Context context, Locale locale) {
        return new ArrayList<>();
    }
}
