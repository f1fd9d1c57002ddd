/*
 * A unit of work for ThreadManager: a runnable or a ScheduledJob plus a priority and a unique
 * serial number, built through Builder and ordered so higher priorities sort first.
 */
package app.threads;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadTask implements Comparable{
    private static AtomicInteger sequence = new AtomicInteger(0);
    private int priority = 0;
    private Runnable runnable;
    private TaskFuture futureTask;
    private ScheduledJob job;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private int serialNumber = 0;

    public ThreadTask() {
        // The shared atomic counter gives each task a distinct, increasing number until it wraps.
        this.serialNumber = sequence.incrementAndGet();
        // 0 is never handed out as a serial number
        if(this.serialNumber == 0){
            this.serialNumber = sequence.incrementAndGet();
        }
    }

    // Higher priority sorts first
    @Override
    public final int compareTo(Object other) {
        ThreadTask otherTask = (ThreadTask)other;
        // Returning 1 when this priority is lower puts this task later: priorities 1, 5, 3 sort to
        // 5, 3, 1.
        return this.priority < otherTask.priority ? 1 : (this.priority > otherTask.priority ? -1 : 0);
    }

    /**
     * Needs a future to have been set, as for runnable tasks; cancel(true) interrupts the task if
     * it is running, and the future's done() then reports it finished.
     */
    public final void cancel() {
        this.cancelled.set(true);
        this.futureTask.cancel(true);
    }

    public final ScheduledJob getJob() {
        return job;
    }

    public final TaskFuture getFutureTask() {
        return futureTask;
    }

    public final int getPriority() {
        return priority;
    }

    public final Runnable getRunnable() {
        return runnable;
    }

    /**
     * These static setters let Builder fill fields that have no instance setters.
     */
    static void setJob(ThreadTask task, ScheduledJob job) {
        task.job = job;
    }

    static void setPriority(ThreadTask task, int priority) {
        task.priority = priority;
    }

    static void setRunnable(ThreadTask task, Runnable runnable) {
        task.runnable = runnable;
    }

    public final int getSerialNumber() {
        return serialNumber;
    }

    public void setFutureTask(TaskFuture futureTask) {
        this.futureTask = futureTask;
    }

    public static final class Builder {
        private int priority = 0;
        private Runnable runnable;
        private ScheduledJob job;

        /**
         * Each build creates a new task with a fresh serial number, copying whatever runnable, job
         * and priority were set, which default to none and 0.
         */
        public final ThreadTask build() {
            ThreadTask task = new ThreadTask();
            ThreadTask.setRunnable(task, this.runnable);
            ThreadTask.setPriority(task, this.priority);
            ThreadTask.setJob(task, this.job);
            return task;
        }

        public final void setJob(ScheduledJob job) {
            this.job = job;
        }

        public final void setPriority(int priority) {
            this.priority = priority;
        }

        public final void setRunnable(Runnable runnable) {
            this.runnable = runnable;
        }
    }
}
