/*
 * Forwards a click to the add-card listener registered on the controller. The listener is looked
 * up at click time, and nothing happens when none is registered.
 */
package com.android.calendar.event;

import android.view.View;

final class CountdownCardClickListener implements View.OnClickListener {
    final CalendarTransitionController controller;

    CountdownCardClickListener(CalendarTransitionController objController) {
        this.controller = objController;
    }

    @Override
    public void onClick(View view) {
        if (CalendarTransitionController.getClickListener(controller) != null) {
            CalendarTransitionController.getClickListener(controller).onAddCardClick();
        }
    }
}
