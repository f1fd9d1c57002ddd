/*
 * Handles a tap on the weather card. It reports the launch and the card entry first, then opens
 * the configured weather link or, if there is none, the weather app's home screen.
 */
package subscription;

import android.text.TextUtils;
import android.view.View;

import calendar.analytics.LaunchStatistics;

import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.subscription.config.SubConfigHelper;

import subscription.helper.WeatherHelper;

public final class WeatherClickListener implements View.OnClickListener {
    public final WeatherCard card;

    public WeatherClickListener(WeatherCard weatherCard) {
        this.card = weatherCard;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        WeatherCard weatherCard = this.card;
        CalendarTime calendarTime = weatherCard.dateTime;
        // HiBoard is never used for weather, so the statistics always record false.
        LaunchStatistics.reportSwitchTo(weatherCard.getCardKey(), weatherCard.thirdService, false);
        CalendarReporter.reportCardEntrySub("weather");
        String link = SubConfigHelper.getInstance().getWeatherConfig().getLink();
        // Without a configured link the weather app is opened instead
        if (TextUtils.isEmpty(link)) {
            WeatherHelper.jumpToWeatherHome(weatherCard.context);
        } else {
            // The link opens with no scene code, no HiBoard and an empty feed URI, using the
            // card's date as its time.
            weatherCard.openLink(view.getContext(), link, calendarTime.toMillis(), null, false, "");
        }
    }
}
