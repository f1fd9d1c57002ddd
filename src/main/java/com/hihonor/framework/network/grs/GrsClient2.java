package com.hihonor.framework.network.grs;

import app.calendar.util.CalendarUtils2;

import cache.GrsCacheManager;
import cache.PrefsStore;

import request.DataCacheable;

import scan.ServiceScanner;

import com.hihonor.framework.network.grs.local.GrsLocalUpdater;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.framework.common.ExecutorsUtils;
import com.hihonor.framework.common.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * Holds one GRS configuration and its caches. The storage and managers are built by an init task
 * on a shared executor. Every query or cache operation waits up to 10 seconds for that task and
 * gives up if it has not finished.
 */
public class GrsClient2 {
    public static final int DEFAULT_CODE = 0;
    /**
     * Lock used while submitting the initialization task.
     */
    private Object lock = new Object();
    /**
     * This field is to indicate if init task completed.
     */
    private volatile boolean initialized = false;
    /**
     * This var is grs base info.
     */
    private GrsBaseInfo grsBaseInfo;
    /**
     * This var is SharedPreferences key for GRS config info.
     */
    private PrefsStore confSp;
    /**
     * This var is SharedPreferences key for grs services.
     */
    private PrefsStore servicesSp;
    /**
     * This var is data cache.
     */
    private DataCacheable dataCache;

    /**
     * This var is used to manage cache.
     */
    private GrsCacheManager grsCacheManager;
    /**
     * This var is used to apply for remote grs.
     */
    private GrsApiManager apiManager;
    /**
     * Initialize the task of asynchronous executors.
     */
    private Future<Boolean> initTask;
    /**
     * application context.
     */
    private Context appContext;
    /**
     * SDK internal initialization of the thread pool.
     */
    private static ExecutorService initExecutor =
            ExecutorsUtils.newCachedThreadPool("GRS_GrsClient-Init");

    /**
     * Construct GrsClient instance by grsBaseInfo.
     * @param grsBaseInfo grsBaseInfo
     */
    GrsClient2(GrsBaseInfo grsBaseInfo) {
        // Only stores the base info. No init task is submitted, so initTask stays null and every
        // query on this instance fails. The factory uses such an instance only to compare
        // configurations.
        getGrsBaseInfo(grsBaseInfo);
    }

    /**
     * This method is for operate grsBaseInfo.
     * If CloneNotSupportedException is caught, it falls back to copy().
     * @param info grsBaseInfo
     */
    private void getGrsBaseInfo(GrsBaseInfo info) {
        try {
            // Stores the clone rather than the caller's object, and falls back to copy() if
            // cloning is refused.
            this.grsBaseInfo = info.clone();
        } catch (CloneNotSupportedException e) {
            Logger.w("b", "GrsClient catch CloneNotSupportedException", e);
            this.grsBaseInfo = info.copy();
        }
    }

    /**
     * ClearInvalidSpData
     * This method is to clear invalid sp's data.
     *
     * @param content spContent
     */
    static void clearInvalidSpData(GrsClient2 grsClient, Map<String, ?> content) {
        // A null or empty snapshot leaves storage untouched.
        if (content == null || content.isEmpty()) {
            Logger.v("b", "sp's content is empty.");
            return;
        }

        for (String key : content.keySet()) {
            // Only timestamp entries drive cleanup. Each one pairs with the entry whose key is the
            // same minus the trailing "time".
            if (!key.endsWith("time")) {
                continue;
            }
            // The stamp is re-read from confSp; the snapshot map is only used for its keys.
            String expireTimeStr = grsClient.confSp.getString(key, "");
            // A stamp that is absent, empty, non-numeric or too large for a long stays 0. Its pair
            // then always counts as expired and is removed.
            long expireTime = 0L;
            if (!TextUtils.isEmpty(expireTimeStr) && expireTimeStr.matches("\\d+")) {
                try {
                    expireTime = Long.parseLong(expireTimeStr);
                } catch (NumberFormatException e) {
                    Logger.w("b", "convert expire time "
                            + "from String to Long catch NumberFormatException.", e);
                }
            }

            // 7 days × 24 h × 3600 s × 1000 ms = 604800000 ms.
            long clearInterval = 604800000L;
            // Stamps within the last seven days are kept. So are stamps in the future, since the
            // difference is negative.
            if (System.currentTimeMillis() - expireTime <= clearInterval) {
                continue;
            }
            Logger.i("b", "init interface auto clear some invalid sp's data.");
            // Drops the 4-character "time" suffix, so "xtime" yields "x".
            String brand = key.substring(0, key.length() - 4);
            grsClient.confSp.remove(brand);
            grsClient.confSp.remove(key);
        }
    }

    /**
     * Construct GrsClient instance by para is context and grsBaseInfo.
     *
     * @param context  context
     * @param grsBaseInfo grsBaseInfo
     */
    GrsClient2(final Context context, GrsBaseInfo grsBaseInfo) {

        appContext = context.getApplicationContext();
        getGrsBaseInfo(grsBaseInfo);
        if (initialized) {
            return;
        }
        synchronized (lock) {
            if (initialized) {
                return;
            }

            // The task reads this copy, so every manager is built from the same base info.
            final GrsBaseInfo baseInfo = this.grsBaseInfo;

            Callable<Boolean> task = new Callable<Boolean>() {
                @Override
                public Boolean call() throws JSONException {
                    // These fields are assigned on the executor thread. Callers read them only
                    // after waitInitCompleted returns true, and the Future's get makes the writes
                    // visible to them.
                    dataCache = new DataCacheable();
                    // Preference file names start with the app brand, so each brand has its own
                    // conf and services stores.
                    confSp = new PrefsStore(appContext, GrsApp.getInstance().getBrand("_")
                            + "share_pre_grs_conf_");
                    servicesSp = new PrefsStore(appContext, GrsApp.getInstance().getBrand("_")
                            + "share_pre_grs_services_");
                    grsCacheManager = new GrsCacheManager(confSp, servicesSp, dataCache);
                    apiManager = new GrsApiManager(baseInfo, grsCacheManager, dataCache,
                            servicesSp);

                    new GrsLocalUpdater(appContext, baseInfo).updateCountryGroupMap(baseInfo);

                    ServiceScanner scan = new ServiceScanner(appContext, baseInfo);
                    String serviceSet = scan.getServiceSet();
                    Logger.v("b", "scan serviceSet is:" + serviceSet);
                    String currentServices = servicesSp.getString("services", "");
                    Logger.v("b", "servicePreferences"
                            + ".getString(SERVICES_KEY,) is:" + currentServices);

                    String postList = CalendarUtils2.mergeServices(currentServices, serviceSet);
                    // An empty merge result leaves the stored services untouched.
                    if (!TextUtils.isEmpty(postList)) {
                        servicesSp.putString("services", postList);

                        Logger.v("b", "postList is:" + postList + " currentServices:"
                                + currentServices);
                        // When the service set changes, the cached result for this config key is
                        // dropped and refreshed so the new services are included.
                        if (!postList.equals(currentServices)) {
                            String key = baseInfo.getGrsParasKey(false, true, appContext);

                            dataCache.removeCache(key);
                            dataCache.refresh(new ServiceScanner(context, baseInfo),
                                    null, null, servicesSp);
                        }
                    }

                    /* Clean up SP data older than seven days. */
                    Map<String, ?> content = confSp.getAll();
                    // Runs only after the service merge and refresh, and only if they did not
                    // throw.
                    clearInvalidSpData(GrsClient2.this, content);

                    /*
                     * Deleting Expired Cache on Startup
                     */
                    grsCacheManager.removeExpiredCache(appContext, baseInfo);

                    // Set only when every step above completed. A JSONException or other error
                    // leaves it false and shows up in waitInitCompleted as an ExecutionException.
                    initialized = true;

                    return true;
                }
            };
            initTask = initExecutor.submit(task);
        }
    }

    /**
     * WaitInitCompleted
     * This method will wait the initialization task to be completed.
     *
     * @return whether the initialization task is successfully finished
     */
    private boolean waitInitCompleted() {
        // Blocks the calling thread for up to 10 seconds on each call. It returns true only if the
        // task returned true. A missing task, cancellation, failure, interruption or timeout all
        // yield false and are only logged.
        try {
            boolean computeResult = false;
            if (initTask != null) {
                computeResult = initTask.get(10, TimeUnit.SECONDS);
            }

            Logger.i("b", "init compute task finished:" + computeResult);
            return computeResult;
        } catch (CancellationException e) {
            Logger.i("b", "init compute task canceled.");
        } catch (ExecutionException e) {
            Logger.w("b", "init compute task failed.", e);
        } catch (InterruptedException e) {
            Logger.w("b", "init compute task interrupted.", e);
        } catch (TimeoutException e) {
            Logger.w("b", "init compute task timed out");
        } catch (Exception e) {
            Logger.w("b", "init compute task occur unknown Exception", e);
        }

        return false;
    }

    /**
     * asyncGetGrsUrl
     * This method is for asynchronously query Grs Url info
     *
     * @param serviceName serviceName
     * @param urlKey      urlKey
     * @param callBack    callBack interface is to pass result
     */
    final void asyncGetGrsUrl(final String serviceName, final String urlKey,
                              final IQueryUrlCallBack callBack) {
        // Runs on the init executor, so the caller never blocks and the callback is invoked from a
        // pool thread. A null callback ends the query silently. Failure code -6 means invalid
        // arguments and -7 means init did not finish.
        Runnable queryUrl = new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    Logger.w("b",
                            "IQueryUrlCallBack is must not null for process continue.");
                    return;
                }

                if (grsBaseInfo == null || serviceName == null || urlKey == null) {
                    callBack.onCallBackFail(-6);

                    return;
                }

                if (!waitInitCompleted()) {
                    Logger.i("b",
                            "ayncGetGrsUrl: grs init task has not completed.");
                    callBack.onCallBackFail(-7);

                    return;
                }

                apiManager.ayncGetGrsUrl(serviceName, urlKey, callBack, appContext);
            }
        };

        initExecutor.submit(queryUrl);
    }

    /**
     * asyncGetGrsUrls
     * This method is for asynchronously query Grs Url info
     *
     * @param serviceName serviceName
     * @param callBack    callBack
     */
    final void asyncGetGrsUrls(final String serviceName, final IQueryUrlsCallBack callBack) {
        // Same flow as asyncGetGrsUrl, without a URL key.
        Runnable queryUrl = new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    Logger.w("b",
                            "IQueryUrlsCallBack is must not null for process continue.");
                    return;
                }

                if (grsBaseInfo == null || serviceName == null) {
                    callBack.onCallBackFail(-6);

                    return;
                }

                if (!waitInitCompleted()) {
                    Logger.i("b",
                            "ayncGetGrsUrls: grs init task has not completed.");
                    callBack.onCallBackFail(-7);

                    return;
                }

                apiManager.ayncGetGrsUrls(serviceName, callBack, appContext);
            }
        };

        initExecutor.submit(queryUrl);
    }


    /**
     * ClearCache
     * This method is to clear the cache of Grs config info.
     */
    final void clearCache() {
        // confSp and grsCacheManager exist only after init, so nothing is cleared until it
        // completes.
        if (!waitInitCompleted()) {
            Logger.i("b", "clearSp: grs init task has not completed.");
            return;
        }

        if (grsBaseInfo == null || appContext == null) {
            Logger.i("b", "grsBaseInfo or context is null");
            return;
        }

        String key = grsBaseInfo.getGrsParasKey(false, true, appContext);
        confSp.remove(key);
        // Removes the stamp together with its entry, keeping the pairing that clearInvalidSpData
        // relies on.
        confSp.remove(key + "time");
        grsCacheManager.expireCache(appContext, grsBaseInfo);
    }

    /**
     * Compares identity, then exact class, then base info. A null argument throws at getClass.
     */
    final boolean isSameConfig(GrsClient2 grsClient) {
        if (this == grsClient) {
            return true;
        }

        if (getClass() != grsClient.getClass()) {
            return false;
        }
        return grsBaseInfo.compare(grsClient.grsBaseInfo);
    }

    /**
     * Use this method to force last save grs cache expiration.
     *
     * @return true if the cache has been successfully deleted.
     */
    final boolean forceExpire() {
        // Returns false, and expires nothing, if init has not finished or the info or context is
        // missing.
        if (!waitInitCompleted()) {
            Logger.i("b", "forceExpire: grs init task has not completed.");
            return false;
        }

        if (grsBaseInfo == null || appContext == null) {
            return false;
        }

        grsCacheManager.expireCache(appContext, grsBaseInfo);
        return true;
    }

    /**
     * synGetGrsUrl
     * This method is for synchronously query Grs Url info.
     *
     * @param serviceName serviceName
     * @param urlKey      urlKey
     * @return grs url
     */
    final String synGetGrsUrl(String serviceName, String urlKey) {
        // Blocks for up to 10 seconds for init and then for the request itself. Returns null on
        // invalid arguments or failed init.
        if (grsBaseInfo == null || serviceName == null || urlKey == null) {
            Logger.w("b", "invalid para!");
            return null;
        }

        if (!waitInitCompleted()) {
            Logger.i("b", "synGetGrsUrl: grs init task has not completed.");
            return null;
        }

        return apiManager.synGetGrsUrl(serviceName, urlKey, appContext);
    }

    /**
     * synchronously query Grs Url info.
     *
     * @param serviceName serviceName
     * @return grs url
     */
    final Map<String, String> synGetGrsUrls(String serviceName) {
        // Returns an empty map, never null, on invalid arguments or failed init.
        if (grsBaseInfo == null || serviceName == null) {
            Logger.w("b", "invalid para!");
            return new HashMap<>();
        }

        if (!waitInitCompleted()) {
            Logger.i("b", "synGetGrsUrls: grs init task has not completed.");
            return new HashMap<>();
        }

        return apiManager.synGetGrsUrls(serviceName, appContext);
    }
}
