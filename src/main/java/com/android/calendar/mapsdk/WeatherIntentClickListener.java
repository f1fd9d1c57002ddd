/*
 * Opens the weather app's home screen for a city when the bound view is clicked. The city id is
 * read from the Bundle supplied at construction, and the launch goes through CalendarHelper2. An
 * event is reported only after a launch attempt that throws no exception. An
 * ActivityNotFoundException or IllegalArgumentException is logged and the click is otherwise
 * ignored.
 */
package com.android.calendar.mapsdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.hihonor.calendar.common.utils.BundleUtils;
import app.common.CommonUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;

final class WeatherIntentClickListener implements View.OnClickListener {
    private final EventMapView owner;
    private final Bundle cityArguments;

    WeatherIntentClickListener(EventMapView owner, Bundle cityArguments) {
        this.owner = owner;
        this.cityArguments = cityArguments;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent();
            // The activity from owner.activityRef is used only to look up the weather package
            // name. The launch itself uses owner.context.
            Context context = (Context) owner.activityRef.get();
            Uri historyUri = MapUtils.addressHistoryUri;
            intent.setPackage(CommonUtils.getWeatherPackageName(context));
            intent.setAction("com.hihonor.android.totemweather.action.START_HOME");
            // If "cityid" is absent from the bundle, 0 is sent as the city id.
            intent.putExtra(
                    "goto_cityId",
                    BundleUtils.getLong(cityArguments, "cityid", 0L));
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not
            // an activity. FLAG_ACTIVITY_CLEAR_TASK makes the launched activity start a fresh task
            // in place of any existing one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            CalendarHelper2.startActivitySafely(
                    owner.context, "MapViewForEventInfo", intent);
            CalendarReporter.reportEvent205();
        } catch (ActivityNotFoundException e) {
            CalendarLog.logErrorDetail(
                    "MapViewForEventInfo", "Weather onClick , ActivityNotFoundException !");
        } catch (IllegalArgumentException e) {
            CalendarLog.logErrorDetail(
                    "MapViewForEventInfo", "Weather onClick , IllegalArgumentException !");
        }
    }
}
