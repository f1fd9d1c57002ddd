/*
 * Decides whether the calendar's subscription feature may be used on this device. isDeviceEligible
 * checks region, display type and model name, and isSubscriptionEnabled adds a user preference on
 * top of it. isSubscriptionSupported repeats the region and display checks with a different
 * display rule, requires the fast app package and rejects models listed in a bundled JSON asset.
 * That list is read lazily the first time it is needed and kept in a static field for later calls.
 */
package com.hihonor.calendar.subscription.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscription config
 */
public final class SubscriptionConfig {
    private static final String TAG = "SubServiceLocalModule";

    /**
     * The package name is built when the class loads, from the vendor constant, as "com." + vendor
     * + ".fastapp".
     */
    private static final String FAST_APP_PACKAGE = "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".fastapp";

    /**
     * defaultIndex
     */
    public static final int defaultIndex = 0;
    /**
     * Holds the model names from the asset that are denied subscription; it stays null until a
     * read yields a non-empty value, so a missing or empty config is read again on every call.
     */
    private static String[] serviceConfigs = null;

    private static void closeBufferedReader(BufferedReader bufferedReader) {
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                CalendarLog.logErrorDetail(TAG, "close bufferedReader fail, IOException.");
            }
        }
    }

    private static void closeInputStreamReader(InputStreamReader streamReader) {
        if (streamReader != null) {
            try {
                streamReader.close();
            } catch (IOException e) {
                CalendarLog.logErrorDetail(TAG, "close streamReader fail, IOException.");
            }
        }
    }

    /**
     * isSubscriptionEnabled
     *
     * @param context
     * @return boolean
     */
    public static boolean isSubscriptionEnabled(Context context) {
        if (context == null) {
            CalendarLog.logErrorDetail(TAG, "get config array fail, context is null.");
            return false;
        }

        if (!isDeviceEligible(context)) {
            return false;
        } else {
            // The preference defaults to true, so subscription stays on unless a false value for
            // this key has been stored.
            if (!CalendarHelper2.getBooleanPreference(context, "use_subscription_service", true)) {
                CalendarLog.logInfoDetail(TAG, "subscription is disabled.");
                return false;
            }
        }
        return true;
    }

    /**
     * print log
     *
     * @param context
     */
    public static void logUnsupportedDevice(Context context) {
        // Only separates the region case from everything else: any context that passes the region
        // check is logged as lacking fast app support, without checking the package.
        if (context == null || !CalendarHelper2.isInChina()) {
            CalendarLog.logErrorDetail(TAG, "ro.product.locale.region is not cn.");
        } else {
            CalendarLog.logErrorDetail(TAG, "not support fast app.");
        }
    }

    /**
     * isDeviceEligible
     *
     * @param context
     * @return boolean
     */
    public static boolean isDeviceEligible(Context context) {
        // A null context is handled the same way as a region outside China.
        if (context == null || !CalendarHelper2.isInChina()) {
            CalendarLog.logErrorDetail(TAG, "ro.product.locale.region is not cn.");
            return false;
        }
        if (DeviceUtils.isExternalDisplay(context)) {
            CalendarLog.logErrorDetail(TAG, "not support pad or pc");
            return false;
        }

        String deviceName = Build.MODEL;
        if (TextUtils.isEmpty(deviceName)) {
            CalendarLog.logErrorDetail(TAG, "deviceName is null.");
            return false;
        }
        return true;
    }

    /**
     * isSubscriptionSupported
     *
     * @param context
     * @return boolean
     */
    public static boolean isSubscriptionSupported(Context context) {
        if (context == null || !CalendarHelper2.isInChina()) {
            CalendarLog.logErrorDetail(TAG, "ro.product.locale.region is not cn.");
            return false;
        }
        if (!CalendarHelper2.isPackageInstalled(context, FAST_APP_PACKAGE)) {
            CalendarLog.logErrorDetail(TAG, "not support fast app.");
            return false; // fastApp not install
        }
        // PC display mode blocks the feature unless the device is foldable, while an external
        // display blocks it in every case.
        if ((DeviceUtils.isPcDisplayMode() && !ValmeBexUtil.isFoldable()) || DeviceUtils.isExternalDisplay(context)) {
            CalendarLog.logErrorDetail(TAG, "not support pad or pc");
            return false;
        }

        // The model name is needed below to match against the deny list from the asset.
        String deviceName = Build.MODEL;
        if (TextUtils.isEmpty(deviceName)) {
            CalendarLog.logErrorDetail(TAG, "get config array fail, deviceName is null.");
            return false;
        }
        // The asset is read only when nothing is cached yet; a successful load is reused by all
        // later calls.
        if (serviceConfigs == null || serviceConfigs.length == 0) {
            InputStreamReader streamReader = null;
            BufferedReader bufferedReader = null;
            String deviceConfigs = "";
            try {
                streamReader = new InputStreamReader(context.getAssets().open("subscription_services_config.json"),
                    "UTF-8");
                bufferedReader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String jsonStr;
                int screenCapacity = 0;
                // Lines are joined without their line breaks. Reading stops once the running
                // character count reaches 1,048,576, and the line that reaches it and every line
                // after it are dropped, which can leave JSON that fails to parse.
                while ((jsonStr = bufferedReader.readLine()) != null) {
                    int maxFileLength = 1024 * 1024;
                    if ((screenCapacity = screenCapacity + jsonStr.length()) >= maxFileLength) {
                        CalendarLog.logErrorDetail(TAG, "get json array fail, "
                           + "the size is much bigger, we can not read all of it");
                        break;
                    }
                    stringBuilder.append(jsonStr);
                }
                JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                // optString returns an empty string when the key is absent, so a file without
                // service_config leaves nothing cached.
                deviceConfigs = jsonObject.optString("service_config");
            } catch (UnsupportedEncodingException encodingException) {
                CalendarLog.logErrorDetail(TAG, "get json array fail, UnsupportedEncodingException.");
            } catch (IOException ioException) {
                CalendarLog.logErrorDetail(TAG, "get json array fail, IOException.");
            } catch (JSONException jsonException) {
                CalendarLog.logErrorDetail(TAG, "get json array fail, JSONException.");
            } finally {
                closeBufferedReader(bufferedReader);
                closeInputStreamReader(streamReader);
            }
            if (TextUtils.isEmpty(deviceConfigs)) {
                CalendarLog.logErrorDetail(TAG, "deviceConfigs is null");
            } else {
                // The value is a pipe-separated model list; for example, "A|B" becomes ["A", "B"].
                serviceConfigs = deviceConfigs.split("\\|");
            }
        }
        if (serviceConfigs != null) {
            for (String serviceConfig : serviceConfigs) {
                // Matching is exact and case-sensitive; a listed model is refused even though
                // every earlier check passed.
                if (TextUtils.equals(serviceConfig, deviceName)) {
                    CalendarLog.logInfoDetail(TAG, "device is not support subscription.");
                    return false;
                }
            }
            CalendarLog.logInfoDetail(TAG, "device is support subscription.");
        } else {
            // Without a readable list no model is refused, so the device counts as supported.
            CalendarLog.logWarnMessage(TAG, "subscription is support, sSubServiceConfigs is null.");
            return true;
        }
        return true;
    }

}
