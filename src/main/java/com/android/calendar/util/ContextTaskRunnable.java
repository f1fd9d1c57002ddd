package com.android.calendar.util;

import android.content.Context;

import com.hihonor.calendar.extend.ExtendUtils;

/**
 * Runs a context-based task for {@code mode}.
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
        // Every mode, not only 1, clears subscription data, so an unrecognised mode still clears it.
        switch (mode) {
            default:
                ExtendUtils.clearSubscriptionData(context);
                return;
        }
    }
}
