/*
 * Shared helpers for regional calendar features, reached through a lazily created singleton that
 * holds no per-instance state; all state lives in shared preferences, system settings and other
 * apps' providers. The calendar style is kept as an int preference whose codes 0 to 2 index the
 * style chooser. India calendar availability requires an India-locale country, a system setting
 * and an installed package. Sports subscription availability combines the primary user, a secure
 * setting, an installed package and a query against that package's system provider. A Muslim-clock
 * check calls a content provider on a worker thread, and a companion method posts a notification
 * that opens the clock app.
 */
package com.android.calendar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class HwCustCalendarUtils {

    /**
     * Style codes 0, 1 and 2 double as positions in the style chooser's option list, so their
     * values must stay in step with that list.
     */
    public static final int ENGLISH_CALENDAR = 0;

    public static final int HINDU_CALENDAR = 1;

    public static final int ISLAM_CALENDAR = 2;

    public static final int CRICKET_CALENDAR = 4;

    public static final String MONTH = "MONTH";

    public static final String DAY = "DAY";

    public static final String YEAR = "YEAR";

    public static final String CALENDAR_HINDU_PACKAGE_NAME =
            "com.hihonor.indiacalendar.hindu.HinduCalendar";
    public static final String CALENDAR_INTENT_ACTION_NAME =
            "com.hihonor.action.customcalendar";
    public static final String CALENDAR_PACKAGE_NAME =
            "com.hihonor.indiacalendar";

    public static final String DESK_CLOCK_APP_NAME =
            "com.hihonor.deskclock";
    public static final String DESK_CLOCK_MAIN_ACTIVITY =
            "com.android.deskclock.AlarmsMainActivity";

    public static final String SELECT_TAB_INTENT_EXTRA = "deskclock.select.tab";

    public static final String MUSLIM_CLOCK_PROVIDER_URI =
            "content://com.android.deskclock.muslimclock.MuslimClockInteractiveProvider";

    public static final String METHOD_MUSLIM_CLOCK_ENABLE_STATUS = "updateShowMuslimGuide";

    public static final String FIELD_MUSLIM_CLOCK_PULL_UP = "is_need_pullUp";

    public static final boolean DEBUG = false;

    /**
     * Preference key of the selected calendar style
     */
    public static final String CALENDAR_STYLE_SELECTED = "calendar_style_selected";

    public static final String CALENDAR_CRICKET_PACKAGE_NAME =
            "com.hihonor.experience.sports";
    public static final String CALENDAR_SPORTS_PACKAGE_NAME =
            CALENDAR_CRICKET_PACKAGE_NAME + ".ui.activities.CheckSportsKreedaApp";
    public static final String CALENDAR_INTENT_CRICKET_ACTION_NAME =
            CALENDAR_CRICKET_PACKAGE_NAME + ".action.CRICKET_REMOTE_SERVICE";
    public static final String CRICKET_BUNDLE_KEY = "ANDROID_INTENT_EXTRA";
    public static final String CRICKET_CALENDAR_KEY = "CricketCalendar";
    public static final String ISLAM_CALENDAR_KEY = "MuslimCalendar";
    public static final String CALENDAR_ISLAM_PACKAGE_NAME =
            "com.hihonor.indiacalendar.muslim.MuslimCalendar";

    public static final String HINDU_CALENDAR_KEY = "HinduCalendar";

    private static final String SPORTS_SUBSCRIBED = "SPORTS_SUBSCRIBED";
    private static final String CRICKET = "cricket";
    private static final String TAG = "HwCustMonthViewImpl";
    private static final String CONTENT_AUTHORITY =
            CALENDAR_CRICKET_PACKAGE_NAME + ".provider.SportsProvider";
    private static final String SPORTS_NAME = "sports_name";
	
	/**
	 * Guards the lazy creation in getInstance so that concurrent first calls still create one
	 * instance.
	 */
	private static final Object lock = new Object();
    private static HwCustCalendarUtils sInstance;

    public static HwCustCalendarUtils getInstance() {
        synchronized (lock) {
            if (sInstance == null) {
                sInstance = new HwCustCalendarUtils();
            }
            return sInstance;
        }
    }

    /**
     * Get current calendar type
     * @param context
     * @return int
     */
    public int getCalendarType(Context context) {
        // A null context falls back to ENGLISH_CALENDAR, the same default used when nothing has
        // been stored.
        if (context == null) {
            return ENGLISH_CALENDAR;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(CALENDAR_STYLE_SELECTED, ENGLISH_CALENDAR);
    }

    public void setCalendarType(Context context, int value){
        if (context == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes synchronously, so the new value is persisted before this method returns.
        prefs.edit().putInt(CALENDAR_STYLE_SELECTED, value).commit();
    }

    /**
     * A package counts as installed when the package manager finds it; NameNotFoundException and a
     * null context both give false.
     */
    private boolean isIndiaCalendarApkInstalled(Context aContext, String packageName) {
        if (aContext != null) {
            PackageManager pm = aContext.getPackageManager();
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    private boolean isIndiaCalendarEnabled() {
        // Uses the application context rather than a caller's context. Only the exact value "true"
        // counts, so an absent setting (null) gives false.
        String myCalendarSub = Settings.System.getString(CalendarUtils.getAppContext().
                getContentResolver(), "lunar_calendar");
        return "true".equals(myCalendarSub) ? true : false;
    }

    public boolean isIndiaCalendarInstalledAndEnabled(Context context) {
        if (context == null) {
            return false;
        }
        Resources res = context.getResources();
        if (res == null) {
            return false;
        }
        // All three checks must pass, and the country check comes first so the setting and package
        // lookups are skipped outside an "IN" locale. For example, country "IN" with the setting
        // "true" but the package missing gives false.
        if (("IN".equals(res.getConfiguration().locale.getCountry()))
                && isIndiaCalendarEnabled()
                && isIndiaCalendarApkInstalled(context, CALENDAR_PACKAGE_NAME)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean hasSystemProvider(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            CalendarLog.logWarnMessage(TAG, "isProviderExist context or packageName is null");
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        // Resolves the provider by authority among system apps only, and a resolved provider must
        // also be enabled.
        ProviderInfo cp = packageManager.resolveContentProvider(name, PackageManager.MATCH_SYSTEM_ONLY);
        boolean result = cp != null && cp.enabled;
        return result;
    }

    public boolean isIndiaSportsInstalledAndEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // Only user 0 qualifies, so any secondary user or profile gets false before any setting is
        // read.
        if (UserHandleEx.myUserId() != 0) {
            return false;
        }

        String mySportsSub = Settings.Secure.getString(context.getContentResolver(),
                "hn_calendar_sports_subscription");
        // Any value other than the exact string "true", including null, ends the check.
        if (!"true".equals(mySportsSub)) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(CALENDAR_CRICKET_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLog.logError(TAG, "NameNotFoundException while checking for sports enabled or not");
            return false;
        }
        return true;
    }

    /**
     * Asks the sports provider for subscription_status in the row whose sports_name matches. Only
     * the first row is read, and only the value 1 counts as subscribed. No rows, any other value,
     * a null cursor or an SQLException all give false, and the cursor is always closed in finally.
     */
    private boolean isSportsSubscribed(Context context, String sportsName) {
        if (context == null || TextUtils.isEmpty(sportsName) || !hasSystemProvider(context, CONTENT_AUTHORITY)) {
            CalendarLog.logWarnMessage(TAG, "not sports subscrib");
            return false;
        }
        boolean flag = false;
        final String[] select = new String[]{"subscription_status"};
        final Uri prefOnlySportsUri = Uri.withAppendedPath(Uri.parse("content://"
                + CONTENT_AUTHORITY), "sports_type");
        Cursor cursor = null;
        String[] whereParamOnlyName = new String[]{sportsName};
        String whereParam = SPORTS_NAME + "=?";
        try {
            cursor = context.getContentResolver().query(prefOnlySportsUri,
                    select, whereParam, whereParamOnlyName, null);
            if (cursor != null && cursor.moveToNext()) {
                int isSubscribed = cursor.getInt(0);
                if (isSubscribed == 1) {
                    flag = true;
                }
            }
        } catch(SQLException e) {
            CalendarLog.logError(TAG, "Exception in Sports Subscription status");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    public boolean isIndiaSportsSubscriptionEnabled(Context context) {
        // The provider-backed subscription check runs first; the user, setting and package checks
        // follow only if it passes.
        if (isSportsSubscribed(context, CRICKET) && isIndiaSportsInstalledAndEnabled(context)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isMuslimPrayersEnable(Context context) {
        if (context == null) {
            return false;
        }
        // The provider call runs on a new thread, but the caller blocks on get() with no time
        // limit, so it still waits until the call returns or fails. A null bundle or a missing
        // field yields false.
        FutureTask<Boolean> future = new FutureTask<>(() -> {
            boolean retry = false;
            Bundle bundle = context.getContentResolver().call(
                    Uri.parse(MUSLIM_CLOCK_PROVIDER_URI),
                    METHOD_MUSLIM_CLOCK_ENABLE_STATUS, null, null);

            if (bundle != null) {
                retry = bundle.getBoolean(FIELD_MUSLIM_CLOCK_PULL_UP, false);
            }
            return retry;
        });
        new Thread(future).start();
        try {
            // Any failure in the call or in waiting is logged and turns into false below.
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            CalendarLog.logErrorDetail(TAG,"future.get() is InterruptedException or ExecutionException");
        } catch (Exception e) {
            CalendarLog.logErrorDetail(TAG,"future.get() is exception");
        }
        return false;
    }

    /**
     * Posts a high-importance notification that opens the clock app's main activity on tab 0. The
     * channel is created before notify(); Android treats re-creating an existing channel as a
     * no-op. The fixed notification ID means a repeated call replaces the earlier notification
     * instead of adding a second one.
     */
    public void showMuslimClockNotification(Context context) {
        if (context == null) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(DESK_CLOCK_APP_NAME, DESK_CLOCK_MAIN_ACTIVITY));
        intent.putExtra("from", "calendar");
        intent.putExtra(SELECT_TAB_INTENT_EXTRA, 0);
        Notification notification = new Notification
                .Builder(context, "calendar_notification_main_channel_id")
                .setSmallIcon(R.drawable.ic_notification_calendar_icon)
                .setContentText(context.getString(R.string.muslim_clock_enable_tip))
                .setStyle(new Notification.BigTextStyle())
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();

        manager.createNotificationChannel(new NotificationChannel("calendar_notification_main_channel_id",
                context.getString(R.string.app_label), NotificationManager.IMPORTANCE_HIGH));
        manager.notify(10000, notification);

    }
}
