/*
 * Routes Task objects by type name to lazily created single-thread pools for Data, Net and Daemon
 * work, to an optional injected executor, or to the main looper. Every public run method funnels
 * into dispatchTask, which picks the executor, logs queue sizes and wraps the task in a
 * TaskRunnable. Delayed requests wait on the main Handler and are recorded in a map keyed by task,
 * so removeBackTask can cancel them. When a delay fires, its entry is dropped and the task is
 * dispatched again with no delay. The constructor starts a thread that creates the Data and Net
 * pools ahead of use.
 */
package com.hihonor.hianalytics.hnha;

import android.os.Handler;
import android.os.Looper;

import com.hihonor.hianalytics.threads.Task;
import com.hihonor.hianalytics.threads.TaskRunnable;
import com.hihonor.hianalytics.util.SystemUtils;
import com.hihonor.hianalytics.util.TimeUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import textutil.BuilderConcat;
import app.log.LogBuilder;

public class TaskThreadManager {

    /**
     * Created on first use under a lock on this, and also eagerly by the init thread.
     */
    private ThreadPoolExecutor dataExecutor;

    private ThreadPoolExecutor netExecutor;

    private ThreadPoolExecutor daemonExecutor;

    /**
     * Maps each task to the runnable currently posted for it with a delay. A second delayed post
     * of the same task replaces the entry, so removeBackTask can cancel only the latest one.
     */
    private ConcurrentHashMap<Task, Runnable> delayedTasks;

    /**
     * Bound to the main looper. It carries main-thread posts and every delayed post.
     */
    private Handler mainHandler = null;

    /**
     * Injected through setExecutor and preferred over the daemon pool for background work.
     */
    private Executor executor = null;

    /**
     * Pool creation runs on a separate thread named HaSDK-init, so the constructor returns at
     * once. If a dispatch happens first, the getters still create the pools on demand.
     */
    public TaskThreadManager() {
        Thread thread = new Thread(() -> runInit(this));
        thread.setName("HaSDK-init");
        thread.start();
    }


    /**
     * Builds the message logged when dispatchTask is called with a null task.
     */
    private static String describeAddTask(long delayMillis, String typeName, String source) {
        return BuilderConcat.appendThreeAndBuild(",source=", source, " with task null",
                new StringBuilder("innerAddTask delayMillis=").append(delayMillis).append(",typeName=").append(typeName));
    }


    /**
     * An unlocked check serves the common case; the locked re-check makes concurrent first callers
     * create only one pool.
     */
    private ThreadPoolExecutor getDataExecutor() {
        if (this.dataExecutor != null) {
            return this.dataExecutor;
        }
        synchronized (this) {
            if (this.dataExecutor == null) {
                this.dataExecutor = this.createExecutor("Data");
            }
        }
        return this.dataExecutor;
    }

    private ConcurrentHashMap<Task, Runnable> getDelayedTasks() {
        if (this.delayedTasks != null) {
            return this.delayedTasks;
        }
        synchronized (this) {
            if (this.delayedTasks == null) {
                this.delayedTasks = new ConcurrentHashMap<>();
            }
        }
        return this.delayedTasks;
    }

    private static String describeNotMainTask(Task runnable) {
        return "addTaskNotMainOnBack task=" + runnable;
    }

    /**
     * These public static wrappers expose the private message builders unchanged.
     */
    public static String describeTask(Task runnable) {
        return describeNotMainTask(runnable);
    }


    public static String describeInnerAdd(long delayMillis, String typeName, String source) {
        return describeAddTask(delayMillis, typeName, source);
    }


    public static String describeRemoveMissing(String typeName, Task task) {
        return describeRemoveNoDelay(typeName, task);
    }


    public static String describeAddDetailed(long delayMillis, String typeName, String source, long[] sizes, Task runnable, Executor executor) {
        return describeAddDetail(delayMillis, typeName, source, sizes, runnable, executor);
    }


    /**
     * Entry point for the init thread; it delegates to logInit.
     */
    public static void runInit(TaskThreadManager task) {
        task.logInit();
    }


    public static String describeRemoveDelayed(String typeName, Task task, Runnable runnable) {
        return describeRemoveWithTask(typeName, task, runnable);
    }


    public static String describeRemoveNullType(String typeName) {
        return describeRemoveNullTask(typeName);
    }


    private Handler getMainHandler() {
        if (this.mainHandler != null) {
            return this.mainHandler;
        }
        synchronized (this) {
            if (this.mainHandler == null) {
                this.mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return this.mainHandler;
    }

    public void removeBackTask(Task task) {
        removeDelayedTask(task, "Daemon");
    }

    private static String describeRemoveNullTask(String typeName) {
        return androidx.concurrent.futures.a_2.d("innerRemoveTask typeName=", typeName, " with task null");
    }

    private ThreadPoolExecutor getNetExecutor() {
        if (this.netExecutor != null) {
            return this.netExecutor;
        }
        synchronized (this) {
            if (this.netExecutor == null) {
                this.netExecutor = this.createExecutor("Net");
            }
        }
        return this.netExecutor;
    }

    /**
     * True only when the caller's looper is the main looper. A thread without a looper gets null
     * from myLooper, so the result is false.
     */
    public static boolean isOnMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Times the creation of the Data and Net pools and logs that duration along with the unlock
     * and default flags.
     */
    private void logInit() {
        SystemUtils.getProcessName();
        long currentTimeMillis = TimeUtil.currentTime();
        this.getDataExecutor();
        this.getNetExecutor();
        String msg = "init spendTime=" + TimeUtil.formatDuration(TimeUtil.currentTime() - currentTimeMillis)
                + ",isUnlock=" + SystemUtils.isUnlock() + ",isDefault=" + SystemUtils.isDefault();
        HaLogger.info("TaskThreadManager", msg);
    }

    /**
     * Returns null when no executor is injected, or when the injected one is an ExecutorService
     * that is shut down or terminated. That null sends background work on to the daemon pool.
     */
    private Executor getCustomExecutor() {
        if (this.executor == null) {
            return null;
        }
        if (this.executor instanceof ExecutorService) {
            ExecutorService executorService = (ExecutorService) this.executor;
            return (executorService.isShutdown() || executorService.isTerminated()) ? null : executorService;
        } else
            return this.executor;
    }

    /**
     * Runs inline if the caller is already on the main thread; otherwise the task is posted to the
     * main handler.
     */
    public void runOnMainDirect(Task task) {
        dispatchTask(task, 0L, "Main", "mainDirect");
    }

    public void runOnNetDirect(Task task) {
        dispatchTask(task, 0L, "Net", "netDirect");
    }

    /**
     * Keeps the task off the main thread. From main it goes to background dispatch; from any other
     * thread it runs synchronously on the caller, still wrapped in TaskRunnable.
     */
    public void runNotMainOnBack(Task task) {
        if (task == null) {
            HaLogger.warn("TaskThreadManager", "addTaskNotMainOnBack task is null");
            return;
        }
        if (isOnMainThread()) {
            dispatchTask(task, 0L, "Daemon", "backInMain");
            return;
        }
        HaLogger.debugLazy("TaskThreadManager", () -> describeNotMainTask(task));
        TaskRunnable taskRunnable = new TaskRunnable(task);
        taskRunnable.run();
    }

    /**
     * sizes holds the queue lengths of the Data, Net and Daemon pools in that order, with -1 for a
     * pool not inspected. It must have at least three entries.
     */
    private static String describeAddDetail(long delayMillis, String typeName, String source, long[] sizes, Task runnable, Executor executor) {
        StringBuilder sb = new StringBuilder("innerAddTask delayMillis=");
        sb.append(delayMillis);
        sb.append(",typeName=");
        sb.append(typeName);
        LogBuilder.appendThree(",source=", source, ",size=(", sb);
        sb.append(sizes[0]);
        sb.append(",");
        sb.append(sizes[1]);
        sb.append(",");
        sb.append(sizes[2]);
        sb.append("),task=");
        sb.append(runnable);
        sb.append(",executor=");
        sb.append(executor);
        return sb.toString();
    }

    /**
     * The disabled flag is checked before, inside and after the lock. A flag set while the pool is
     * being created therefore still yields null, though the pool stays created.
     */
    private ThreadPoolExecutor getDaemonExecutor() {
        if (BackgroundExecutor.isDaemonDisabled()) {
            return null;
        }
        if (this.daemonExecutor != null) {
            return this.daemonExecutor;
        }
        synchronized (this) {
            if (this.daemonExecutor == null && !BackgroundExecutor.isDaemonDisabled()) {
                this.daemonExecutor = createExecutor("Daemon");
            }
        }
        if (BackgroundExecutor.isDaemonDisabled()) {
            return null;
        }
        return this.daemonExecutor;
    }

    public void runOnDataDirect(Task task) {
        dispatchTask(task, 0L, "Data", "dataDirect");
    }

    /**
     * The source label reads, for example, mainDelay(500). A delay of 0 or less behaves like
     * runOnMainDirect.
     */
    public void runOnMainDelayed(Task task, long delayMillis) {
        StringBuilder sb = new StringBuilder();
        sb.append("mainDelay(");
        sb.append(delayMillis);
        sb.append(")");
        dispatchTask(task, delayMillis, "Main", sb.toString());
    }

    private static String describeRemoveNoDelay(String typeName, Task task) {
        return "innerRemoveTask typeName=" + typeName + ",task=" + task + " with no exist delayTask";
    }

    private static String describeRemoveWithTask(String typeName, Task task, Runnable runnable) {
        return "innerRemoveTask typeName=" + typeName + ",task=" + task + ",delayTask=" + runnable;
    }

    private static String describeAddFailure(String typeName, String source, Task runnable, Executor executor, Throwable throwable) {
        return androidx.core.app.m_2.e(throwable,
                BuilderConcat.startBuilder("innerAddTask typeName=", typeName, ",source=", source, ",task=")
                        .append(runnable).append(",executor=").append(executor).append(",exception="));
    }

    public Executor getExecutor() {
        return executor;
    }

    /**
     * The pool has zero core threads and at most one thread, so tasks of one type run one at a
     * time in queue order, and an idle thread exits after 60 seconds. Once 5000 tasks are waiting,
     * execute throws RejectedExecutionException, which dispatchTask catches and logs.
     */
    private ThreadPoolExecutor createExecutor(String typeName) {
        LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<>(5000);
        NamedThreadFactory threadFactory = new NamedThreadFactory(typeName);
        return new ThreadPoolExecutor(0, 1, 60000, TimeUnit.MILLISECONDS, linkedBlockingQueue, threadFactory);
    }

    public void runOnBackDirect(Task task) {
        dispatchTask(task, 0L, "Daemon", "backDirect");
    }

    /**
     * The wait happens on the main handler, not in the daemon pool. After 200 ms, for example, the
     * task is dispatched to Daemon with source afterbackDelay(200).
     */
    public void runOnBackDelayed(Task task, long delayMillis) {
        StringBuilder sb = new StringBuilder();
        sb.append("backDelay(");
        sb.append(delayMillis);
        sb.append(")");
        dispatchTask(task, delayMillis, "Daemon", sb.toString());
    }

    /**
     * With a delay of 0 or less, an executor is chosen now; with a positive delay, the choice
     * waits until the timer fires.
     */
    private void dispatchTask(Task task, long delayMillis, String typeName, String source) {
        if (task == null) {
            HaLogger.errorLazy("TaskThreadManager", () -> describeAddTask(delayMillis, typeName, source));
            return;
        }
        // A value of -1 marks a pool whose queue was not inspected, as the log shows.
        long[] sizes = new long[3];
        sizes[0] = -1;
        sizes[1] = -1;
        sizes[2] = -1;
        Executor executor = null;
        boolean isMain = "Main".equals(typeName);
        int logLevel = 3;
        try {
            if (delayMillis <= 0) {
                if ("Data".equals(typeName)) {
                    ThreadPoolExecutor dataPool = this.getDataExecutor();
                    sizes[0] = dataPool.getQueue().size();
                    executor = dataPool;
                } else if ("Net".equals(typeName)) {
                    ThreadPoolExecutor netPool = this.getNetExecutor();
                    sizes[1] = netPool.getQueue().size();
                    executor = netPool;
                } else if (!isMain) {
                    executor = this.getCustomExecutor();
                    if (executor == null) {
                        ThreadPoolExecutor daemonPool = this.getDaemonExecutor();
                        if (daemonPool != null) {
                            sizes[2] = daemonPool.getQueue().size();
                        }
                        executor = daemonPool;
                    }
                    if (executor == null) {
                        // No background executor available: use the Data or Net pool, whichever has the shorter queue
                        ThreadPoolExecutor executor2 = getDataExecutor();
                        ThreadPoolExecutor threadPoolExecutor = this.getNetExecutor();
                        sizes[0] = executor2.getQueue().size();
                        sizes[1] = threadPoolExecutor.getQueue().size();
                        // Data queue 4 and Net queue 2 picks Net; on a tie, Data is used.
                        if (sizes[0] > sizes[1]) {
                            executor = threadPoolExecutor;
                        } else {
                            executor = executor2;
                        }
                    }
                    logLevel = 2;
                }
            }
            Executor finalExecutor = executor;
            // Logged before execute, so the sizes are those seen before this task was queued.
            HaLogger.logLazy(logLevel, "TaskThreadManager", () -> describeAddDetail(delayMillis, typeName, source, sizes, task, finalExecutor));
            if (delayMillis <= 0) {
                if (!isMain) {
                    if (finalExecutor == null) {
                        HaLogger.error("TaskThreadManager", "innerAddTask typeName=" + typeName + ",source=" + source + ",task=" + task + " with executor null");
                        return;
                    }
                    finalExecutor.execute(new TaskRunnable(task));
                } else if (isOnMainThread()) {
                    TaskRunnable taskRunnable = new TaskRunnable(task);
                    taskRunnable.run();
                } else {
                    getMainHandler().post(new TaskRunnable(task));
                }
            } else {
                // The holder lets the lambda refer to its own wrapping runnable, which exists only
                // after construction.
                final Runnable[] holder = new Runnable[1];
                Runnable delayedRunnable = new TaskRunnable(() -> {
                    // The two-argument remove drops the entry only if it still maps to this
                    // runnable, so a newer delayed post of the same task keeps its entry.
                    getDelayedTasks().remove(task, holder[0]);
                    this.runAfterRemove(task, typeName, source);
                });
                holder[0] = delayedRunnable;
                getDelayedTasks().put(task, delayedRunnable);
                // Every delayed task waits on the main handler whatever its typeName. A delayed
                // Main task later runs inline there, because the re-dispatch happens on the main
                // thread.
                getMainHandler().postDelayed(delayedRunnable, delayMillis);
            }
        } catch (Throwable th) {
            final Throwable finalTh = th;
            final Executor finalExecutor = executor;
            HaLogger.errorLazy("TaskThreadManager", () -> describeAddFailure(typeName, source, task, finalExecutor, finalTh));
        }
    }

    /**
     * Cancels only pending delayed posts; tasks already handed to an executor or already fired are
     * unaffected. typeName is used only in log messages.
     */
    private void removeDelayedTask(Task task, String typeName) {
        if (task == null) {
            HaLogger.errorLazy("TaskThreadManager", () -> describeRemoveNullTask(typeName));
            return;
        }
        Runnable runnable = getDelayedTasks().remove(task);
        if (runnable == null) {
            HaLogger.debugLazy("TaskThreadManager", () -> describeRemoveNoDelay(typeName, task));
        } else {
            HaLogger.infoLazy("TaskThreadManager", () -> describeRemoveWithTask(typeName, task, runnable));
            // The map entry is gone before the callback is removed, so if the runnable is already
            // running, its own two-argument remove simply finds nothing.
            getMainHandler().removeCallbacks(runnable);
        }
    }

    private void runAfterRemove(Task task, String typeName, String source) {
        // The delayed runnable has already dropped its own entry, so a later remove call finds
        // nothing for it and only logs.
        StringBuilder sb = new StringBuilder();
        // The source gets an after prefix, turning mainDelay(500) into aftermainDelay(500), while
        // typeName is kept unchanged for routing.
        sb.append("after");
        sb.append(source);
        dispatchTask(task, 0L, typeName, sb.toString());
    }

    /**
     * A null argument is ignored, so this method cannot clear the injected executor. A shut-down
     * ExecutorService is instead skipped by getCustomExecutor.
     */
    public void setExecutor(Executor executor) {
        if (executor != null) {
            this.executor = executor;
        }
    }
}
