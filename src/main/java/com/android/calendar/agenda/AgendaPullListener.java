package com.android.calendar.agenda;

/**
 * Holds the agenda fragment so that the list's scroll updates and ReloadRunnable can reach it.
 */
final class AgendaPullListener implements PullListView.ScrollObserver {
    final AgendaFragment fragment;

    AgendaPullListener(AgendaFragment fragment) {
        this.fragment = fragment;
    }
}
