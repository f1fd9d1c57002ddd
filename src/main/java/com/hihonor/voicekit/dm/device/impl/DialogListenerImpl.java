/*
 * Receives the init and error notifications that arrive over binder and passes them to the
 * DialogCallback given at construction.
 */
package com.hihonor.voicekit.dm.device.impl;

import com.hihonor.voicekit.dm.service.DialogListener;

public class DialogListenerImpl extends DialogListener.DialogListenerStub {
    private DialogCallback callback;
    /**
     * 构造
     * @param tempCallback 模型回调
     */
    public DialogListenerImpl(DialogCallback tempCallback) {
        // Registering under the listener descriptor lets an in-process queryLocalInterface return
        // this object instead of a proxy; this runs before the null check, so a null callback
        // still throws.
        this.attachInterface(this, "com.hihonor.voicekit.dm.service.IDialogListener");
        if (tempCallback == null) {
            throw new NullPointerException("DialogListener is null");
        }
        this.callback = tempCallback;
    }

    public final void onInited() {
        if (callback != null) {
            callback.onInited();
        }
    }


    public final void onError(final int errorCode, final String errorMessage) {
        if (callback != null) {
            callback.onError(errorCode, errorMessage);
        }
    }
}
