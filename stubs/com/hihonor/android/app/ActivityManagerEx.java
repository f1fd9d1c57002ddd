// Stand-in for the vendor framework's activity manager extension (ROM extension API, served by no
// registry). A plain device has no vendor window modes (full screen is mode 1), no split-screen
// details, no game mode and no activity notifiers to call.
package com.hihonor.android.app;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;

public final class ActivityManagerEx {
    /** The window mode of an activity that fills the screen. */
    public static final int WINDOWING_MODE_FULLSCREEN = 1;

    private ActivityManagerEx() {
    }

    public static int getActivityWindowMode(Activity activity) {
        return WINDOWING_MODE_FULLSCREEN;
    }

    public static void setLaunchWindowingMode(ActivityOptions options, int mode, Context context) {
    }

    public static Bundle getSplitScreenInfo() {
        return null;
    }

    public static int getSplitScreenPosition(int taskId) {
        return -1;
    }

    public static boolean isGameDndOn() {
        return false;
    }

    public static Configuration getConfiguration() throws RemoteException {
        return new Configuration(Resources.getSystem().getConfiguration());
    }

    public static void registerHwActivityNotifier(IHwActivityNotifierEx notifier, String reason) {
    }

    public static void unregisterHwActivityNotifier(IHwActivityNotifierEx notifier) {
    }
}
