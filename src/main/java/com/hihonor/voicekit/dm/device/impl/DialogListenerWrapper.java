/*
 * Forwards remote IDialogListener callbacks, onInited and onError, to a local DialogListener. The
 * constructor rejects null with a NullPointerException, so the listener is set before any callback
 * can arrive.
 */
package com.hihonor.voicekit.dm.device.impl;

import android.os.RemoteException;

import com.hihonor.voicekit.dm.service.IDialogListener;

public class DialogListenerWrapper extends IDialogListener.Stub {
    private DialogListener dialogListener;

    public DialogListenerWrapper(DialogListener dialogListener) {
        if (dialogListener == null) {
            throw new NullPointerException("DialogListener is null");
        }
        this.dialogListener = dialogListener;
    }

    @Override
    public void onInited() throws RemoteException {
        if (dialogListener != null) {
            dialogListener.onInited();
        }
    }

    @Override
    public void onError(int error, String errorMsg) throws RemoteException {
        if (dialogListener != null) {
            dialogListener.onError(error, errorMsg);
        }
    }
}
