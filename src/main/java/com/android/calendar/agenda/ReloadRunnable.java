/*
 * Runnable that refreshes the today button of the agenda fragment held by an AgendaPullListener.
 */
package com.android.calendar.agenda;

public final class ReloadRunnable implements Runnable {
    public final AgendaPullListener listener;

    public ReloadRunnable(AgendaPullListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.fragment.updateTodayButton();
    }
}
