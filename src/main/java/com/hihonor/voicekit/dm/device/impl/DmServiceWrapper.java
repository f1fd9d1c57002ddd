/*
 * Forwards each DialogInterface2 call to the wrapped service and absorbs RemoteException by
 * logging it, so callers never see that checked exception. Calls that return text give an empty
 * string after a failed remote call; the others simply return.
 */
package com.hihonor.voicekit.dm.device.impl;

import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.voicekit.dm.service.DialogInterface2;
import com.hihonor.voicekit.dm.service.DialogListener;

import dm.log2.DmLog;

/**
 * dialog aidl对外服务wrapper类
 *
 */
public class DmServiceWrapper implements DialogInterface2 {
    private DialogInterface2 service;

    public DmServiceWrapper(DialogInterface2 service) {
        this.service = service;
    }

    @Override
    public final IBinder asBinder() {
        // Returns the wrapped service's binder, whether it is a local object or a remote proxy.
        return service.asBinder();
    }

    @Override
    public void init(final DialogListener listener) {
        DmLog.info("DmServiceWrapper", "init");
        try {
            service.init(listener);
        } catch (RemoteException e) {
            DmLog.logRemoteException(e);
        }
    }

    @Override
    public final void destroy() {
        DmLog.info("DmServiceWrapper", "destroy ability engine");
        try {
            service.destroy();
        } catch (RemoteException e) {
            DmLog.logRemoteException(e);
        }
    }

    @Override
    public final String doDialog(String question) {
        try {
            return service.doDialog(question);
        } catch (RemoteException e) {
            DmLog.logRemoteException(e);
            return "";
        }
    }

    @Override
    public final String doDialogStream(String s, DialogStreamListenerImpl listener) {
        try {
            // The listener is sent as a binder that the service uses to call back with results,
            // errors and cancel checks.
            return service.doDialogStream(s, listener);
        } catch (RemoteException e) {
            DmLog.logRemoteException(e);
            return "";
        }
    }

    @Override
    public final void doEvent(String event) {
        try {
            service.doEvent(event);
        } catch (RemoteException e) {
            DmLog.logRemoteException(e);
        }
    }
}
