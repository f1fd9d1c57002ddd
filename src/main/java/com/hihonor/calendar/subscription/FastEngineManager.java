/*
 * Decides when the fast-app SDK engine is initialized for the calendar.
 * subscriptionSharePreChanged always initializes the subscription service module for a non-null
 * fragment. It then either refreshes the fragment's subscription items, if the engine is already
 * up, or passes the fragment as callback to initFastEngine. initFastEngine runs a chain of guards
 * and starts the engine through CalendarFastSDKEngine only when every guard passes. The private
 * constructor and Holder give a lazily created singleton, although both entry points are static.
 */
package com.hihonor.calendar.subscription;

import android.app.Application;
import android.content.Context;

import com.android.calendar.Utils;
import com.hihonor.calendar.CalendarFragment;
import com.hihonor.calendar.common.interf.IFastSDKEngineCallBack;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.fastview.CalendarFastSDKEngine;
import com.hihonor.calendar.subscription.utils.ActivityMgr;
import com.hihonor.calendar.subscription.utils.SubServiceLocalModule;
import com.hihonor.calendar.subscription.view.fastview.FastViewUtil;

/**
 * 快应用管理类
 */
public class FastEngineManager {
    private static final String TAG = "FastManager";

    private FastEngineManager() {
//        初始化
    }

    /**
     * The instance is created when Holder is first loaded, and the JVM's class initialization
     * makes that creation thread-safe.
     */
    public static FastEngineManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final FastEngineManager INSTANCE = new FastEngineManager();
    }

    /**
     * 订阅开关变化时初始化订阅模块，并刷新订阅项或初始化快应用引擎
     *
     * @param fragment CalendarFragment
     * @param app      Application
     */
    public static void subscriptionSharePreChanged(CalendarFragment fragment, Application app) {
        if (fragment == null) {
            Log.warning(TAG, " subscriptionSharePreChanged fragment is null");
            return;
        }
        Context appContext = Utils.getAppContext();
        // Runs on every non-null call, before the engine check, so the module is set up even when
        // only a refresh follows.
        SubServiceModule.subServiceModuleInit(appContext, app);
        if (FastViewUtil.isFastEngineInit()) {
//            快应用引擎已初始化，直接刷新订阅项
            fragment.refreshSubItem(appContext);
        } else {
//            快应用引擎未初始化
            initFastEngine(fragment);
        }
    }

    /**
     * 初始化快应用引擎
     *
     * @param callback 初始化回调
     */
    public static void initFastEngine(IFastSDKEngineCallBack callback) {
        if (callback == null) {
            Log.warning(TAG, " callback is null");
            return;
        }
        Context appContext = Utils.getAppContext();
        // Each of these guards returns silently: a context that is not an Application, a device
        // without fast-app support, or an engine already initialized, so repeated calls are
        // no-ops.
        if (!(appContext instanceof Application)) {
            return;
        }
        if (!ActivityMgr.INSTANCE.isSupportFast()) {
            return;
        }
        if (FastViewUtil.isFastEngineInit()) {
            return;
        }
//        老订阅开关打开且用户未同意自动更新时不初始化
        if (SubServiceLocalModule.isOpenClassicSubService(appContext)
                && !CommonUtils.getSubscriptionSharedPreference(appContext,
                "subscription_user_agree_auto_update", false)) {
            Log.info(TAG, "Fast sdk no need init.");
            return;
        }
        Log.info(TAG, "Fast sdk init.");
        // The callback goes to the SDK engine along with the application context; from
        // subscriptionSharePreChanged this callback is the fragment itself.
        CalendarFastSDKEngine.initFastEngin(appContext, callback);
    }

}
