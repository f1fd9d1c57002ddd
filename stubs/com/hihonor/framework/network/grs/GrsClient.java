// Stand-in for the server-routing client (vendor SDK, served by no registry). Addresses come from
// a routing server this machine cannot reach, so no service has a known address: lookups give ""
// or an empty map, and asynchronous ones fail with NO_ROUTE.
package com.hihonor.framework.network.grs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GrsClient {
    /** Error code: no address is known for the service. */
    public static final int NO_ROUTE = -1;

    private final GrsBaseInfo baseInfo;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public String synGetGrsUrl(String serviceName, String key) {
        return "";
    }

    public Map<String, String> synGetGrsUrls(String serviceName) {
        return new HashMap<>();
    }

    public void ayncGetGrsUrl(String serviceName, String key, IQueryUrlCallBack callBack) {
        if (callBack != null) {
            callBack.onCallBackFail(NO_ROUTE);
        }
    }

    public void ayncGetGrsUrls(String serviceName, IQueryUrlsCallBack callBack) {
        if (callBack != null) {
            callBack.onCallBackFail(NO_ROUTE);
        }
    }

    public boolean forceExpire() {
        return false;
    }
}
