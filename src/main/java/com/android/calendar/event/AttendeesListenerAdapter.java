/*
 * Holds the AttendeesActivity that AttendeesViewAdapter.handleItemClick reads after casting its
 * item-click listener to this type.
 */
package com.android.calendar.event;

final class AttendeesListenerAdapter implements AttendeesViewAdapter.OnItemClickListener {
    final AttendeesActivity activity;

    AttendeesListenerAdapter(AttendeesActivity activity) {
        this.activity = activity;
    }
}
