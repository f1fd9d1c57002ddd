/*
 * Forwards the platform back-invocation callback to the lock-screen activity, so gesture back
 * takes the same path as a back key press.
 */
package com.hihonor.calendar.clock;

import android.window.OnBackInvokedCallback;

public final class BackInvokeCallback implements OnBackInvokedCallback {
    public final LockFullScreenActivity activity;

    public BackInvokeCallback(LockFullScreenActivity lockFullScreenActivity) {
        this.activity = lockFullScreenActivity;
    }

    @Override // android.window.OnBackInvokedCallback
    public final void onBackInvoked() {
        int i = LockFullScreenActivity.ZERO;
        this.activity.onBackPressed();
    }
}
