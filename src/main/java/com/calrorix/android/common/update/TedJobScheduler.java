/*
 * Keeps one "request" job registered with the system JobScheduler and runs update work when the
 * system starts this JobService. Static helpers fetch and cache the JobScheduler, then look for,
 * schedule or cancel the job whose id is BuildInfo.requestJobId. onStartJob posts each job's
 * JobParameters to a SchedulerHandler, waiting through UpdateRegistry until UpdateModule is
 * initialized. handleMessage runs the request job through UpdateModule.updateTask. Jobs with
 * higher ids up to maxJobId instead get an event list parsed from their JSON extras and passed to
 * a BatchTask. The pendingJobs list records those jobs, and while it holds any, the request job
 * only asks to be rescheduled.
 */
package com.calrorix.android.common.update;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;

import callback.DownableListener;
import callback.Task;

import config.BuildInfo;

import content.ContentItem;

import app.executor.NamedExecutor;

import analytics.config.JobRunTask;
import analytics.config.JobStartTask;

import app.update2.JsonSerializer2;

import startup.InitListener;

import app.update.PendingUpdateStore;

import update.BatchTask;
import update.CallbackTask;
import update.UpdateRegistry;

import app.hook.UpdateModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TedJobScheduler extends JobService {
    public static final String TAG = TedJobScheduler.class.getSimpleName();

    /**
     * The listener is not used; this only makes sure the request job is scheduled.
     */
    public static synchronized void init(Context context, InitListener listener) {
        initRequestJob(context);
    }

    /**
     * Filled in by the first getJobScheduler call and shared by every static and instance helper.
     */
    public static JobScheduler jobScheduler = null;

    /**
     * Double-checked locking: only the first call reads the system service from the given context,
     * and later calls return the cached instance whatever context they pass.
     */
    public static JobScheduler getJobScheduler(Context context) {
        if (jobScheduler == null) {
            synchronized (TedJobScheduler.class) {
                if (jobScheduler == null) {
                    jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
                }
            }
        }
        return jobScheduler;
    }

    /**
     * Scans every pending job of this app for the request id; a null or empty list gives false.
     */
    public static boolean hasRequestJob(Context context) {
        List<JobInfo> jobInfos = getJobScheduler(context).getAllPendingJobs();
        if (jobInfos != null && jobInfos.size() > 0) {
            for (JobInfo jobInfo : jobInfos) {
                if (jobInfo.getId() == BuildInfo.requestJobId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * JobScheduler.cancelAll drops every job this app has scheduled, batch jobs included; any
     * exception is swallowed.
     */
    public static void cancelAll(Context context) {
        try {
            getJobScheduler(context).cancelAll();
        } catch (Exception e) {
            e.toString();
        }
    }

    public static void cancelRequestJob(Context context) {
        if (hasRequestJob(context)) {
            JobScheduler jobScheduler = getJobScheduler(context);
            jobScheduler.cancel(BuildInfo.requestJobId);
        }
    }

    /**
     * Returns early when the job is already pending, so repeated init calls keep the existing
     * period instead of resetting it.
     */
    public static void initRequestJob(Context context) {
        if (hasRequestJob(context)) {
            return;
        } else {
            JobInfo.Builder builder = new JobInfo.Builder(BuildInfo.requestJobId,
                    new ComponentName(context.getPackageName(), TedJobScheduler.class.getName()));
            if (BuildInfo.intervalMillis > 0) {
                // Adds random jitter to the base period, for example intervalMillis 3600000 and
                // randomRange 600000 give a period from 3600000 to 4199999 ms. Random.nextInt
                // throws unless randomRange is positive. With intervalMillis zero or less the job
                // is one-off.
                long interval = BuildInfo.intervalMillis + new Random().nextInt(BuildInfo.randomRange);
                builder.setPeriodic(interval);
            }
            int netType = JobInfo.NETWORK_TYPE_ANY;
            builder.setRequiredNetworkType(netType);
            // JobInfo.Builder.setPersisted needs RECEIVE_BOOT_COMPLETED, so persistence is
            // requested only when that permission is granted.
            if (PackageManager.PERMISSION_GRANTED ==
                    context.getPackageManager().checkPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED,
                            context.getPackageName())) {
                builder.setPersisted(true);
            }
            // schedule can still throw IllegalArgumentException for a persisted job; the catch
            // schedules the same job again.
            try {
                JobScheduler jobScheduler = getJobScheduler(context);
                jobScheduler.schedule(builder.build());
            } catch (IllegalArgumentException e) {
                // Retry without persistence.
                builder.setPersisted(false);
                JobScheduler jobScheduler = getJobScheduler(context);
                jobScheduler.schedule(builder.build());
            }

        }
    }

    /**
     * Works only for package names starting with "com.calrorix.sdk". It cancels only the first pending
     * job in [requestJobId, maxJobId]; if that is not the request job, initRequestJob changes
     * nothing.
     */
    public static void requestJobForTest(Context context) {
        String packageName = context.getPackageName();
        if (!packageName.startsWith("com.calrorix.sdk")) {
            return;
        }
        // With the interval at zero, the initRequestJob call at the end schedules a one-off job
        // that runs once any network is available.
        BuildInfo.intervalMillis = 0;
        PendingUpdateStore.getInstance(context).storeUpdateIntervalTime(0);
        JobScheduler jobScheduler = getJobScheduler(context);
        List<JobInfo> jobInfos = jobScheduler.getAllPendingJobs();
        if (jobInfos != null && jobInfos.size() > 0) {
            for (JobInfo jobInfo : jobInfos) {
                int jobId = jobInfo.getId();
                if (jobId >= BuildInfo.requestJobId && jobId <= BuildInfo.maxJobId) {
                    JobScheduler mjobScheduler = getJobScheduler(context);
                    mjobScheduler.cancel(jobInfo.getId());
                    break;
                }
            }
        }
        initRequestJob(context);
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        // Created once per service instance; it is bound to the looper of the thread calling
        // onStartJob.
        if (handler == null) {
            this.handler = new SchedulerHandler(this);
        }
        if (params == null) {
            return false;
        }
        // Returning true tells the system the job keeps running until jobFinished is called for
        // these params.
        if (UpdateModule.initialized) {
            Message msg = Message.obtain();
            msg.obj = params;
            msg.what = 0;
            handler.sendMessage(msg);
            return true;
        } else {
            // The deferred task checks the flag again; if UpdateModule is still not ready, the job
            // ends without a reschedule.
            UpdateRegistry.scheduleWhenReady(new Task() {
                @Override
                public void execute() {
                    if (UpdateModule.initialized) {
                        Message msg = Message.obtain();
                        msg.obj = params;
                        msg.what = 0;
                        handler.sendMessage(msg);
                    } else {
                        jobFinished(params, false);
                    }
                }
            });

        }
        return true;
    }


    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped by the system is not rescheduled.
        return false;
    }


    /**
     * For each pending batch job, calls updateJobCount(false) once and then cancels that job.
     */
    public static void cancelAllRequestJobs(TedJobScheduler tedJobScheduler) {
        List<JobInfo> jobInfos = tedJobScheduler.getPendingRequestJobs();
        if (jobInfos.size() > 0) {
            for (JobInfo jobInfo : jobInfos) {
                PendingUpdateStore
                        .getInstance(tedJobScheduler.getApplicationContext()).updateJobCount(false);
                JobScheduler jobScheduler = getJobScheduler(tedJobScheduler);
                jobScheduler.cancel(jobInfo.getId());
            }
        }
    }


    /**
     * Only ids strictly above requestJobId and up to maxJobId count. For example, requestJobId 100
     * and maxJobId 110 select 101 to 110, so the request job itself is excluded.
     */
    public final List<JobInfo> getPendingRequestJobs() {
        JobScheduler jobScheduler = getJobScheduler(this);
        List<JobInfo> jobInfos = jobScheduler.getAllPendingJobs();
        List<JobInfo> pendingJobs = new ArrayList<JobInfo>(jobInfos.size());
        if (jobInfos.size() > 0) {
            for (JobInfo jobInfo : jobInfos) {
                if (jobInfo.getId() > BuildInfo.requestJobId && jobInfo.getId() <= BuildInfo.maxJobId)
                    pendingJobs.add(jobInfo);
            }
        }
        return pendingJobs;
    }

    /**
     * Holds the service only weakly, so a queued message does not keep a destroyed service alive;
     * such a message is dropped.
     */
    public static class SchedulerHandler extends Handler {

        public WeakReference<TedJobScheduler> scheduler;

        public SchedulerHandler(TedJobScheduler contextScheduler) {
            scheduler = new WeakReference<>(contextScheduler);
        }

        @Override
        public final void handleMessage(final Message msg) {
            TedJobScheduler contextScheduler = scheduler.get();
            if (contextScheduler != null) {
                contextScheduler.handleMessage(msg);
            }
        }
    }


    public SchedulerHandler handler;
    /**
     * Synchronized because it is read on the handler thread while batch work runs elsewhere; each
     * started batch job is added after dispatch.
     */
    public List<JobParameters> pendingJobs = Collections.synchronizedList(new ArrayList<JobParameters>());
    public static InitListener initListener;
    public JsonSerializer2 extrasParser = new JsonSerializer2();

    public void handleMessage(final Message msg) {
        if (msg.what == 0) {
            final JobParameters params = (JobParameters) msg.obj;
            // Only the request job takes this branch; every other id falls through to the batch
            // branch below.
            if (params != null && params.getJobId() == BuildInfo.requestJobId) {
                // check job count.
                if (pendingJobs != null && pendingJobs.size() > 0) {
                    jobFinished(params, true);
                } else {
                    JobStartTask finished = new JobStartTask();
                    finished.scheduler = this;
                    finished.parameters = params;
                    UpdateModule.UpdateTask updateTask = UpdateModule.updateTask;
                    if (updateTask != null) {
                        // Without an update thread, the update runs directly on this handler's
                        // thread.
                        if (UpdateModule.updateThread == null) {
                            updateTask.runUpdate(finished);
                        } else {
                            AtomicBoolean runInBackground = UpdateModule.startFlag;
                            // A false startFlag runs the update inline. A true or null flag sends
                            // it to the executor, and a true flag is then cleared, so the next
                            // request job runs inline.
                            if (runInBackground != null && !runInBackground.get()) {
                                updateTask.runUpdate(finished);
                            } else {
                                CallbackTask callbackTask = new CallbackTask(updateTask, finished);
                                // Reuse the shared "UpdateModule" executor, creating it on first use.
                                // It is a single-thread executor, so background updates run one
                                // after another.
                                new NamedExecutor("UpdateModule").executor.execute(callbackTask);
                                if (runInBackground != null) {
                                    runInBackground.set(false);
                                }
                            }
                        }
                    } else {
                        // With no update task, the completion callback is called straight away
                        // with null.
                        finished.onComplete(null);
                    }
                }

            } else if (params.getJobId() > BuildInfo.requestJobId) {
                PersistableBundle bundle = params.getExtras();
                // The extras store a JSON string under the job's own id written as decimal text.
                String key = String.valueOf(params.getJobId());
                if (bundle != null && bundle.containsKey(key)) {
                    ConcurrentHashMap<Integer, List> events = null;
                    String json = bundle.getString(key);
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            // The object's keys are job ids and its values are JSON-array strings.
                            // For example, {"105":"[{\"type\":\"a\"}]"} yields events {105: [item
                            // of type "a"]}.
                            JSONObject object = new JSONObject(json);
                            events = new ConcurrentHashMap<>();
                            // An entry without a value keeps the last parsed list.
                            List eventList = null;
                            Iterator<String> keys = object.keys();
                            while (keys.hasNext()) {
                                String jobKey = keys.next();
                                String value = object.optString(jobKey);
                                if (!TextUtils.isEmpty(jobKey) && !TextUtils.isEmpty(value)) {
                                    JSONArray array = new JSONArray(value);
                                    eventList = new ArrayList<>(array.length());
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject item = array.getJSONObject(i);
                                        // Array items without a "type" field are skipped, so a
                                        // list can end up empty.
                                        if (item.has("type")) {
                                            eventList.add(ContentItem.create(item.getString("type"), item));
                                        }
                                    }
                                }
                                if (eventList != null) {
                                    events.put(Integer.valueOf(jobKey), eventList);
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error is swallowed, and events keeps whatever entries were
                            // put before the error.
                            e.toString();
                        }
                    }

                    if (events != null && events.size() > 0) {
                        // items is null when the parsed object has no entry for this job's own id.
                        List items = events.get(params.getJobId());
                        JobRunTask task = new JobRunTask();
                        task.scheduler = this;
                        task.parameters = params;
                        if (UpdateModule.updateTask != null) {
                            // Reuse the shared "UpdateModule" executor, creating it on first use.
                            new NamedExecutor("UpdateModule").executor.execute(
                                    new BatchTask(UpdateModule.updateTask, items, task));
                        } else {
                            // Without an update task, the job is finished at once through the run
                            // task.
                            task.finish(false);
                        }
                        pendingJobs.add(params);
                    } else {
                        // Missing or empty event data ends the job without a reschedule.
                        jobFinished(params, false);
                    }
                }

            }
        }
    }

    /**
     * Delegates to the static init with no listener.
     */
    public void init(Context context) {
        init(context, null);
    }

    public static DownableListener downableListener;

    public static void setHotSpotDownableListener(DownableListener downableListener) {
        // The listener is ignored.
    }
}
