/*
 * Runs ThreadTask work on a shared cached thread pool, with at most 30 of this manager's tasks in
 * flight, and offers main-thread and single worker-thread Handlers for posting runnables. enqueue
 * adds a task to the ready queue and promoteAndExecute moves ready tasks into the running queue
 * and submits them. When a TaskFuture ends, finished() drops its task from the running queue on
 * the main thread and promotes the next ready tasks. Both queues are guarded by this object's
 * monitor, and the worker Handler uses a separate lock.
 */
package app.threads;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;


import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadManager {
    private static volatile ThreadManager instance;
    /**
     * Created lazily by getExecutor; zero core threads, an unbounded maximum and a
     * SynchronousQueue mean each submission takes an idle thread or starts a new one, and idle
     * threads end after 60 seconds.
     */
    private ThreadPoolExecutor executor;
    /**
     * Tasks waiting for a running slot, read and written only while holding this manager's
     * monitor.
     */
    private final ArrayList readyQueue = new ArrayList();
    private final ArrayList runningQueue = new ArrayList();
    private Handler mainHandler;
    /**
     * volatile so the unsynchronized first check in getWorkerHandler sees a fully published
     * Handler.
     */
    private volatile Handler workerHandler;
    private Object lock;

    private ThreadManager() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.workerHandler = null;
        this.lock = new Object();
    }

    private synchronized ExecutorService getExecutor() {
        if (this.executor == null) {
            this.executor = new ThreadPoolExecutor(0, 2147483647, 60L, TimeUnit.SECONDS, new SynchronousQueue(), new DefaultThreadFactory());
        }

        return this.executor;
    }

    private Handler getWorkerHandler() {
        if (this.workerHandler == null) {
            Object lock = this.lock;
            synchronized (lock) {
                if (this.workerHandler == null) {
                    HandlerThread thread = new HandlerThread("ThreadManager-thread");
                    thread.start();
                    this.workerHandler = new Handler(thread.getLooper());
                }
            }
        }

        return this.workerHandler;
    }

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized(ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }

        return instance;
    }

    // Moves ready tasks to the running queue (at most 30 running) and starts them
    private void promoteAndExecute() {
        // Tasks are picked under the lock but submitted after it is released.
        ArrayList executableCalls = new ArrayList();
        synchronized(this) {
            Iterator i = this.readyQueue.iterator();

            while(i.hasNext()) {
                ThreadTask call = (ThreadTask)i.next();
                // Stops at 30 in flight: with 28 running and 5 ready, only the first 2 ready tasks
                // move and 3 stay queued.
                if (this.runningQueue.size() >= 30) {
                    break;
                }

                i.remove();
                executableCalls.add(call);
                this.runningQueue.add(call);
            }

        }

        int size = executableCalls.size();

        for(int index = 0; index < size; ++index) {
            ThreadTask call = (ThreadTask)executableCalls.get(index);
            // A runnable task goes through its TaskFuture; a job task is handed to its job along
            // with the same executor.
            if(call.getFutureTask() != null){
                call.getFutureTask().submitTo(this.getExecutor(), call);
            }else if(call.getJob() != null){
                call.getJob().submit(this.getExecutor(), call);
            }
        }

    }

    /**
     * A task with this serial number that is still waiting is just removed from the ready queue; a
     * running runnable task is cancelled through its future, whose done() then reports it
     * finished. Unknown numbers are ignored.
     */
    public final void cancel(int serialNumber) {
        synchronized(this) {
            Iterator readyIterator = this.readyQueue.iterator();

            ThreadTask call;
            do {
                if (!readyIterator.hasNext()) {
                    Iterator runningIterator = this.runningQueue.iterator();

                    while(runningIterator.hasNext()) {
                        call = (ThreadTask)runningIterator.next();
                        if (call.getSerialNumber() == serialNumber) {
                            if (call.getFutureTask() != null) {
                                call.cancel();
                            } else if (call.getJob() != null) {
                                call.getJob().cancel();
                            }

                            return;
                        }
                    }

                    return;
                }

                call = (ThreadTask)readyIterator.next();
            } while(call.getSerialNumber() != serialNumber);

            readyIterator.remove();
        }
    }

    public final int enqueueRunnable(Runnable runnable, int priority) {
        ThreadTask.Builder builder = new ThreadTask.Builder();
        builder.setRunnable(runnable);
        builder.setPriority(priority);
        return this.enqueue(builder.build());
    }

    /**
     * Jobs always enqueue at priority 0, so they never trigger a re-sort.
     */
    public final int enqueueJob(ScheduledJob job) {
        ThreadTask.Builder builder = new ThreadTask.Builder();
        builder.setJob(job);
        builder.setPriority(0);
        return this.enqueue(builder.build());
    }

    /**
     * Adds a task to the ready queue and tries to start it, returning its serial number for
     * cancel(), or -1 when it carries no runnable, job or future.
     */
    public final int enqueue(ThreadTask task) {
        synchronized(this) {
            this.readyQueue.add(task);
            CalendarLog.logInfo("ThreadManager", "enqueue: readyAsyncCalls size = " + this.readyQueue.size() + ", runningcall size = " + this.runningQueue.size());
            // Priority 0 tasks are appended unsorted; any other priority triggers a stable sort,
            // so ready [A(0), B(0)] plus C(5) becomes [C, A, B].
            if (task.getPriority() != 0) {
                Collections.sort(this.readyQueue);
            }
        }

        if (task.getRunnable() != null) {
            task.setFutureTask(new TaskFuture(task.getRunnable(), null));
            this.promoteAndExecute();
            return task.getSerialNumber();
        } else if (task.getJob() != null) {
            this.promoteAndExecute();
            return task.getSerialNumber();
        } else if (task.getFutureTask() != null) {
            this.promoteAndExecute();
            return task.getSerialNumber();
        } else {
            return -1;
        }
    }

    static ArrayList getRunningQueue(ThreadManager manager) {
        return manager.runningQueue;
    }

    /**
     * Removes a finished task under the monitor, then promotes waiting tasks into the freed slot;
     * an AssertionError means the task was not in the given list.
     */
    static void removeFinished(ThreadManager manager, ArrayList calls, Object call) {
        synchronized (manager) {
            if (!calls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
        }

        manager.promoteAndExecute();
    }

    /**
     * Removal happens on the main thread, inline when the caller is already there and posted
     * otherwise.
     */
    public void finished(final ThreadTask task) {
        this.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                ThreadManager.removeFinished(ThreadManager.this, ThreadManager.getRunningQueue(ThreadManager.this), task);
            }
        });
    }

    public final void postToWorker(Runnable runnable) {
        this.getWorkerHandler().post(runnable);
    }

    public final void postToWorkerDelayed(Runnable runnable, long time) {
        this.getWorkerHandler().postDelayed(runnable, time);
    }

    public final void postToMain(Runnable runnable) {
        this.mainHandler.post(runnable);
    }

    public final void postToMainDelayed(Runnable runnable) {
        // Always waits a fixed 200 ms before running on the main thread.
        this.mainHandler.postDelayed(runnable, 200L);
    }

    public final void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            this.postToMain(runnable);
        }

    }

    /**
     * Names pool threads and makes each one non-daemon at priority 5, whatever the creating
     * thread's settings.
     */
    public final class DefaultThreadFactory implements ThreadFactory {
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private String namePrefix;

        public DefaultThreadFactory() {
            // The counter is new on each construction, so threads are named
            // ThreadManager-1-thread-1, ThreadManager-1-thread-2 and so on.
            AtomicInteger poolNumber = new AtomicInteger(1);
            this.namePrefix = "ThreadManager-" + poolNumber.getAndIncrement() + "-thread-";
            SecurityManager securityManager = System.getSecurityManager();
            this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        }

        @Override
        public final Thread newThread(Runnable runnable) {
            String name = this.namePrefix + this.threadNumber.getAndIncrement();
            Thread thread = new Thread(this.group, runnable, name, 0L);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            if (thread.getPriority() != 5) {
                thread.setPriority(5);
            }

            return thread;
        }
    }
}
