/*
 * Checks whether the installed card engine is new enough for a card template and opens an
 * app-store details page. The engine version is cached in a static field, where -1 means unset.
 * setFastEngineInit fills the cache and initFastSdkVersion clears it. While the cache is unset,
 * every check asks the engine SDK for its version again. isMeetMinEngineVer is the public check
 * and delegates to isFastEngineValid.
 */
package com.hihonor.calendar.subscription.view.fastview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.subscription.utils.ExitUtils;
import com.huawei.fastengine.fastview.FastSDKEngine;

public class FastViewUtil {
    private static final String TAG = FastViewUtil.class.getName();

    public static final int FAST_ENGINE_INIT_RESULT_SUCCESS = 0;

    private static final int FAST_ENGINE_INVALID_VERSION = -1;

    private static final String FAST_APP_PACKAGE_NAME = "com.huawei.fastapp";

    private static final String APP_MARKET_DETAILS_URL = "market://details?id=";

    private static final String APP_MARKET_PACKAGE_NAME = "com.hihonor.appmarket";

    /**
     * Shared across all callers. It holds -1 until setFastEngineInit stores a value.
     */
    private static int sFastEngineInitVer = FAST_ENGINE_INVALID_VERSION;

    private FastViewUtil() {
    }

    /**
     * Uses the cached version when set, otherwise queries the SDK. A negative version fails.
     * Otherwise the engine is valid when its version is at least the template's: engine 5 passes
     * template 5 but fails template 6.
     */
    private static boolean isFastEngineValid(Context context, int templateVersion) {
        if (context == null) {
            Log.error(TAG, "fast engine is invalid, context is null.");
            return false;
        }
        int fastEngineVer;
        if (isFastEngineInit()) {
            fastEngineVer = sFastEngineInitVer;
        } else {
            fastEngineVer = FastSDKEngine.getVersion(context);
        }
        if (fastEngineVer < FAST_ENGINE_INIT_RESULT_SUCCESS) {
            Log.error(TAG, "get fast SDK engine version error, version " + fastEngineVer);
            return false;
        }
        Log.i(TAG, "Engine version is " + fastEngineVer + " card template version is "
                + templateVersion);
        if (fastEngineVer >= templateVersion) {
            return true;
        }
        return false;
    }

    /**
     * 跳转到应用商店
     *
     * @param context context
     * @param packageName appname
     */
    public static void callDetailsBySchemeMarket(Context context, String packageName) {
        // Builds an ACTION_VIEW intent for the market details URI of the package, restricted to
        // the store package. NEW_TASK is added because the context may not be an activity.
        if (context == null || TextUtils.isEmpty(packageName)) {
            Log.error(TAG, "callDetailsBySchemeMarket, context or name is null.");
            return;
        }

        // start intent for view
        Intent it = new Intent();
        it.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(APP_MARKET_DETAILS_URL + packageName);
        if (uri != null) {
            it.setData(uri);
            it.setPackage(APP_MARKET_PACKAGE_NAME);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(it);
                // The exit task is submitted only after the store activity starts; when no
                // activity is found, nothing is submitted.
                BackgroundTaskUtils.submit(new ExitUtils.ExitRunnable());
            } catch (ActivityNotFoundException e) {
                Log.error(TAG, "callDetailsBySchemeMarket activity not found.");
            }
        }
    }

    public static boolean isFastEngineInit() {
        // Any value other than -1 counts as initialised, including other negative values, which
        // isFastEngineValid still rejects.
        boolean isInit = sFastEngineInitVer != FAST_ENGINE_INVALID_VERSION;
        Log.info(TAG, "isFastEngineInit: " + isInit);
        return isInit;
    }

    public static void setFastEngineInit(int initVersion) {
        Log.info(TAG, "setFastEngineInit initVersion: " + initVersion);
        sFastEngineInitVer = initVersion;
    }

    /**
     * 判断版本是否不低于templateEngineVer
     *
     * @param context context
     * @param templateEngineVer templateEngineVer
     * @return whether the fast engine version meets templateEngineVer
     */
    public static boolean isMeetMinEngineVer(Context context, int templateEngineVer) {
        if (context == null) {
            return false;
        }
        Log.i(TAG, "fast engine version is：" + templateEngineVer);
        // Template versions of 0 or below are rejected before any engine lookup, so they never
        // count as met.
        if (templateEngineVer <= FAST_ENGINE_INIT_RESULT_SUCCESS) {
            return false;
        }
        if (!isFastEngineValid(context, templateEngineVer)) {
            Log.i(TAG, "fast engine is invalid.");
            return false;
        }
        return true;
    }

    /**
     * init
     */
    public static void initFastSdkVersion() {
        sFastEngineInitVer = FAST_ENGINE_INVALID_VERSION;
        Log.info(TAG, "init FastSdk version.");
    }
}
