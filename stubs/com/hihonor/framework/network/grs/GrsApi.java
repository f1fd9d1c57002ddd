// Stand-in for the server-routing client's static entry (vendor SDK, served by no registry): a
// GrsClient made by grsSdkInit answers the lookups.
package com.hihonor.framework.network.grs;

import android.content.Context;

public final class GrsApi {
    private static volatile GrsClient client;

    private GrsApi() {
    }

    public static int grsSdkInit(Context context, GrsBaseInfo baseInfo) {
        client = new GrsClient(context, baseInfo);
        return 0;
    }

    public static String synGetGrsUrl(String serviceName, String key) {
        GrsClient current = client;
        return current == null ? "" : current.synGetGrsUrl(serviceName, key);
    }
}
