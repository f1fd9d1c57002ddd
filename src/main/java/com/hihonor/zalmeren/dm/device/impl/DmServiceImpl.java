/*
 * Drives a dialog engine session: init stores the DialogListener and asks DmEngineProxy to bind,
 * and the connect callback turns the received binder into a DialogService, wraps it in a
 * DmServiceWrapper and initialises it with a DialogListenerAdapter so the engine's onInited and
 * onError reach the listener. The volatile wrapper is set on connection and cleared on
 * disconnection; doDialog, doDialogStream, doEvent and destroy each read it once and just log when
 * it is null.
 */
package com.hihonor.zalmeren.dm.device.impl;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.hihonor.zalmeren.dm.service.DialogService;
import com.hihonor.zalmeren.dm.service.DialogStreamListenerInterface;

import dm.log.DmLogger;

/**
 * AiEngine dm server implementation class
 */
public class DmServiceImpl {

    /**
     * Set by init before binding; the connect callback reads it to build the adapter and to report
     * errors.
     */
    private DialogListener listener;

    private DmEngineProxy proxy;

    private DmEngineProxy.ConnectCallback connectCallback;

    private volatile DmServiceWrapper wrapper = null;

    public DmServiceImpl(Context context) {
        this.proxy = new DmEngineProxy(context);
        this.connectCallback = new DmEngineProxy.ConnectCallback() {
            @Override
            public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                DmLogger.logInfo("DmServiceImpl", "aiengine service connected");
                // Checks that the proxy field is still set; if not, the listener gets error 1001
                // and no wrapper is created.
                if (isProxyDead(DmServiceImpl.this)) {
                    DmLogger.logError("DmServiceImpl", "service connected, but aiengine dead");
                    if (listener != null) {
                        DmServiceImpl.this.listener.onError(1001,
                                "service connected, but aiengine dead");
                    }
                    return;
                }

                try {
                    // asInterface yields the local object in the same process or a proxy
                    // otherwise; init then sends the adapter's binder across so the engine can
                    // call back.
                    wrapper = new DmServiceWrapper(DialogService.DialogServiceStub.asInterface(iBinder));
                    wrapper.init(new DialogListenerAdapter(listener));
                } catch (IllegalStateException | NullPointerException e) {
                    // Reached when asInterface gave null or the adapter constructor rejected a
                    // null listener; the error is only logged and the listener is not told.
                    DmLogger.logError("DmServiceImpl", "init dialog error:" + e.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                DmLogger.logInfo("DmServiceImpl", "dialog service disconnected");
                listener.onError(1006,
                        "aiengine disconnected");
                // Cleared so later calls take the not-connected path instead of using the
                // disconnected service.
                wrapper = null;
            }
        };
    }

    private static boolean isProxyDead(DmServiceImpl dmServiceImpl) {
        return dmServiceImpl.proxy == null;
    }

    /**
     * init dialog engine listener
     */
    public void init(DialogListener listener) {
        DmLogger.logInfo("DmServiceImpl", "dialog init called");

        if (listener == null) {
            throw new NullPointerException("listener is null");
        }

        this.listener = listener;
        // The listener is stored first so that the 1007 error can be delivered to it.
        if (this.proxy == null) {
            DmLogger.logError("DmServiceImpl", "init call dead aiengine");
            this.listener.onError(1007,
                    "init call dead aiengine");
            return;
        }

        this.proxy.bind(this.connectCallback);
    }

    /**
     * destroy dialog engine
     */
    public final void destroy() {
        DmLogger.logInfo("DmServiceImpl", "destroy called");
        // Read once so a concurrent disconnect that clears the field cannot cause a null
        // dereference between the check and the call.
        DmServiceWrapper dmWrapper = this.wrapper;
        if (dmWrapper != null) {
            dmWrapper.destroy();
        } else {
            DmLogger.logError("DmServiceImpl", "destroy error, dmServiceWrapper has not be init");
        }
    }

    /**
     * do dialog
     */
    public final String doDialog(String dialogRequest) {
        DmLogger.logInfo("DmServiceImpl", "doDialog called");
        DmServiceWrapper dmWrapper = this.wrapper;
        if (dmWrapper != null) {
            return dmWrapper.doDialog(dialogRequest);
        }

        DmLogger.logError("DmServiceImpl", "doDialog error");
        // null means no connection, while the wrapper returns an empty string when the remote call
        // fails, so callers can tell the two cases apart.
        return null;
    }

    /**
     * do dialog stream
     */
    public final String doDialogStream(String dialogRequest, DialogStreamListenerInterface streamListener) {
        DmLogger.logInfo("DmServiceImpl", "doDialog stream called");
        DmServiceWrapper dmWrapper = this.wrapper;
        if (dmWrapper == null) {
            DmLogger.logError("DmServiceImpl", "doDialog stream error, dmServiceWrapper has not be init");
            return null;
        }

        // The adapter is a Binder stub, so it can be written into the parcel; a null
        // streamListener still yields an adapter, which logs and drops calls.
        DialogStreamListenerAdapter streamListenerAdapter = new DialogStreamListenerAdapter(streamListener);
        return dmWrapper.doDialogStream(dialogRequest, streamListenerAdapter);
    }

    /**
     * do event
     */
    public final void doEvent(String eventRequest) {
        DmLogger.logInfo("DmServiceImpl", "doEvent called");
        DmServiceWrapper dmWrapper = this.wrapper;
        if (dmWrapper != null) {
            dmWrapper.doEvent(eventRequest);
        } else {
            DmLogger.logError("DmServiceImpl", "doEvent error");
        }
    }
}
