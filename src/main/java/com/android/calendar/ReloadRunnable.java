/*
 * Reloads the controller's events for its current time zone and selected time each time it runs.
 */
package com.android.calendar;

final class ReloadRunnable implements Runnable {
    final DataController controller;

    ReloadRunnable(DataController observable) {
        this.controller = observable;
    }

    @Override
    public final void run() {
        DataController.reloadEvents(controller,
                DataController.getTimeZone(controller),
                DataController.getSelectedTime(controller));
    }
}
