// Stand-in for the intelligence unified-access SDK (not served): opens gateway websockets through OkHttp.
package com.hihonor.intellianalytics.unifiedaccess.ws;

import com.hihonor.intellianalytics.unifiedaccess.http.HttpUtils;

import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public final class WebSocketProxy {
    private static final WebSocketProxy INSTANCE = new WebSocketProxy();

    private WebSocketProxy() {
    }

    public static WebSocketProxy getInstance() {
        return INSTANCE;
    }

    public WebSocket createWsClient(Request request, WebSocketListener listener) {
        return HttpUtils.getInstance().getClient().newWebSocket(request, listener);
    }
}
