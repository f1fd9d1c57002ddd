/*
 * Connects the calendar to the weather app's bound AIDL service and routes its results to
 * registered listeners. The listener list, app context, service proxy and callback stub are static
 * and shared by every instance; each instance keeps only its last coordinates and its notice
 * dialog. bindService adds a listener and binds if there is no proxy. onServiceConnected stores
 * the proxy, registers the callback and broadcasts a connected event. The request methods then
 * call fetchWeather, and each result returns through the callback to a WeatherResultTask.
 * unBindService releases the service once the last listener is gone.
 */
package com.hihonor.calendar.common.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.android.totemweather.aidl.RequestData;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.HighlightLinkMovementMethod;
import com.hihonor.calendar.common.utils.ResourceUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import aidl.ICityWeatherManager;
import aidl.IRequestCallBack;
import app.common.CommonUtils;
import com.hihonor.calendar.R;

import java.util.concurrent.CopyOnWriteArrayList;

public final class WeatherInfoUtils {
    /**
     * WeatherListener
     * <p>call back for weather refresh or weather data changed</p>
     */
    public interface WeatherListener {
        /**
         * connection changed
         *
         * @param connected true: connected ; false: disconnected
         */
        void onConnectionChanged(boolean connected);

        /**
         * callback when weatherdata refresh
         *
         * @param cityName city name
         * @param data weather data
         */
        void onWeatherData(String cityName, RequestData data);

    }

    /**
     * Read on pool threads by ConnectionChangedTask and WeatherResultTask; CopyOnWriteArrayList
     * lets those loops iterate while bindService or unBindService change the list.
     */
    static CopyOnWriteArrayList<WeatherListener> listeners
            = new CopyOnWriteArrayList<>();

    /**
     * Set on the first bindService call and never cleared here. fetchWeather and both connection
     * callbacks return early while it is null.
     */
    static Context appContext;

    /**
     * Last requested coordinates of this instance; -10000.0 in both means no location.
     */
    double latitude;

    double longitude;

    /**
     * Non-null means connected; while it is set, bindService skips binding.
     */
    private static ICityWeatherManager weatherService;

    private AlertDialog permissionDialog;

    /**
     * One callback stub serves every listener. Results arrive on a binder thread and are passed to
     * the thread pool, so onWeatherData runs on a pool thread.
     */
    private static IRequestCallBack.Stub callback = new IRequestCallBack.Stub() {
        @Override
        public final void onResult(final String cityName, final RequestData data) {
            ThreadPoolManager.getInstance().execute(new WeatherResultTask(cityName, data));
        }

    };

    static {
        // Binds the stub to this descriptor so Binder.queryLocalInterface with that descriptor
        // returns the stub itself.
        callback.attachInterface(callback, "com.hihonor.android.totemweather.aidl.IRequestCallBack");
    }

    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder binder) {
            CalendarLog.logInfoDetail(
                    "WeatherInfoUtils", "onServiceConnected"
            );
            try {
                if (null == appContext) {

                    return;
                }
                // The callback is registered before the connected event is queued, so it is in
                // place before listeners learn of the connection.
                weatherService = ICityWeatherManager.Stub.asInterface(binder);
                weatherService.registerCallBack(callback,
                        appContext.getPackageName());
                ThreadPoolManager.getInstance().execute(new ConnectionChangedTask(true));
            } catch (NoSuchMethodError error) {
                CalendarLog.logErrorDetail("WeatherInfoUtils",
                        "onServiceConnected has an Exception:NoSuchMethodError ");
            } catch (RemoteException e) {
                CalendarLog.logErrorDetail("WeatherInfoUtils",
                        "onServiceConnected has an Exception:RemoteException ");
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            try {
                // Returning here also skips clearing weatherService and the disconnected event.
                if (null == appContext) {

                    return;
                }
                if (weatherService != null) {
                    weatherService.unregisterCallBack(callback,
                            appContext.getPackageName());
                }
            } catch (RemoteException e) {
                CalendarLog.logErrorDetail(
                        "WeatherInfoUtils",
                        "onServiceDisconnected has an exception : RemoteException. ");
            }
            // Cleared even if unregistering failed, so the next bindService call binds again.
            weatherService = null;
            ThreadPoolManager.getInstance().execute(new ConnectionChangedTask(false));
            CalendarLog.logInfoDetail("WeatherInfoUtils", "onServiceDisconnected!");
        }
    };

    /**
     * Connect to the weather service
     *
     * @param listener listener
     */
    public static synchronized void bindService(final WeatherListener listener) {
        // A listener already in the list is not added twice, but it still triggers binding or a
        // connected event.
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (appContext == null) {
            appContext = CommonUtils.getAppContext();
        }

        // Until a proxy exists, each call requests a bind. BIND_AUTO_CREATE starts the service if
        // needed, and the connected event comes later through serviceConnection.
        if (weatherService == null) {
            try {
                CalendarLog.logInfoDetail("WeatherInfoUtils", "bindservice");
                Intent intent = new Intent("com.hihonor.totemweather.action.THIRD_REQUEST_WEATHER");
                intent.setClassName(CommonUtils.getWeatherPackageName(appContext),
                                "com.hihonor.android.totemweather.aidl.WeatherAidlService");
                appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                CalendarLog.logErrorDetail("WeatherInfoUtils", "bindService Fail!!!");
            }
        } else {
            // Already connected: only this listener, not the whole list, is told so, on a pool
            // thread.
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    listener.onConnectionChanged(true);
                }
            });
        }
    }

    static void fetchWeather(double latitude, double longitude) {
        // Copies the static fields to locals so a disconnect on another thread cannot null them
        // between the check and the calls. With no connection the request is dropped, not queued.
        ICityWeatherManager mTemp = weatherService;
        Context mContext = appContext;
        if (mTemp == null || mContext == null) {
            CalendarLog.logWarnMessage(
                "WeatherInfoUtils", "requestDataByType mCityWeatherManager is null");
            return;
        }
        try {
            RequestData cityWeatherData = new RequestData(mContext, latitude, longitude);
            cityWeatherData.setAllDay(true);
            // -10000.0 marks a missing location; request by city type instead
            if (latitude != -10000.0 && longitude != -10000.0) {
                mTemp.requestWeatherByLocation(cityWeatherData);
            } else {
                // Reached when either coordinate is -10000.0. For example, requestDefaultWeather
                // passes (-10000.0, -10000.0), so the request goes by city type through
                // getWeatherByType rather than by location.
                cityWeatherData.setmCityType(4);
                mTemp.getWeatherByType(cityWeatherData);
            }
            CalendarLog.logInfoDetail(
                "WeatherInfoUtils", "getWeatherInfo getWeatherInfo");
        } catch (RemoteException e) {
            CalendarLog.logErrorDetail(
                    "WeatherInfoUtils", "getWeatherInfo has an RemoteException.");
        }
    }

    /**
     * Disconnect the weather service
     *
     * @param listener listener
     */
    public static synchronized void unBindService(WeatherListener listener) {
        // Passing a listener that is absent, or null as release does, leaves the list unchanged.
        // The service is released only when the list is empty, so any remaining listener keeps the
        // shared connection.
        listeners.remove(listener);
        if (listeners.size() > 0) {
            return;
        }
        CalendarLog.logInfoDetail("WeatherInfoUtils", "unBindService");
        try {
            if (weatherService != null) {
                weatherService.unregisterCallBack(callback,
                        appContext.getPackageName());
            }
            if (serviceConnection != null && appContext != null) {
                appContext.unbindService(serviceConnection);
            }
        } catch (RemoteException e) {
            CalendarLog.logErrorDetail(
                "WeatherInfoUtils", "unBindService -> unregister fail");
        } catch (IllegalArgumentException e) {
            CalendarLog.logErrorDetail(
                "WeatherInfoUtils", "unBindService -> service not bound");
        }
        weatherService = null;
    }

    /**
     * Dismisses only while the activity is still alive, but forgets the dialog in every case so
     * the next request builds a fresh one.
     */
    public final void dismissPermissionDialog(Activity activity) {
        if (null != permissionDialog && null != activity && !activity.isFinishing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = null;
    }

    public final void requestWeatherWithAgreement(Activity activity, final double latitude, final double longitude) {
        // Stops when key_allow_user_agreement2 reads true (it defaults to
        // CalendarHelper2.isInChina()) or when CommonUtils reports the weather service
        // unavailable.
        if (CalendarHelper2.getBooleanPreference(activity, "key_allow_user_agreement2",
                CalendarHelper2.isInChina())
                || !CommonUtils.isWeatherServiceAvailable()) {
            CalendarLog.logWarnMessage(
                    "WeatherInfoUtils", "grantGetWeather -> weather app is not exit");
            return;
        }
        this.latitude = latitude;
        this.longitude = longitude;
        // first_display stays true until a dialog button clears it, so every request shows the
        // notice until the user answers; after that, requests go straight to fetchWeather.
        if (CalendarHelper2.getBooleanPreference(appContext, "first_display", true)) {
            showExitAppSettingsDialog(activity);
            return;
        }

        fetchWeather(latitude, longitude);

    }

    public final void requestDefaultWeather(Context context) {
        if (CalendarHelper2.getBooleanPreference(context, "key_allow_user_agreement2",
                CalendarHelper2.isInChina())
                || !CommonUtils.isWeatherServiceAvailable()) {
            CalendarLog.logWarnMessage(
                    "WeatherInfoUtils", "grantGetWeather -> weather app is not exit");
            return;
        }
        // Both fields hold the -10000.0 marker, so fetchWeather takes its city-type branch.
        latitude = -10000.0;
        longitude = -10000.0;
        fetchWeather(-10000.0, -10000.0);
    }

    private void showExitAppSettingsDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        // A dialog still on screen is kept instead of stacking another; a dismissed one is
        // rebuilt.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.weatherinfo_permission_dialog, null);
        String content = activity.getString(R.string.weather_permission_notice_use);
        final SpannableString spannableString = new SpannableString(content);
        final String internetKeyword = activity.getString(R.string.calendar_weather_notice_text_Internet);
        final String locationKeyword = activity.getString(R.string.calendar_weather_notice_text_location);
        ResourceUtils.setKeywordBold(activity, internetKeyword, content, spannableString);
        ResourceUtils.setKeywordBold(activity, locationKeyword, content, spannableString);

        HwTextView view4 = dialogView.findViewById(R.id.calendar_weather_notice_text_4);
        view4.setText(spannableString);
        view4.setMovementMethod(HighlightLinkMovementMethod.getInstance(activity));

        LayoutInflater inflaterTitle = activity.getLayoutInflater();
        View titleView = inflaterTitle.inflate(R.layout.calendar_weather_notice_title_layout, null);
        HwTextView titleText = titleView.findViewById(R.id.calendar_weather_notice_title);

        // Discard only clears first_display; agree also enables the show-weather preference and
        // fetches with this instance's stored coordinates.
        permissionDialog = new AlertDialog.Builder(activity).setTitle(R.string.calendar_weather_notice_title)
                .setView(dialogView)
                .setNegativeButton(activity.getText(R.string.discard_label),
                        new DiscardClickListener(this))
                .setPositiveButton(activity.getText(R.string.agree),
                        new AgreeClickListener(this)).create();
        CalendarHelper2.setDialogFullscreenFlag("WeatherInfoUtils", permissionDialog);
        // A finishing activity gets no dialog, yet the built dialog stays in permissionDialog.
        if (!activity.isFinishing()) {
            DialogUtils.safeDialogShow(activity, permissionDialog, true, false);
            CalendarHelper2.getTextLinesAndSetSize(titleText);
        }
    }

    /** Drops every listener and releases the weather service. */
    public final void release(Context context) {
        // Clearing first leaves the list empty, so unBindService(null) passes its size check and
        // releases the service even if other callers had listeners registered.
        listeners.clear();
        unBindService(null);
    }
}
