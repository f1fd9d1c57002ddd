/*
 * Maps a seek bar position moved by the user to a radius from the activity's toolbar parameters,
 * applies it to the map view, and shows a notice. Changes made by code are ignored, and the
 * tracking callbacks do nothing.
 */
package com.hihonor.calendar.map;

import android.widget.Toast;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;

class RadiusSeekBarListener implements HwSeekBar.OnSeekBarChangeListener {
    final LocationActivity locationActivity;

    RadiusSeekBarListener(LocationActivity locationActivity) {
        this.locationActivity = locationActivity;
    }

    @Override
    public void onProgressChanged(HwSeekBar seekbar, int progress, boolean fromUser) {
        if (fromUser) {
            float radius;
            // Positions 0 to 2 index the parameter array; for example, progress 1 uses element 1.
            // Any other position gives a radius of 0.
            switch (progress) {
                case 0:
                    radius = LocationActivity.getToolBarParams(locationActivity)[0];
                    break;
                case 1:
                    radius = LocationActivity.getToolBarParams(locationActivity)[1];
                    break;
                case 2:
                    radius = LocationActivity.getToolBarParams(locationActivity)[2];
                    break;
                default:
                    radius = 0;
                    break;
            }

            // The event is reported and the toast is shown even when there is no map view to
            // update.
            CalendarReporter.reportEvent379();
            if (locationActivity.mapManager.mapView != null) {
                locationActivity.mapManager.mapView.setCheckedRadius(radius);
            }
            Toast.makeText(locationActivity, R.string.lcoation_radius_change_notify, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStartTrackingTouch(HwSeekBar seekbar) {
    }


    @Override
    public void onStopTrackingTouch(HwSeekBar seekbar) {
    }
}
