package com.android.calendar;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Small launch helpers plus the shared main-thread handler and the queue of time-zone callbacks
 * (filled by CalendarUtils.getTimeZoneId(Context, Runnable)). Written from its callers.
 */
public final class ActivityLaunchChecker {
    private ActivityLaunchChecker() {
    }

    /** Private preferences file of the given name. */
    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** True when the device restricts animations/launch effects (low-RAM device). */
    public static boolean isRestricted(Context context) {
        if (context == null) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /** True when a card-animated launch may run from this activity (alive, not in multi-window). */
    public static boolean isLaunchAllowed(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && !activity.isInMultiWindowMode() && !isRestricted(activity);
    }

    /** True when animated effects are allowed for this context. */
    public static boolean isAllowed(Context context) {
        return context != null && !isRestricted(context);
    }

    /** Callbacks run (on the main thread) when the app's time zone changes. */
    public static class CallbackQueue {
        private static final Set<Runnable> CALLBACKS = new LinkedHashSet<>();

        CallbackQueue() {
        }

        public static void add(Runnable callback) {
            if (callback != null) {
                synchronized (CALLBACKS) {
                    CALLBACKS.add(callback);
                }
            }
        }

        public static void remove(Runnable callback) {
            synchronized (CALLBACKS) {
                CALLBACKS.remove(callback);
            }
        }

        public static void removeCallback(Runnable callback) {
            remove(callback);
        }

        /** Posts every kept callback once to the main thread. */
        public static void runAll() {
            Runnable[] all;
            synchronized (CALLBACKS) {
                all = CALLBACKS.toArray(new Runnable[0]);
            }
            for (Runnable r : all) {
                MainThreadHandler.post(r);
            }
        }
    }

    /** The app's shared main-thread handler. */
    public static final class MainThreadHandler {
        private static Handler handler;

        private MainThreadHandler() {
        }

        public static synchronized Handler get() {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            return handler;
        }

        public static void post(Runnable r) {
            get().post(r);
        }

        public static void removeCallbacks(Runnable r) {
            if (r != null) {
                get().removeCallbacks(r);
            }
        }
    }
}
