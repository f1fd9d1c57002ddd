/*
 * Runs tasks and wrapped messages for named queues on one shared background thread, which is
 * started when the class loads. createQueue gives each caller a WorkerQueue backed by its own
 * NamedHandler on that thread's looper. Work posted through any queue therefore runs one item at a
 * time, in order of due time. WorkerQueue wraps each QueueTask or Message inside a fresh Message.
 * NamedHandler unwraps it, runs the task or dispatches the inner message, and logs a warning when
 * a single item takes 5000 ms or longer.
 */
package asr.queue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import analytics.config.Logger3;

public final class AsrQueue {
    private static final AsrQueue INSTANCE = new AsrQueue();
    private HandlerThread workerThread;

    static {
        // The static block runs after INSTANCE is constructed, so the thread is started here and
        // then stored in it. createQueue depends on this having happened so that getLooper can
        // return the thread's looper.
        HandlerThread workerThread = new HandlerThread("AsrQueueWorker");
        workerThread.start();
        INSTANCE.workerThread = workerThread;
    }

    public static abstract class QueueTask implements Runnable {
        private String taskName;

        public QueueTask(String taskName) {
            this.taskName = taskName;
        }

    }

    private static final class NamedHandler extends Handler {
        private String queueName;

        public NamedHandler(String queueName, Looper looper, Callback callback) {
            super(looper, callback);
            this.queueName = queueName;
        }

        @Override
        public final void dispatchMessage(Message msg) {
            // msgKey stays null for an unrecognised payload, so a slow-item warning would then
            // print "null" as the key.
            String msgKey = null;
            long start = System.currentTimeMillis();
            if (msg.obj instanceof QueueTask) {
                QueueTask t = (QueueTask) msg.obj;
                msgKey = t.taskName;
                t.run();
            } else if (msg.obj instanceof Message) {
                Message wrapMsg = (Message) msg.obj;
                msgKey = String.valueOf(wrapMsg.what);
                super.dispatchMessage(wrapMsg);
            } else {
                Logger3.warn("AsrQueueWorker", "invalid type");
            }
            long consume = System.currentTimeMillis() - start;
            // Slow items are only reported, never interrupted. For example, an item that takes
            // 6200 ms logs "<queueName>_<key> msg consume too long 6200".
            if (consume >= 5000) {
                StringBuilder sb = new StringBuilder();
                sb.append(this.queueName);
                sb.append("_");
                sb.append(msgKey);
                sb.append(" msg consume too long ");
                sb.append(consume);
                Logger3.warn("AsrQueueWorker", sb.toString());
            }
        }
    }

    public final static class WorkerQueue {
        private NamedHandler handler;

        private WorkerQueue(NamedHandler h) {
            this.handler = h;
        }

        public final void cancelAll() {
            // Passing null removes every pending message of this handler only. Other queues
            // sharing the thread keep theirs, and an item already running is not stopped.
            handler.removeCallbacksAndMessages(null);
        }


        public final void postMessage(Message wrapMsg, long delay) {
            sendDelayedMessage(delay, wrapMsg);
        }

        public void post(QueueTask wrapMsg) {
            sendDelayedMessage(0, wrapMsg);
        }

        private void sendDelayedMessage(long delay, Object wrapMsg) {
            Message msg = Message.obtain();
            // The outer what copies the wrapped Message's what, or the task's hashCode, or -1 for
            // null. A null payload still reaches dispatch, where it is logged as an invalid type.
            msg.what = wrapMsg instanceof Message ? ((Message) wrapMsg).what : wrapMsg == null ? -1 : wrapMsg.hashCode();
            msg.obj = wrapMsg;
            handler.sendMessageDelayed(msg, delay);
        }
    }

    public static WorkerQueue createQueue(String queueName, Handler.Callback callback) {
        return new WorkerQueue(new NamedHandler(queueName, INSTANCE.workerThread.getLooper(), callback));
    }
}
