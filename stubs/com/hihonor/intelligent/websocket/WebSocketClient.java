// Stand-in for the voice kit SDK (not served): a cloud websocket over OkHttp. A path ("/aicloud/...") is opened on the kit's
// cloud access address (AccessUrlUtil). A bad or unreachable address ends in the callback's onFailure, as OkHttp reports it.
package com.hihonor.intelligent.websocket;

import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.util.AccessUrlUtil;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.WebSocket;
import okio.ByteString;

public class WebSocketClient {
    private static final int NORMAL_CLOSURE = 1000;

    private volatile WebSocket webSocket;

    public void connect(String url, Headers headers, WebSocketCallback callback) {
        String target = url != null && url.startsWith("/") ? AccessUrlUtil.getAccessUrl() + url : url;
        Request request;
        try {
            request = new Request.Builder().url(target).headers(headers).build();
        } catch (IllegalArgumentException e) {
            callback.onFailure(null, new IOException("bad url: " + url, e), null);
            return;
        }
        webSocket = OkHttpUtils.getInstance().getClient().newWebSocket(request, callback);
    }

    public boolean send(String text) {
        WebSocket socket = webSocket;
        return socket != null && socket.send(text);
    }

    public boolean send(byte[] data) {
        WebSocket socket = webSocket;
        return socket != null && socket.send(ByteString.of(data));
    }

    public boolean sendBytesOffline(byte[] data) {
        return send(data);
    }

    public void stop() {
        WebSocket socket = webSocket;
        if (socket != null) {
            socket.cancel();
        }
        webSocket = null;
    }

    public void close() {
        WebSocket socket = webSocket;
        if (socket != null) {
            socket.close(NORMAL_CLOSURE, "close");
        }
        webSocket = null;
    }
}
