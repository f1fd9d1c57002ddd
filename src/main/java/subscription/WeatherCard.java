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

/**
 * Card showing the weather for its day. Only today gets wind, humidity, UV and feel temperature.
 */
public class WeatherCard extends BaseSubCard<SubscriptionWeatherViewEntity> {
    public WeatherCard(Context context) {
        super(context, 13);
        this.thirdService = SubConfigHelper.getInstance().getWeatherConfig().getThirdService();
    }

    @Override // subscription.BaseSubCard
    protected final View createView(ViewGroup viewGroup) {
        HwTextView hwTextView = (HwTextView) viewGroup.findViewById(R.id.tv_label);
        HwTextView hwTextView2 = (HwTextView) viewGroup.findViewById(R.id.area);
        HwTextView hwTextView3 = (HwTextView) viewGroup.findViewById(R.id.tv_weather);
        HwTextView hwTextView4 = (HwTextView) viewGroup.findViewById(R.id.tv_current_temperature);
        HwTextView hwTextView5 = (HwTextView) viewGroup.findViewById(R.id.tv_range_temperature);
        HwImageView hwImageView = (HwImageView) viewGroup.findViewById(R.id.icon_weather);
        HwTextView hwTextView6 = (HwTextView) viewGroup.findViewById(R.id.tv_windspeed);
        HwTextView hwTextView7 = (HwTextView) viewGroup.findViewById(R.id.tv_temperature);
        HwTextView hwTextView8 = (HwTextView) viewGroup.findViewById(R.id.tv_humidity);
        HwTextView hwTextView9 = (HwTextView) viewGroup.findViewById(R.id.tv_uv);
        LinearLayout linearLayout = (LinearLayout) viewGroup.findViewById(R.id.bottom_icons_container);
        LinearLayout linearLayout2 = (LinearLayout) viewGroup.findViewById(R.id.feel_temperature_layout);
        SubscriptionWeatherViewEntity subscriptionWeatherViewEntity = this.entity;
        // Without an entity the view is returned with no text set and no click handler.
        if (subscriptionWeatherViewEntity == null) {
            return viewGroup;
        }
        if (subscriptionWeatherViewEntity.isToday()) {
            // 0 is View.VISIBLE and 8 is View.GONE.
            linearLayout.setVisibility(0);
            CalendarUtils.setTextOrNull(hwTextView6, subscriptionWeatherViewEntity.getWindSpeed());
            CalendarUtils.setTextOrNull(hwTextView8, subscriptionWeatherViewEntity.getHumidity());
            CalendarUtils.setTextOrNull(hwTextView9, subscriptionWeatherViewEntity.getUvRays());
            CalendarUtils.setTextOrNull(hwTextView5, subscriptionWeatherViewEntity.getTemperatureRange());
            CalendarUtils.setTextOrNull(hwTextView4, subscriptionWeatherViewEntity.getCurrentTemperature());
            // -300 marks a missing feel temperature
            if ("-300".equals(subscriptionWeatherViewEntity.getFeelTemperature())) {
                linearLayout2.setVisibility(8);
                hwTextView7.setVisibility(8);
            } else {
                linearLayout2.setVisibility(0);
                hwTextView7.setVisibility(0);
                CalendarUtils.setTextOrNull(hwTextView7, subscriptionWeatherViewEntity.getFeelTemperature());
            }
        } else {
            // For other days the bottom row is hidden, the range moves into the
            // current-temperature slot, and the range slot is left empty.
            linearLayout.setVisibility(8);
            CalendarUtils.setTextOrNull(hwTextView5, "");
            CalendarUtils.setTextOrNull(hwTextView4, subscriptionWeatherViewEntity.getTemperatureRange());
        }
        // The label, description and area are set for every day, after the day-specific fields.
        CalendarUtils.setTextResId(hwTextView, R.string.subscription_weather);
        CalendarUtils.setTextOrNull(hwTextView3, subscriptionWeatherViewEntity.getWeatherDesc());
        CalendarUtils.setTextOrNull(hwTextView2, subscriptionWeatherViewEntity.getArea());
        // The icon view is optional in the layout. The entity supplies a drawable resource id for
        // its background.
        if (hwImageView != null) {
            hwImageView.setBackgroundResource(subscriptionWeatherViewEntity.getWeatherIcon());
        }
        // The click handler is set only once an entity has been bound.
        viewGroup.setOnClickListener(new WeatherClickListener(this));
        return viewGroup;
    }

    @Override // subscription.BaseSubCard
    public final String getCardKey() {
        return "honor_sub_13" + BaseSubCard.monthVersionSuffix();
    }
}
