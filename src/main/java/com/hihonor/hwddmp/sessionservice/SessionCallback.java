/*
 * Session lifecycle callbacks. Creation, errors, received data and closing must be implemented,
 * while the status, over-QoS and reconnect events default to doing nothing.
 */
package com.hihonor.hwddmp.sessionservice;

import java.util.ArrayList;

public interface SessionCallback
{
    void onSessionCreated(Session session);

    void onSessionError(int id, int code);

    void onDataReceived(Session session, byte[] data);

    void onSessionClosed(SessionListener listener);

    default void onSessionStatus(int status, ArrayList moves) {
    }

    @Deprecated
    default void onSessionOverQosSpec(SessionListener listener) {
    }

    default void onSessionReconnected(SessionListener listener) {
    }
}
