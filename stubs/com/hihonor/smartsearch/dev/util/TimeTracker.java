// Stand-in for the on-device search SDK (not served): logs how long a call took.
package com.hihonor.smartsearch.dev.util;

import android.util.Log;

import java.util.function.Supplier;

public final class TimeTracker {
    private TimeTracker() {
    }

    public static <T> T ofMillis(Supplier<T> supplier, String tag, String name) {
        long start = System.currentTimeMillis();
        try {
            return supplier.get();
        } finally {
            Log.d(tag, name + " cost " + (System.currentTimeMillis() - start) + "ms");
        }
    }

    public static void ofMillis(Runnable runnable, String tag, String name) {
        long start = System.currentTimeMillis();
        try {
            runnable.run();
        } finally {
            Log.d(tag, name + " cost " + (System.currentTimeMillis() - start) + "ms");
        }
    }
}
