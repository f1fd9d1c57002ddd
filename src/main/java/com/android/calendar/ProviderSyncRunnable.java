/*
 * When run, sends one fixed event, 4096, with null arguments and id -1, through the activity's
 * controller.
 */
package com.android.calendar;

class ProviderSyncRunnable implements Runnable {
    final AllInOneActivity activity;

    ProviderSyncRunnable(AllInOneActivity allInOneActivity) {
        this.activity = allInOneActivity;
    }

    @Override
    public final void run() {
        AllInOneActivity.getController(activity).sendEvent(activity, 4096L, null, null, -1L, 0);
    }
}
