package com.android.calendar.month;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread for the month screen; release() drops what is still pending when
 * the screen goes away.
 */
public final class MainThreadRunner {
    private static final MainThreadRunner INSTANCE = new MainThreadRunner();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadRunner() {
    }

    public static MainThreadRunner getInstance() {
        return INSTANCE;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
