/*
 * Stand-in for the device's hand-off service (package com.hihonor.handoff, service
 * com.hihonor.handoff.service.HandoffService), a host program that this machine lacks; a test binds
 * the service's intent to one instance. It keeps each app's registered callback and tells it
 * that registration succeeded (state 0), keeps the payloads an app sends (its continuity
 * broadcasts and messages), and answers a status query for a registered app with 0. No other
 * device is reached.
 */
package hoststubs;

import android.os.IBinder;
import android.os.RemoteException;

import app.handoff.ipc.HandoffCallback;
import app.handoff.ipc.HandoffInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HandoffService extends HandoffInterface.HandoffInterfaceStub {
    private final Map<String, HandoffCallback> callbacks = new ConcurrentHashMap<>();
    private final Map<String, List<String>> payloads = new ConcurrentHashMap<>();

    public HandoffService() {
        attachInterface(this, "com.hihonor.android.magicx.connect.handoff.IHandoffInterface");
    }

    public boolean isRegistered(String appIdentity) {
        return callbacks.containsKey(appIdentity);
    }

    public List<String> payloadsOf(String appIdentity) {
        return new ArrayList<>(payloads.getOrDefault(appIdentity, new ArrayList<>()));
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public int registerCallback(String appIdentity, HandoffCallback callback) throws RemoteException {
        if (appIdentity == null || callback == null) {
            return -1;
        }
        callbacks.put(appIdentity, callback);
        callback.onStateChanged(0);
        return 0;
    }

    @Override
    public int queryStatus(String appIdentity) {
        return callbacks.containsKey(appIdentity) ? 0 : -1;
    }

    @Override
    public int sendPayload(String appIdentity, String message) {
        if (!callbacks.containsKey(appIdentity) || message == null) {
            return -1;
        }
        payloads.computeIfAbsent(appIdentity, k -> new CopyOnWriteArrayList<>()).add(message);
        return 0;
    }
}
