/*
 * Keeps one process-wide object that listens for package-replaced broadcasts and notifies
 * registered callbacks when the replaced package is this app's own. The first getInstance call
 * supplies the context, stores the package name and registers the receiver; later calls return the
 * same object and ignore their context. The callback set is shared between the broadcast thread
 * and registering callers, and every access synchronizes on the instance.
 */
package com.hihonor.hwddmp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * app manager
 *
 */
public class NearbyAppManager {
    private static final String TAG = "MagicLink";

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * object to another thread.
     */
    private static volatile NearbyAppManager instance = null;
    private final Set<NearbyReplacedCallback> replacedCallbacks = new HashSet<>();
    private static String pkgName;

    private NearbyAppManager(Context context) {
        pkgName = NearbyBindUtils.getPackageName(context);
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addDataScheme("package");
        final BroadcastReceiver install = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context1, final Intent intent) {
                if (intent == null) {
                    return;
                }
                if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                    // Broadcast data is a package URI, and its scheme-specific part is the bare
                    // package name, so updates of other apps are ignored.
                    if (!pkgName.equals(intent.getData().getSchemeSpecificPart())) {
                        return;
                    }

                    callCallbacks();
                }
            }
        };
        // Registering on the application context keeps the receiver independent of whichever
        // component context was passed in.
        Intent intentInstall = context.getApplicationContext().registerReceiver(install, intentFilter);
        if (intentInstall == null) {
            Log.i(TAG, "register Nearby install receiver failed");
        }
    }

    /**
     * get instance
     *
     * @param context context
     * @return instance
     */
    public static NearbyAppManager getInstance(Context context) {
        if (null == instance) {
            synchronized (NearbyAppManager.class) {
                if (null == instance) {
                    instance = new NearbyAppManager(context);
                }
            }
        }
        return instance;
    }

    private synchronized void callCallbacks() {
        // Iteration holds the instance lock, so register and unregister cannot change the set
        // mid-loop. Callbacks run in HashSet order, which is unspecified.
        for (NearbyReplacedCallback callback : replacedCallbacks) {
            callback.appReplaces();
        }
    }

    /**
     * 包替换回调接口
     */
    public interface NearbyReplacedCallback {
        /**
         * 重启
         */
        void appReplaces();
    }

    /**
     * registerReplacedCallback
     *
     * @param callback callBack
     * @return boolean success or to fail
     */
    public boolean registerReplacedCallback(NearbyReplacedCallback callback) {
        synchronized (this) {
            // A callback already present is not added again, and the method returns false for it.
            if (!replacedCallbacks.contains(callback)) {
                replacedCallbacks.add(callback);
                return true;
            }
        }

        return false;
    }

    /**
     * 解除register
     *
     * @param callback callBack
     * @return boolean success or fail
     */
    public synchronized boolean unregisterReplacedCallback(
            NearbyReplacedCallback callback) {
        // Returns false when the callback was never registered or was already removed.
        return replacedCallbacks.remove(callback);
    }
}
