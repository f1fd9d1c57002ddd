/*
 * Tracks whether the app is in the foreground by counting started minus stopped activities, and
 * reports a launch statistic on each move into the foreground. The first activity started after
 * CalendarApplication sets isStartupComplete starts the subscription config once. On a folded
 * inward-folding device it binds a system service for a small whitelist of screens and sends any
 * activity outside a fixed set back to AllInOneActivity in a fresh task. State lives in one shared
 * instance, and init must be called with the Application before any callback fires.
 */
package com.hihonor.calendar.subscription.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarApplication;
import com.android.calendar.EventInfoActivity;
import com.hihonor.calendar.clock.LockFullScreenActivity;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ExpandTipsUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.subscription.SubWebViewActivity;
import com.hihonor.calendar.subscription.config.SubscriptionConfigManager;
import com.hihonor.calendar.task.alert.screenreminder.TaskLockFullScreenActivity;
import com.hihonor.calendar.task.detail.TaskDetailActivity;
import com.hihonor.calendar.welcome.PrivacyWelcomeActivity;

import java.util.ArrayList;
import java.util.Arrays;

import calendar.analytics.LaunchStatistics;

/**
* Helper class of CalendarApplication for monitoring activity lifecycle
*/
public final class ActivityLifecycleMonitor
        implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ActivityLifecycleMonitor.class.getSimpleName();

    /**
     * Matched against getSimpleName, so entries are bare class names rather than types.
     */
    private static final ArrayList activityWhitelist = new ArrayList(
            Arrays.asList("ExtendServicesActivity",
                    "WorkCenterPactActivity",
                    "WorkCenterPermissionDetailActivity",
                    "PersonalServiceActivity"));

    /**
     * Example: A starts (0 to 1), B starts (1 to 2), A stops (2 to 1), B stops (1 to 0, so the app
     * is marked as in background).
     */
    private int activeCount = 0; // 栈前后台状态计数器
    /**
     * Starts true, so the first foreground entry reports 1 as the second statistic argument.
     */
    private boolean inBackground = true;

    private ActivityLifecycleMonitor() {
    }

    /**
    * Singleton holder for ActivityLifecycleMonitor
    */
    public static final ActivityLifecycleMonitor INSTANCE =
            new ActivityLifecycleMonitor();

    /**
    * Initialize the activity lifecycle monitor
    */
    public void init(Application application) {
        CalendarLog.logInfo(TAG, "init");
        // With a null application nothing is registered and no callback ever runs.
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity,
                                   Bundle savedInstanceState) {
        if (activity != null) {
            CalendarLog.logInfo(TAG,
                    "onActivityCreated: " + activity.getClass().toString());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity != null) {
            CalendarLog.logInfo(TAG,
                    "onActivityStarted: " + activity.getClass().toString());
        } else {
            return;
        }

        // Zero means no other activity is started, so the app is entering the foreground; the
        // report is sent before the count rises.
        if (activeCount == 0) {
            LaunchStatistics.reportRecommendClick(100,
                    inBackground ? 1 : 0);
        }

        //判断application创建第一个activity的时候是否执行了App启动的后续动作
        if (CalendarApplication.isStartupComplete) {
            // The flag is cleared right after, so the start runs only for the first activity
            // started after the flag was set.
            SubscriptionConfigManager.getInstance().start(activity, true);
            CalendarApplication.isStartupComplete = false;
        }
        // Incremented before the folded-screen redirect below, so a redirected activity still
        // counts until its onActivityStopped.
        activeCount++;
        if (inBackground) {
            CalendarLog.logInfo(TAG, "return Calendar from background");
            inBackground = false;
        }

        // All three conditions must hold, and the whitelist check is by simple class name.
        if (CalendarHelper2.isInChina()
                && activityWhitelist.contains(
                        activity.getClass().getSimpleName())
                && ValmeBexUtil.isInwardFolded()) {
            ExpandTipsUtils.getInstance().bindSystemServerService();
        }

        // 内折屏折叠时，其他页面重新进入主界面
        if (ValmeBexUtil.isInwardFolded()
                && !(activity instanceof AllInOneActivity)
                && !(activity instanceof EventInfoActivity)
                && !(activity instanceof TaskDetailActivity)
                && !(activity instanceof LockFullScreenActivity)
                && !(activity instanceof TaskLockFullScreenActivity)
                && !(activity instanceof PrivacyWelcomeActivity)
                && !(activity instanceof SubWebViewActivity)) {
            // Any activity not excluded above is replaced: NEW_TASK plus CLEAR_TASK removes the
            // existing task and starts AllInOneActivity as its only activity, then this activity
            // is finished.
            Intent intent = new Intent();
            intent.setClass(activity, AllInOneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            CalendarHelper2.startActivitySafely(activity, TAG, intent);
            activity.finish();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity != null) {
            CalendarLog.logInfo(TAG,
                    "onActivityResumed: " + activity.getClass().toString());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity != null) {
            CalendarLog.logInfo(TAG,
                    "onActivityPaused: " + activity.getClass().toString());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity != null) {
            CalendarLog.logInfo(TAG,
                    "onActivityStopped: " + activity.getClass().toString());
        } else {
            return;
        }
        // A null activity returns above without decrementing, matching onActivityStarted, which
        // never counts nulls.
        activeCount--;
        if (activeCount == 0) {
            inBackground = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
                                             Bundle outState) {
        // 无需监控
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity != null) {
            CalendarLog.logInfo(TAG,
                    "onActivityDestroyed: " + activity.getClass().toString());
        } else {
            return;
        }
        // If nothing is started when an activity is destroyed, the flag is cleared, so the next
        // foreground entry reports 0 instead of 1.
        if (activeCount == 0) {
            inBackground = false;
        }
    }
}
