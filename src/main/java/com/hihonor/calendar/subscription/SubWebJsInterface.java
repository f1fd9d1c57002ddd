/*
 * Bridge exposed to the subscription web page, whose @JavascriptInterface methods let page script
 * work with the app. Script can read device, app and header data as JSON strings, store and read
 * "web_"-prefixed settings, log, and report events. Script can also ask the host
 * SubWebViewActivity to change its title or status bar, go back, close, open URLs or show date
 * pickers. UI work is handed to BackgroundTaskUtils.postMain, and some requests go to the handler
 * as bare integer message codes. Picked dates come back to the page by evaluating
 * javascript:onDatePicker(millis) on the WebView, and datePickerDialog is shared between
 * showSimpleDatePicker, which sets it, and onDatePickerCallback, which clears it.
 */
package com.hihonor.calendar.subscription;

import app.log.ActionDispatcher;

import android.content.Context;
import android.text.TextUtils;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.TimeUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.myday.view.DatePickerDialog;
import com.hihonor.calendar.searchservice.CourseScheduleManager;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.subscription.utils.NetworkStateUtils;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.secure.android.common.webview.SafeGetUrl;

import app.ui.privacy.PrivacyDialog;
import com.hihonor.calendar.subscription.view.helper.ConfigurationService;
import subscription.helper.CourseScheduleHelper;
import subscription.helper.DeviceUtils;
import unnamed.CalendarHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base class is built with the WebView, and getWebView() and getUrlMethod() used below come
 * from it.
 */
public final class SubWebJsInterface extends SafeGetUrl {

    /**
     * Receives message codes 17 and 18 from changeStatusColor and 19 from openNewWebUrl; the
     * messages carry no data beyond the code.
     */
    private final Handler handler;

    /**
     * Host page. Most bridge methods snapshot it and check it for null first, returning "", false
     * or nothing when it is absent.
     */
    private final SubWebViewActivity activity;

    /**
     * Set by showSimpleDatePicker and cleared by onDatePickerCallback once a date is delivered; a
     * second call to showSimpleDatePicker replaces the reference.
     */
    private DatePickerDialog datePickerDialog;

    SubWebJsInterface(SubWebViewActivity webViewActivity, WebView webView,
        Handler handler) {
        super(webView);
        this.activity = webViewActivity;
        this.handler = handler;
    }

    /**
     * Shows the host's cannot-connect view for the URL that getUrlMethod reports; it is reached
     * only through setErrorView, after posting.
     */
    private void showErrorView(SubWebViewActivity webViewActivity) {
        webViewActivity.showCannotConnectServerView(getUrlMethod());
    }

    /**
     * 先弹出隐私声明弹框
     *
     * @param env 同意后传给回调的参数
     */
    @JavascriptInterface
    public void jumpToExternal(String env) {
        CalendarLog.logInfoDetail("JSInterface", "jumpToExternal");
        // JavascriptInterface methods are called off the UI thread, so the dialog is built and
        // shown inside the posted task.
        BackgroundTaskUtils.postMain(() -> {
            PrivacyDialog privacyDialog = new PrivacyDialog(activity);
            // The agree listener is a DelegatingCallback built with 0, this interface and env.
            privacyDialog.setOnAgreeListener(new DelegatingCallback(0, this, env));
            privacyDialog.show();
        });
    }

    @JavascriptInterface
    public void changeHoliday(String javaScript) {
        SubWebViewActivity webViewActivity = activity;
        if (webViewActivity != null) {
            // The activity reference is copied into a local so that the posted lambda captures the
            // same non-null value that was checked.
            BackgroundTaskUtils.postMain(() -> webViewActivity.changeHoliday(javaScript));
        }
    }

    @JavascriptInterface
    public void changeStatusColor(boolean isBlack) {
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        // Sends 17 when isBlack is true and 18 otherwise; a missing handler drops the request
        // silently.
        handler.sendEmptyMessage(isBlack ? 17 : 18);
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void closePage() {
        SubWebViewActivity webViewActivity = activity;
        if (webViewActivity != null) {
            // Finishing is posted rather than called directly, for the same off-UI-thread reason
            // as above.
            BackgroundTaskUtils.postMain(webViewActivity::finish);
        }
    }

    @JavascriptInterface
    public void goBack() {
        CalendarLog.logInfoDetail("JSInterface", "goBack is called");
        SubWebViewActivity webViewActivity = activity;
        if (webViewActivity != null) {
            BackgroundTaskUtils.postMain(webViewActivity::onBackPressed);
        }
    }

    /**
     * Builds the request headers for the page as a JSON object string. The app version comes from
     * PackageManager, and the user agent and brand are computed inside one try block.
     */
    @JavascriptInterface
    public String getHeaderInfo() {
        CalendarLog.logErrorDetail("JSInterface", "getHeaderInfo is called");
        Map<String, String> headers = new HashMap<>();
        String tmpLanguage = Locale.getDefault().getLanguage();
        String clientTraceId = SubscriptionUtils.getTraceId();
        String version = "";
        String userAgent = "";
        Context appContext = CalendarUtils.getAppContext();
        if (appContext != null) {
            // If the package lookup fails, the version stays "" and the header is still sent with
            // that empty value.
            try {
                version = appContext.getPackageManager().
                    getPackageInfo(appContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                CalendarLog.logErrorDetail("a", "getHeaderInfo NameNotFoundException");
            }
        }
        // All puts sit after getDefaultUserAgent, so if it throws, no header is added, the map
        // stays empty and the method returns "".
        try {
            userAgent = WebSettings.getDefaultUserAgent(CalendarUtils.getAppContext());
            String brand = "1";
            String packageName = "com.hihonor.calendar";
            if (appContext != null) {
                packageName = appContext.getPackageName();
            }
            // Brand is "2" when the package name is com.hihonor.calendar, including when
            // appContext is null and the default name is kept. Any other package name gives "1".
            if ("com.hihonor.calendar".equals(packageName)) {
                brand = "2";
            }
            headers.put("Accept-Lang", tmpLanguage);
            headers.put("x-clienttraceid", clientTraceId);
            headers.put("x-client-version", version);
            headers.put("If-None-Match", "");
            headers.put("x-pkgName", "com.android.calendar");
            headers.put("x-pkgsign", "1C:DD:04:F1:E4:A7:32:BB:03:52:FD:FA:EE:26:D2:31:55:26:DF:85");
            headers.put("User-Agent", userAgent);
            headers.put("x-devicemodel", Build.MODEL);
            headers.put("x-brandchannel", brand);
            headers.put("x-accountbrand", brand);
            headers.put("x-appbrand", brand);
            headers.put("x-packagename", packageName);
        } catch (Exception e) {
            CalendarLog.logErrorDetail("a", "Failed to load WebView provider");
        }
        // An empty map yields "" instead of "{}", so the page can tell a failed build from an
        // empty object.
        String headerJson = "";
        if (!headers.isEmpty()) {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // A failed put skips only that key; the other headers are still serialised.
                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    CalendarLog.logErrorDetail("q", "convertMapParamsToJson JSONException.");
                }
            }
            headerJson = jsonObject.toString();
        }
        return headerJson;
    }

    /**
     * Returns app, device and host information as a JSON string, or "" when there is no activity.
     */
    @JavascriptInterface
    public String getParams() {
        CalendarLog.logInfoDetail("JSInterface", "getParams is called");
        if (activity == null) {
            return "";
        }

        JSONObject result = new JSONObject();
        try {
            String appPackageName = activity.getPackageName();
            long appVersionCode = HnUtils.getVersionCode(activity, appPackageName);
            String appVersionName = HnUtils.getVersionName(activity, appPackageName);
            String emuiVersionName =
                SystemPropertiesEx.get("ro.build.version.magic", "EmotionUI_3.0");
            String scaleRatio = DeviceUtils.getScaleRatio();
            // An empty scale ratio gives a padding of 0f; otherwise the string is parsed as a
            // float.
            float defaultPadding = TextUtils.isEmpty(scaleRatio) ? 0f : Float.parseFloat(scaleRatio);
            String buildNumber = DeviceUtils.getDisplayVersion();
            String deviceModel = Build.MODEL;
            String brand = Build.BRAND;
            String manufacturer = Build.MANUFACTURER;
            // Both hosts are read from the config preferences, with the bundled string resources
            // used as defaults when no value is stored.
            String h5Host =
                ConfigurationService.getStringInConfigSp(activity, "sub_service_web_url",
                    activity.getResources().getString(R.string.sub_web_url));
            String apiHost =
                ConfigurationService.getStringInConfigSp(activity, "sub_service_api_url",
                    activity.getResources().getString(R.string.sub_api_url));
            Locale locale = Locale.getDefault();
            // Language and country joined with "-", for example "zh" and "CN" give "zh-CN"; an
            // empty country gives "zh-".
            String localeLanguage = locale.getLanguage() + "-" + locale.getCountry();

            // 屏幕分辨率，格式：高*宽，折叠屏固定为2480*2200
            Context appContext = CalendarUtils.getAppContext();
            // Resolution is height then width, for example 2340 by 1080 pixels gives "2340*1080";
            // with no app context it becomes "0*0".
            int[] ints;
            if (appContext == null) {
                ints = new int[]{0, 0};
            } else {
                ints = new int[2];
                DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
                ints[0] = displayMetrics.heightPixels;
                ints[1] = displayMetrics.widthPixels;
            }
            String resolution = ints[0] + "*" + ints[1];
            if (ValmeBexUtil.isFoldable()) {
                resolution = "2480*2200";
            }

            String ver = "1.0";
            String ISOCode = SystemPropertiesEx.get("ro.product.locale.region", "");

            // All puts share one try block, so a JSONException stops at the failing key and leaves
            // the earlier keys in place.
            result.put("appPackageName", appPackageName);
            result.put("appVersionCode", String.valueOf(appVersionCode));
            result.put("appVersionName", appVersionName);
            result.put("emuiVersionName", emuiVersionName);
            result.put("defaultPadding", defaultPadding);
            result.put("buildNumber", buildNumber);
            result.put("deviceModel", deviceModel);
            result.put("brand", brand);
            result.put("manufacturer", manufacturer);
            result.put("h5Host", h5Host);
            result.put("apiHost", apiHost);
            result.put("lang", localeLanguage);
            result.put("screen", resolution);
            result.put("isoCode", ISOCode);
            result.put("ver", ver);
        } catch (JSONException e) {
            CalendarLog.logErrorDetail("JSInterface", "getParams JSONException");
        }
        // The object is returned even after an exception, so the page may receive a partial set of
        // keys.
        return result.toString();
    }

    @JavascriptInterface
    public void reportEvent(int channel, String extInfo) {
        // Only channel ids of 1 or more are forwarded to CalendarReporter; anything lower is only
        // logged as an error.
        if (channel >= 1) {
            CalendarLog.logInfoDetail("JSInterface", "reportEvent is called" + " id: " + channel
                + " message: " + extInfo);
            CalendarReporter.reportRawEvent(channel, extInfo);
            return;
        }

        CalendarLog.logErrorDetail("JSInterface", "Wrong report id");
    }

    @JavascriptInterface
    public void printLog(int level, String tag, String message) {
        androidx.appcompat.widget.b_2.j(level, "printLog is called, level is: ", "JSInterface");
        // Levels 0, 1 and 3 go to CalendarLog with the H5-v, H5-d and H5-w prefixes. Levels 2 and
        // 4 pass the H5-i or H5-e prefix, the message and the tag to other helpers. Any other
        // level is not logged.
        switch (level) {
            case 0:
                CalendarLog.logVerboseDetail(tag, "H5-v: " + message);
                break;
            case 1:
                CalendarLog.logDebugPrefixed(tag, "H5-d: " + message);
                break;
            case 2:
                androidx.constraintlayout.motion.widget.q_2.f("H5-i: ", message, tag);
                break;
            case 3:
                CalendarLog.w(tag, "H5-w: " + message);
                break;
            case 4:
                androidx.constraintlayout.motion.widget.d_2.h("H5-e: ", message, tag);
                break;
            default:
                break;
        }
    }

    /**
     * 设置用户星座index
     */
    @JavascriptInterface
    public void setConstellationIndex(int value) {
        androidx.appcompat.widget.c_2.g(value, "setConstellationIndex is called, index: ", "JSInterface");
        // Stored under the constellation_index setting.
        SubscriptionHelper.getInstance(activity).putIntSetting(value, "constellation_index");
    }

    @JavascriptInterface
    public void setLimitCityId(String cityId) {
        androidx.constraintlayout.motion.widget.q_2.f("setLimitCityId is called, cityId: ", cityId, "JSInterface");
        // Stored under the limit_car_city setting.
        SubscriptionHelper.getInstance(activity).putStringSetting("limit_car_city", cityId);
    }

    /**
     * 设置错误页面信息
     */
    @JavascriptInterface
    public void setErrorView(String value) {
        androidx.constraintlayout.motion.widget.q_2.f("setErrorView is called, responseJson :", value, "JSInterface");
        SubWebViewActivity subWebViewActivity = activity;
        if (subWebViewActivity != null) {
            BackgroundTaskUtils.postMain(() -> showErrorView(subWebViewActivity));
        }
    }

    /**
     * 设置状态栏颜色
     */
    @JavascriptInterface
    public void setStatusContentColor(boolean value) {
        CalendarLog.logInfoDetail("JSInterface", "setStatusContentColor is called");
        SubWebViewActivity webViewActivity = activity;
        if (webViewActivity != null) {
            BackgroundTaskUtils.postMain(() -> webViewActivity.setStatusBarDark(value));
        }
    }

    @JavascriptInterface
    public void showDatePicker(long defDateMillis) {
        SubWebViewActivity webViewActivity = activity;
        if (webViewActivity == null) {
            return;
        }

        // The page's millisecond value is converted with TimeUtils.convertTimeZoneTime before it
        // seeds the picker.
        long newDateMillis = TimeUtils.convertTimeZoneTime(defDateMillis);
        BackgroundTaskUtils.postMain(() -> {
        // Date-and-time dialog limited to the years 1901 to 2100. Cancelling does nothing, so the
        // page gets no callback.
        CustomHwDateAndTimePickerDialog dialog =
            new CustomHwDateAndTimePickerDialog(webViewActivity, newDateMillis, false,
                1901, 2100, new CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener() {

                @Override
                public void onNegativeButtonClick(CustomHwDateAndTimePicker customHwDateAndTimePicker) {

                }

                // Only year, month and day are copied into a new CalendarTime, and its toMillis
                // value is what the page's onDatePicker receives.
                @Override
                public void onPositiveButtonClick(CustomHwDateAndTimePicker datePicker) {
                    CalendarTime calendarTime = new CalendarTime();
                    calendarTime.setYear(datePicker.getYear());
                    calendarTime.setMonth(datePicker.getMonth());
                    calendarTime.setDayOfMonth(datePicker.getDayOfMonth());
                    BackgroundTaskUtils.postMain(new Runnable() {
                        @Override
                        public void run() {
                            getWebView().evaluateJavascript(
                                "javascript:onDatePicker(" + calendarTime.toMillis() + ")",
                                null
                            );
                        }
                    });
                }
            });

        // Configured as date only: time selection is turned off and the lunar option is turned on.
        dialog.setLabels(webViewActivity.getResources().getString(R.string.pick_title_date), webViewActivity.
            getResources().getString(R.string.when_label));
        dialog.setSelectTime(false);
        dialog.setTimeEnabled(false);
        dialog.setLunarEnabled(true);

        DialogUtils.safeDialogShow(webViewActivity, dialog, true, false);
        // Button styling is applied after the show request.
        CalendarUtils.setDialogButtonStyle(webViewActivity, dialog);
        });
    }

    @JavascriptInterface
    public void showSimpleDatePicker(long defDateMillis, boolean lunar) {
        SubWebViewActivity webViewActivity = activity;
        if (webViewActivity != null) {
            CalendarLog.i("JSInterface", "showSimpleDatePicker" + "   showTimeMillis:" + defDateMillis);
            BackgroundTaskUtils.postMain(() -> {
                // The picker result goes through onDatePickerCallback; the third callback argument
                // is not used.
                datePickerDialog = new DatePickerDialog(
                    webViewActivity, false,
                    (datePickerMillis, isWestern, isNoYear) -> onDatePickerCallback(this, datePickerMillis, isWestern),
                    defDateMillis, false, lunar
                );
                DialogUtils.safeDialogShow(webViewActivity, datePickerDialog, true, false);
            });
        }
    }

    /**
     * -1 means no date was picked, and the dialog stays open. Otherwise the result is posted to
     * the page first, then datePickerDialog, if set, is dismissed and cleared.
     */
    public static void onDatePickerCallback(SubWebJsInterface jsInterface, long datePickerMillis, boolean isPattern) {
        ActionDispatcher.logBoolean("JSInterface",
            new StringBuilder("mDatePickerDialog.callback:date:").append(datePickerMillis).append(",isWestern:"),
            isPattern);
        if (datePickerMillis != -1L) {
            BackgroundTaskUtils.postMain(new DatePickerEvaluateRunnable(jsInterface, datePickerMillis));
            if (jsInterface.datePickerDialog != null) {
                jsInterface.datePickerDialog.dismiss();
                jsInterface.datePickerDialog = null;
            }
        }
    }

    @JavascriptInterface
    public void setToolBarTitle(String value) {
        androidx.constraintlayout.motion.widget.q_2.f("setToolBarTitle is called, title: ", value, "JSInterface");
        SubWebViewActivity webViewActivity = activity;
        if (webViewActivity != null) {
            BackgroundTaskUtils.postMain(() -> webViewActivity.setTitleFromPage(value));
        }
    }

    @JavascriptInterface
    public void saveConfig(String name, String value) {
        // Names are prefixed with "web_" so page settings stay apart from the app's own keys, for
        // example "theme" is stored as "web_theme".
        SubscriptionHelper.getInstance(activity).putStringSetting(
            "web_" + name, value);

    }

    @JavascriptInterface
    public String getConfig(String name) {
        String value;
        // calendar_uuid is read from CourseScheduleHelper rather than the "web_" settings.
        if ("calendar_uuid".equals(name)) {
            value = CourseScheduleHelper.getInstance(activity).getOrCreateUuid();

        } else {
            // Uses a null default, so a name never saved returns null to the script.
            value = SubscriptionHelper.getInstance(activity).getSettingString(
                "web_" + name, null);
        }
        return value;
    }

    /**
     * Reports the status bar height as JSON holding both a dp value and a pixel value.
     */
    @JavascriptInterface
    public String getStatusHeight() {
        CalendarLog.logInfoDetail("JSInterface", "getStatusHeight is called");
        if (activity == null) {
            return "";
        }

        int[] location = new int[2];
        activity.getWindow().getDecorView().getLocationOnScreen(location);
        int dpValue = 0;
        int locationX = location[0];
        int locationY = location[1];
        // The status bar counts when the window is not in multi-window mode, or when its top-left
        // corner is at or before the screen origin; because && binds tighter than ||, the two
        // coordinate checks form a single alternative.
        int statusBarHeight;
        // 多窗口且窗口不在屏幕原点时，状态栏高度按0处理
        if (!MultiWindowUtil.isInMultiWindowMode(activity) || locationX <= 0 && locationY <= 0) {
            if (activity == null) {
                CalendarLog.logErrorDetail("l", " getNotchInfos context is null !");
                statusBarHeight = 0;
            } else {
                // The height is the system status_bar_height dimension; an identifier of 0 means
                // it is not found, and the height is then taken as 0.
                int identifier = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (identifier > 0) {
                    statusBarHeight = activity.getResources().getDimensionPixelSize(identifier);
                } else {
                    statusBarHeight = 0;
                }
            }
        } else {
            statusBarHeight = 0;
        }
        float pixel = statusBarHeight;
        Context appContext = CalendarUtils.getAppContext();
        if (appContext != null) {
            // Pixels are converted to dp by dividing by the density and rounding half up, for
            // example 98 px at density 2.75 gives 35.64 + 0.5, which truncates to 36. Without an
            // app context the dp value stays 0 while the pixel value is still reported.
            dpValue = (int) (pixel / appContext.getResources().getDisplayMetrics().density + 0.5F);
        }

        JSONObject result = new JSONObject();
        try {
            result.put("dp", dpValue);
            result.put("pixel", statusBarHeight);
        } catch (JSONException e) {
            CalendarLog.logErrorDetail("JSInterface", "getParams JSONException");
        }
        return result.toString();
    }

    @JavascriptInterface
    public int getColorInWhite() {
        return activity.getResources().getColor(R.color.magic_color_text_primary);
    }

    @JavascriptInterface
    public int getColorInBlack() {
        return activity.getResources().getColor(R.color.magic_color_text_primary);
    }

    @JavascriptInterface
    public boolean isDark() {
        // With no activity the page is told the theme is not dark.
        SubWebViewActivity webViewActivity = activity;
        if (webViewActivity == null) {
            return false;
        } else {
            return HSVUtils.isBlackThemes(webViewActivity);
        }
    }

    /**
     * 清除课程表缓存
     */
    @JavascriptInterface
    public void clearCachedData(int dataType) {
        // Only data type 9 is handled: it clears the course schedule store and starts an
        // asynchronous refresh. Every other value is ignored.
        if (dataType == 9) {
            CourseScheduleHelper.getInstance(activity).clearAll();
            CourseScheduleManager.getInstance().asyncRefresh();
        }
    }

    /**
     * 在应用内打开新的url
     */
    @JavascriptInterface
    public void openNewWebUrl(String url) {
        // Without a network the URL is not loaded and only a toast is shown.
        if (activity == null) {
            return;
        } else if (!NetworkStateUtils.isNetworkAvailable(activity)) {
            com.google.android.material.internal.c_2.showToast(R.string.connect_network_to_use);
            return;
        }

        CalendarHelper.loadUrl(activity, url);

        // A non-null URL containing "honorhl" or "hltest" also sends code 19, after the load has
        // been started.
        if (url != null && (url.contains("honorhl") || url.contains("hltest"))) {
            handler.sendEmptyMessage(19);
        }
    }

    /**
     * 在外部浏览器打开url
     */
    public static void jumpToOtherPage(SubWebJsInterface jsInterface, String url) {
        // Opens the URL through CalendarHelper.url, passing the host's getFrom() value, or "" when
        // there is no activity.
        SubWebViewActivity webViewActivity = jsInterface.activity;
        if (webViewActivity != null) {
            CalendarHelper.url(webViewActivity, url, webViewActivity.getFrom());
        } else {
            CalendarHelper.url(webViewActivity, url, "");
        }
    }
}
