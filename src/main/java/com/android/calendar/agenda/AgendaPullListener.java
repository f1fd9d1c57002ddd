package com.android.calendar.agenda;

/**
 * Holds the agenda fragment so that ReloadRunnable can reach it.
 */
final class AgendaPullListener implements PullListView.ScrollObserver {
    final AgendaFragment fragment;

    AgendaPullListener(AgendaFragment fragment) {
        this.fragment = fragment;
    }
}
