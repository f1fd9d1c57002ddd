/*
 * Exposes a bridge object through which JavaScript in a WebView page calls native calendar
 * subscription features: subscribe, cancel, read and change settings, read device and app
 * parameters, report events, log, and drive the hosting activity's toolbar, status bar, error view
 * and back navigation. Every bridge method except isDark first checks permission through
 * ConfigurationService using getUrlMethod(); a denied call logs and returns "-7", an empty string
 * or nothing. Results go back to the page as short string codes ("1" success, "0" or a negative
 * number for a specific failure) or as JSON text. Calls that touch the activity's views are posted
 * to the main thread rather than run on the calling thread.
 */
package com.hihonor.calendar.subscription.view.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.calendar.util.HnUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.subscription.helper.MobileInfoHelper;
import com.hihonor.calendar.subscription.model.SubscriptionInfo;
import com.hihonor.calendar.subscription.request.SubRequest;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.subscription.utils.SubUrlUtils;
import com.hihonor.calendar.subscription.utils.SubscriptionDialogUtils;
import com.hihonor.calendar.subscription.utils.TrueSubscriptionUtils;
import com.hihonor.calendar.subscription.view.fastview.FastViewUtil;
import com.hihonor.calendar.subscription.view.helper.ConfigurationService;
import com.hihonor.calendar.subscription.view.helper.SubServiceManager;
import com.hihonor.secure.android.common.webview.SafeGetUrl;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供JS接口，供Web调用
 */
public class JSInterface extends SafeGetUrl implements ISubscriptionJSInterface {
    /**
     * 用于JS和本地APK同步接口
     */
    static final String JS_INTERFACE_NAME = "calendar_js_interface";
    /**
     * Log tag for bridge messages; H5 log lines use the tag passed in from the page instead.
     */
    private static final String TAG = JSInterface.class.getSimpleName();
    /**
     * 订阅失败-上下文为空
     */
    private static final String RESULT_FAILED_CONTEXT_NULL = "-1";
    /**
     * 订阅失败-网络未连接错误码
     */
    private static final String RESULT_FAILED_NETWORK_UNCONNECTED = "-2";

    /**
     * 订阅失败-操作失败
     */
    private static final String RESULT_FAILED_OPERATION_FAILED = "-3";

    /**
     * 订阅失败-参数JSON解析错误
     */
    private static final String RESULT_FAILED_JSON_EXCEPTION = "-4";

    /**
     * 订阅失败-订阅服务管理类实例为空
     */
    private static final String RESULT_FAILED_SUB_MANAGER_NULL = "-5";

    /**
     * 订阅失败-引擎版本不兼容
     */
    private static final String RESULT_FAILED_PLATFORM_VER_NOT_SUPPORT = "-6";
    /**
     * 无当前JS接口权限错误码
     */
    private static final String RESULT_FAILED_NO_JS_INTERFACE_PERMISSION = "-7";
    /**
     * Shared log text for every call rejected by the JS interface permission check.
     */
    private static final String MSG_JS_PERMISSION_LOST = "no js interface permission";
    /**
     * Length of the x/y array filled by getLocationOnScreen in getStatusHeight.
     */
    private static final int NUM_TWO = 2;
    /**
     * Format version sent as "ver" in getParams, so the page can tell which set of fields to
     * expect.
     */
    private static final String PARAMS_VERSION = "1.0";
    /**
     * Prefix added to every key the page saves or reads in the config preferences. It keeps page
     * keys apart from native ones: key "theme" is stored as "h5_theme".
     */
    private static final String H5_PARAMS_KEY_PREFIX_IN_SP = "h5_";
    /**
     * 订阅失败错误码
     */
    private static final String RESULT_FAILED = "0";
    /**
     * 订阅成功标识
     */
    private static final String RESULT_SUCCESS = "1";
    /**
     * 宽+高分辨率 容器
     */
    private static final String WQHD_FOLD_SCREEN = "2480*2200";
    /**
     * Log levels 0 to 4 as the page sends them to printLog; any other value is dropped.
     */
    private static final int H5_LOG_LEVEL_VERBOSE = 0;
    private static final int H5_LOG_LEVEL_DEBUG = 1;
    private static final int H5_LOG_LEVEL_INFO = 2;
    private static final int H5_LOG_LEVEL_WARNING = 3;
    private static final int H5_LOG_LEVEL_ERROR = 4;
    /**
     * Context the bridge acts on. Casting it to SubWebViewActivity or Activity decides whether the
     * view-related calls do anything at all.
     */
    private Context mContext;
    /**
     * Set only when a non-null context was given to the constructor, so it is null exactly when
     * mContext was null at construction.
     */
    private SubServiceManager mSubServiceManager;

    /**
     * Hands the WebView to SafeGetUrl, which supplies getUrlMethod() for the permission checks.
     * The subscription manager is created only for a non-null context.
     */
    JSInterface(Context context, WebView webview) {
        super(webview);
        mContext = context;
        if (mContext != null) {
            mSubServiceManager = new SubServiceManager(context);
        }

    }


    /**
     * 通过接口，提供给H5页面进行订阅或者取消订阅操作
     *
     * @param serviceInfo 订阅服务相关信息
     * @return 是否订阅成功
     */
    @Override
    @JavascriptInterface
    public String onSubscriptService(String serviceInfo) {
        // Checks run in a fixed order, and the first to fail sets the code: null context "-1",
        // permission "-7", network "-2", bad JSON "-4", engine version "-6", missing manager "-5",
        // then "1" or "-3".
        Log.info(TAG, "onSubscriptService is called");
        if (mContext == null) {
            Log.error(TAG, "Context is null");
            return RESULT_FAILED_CONTEXT_NULL;
        }
        if (!ConfigurationService.checkJsInterfacePermission(mContext, getUrlMethod())) {
            Log.error(TAG, MSG_JS_PERMISSION_LOST);
            return RESULT_FAILED_NO_JS_INTERFACE_PERMISSION;
        }

        // The user sees a toast here as well as the page getting "-2", because the caller may not
        // show its own message.
        if (!TrueSubscriptionUtils.isNetworkAvailableReal(mContext)) {
            Log.info(TAG, "Need connect to network.");
            Toast.makeText(mContext, R.string.connect_network_to_use, Toast.LENGTH_SHORT).show();
            return RESULT_FAILED_NETWORK_UNCONNECTED;
        }
        try {
            JSONObject data = new JSONObject(serviceInfo);
            String serviceID = data.optString("serviceID");
            // "setting" is read with getString, so a missing setting throws JSONException and
            // returns "-4". The other fields fall back to empty strings.
            String setting = data.getString("setting");
            String serviceType = data.optString("serviceType");
            SubscriptionInfo subInfo = new SubscriptionInfo();
            subInfo.setServiceId(serviceID);
            subInfo.setSettings(setting);
            subInfo.setServiceType(serviceType);
            // Resets the flag for the fast-app update dialog before the engine version check, so
            // the reset happens even when the version check rejects the request.
            SubscriptionDialogUtils.setUpdateFastAppDialogShown(mContext, false);
            // An absent minPlatformVer becomes 0 and is passed to FastViewUtil.isMeetMinEngineVer;
            // a failing check returns "-6".
            int minPlatformVer = data.optInt("minPlatformVer", 0);
            boolean isMeetEngineVer = FastViewUtil.isMeetMinEngineVer(mContext, minPlatformVer);
            if (!isMeetEngineVer) {
                Log.error(TAG, "engine ver not support");
                return RESULT_FAILED_PLATFORM_VER_NOT_SUPPORT;
            }

            String subMethod = data.optString("subMethod");
            if (mSubServiceManager == null) {
                return RESULT_FAILED_SUB_MANAGER_NULL;
            } else {
                // The SubServiceManager boolean becomes the string code: true gives "1", false
                // gives "-3". subMethod is passed through as read, empty if absent.
                return mSubServiceManager.subscriptService(subInfo, subMethod) ?
                        RESULT_SUCCESS : RESULT_FAILED_OPERATION_FAILED;
            }
        } catch (JSONException e) {
            Log.error(TAG, "onSubscriptService failed JSONException");
            return RESULT_FAILED_JSON_EXCEPTION;
        }
    }

    /**
     * 提供给H5取消订阅
     *
     * @param serviceID   订阅的service id
     * @param serviceType 服务类型
     * @return 是否取消成功
     */
    @Override
    @JavascriptInterface
    public String onCancelSubscriptService(String serviceID, String serviceType) {
        // Unlike subscribing, cancelling has no network check and no JSON parsing. The two
        // arguments go straight to the manager.
        Log.info(TAG, "onCancelSubscriptService is called, serviceId :" + serviceID +
                " , serviceType: " + serviceType);
        if (mContext == null) {
            Log.error(TAG, "Context is null");
            return RESULT_FAILED_CONTEXT_NULL;
        }
        if (!ConfigurationService.checkJsInterfacePermission(mContext, getUrlMethod())) {
            Log.error(TAG, MSG_JS_PERMISSION_LOST);
            return RESULT_FAILED_NO_JS_INTERFACE_PERMISSION;
        }
        if (mSubServiceManager == null) {
            return RESULT_FAILED_SUB_MANAGER_NULL;
        } else {
            // true gives "1" and false gives "-3", the same mapping onSubscriptService uses.
            return mSubServiceManager.cancelSubscription(serviceID, serviceType) ?
                    RESULT_SUCCESS : RESULT_FAILED_OPERATION_FAILED;
        }
    }

    /**
     * 提供给H5 请求header信息
     *
     * @return headers信息
     */
    @Override
    @JavascriptInterface
    public String getHeaderInfo() {
        // Denial returns an empty string instead of a code. Otherwise the common request header
        // map is turned into JSON text by TrueSubscriptionUtils.
        Log.error(TAG, "getHeaderInfo is called");
        if (!ConfigurationService.checkJsInterfacePermission(mContext, getUrlMethod())) {
            Log.error(TAG, MSG_JS_PERMISSION_LOST);
            return "";
        }
        Map<String, String> headerParams = SubRequest.getCommonRequestHeaders();

        return TrueSubscriptionUtils.convertMapParamsToJson(headerParams);
    }

    /**
     * 埋点上报
     *
     * @param reportId           上报id
     * @param reportInfoForHonor 上报需求
     */
    @Override
    @JavascriptInterface
    public void reportEvent(int reportId, String reportInfoForHonor) {
        if (!ConfigurationService.checkJsInterfacePermission(mContext, getUrlMethod())) {
            Log.error(TAG, MSG_JS_PERMISSION_LOST);
            return;
        }
        // Zero or negative report ids are dropped before reaching CalendarReporter; the second
        // argument is passed on unchecked.
        if (reportId <= 0) {
            Log.error(TAG, "Wrong report id");
            return;
        }
        CalendarReporter.reportSubscribeEvents(reportId, reportInfoForHonor);
    }


    /**
     * 调用本地log接口，以使log信息统一打印到logcat控制台
     *
     * @param level   级别，取值：0-4，分别对应：verbose、debug、info、warning、error。
     * @param tag     日志标签
     * @param content 日志内容
     */
    @Override
    @JavascriptInterface
    public void printLog(int level, String tag, String content) {
        // The level is logged before the permission check, so rejected calls still leave a trace
        // here.
        Log.error(TAG, "printLog is called, level is: " + level);
        if (!ConfigurationService.checkJsInterfacePermission(mContext, getUrlMethod())) {
            Log.error(TAG, MSG_JS_PERMISSION_LOST);
            return;
        }
        // Maps the page's numeric level to the matching native log call and marks the text with
        // its level. Level 2 with content "ok" logs "H5-i: ok" under the page's tag.
        switch (level) {
            case H5_LOG_LEVEL_VERBOSE:
                Log.verbose(tag, "H5-v: " + content);
                break;
            case H5_LOG_LEVEL_DEBUG:
                Log.debug(tag, "H5-d: " + content);
                break;
            case H5_LOG_LEVEL_INFO:
                Log.info(tag, "H5-i: " + content);
                break;
            case H5_LOG_LEVEL_WARNING:
                Log.warning(tag, "H5-w: " + content);
                break;
            case H5_LOG_LEVEL_ERROR:
                Log.error(tag, "H5-e: " + content);
                break;
            // Levels outside 0 to 4 are ignored without any log line.
            default:
                break;
        }
    }

    /**
     * 获得可查到的所有应用订阅信息
     *
     * @return 应用订阅信息json提供给JS 3项 {"serviceID、serviceType和settings"}
     */
    @Override
    @JavascriptInterface
    public String checkSubRelation() {
        Log.info(TAG, "checkSubRelation is called");
        if (!ConfigurationService.checkJsInterfacePermission(mContext, getUrlMethod())) {
            Log.error(TAG, MSG_JS_PERMISSION_LOST);
            return "";
        }
        // A missing manager gives an empty string, not "[]", so the page can tell "no manager"
        // from "no subscriptions".
        if (mSubServiceManager == null) {
            return "";
        }
        List<SubscriptionInfo> mSubList = mSubServiceManager.checkSubRelation();
        JSONArray jsonArray = new JSONArray();
        // Each entry is added as a string from toJsonString, not as a nested object. The array
        // text holds quoted JSON strings, e.g. ["{...}","{...}"], and an empty list gives "[]".
        for (SubscriptionInfo subInfo : mSubList) {
            jsonArray.put(subInfo.toJsonString());
        }
        return jsonArray.toString();
    }

    /**
     * 获得指定应用订阅信息
     *
     * @param serviceType 应用标识
     * @return 应用订阅信息json提供给JS的settings数据
     */
    @Override
    @JavascriptInterface
    public String getSubSetting(String serviceType) {
        Log.info(TAG, "getSubSetting is called, serviceId: " + serviceType);
        if (!ConfigurationService.checkJsInterfacePermission(mContext, getUrlMethod())) {
            Log.error(TAG, MSG_JS_PERMISSION_LOST);
            return "";
        }
        if (mSubServiceManager == null) {
            return "";
        }
        // The stored settings are JSON text. A null result means no subscription for that
        // serviceType and returns an empty string.
        String subInfo = mSubServiceManager.getSubSetting(serviceType);
        JSONObject returnObt = new JSONObject();
        if (subInfo == null) {
            Log.info(TAG, "subInfo == null");
            return "";
        } else {
            try {
                Log.info(TAG, "getSubSetting is: " + subInfo);
                // Wraps the parsed settings under "setting": stored text {"a":1} becomes
                // {"setting":{"a":1}}. If the text is not valid JSON, the put is skipped and "{}"
                // is returned.
                returnObt.put("setting", new JSONObject(subInfo));

            } catch (JSONException e) {
                Log.error(TAG, "getSubSetting JSONException.");
            }
            return returnObt.toString();
        }
    }

    /**
     * 设置订阅信息
     *
     * @param serviceId 应用标识
     * @param setting   订阅信息
     * @return 是否修改成功
     */
    @Override
    @JavascriptInterface
    public String setSubSetting(String serviceId, String setting) {
        // Check order: permission "-7", network "-2" (with a toast), missing manager "-5", then
        // the manager result mapped to "1" or "-3".
        Log.info(TAG, "setSubSetting is called, serviceId: " + serviceId + " , setting :"
                + setting);
        if (!ConfigurationService.checkJsInterfacePermission(mContext, getUrlMethod())) {
            Log.error(TAG, MSG_JS_PERMISSION_LOST);
            return RESULT_FAILED_NO_JS_INTERFACE_PERMISSION;
        }

        if (!TrueSubscriptionUtils.isNetworkAvailableReal(mContext)) {
            Log.info(TAG, "Need connect to network.");
            Toast.makeText(mContext, R.string.connect_network_to_use, Toast.LENGTH_SHORT).show();
            return RESULT_FAILED_NETWORK_UNCONNECTED;
        }
        if (mSubServiceManager == null) {
            return RESULT_FAILED_SUB_MANAGER_NULL;
        } else {
            return mSubServiceManager.setSubSetting(serviceId, setting) ? RESULT_SUCCESS :
                    RESULT_FAILED_OPERATION_FAILED;
        }
    }

    /**
     * 提供给H5页面获取应用参数信息
     *
     * @return 参数信息json
     */
    @Override
    @JavascriptInterface
    public String getParams() {
        Log.info(TAG, "getParams is called");
        // Returns an empty string, not JSON, when there is no context or no permission.
        if (mContext == null) {
            return "";
        }
        if (!ConfigurationService.checkJsInterfacePermission(mContext, getUrlMethod())) {
            Log.error(TAG, MSG_JS_PERMISSION_LOST);
            return "";
        }
        JSONObject data = new JSONObject();
        try {
            // The user's choice to close recommended subscriptions is stored as a boolean (default
            // false) and sent as the string "1" or "0".
            boolean isReminderCardOff = ConfigurationService.getBooleanInConfigSp(mContext,
                    "userCloseRecommendSub", false);
            data.put("isUserCloseRecommendSub",
                    isReminderCardOff ? "1" : "0");
            String appPackageName = mContext.getPackageName();
            long appVersionCode = HnUtils.getVersionCode(mContext, appPackageName);
            String appVersionName = HnUtils.getVersionName(mContext, appPackageName);
            int[] screenSize = MobileInfoHelper.getScreenWidthAndHeight();
            // The screen is sent as "width*height", e.g. 1080 and 2340 give "1080*2340". On
            // devices where ValmeBexUtil.isValmeBex() is true, the fixed WQHD_FOLD_SCREEN value
            // replaces it.
            String screen = screenSize[0] + "*" + screenSize[1];
            if (ValmeBexUtil.isValmeBex()) {
                screen = WQHD_FOLD_SCREEN;
            }
            // Region comes from the system property; an empty string if it is not set.
            String isoCode = SystemPropertiesEx.get("ro.product.locale.region", "");
            data.put("appPackageName", appPackageName);
            // The version code is sent as a string, like every value here except defaultPadding,
            // whose type depends on MobileInfoHelper.
            data.put("appVersionCode", String.valueOf(appVersionCode));
            data.put("appVersionName", appVersionName);
            data.put("emuiVersionName", MobileInfoHelper.getMagicVersion());
            data.put("defaultPadding", MobileInfoHelper.getDefaultPaddingProportion());
            data.put("buildNumber", MobileInfoHelper.getBuildNumber());
            data.put("deviceModel", Build.MODEL);
            data.put("brand", Build.BRAND);
            data.put("manufacturer", Build.MANUFACTURER);
            data.put("h5Host", SubUrlUtils.getSubWebHost(mContext));
            data.put("apiHost", SubUrlUtils.getSubApiUrl(mContext));
            Locale locale = Locale.getDefault();
            // The tag is language plus "-" plus country, e.g. "zh-CN"; a locale with no country
            // gives a trailing "-", as in "en-".
            data.put("lang", locale.getLanguage() + "-" +
                    locale.getCountry());
            data.put("screen", screen);
            data.put("isoCode", isoCode);
            data.put("ver", PARAMS_VERSION);
        } catch (JSONException e) {
            Log.error(TAG, "getParams JSONException");
        }
        return data.toString();
    }

    /**
     * 调用端显示错误视图
     *
     * @param responseJson 返回信息json
     */
    @Override
    @JavascriptInterface
    public void setErrorView(String responseJson) {
        // responseJson is only logged. The error view shown takes the page URL from getUrlMethod()
        // instead.
        Log.info(TAG, "setErrorView is called, responseJson :" + responseJson);
        if (!ConfigurationService.checkJsInterfacePermission(mContext, getUrlMethod())) {
            Log.error(TAG, MSG_JS_PERMISSION_LOST);
            return;
        }
        if (mContext instanceof SubWebViewActivity) {
            SubWebViewActivity activity = (SubWebViewActivity) mContext;
            // The call is posted to the main thread because JavascriptInterface methods run on a
            // WebView background thread and must not touch views directly. Other contexts make
            // this a no-op.
            BackgroundTaskUtils.postInMainThread(() -> activity.showCannotConnectServerView(getUrlMethod()));
        }
    }

    /**
     * 设置toolbar标题
     *
     * @param title 标题
     */
    @Override
    @JavascriptInterface
    public void setToolBarTitle(String title) {
        Log.info(TAG, "setToolBarTitle is called, title: " + title);
        if (!ConfigurationService.checkJsInterfacePermission(mContext, getUrlMethod())) {
            Log.error(TAG, MSG_JS_PERMISSION_LOST);
            return;
        }
        if (mContext instanceof SubWebViewActivity) {
            SubWebViewActivity activity = (SubWebViewActivity) mContext;
            // Posted to the main thread for the same reason as setErrorView; nothing happens if
            // the context is not a SubWebViewActivity.
            BackgroundTaskUtils.postInMainThread(() -> activity.setHwToolbarTitle(title));
        }
    }

    /**
     * 获取状态栏高度（多窗口、分屏时需要被计算）
     *
     * @return 状态栏高度信息
     */
    @Override
    @JavascriptInterface
    public String getStatusHeight() {
        Log.info(TAG, "getStatusHeight is called");
        if (!ConfigurationService.checkJsInterfacePermission(mContext, getUrlMethod())) {
            Log.error(TAG, MSG_JS_PERMISSION_LOST);
            return "";
        }
        // The window position is needed, so any non-Activity context returns an empty string.
        if (!(mContext instanceof Activity)) {
            return "";
        }
        int[] pos = new int[NUM_TWO];
        ((Activity) mContext).getWindow().getDecorView().getLocationOnScreen(pos);
        int x = pos[0];
        int y = pos[1];
        int notchInfos = 0;
        // The notch height is used only when the window is not in multi-window or split mode, or
        // when its decor view sits at the screen origin (x and y both 0 or less). A window lower
        // on screen gets {"dp":0,"pixel":0}.
        if (!MultiWindowUtil.isInMultiWindowOrSplit(mContext) || (x <= 0 && y <= 0)) {
            notchInfos = MobileInfoHelper.getNotchInfos(mContext);
        }
        // Sends the height both converted to dp by MobileInfoHelper.px2dip and as raw pixels, so
        // the page can use either unit.
        int dp = MobileInfoHelper.px2dip(notchInfos);
        JSONObject data = new JSONObject();
        try {
            data.put("dp", dp);
            data.put("pixel", notchInfos);
        } catch (JSONException e) {
            Log.error(TAG, "getParams JSONException");
        }
        return data.toString();
    }

    /**
     * 设置状态栏的字体颜色
     *
     * @param isBlack 是不是黑色
     */
    @Override
    @JavascriptInterface
    public void setStatusContentColor(boolean isBlack) {
        Log.info(TAG, "setStatusContentColor is called");
        if (!ConfigurationService.checkJsInterfacePermission(mContext, getUrlMethod())) {
            Log.error(TAG, MSG_JS_PERMISSION_LOST);
            return;
        }
        if (mContext instanceof SubWebViewActivity) {
            SubWebViewActivity activity = (SubWebViewActivity) mContext;
            // The color change is posted to the activity's main thread; isBlack is passed through
            // unchanged.
            BackgroundTaskUtils.postInMainThread(() -> activity.changeStatusContentColor(isBlack));
        }
    }

    /**
     * 返回H5的上一个页面
     */
    @Override
    @JavascriptInterface
    public void goBack() {
        Log.info(TAG, "goBack is called");
        if (!ConfigurationService.checkJsInterfacePermission(mContext, getUrlMethod())) {
            Log.error(TAG, MSG_JS_PERMISSION_LOST);
            return;
        }
        if (mContext instanceof SubWebViewActivity) {
            SubWebViewActivity activity = (SubWebViewActivity) mContext;
            // Runs the activity's back handling on the main thread, so the hardware back-key path
            // is used and not a separate navigation route.
            BackgroundTaskUtils.postInMainThread(activity::onBackPressed);
        }
    }

    /**
     * 提供给H5页面 跳转前 触发
     *
     * @param params 跳转前传入的参数
     * @return 1 设置成功。0 设置失败，参数不正确。-7 js接口权限被删除
     */
    @JavascriptInterface
    public String setParamsBeforeJump(String params) {
        Log.info(TAG, "setParamsBeforeJump is called");
        if (!ConfigurationService.checkJsInterfacePermission(mContext, getUrlMethod())) {
            Log.error(TAG, MSG_JS_PERMISSION_LOST);
            return RESULT_FAILED_NO_JS_INTERFACE_PERMISSION;
        }

        try {
            // Only "fromType" is read. A missing value becomes an empty string, which is then
            // handed to the activity to use after the jump.
            JSONObject paramsJason = new JSONObject(params);
            String fromType = paramsJason.optString("fromType");
            if (fromType == null) {
                fromType = "";
            }
            if (mContext instanceof SubWebViewActivity) {
                ((SubWebViewActivity) mContext).setFromTypeBeforeJump(fromType);
            }
            // "1" is returned whenever the JSON parses, even if the context is not a
            // SubWebViewActivity and nothing was stored; only invalid JSON gives "0".
            return RESULT_SUCCESS;
        } catch (JSONException e) {
            Log.info(TAG, "setParamsBeforeJump failed JSONException");
        }
        return RESULT_FAILED;
    }

    /**
     * H5提供给应用保存临时参数
     *
     * @param key   key
     * @param value 值 (只能为String,如果需要保存多个值，需要使用JSON字符串)
     * @return 1 保存成功。0 失败，-7 js接口权限被删除
     */
    @JavascriptInterface
    public String saveParamInSharedPreference(String key, String value) {
        Log.info(TAG, "saveParamInSharedPreference is called, key: " + key);
        if (!ConfigurationService.checkJsInterfacePermission(mContext, getUrlMethod())) {
            Log.error(TAG, MSG_JS_PERMISSION_LOST);
            return RESULT_FAILED_NO_JS_INTERFACE_PERMISSION;
        }
        // An empty or null key returns "0" without touching preferences. The value is stored as
        // given, so several values must be packed into one JSON string.
        if (TextUtils.isEmpty(key)) {
            return RESULT_FAILED;
        }
        key = H5_PARAMS_KEY_PREFIX_IN_SP + key;
        // The boolean from saveStringInConfigSp becomes "1" or "0".
        return ConfigurationService.saveStringInConfigSp(mContext, key, value) ?
                RESULT_SUCCESS : RESULT_FAILED;
    }

    /**
     * H5提供给应用查询保存的临时参数
     *
     * @param key key
     * @return value
     */
    @JavascriptInterface
    public String getParamInSharedPreference(String key) {
        Log.info(TAG, "getParamInSharedPreference is called, key: " + key);
        if (!ConfigurationService.checkJsInterfacePermission(mContext, getUrlMethod())) {
            Log.error(TAG, MSG_JS_PERMISSION_LOST);
            return "";
        }
        // Empty or null keys and unknown keys both return an empty string, so the page cannot tell
        // a missing entry from a stored empty value.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        key = H5_PARAMS_KEY_PREFIX_IN_SP + key;
        String value = ConfigurationService.getStringInConfigSp(mContext, key, "");
        return value != null ? value : "";
    }

    /**
     * 是否处于暗黑模式
     *
     * @return 是否
     */
    @JavascriptInterface
    public boolean isDark() {
        // Returns the boolean directly to JavaScript instead of a string code like the other
        // bridge methods.
        return TrueSubscriptionUtils.isDark(mContext);
    }

}
