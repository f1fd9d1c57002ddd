/*
 * Watches the global setting navigationbar_is_min and records in a flag that it changed since the
 * last reset. initNavBarObserver starts a background handler thread and registers a content
 * observer whose callbacks run on that thread. unregisterBarObserver stops the thread and
 * unregisters the observer. Callers poll getStatusChange and clear the flag with
 * resetStatusChange.
 */
package com.hihonor.transitionengine.utils;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Log;

/**
 * 导航栏切换监听
 *
 */
public class NavBarObserverUtil {
    private static final String TAG = "TransitionEngineer_NavBarObserverUtil";

    private static final String NAVIGATIONBAR_IS_MIN = "navigationbar_is_min";

    private static final int NAVIGATIONBAR_IS_MIN_DEFAULT = 0;

    private Activity activity;

    private ContentObserver navBarIsMinContentObserver;

    private HandlerThread handlerThread;

    private Handler handler;

    /**
     * Volatile because the observer writes it on the handler thread while callers read and reset
     * it from their own thread.
     */
    private volatile boolean isStatusChange;

    public NavBarObserverUtil(Activity activity) {
        this.activity = activity;
        isStatusChange = false;
    }

    public void resetStatusChange() {
        this.isStatusChange = false;
    }

    public boolean getStatusChange() {
        return this.isStatusChange;
    }

    public void initNavBarObserver() {
        initThreadHander();
        registerNavigationObserver();
    }

    public void unregisterBarObserver() {
        stopThread();
        unregisterMyContentObserver();
    }

    private void initThreadHander() {
        // An existing thread and handler are reused, so repeated init calls do not start extra
        // threads.
        if (handlerThread == null || handler == null) {
            handlerThread = new HandlerThread("NavBarObserverUtil");
            handlerThread.start();
            // getLooper waits until the started thread has prepared its looper and returns null
            // only if that thread is no longer alive.
            if (handlerThread.getLooper() != null) {
                handler = new Handler(handlerThread.getLooper());
            } else {
                Log.e(TAG, "handlerThread getLooper error.");
            }
        }
    }

    private void registerNavigationObserver() {
        // If no handler could be made, nothing is registered and the flag never turns true.
        if (handler == null) {
            Log.e(TAG, "Handler is null.");
            return;
        }
        // The observer is created on registration and cleared again when it is unregistered.
        if (navBarIsMinContentObserver == null) {
            navBarIsMinContentObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    Settings.Global.getInt(activity.getContentResolver(),
                            NAVIGATIONBAR_IS_MIN, NAVIGATIONBAR_IS_MIN_DEFAULT);
                    // Only the fact of a change is recorded, not the setting's value.
                    isStatusChange = true;
                }
            };
        }
        // Passing true also reports changes to URIs beneath the setting's URI.
        activity.getContentResolver().registerContentObserver(
                Settings.Global.getUriFor(NAVIGATIONBAR_IS_MIN), true, navBarIsMinContentObserver);
    }

    private void stopThread() {
        if (handlerThread != null) {
            handlerThread.quitSafely();
            try {
                // join waits until the looper has drained and the thread has ended; if
                // interrupted, both fields keep their old values.
                handlerThread.join();
                handlerThread = null;
                handler = null;
            } catch (InterruptedException e) {
                Log.e(TAG, "Stop handlerThread error" + e.getMessage());
            }
        }
    }

    private void unregisterMyContentObserver() {
        if (navBarIsMinContentObserver != null) {
            activity.getContentResolver().unregisterContentObserver(navBarIsMinContentObserver);
            // Clearing the field lets a later registration build a new observer.
            navBarIsMinContentObserver = null;
        }
    }
}
