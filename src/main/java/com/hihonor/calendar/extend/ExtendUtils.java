/*
 * Static helpers for the subscription feature plus two screen launches. Clearing works on the
 * application context: it deletes both subscription tables, posts a SubscriptionCleanupTask to a
 * worker thread, then empties two preference files. closeSubscription only turns the preference
 * off and leaves the rest to a ContextTaskRunnable on the thread pool. Whether subscription is
 * available is worked out once from isInChina and cached in a static field.
 */
package com.hihonor.calendar.extend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.calendar.util.ContextTaskRunnable;
import com.hihonor.adsdk.base.init.SubscriptionCleanupTask;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.honorsubscription.SubscriptionDataHelper;
import com.hihonor.calendar.myday.review.ReviewSettingActivity;
import com.hihonor.calendar.welcome.PrivacyWelcomeActivity;

import app.subscription.db.SubscriptionDao;
import app.subscription.db.SubscriptionStatusDao;
import app.threads.ThreadManager;

/**
 * ExtendUtils.
 */
public final class ExtendUtils {
    private static final String LOG_TAG = "ExtendUtils";

    /**
     * -1 means not computed yet, while 1 and 0 hold the isInChina result. Once set, the value is
     * never reset for the life of the process.
     */
    private static int cachedEnabled = -1;

    /**
     * Clear subscription data for application context.
     *
     * @param context context
     */
    public static void clearSubscriptionData(final Context context) {
        clearSubscriptionDataForAppContext(context);
    }

    /**
     * Check whether subscription is enabled.
     *
     * @return true if subscription is enabled, false otherwise
     */
    public static boolean isSubscriptionEnabled() {
        // Example: the first call in China stores 1 and returns true. Later calls skip isInChina
        // and read the cache.
        if (cachedEnabled == -1) {
            cachedEnabled = CalendarHelper2.isInChina() ? 1 : 0;
        }
        return cachedEnabled == 1;
    }

    public static void startPrivacyWelcome(final Activity activity) {
        Intent intent = new Intent(activity, PrivacyWelcomeActivity.class);
        // If PrivacyWelcomeActivity is already in the task, the activities above it are cleared
        // and that instance gets the intent instead of a new one being made.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The result comes back to this activity's onActivityResult with request code 77.
        activity.startActivityForResult(intent, 77);
    }

    /**
     * Each clear() drops every key in its file, and apply() writes to disk in the background.
     */
    private static void clearSharePrefs(final Context context) {
        context.getSharedPreferences("subscription_config_share_preference",
                Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(
                "subscription_services",
                Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void closeSubscription(final Context context) {
        // The preference is written on the caller's thread before the background task starts.
        CalendarHelper2.putBooleanPreference(context, "use_subscription_service", false);
        ThreadPoolManager.getInstance().execute(
                new ContextTaskRunnable(context, 1));
    }

    private static void deleteSubDataBase(final Context context) {
        CalendarLog.logInfoDetail(LOG_TAG, "delete all subscription.");
        // Null selection and arguments are passed for both tables, matching the "delete all" log
        // line above.
        SubscriptionDao.getInstance().delete(context, null, null);
        SubscriptionStatusDao.getInstance().delete(context, null, null);
        SubscriptionDataHelper.getInstance();
        ThreadManager.getInstance().postToWorker(new SubscriptionCleanupTask(1));
    }

    private static void clearSubscriptionDataForAppContext(final Context context) {
        // Uses the application context so no Activity is handed to the DAOs or the worker task.
        Context applicationContext = context.getApplicationContext();
        deleteSubDataBase(applicationContext);
        clearSharePrefs(applicationContext);
    }

    /**
     * Start message listening activity.
     *
     * @param context context
     */
    public static void startMessageActivity(Context context) {
        // A null context is ignored without launching anything.
        if (context != null) {
            CalendarHelper2.startActivitySafely(context, LOG_TAG,
                    new Intent(context, MessageSwitchActivity.class));
        }
    }

    /**
     * Start function to open up the activity page on the review settings.
     *
     * @param context context
     */
    public static void startReviewSettingActivity(Context context) {
        if (context != null) {
            CalendarHelper2.startActivitySafely(context, LOG_TAG,
                    new Intent(context, ReviewSettingActivity.class));
        }
    }
} // end of ExtendUtils
