/*
 * Runs on the client looper thread and hands each AwarenessClient message code to the matching
 * static method of that class, passing the message's obj unchanged. Because every request, result,
 * release and bind step arrives here, they run one at a time in posting order. Unknown codes are
 * ignored.
 */
package com.hihonor.awareness.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ClientHandler extends Handler {
    final AwarenessClient client;

    ClientHandler(AwarenessClient client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Bind, release and drain messages carry a null obj, which those methods never read or
        // skip by type check.
        int messageType = msg.what;
        switch (messageType) {
            case AwarenessClient.MSG_DISPATCH_REQ /* 1 */:
                AwarenessClient.beginDispatch(client, msg.obj);
                return;
            case AwarenessClient.MSG_DISPATCH_RES /* 2 */:
                AwarenessClient.handleWorkingEvent(client, msg.obj);
                return;
            case AwarenessClient.MSG_DISPATCH_WAITING_REQ /* 3 */:
                AwarenessClient.dispatchWaitingRequest(client, msg.obj);
                return;
            case AwarenessClient.MSG_DISPATCH_BIND_SERVICE /* 4 */:
                AwarenessClient.connectService(client);
                return;
            case AwarenessClient.MSG_DISPATCH_RELEASE /* 5 */:
                AwarenessClient.releaseRequest(client);
                return;
            case AwarenessClient.MSG_DISPATCH_BIND_SERVICE_NOSIGNED /* 6 */:
                AwarenessClient.connectServiceNoSigned(client);
                return;
            default:
                return;
        }
    }
}
