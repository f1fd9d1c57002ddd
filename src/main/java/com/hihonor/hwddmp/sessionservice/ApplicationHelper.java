/*
 * Detects when the app moves between foreground and background and reports it to SessionManager
 * through applyChannelFlags. registerLifecycleCallback attaches one shared set of activity
 * lifecycle callbacks to the current Application, at most once per package name. On each activity
 * start or stop, the callbacks count activities that are not stopped. They do this by reading,
 * through reflection, ActivityThread's mActivities map, each record's activity field and each
 * Activity's mStopped flag. A count of exactly 1 triggers the switch, with true when an activity
 * starts and false when one stops. Nothing is reported until registerLifecycleCallback has run
 * successfully.
 */
package com.hihonor.hwddmp.sessionservice;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.b_2;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;

/**
 * 通过Application.ActivityLifecycleCallbacks的方式实现的应用前后台监听管理
 */
public final class ApplicationHelper
{
    /**
     * Package names that already have the callbacks registered; it is read and written only inside
     * the synchronized registerLifecycleCallback.
     */
    private static HashSet<String> registeredPackages = new HashSet();

    // 统计未处于stopped状态的activity数量
    static int getStartedActivityCount()
    {
        // Stays 0 when any reflective step fails or mActivities is not a Map, so callers see no
        // started activities instead of an exception.
        int result = 0;

        try {
            // 通过反射获取ActivityThread
            final Class<?> activityThread = Class.forName("android.app.ActivityThread");

            // 1) 通过反射调用currentActivityThread()方法获得当前的ActivityThread对象
            final Method method = activityThread.getMethod("currentActivityThread");
            // currentActivityThread is a static method, hence the null receiver.
            final Object currentActivityThread = method.invoke(null, (Object[]) null);

            // 2) 通过反射获取其中的mActivities属性
            final Field field = activityThread.getDeclaredField("mActivities");
            // mActivities is not public, so access must be forced; a SecurityException here is
            // caught below.
            field.setAccessible(true);
            final Object mActivities = field.get(currentActivityThread);
            // instanceof is also false for null, so a missing map takes this branch.
            if (!(mActivities instanceof Map)) {
                Log.e("ApplicationHelper", "get current thread error: not Map");
            } else {
                final Map<Object, Object> macMap = (Map<Object, Object>) mActivities;
                result = countUnstoppedActivities(macMap);
            }
        } catch (final ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException
                | IllegalArgumentException | InvocationTargetException | NoSuchFieldException e) {
            b_2.k(e, new StringBuilder("get current application error: "), "ApplicationHelper");
        }

        return result;
    }

    /**
     * Counts records whose Activity has mStopped false; for example, records with mStopped false,
     * true and false give 2. If any record holds a non-Activity or a non-Boolean flag, the whole
     * result becomes 0 and counts already made are dropped.
     */
    private static int countUnstoppedActivities(final Map<Object, Object> macMap) {
        int result = 0;

        try {
            for (final Map.Entry<Object, Object> entry : macMap.entrySet()) {
                final Object object = entry.getValue();

                // 3) 通过反射获取activity属性
                final Field activityRecordField = object.getClass().getDeclaredField("activity");
                activityRecordField.setAccessible(true);
                final Object activityRecord = activityRecordField.get(object);
                if (!(activityRecord instanceof Activity)) {
                    Log.e("ApplicationHelper", "get activity error: not Activity");
                    return 0;
                }
                final Activity activity = (Activity) activityRecord;

                // 4) 通过反射获取mStopped属性
                final Field mStoppedField = Activity.class.getDeclaredField("mStopped");
                mStoppedField.setAccessible(true);
                final Object mStoppedObject = mStoppedField.get(activity);
                if (!(mStoppedObject instanceof Boolean)) {
                    Log.e("ApplicationHelper", "get boolean error: not Boolean");
                    return 0;
                }

                // 不处于stopped状态则计数加1
                final boolean mStopped = (boolean) mStoppedObject;
                if (!mStopped) {
                    result += 1;
                }
            }
        } catch (final SecurityException | NoSuchFieldException | IllegalArgumentException
                | IllegalAccessException e) {
            b_2.k(e, new StringBuilder("get current application error: "), "ApplicationHelper");
        }

        // If a reflective exception is thrown partway through the loop, the count gathered before
        // the failing entry is returned.
        return result;
    }

    public static Application getCurrentApplication() {
        Application application = null;

        try {
            // 通过反射获取ActivityThread
            final Class<?> activityThread = Class.forName("android.app.ActivityThread");
            // 1) 通过反射调用currentActivityThread()方法获得当前的ActivityThread对象
            final Method method = activityThread.getMethod("currentActivityThread");
            final Object currentActivityThread = method.invoke(null, (Object[]) null);
            // 2) 通过反射调用getApplication()方法获得当前的Application对象
            final Method applicationMethod = activityThread.getMethod("getApplication");
            final Object app = applicationMethod.invoke(currentActivityThread, (Object[]) null);
            // Both null and a non-Application result give null, which registerLifecycleCallback
            // treats as failure.
            application = app instanceof Application ? (Application) app : null;
        } catch (final ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException
                | IllegalArgumentException | InvocationTargetException e) {
            b_2.k(e, new StringBuilder("get current application error: "), "ApplicationHelper");
        }

        return application;
    }

    /**
     * A single callback instance is shared by every registration; only the started and stopped
     * events do any work.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks()
    {
        public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {}

        public void onActivityDestroyed(final Activity activity) {}

        public void onActivityPaused(final Activity activity) {}

        public void onActivityResumed(final Activity activity) {}

        public void onActivitySaveInstanceState(final Activity activity, final Bundle outState) {}

        public void onActivityStarted(final Activity activity) {
            int startedActivityCount = getStartedActivityCount();
            // A count of 1 right after a start marks the first visible activity. For example,
            // going from 0 to 1 calls applyChannelFlags(pkg, true), while a second activity
            // starting gives a count of 2 and does nothing.
            if (startedActivityCount == 1) {
                final String packageName = activity.getPackageName();
                Log.i("ApplicationHelper", "onActivityStarted: switch to foreground " + packageName);
                SessionManager.getInstance().applyChannelFlags(packageName, true);
            }
        }

        public void onActivityStopped(final Activity activity) {
            int startedActivityCount = getStartedActivityCount();
            // The same count of 1 on a stop is treated as the switch to background and passes
            // false.
            if (startedActivityCount == 1) {
                final String packageName = activity.getPackageName();
                Log.i("ApplicationHelper", "onActivityStopped: switch to background " + packageName);
                SessionManager.getInstance().applyChannelFlags(packageName, false);
            }
        }
    };

    /**
     * Synchronized so that concurrent callers cannot both pass the contains check and register
     * twice. When the Application cannot be obtained, nothing is recorded, so a later call can try
     * again.
     */
    public synchronized static void registerLifecycleCallback() {
        final Application application = getCurrentApplication();
        if (application == null) {
            Log.e("ApplicationHelper", "registerActivityLifecycleCallback: getCurrentApplication failed");
            return;
        }

        final String pkg = application.getPackageName();
        if (registeredPackages.contains(pkg)) {
            return;
        }

        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // The package is recorded only after registration, so an early return above never marks it
        // as done.
        registeredPackages.add(pkg);
    }
}
