/*
 * Static entry point of the update module: init builds the shared HTTP manager, job requester,
 * logger and update-time handling once, and the listener methods register callbacks in
 * UpdateStaticHelper. init must run first, since JobRequester builds its JobQueue from the manager
 * and requestJob reads appContext and manager. The networkType setting, read by requestJob,
 * decides whether a job request runs now or finishes at once with no job.
 */
package com.calrorix.android.common.update;

import android.content.Context;

import com.calrorix.android.common.update.config.UpdateConfig;
import com.calrorix.android.common.update.interf.OnDownloadItemListener;
import com.calrorix.android.common.update.interf.OnDownloadListListener;
import com.calrorix.android.common.update.interf.OnRequestJobListener;
import com.calrorix.android.common.update.interf.OnUpdaterRequestBeforeListener;
import com.calrorix.android.common.update.model.UpdateFileItem;
import com.calrorix.android.common.update.util.SharedPrefUtil;
import com.calrorix.android.contacts.common.util.SysInfoUtil;
import com.calrorix.scene.config.TransientConfig;
import com.calrorix.scene.http.HttpManager;
import com.calrorix.scene.log.LogUtil;
import com.calrorix.scene.logger.ModuleLogger;
import com.calrorix.scene.timeconfig.TimeConfigLoader;
import com.calrorix.scene.update.JobQueue;
import com.calrorix.scene.update.UpdateStaticHelper;
import com.calrorix.scene.updatetime.UpdateTimeHelper;
import com.calrorix.scene.updatetime.UpdateTimeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Public Interface of UpdateModule
 */
public class Updater {

    /**
     * -1 means unset, and requestJob treats it like 0, which requests on any network.
     */
    public static int networkType = -1;

    public static boolean enabled = true; //Whether updateModule running

    public static boolean debugMode = false;

    /**
     * Checked inside the class lock in init; volatile so reads elsewhere see the final true.
     */
    public static volatile Boolean initialized = Boolean.FALSE;
    public static Boolean defaultTrue = Boolean.TRUE;

    public static AtomicBoolean started = null;

    public static HttpManager manager;

    public static JobRequester updaterHelper;

    public static ModuleLogger logger;

    public static Context appContext;

    /**
     * Check Updater status
     *
     * @return status
     */
    public static boolean isDisabled() {
        return false;
    }

    public static int getState() {
        return 0;
    }

    public static HttpManager getManager() {
        return manager;
    }

    /**
     * Update module initialize
     */
    public static void init(Context context, String sdkVersion, boolean debug) {

        // The class lock makes init's body run once; later calls only log and return, ignoring
        // their new arguments.
        synchronized (Updater.class) {
            if (initialized) {
                LogUtil.info("Update-Updater", "Update  initialized");
                return;
            } else {
                SharedPrefUtil sharedPrefUtil = SharedPrefUtil.getInstance(context);
                // The first start time is stored only by the call that performs initialization.
                sharedPrefUtil.storeFirstStartTime(System.currentTimeMillis());
            }

            appContext = context;
            debugMode = debug;
            networkType = -1;
            UpdateConfig.sdk_version = sdkVersion;
            if (manager == null) {
                manager = new HttpManager(appContext, false);
            }

            LogUtil.info("Update-Updater", "Update start init~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

            // Created after manager because JobRequester's jobQueue field calls
            // Updater.getManager() when constructed, and a null manager there would be passed to
            // JobQueue.
            if (updaterHelper == null) {
                updaterHelper = new JobRequester();
            }

            if (logger == null) {
                logger = new ModuleLogger("UpdateModule");
            }

            if (started == null) {
                started = new AtomicBoolean(true);
            }

            // A failure reading the manager's context is logged and does not stop initialization.
            try {
                Context managerContext = manager.config.context;
                if (TransientConfig.context == null) {
                    TransientConfig.context = managerContext;
                }
            } catch (Exception e) {
                LogUtil.debug("Update-Updater", "exception" + e);
            }
            if (null != manager) {
                UpdateTimeHelper helper = UpdateTimeHelper.instance;
                // Double-checked creation of the shared UpdateTimeHelper under its class lock.
                if (helper == null) {
                    synchronized (UpdateTimeHelper.class) {
                        helper = UpdateTimeHelper.instance;
                        if (helper == null) {
                            helper = new UpdateTimeHelper();
                            UpdateTimeHelper.instance = helper;
                        }
                    }
                }
                helper.context = manager.config.context.getApplicationContext();
                ArrayList<String> ids = new ArrayList<String>(1);
                ids.add("update_time.cfg");
                // Registers an UpdateTimeListener for the single id update_time.cfg.
                addListListener(ids, new UpdateTimeListener(helper));

                String absPaths = helper.context.getFilesDir().getAbsolutePath() + File.separator + "update_time.cfg";
                File file = new File(absPaths);
                // A copy of update_time.cfg saved by an earlier run is loaded now, before any new
                // download.
                if (file.exists()) {
                    TimeConfigLoader.load(absPaths);
                }
                TedJobScheduler.init(manager.config.context, null);
            }

            // Set only after all setup, then initLatch is released so threads waiting on it find
            // the module ready.
            initialized = true;
            UpdateStaticHelper.initLatch.countDown();
        }
    }

    /**
     * Add itemlistener to UpdateStaticHelper
     *
     * @param listener itemlistener
     */
    public static synchronized void addItemListener(OnDownloadItemListener listener) {

        if (UpdateStaticHelper.itemListeners == null) {
            UpdateStaticHelper.itemListeners = Collections.synchronizedList(new ArrayList<OnDownloadItemListener>());
        }

        UpdateStaticHelper.itemListeners.add(listener);
        LogUtil.debug("Update-Updater", "UpdateStaticHelp.itemListeners size = " + UpdateStaticHelper.itemListeners.size());

        // A listener added after the job queue is ready gets the queue's current items dispatched
        // again at once, so it does not miss the last result.
        if (manager != null) {

            JobQueue queue = updaterHelper.jobQueue;
            if (queue != null) {
                if (queue.ready) {
                    List<UpdateFileItem> items = queue.items;
                    if (items != null && items.size() > 0) {
                        manager.dispatchItems(items);
                    }
                }
            }
        }
    }

    /**
     * Add List listener to UpdateStaticHelper
     *
     * @param ids      updateids
     * @param listener listlistener
     */
    public static synchronized void addListListener(List<String> ids, OnDownloadListListener listener) {

        if (UpdateStaticHelper.listListeners == null) {
            UpdateStaticHelper.listListeners = Collections.synchronizedMap(new HashMap<List<String>, OnDownloadListListener>());
        }

        // Keyed by the id list; since List equality is by content, registering the same ids again
        // replaces the earlier listener.
        UpdateStaticHelper.listListeners.put(ids, listener);
    }

    /**
     * Set requestBeforeListener
     */
    public static void setRequestBeforeListener(OnUpdaterRequestBeforeListener listener) {
        UpdateStaticHelper.requestBeforeListener = listener;
    }

    /**
     * Set Network Type
     *
     * @param type config download network
     */
    public static void setNetworkType(int type) {
        networkType = type;
    }

    /**
     * Enable Updater
     *
     * @param flag enable flag
     */
    public static void enable(boolean flag) {
        enabled = flag;
    }

    /**
     * internal update request checker
     */
    public static class JobRequester {

        public JobQueue jobQueue = new JobQueue(Updater.getManager());

        /**
         * Maps networkType to a policy: 0 or unset requests at once, 1 only on Wi-Fi, 2 only off
         * Wi-Fi, and any other value never; a skipped request still calls onFinished with null.
         */
        public void requestJob(final OnRequestJobListener onFinished) {

            boolean isWifi = SysInfoUtil.isWifiConnected(appContext);
            int networkType = Updater.networkType == -1 ? 0 : Updater.networkType;
            switch (networkType) {

                case 0:
                    // if no netWorkType set, then download immediately
                    jobQueue.request(manager, onFinished);
                    break;
                case 1:
                    // download only when Wifi is connected
                    if (isWifi) {
                        jobQueue.request(manager, onFinished);
                    } else {
                        finishWithoutJob(onFinished);
                    }
                    break;
                case 2:
                    // download only when Wifi is not connected
                    if (!isWifi) {
                        jobQueue.request(manager, onFinished);
                    } else {
                        finishWithoutJob(onFinished);
                    }
                    break;
                default:
                    finishWithoutJob(onFinished);
                    break;
            }
        }

        /**
         * Lets callers treat a skipped request like a finished one that produced no job.
         */
        public void finishWithoutJob(final OnRequestJobListener onFinished) {
            if (onFinished != null) {
                onFinished.onJobFinished(null);
            }
        }

    }
}
