/*
 * Stand-in for the device weather app's city-weather service (package
 * com.hihonor.android.totemweather, service com.hihonor.android.totemweather.aidl.WeatherAidlService,
 * bound with action com.hihonor.totemweather.action.THIRD_REQUEST_WEATHER), a host program that this
 * machine lacks. It keeps the callbacks apps register and answers each request on them with the
 * weather of the asked place, in the app's reply shape (JSON: temp_unit, cityinfo with the city's
 * native name and an empty state name and city code, a weather array of day entries): a located
 * request gets the city nearest to its latitude and longitude, a typed request the city of that type
 * (4: the user's own city). The days served are those a test put in for that city from today on
 * (with their air and comfort figures when put), day_index counted from today; today's entry is
 * observed at the request, later ones at their day's start (device time zone), with sunrise 06:00
 * and sunset 18:00.
 */
package hoststubs;

import android.os.RemoteException;

import aidl.ICityWeatherManager;
import aidl.IRequestCallBack;

import com.hihonor.android.totemweather.aidl.RequestData;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityWeatherService extends ICityWeatherManager.Stub {
    private final List<IRequestCallBack> callbacks = new CopyOnWriteArrayList<>();

    private final List<City> cities = new ArrayList<>();

    private static final class City {
        String name;

        int type;

        double latitude;

        double longitude;

        final TreeMap<LocalDate, JSONObject> days = new TreeMap<>();
    }

    /** Adds a city the app knows; type 4 marks the user's own city. */
    public void putCity(String name, int cityType, double latitude, double longitude) {
        City city = new City();
        city.name = name;
        city.type = cityType;
        city.latitude = latitude;
        city.longitude = longitude;
        cities.add(city);
    }

    /** The app's forecast for one day of a city: icon code, condition, current, low and high (℃). */
    public void putDay(String cityName, LocalDate day, int icon, String condition, int temperature, int low,
            int high) throws JSONException {
        for (City city : cities) {
            if (city.name.equals(cityName)) {
                city.days.put(day, new JSONObject().put("weather_icon", icon).put("weather_native_des", condition)
                        .put("current_temperature", temperature).put("curr_lowtemp", low).put("curr_hightemp", high));
            }
        }
    }

    /**
     * The app's air and comfort figures for a day already put: air quality index and its
     * description, humidity, UV index and wind speed.
     */
    public void putAir(String cityName, LocalDate day, int airIndex, String airStatus, String humidity, int uvIndex,
            int windSpeed) throws JSONException {
        for (City city : cities) {
            if (city.name.equals(cityName)) {
                city.days.get(day).put("air_pnum", airIndex).put("air_status_desc", airStatus)
                        .put("humidity", humidity).put("uv_index", uvIndex).put("wind_speed", windSpeed);
            }
        }
    }

    @Override
    public void registerCallBack(IRequestCallBack callBack, String packageName) {
        callbacks.add(callBack);
    }

    @Override
    public void unregisterCallBack(IRequestCallBack callBack, String packageName) {
        callbacks.remove(callBack);
    }

    @Override
    public void requestWeatherByLocation(RequestData data) throws RemoteException {
        City nearest = null;
        for (City city : cities) {
            if (nearest == null || distance(city, data) < distance(nearest, data)) {
                nearest = city;
            }
        }
        answer(nearest, data);
    }

    @Override
    public void getWeatherByType(RequestData data) throws RemoteException {
        for (City city : cities) {
            if (city.type == data.getmCityType()) {
                answer(city, data);
                return;
            }
        }
    }

    private static double distance(City city, RequestData data) {
        double dLat = city.latitude - data.getmLatitude();
        double dLon = city.longitude - data.getmLongitude();
        return dLat * dLat + dLon * dLon;
    }

    private void answer(City city, RequestData data) throws RemoteException {
        if (city == null) {
            return;
        }
        long now = System.currentTimeMillis();
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        try {
            JSONArray weather = new JSONArray();
            for (LocalDate day : city.days.tailMap(today).keySet()) {
                long start = day.atStartOfDay(zone).toInstant().toEpochMilli();
                weather.put(new JSONObject(city.days.get(day).toString())
                        .put("day_index", ChronoUnit.DAYS.between(today, day))
                        .put("observation_time", day.equals(today) ? now : start)
                        .put("sunrise_time", start + 6 * 3600000L).put("sunset_time", start + 18 * 3600000L));
            }
            String reply = new JSONObject().put("temp_unit", "\u2103")
                    .put("cityinfo", new JSONObject().put("city_native_name", city.name)
                            .put("state_name_cn", "").put("city_code", ""))
                    .put("weather", weather).toString();
            for (IRequestCallBack callBack : callbacks) {
                callBack.onResult(reply, data);
            }
        } catch (JSONException e) {
            throw new RemoteException(e.getMessage());
        }
    }
}
