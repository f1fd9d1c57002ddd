/*
 * Wires the update machinery together once per process and runs update checks. init, guarded by
 * the class lock and the initialized flag, records the first start time, creates the shared
 * UpdateManager, the UpdateTask with its UpdateState and a named executor, registers an
 * UpdateChecker under the "update_time.cfg" key, restores saved sync state when that file exists,
 * and starts the job scheduler before releasing UpdateRegistry.readyLatch. addListener and
 * runUpdate rely on the static fields filled there: a listener added while a delayed state holds
 * downloaded files triggers a notification, and runUpdate chooses between starting and skipping an
 * update.
 */
package app.hook;

import ag.DataSource;
import ag.UpdateCallback;
import ag.UpdateModuleCallback;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrorix.android.common.update.TedJobScheduler;
import com.calrorix.android.contacts.common.util.SysInfoUtil;

import app.update.PendingUpdateStore;

import analytics.config.JobStartTask;

import update.UpdateRegistry;
import update.UpdateState;

import app.executor.NamedExecutor;

import update2.UpdateChecker;

import qf.BuildInfo;

import app.util2.BrainUtils;
import app.util2.ContextHolder;

import app.update3.UpdateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public final class UpdateModule {
    public static Context appContext;
    public static NamedExecutor updateThread;
    public static UpdateTask updateTask;
    public static AtomicBoolean startFlag;
    /**
     * Checked and set only under the class lock; volatile lets other threads read it without that
     * lock.
     */
    public static volatile Boolean initialized = false;
    public static UpdateManager updateController;

    public static void init(Context context) {
        synchronized (UpdateModule.class) {
            // Repeated calls return at once, so the latch is counted down only by the first
            // completed init.
            if (initialized) {
                return;
            }
            PendingUpdateStore.getInstance(context)
                    .storeFirstStartTime(System.currentTimeMillis());

            appContext = context;
            BuildInfo.version = "1.0.8-20241011145649";
            // Each component is created only when still null, so objects set beforehand are kept.
            if (updateController == null) {
                updateController = new UpdateManager(appContext);
            }
            if (updateTask == null) {
                UpdateTask task = new UpdateTask();
                UpdateState state = new UpdateState(updateController);
                task.updateState = state;
                updateTask = task;
            }
            if (updateThread == null) {
                updateThread = new NamedExecutor("UpdateModule");
            }

            if (startFlag == null) {
                startFlag = new AtomicBoolean(true);
            }

            // Copies the controller's context into app.task.ContextHolder only when that holder is
            // still empty; any exception here is swallowed so init continues.
            try {
                ContextHolder contextHolder = updateController.context;

                Context holderContext = contextHolder.context;
                if (app.task.ContextHolder.context == null) {
                    app.task.ContextHolder.context = holderContext;
                }
            } catch (Exception e) {
                // ignore
            }

            if (updateController != null) {
                // Lazily creates the update2.UpdateState singleton with double-checked locking on
                // its class.
                update2.UpdateState instance = update2.UpdateState.instance;
                if (instance == null) {
                    synchronized (update2.UpdateState.class) {
                        instance = update2.UpdateState.instance;
                        if (instance == null) {
                            instance = new update2.UpdateState();
                            update2.UpdateState.instance = instance;
                        }
                    }
                }

                instance.context = updateController.context.context.getApplicationContext();
                ArrayList<String> keys = new ArrayList<>(1);
                keys.add("update_time.cfg");
                UpdateChecker checker = new UpdateChecker(instance);
                // The class lock is already held by init, so this reentrant block does not block;
                // the registry map is created on first use and the checker is stored under a
                // one-element key list.
                synchronized (UpdateModule.class) {
                    if (UpdateRegistry.jobCache == null) {
                        UpdateRegistry.jobCache = Collections.synchronizedMap(new HashMap<>());
                    }
                    UpdateRegistry.jobCache.put(keys, checker);
                }
                String configPath = instance.context.getFilesDir().getAbsolutePath()
                        + File.separator + "update_time.cfg";
                File file = new File(configPath);
                // Saved sync state is loaded only when the config file already exists in the files
                // dir.
                if (file.exists()) {
                    BrainUtils.loadSyncState(configPath);
                }
                TedJobScheduler.init(updateController.context.context, null);
            }
            initialized = true;
            // Counted down after initialized is set, so threads released by the latch see a
            // finished init.
            UpdateRegistry.readyLatch.countDown();
        }
    }


    /**
     * Listeners are queued in UpdateRegistry.pendingJobs under the same class lock that init uses.
     */
    public static synchronized void addListener(DataSource dataSource) {
        if (UpdateRegistry.pendingJobs == null) {
            UpdateRegistry.pendingJobs = Collections.synchronizedList(new ArrayList<>());
        }
        UpdateRegistry.pendingJobs.add(dataSource);
        if (updateController != null) {
            UpdateState updateState = updateTask.updateState;
            // If an earlier update was delayed with files already downloaded, the controller is
            // notified of them right away.
            if (updateState != null && updateState.delayed) {
                ArrayList<app.content.ContentItem> downloadedFiles = updateState.downloadedFiles;
                if (downloadedFiles != null && downloadedFiles.size() > 0) {
                    updateController.notifyDownloadedFiles(downloadedFiles);
                }
            }
        }
    }

    /**
     * Replaces the scheduler callback kept in UpdateRegistry.
     */
    public static void setCallback(UpdateModuleCallback callback) {
        UpdateRegistry.scheduler = callback;
    }

    public static final class UpdateTask {
        public UpdateState updateState;

        /**
         * Initializes the controller, then starts or skips the update; a missing controller or any
         * exception ends in skipUpdate with the same callback.
         */
        public void runUpdate(UpdateCallback callback) {
            SysInfoUtil.isWifiConnected(appContext);
            UpdateState updateState = this.updateState;
            UpdateManager updateController = UpdateModule.updateController;
            try {
                if (updateController != null) {
                    updateController.init();

                    // On Wi-Fi, the state's runnable is posted to its handler when the manager
                    // lists any files.
                    if (SysInfoUtil.isWifiConnected(updateState.context)) {
                        List<String> files = updateState.updateManager.listFileNames();
                        if (files != null && files.size() > 0) {
                            updateState.handler.post(updateState.runnable);
                        }
                    }
                    if (updateController.shouldCheckUpdate()) {
                        ContextHolder contextHolder = updateController.context;
                        // next update is scheduled a random 0-59 minutes from now
                        long nextUpdateTime = (long) (new Random().nextInt(60) * 60.0F * 1000.0F + System.currentTimeMillis());
                        Context holderContext = contextHolder.context;
                        if (holderContext != null) {
                            PendingUpdateStore.getInstance(holderContext).storeUpdateIntervalTime(nextUpdateTime);
                            SharedPreferences.Editor editor = PendingUpdateStore.getInstance(contextHolder.context)
                                    .getPrefs().edit();
                            editor.putBoolean("first_update_flag", false);
                            // commit() writes synchronously, so the flag is stored before
                            // startUpdate runs.
                            editor.commit();
                        }
                        updateState.startUpdate(callback);
                    } else {
                        updateState.skipUpdate(callback);
                    }
                } else {
                    updateState.skipUpdate(callback);
                }
            } catch (Exception e) {
                updateState.skipUpdate(callback);
            }
        }

        /**
         * The callback must be a JobStartTask, which is told the update finished with a null
         * argument.
         */
        public void finishUpdate(UpdateCallback callback) {
            if (callback != null) {
                JobStartTask task = (JobStartTask) callback;
                task.onUpdateFinished(null);
            }
        }
    }

}
