/*
 * Exposes native methods to the H5 subscription pages shown in the calendar's WebView. Methods
 * marked @JavascriptInterface are called from a WebView background thread, so every method that
 * touches the activity UI posts its work to the main thread through BackgroundTaskUtils. It only
 * does so when the context is a SubWebViewActivity and otherwise ignores the call. Page settings
 * are stored through SubscriptionHelper, mostly under keys prefixed with web_. Data for the page
 * comes back as JSON strings. The Handler given by the owner only receives bare message codes for
 * status color and certain URL jumps.
 */
package com.hihonor.calendar.subscription;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.calendar.Utils;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.TimeUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.HnDialogUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.common.utils.ToastUtils;
import com.hihonor.calendar.subscription.dialog.ThirdPrivacyDialog;
import com.hihonor.calendar.subscription.helper.MobileInfoHelper;
import com.hihonor.calendar.subscription.request.SubRequest;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.subscription.utils.JumpUrlUtils;
import com.hihonor.calendar.subscription.utils.SubUrlUtils;
import com.hihonor.calendar.subscription.utils.TrueSubscriptionUtils;
import com.hihonor.calendar.subscription.view.helper.ConfigurationService;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.secure.android.common.webview.SafeGetUrl;

import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JS Interface for H5
 */
public class JSInterface extends SafeGetUrl implements ISubscriptionJSInterface {
    static final String JS_INTERFACE_NAME = "calendar_js_interface";
    /**
     * Fortune key without the web_ prefix; PREF_KEY_FORTUNE is this value with the prefix, which
     * is exactly where saveConfig stores a page value saved under key "fortune".
     */
    public static final String PREF_KEY_FORTUNE_NO_PRE = "fortune";
    private static final String TAG = "JSInterface";
    private static final int NUM_TWO = 2;
    /**
     * String flags sent to the page, "1" for true and "0" for false; getParams uses them for the
     * recommend-subscription flag.
     */
    private static final String RESULT_SUCCESS = "1";
    private static final String RESULT_FAILED = "0";
    private static final String PARAMS_VERSION = "1.0";
    private static final String WQHD_FOLD_SCREEN = "2480*2200";
    /**
     * Levels accepted by printLog, from 0 for verbose to 4 for error; any other value is dropped
     * without logging.
     */
    private static final int H5_LOG_LEVEL_VERBOSE = 0;
    private static final int H5_LOG_LEVEL_DEBUG = 1;
    private static final int H5_LOG_LEVEL_INFO = 2;
    private static final int H5_LOG_LEVEL_WARNING = 3;
    private static final int H5_LOG_LEVEL_ERROR = 4;
    /**
     * 订阅配置文件保存key的前缀
     */
    public static final String PREF_PRE_JS_KEY = "web_";
    /**
     * fortune配置存储key
     */
    public static final String PREF_KEY_FORTUNE = PREF_PRE_JS_KEY + "fortune";

    private final Context mContext;
    /**
     * May be null; changeStatusColor then does nothing.
     */
    private final Handler mHandler;

    /**
     * 构造函数
     *
     * @param webView 日历自身的webview
     */
    JSInterface(Context context, WebView webView, Handler handler) {
        //    继承超类构造函数，将webView传递给超类
        super(webView);
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * 获取请求header信息
     *
     * @return 公共请求header信息
     */
    @JavascriptInterface
    @Override
    public String getHeaderInfo() {
        Log.error(TAG, "getHeaderInfo is called");
        // Turns the shared request header map from SubRequest into a JSON object string, so the
        // page receives the same common headers the native requests use.
        return TrueSubscriptionUtils.convertMapParamsToJson(SubRequest.getCommonRequestHeaders());
    }

    /**
     * 数据上报
     *
     * @param actionId 事件 id
     * @param msg      内容
     */
    @JavascriptInterface
    @Override
    public void reportEvent(int actionId, String msg) {
        // Zero and negative ids are rejected before anything is reported.
        if (actionId <= 0) {
            Log.error(TAG, "Wrong report id");
            return;
        }
        Log.info(TAG, "reportEvent is called id: " + actionId + " message: " + msg);
        CalendarReporter.reportSubscribeEvents(actionId, msg);
    }

    /**
     * 日志打印
     *
     * @param logLevel 日志级别
     * @param tag      标签
     * @param info     信息
     */
    @JavascriptInterface
    @Override
    public void printLog(int logLevel, String tag, String info) {
        Log.error(TAG, "printLog is called, level is: " + logLevel);
        // The message is logged under the page's own tag, not this class's tag. For example, level
        // 2 with info "x" logs "H5-i: x" at info level.
        switch (logLevel) {
            case H5_LOG_LEVEL_VERBOSE:
                Log.verbose(tag, "H5-v: " + info);
                break;
            case H5_LOG_LEVEL_DEBUG:
                Log.debug(tag, "H5-d: " + info);
                break;
            case H5_LOG_LEVEL_INFO:
                Log.info(tag, "H5-i: " + info);
                break;
            case H5_LOG_LEVEL_WARNING:
                Log.warning(tag, "H5-w: " + info);
                break;
            case H5_LOG_LEVEL_ERROR:
                Log.error(tag, "H5-e: " + info);
                break;
            default:
            // 非法输入，不需要记录日志
        }
    }


    /**
     * get params for H5 page
     *
     * @return params for H5 page
     */
    @JavascriptInterface
    @Override
    public String getParams() {
        Log.info(TAG, "getParams is called");
        // Without a context the page gets an empty string, not an empty JSON object.
        if (mContext == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
//        set用户是否关闭了推荐订阅开关,1关闭，0未被关闭过
            String userCloseRec = ConfigurationService.getBooleanInConfigSp(mContext, "userCloseRecommendSub",
                    false) ? RESULT_SUCCESS : RESULT_FAILED;
            json.put("isUserCloseRecommendSub", userCloseRec);
            String packageName = mContext.getPackageName();
            long versionCode = HnUtils.getVersionCode(mContext, packageName);
            String versionName = HnUtils.getVersionName(mContext, packageName);
            int[] screenWidthAndHeight = MobileInfoHelper.getScreenWidthAndHeight();
            // Built as width*height from the helper's two-element array, so 1080 and 2340 become
            // "1080*2340".
            String screen = screenWidthAndHeight[0] + "*" + screenWidthAndHeight[1];
            if (ValmeBexUtil.isValmeBex()) {
                // 折叠屏设备屏幕大小固定为大屏物理分辨率
                screen = WQHD_FOLD_SCREEN;
            }
            String isoCode = SystemPropertiesEx.get("ro.product.locale.region", "");
            json.put("appPackageName", packageName);
            json.put("appVersionCode", String.valueOf(versionCode));
            json.put("appVersionName", versionName);
            json.put("emuiVersionName", MobileInfoHelper.getMagicVersion());
            json.put("defaultPadding", MobileInfoHelper.getDefaultPaddingProportion());
            json.put("buildNumber", MobileInfoHelper.getBuildNumber());
            json.put("deviceModel", Build.MODEL);
            json.put("brand", Build.BRAND);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("h5Host", SubUrlUtils.getSubWebHost(mContext));
            json.put("apiHost", SubUrlUtils.getSubApiUrl(mContext));
            Locale locale = Locale.getDefault();
            // Language and country are joined by a hyphen, so zh and CN give "zh-CN"; a locale
            // with no country gives a value ending in a bare hyphen.
            json.put("lang", locale.getLanguage() + "-" + locale.getCountry());
            json.put("screen", screen);
            json.put("isoCode", isoCode);
            json.put("ver", PARAMS_VERSION);
        } catch (JSONException e) {
            Log.error(TAG, "getParams JSONException");
        }
        return json.toString();
    }

    /**
     * set error view
     */
    @JavascriptInterface
    @Override
    public void setErrorView(String responseJSON) {
        Log.info(TAG, "setErrorView is called, responseJson :" + responseJSON);
        // Only a SubWebViewActivity can show the error view; with any other context the call is
        // only logged. getUrlMethod() is evaluated inside the posted task, so it runs on the main
        // thread.
        if (mContext instanceof SubWebViewActivity) {
            final SubWebViewActivity mWebActivity = (SubWebViewActivity) mContext;
            BackgroundTaskUtils.postInMainThread(() -> mWebActivity.showCannotConnectServerView(getUrlMethod()));
        }
    }

    /**
     * set tool bar title
     *
     * @param title title
     */
    @Override
    @JavascriptInterface
    public void setToolBarTitle(String title) {
        Log.info(TAG, "setToolBarTitle is called, title: " + title);
        if (mContext instanceof SubWebViewActivity) {
            final SubWebViewActivity mWebActivity = (SubWebViewActivity) mContext;
            // The title from the page is applied on the main thread through the activity's
            // setTitleFromPage.
            BackgroundTaskUtils.postInMainThread(() -> mWebActivity.setTitleFromPage(title));
        }
    }

    /**
     * get status height
     */
    @JavascriptInterface
    @Override
    public String getStatusHeight() {
        Log.info(TAG, "getStatusHeight is called");
        // Reading the window position needs an Activity; any other context gets an empty string.
        if (!(mContext instanceof Activity)) {
            return "";
        }
        int[] location = new int[NUM_TWO];
        ((Activity) mContext).getWindow().getDecorView().getLocationOnScreen(location);
        int pix = 0;
        int xValue = location[0];
        int yValue = location[1];
        //        三方分屏，判断是否被缩放
        if (!MultiWindowUtil.isInMultiWindowOrSplit(mContext) || xValue <= 0 && yValue <= 0) {
            pix = MobileInfoHelper.getNotchInfos(mContext);
        }
        // The dp value is derived from the pixel value, so both stay consistent; a pixel value of
        // 0 converts to dp 0.
        int dip = MobileInfoHelper.px2dip(pix);
        JSONObject json = new JSONObject();
        try {
            json.put("dp", dip);
            json.put("pixel", pix);
        } catch (JSONException e) {
            Log.error(TAG, "getParams JSONException");
        }
        return json.toString();
    }

    /**
     * set status content color.
     *
     * @param isLightColor the flag of dark color or light color.
     */
    @JavascriptInterface
    @Override
    public void setStatusContentColor(boolean isLightColor) {
        Log.info(TAG, "setStatusContentColor is called");
        if (mContext instanceof SubWebViewActivity) {
            final SubWebViewActivity mWebActivity = (SubWebViewActivity) mContext;
            // The page's boolean is passed unchanged to setStatusBarDark on the main thread.
            BackgroundTaskUtils.postInMainThread(() -> mWebActivity.setStatusBarDark(isLightColor));
        }
    }

    /**
     * go back
     */
    @JavascriptInterface
    @Override
    public void goBack() {
        Log.info(TAG, "goBack is called");
        if (mContext instanceof SubWebViewActivity) {
            final SubWebViewActivity mWebActivity = (SubWebViewActivity) mContext;
            // Runs the activity's normal back handling on the main thread, the same as a back
            // press by the user.
            BackgroundTaskUtils.postInMainThread(mWebActivity::onBackPressed);
        }
    }


    /**
     * 修改状态栏字体颜色，用于改变底部蓝条颜色，适配平板
     *
     * @param isBlack isBlack
     */
    @JavascriptInterface
    public void changeStatusColor(boolean isBlack) {
        if (mHandler == null) {
            return;
        }
        // Sends message 17 for true and 18 for false; what these messages do is up to the
        // handler's owner.
        mHandler.sendEmptyMessage(isBlack ? 17 : 18);
    }

    /**
     * 打开指定url
     *
     * @param url 打开指定url
     */
    @JavascriptInterface
    public void openNewWebUrl(String url) {
        if (mContext == null) {
            return;
        }
        // Without a real network connection, a toast is shown and no jump happens.
        if (!TrueSubscriptionUtils.isNetworkAvailableReal(mContext)) {
            ToastUtils.showToast(R.string.connect_network_to_use);
            return;
        }
        if (mContext instanceof SubWebViewActivity) {
            // The URL check and jump happen in JumpUrlUtils with fixed source arguments. URLs
            // containing either of the two marker substrings also send message 19 to the handler.
            JumpUrlUtils.checkUrlAndJump(mContext, url, "card", "honor");
            if (url != null && (url.contains("honorhl") || url.contains("hltest"))) {
                mHandler.sendEmptyMessage(19);
            }
        }
    }

    /**
     * 关闭webview页面
     */
    @JavascriptInterface
    public void closePage() {
        if (mContext instanceof SubWebViewActivity) {
            final SubWebViewActivity mWebActivity = (SubWebViewActivity) mContext;
            Objects.requireNonNull(mWebActivity);
            // finish is posted so the activity closes on the main thread rather than on the bridge
            // thread.
            BackgroundTaskUtils.postInMainThread(() -> mWebActivity.finish());
        }

    }

    /**
     * 保存订阅H5页面配置
     *
     * @param key   存储key
     * @param value 存储值
     */
    @JavascriptInterface
    public void saveConfig(String key, String value) {
        // Keys get the web_ prefix, so page keys cannot collide with unprefixed settings such as
        // limit_car_city; getConfig reads the same prefixed key.
        SubscriptionHelper.getInstance(mContext).putStringSetting(PREF_PRE_JS_KEY + key, value);
    }

    /**
     * 获取订阅H5页面配置
     *
     * @param key 存储key
     */
    @JavascriptInterface
    public String getConfig(String key) {
        // null is passed as the default for a key that has never been saved.
        return SubscriptionHelper.getInstance(mContext).getSettingString(PREF_PRE_JS_KEY + key, null);
    }

    /**
     * 判断夜间模式，主要给H5页面使用
     *
     * @return 夜间是否开启
     */
    @JavascriptInterface
    public boolean isDark() {
        return TrueSubscriptionUtils.isDark(mContext);
    }

    /**
     * 白色主题下文本颜色
     *
     * @return 白色主题下文本颜色
     */
    @JavascriptInterface
    public int getColorInWhite() {
        return mContext.getResources().getColor(R.color.magic_color_text_primary);
    }

    /**
     * 黑色主题下文字颜色
     *
     * @return 黑色主题下文字颜色
     */
    @JavascriptInterface
    public int getColorInBlack() {
        return mContext.getResources().getColor(R.color.magic_color_text_primary);
    }

    /**
     * 跳转至外部链接
     *
     * @param url 外部链接
     */
    @JavascriptInterface
    public void jumpToExternal(final String url) {
        Log.info(TAG, "jumpToExternal");
        // The browser opens only from the agree listener, so nothing is loaded unless the user
        // agrees in the third-party privacy dialog.
        final ThirdPrivacyDialog thirdPrivacyDialog = new ThirdPrivacyDialog(mContext);
        thirdPrivacyDialog.setOnAgreeListener(() -> {
            if (mContext instanceof SubWebViewActivity) {
                // In SubWebViewActivity, its from value is forwarded with the URL; any other
                // context passes an empty from value.
                final String fromTypeBeforeJump = ((SubWebViewActivity) mContext).getFrom();
                JumpUrlUtils.loadUrlWithBrowser(url, mContext, fromTypeBeforeJump);
            } else {
                JumpUrlUtils.loadUrlWithBrowser(url, mContext, "");
            }
        });
        thirdPrivacyDialog.showDialog();
    }

    /**
     * 保存星座索引
     *
     * @param index 星座索引号
     */
    @JavascriptInterface
    public void setConstellationIndex(int index) {
        Log.info(TAG, "setConstellationIndex is called, index: " + index);
        // Stored under constellation_index with no web_ prefix. The helper takes the value first
        // and the key second.
        SubscriptionHelper.getInstance(mContext).putIntSetting(index, "constellation_index");
    }

    /**
     * 保存限行城市
     *
     * @param cityId 城市编号
     */
    @JavascriptInterface
    public void setLimitCityId(String cityId) {
        Log.info(TAG, "setLimitCityId is called, cityId: " + cityId);
        // Stored under limit_car_city without the web_ prefix, unlike values written through
        // saveConfig.
        SubscriptionHelper.getInstance(mContext).putStringSetting("limit_car_city", cityId);
    }

    /**
     * 日期选择
     *
     * @param seconds 当前选择的日期的秒时间
     */
    @JavascriptInterface
    public void showDatePicker(final long seconds) {
        // The picker dialog needs an Activity to host it; other contexts ignore the call.
        if (!(mContext instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) mContext;
        // The page sends seconds; TimeUtils converts them into the millisecond value the picker
        // starts from.
        long millis = TimeUtils.convertTimeZoneTime(seconds);
        CustomHwDateAndTimePickerDialog mDateAndTimePickerDialog = new CustomHwDateAndTimePickerDialog(activity,
                millis, false, 1901, 2100,
                new CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick(CustomHwDateAndTimePicker dateAndTimePicker) {
                        // Only year, month and day are copied from the picker. The resulting
                        // milliseconds are passed to the page's onDatePicker function on the main
                        // thread, where evaluateJavascript is called.
                        final CustTime custTime = new CustTime();
                        custTime.setYear(dateAndTimePicker.getYear());
                        custTime.setMonth(dateAndTimePicker.getMonth());
                        custTime.setMonthDay(dateAndTimePicker.getDayOfMonth());
                        BackgroundTaskUtils.postInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getWebView().evaluateJavascript("javascript:onDatePicker(" + custTime.getTimeInMillis()
                                        + ")", null);
                            }
                        });
                    }

                    @Override
                    public void onNegativeButtonClick(CustomHwDateAndTimePicker dateAndTimePicker) {
                    }
                });
        mDateAndTimePickerDialog.setLabels(
                mContext.getResources().getString(R.string.pick_title_date),
                mContext.getResources().getString(R.string.when_label));
        // Date-only picker: time selection and time fields are turned off, and the lunar option is
        // turned on.
        mDateAndTimePickerDialog.setSelectTime(false);
        mDateAndTimePickerDialog.setTimeEnabled(false);
        mDateAndTimePickerDialog.setLunarEnabled(true);
        // The dialog is shown through HnDialogUtils with the activity, and its button backgrounds
        // are updated only after that call.
        HnDialogUtils.safeDialogShow(activity, mDateAndTimePickerDialog);
        Utils.updateAlertDialogButtonBackGround(activity, mDateAndTimePickerDialog);
    }
}
