/*
 * Relays each radio-group selection change to the edit activity, passing the id of the newly
 * checked button to its static type-selection method.
 */
package com.hihonor.calendar.widget;

import android.widget.RadioGroup;

public final class EditPadgeRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final EditPadgeActivity activity;

    public EditPadgeRadioListener(EditPadgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        EditPadgeActivity.selectEventType(this.activity, checkedId);
    }
}
