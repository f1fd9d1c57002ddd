/*
 * Click handler that does nothing while its LocationPactActivity is finishing, and otherwise shows
 * the activity's disable dialog through DialogUtils.safeDialogShow.
 */
package com.android.calendar.mapsdk;

import android.view.View;

import com.hihonor.calendar.common.utils.DialogUtils;

class PactAgreeClickListener implements View.OnClickListener {
    final LocationPactActivity activity;

    PactAgreeClickListener(LocationPactActivity locationPactActivity) {
        activity = locationPactActivity;
    }

    @Override
    public void onClick(View view) {
        LocationPactActivity locationPactActivity = activity;
        // The guard stops a new dialog from being attached to an activity that is already being
        // torn down.
        if (locationPactActivity.isFinishing()) {
            return;
        }
        DialogUtils.safeDialogShow(locationPactActivity,
                        LocationPactActivity.createDisableDialog(locationPactActivity), true, false);
    }
}
