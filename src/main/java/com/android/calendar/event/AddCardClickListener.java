/*
 * Forwards a click on the add-card view to the listener registered on the query's controller, and
 * does nothing when no listener is set.
 */
package com.android.calendar.event;

import android.view.View;

final class AddCardClickListener implements View.OnClickListener {
    final CardExistenceQuery query;

    AddCardClickListener(CardExistenceQuery objQuery) {
        this.query = objQuery;
    }

    @Override
    public void onClick(View view) {
        if (CalendarTransitionController.getClickListener(query.controller) != null) {
            CalendarTransitionController.getClickListener(query.controller).onAddCardClick();
        }
    }
}
