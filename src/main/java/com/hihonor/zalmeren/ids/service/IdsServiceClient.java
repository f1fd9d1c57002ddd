/*
 * Gives callers string-in, string-out operations on a remote ids service reached through
 * AiPluginServiceConnector. init starts the bind with a callback that wraps the arriving
 * sub-service binder as an IdsServiceInterface. That wrapper is either the local object or a
 * proxy, held in an IdsServiceDelegate published in the volatile service field. A disconnect
 * clears the field. Each operation reads the field once and returns null while it is empty;
 * destroy returns "-1" instead. Calls made before the asynchronous connect completes, or after it
 * drops, therefore fail softly. Operations only reach the service after init and a completed
 * connect.
 */
package com.hihonor.zalmeren.ids.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import analytics.config.Logger3;

public class IdsServiceClient {
    private AiPluginServiceConnector connector;

    /**
     * Written on the connector's event threads and read by callers on any thread; null until
     * connected, and null again after a disconnect.
     */
    private volatile IdsServiceDelegate service = null;

    /**
     * Handed to the connector in init; the connector drops its reference on unbind, after which
     * events no longer reach this client.
     */
    private AiPluginServiceConnector.BindCallback callback;

    public IdsServiceClient(Context context) {
        connector = new AiPluginServiceConnector(context);
        callback = new AiPluginServiceConnector.BindCallback() {
            @Override
            public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Logger3.info("IdsServiceClient", "aiengine service ids connected");
                // When the connector reference is null, no delegate is built and service keeps its
                // current value.
                if (IdsServiceClient.isConnectorMissing(IdsServiceClient.this)) {
                    Logger3.error("IdsServiceClient", "service connected, but aiengine dead");
                    return;
                }
                try {
                    int i = IdsServiceInterface.IdsServiceStub.defaultCode;
                    IdsServiceInterface idsServiceInterface = null;
                    if (iBinder == null) {
                        idsServiceInterface = null;
                    } else {
                        // Use the local implementation when in-process, otherwise a proxy
                        IInterface localInterface = iBinder.queryLocalInterface(IdsServiceInterface.DESCRIPTOR);
                        if (localInterface == null || !(localInterface instanceof IdsServiceInterface)) {
                            idsServiceInterface = new IdsServiceInterface.IdsServiceStub.IdsServiceProxy(iBinder);
                        } else {
                            idsServiceInterface = (IdsServiceInterface) localInterface;
                        }
                    }
                    // A new delegate replaces any earlier one; because the field is volatile,
                    // callers see it on their next call.
                    service = new IdsServiceDelegate(idsServiceInterface);
                } catch (IllegalStateException | NullPointerException e) {
                    Logger3.error("IdsServiceClient", "init error");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Logger3.info("IdsServiceClient", "ids service disconnected");
                // Every later operation returns null until a fresh connect; a call that already
                // copied the old delegate can still end in a RemoteException.
                IdsServiceClient.this.service = null;
            }
        };
    }

    public final void init() {
        Logger3.info("IdsServiceClient", "init called");
        AiPluginServiceConnector aiPluginServiceConnector = this.connector;
        if (aiPluginServiceConnector == null) {
            Logger3.error("IdsServiceClient", "init call dead aiengine");
        } else {
            aiPluginServiceConnector.bind(this.callback);
        }
    }

    static boolean isConnectorMissing(IdsServiceClient idsServiceClient) {
        return idsServiceClient.connector == null;
    }


    /**
     * Copying service to a local means a disconnect between the null check and the call cannot
     * cause a NullPointerException; every operation below follows the same pattern. A
     * RemoteException from the remote side propagates to the caller.
     */
    public final String query(String params) throws RemoteException {
        Logger3.info("IdsServiceClient", "ids query called");
        IdsServiceDelegate idsServiceDelegate = service;
        if(idsServiceDelegate == null){
            Logger3.error("IdsServiceClient", "ids query error");
            return  null;
        } else {
            Logger3.info("IdsServiceClient", "init, params: " + params);
            return idsServiceDelegate.query(params);
        }

    }

    public final String update(String params) throws RemoteException {
        Logger3.info("IdsServiceClient", "ids update called");
        IdsServiceDelegate idsServiceDelegate = service;
        if (idsServiceDelegate == null) {
            Logger3.error("IdsServiceClient", "ids update error");
            return null;
        } else {
            Logger3.info("IdsServiceClient", "init, params: " + params);
            return idsServiceDelegate.update(params);
        }


    }

    public final String updateHotWords(String params) throws RemoteException {
        Logger3.info("IdsServiceClient", "ids update HotWords called");
        IdsServiceDelegate idsServiceDelegate = service;
        if(idsServiceDelegate == null){
            Logger3.error("IdsServiceClient", "ids update error");
            return  null;
        } else {
            Logger3.info("IdsServiceClient", "init, params: " + params);
            return idsServiceDelegate.updateHotWords(params);
        }
    }

    /**
     * Forwards to the interface's delete method.
     */
    public final String deleteKv(String params) throws RemoteException {
        Logger3.info("IdsServiceClient", "ids delete kv called");
        IdsServiceDelegate idsServiceDelegate = service;
        if(idsServiceDelegate == null){
            Logger3.error("IdsServiceClient", "ids delete error");
            return  null;
        } else {
            Logger3.info("IdsServiceClient", "init, params: " + params);
            return idsServiceDelegate.delete(params);
        }
    }

    public final String queryHotWords(String params) throws RemoteException {
        Logger3.info("IdsServiceClient", "ids query HotWords called");
        IdsServiceDelegate idsServiceDelegate = service;
        if(idsServiceDelegate == null){
            Logger3.error("IdsServiceClient", "ids query error");
            return  null;
        } else {
            Logger3.info("IdsServiceClient", "init, params: " + params);
            return idsServiceDelegate.queryHotWords(params);
        }
    }

    public final String deleteHotWords(String params) throws RemoteException {
        Logger3.info("IdsServiceClient", "ids delete HotWords called");
        IdsServiceDelegate idsServiceDelegate = service;
        if(idsServiceDelegate == null){
            Logger3.error("IdsServiceClient", "ids delete error");
            return  null;
        } else {
            Logger3.info("IdsServiceClient", "init, params: " + params);
            return idsServiceDelegate.deleteHotWords(params);
        }
    }

    public final String updateDialogHistory(String params) throws RemoteException {
        Logger3.info("IdsServiceClient", "ids  updateDialogHistory called");
        IdsServiceDelegate idsServiceDelegate = service;
        if(idsServiceDelegate == null){
            Logger3.error("IdsServiceClient", "ids updateDialogHistory error");
            return  null;
        } else {
            Logger3.info("IdsServiceClient", "init, params: " + params);
            return idsServiceDelegate.updateDialogHistory(params);
        }
    }


    public final String queryDialogHistory(String params) throws RemoteException {
        Logger3.info("IdsServiceClient", "ids  queryDialogHistory called");
        IdsServiceDelegate idsServiceDelegate = service;
        if(idsServiceDelegate == null){
            Logger3.error("IdsServiceClient", "ids queryDialogHistory error");
            return  null;
        } else {
            Logger3.info("IdsServiceClient", "init, params: " + params);
            return idsServiceDelegate.queryDialogHistory(params);
        }
    }

    /**
     * Returns a status string instead of a result: "-1" when no service is connected, "0" once
     * destroy has returned. It neither unbinds the connector nor clears service.
     */
    public final String destroy() throws RemoteException {
        Logger3.info("IdsServiceClient", "ids  destroy called");
        IdsServiceDelegate idsServiceDelegate = service;
        if(idsServiceDelegate == null){
            Logger3.error("IdsServiceClient", "ids delete error");
            return  "-1";
        } else {
            idsServiceDelegate.destroy();
            return  "0";
        }
    }
}
