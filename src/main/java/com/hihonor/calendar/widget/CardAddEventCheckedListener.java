/*
 * Forwards each check-state change of a compound button to the add-event activity, which sets its
 * all-day state from the new value.
 */
package com.hihonor.calendar.widget;

import android.widget.CompoundButton;

class CardAddEventCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final CardAddEventActivity activity;

    CardAddEventCheckedListener(CardAddEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.activity.setAllDayState(isChecked);
    }
}
