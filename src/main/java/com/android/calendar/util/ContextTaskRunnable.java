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
        // Every mode clears the subscription data.
        ExtendUtils.clearSubscriptionData(this.context);
    }
}
