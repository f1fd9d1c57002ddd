/*
 * Receives connect and disconnect events and the closing of a cache holder.
 */
package com.hihonor.hwddmp.sessionservice;

public interface SessionEventListener
{
    void onConnected();

    void onDisconnected();

    void onSessionClosed(SessionCacheHolder listener);
}
