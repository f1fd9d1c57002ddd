// Stand-in for the voice kit SDK (not served): the events of a cloud websocket.
package com.hihonor.intelligent.websocket;

import okhttp3.WebSocketListener;

public abstract class WebSocketCallback extends WebSocketListener {
}
