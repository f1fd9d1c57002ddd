/*
 * Finishes the activity hosting a DeleteMultipleFragment and turns off its exit animation.
 */
package com.android.calendar.agenda;

import com.hihonor.calendar.common.utils.CalendarHelper2;

final class DeleteTransitionRunnable implements Runnable {
    final DeleteMultipleFragment fragment;

    DeleteTransitionRunnable(DeleteMultipleFragment deleteMultipleFragment) {
        this.fragment = deleteMultipleFragment;
    }

    @Override
    public final void run() {
        final DeleteMultipleFragment fragment = this.fragment;
        CalendarHelper2.finishActivitySafely(DeleteMultipleFragment.activityOf(fragment), "DeleteMultipleFragment");
        // Passing 0, 0 right after finishing replaces the close transition with none, so the
        // activity disappears without animating.
        DeleteMultipleFragment.activityOf(fragment).overridePendingTransition(0, 0);
    }
}
