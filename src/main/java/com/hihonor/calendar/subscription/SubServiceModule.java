package com.hihonor.calendar.subscription;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.cardcontentmanager.SubAutoUpdateDataTask;
import com.hihonor.calendar.subscription.cardcontentmanager.SubCardContentLoader;
import com.hihonor.calendar.subscription.cardcontentmanager.SubClearExpiredCacheData;
import com.hihonor.calendar.subscription.security.SafeBroadcastSender;
import com.hihonor.calendar.subscription.utils.SubServiceLocalModule;
import com.hihonor.calendar.subscription.utils.SubUrlUtils;
import com.hihonor.calendar.subscription.utils.TrueSubscriptionUtils;
import com.hihonor.calendar.subscription.view.fastview.FastViewUtil;
import com.hihonor.calendar.subscription.view.helper.ConfigurationService;
import com.hihonor.calendar.subscription.view.helper.SubRecommendService;
import com.hihonor.secure.android.common.intent.SafeBroadcastReceiver;

/**
 * subscript service module.
 *
 */
public class SubServiceModule {
    /**
     * Static fields keep one registered network receiver and one last-known connectivity state for
     * the whole process.
     */
    private static final String TAG = "SubServiceModule";

    /**
     * Non-null exactly while the receiver is registered. Destroy resets it to null so a later init
     * can register again.
     */
    private static SubNetworkStatusChangeReceiver sNetStatusReceiver = null;
    /**
     * Last connectivity state seen. The receiver compares against it so only offline/online
     * transitions trigger work.
     */
    private static boolean sIsNetStateAvailable = false;

    /**
     * Set by destroy and cleared by init, so a background registration that runs after destroy
     * is skipped. Guarded by the class lock.
     */
    private static boolean sIsModuleDestroyed = false;

    private SubServiceModule() {}

    /**
     * The main function of the module to initialize.
     * It initializes the subscription initialization task.
     *
     * @param context para context
     * @param application context
     */
    public static void subServiceModuleInit(Context context, Application application) {
        Log.info(TAG, "Subscript service module init");

        if (context == null) {
            return;
        }

        if (!SubServiceLocalModule.isDeviceAllowsSubscription(context)) {
            Log.info(TAG, "Subscript service is not support by this device.");
            return;
        }

        synchronized (SubServiceModule.class) {
            sIsModuleDestroyed = false;
        }
        SubCardContentLoader.getInstance(context).subCardContentLoaderInit();
        FastViewUtil.initFastSdkVersion();

        CalendarThreadPool.getInstance().execute(() -> {
            // saves the server urls of subscription
            SubUrlUtils.saveSubUrlsFromGrs(context);
            subServiceModuleStart(context);
            // Network listener
            initNetworkStatusChange(context);
        });
    }

    /**
     * Disables the subscription service: restores the card list without subscription cards
     * and destroys the service module.
     *
     * @param context para context
     */
    public static void subServiceDisable(Context context) {
        Log.info(TAG, "Subscript service module init");

        if (context == null) {
            return;
        }

        // Restore initial card information.
        SubCardContentLoader.getInstance(context).showNoCardList();
        //destroy subscribe service
        subServiceModuleDestroy(context);
    }

    /**
     * Destroy the subscription function module. Unregisters the network listener
     * and destroys the subscription card content loader.
     *
     * @param context context
     */
    public static void subServiceModuleDestroy(Context context) {
        if (context == null) {
            return;
        }

        // Destroy the network monitoring object.
        synchronized (SubServiceModule.class) {
            sIsModuleDestroyed = true;
            if (sNetStatusReceiver != null) {
                // unregisterReceiver throws if the receiver is not registered, so the call is guarded
                // and the field is nulled right after.
                context.unregisterReceiver(sNetStatusReceiver);
                sNetStatusReceiver = null;
            }
        }

        SubCardContentLoader.getInstance(context).subCardContentLoaderDestroy();
    }

    /**
     * Whether it supports classic subscription and is opened.
     *
     * @param context para context
     * @return true or false
     */
    public static boolean isSupportClassicSubAndOpened(Context context) {
        // The device check comes first, so the configuration is never consulted on a disallowed
        // device.
        if (!SubServiceLocalModule.isDeviceAllowsSubscription(context)) {
            return false;
        }
        return ConfigurationService.getInstance().isSupportSubscript(context);
    }

    private static void subServiceModuleStart(Context context) {
        // If the subscription is supported, refresh the server configuration and recommendations when online,
        // then load the subscription cards; otherwise only query the server configuration when online.
        boolean isSupportSubScript = ConfigurationService.getInstance().isSupportSubscript(context);
        // Store the state here too, because the receiver treats this value as the baseline for the
        // next transition.
        sIsNetStateAvailable = CommonUtils.isNetworkAvailable(context);
        Log.info(TAG, "sub service module start isSupportSubscript: "
            + isSupportSubScript + ", isNetStateAvailable: " + sIsNetStateAvailable);
        if (isSupportSubScript) {
            if (sIsNetStateAvailable) {
                getSubscriptConfigFromServer(context);
                SubRecommendService.getRecommendService(context);
            }
            // Template loading and expired-data cleanup run even when offline.
            SubCardContentLoader.getInstance(context).loadSubCardTemplateBackground();
            // clear the expire data
            SubClearExpiredCacheData.clearExpireData(context);
        } else {
            if (sIsNetStateAvailable) {
                getSubscriptConfigFromServer(context);
            }
        }
    }

    private static void getSubscriptConfigFromServer(Context context) {
        ConfigurationService.getInstance().getSubscriptionConfig(context,
            () -> {
                Log.info(TAG,  "This device is support subscript service now!");
                // The check runs again after the server answers, because the configuration may
                // have just changed. Recommendations are fetched only if subscription is now both
                // supported and opened.
                if (SubServiceModule.isSupportClassicSubAndOpened(context)) {
                    SubRecommendService.getRecommendService(context);
                }
            },
            () -> Log.info(TAG, "This device is not support subscript service according to server configuration."));
    }

    private static synchronized void initNetworkStatusChange(Context context) {
        Log.info(TAG, "initNetworkStatusChange");
        if (sIsModuleDestroyed) {
            Log.info(TAG, "module destroyed, skip register.");
            return;
        }
        // Guards against a second registration when init runs more than once.
        if (sNetStatusReceiver != null) {
            Log.info(TAG, "mNetStatusReceiver is register.");
            return;
        }
        sNetStatusReceiver = new SubNetworkStatusChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(sNetStatusReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    private static class SubNetworkStatusChangeReceiver extends SafeBroadcastReceiver {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            // CONNECTIVITY_ACTION is sticky, so one delivery arrives right after registration. The
            // state was just set by start, so that delivery normally lands in the no-change
            // branch.
            if (context == null || intent == null) {
                Log.info(TAG, "Receive network status change, parameter is error!");
                return;
            }

            Log.info(TAG, "Receive network status change");
            // Returning here leaves sIsNetStateAvailable unchanged, so a later broadcast compares
            // against the older value.
            if (!TrueSubscriptionUtils.isUserAllowSubscription(context)) {
                return;
            }

            boolean isNetworkAvailable = CommonUtils.isNetworkAvailable(context);

            // Going from offline to online reruns start, reloads cached data and sends a local
            // broadcast to refresh the card list.
            if (!sIsNetStateAvailable && isNetworkAvailable) {
                sIsNetStateAvailable = true;
                Log.info(TAG, "Receive network status change to available, start service module");
                subServiceModuleStart(context);
                SubAutoUpdateDataTask.getInstance(context).reloadCacheData();
                SafeBroadcastSender.build("hihonor.calendar.subscription.cardcontentmanager.refresh.cardlist")
                        .localSender(context)
                        .send();
            } else if (sIsNetStateAvailable && !isNetworkAvailable) {
                sIsNetStateAvailable = false;
                Log.info(TAG, "Receive network status change to unavailable");
            } else {
                Log.info(TAG, "Receive network status don't change");
            }
        }
    }
}
