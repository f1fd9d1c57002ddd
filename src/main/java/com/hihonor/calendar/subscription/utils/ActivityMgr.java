/*
 * Detects when the app comes back from the background by counting activities that are started but
 * not yet stopped, and reacts to each start. On a return from the background it checks, on a pool
 * thread, whether the subscription feature is supported, and if the last configuration fetch is at
 * least six hours old it records the new time and fetches the subscription configuration again. On
 * each start in fold main mode, it also shows the expand tip for a few listed pages and redirects
 * other activities to AllInOneActivity. The active count, the background flag and the support flag
 * are shared between these callbacks, and the support flag is also read by callers through
 * isSupportFast.
 */
package com.hihonor.calendar.subscription.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.EventInfoActivity;
import com.hihonor.calendar.clock.LockFullScreenActivity;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.ExpandTipsUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.SubServiceModule;
import com.hihonor.calendar.subscription.view.helper.ConfigurationService;
import com.hihonor.calendar.task.alert.screenreminder.TaskLockFullScreenActivity;
import com.hihonor.calendar.task.detail.TaskDetailActivity;
import com.hihonor.calendar.welcome.PrivacyWelcomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用内Activity管理器
 * 目前应用场景：判断是否是从后台切回到前台
 */
public final class ActivityMgr implements Application.ActivityLifecycleCallbacks {
    /**
     * ActivityMgr Instance
     */
    public static final ActivityMgr INSTANCE = new ActivityMgr();
    private static final String TAG = "ActivityMgr";
    /**
     * Config-preferences key that holds the epoch milliseconds of the last configuration fetch; it
     * is read and written only by the background task in onActivityStarted.
     */
    private static final String SP_KEY_GET_CONFIG_TIME = "sp_key_get_config_time";
    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 ms, the minimum gap between two silent configuration
     * fetches.
     */
    private static final long UPDATE_CONFIG_TIME_MILLIS = 6 * 60 * 60 * 1000L; // 6 hour
    /**
     * 需要折叠态展开提示的Activity列表
     */
    private static final List<String> NEED_EXPAND_TIPS = new ArrayList<>(
            Arrays.asList("ExtendServicesActivity", "WorkCenterPactActivity", "WorkCenterPermissionDetailActivity"));
    /**
     * 当前应用内活跃的Activity数量
     */
    private int mActiveActivityCount = 0;

    /**
     * 应用是否在后台运行
     */
    private boolean mIsRunInBackground = true;

    /**
     * Volatile because it is written on a pool thread and read through isSupportFast from other
     * threads. It is reset to true whenever the active count drops to zero, so it reads true until
     * the next check has finished.
     */
    private volatile boolean mIsSupportFast = true;

    /**
     * 单例
     */
    private ActivityMgr() {
    }

    /**
     * 初始化，注册Application.ActivityLifecycleCallbacks
     *
     * @param application Application
     */
    public void init(Application application) {
        Log.i(TAG, "init");
        if (application != null) {
            // Call this once: each registration gets every callback, so registering twice would
            // increment and decrement the count twice per activity.
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity != null) {
            Log.i(TAG, "onActivityCreated: " + activity.getClass().toString());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == null) {
            return;
        }
        Log.i(TAG, "onActivityStarted: " + activity.getClass().toString());
        // Paired with the decrement in onActivityStopped; the count is the number of activities
        // currently between started and stopped.
        mActiveActivityCount += 1;

        // 从后台切回到前台
        if (mIsRunInBackground) {
            Log.i(TAG, "return Calendar from background");
            // Cleared right away on the calling thread, so activities started while the app stays
            // in the foreground skip the refresh block.
            mIsRunInBackground = false;
            // 从后台切回到日历时如果距离上次获取配置已超过6小时，则静默获取配置
            CalendarThreadPool.getInstance().execute(() -> {
                // If the feature is unsupported, the task stops here and isSupportFast keeps
                // returning false until the count next reaches zero.
                mIsSupportFast = SubServiceModule.isSupportClassicSubAndOpened(activity.getApplicationContext());
                if (!mIsSupportFast) {
                    return;
                }
                // The default of 0 makes the delta huge, so the first return with no stored time
                // always triggers a fetch.
                long getConfigTime = ConfigurationService.getLongInConfigSp(activity, SP_KEY_GET_CONFIG_TIME, 0L);
                long currentTimeMillis = System.currentTimeMillis();
                long timeDelta = currentTimeMillis - getConfigTime;
                // For example, with the last fetch at 10:00, a return at 15:00 gives 5 h and is
                // skipped, while a return at 16:30 gives 6.5 h and fetches.
                if (timeDelta >= UPDATE_CONFIG_TIME_MILLIS) {
                    // The time is saved before the fetch is started, so the next attempt waits six
                    // hours whatever the outcome of this fetch.
                    ConfigurationService.saveLongInConfigSp(activity, SP_KEY_GET_CONFIG_TIME, currentTimeMillis);
                    Log.i(TAG, "update config");
                    ConfigurationService.getInstance().getSubscriptionConfig(activity, null, null);
                }
            });
        }

        // 中国内销版本需要提示用户将手机展开，在外折叠态不支持的页面
        if (CommonUtils.getIsChinaVersion() && NEED_EXPAND_TIPS.contains(activity.getClass().getSimpleName())
                && ValmeBexUtil.isVerticalInwardFoldMainMode()) {
            ExpandTipsUtils.getInstance().bindSystemServerService();
        }

        // 折叠主屏模式下，非白名单界面转移到AllInOneActivity
        if (ValmeBexUtil.isVerticalInwardFoldMainMode() && !(activity instanceof AllInOneActivity)
                && !(activity instanceof EventInfoActivity) && !(activity instanceof TaskDetailActivity)
                && !(activity instanceof LockFullScreenActivity) && !(activity instanceof TaskLockFullScreenActivity)
                && !(activity instanceof PrivacyWelcomeActivity)) {
            // NEW_TASK together with CLEAR_TASK replaces the whole task with a fresh
            // AllInOneActivity, and the activity that was just started is then finished.
            Intent allInOneIntent = new Intent();
            allInOneIntent.setClass(activity, AllInOneActivity.class);
            allInOneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            CommonUtils.safeStartActivity(activity, allInOneIntent, TAG);
            activity.finish();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == null) {
            return;
        }
        Log.i(TAG, "onActivityResumed: " + activity.getClass().toString());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == null) {
            return;
        }
        Log.i(TAG, "onActivityPaused: " + activity.getClass().toString());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == null) {
            return;
        }
        Log.i(TAG, "onActivityStopped: " + activity.getClass().toString());
        mActiveActivityCount -= 1;
        // When the last started activity stops, the app is treated as backgrounded, so the next
        // start runs the refresh check again.
        if (mActiveActivityCount == 0) {
            mIsRunInBackground = true;
            mIsSupportFast = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == null) {
            return;
        }
        Log.i(TAG, "onActivityDestroyed: " + activity.getClass().toString());

        // This only sets the flag when the count is already zero; the count itself is changed only
        // by start and stop.
        if (mActiveActivityCount == 0) {
            mIsRunInBackground = true;
        }
    }

    /**
     * 是否支持经典订阅且已开启
     *
     * @return true 支持
     */
    public boolean isSupportFast() {
        // This can be true before the background check for the current foreground session has
        // finished.
        return mIsSupportFast;
    }
}
