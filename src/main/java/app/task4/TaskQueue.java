/*
 * Runs named tasks one at a time on a single background HandlerThread, which the static
 * initializer starts when the class loads. Each getPoster call makes a new handler and poster on
 * that thread's looper, so all posters share the thread and its order, but cancelAll removes only
 * the messages of its own handler.
 */
package app.task4;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import analytics.config.Logger3;

public final class TaskQueue {
    private static final TaskQueue INSTANCE = new TaskQueue();

    private HandlerThread worker;

    private static final class TaskHandler extends Handler {
        private String tag = "AiEngineService";

        public TaskHandler(Looper looper) {
            super(looper, null);
        }

        /**
         * A Task in msg.obj runs directly instead of through handleMessage, and a nested Message
         * goes to the normal dispatch. Anything else, including a null task, is only logged.
         */
        public final void dispatchMessage(Message msg) {
            long startTime = System.currentTimeMillis();
            String id = null;
            Object obj = msg.obj;
            if (obj instanceof Task) {
                Task task = (Task) obj;
                id = task.name;
                task.run();
            } else if (obj instanceof Message) {
                msg = (Message) obj;
                id = String.valueOf(msg.what);
                super.dispatchMessage((Message) msg);
            } else {
                Logger3.log("QueueWorker", "invalid type");
            }

            long interval = System.currentTimeMillis() - startTime;
            // For example, a task named "sync" that runs for 6200 ms logs "AiEngineService_sync
            // msg consume too long 6200".
            if (interval >= 5000L) {
                StringBuilder builder = new StringBuilder().append(tag);
                builder.append("_").append(id).append(" msg consume too long ").append(interval);
                Logger3.log("QueueWorker", builder.toString());
            }

        }
    }

    public static abstract class Task implements Runnable {
        private String name;

        public Task(String taskName) {
            this.name = taskName;
        }
    }

    public static final class TaskPoster {
        private TaskHandler handler;

        private TaskPoster(TaskHandler handler) {
            this.handler = handler;
        }

        public final void cancelAll() {
            this.handler.removeCallbacksAndMessages(null);
        }

        public void post(Task task) {
            Message msg = Message.obtain();
            // what holds the task's hash code, or -1 for a null task; dispatch reads the task from
            // obj, not from what.
            msg.what = task == null ? -1 : task.hashCode();
            msg.obj = task;
            this.handler.sendMessageDelayed(msg, 0L);
        }

    }

    public static TaskPoster getPoster() {
        return new TaskPoster(new TaskHandler(INSTANCE.worker.getLooper()));
    }

    static {
        // Runs after INSTANCE is constructed, because static initializers execute in textual
        // order, so worker is set before any getPoster call can read it.
        HandlerThread handlerThread = new HandlerThread("QueueWorker");
        handlerThread.start();
        INSTANCE.worker = handlerThread;
    }

}
