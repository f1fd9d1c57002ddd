/*
 * Click handler for the map service switch that reads the switch after the click has toggled it.
 * Turning it on stores true unless the personal dialog is showing. Turning it off stores nothing
 * here and opens the close dialog instead.
 */
package com.hihonor.calendar.extend;

import android.view.View;

import com.hihonor.calendar.common.utils.CalendarHelper2;

class MapServiceSwitchListener implements View.OnClickListener {
    final ExtendServicesActivity activity;

    MapServiceSwitchListener(ExtendServicesActivity extendServicesActivity) {
        activity = extendServicesActivity;
    }

    @Override
    public void onClick(View view) {
        final boolean isMapSwitchChecked = ExtendServicesActivity.getMapServiceSwitch(activity)
                .isChecked();
        if (isMapSwitchChecked) {
            if (!ExtendServicesActivity.isPersonalDialogShown(activity)) {
                CalendarHelper2.putBooleanPreference(activity,
                        "use_map_service", true);
            }
        } else {
            ExtendServicesActivity.showMapCloseDialogFromActivity(activity);
        }
    }
}
