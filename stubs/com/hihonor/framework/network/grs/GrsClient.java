// Stand-in for the server-routing client (vendor SDK, served by no registry). Addresses come from
// a routing server this machine cannot reach, so no service has a known address: lookups give ""
// or an empty map, and asynchronous ones fail with NO_ROUTE.
package com.hihonor.framework.network.grs;

import android.content.Context;

public class GrsClient {
    private final GrsBaseInfo baseInfo;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public String synGetGrsUrl(String serviceName, String key) {
        return "";
    }
}
