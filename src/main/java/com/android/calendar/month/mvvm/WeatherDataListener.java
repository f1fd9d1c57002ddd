/*
 * Callback through which WeatherViewModel hands the ScheduleItem it parsed for the selected day to
 * its consumer.
 */
package com.android.calendar.month.mvvm;

import com.hihonor.calendar.myday.model.ScheduleItem;

public interface WeatherDataListener {
    void onWeatherDataRecevied(ScheduleItem item);
}
