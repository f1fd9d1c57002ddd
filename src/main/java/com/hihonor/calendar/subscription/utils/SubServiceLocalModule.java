/*
 * Decides whether the calendar may offer subscription services on this device by chaining checks
 * on the region build, the device form and screen mode, the device model, an installed package and
 * a user preference. isDeviceAllowsSubscription builds on isOpenClassicSubService, which builds on
 * isSupportClassSubService. isOpenSubService is the lighter variant built on isSupportSubService.
 * The classic path reads a JSON asset once, splits its service_config value into a list of device
 * models and caches it in a static array; a model found in that list is refused.
 */
package com.hihonor.calendar.subscription.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sub service locale module
 *
 */
public final class SubServiceLocalModule {
    private static final String TAG = "SubServiceLocalModule";

    /**
     * Package name checked with CommonUtils.isApkExist in isSupportClassSubService; its middle
     * part comes from GtaPkgNameConstant.
     */
    private static final String FAST_APP_NAME = "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".fastapp";

    private static final String DEFAULT_CHARSET_NAME = "UTF-8";

    /**
     * Cap on the total characters read from the config asset, counted over line contents without
     * line terminators.
     */
    private static final int MAX_STRING_BUILD_LENGTH = 1024 * 1024;

    private static final String SERVICE_CONFIG_FILE_NAME = "subscription_services_config.json";

    /**
     * Key in the asset's top-level JSON object whose string value holds the pipe-separated model
     * list.
     */
    private static final String SERVICE_CONFIG_KEY = "service_config";

    /*the ESCAPE is for "|" string split*/
    private static final String ESCAPE = "\\";
    /**
     * String.split takes a regular expression, so the pipe must be escaped to match literally; an
     * unescaped "|" matches the empty string and would split between every character.
     */
    private static final String SERVICE_CONFIG_SPLIT = ESCAPE + "|";

    /**
     * Models for which classic subscription is refused, filled lazily by isSupportClassSubService
     * and kept for the life of the process once non-empty. It stays null while the asset is
     * missing, unreadable or has an empty value, so each later call tries the load again.
     */
    private static String[] sSubServiceConfigs;

    private SubServiceLocalModule() {
    }

    /**
     * Whether the classic subscription service is open and the user has
     * agreed to allow subscription.
     *
     * @param context context
     * @return boolean
     */
    public static boolean isDeviceAllowsSubscription(Context context) {
        // The user's consent is only consulted on devices where the classic service is already
        // open.
        if (!isOpenClassicSubService(context)) {
            return false;
        }
        if (!TrueSubscriptionUtils.isUserAllowSubscription(context)) {
            return false;
        }
        return true;
    }

    /**
     * The device supports the classic subscription services and the user
     * has not disabled subscription.
     *
     * @param context the context
     * @return the boolean
     */
    public static boolean isOpenClassicSubService(Context context) {
        if (context == null) {
            Log.error(TAG, "get config array fail, context is null.");
            return false;
        }
        if (!isSupportClassSubService(context)) {
            return false;
        }
        // The default is true, so a missing preference counts as enabled; only a stored false
        // turns subscription off.
        if (!CommonUtils.getSharedPreference(context,
                "use_subscription_service", true)) {
            Log.info(TAG, "subscription is disabled.");
            return false;
        }
        return true;
    }

    /**
     * The device supports subscription services and the user has not
     * disabled subscription.
     *
     * @param context the context
     * @return the boolean
     */
    public static boolean isOpenSubService(Context context) {
        if (context == null) {
            Log.error(TAG, "get config array fail, context is null.");
            return false;
        }
        if (!isSupportSubService(context)) {
            return false;
        }
        if (!CommonUtils.getSharedPreference(context,
                "use_subscription_service", true)) {
            Log.info(TAG, "subscription is disabled.");
            return false;
        }
        return true;
    }

    /**
     * Device supports subscription services currently in use
     *
     * @param context the context
     * @return boolean
     */
    public static boolean isSupportSubService(Context context) {
        // Unlike the classic check, this path needs no fast-app package, no pad check and no model
        // list.
        if (context == null || !CommonUtils.getIsChinaVersion()) {
            Log.error(TAG, "ro.product.locale.region is not cn.");
            return false;
        }

        if (DeviceUtils.isInPCScreen(context)) {
            Log.error(TAG, "not support pad or pc");
            return false;
        }

        String deviceName = Build.MODEL;
        if (TextUtils.isEmpty(deviceName)) {
            Log.error(TAG, "deviceName is null.");
            return false;
        }
        return true;
    }

    /**
     * Device use classic calendar and support subscription services currently
     *
     * @param context the context
     * @return boolean
     */
    public static boolean isSupportClassSubService(Context context) {
        if (context == null || !CommonUtils.getIsChinaVersion()) {
            Log.error(TAG, "ro.product.locale.region is not cn.");
            return false;
        }
        if (!CommonUtils.isApkExist(context, FAST_APP_NAME)) {
            Log.error(TAG, "not support fast app.");
            return false;
        }
        // Pads are refused unless ValmeBexUtil.isValmeBex() returns true, while the PC-screen
        // state refuses in every case.
        if ((DeviceUtils.isPadDevice() && !ValmeBexUtil.isValmeBex()) || DeviceUtils.isInPCScreen(context)) {
            Log.error(TAG, "not support pad or pc");
            return false;
        }
        String deviceName = Build.MODEL;
        if (TextUtils.isEmpty(deviceName)) {
            Log.error(TAG, "get config array fail, deviceName is null.");
            return false;
        }

        // The model list is loaded and split only while no non-empty list is cached.
        if (sSubServiceConfigs == null || sSubServiceConfigs.length == 0) {
            String content = getServiceConfigContent(context);
            setServiceConfigArrays(content);
        }
        // Example: a config value of "A|B" gives ["A","B"], so this returns false on a device
        // whose model is "B" and true on model "C".
        return isDeviceSupport(deviceName);
    }

    /**
     * Reads the asset line by line, parses the joined text as a JSON object and returns its
     * service_config string. It returns "" on any read, encoding or JSON error, and optString also
     * yields "" when the key is absent.
     */
    private static String getServiceConfigContent(Context context) {
        InputStreamReader streamReader = null;
        BufferedReader bufferedReader = null;
        try {
            streamReader = new InputStreamReader(context.getAssets().open(SERVICE_CONFIG_FILE_NAME), DEFAULT_CHARSET_NAME);
            bufferedReader = new BufferedReader(streamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String tmp = "";
            int appendedLength = 0;
            while ((tmp = bufferedReader.readLine()) != null) {
                appendedLength = appendedLength + tmp.length();
                // Reading stops once the running total reaches the cap, and the text gathered so
                // far is still parsed; a cut-off JSON document then ends in the JSONException
                // branch.
                if (appendedLength >= MAX_STRING_BUILD_LENGTH) {
                    Log.error(TAG, "get json array fail, the size is much bigger, we can not read all of it");
                    break;
                }
                stringBuilder.append(tmp);
            }
            JSONObject jsonObject = new JSONObject(stringBuilder.toString());
            return jsonObject.optString(SERVICE_CONFIG_KEY);
        } catch (UnsupportedEncodingException e) {
            Log.error(TAG, "get json array fail, UnsupportedEncodingException.");
        } catch (IOException e) {
            Log.error(TAG, "get json array fail, IOException.");
        } catch (JSONException e) {
            Log.error(TAG, "get json array fail, JSONException.");
        } finally {
            // The two readers are closed separately so a failure closing one still lets the other
            // close; each helper accepts null when opening failed early.
            closeBufferedReader(bufferedReader);
            closeStreamReader(streamReader);
        }
        return "";
    }

    private static void setServiceConfigArrays(String deviceConfigs) {
        // Returning here leaves sSubServiceConfigs as it was, so an empty config keeps the cache
        // null.
        if (TextUtils.isEmpty(deviceConfigs)) {
            Log.error(TAG, "deviceConfigs is null");
            return;
        }
        sSubServiceConfigs = deviceConfigs.split(SERVICE_CONFIG_SPLIT);
    }

    private static boolean isDeviceSupport(String deviceName) {
        // A missing list means no model is refused.
        if (sSubServiceConfigs == null) {
            Log.warning(TAG, "subscription is support, sSubServiceConfigs is null.");
            return true;
        }
        for (String subServiceConfig : sSubServiceConfigs) {
            // Exact, case-sensitive match against Build.MODEL; entries are not trimmed, so spaces
            // around a pipe prevent a match.
            if (TextUtils.equals(subServiceConfig, deviceName)) {
                Log.info(TAG, "device is not support subscription.");
                return false;
            }
        }
        Log.info(TAG, "device is support subscription.");
        return true;
    }

    private static void closeBufferedReader(BufferedReader bufferedReader) {
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                Log.error(TAG, "close bufferedReader fail, IOException.");
            }
        }
    }

    private static void closeStreamReader(InputStreamReader streamReader) {
        if (streamReader != null) {
            try {
                streamReader.close();
            } catch (IOException e) {
                Log.error(TAG, "close streamReader fail, IOException.");
            }
        }
    }

}
