/*
 * Loads weather for one selected day and delivers the parsed result to a WeatherDataListener. init
 * stores the day and listener, creates the manager, callback and presenter, then calls
 * loadWeatherData. When the service is not connected it binds with the callback; the callback's
 * connection event sets the shared connected flag and calls loadWeatherData again, which then
 * posts background work. Incoming data passes the position filter in the callback, is parsed by
 * handleWeatherData for selectTimeMillis, and goes to the listener.
 */
package com.android.calendar.month.mvvm;

import android.content.Context;

import androidx.constraintlayout.motion.widget.q_2;
import androidx.lifecycle.ViewModel;
import androidx.room.b_2;

import com.hihonor.android.totemweather.aidl.RequestData;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.weather.WeatherInfoUtils;
import com.hihonor.calendar.common.weather.WeatherManager;
import com.hihonor.calendar.myday.model.ScheduleItem;
import com.hihonor.calendar.myday.presenter.WeatherPresenter;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

public class WeatherViewModel extends ViewModel {
    private static final String TAG = "MvvmWeatherViewModel";

    private final Context context;

    private WeatherPresenter dataHelper;

    private WeatherDataListener listener;

    private WeatherCallback callback;

    private WeatherManager weatherHelper;

    /**
     * Written only by the callback's onConnectionChanged and read by loadWeatherData to choose
     * between binding and posting work, so it starts false and the first load always binds.
     */
    private boolean connected;

    private long selectTimeMillis;

    public WeatherViewModel(Context context) {
        this.context = context;
    }

    /**
     * Static helper that releases the weather connection through a new WeatherInfoUtils on the
     * view model's context; it does nothing when that context is null.
     */
    public static void disconnect(WeatherViewModel weatherViewModel) {
        Context context = weatherViewModel.context;
        if (context != null) {
            new WeatherInfoUtils().release(context);
        }
    }

    /**
     * Requests the weather without a position (-10000, -10000), answered in onWeatherData.
     */
    public static void requestWeather(WeatherViewModel weatherViewModel) {
        new WeatherInfoUtils().requestDefaultWeather(weatherViewModel.context);
    }

    /**
     * Must run before loadWeatherData or handleWeatherData, since both use the helper, callback,
     * presenter and listener that are only assigned here.
     */
    public final void init(long selectTimeMillis, WeatherDataListener listener) {
        this.selectTimeMillis = selectTimeMillis;
        this.listener = listener;
        weatherHelper = WeatherManager.getInstance();
        callback = new WeatherCallback();
        dataHelper = new WeatherPresenter();

        loadWeatherData();
    }

    @Override
    protected final void onCleared() {
        super.onCleared();
    }

    private class WeatherCallback implements WeatherInfoUtils.WeatherListener {
        @Override
        public void onWeatherData(String weatherData, RequestData requestData) {
            // only data requested with both coordinates set to -10000 is handled
            if (requestData != null
                    && requestData.getmLatitude() == -10000.0
                    && requestData.getmLongitude() == -10000.0) {
                handleWeatherData(weatherData);
            } else {
                CalendarLog.logError(TAG, "no current position");
            }
        }

        @Override
        public void onConnectionChanged(boolean connected) {
            // The flag is stored before reloading, so the nested loadWeatherData call takes the
            // connected branch instead of binding again.
            WeatherViewModel.this.connected = connected;
            if (connected) {
                loadWeatherData();
            } else {
                CalendarLog.logWarn(TAG, "WeatherInfoRequestCallBack service disconnected.");
            }
        }
    }

    /**
     * Parses weatherData for the day given to init and passes the ScheduleItem to the listener;
     * the listener set by init must be non-null here.
     */
    public final void handleWeatherData(String weatherData) {
        if (dataHelper != null) {
            StringBuilder logBuilder = new StringBuilder("handleWeatherData selectTimeMillis: ");
            q_2.e(selectTimeMillis, TAG, logBuilder);
            ScheduleItem item = dataHelper.parseWeatherForDay(selectTimeMillis, weatherData);
            listener.onWeatherDataRecevied(item);
        } else {
            CalendarLog.logError(TAG, "mWeatherDataHelper is null");
        }
    }

    public final void loadWeatherData() {
        CalendarLog.logInfo(TAG, "loadWeatherData");
        // Binding hands over the callback, whose onConnectionChanged(true) calls this method again
        // once the service is up.
        if (!this.connected) {
            CalendarLog.logInfo(TAG, "loadWeatherData: weather service not connected");
            weatherHelper.bindService(callback);
        } else {
            CalendarLog.logInfo(TAG, "loadWeatherData: weather service connected");
            BackgroundTaskUtils.postBackground(new b_2(this, 3));
        }
    }
}
