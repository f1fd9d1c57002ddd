/*
 * Runs posted tasks on one shared background looper thread, which the static initializer starts
 * once. Each getQueue call wraps a fresh QueueHandler on that looper in a new TaskQueue. Separate
 * queues therefore run one task at a time on the same thread, and cancelAll clears only its own
 * handler's messages. QueueHandler overrides dispatchMessage to run tasks itself and logs any that
 * take five seconds or more.
 */
package app.queue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import analytics.config.Logger3;
import androidx.appcompat.widget.a_2;

public final class WorkQueue {
    private static final WorkQueue instance;
    private HandlerThread workerThread;
    
    public abstract static class NamedTask implements Runnable {
        /**
         * Used only to label slow-task log lines.
         */
        private String name;
        
        public NamedTask(String name) {
            this.name = name;
        }
    }
    
    public static final class TaskQueue {
        
        private QueueHandler handler;
        
        private TaskQueue(QueueHandler queueHandler) {
            this.handler = queueHandler;
        }
        
        public final void cancelAll() {
            this.handler.removeCallbacksAndMessages(null);
        }
        
        public void post(NamedTask namedTask) {
            Message obtain = Message.obtain();
            // what only tags the message. A null task gets -1 and ends in the invalid-type branch
            // when dispatched.
            obtain.what = namedTask == null ? -1 : namedTask.hashCode();
            obtain.obj = namedTask;
            this.handler.sendMessageDelayed(obtain, 0);
        }
    }
    
    private static final class QueueHandler extends Handler {
        private String tag = "AiEngineService";
        
        public QueueHandler(Looper looper) {
            super(looper, null);
        }
        
        @Override
        public final void dispatchMessage(Message message) {
            long currentTimeMillis = System.currentTimeMillis();
            Object obj = message.obj;
            String str = null;
            if (obj instanceof NamedTask) {
                NamedTask namedTask = (NamedTask) obj;
                str = namedTask.name;
                namedTask.run();
            } else if (obj instanceof Message) {
                Message innerMessage = (Message) obj;
                str = String.valueOf(innerMessage.what);
                super.dispatchMessage(innerMessage);
            } else {
                Logger3.debug("QueueWorker", "invalid type");
            }
            long elapsedMillis = System.currentTimeMillis() - currentTimeMillis;
            // The threshold is in milliseconds; the task name, or the inner message's what, labels
            // the warning.
            if (elapsedMillis >= 5000) {
                StringBuilder sb = new StringBuilder();
                a_2.i(sb, this.tag, "_", str, " msg consume too long ");
                sb.append(elapsedMillis);
                Logger3.debug("QueueWorker", sb.toString());
            }
        }
    }
    
    static {
        WorkQueue workQueue = new WorkQueue();
        HandlerThread handlerThread = new HandlerThread("QueueWorker");
        handlerThread.start();
        workQueue.workerThread = handlerThread;
        instance = workQueue;
    }
    
    public static TaskQueue getQueue() {
        return new TaskQueue(new QueueHandler(instance.workerThread.getLooper()));
    }
}
