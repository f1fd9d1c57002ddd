/*
 * Fetches the subscription configuration from the server in the background and keeps each value as
 * a string in one private SharedPreferences file. Typed getters and setters let other classes read
 * and write the same file. getSubscriptionConfig builds the list of wanted key names, runs
 * SubConfigRequest on DataAsyncTask, writes each returned name/value pair, and compares the
 * support flag before and after the write to choose a callback. The readers then interpret the
 * stored strings: the support flag, a JSON whitelist of URLs for the JS interface, two integer
 * settings and a path. The singleton has no fields of its own; all shared state lives in the
 * preferences file.
 */
package com.hihonor.calendar.subscription.view.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.model.ConfigurationInfo;
import com.hihonor.calendar.subscription.presenter.task.DataAsyncTask;
import com.hihonor.calendar.subscription.request.SubConfigRequest;
import com.hihonor.secure.android.common.webview.UriUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ConfigurationService
 */
public class ConfigurationService {
    /**
     * CONFIG_SHARE_PREFERENCE_NAME
     */
    public static final String CONFIG_SHARE_PREFERENCE_NAME = "subscription_config_share_preference";

    /**
     * CONFIG_NAMES
     */
    public static final String CONFIG_NAMES = "configNames";

    /**
     * USER_CLOSE_RECOMMEND_SUB
     */
    public static final String USER_CLOSE_RECOMMEND_SUB = "userCloseRecommendSub";

    /**
     * CONFIG_PARAM_IS_SUPPORTED_FLAG
     */
    private static final String CONFIG_PARAM_IS_SUPPORTED_FLAG = "isSupportedFlag";

    /**
     * CONFIG_PARAM_DANGER_INFO_JS
     */
    private static final String CONFIG_PARAM_DANGER_INFO_JS = "dangerInfoJS";

    /**
     * CONFIG_PARAM_ONE_TIME_REQUEST_DAYS
     */
    private static final String CONFIG_PARAM_ONE_TIME_REQUEST_DAYS = "oneTimeRequestDays";

    /**
     * CONFIG_PARAM_CARD_DATA_EXPIRED_TIME
     */
    private static final String CONFIG_PARAM_CARD_DATA_EXPIRED_TIME = "cardDataExpiredTime";

    /**
     * CONFIG_PARAM_SERVICE_MANAGE_PATH
     */
    private static final String CONFIG_PARAM_SERVICE_MANAGE_PATH = "serviceManagePath";

    /**
     * The stored flag value that marks the subscription service as available. Any other value
     * counts as not supported, including an absent key, which is read as "".
     */
    private static final String SUPPORT_SUBSCRIPT_SERVICE = "0";

    private static final String TAG = ConfigurationService.class.getSimpleName();

    /**
     * Created lazily by getInstance under the class lock. The instance carries no state; every
     * value lives in the preferences file.
     */
    private static ConfigurationService sInstance = null;

    /**
     * Used as the default for a whitelist entry that has no "urlType", so such entries never equal
     * 0 and never grant JS interface access.
     */
    private static final int INVALID_URL_TYPE = -1;

    private ConfigurationService() {
    }

    /**
     * Obtain an instance of ConfigurationService function
     * in a singleton pattern to avoid concurrent hazards
     * by synchronized
     *
     * @return the instance of ConfigurationService
     */
    public static synchronized ConfigurationService getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigurationService();
        }
        return sInstance;
    }

    /**
     * Requests the subscription configuration (support flag, js interface whitelist, one-time
     * request days, card data expired time and service manage path) and saves it in the config
     * preferences.
     *
     * @param context           context
     * @param runnableSupport   the callback function of this service can be subscribed
     * @param runnableNoSupport the callback function that this service is not available
     */
    public void getSubscriptionConfig(final Context context,
                                      final Runnable runnableSupport, final Runnable runnableNoSupport) {
        Log.i(TAG, "get subscription config");
        List<String> keyList = new ArrayList<>();
        keyList.add(CONFIG_PARAM_IS_SUPPORTED_FLAG);
        keyList.add(CONFIG_PARAM_DANGER_INFO_JS);
        keyList.add(CONFIG_PARAM_ONE_TIME_REQUEST_DAYS);
        keyList.add(CONFIG_PARAM_CARD_DATA_EXPIRED_TIME);
        keyList.add(CONFIG_PARAM_SERVICE_MANAGE_PATH);
        Bundle configParam = new Bundle();
        // The cast holds because keyList is created as an ArrayList, which
        // Bundle.putStringArrayList requires.
        configParam.putStringArrayList(CONFIG_NAMES, (ArrayList<String>) keyList);
        DataAsyncTask<List<ConfigurationInfo>> task = new DataAsyncTask<>();
        // doInBackground passes the Bundle, with the key names under CONFIG_NAMES, to
        // SubConfigRequest, and result then receives the list it returns.
        task.setTaskListener(new DataAsyncTask.TaskListenerAdapter<List<ConfigurationInfo>>() {
            @Override
            public List<ConfigurationInfo> doInBackground(Bundle data) {
                SubConfigRequest subConfigRequest = new SubConfigRequest(data);
                return (List<ConfigurationInfo>) subConfigRequest.handleRequestCommand(context);
            }

            @Override
            public void result(List<ConfigurationInfo> configurationInfoList) {
                // The flag is read before and after saving so that runnableSupport fires only on a
                // change from unsupported to supported. For example, a stored "" followed by a
                // server "0" gives old false and new true, so runnableSupport runs. A stored "0"
                // with a returned "0" runs neither callback.
                boolean oldSupport = isSupportSubscript(context);
                // SharedPreferences.apply updates the in-memory values at once, so the second read
                // already sees what was just saved, even before the write reaches disk.
                getConfigSuccess(context, configurationInfoList);
                boolean newSupport = isSupportSubscript(context);
                if (!oldSupport && newSupport) {
                    if (runnableSupport != null) {
                        runnableSupport.run();
                    }
                }
                // runnableNoSupport runs after every response that leaves the flag unsupported.
                // This includes a null or empty list, which saves nothing and keeps the old value.
                if (!newSupport) {
                    if (runnableNoSupport != null) {
                        runnableNoSupport.run();
                    }
                }
            }
        });
        task.executeOnExecutor(DataAsyncTask.DEFAULT_EXECUTOR, configParam);
    }

    /**
     * Writes each name/value pair as a string. A null or empty list leaves all stored values
     * untouched, and null entries are skipped. Entries with an empty name are rejected by
     * saveStringInConfigSp.
     */
    private void getConfigSuccess(Context context, List<ConfigurationInfo> configurationInfoList) {
        Log.i(TAG, "getConfig");
        if (configurationInfoList == null || configurationInfoList.size() == 0) {
            Log.i(TAG, "getConfigSuccess configurationInfoList == null || configurationInfoList.size() == 0");
            return;
        }
        for (ConfigurationInfo config : configurationInfoList) {
            if (config == null) {
                continue;
            }
            saveStringInConfigSp(context, config.getConfigName(), config.getConfigValue());
        }
    }

    /**
     * Returns false without writing when the context is null or the key is empty. Otherwise it
     * queues the write with apply and returns true before the write reaches disk.
     */
    public static boolean saveStringInConfigSp(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
        return true;
    }

    /**
     * Unlike the other readers, this returns null rather than defValue when the context is null or
     * the key is empty, so callers that pass "" can still get null back.
     */
    public static synchronized String getStringInConfigSp(Context context, String key, String defValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        }
        return sharedPreferences.getString(key, defValue);
    }

    public static void saveBooleanInConfigSp(Context context, String key, boolean value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static synchronized boolean getBooleanInConfigSp(Context context, String key, boolean defValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return defValue;
        }
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * time is unboxed for putLong, so it must not be null.
     */
    public static void saveLongInConfigSp(Context context, String key, Long time) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, time);
        editor.apply();
    }

    /**
     * For a valid context and key, defValue is unboxed when passed to getLong, so it must not be
     * null. For a null context or an empty key, it is returned as is.
     */
    public static synchronized Long getLongInConfigSp(Context context, String key, Long defValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return defValue;
        }
        return sharedPreferences.getLong(key, defValue);
    }

    public static void saveIntInConfigSp(Context context, String key, int time) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, time);
        editor.apply();
    }

    public static synchronized int getIntInConfigSp(Context context, String key, int defValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return defValue;
        }
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * The function of determining whether the subscription service is supported:
     * CONFIG_PARAM_IS_SUPPORTED_FLAG is obtained by get subscription configuration value from cache file.
     *
     * @param context context for saving configurations
     * @return support or not
     */
    public boolean isSupportSubscript(Context context) {
        // An absent flag reads as "", which differs from "0". The service therefore counts as
        // unsupported until a config response has stored "0".
        String supported = getStringInConfigSp(context, CONFIG_PARAM_IS_SUPPORTED_FLAG, "");
        return TextUtils.equals(supported, SUPPORT_SUBSCRIPT_SERVICE);
    }

    /**
     * getTrustList
     *
     * @param context context
     * @return trust list
     */
    public static String[] getTrustList(Context context) {
        // Starts empty, so a null context or unparsable JSON yields a zero-length array.
        String[] trustLists = {};
        if (context == null) {
            return trustLists;
        }

        try {
            String jsInterfaceList = getStringInConfigSp(context, CONFIG_PARAM_DANGER_INFO_JS, "");
            // The stored value is expected to be a JSON array of objects, each with a "url" field.
            // The default "" fails to parse, the exception is caught below, and the empty array is
            // returned.
            JSONArray jsonArray = new JSONArray(jsInterfaceList);
            int listLen = jsonArray.length();
            // The array is sized to the whole JSON array, so any slot whose element is not a JSON
            // object stays null while later entries keep their index. For example, [{"url":"a"},5]
            // gives {"a", null}.
            trustLists = new String[listLen];
            for (int  i = 0; i < listLen; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                // optString yields "" when the object has no "url" field, so such entries hold ""
                // rather than null.
                String domainName = jsonObject.optString("url");
                trustLists[i] = domainName;
            }
        } catch (JSONException e) {
            Log.i(TAG, "gettrustList JSONException");
        }
        return trustLists;
    }

    /**
     * Grants the JS interface to url only if some whitelist entry matches it through
     * UriUtil.isUrlHostAndPathMatchWhitelist and also has urlType 0. A null context, an empty url,
     * or an empty or malformed list gives false.
     */
    public static boolean checkJsInterfacePermission(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String jsInterfaceList = getStringInConfigSp(context, CONFIG_PARAM_DANGER_INFO_JS, "");
            JSONArray jsonArray = new JSONArray(jsInterfaceList);
            int listLen = jsonArray.length();
            for (int i = 0; i < listLen; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                String domainName = jsonObject.optString("url");
                int urlType = jsonObject.optInt("urlType", INVALID_URL_TYPE);
                // only whitelisted urls of type 0 may use the js interface
                if (UriUtil.isUrlHostAndPathMatchWhitelist(url, domainName) && urlType == 0) {
                    return true;
                }
            }
        } catch (JSONException e) {
            Log.i(TAG, "checkJSInterfacePermission JSONException");
        }
        return false;
    }

    /**
     * The function of getting number days that can request one-time cloud.
     * CONFIG_PARAM_ONE_TIME_REQUEST_DAYS is obtained by get subscription configuration value from cache file.
     *
     * @param context context
     * @return number days
     */
    public int getOneTimeRequestDays(Context context) {
        // A missing value gives 0. Otherwise Utils.parseInt is called with 0 as its fallback; for
        // example, "7" gives 7.
        String oneTimeRequestDays = getStringInConfigSp(context, CONFIG_PARAM_ONE_TIME_REQUEST_DAYS, "");
        if (TextUtils.isEmpty(oneTimeRequestDays)) {
            return 0;
        }
        return Utils.parseInt(oneTimeRequestDays, 0);
    }

    /**
     * The function of getting effective data cache period.
     * CONFIG_PARAM_CARD_DATA_EXPIRED_TIME is obtained by get subscription configuration value from cache file.
     *
     * @param context context
     * @return cache time
     */
    public int getCardDataExpiredTime(Context context) {
        // Follows the same rules as getOneTimeRequestDays: a missing value gives 0, otherwise the
        // value is parsed with 0 as the fallback.
        String cardDataExpiredTime = getStringInConfigSp(context, CONFIG_PARAM_CARD_DATA_EXPIRED_TIME, "");
        if (TextUtils.isEmpty(cardDataExpiredTime)) {
            return 0;
        }
        return Utils.parseInt(cardDataExpiredTime, 0);
    }

    /**
     * The function of getting the config of service manage path.
     * CONFIG_PARAM_SERVICE_MANAGE_PATH is obtained by get subscription configuration value from cache file.
     *
     * @param context context
     * @return H5 interface path
     */
    public String getServiceManagePath(Context context) {
        String serviceMangePath = getStringInConfigSp(context, CONFIG_PARAM_SERVICE_MANAGE_PATH, "");
        // A null read, which happens when the context is null, is turned into "" here, so callers
        // always get a non-null string.
        if (TextUtils.isEmpty(serviceMangePath)) {
            return "";
        }
        return serviceMangePath;
    }

    /**
     * The function of getting the subscription config SharedPreferences.
     *
     * @param context context
     * @return Optional<SharedPreferences>
     */
    public static Optional<SharedPreferences> getSharedPreferences(Context context) {
        // Returns empty only for a null context. Otherwise it wraps the same preferences file that
        // the helpers above read and write, so callers can use it directly.
        if (context == null) {
            return Optional.empty();
        }
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(CONFIG_SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        Optional<SharedPreferences> prefOptional = Optional.of(sharedPreferences);
        return prefOptional;
    }

}
