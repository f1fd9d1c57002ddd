// Stand-in for the server-routing client's app settings (vendor SDK, served by no registry). The
// issue country is the device's region; the brand is empty on a plain device.
package com.hihonor.framework.network.grs;

import android.content.Context;

import java.util.Locale;

public final class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    private String appConfigName;

    private GrsApp() {
    }

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public GrsApp setAppConfigName(String name) {
        appConfigName = name;
        return this;
    }

    public String getIssueCountryCode(Context context) {
        return Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);
    }
}
