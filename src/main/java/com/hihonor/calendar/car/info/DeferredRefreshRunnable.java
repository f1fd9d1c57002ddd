/*
 * When run, asks the shared TipManager to add an event-priority tip to the content view of the
 * fragment held by the given refresh task.
 */
package com.hihonor.calendar.car.info;

import app.ui.tip.TipManager;

public final class DeferredRefreshRunnable implements Runnable {

    public final EventInfoFragmentForCar.RefreshTask task;

    public DeferredRefreshRunnable(EventInfoFragmentForCar.RefreshTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        TipManager.getInstance().addEventPriorityTip(EventInfoFragmentForCar.getContentView(task.fragment));
    }
}
