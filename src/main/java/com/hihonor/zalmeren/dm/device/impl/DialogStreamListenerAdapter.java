/*
 * Wraps a stream listener, either a caller's local object or a remote proxy, in a Binder stub so
 * that it can be written into a parcel; calls decoded by the stub's onTransact, or made directly,
 * are passed on to the wrapped listener. DmServiceImpl wraps the caller's listener before sending
 * it, and the DialogService stub wraps a proxy for a received remote binder.
 */
package com.hihonor.zalmeren.dm.device.impl;

import android.os.RemoteException;

import com.hihonor.zalmeren.dm.service.DialogStreamListenerInterface;
import com.hihonor.zalmeren.dm.service.IDialogStreamResult;

import dm.log.DmLogger;

/**
 * dialog stream listener adapter
 */
public class DialogStreamListenerAdapter extends DialogStreamListenerInterface.DialogStreamListenerStub {
    /**
     * May be null. onDmStreamResult and onError then log and drop the call; isCanceled returns false.
     */
    private DialogStreamListenerInterface listener;

    /**
     * Construction
     *
     * @param listener DialogStreamListenerInterface
     */
    public DialogStreamListenerAdapter(DialogStreamListenerInterface listener) {
        // Registered under the stream listener descriptor so queryLocalInterface in the same
        // process finds this adapter itself rather than building a proxy.
        this.attachInterface(this, "com.hihonor.zalmeren.dm.service.IDialogStreamListener");
        this.listener = listener;
    }

    @Override
    public void onDmStreamResult(IDialogStreamResult streamResult) throws RemoteException {
        if (this.listener == null) {
            DmLogger.logError("DialogStreamListenerAdapter", "localListener is null");
            return;
        }

        this.listener.onDmStreamResult(streamResult);
    }

    @Override
    public final boolean isCanceled() throws RemoteException {
        if (this.listener == null) {
            DmLogger.logError("DialogStreamListenerAdapter", "localListener is null");
            return false;
        }

        return this.listener.isCanceled();
    }

    @Override
    public final void onError(int errorCode, String errorMsg) throws RemoteException {
        if (this.listener == null) {
            DmLogger.logError("DialogStreamListenerAdapter", "localListener is null");
            return;
        }

        this.listener.onError(errorCode, errorMsg);
    }
}
