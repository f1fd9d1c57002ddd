/*
 * Holds the CardAddEventActivity given at construction and passes it to the static
 * finishOnOutsideClick on each click, ignoring which view was clicked.
 */
package com.hihonor.calendar.widget;

import android.view.View;

/**
 * Click listener that only calls CardAddEventActivity.finishOnOutsideClick.
 */
public final class EventSyncTask implements View.OnClickListener {
    public final CardAddEventActivity activity;

    public EventSyncTask(CardAddEventActivity cardAddEventActivity) {
        this.activity = cardAddEventActivity;
    }
    @Override
    public final void onClick(View v) {
        CardAddEventActivity.finishOnOutsideClick(this.activity);
    }
}
