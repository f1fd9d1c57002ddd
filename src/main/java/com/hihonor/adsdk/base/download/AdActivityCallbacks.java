/*
 * Forwards application-wide activity lifecycle events to the shared tracker singleton once
 * registered with the Application. On destroy, the event also goes to the dialog manager, so
 * dialogs tied to a closing activity can be handled.
 */
package com.hihonor.adsdk.base.download;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.hihonor.adsdk.base.AdActivityTracker;
import com.hihonor.adsdk.base.dialog.AdDialogManager;

public class AdActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
        AdActivityTracker.getInstance().onCreated(activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
        // The tracker hears of the destroy before the dialog manager does.
        AdActivityTracker.getInstance().onDestroyed(activity);
        AdDialogManager.getInstance().onActivityDestroyed(activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        AdActivityTracker.getInstance().onPaused(activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        AdActivityTracker.getInstance().onResumed(activity);
    }

    /**
     * Saved instance state is ignored, so nothing here survives activity recreation.
     */
    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        // Start and stop pass no activity to the tracker, unlike the other callbacks, so it gets
        // only the event itself.
        AdActivityTracker.getInstance().onStarted();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
        AdActivityTracker.getInstance().onStopped();
    }
}
