/*
 * Shows the priority dialog of CardAddEventActivity on click, building it the first time a click
 * arrives while an event model exists.
 */
package com.hihonor.calendar.widget;

import android.view.View;

import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.event.ImportantType;

/**
 *
 * Click listener of CardAddEventActivity that shows the priority dialog.
 */
class ExclusionFilter implements View.OnClickListener {

    final CardAddEventActivity activity;

    ExclusionFilter(CardAddEventActivity atyt) {
        activity = atyt;
    }

    @Override
    public void onClick(View view) {
        // The dialog is built at most once, and later clicks reuse what getPriorityDialog returns.
        // While the event model is null no dialog is built, but the show call below still runs
        // with whatever getPriorityDialog returns.
        if (CardAddEventActivity.getPriorityDialog(activity) == null
                && CardAddEventActivity.getEventModel(activity) != null) {
            // The dialog from createPriorityDialog is handed to pickedMonth. It is built with the
            // activity twice and the value 1.
            CardAddEventActivity.pickedMonth(activity, ImportantType
                            .createPriorityDialog(activity, 
                            1,
                            activity));
        }
        DialogUtils.safeDialogShow(activity, CardAddEventActivity.getPriorityDialog(activity), true, false);
    }
}
