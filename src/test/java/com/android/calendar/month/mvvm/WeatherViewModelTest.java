package com.android.calendar.month.mvvm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.hihonor.calendar.myday.model.ScheduleItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Without the weather app, asking for the day's weather gives no weather and no crash. */
@RunWith(RobolectricTestRunner.class)
public class WeatherViewModelTest {

    @Test
    public void weatherAppAbsentGivesNoWeather() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareActionUnbindable("com.hihonor.totemweather.action.THIRD_REQUEST_WEATHER");
        WeatherViewModel model = new WeatherViewModel(app);
        List<ScheduleItem> received = new ArrayList<>();

        model.init(System.currentTimeMillis(), received::add);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        WeatherViewModel.disconnect(model);

        assertTrue(received.isEmpty());
    }
}
