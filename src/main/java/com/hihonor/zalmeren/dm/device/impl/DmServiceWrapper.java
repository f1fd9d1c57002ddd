/*
 * Adapts a DialogService so callers need not handle RemoteException: each method delegates to the
 * wrapped service, logs any RemoteException, and then returns nothing or an empty string.
 */
package com.hihonor.zalmeren.dm.device.impl;

import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.zalmeren.dm.service.DialogListenerInterface;
import com.hihonor.zalmeren.dm.service.DialogService;

import dm.log.DmLogger;

/**
 * DM service wrapper
 */
public class DmServiceWrapper implements DialogService {
    private DialogService service;

    public DmServiceWrapper(DialogService service) {
        this.service = service;
    }

    @Override
    public void init(DialogListenerInterface listener) {
        DmLogger.logInfo("DmServiceWrapper", "init");
        try {
            this.service.init(listener);
        } catch (RemoteException e) {
            DmLogger.logRemoteException(e);
        }
    }

    @Override
    public final IBinder asBinder() {
        // Returns the wrapped service's binder, not a binder of its own.
        return this.service.asBinder();
    }

    @Override
    public final void destroy() {
        DmLogger.logInfo("DmServiceWrapper", "destroy ability engine");
        try {
            this.service.destroy();
        } catch (RemoteException e) {
            DmLogger.logRemoteException(e);
        }
    }

    @Override
    public final String doDialog(String dialogRequest) {
        try {
            return this.service.doDialog(dialogRequest);
        } catch (RemoteException ex) {
            DmLogger.logRemoteException(ex);
            // An empty string marks a failed remote call, unlike the null that DmServiceImpl
            // returns when no wrapper exists.
            return "";
        }
    }

    @Override
    public final String doDialogStream(String dialogRequest, DialogStreamListenerAdapter dialogStreamListener) {
        try {
            // The adapter is passed through unchanged; a proxy service writes it as a strong
            // binder for the stream callbacks.
            return this.service.doDialogStream(dialogRequest, dialogStreamListener);
        } catch (RemoteException ex) {
            DmLogger.logRemoteException(ex);
            return "";
        }
    }

    @Override
    public final void doEvent(String eventRequest) {
        try {
            this.service.doEvent(eventRequest);
        } catch (RemoteException ex) {
            DmLogger.logRemoteException(ex);
        }
    }
}
