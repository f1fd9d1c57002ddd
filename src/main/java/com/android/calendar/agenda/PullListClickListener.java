/*
 * Click handler for a PullListView that shows the next-page loading state, then asks the list's
 * page loader, as an AgendaListAdapter, to queue query 4.
 */
package com.android.calendar.agenda;

import android.view.View;

final class PullListClickListener implements View.OnClickListener {
    final PullListView listView;

    PullListClickListener(final PullListView listView) {
        super();

        this.listView = listView;
    }

    @Override
    public void onClick(final View view) {
        PullListView.showNextLoading(this.listView);

        // Without a page loader the loading indicator is still shown, but no query is queued.
        if (PullListView.pageLoaderOf(this.listView) != null) {
            ((AgendaListAdapter) PullListView.pageLoaderOf(this.listView)).queueQuery(4);
        }
    }
}
