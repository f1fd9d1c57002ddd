package com.android.calendar.util;

import android.content.Context;

import com.hihonor.calendar.extend.ExtendUtils;

/**
 * Runs one of two context-based tasks, selected by {@code mode}.
 */
public final class ContextTaskRunnable implements Runnable {
    public final Context context;

    public final int mode;

    public ContextTaskRunnable(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        Context context = this.context;
        // Mode 0 checks accounts; every other value, not only 1, clears subscription data, so an
        // unrecognised mode still clears it.
        switch (mode) {
            case 0:
                AccountUtils.checkAccounts(context);
                return;
            default:
                ExtendUtils.clearSubscriptionData(context);
                return;
        }
    }
}
