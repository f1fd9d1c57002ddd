/*
 * Opens the repeat choice of CardAddEventActivity. On a click, while the activity has an event
 * model, it builds the repeat options, shows the repeat dialog and then applies the repeat text,
 * in that order.
 */
package com.hihonor.calendar.widget;

import android.view.View;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 *
 * Click listener of the repeat row of CardAddEventActivity.
 */
class ExchangeUtils implements View.OnClickListener {

    final CardAddEventActivity activity;

    ExchangeUtils(CardAddEventActivity atyt) {
        activity = atyt;
    }

    @Override
    public void onClick(View view) {
        // With no event model yet, the click does nothing at all, not even logging.
        if (CardAddEventActivity.getEventModel(activity) != null) {
            CalendarLog.logInfoDetail("CardAddEventActivity", "click repeat row");
            CardAddEventActivity.buildRepeatOptions(activity);
            CardAddEventActivity.showRepeatDialog(activity);
            CardAddEventActivity.applyRepeatText(activity);
        }
    }
}
