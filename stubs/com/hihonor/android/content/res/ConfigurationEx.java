// Stand-in for the vendor framework's configuration extension (ROM extension API, served by no
// registry): a plain device has no simple-UI mode (1 means off).
package com.hihonor.android.content.res;

import android.content.res.Configuration;

public class ConfigurationEx {
    private static final int SIMPLEUI_MODE_OFF = 1;

    private final Configuration configuration;

    public ConfigurationEx(Configuration configuration) {
        this.configuration = configuration;
    }

    public int getSimpleuiMode() {
        return SIMPLEUI_MODE_OFF;
    }
}
