/*
 * Handles the agree button of the weather notice dialog: clears first_display, turns on the
 * show-weather preference, fetches weather and dismisses the dialog.
 */
package com.hihonor.calendar.common.weather;

import android.content.DialogInterface;

import com.hihonor.calendar.common.utils.CalendarHelper2;

class AgreeClickListener implements DialogInterface.OnClickListener {
    /**
     * WeatherInfoUtils
     */
     final WeatherInfoUtils owner;

    AgreeClickListener(WeatherInfoUtils owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CalendarHelper2.putBooleanPreference(WeatherInfoUtils.appContext,
                "first_display", false);
        CalendarHelper2.putBooleanPreference(
                WeatherInfoUtils.appContext, "checkbox_state_for_show_weather_info", true);
        // Uses the coordinates that requestWeatherWithAgreement stored on the owner before it
        // showed the dialog.
        WeatherInfoUtils.fetchWeather(owner.latitude, owner.longitude);

        dialog.dismiss();
    }
}
