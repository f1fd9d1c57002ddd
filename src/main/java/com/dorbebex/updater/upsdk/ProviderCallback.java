/*
 * Binder callback that requestUpdate hands to the provider. When the provider sends command 6201,
 * it opens the agreement page through the owning CallApiImpl, using the weakly held context; that
 * context may already be gone, which showAgreement rejects.
 */
package com.dorbebex.updater.upsdk;

import android.content.Context;

import callback.CommandCallback;

import com.google.android.material.internal.c_2;

import java.lang.ref.WeakReference;

final class ProviderCallback extends CommandCallback {
    final WeakReference contextRef;
    final CallApiImpl owner;

    ProviderCallback(CallApiImpl owner, WeakReference contextRef) {
        this.owner = owner;
        this.contextRef = contextRef;
    }

    @Override
    public final void onCommand(int code, String data) {
        c_2.logInfo("CallAPIImpl", "doCommand code=" + code + " data=" + data);
        if (6201 == code) {
            Context context = (Context) contextRef.get();
            owner.showAgreement(context);
        }
    }
}
