package com.hihonor.transitionengine.transition.common;

import com.hihonor.calendar.animation.CalendarCardSharedTransition;

public final class CalendarCardRunnable implements Runnable {
    public final CalendarCardSharedTransition transition;

    /**
     * Creates a runnable for the given transition.
     *
     * @param transition transition, which the new runnable belongs to
     */
    public CalendarCardRunnable(CalendarCardSharedTransition transition) {
        this.transition = transition;
    }

    /**
     * Each run removes the snapshots of the transition given at construction.
     */
    @Override
    public void run() {
        transition.removeSnapshots();
    }
}
