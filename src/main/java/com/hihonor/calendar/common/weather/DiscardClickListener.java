/*
 * Handles the discard button of the weather notice dialog. It only clears first_display and
 * dismisses, so later requests fetch directly but the show-weather preference stays unchanged.
 */
package com.hihonor.calendar.common.weather;

import android.content.DialogInterface;

import com.hihonor.calendar.common.utils.CalendarHelper2;

class DiscardClickListener implements DialogInterface.OnClickListener {

    /**
     * DiscardClickListener
     *
     * @param owner owner
     */
    DiscardClickListener(WeatherInfoUtils owner) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CalendarHelper2.putBooleanPreference(WeatherInfoUtils.appContext,
                "first_display", false);
        dialog.dismiss();
    }

}
