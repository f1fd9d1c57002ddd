/*
 * Wraps another ConnectionCallbacks and forwards each of its three events (connected,
 * disconnected, connection failed) unchanged. A null wrapped callback makes every forward throw
 * NullPointerException.
 */
package com.hihonor.hmf.orb.aidl;

import com.hihonor.hmf.orb.ConnectionCallbacks;
import com.hihonor.hmf.orb.exception.ConnectRemoteException;

/**
 * ConnectionCallbacksForConnect
 */
class ConnectionCallbacksForConnect implements ConnectionCallbacks {

    private final ConnectionCallbacks mCallbacks;

    ConnectionCallbacksForConnect(ConnectionCallbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    @Override
    public void onConnected() {
        mCallbacks.onConnected();
    }

    @Override
    public void onDisconnected() {
        mCallbacks.onDisconnected();
    }

    @Override
    public void onConnectionFailed(ConnectRemoteException failedException) {
        mCallbacks.onConnectionFailed(failedException);
    }
}
