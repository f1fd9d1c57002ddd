/*
 * Fills the weather subscription card from a SubscriptionWeatherViewEntity and makes a tap
 * anywhere on the card open the weather link. For today, it shows the current and range
 * temperatures plus wind, humidity, UV and feel temperature in a bottom row. For any other day, it
 * hides that row and shows only the temperature range, placed in the current-temperature view. The
 * label, weather text, area and icon are set in both cases.
 */
package subscription;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.calendar.R;
import com.hihonor.calendar.subscription.bean.SubscriptionWeatherViewEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import util.CalendarUtils;

public class WeatherCard extends BaseSubCard<SubscriptionWeatherViewEntity> {
    public WeatherCard(Context context) {
        // The card number 13 matches the suffix of the card key.
        super(context, 13);
        this.thirdService = SubConfigHelper.getInstance().getWeatherConfig().getThirdService();
    }

    @Override // subscription.BaseSubCard
    protected final View createView(ViewGroup viewGroup) {
        HwTextView labelView = (HwTextView) viewGroup.findViewById(R.id.tv_label);
        HwTextView areaView = (HwTextView) viewGroup.findViewById(R.id.area);
        HwTextView weatherView = (HwTextView) viewGroup.findViewById(R.id.tv_weather);
        HwTextView currentTemperatureView = (HwTextView) viewGroup.findViewById(R.id.tv_current_temperature);
        HwTextView rangeTemperatureView = (HwTextView) viewGroup.findViewById(R.id.tv_range_temperature);
        HwImageView weatherIconView = (HwImageView) viewGroup.findViewById(R.id.icon_weather);
        HwTextView windSpeedView = (HwTextView) viewGroup.findViewById(R.id.tv_windspeed);
        HwTextView feelTemperatureView = (HwTextView) viewGroup.findViewById(R.id.tv_temperature);
        HwTextView humidityView = (HwTextView) viewGroup.findViewById(R.id.tv_humidity);
        HwTextView uvView = (HwTextView) viewGroup.findViewById(R.id.tv_uv);
        LinearLayout bottomIconsContainer = (LinearLayout) viewGroup.findViewById(R.id.bottom_icons_container);
        LinearLayout feelTemperatureLayout = (LinearLayout) viewGroup.findViewById(R.id.feel_temperature_layout);
        SubscriptionWeatherViewEntity subscriptionWeatherViewEntity = this.entity;
        // With no entity the layout is returned as found, leaving the label, texts and click
        // listener unset.
        if (subscriptionWeatherViewEntity == null) {
            return viewGroup;
        }
        if (subscriptionWeatherViewEntity.isToday()) {
            bottomIconsContainer.setVisibility(View.VISIBLE);
            CalendarUtils.setTextOrNull(windSpeedView, subscriptionWeatherViewEntity.getWindSpeed());
            CalendarUtils.setTextOrNull(humidityView, subscriptionWeatherViewEntity.getHumidity());
            CalendarUtils.setTextOrNull(uvView, subscriptionWeatherViewEntity.getUvRays());
            CalendarUtils.setTextOrNull(rangeTemperatureView, subscriptionWeatherViewEntity.getTemperatureRange());
            CalendarUtils.setTextOrNull(currentTemperatureView, subscriptionWeatherViewEntity.getCurrentTemperature());
            // -300 marks a missing feel temperature
            if ("-300".equals(subscriptionWeatherViewEntity.getFeelTemperature())) {
                feelTemperatureLayout.setVisibility(View.GONE);
                feelTemperatureView.setVisibility(View.GONE);
            } else {
                // The feel temperature text is set only when it is shown, so a hidden view keeps
                // whatever text it already had.
                feelTemperatureLayout.setVisibility(View.VISIBLE);
                feelTemperatureView.setVisibility(View.VISIBLE);
                CalendarUtils.setTextOrNull(feelTemperatureView, subscriptionWeatherViewEntity.getFeelTemperature());
            }
        } else {
            bottomIconsContainer.setVisibility(View.GONE);
            // The range view is cleared so no earlier text remains in it, and the range is shown
            // in the current-temperature view instead.
            CalendarUtils.setTextOrNull(rangeTemperatureView, "");
            CalendarUtils.setTextOrNull(currentTemperatureView, subscriptionWeatherViewEntity.getTemperatureRange());
        }
        CalendarUtils.setTextResId(labelView, R.string.subscription_weather);
        CalendarUtils.setTextOrNull(weatherView, subscriptionWeatherViewEntity.getWeatherDesc());
        CalendarUtils.setTextOrNull(areaView, subscriptionWeatherViewEntity.getArea());
        // The icon value is applied as a background drawable resource id; this step is skipped if
        // the layout has no icon view.
        if (weatherIconView != null) {
            weatherIconView.setBackgroundResource(subscriptionWeatherViewEntity.getWeatherIcon());
        }
        // The listener is attached on every render that has an entity, and it replaces any earlier
        // listener on the same view.
        viewGroup.setOnClickListener(new WeatherClickListener(this));
        return viewGroup;
    }

    @Override // subscription.BaseSubCard
    public final String getCardKey() {
        return "honor_sub_13" + BaseSubCard.monthVersionSuffix();
    }
}
