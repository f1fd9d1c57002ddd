/*
 * Bridges incoming binder callbacks to a local DialogListener: the stub's onTransact decodes
 * onInited and onError transactions and calls these methods, which forward them unchanged.
 */
package com.hihonor.zalmeren.dm.device.impl;

import com.hihonor.zalmeren.dm.service.DialogListenerInterface;

/**
 * Dialog listener adapter.
 */
public class DialogListenerAdapter extends DialogListenerInterface.DialogListenerStub {
    private DialogListener listener;

    /**
     * parameter construction
     *
     * @param listener DialogListener
     */
    public DialogListenerAdapter(DialogListener listener) {
        // Registers this object under the listener descriptor so a same-process
        // queryLocalInterface lookup returns it directly instead of a proxy.
        this.attachInterface(this, "com.hihonor.zalmeren.dm.service.IDialogListener");
        if (listener == null) {
            throw new NullPointerException("DialogListener is null");
        }
        this.listener = listener;
    }

    public final void onError(int errorCode, String errorMsg) {
        if (this.listener != null) {
            this.listener.onError(errorCode, errorMsg);
        }
    }

    public final void onInited() {
        if (this.listener != null) {
            this.listener.onInited();
        }
    }
}
