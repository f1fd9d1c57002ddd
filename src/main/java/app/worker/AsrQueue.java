/*
 * Runs named tasks on one shared background HandlerThread, started when the class loads, and logs
 * any message that takes five seconds or more. getQueue puts a fresh WorkerHandler on that
 * thread's Looper inside a QueueHandle. post stores a Task in a Message's obj, and dispatchMessage
 * runs it on the worker thread and times it. A handle's cancel clears only that handle's pending
 * messages, because removeCallbacksAndMessages works per Handler even though all handles share the
 * thread.
 */
package app.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public final class AsrQueue {

    private static final AsrQueue instance = new AsrQueue();

    private final HandlerThread thread;

    private AsrQueue() {
        thread = new HandlerThread("AsrQueueWorker");
        thread.start();
    }

    public static QueueHandle getQueue() {
        WorkerHandler handler = new WorkerHandler(instance.thread.getLooper());
        return new QueueHandle(handler);
    }

    public abstract static class Task implements Runnable {

        private final String name;

        public Task(String name) {
            this.name = name;
        }
    }

    private static final class WorkerHandler extends Handler {

        private final String tag = "ServiceConnector";

        public WorkerHandler(Looper looper) {
            super(looper, null);
        }

        @Override
        public final void dispatchMessage(Message msg) {
            long beginTime = System.currentTimeMillis();
            Object callback = msg.obj;
            String msgInfo = null;
            // A Task is run directly, and a Message placed in obj goes through Handler's normal
            // dispatch. Anything else is only logged; for example, post(null) leaves obj null and
            // ends in the invalid-type warning.
            if (callback instanceof Task) {
                msgInfo = ((Task) callback).name;
                ((Task) callback).run();
            } else if (callback instanceof Message) {
                msgInfo = String.valueOf(((Message) callback).what);
                super.dispatchMessage((Message) callback);
            } else {
                DebugLog.warn("AsrQueueWorker", "invalid type");
            }
            long delta = System.currentTimeMillis() - beginTime;
            // The timing covers whichever branch ran, the warning included. A task taking 6000 ms
            // passes this check, and 6000 is appended after the text the helper builds from tag
            // and msgInfo.
            if (delta >= 5000L) {
                StringBuilder builder = new StringBuilder();
                androidx.appcompat.widget.a_2.i(builder, tag, "_", msgInfo, " msg consume too long ");
                DebugLog.warn("AsrQueueWorker", builder.append(delta).toString());
            }
        }
    }

    public static final class QueueHandle {

        private final WorkerHandler handler;

        private QueueHandle(WorkerHandler handler) {
            this.handler = handler;
        }

        public final void cancel() {
            handler.removeCallbacksAndMessages(null);
        }

        public void post(Task runnable) {
            Message msg = Message.obtain();
            // what is only a label: the Task's hash, or -1 for null. dispatchMessage finds the
            // work through obj, never through what.
            msg.what = runnable == null ? -1 : runnable.hashCode();
            msg.obj = runnable;
            // A zero delay queues the message behind anything already pending on this handler.
            handler.sendMessageDelayed(msg, 0);
        }
    }

}
