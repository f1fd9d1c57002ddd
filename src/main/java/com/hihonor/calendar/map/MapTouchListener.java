/*
 * Marks the first touch on the map and can switch the activity's view mode; it never consumes the
 * event.
 */
package com.hihonor.calendar.map;

import android.view.MotionEvent;
import android.view.View;

class MapTouchListener implements View.OnTouchListener {
    final LocationActivity locationActivity;

    MapTouchListener(LocationActivity locationActivity) {
        this.locationActivity = locationActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // True for ACTION_DOWN, and false for a null event or any other action.
        boolean isUpAction = (event != null && event.getAction() == MotionEvent.ACTION_DOWN);
        // Outside mode 4, any touch sets the flag. So the block below can only fire in mode 4, on
        // the first down event, and it moves the view to mode 0.
        if (!LocationActivity.getArguments(locationActivity).isAddressDisplayTextEverTouched &&
                LocationActivity.getArguments(locationActivity).mode != 4) {
            LocationActivity.getArguments(locationActivity).isAddressDisplayTextEverTouched = true;
        }
        if (isUpAction && !LocationActivity.getArguments(locationActivity).isAddressDisplayTextEverTouched) {

            //change mode
            LocationActivity.getArguments(locationActivity).isAddressDisplayTextEverTouched = true;
            LocationActivity.getArguments(locationActivity).mode = 0;
            locationActivity.switchView();
        }
        // Returning false lets the map still receive the touch.
        return false;
    }
}
