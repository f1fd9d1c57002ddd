/*
 * Builds the weather card for one calendar day and opens the weather app. fetchEntries hands the
 * day's time to a lazily created WeatherViewModel. Its listener turns the returned ScheduleItem
 * into a SubscriptionWeatherViewEntity: it fills in text fields, falls back to "--" for missing
 * values, and picks an icon from a code table. It wraps the entity in a single WeatherCard, stores
 * it in entryMap under the day index, then completes doneCB and reports the request.
 * jumpToWeatherHome is separate and starts the weather app's home screen through an intent with
 * the package set.
 */
package subscription.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.calendar.month.mvvm.WeatherDataListener;
import com.android.calendar.month.mvvm.WeatherViewModel;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.myday.model.ScheduleItem;
import subscription.BaseSubCard;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import subscription.WeatherCard;
import com.hihonor.calendar.subscription.bean.SubscriptionWeatherViewEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;

import java.util.ArrayList;

/**
 * WeatherHelper
 *
 */
public class WeatherHelper extends BaseHelper {

    private static final String TAG = "WeatherHelper";

    /**
     * The field is volatile so that the double-checked locking in getInstance hands other threads
     * a fully built helper.
     */
    private static volatile WeatherHelper instance;

    /**
     * Created on the first fetch and reused afterwards. Each fetch calls init again with a new
     * listener for that day.
     */
    WeatherViewModel weatherLoader;

    private WeatherHelper(Context context) {
        baseConstructor(context);

        subType = 13;
        almanacUrl = context.getResources().getString(R.string.almanac_api_url);
    }

    /**
     * Gets the instance of the weather helper.
     *
     * @param context context
     * @return instance
     */
    public static WeatherHelper getInstance(Context context) {
        // Only the context from the first call is kept. Later calls return the same instance,
        // whatever context they pass.
        if (instance == null) {
            synchronized (WeatherHelper.class) {
                if (instance == null) {
                    instance = new WeatherHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Clear Cache
     */
    @Override
    public final void clearCache() {}

    /**
     * Whether isEnabled sub
     *
     * @return true:enable; false disabled
     */
    @Override
    public final boolean isEnabled() {
        // Reads the stored "weather" switch. If nothing is stored, it uses the weather config's
        // isDefaultSub as the default.
        return SubscriptionHelper.getInstance(context).getSettingBoolean(
                "weather",
                SubConfigHelper.getInstance().getWeatherConfig().isDefaultSub());
    }

    /**
     * Fetches weather data entries
     *
     * @param time   Definition of time
     * @param doneCB DoneCallback
     * @param index index
     */
    @Override
    public final void fetchEntries(
            final CalendarTime time, final DoneCallback doneCB, final int index) {
        CalendarLog.logInfoDetail(TAG,"start getSubData Weather");

        if (weatherLoader == null) {
            weatherLoader = new WeatherViewModel(context);
        }

        weatherLoader.init(time.getMillis(), new WeatherDataListener() {
            @Override
            public void onWeatherDataRecevied(ScheduleItem weatherBean) {
                // A null item, or one flagged as selected, ends the listener before any card is
                // built, so nothing is stored or reported for this day.
                if (weatherBean == null) {
                    return;
                }
                if (weatherBean.isSelected()) {
                    return;
                }

                int position = time.getIndex();
                BaseSubCard<SubscriptionWeatherViewEntity> weatherCard = new WeatherCard(context);
                weatherCard.setPosition(0);
                weatherCard.setIndex(time.getIndex());
                SubscriptionWeatherViewEntity subWeatherEntity = new SubscriptionWeatherViewEntity();

                // The item's visible flag is what marks the card as today.
                subWeatherEntity.setToday(weatherBean.isVisible());

                String desc = weatherBean.getSubtitle();
                String label = weatherBean.getLabel();
                // The description is built from the subtitle and label. With label "3" it is the
                // subtitle, a space, the day string, a space and "3". A longer label is appended
                // after a single space. A missing label leaves the subtitle alone, and a missing
                // subtitle shows "--".
                if (!TextUtils.isEmpty(desc)) {
                    if (TextUtils.isEmpty(label)) {
                        subWeatherEntity.setWeatherDesc(desc);
                    } else if (label.length() == 1) {
                        subWeatherEntity.setWeatherDesc(
                                desc + " " + context.getString(R.string.careweather_day) + " " + label);
                    } else {
                        subWeatherEntity.setWeatherDesc(desc + " " + label);
                    }
                } else {
                    subWeatherEntity.setWeatherDesc("--");
                }

                // The area comes from the hint. If there is no hint, a prompt string asking the
                // user to choose a city is shown instead.
                if (!TextUtils.isEmpty(weatherBean.getHint())) {
                    subWeatherEntity.setArea(weatherBean.getHint());
                } else {
                    subWeatherEntity.setArea(context.getString(R.string.limit_sub_choose_city));
                }

                // Example: a max value of 27 becomes "27". Padding 25 and margin 18 give the range
                // "25°/18°".
                subWeatherEntity.setFeelTemperature("" + weatherBean.getMaxValue());
                subWeatherEntity.setTemperatureRange(
                        weatherBean.getPadding() + "°" + "/" + weatherBean.getMargin() + "°");
                int key = weatherBean.getGravity();
                // The starting icon is always replaced, because every case, including default,
                // assigns img_id.
                int img_id = R.drawable.sub_weather_freezingrain;
                // The item's gravity is used as a weather code. Codes listed in the cases map to
                // their icons, several separate groups share the same icon, and any code not
                // listed gets the unknown icon.
                switch (key) {
                    case 26:
                    case 78:
                    case 93:
                        img_id = R.drawable.sub_weather_freezingrain;
                        break;
                    case 4:
                    case 6:
                    case 8:
                        img_id = R.drawable.sub_weather_partlycloudy;
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 1009:
                        img_id = R.drawable.sub_weather_sunny;
                        break;
                    case 5:
                        img_id = R.drawable.sub_weather_haze;
                        break;
                    case 7:
                        img_id = R.drawable.sub_weather_sunnyturningcloudy;
                        break;
                    case 11:
                        img_id = R.drawable.sub_weather_cloudysmoggy;
                        break;
                    case 12:
                    case 20:
                    case 21:
                    case 13:
                    case 14:
                        img_id = R.drawable.sub_weather_shower;
                        break;
                    case 15:
                    case 16:
                    case 17:
                        img_id = R.drawable.sub_weather_thunderstorm;
                        break;
                    case 18:
                        img_id = R.drawable.sub_weather_rainstorm;
                        break;
                    case 19:
                    case 22:
                    case 23:
                    case 24:
                        img_id = R.drawable.sub_weather_snow;
                        break;
                    case 30:
                        img_id = R.drawable.sub_weather_hot;
                        break;
                    case 31:
                        img_id = R.drawable.sub_weather_cold;
                        break;
                    case 32:
                        img_id = R.drawable.sub_weather_wind;
                        break;
                    case 33:
                    case 34:
                        img_id = R.drawable.sub_weather_sunny;
                        break;
                    case 35:
                    case 36:
                    case 38:
                        img_id = R.drawable.sub_weather_sunnyturningcloudy;
                        break;
                    case 39:
                    case 94:
                    case 95:
                    case 96:
                        img_id = R.drawable.sub_weather_shower;
                        break;
                    case 40:
                    case 41:
                    case 42:
                    case 45:
                    case 90:
                    case 91:
                    case 92:
                        img_id = R.drawable.sub_weather_thunderstorm;
                        break;
                    case 46:
                    case 57:
                    case 77:
                    case 79:
                    case 85:
                        img_id = R.drawable.sub_weather_lightrain;
                        break;
                    case 47:
                    case 58:
                    case 80:
                    case 86:
                        img_id = R.drawable.sub_weather_moderaterain;
                        break;
                    case 48:
                    case 59:
                    case 60:
                    case 61:
                    case 81:
                    case 82:
                    case 83:
                    case 84:
                    case 87:
                    case 88:
                    case 89:
                        img_id = R.drawable.sub_weather_heavyrain;
                        break;
                    case 29:
                    case 43:
                    case 44:
                    case 52:
                    case 53:
                    case 54:
                    case 62:
                    case 63:
                    case 76:
                    case 98:
                        img_id = R.drawable.sub_weather_snow;
                        break;
                    case 49:
                    case 50:
                    case 51:
                    case 55:
                    case 64:
                        img_id = R.drawable.sub_weather_blizzard;
                        break;
                    case 56:
                        img_id = R.drawable.sub_weather_sandstorm;
                        break;
                    case 65:
                        img_id = R.drawable.sub_weather_floatingdust;
                        break;
                    case 66:
                    case 67:
                        img_id = R.drawable.sub_weather_blowingsand;
                        break;
                    case 37:
                    case 70:
                    case 71:
                    case 72:
                        img_id = R.drawable.sub_weather_haze;
                        break;
                    case 75:
                        img_id = R.drawable.sub_weather_partlycloudy;
                        break;
                    case 68:
                    case 69:
                    case 73:
                    case 74:
                    case 97:
                        img_id = R.drawable.sub_weather_cloudysmoggy;
                        break;
                    default:
                        img_id = R.drawable.sub_weather_unknow;
                        break;
                }

                subWeatherEntity.setWeatherIcon(img_id);
                // The Celsius sign is shortened to a bare degree mark, so "21℃" becomes "21°".
                if (!TextUtils.isEmpty(weatherBean.getText())) {
                    subWeatherEntity.setCurrentTemperature(weatherBean.getText().replace("℃", "°"));
                } else {
                    subWeatherEntity.setCurrentTemperature("--");
                }
                // A value of -300 is treated as absent and shown as "--". Any other value is shown
                // as a plain number.
                if (weatherBean.getMinY() != -300) {
                    subWeatherEntity.setWindSpeed(weatherBean.getMinY() + "");
                } else {
                    subWeatherEntity.setWindSpeed("--");
                }
                if (!TextUtils.isEmpty(weatherBean.getDescription())) {
                    subWeatherEntity.setHumidity(weatherBean.getDescription());
                } else {
                    subWeatherEntity.setHumidity("--");
                }
                // The same -300 rule applies to UV; a value of 5 becomes "UV 5".
                if (weatherBean.getMinX() != -300) {
                    subWeatherEntity.setUvRays("UV " + weatherBean.getMinX());
                } else {
                    subWeatherEntity.setUvRays("--");
                }
                weatherCard.setEntity(subWeatherEntity);

                // Exactly one card is stored per day. put replaces any earlier list for this
                // index.
                ArrayList<BaseSubCard> cardList = new ArrayList<>();
                cardList.add(weatherCard);
                entryMap.put(time.getIndex(), cardList);
                // The caller is told first, and the report follows. The report passes the day
                // index and 0 after subType.
                doneCB.onComplete2();
                SubscriptionReporter.getInstance()
                        .reportDateRequest(context, subType, position, 0);
            }
        });

    }

    @Override
    public final boolean isAlmanacType() {
        // Always returns true, whatever the config holds.
        return true;
    }

    /**
     * Jump to weather page
     *
     * @param context context
     */
    public static void jumpToWeatherHome(final Context context) {
        CalendarLog.logInfoDetail(TAG,"jumpToWeatherHome");
        // package name
        final String packageName = "com.hihonor.android.totemweather";
        // Action that opens the weather home page
        final String activity = "com.hihonor.android.totemweather.action.START_HOME";

        Intent intent = new Intent();
        // Setting the package limits the intent to the weather app, and the action selects its
        // home screen.
        intent.setPackage(packageName);
        intent.setAction(activity);
        // Make sure the target application is used to capture this intent
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity must be activated in a new task
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If the activity cannot be found and that exception reaches this point, it is logged
            // rather than thrown to the caller.
            CalendarHelper2.startActivitySafely(context, TAG, intent);
        } catch (ActivityNotFoundException e) {
            CalendarLog.logWarnDetail(TAG,"jumpToWeatherHome ActivityNotFoundException");
        }
    }

}
