package com.hihonor.cloudservice.framework.network.restclient.websocket;

import com.hihonor.cloudservice.framework.network.restclient.hnhttp.Request;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.trans.ByteString;

/**
 * WebSocketProxy
 */
public class WebSocketImpl implements WebSocket {
    private Request mRequest;
    private WebSocketListener mWebSocketListener;
    private WebSocket mWebSocket;

    /**
     * 构造函数
     * @param request request
     * @param webSocketListener webSocketListener
     */
    public WebSocketImpl(Request request, WebSocketListener webSocketListener) {
        mRequest = request;
        mWebSocketListener = webSocketListener;
    }

    /**
     * getWebSocketListener
     *
     * @return getWebSocketListener
     */
    public WebSocketListener getWebSocketListener() {
        return mWebSocketListener;
    }

    /**
     * getRequest
     *
     * @return getRequest
     */
    public Request getRequest() {
        return mRequest;
    }

    /**
     * setProxy
     *
     * @param webSocket webSocket
     */
    public void setProxy(WebSocket webSocket) {
        // Calls go to the WebSocket given here; until it is set, every WebSocket method below
        // returns a default and does nothing.
        mWebSocket = webSocket;
    }

    /**
     * request
     *
     * @return request
     */
    @Override
    public Request request() {
        // Before setProxy this returns null, not the request passed to the constructor; use
        // getRequest for that one.
        return (mWebSocket == null) ? null : mWebSocket.request();
    }

    /**
     * queueSize
     *
     * @return queueSize
     */
    @Override
    public long queueSize() {
        // Reports 0 while no delegate is set.
        return (mWebSocket == null) ? 0 : mWebSocket.queueSize();
    }

    /**
     * send
     *
     * @param text text
     * @return send
     */
    @Override
    public boolean send(String text) {
        // Returns false while no delegate is set, and the text is dropped rather than queued.
        return (mWebSocket == null) ? false : mWebSocket.send(text);
    }

    /**
     * send
     *
     * @param bytes bytes
     * @return send
     */
    @Override
    public boolean send(ByteString bytes) {
        return (mWebSocket == null) ? false : mWebSocket.send(bytes);
    }

    /**
     * close
     *
     * @param code code
     * @param reason reason
     * @return close
     */
    @Override
    public boolean close(int code, String reason) {
        return (mWebSocket == null) ? false : mWebSocket.close(code, reason);
    }

    /**
     * cancel
     */
    @Override
    public void cancel() {
        // Cancelling before setProxy is a silent no-op.
        if (mWebSocket == null) {
            return;
        }
        mWebSocket.cancel();
    }
}
