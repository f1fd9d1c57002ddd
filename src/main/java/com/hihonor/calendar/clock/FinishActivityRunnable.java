/*
 * Runnable that finishes its held LockFullScreenActivity; AlertHandler posts one 100 ms after
 * stopping the ring.
 */
package com.hihonor.calendar.clock;

final class FinishActivityRunnable implements Runnable {
    final LockFullScreenActivity activity;

    FinishActivityRunnable(LockFullScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finishActivity();
    }
}
