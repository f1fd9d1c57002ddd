/*
 * Wraps a local DialogStreamListener in a binder so the dialog service can call back with stream
 * results, errors and cancel checks. Each call is forwarded to the wrapped listener, which may
 * itself be a proxy to another process.
 */
package com.hihonor.voicekit.dm.device.impl;

import android.os.RemoteException;

import com.hihonor.voicekit.dm.service.DialogStreamListener;
import com.hihonor.voicekit.dm.service.IDialogStreamResult;

import dm.log2.DmLog;

/**
 * 将本地DialogStreamListener适配为binder对象
 */
public class DialogStreamListenerImpl extends DialogStreamListener.DialogStreamListenerStub {
    /**
     * May be null. onError and onDmStreamResult then log and return without forwarding;
     * isCanceled returns false.
     */
    private DialogStreamListener listener;

    /**
     * 构造
     * @param tempCallback DialogStreamListener
     */
    public DialogStreamListenerImpl(DialogStreamListener tempCallback) {
        // Attaching under the stream listener descriptor lets queryLocalInterface in the same
        // process return this object, so the stub in DialogInterface2 uses it without a proxy.
        this.attachInterface(this, "com.hihonor.voicekit.dm.service.IDialogStreamListener");
        this.listener = tempCallback;
    }

    @Override
    public final void onError(final int errorCode, final String errorMessage) throws RemoteException {
        if (listener == null) {
            DmLog.error("DialogStreamListenerAdapter", "localListener is null");
            return;
        }

        listener.onError(errorCode, errorMessage);
    }

    @Override
    public void onDmStreamResult(IDialogStreamResult result) throws RemoteException {
        if (listener == null) {
            DmLog.error("DialogStreamListenerAdapter", "localListener is null");
            return;
        }

        listener.onDmStreamResult(result);
    }

    @Override
    public final boolean isCanceled() throws RemoteException {
        if (listener == null) {
            DmLog.error("DialogStreamListenerAdapter", "localListener is null");
            return false;
        }

        // When called remotely, the stub sends this answer back in the reply as 1 or 0.
        return listener.isCanceled();
    }
}
