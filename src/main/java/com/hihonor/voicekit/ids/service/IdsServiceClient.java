/*
 * Gives callers a string-in, string-out API to a bound service. initialize hands a connection
 * callback to PluginConnector, which binds and later reports the service binder to that callback.
 * The callback turns that binder into an IdsServiceInterface, either the in-process object or a
 * Binder proxy, wraps it in IdsServiceWrapper and stores it in the volatile service field. A
 * disconnect clears that field. Each operation reads the field once and forwards its params
 * string, so a call made before the connection arrives or after a disconnect returns null ("-1"
 * for destroy) without reaching the service.
 */
package com.hihonor.voicekit.ids.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import analytics.config.Logger3;

public class IdsServiceClient {
    private static final String TAG = "IdsServiceClient";

    /**
     * Assigned only in the constructor here and read by initialize and isConnectorDead.
     */
    private PluginConnector connector;

    private PluginConnector.ConnectionCallback connectionCallback;

    /**
     * Written by the connection callback on a background thread and read on caller threads, hence
     * volatile; null means not yet connected or disconnected.
     */
    private volatile IdsServiceWrapper service = null;

    /**
     * Only builds the connector and the callback; nothing is bound until initialize runs.
     */
    public IdsServiceClient(Context cxt) {
        this.connector = new PluginConnector(cxt);
        this.connectionCallback = new PluginConnector.ConnectionCallback() {
            @Override
            public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Logger3.info(TAG, "aiengine service ids connected");
                // With no connector the binder is ignored and service keeps its current value.
                if (isConnectorDead(IdsServiceClient.this)) {
                    Logger3.error(TAG, "service connected, but aiengine dead");
                    return;
                }

                try {
                    int transaction = IdsServiceInterface.IdsServiceStub.DEFAULT_TRANSACTION;
                    IdsServiceInterface idsService;
                    if (iBinder == null) {
                        idsService = null;
                    } else {
                        // prefer the local implementation when the service lives in this process
                        IInterface localInterface = iBinder.queryLocalInterface("com.hihonor.voicekit.ids.service.IDSServiceInterface");
                        idsService = localInterface != null && localInterface instanceof IdsServiceInterface
                                ? (IdsServiceInterface) localInterface
                                : new IdsServiceInterface.IdsServiceStub.IdsServiceProxy(iBinder);
                    }
                    // Publishing the wrapper here is what makes the operations below start
                    // forwarding instead of taking their not-connected branch.
                    service = new IdsServiceWrapper(idsService);
                } catch (IllegalStateException | NullPointerException ex) {
                    // A failure while building the proxy or wrapper is only logged, and service
                    // keeps its previous value.
                    Logger3.error(TAG, "init error");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Logger3.info(TAG, "ids service disconnected");
                // Later calls take their not-connected branch until a new connection sets the
                // field again.
                service = null;
            }
        };
    }

    /**
     * Static so the anonymous callback can test the enclosing client's connector; true only when
     * it is null.
     */
    static boolean isConnectorDead(IdsServiceClient client) {
        return client.connector == null;
    }

    /**
     * Binding is asynchronous: this only starts it, so service stays null until the callback
     * fires, and PluginConnector ignores a repeated bind while still bound.
     */
    public final void initialize() {
        Logger3.info(TAG, "init called");
        PluginConnector conn = connector;
        if (conn == null) {
            Logger3.error(TAG, "init call dead aiengine");
            return;
        }
        conn.bind(connectionCallback);
    }

    public final String deleteKv(String params) throws RemoteException {
        Logger3.info(TAG, "ids delete kv called");
        // The volatile field is copied once so the null check and the call use the same instance
        // even if a disconnect clears the field in between; every operation below follows this
        // pattern and lets RemoteException propagate.
        IdsServiceWrapper current = service;
        if (current != null) {
            Logger3.info(TAG, "init, params: " + params);
            return current.delete(params);
        } else {
            Logger3.error(TAG, "ids delete error");
            return null;
        }
    }

    public final String deleteHotWords(String params) throws RemoteException {
        Logger3.info(TAG, "ids delete HotWords called");
        IdsServiceWrapper current = service;
        if (current != null) {
            Logger3.info(TAG, "init, params: " + params);
            return current.deleteHotWords(params);
        } else {
            Logger3.error(TAG, "ids delete error");
            return null;
        }
    }

    /**
     * Reports status instead of a service result: "0" after forwarding destroy, "-1" when not
     * connected.
     */
    public final String destroy() throws RemoteException {
        Logger3.info(TAG, "ids  destroy called");
        IdsServiceWrapper current = service;
        if (current != null) {
            current.destroy();
            return "0";
        } else {
            Logger3.error(TAG, "ids delete error");
            return "-1";
        }
    }

    /**
     * Returns the service's string, which may itself be null, so a null result alone does not tell
     * a not-connected client from an empty answer.
     */
    public final String queryKv(String params) throws RemoteException {
        Logger3.info(TAG, "ids query called");
        IdsServiceWrapper current = service;
        if (current != null) {
            Logger3.info(TAG, "init, params: " + params);
            return current.query(params);
        } else {
            Logger3.error(TAG, "ids query error");
            return null;
        }
    }

    public final String queryDialogHistory(String params) throws RemoteException {
        Logger3.info(TAG, "ids  queryDialogHistory called");
        IdsServiceWrapper current = service;
        if (current != null) {
            Logger3.info(TAG, "init, params: " + params);
            return current.queryDialogHistory(params);
        } else {
            Logger3.error(TAG, "ids queryDialogHistory error");
            return null;
        }
    }

    public final String queryHotWords(String params) throws RemoteException {
        Logger3.info(TAG, "ids query HotWords called");
        IdsServiceWrapper current = service;
        if (current != null) {
            Logger3.info(TAG, "init, params: " + params);
            return current.queryHotWords(params);
        } else {
            Logger3.error(TAG, "ids query error");
            return null;
        }
    }

    public final String updateKv(String params) throws RemoteException {
        Logger3.info(TAG, "ids update called");
        IdsServiceWrapper current = service;
        if (current != null) {
            Logger3.info(TAG, "init, params: " + params);
            return current.update(params);
        } else {
            Logger3.error(TAG, "ids update error");
            return null;
        }
    }

    public final String updateDialogHistory(String params) throws RemoteException {
        Logger3.info(TAG, "ids  updateDialogHistory called");
        IdsServiceWrapper current = service;
        if (current != null) {
            Logger3.info(TAG, "init, params: " + params);
            return current.updateDialogHistory(params);
        } else {
            Logger3.error(TAG, "ids updateDialogHistory error");
            return null;
        }
    }

    /**
     * Same pattern as updateKv, forwarding to the hot-words update of the service.
     */
    public final String updateHotWords(String params) throws RemoteException {
        Logger3.info(TAG, "ids update HotWords called");
        IdsServiceWrapper current = service;
        if (current != null) {
            Logger3.info(TAG, "init, params: " + params);
            return current.updateHotWords(params);
        } else {
            Logger3.error(TAG, "ids update error");
            return null;
        }
    }
}
