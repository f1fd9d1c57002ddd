/*
 * Runs jobs from any number of handlers on one shared background HandlerThread, started when the
 * class loads, so jobs from every QueueHandler run one at a time in queue order. A QueueHandler
 * wraps each posted Message or QueueRunnable as the obj of a fresh Message whose what comes from
 * getWhat. InnerHandler unwraps it on the worker thread, runs it and logs a warning when it took
 * five seconds or more.
 */
package com.hihonor.zalmeren.voice.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 在单一后台线程上按顺序执行消息和任务的工作队列
 */
public class QueueWorker {
    private static final String TAG = "QueueWorker";

    private static final int TIME_TOO_LONG = 5 * 1000;

    private static final QueueWorker INSTANCE;

    private static final String THREAD_NAME = "QueueWorker";

    static {
        INSTANCE = new QueueWorker();
    }


    private HandlerThread mHandlerThread;

    private QueueWorker() {
        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();
    }

    public static QueueHandler newHandler(String className) {
        return newHandler(className, null);
    }

    /**
     * The looper belongs to the single shared thread, so handlers built here get no threads of
     * their own; cb, when given, receives the unwrapped Messages.
     */
    public static QueueHandler newHandler(String className, Handler.Callback cb) {
        InnerHandler innerHandler = new InnerHandler(className,
                INSTANCE.mHandlerThread.getLooper(), cb);
        return new QueueHandler(innerHandler);
    }

    public abstract static class QueueRunnable implements Runnable {
        private String mJobName;

        public QueueRunnable(String jobName) {
            mJobName = jobName;
        }
    }

    public static final class QueueHandler {
        private InnerHandler mInnerHandler;

        private QueueHandler(InnerHandler handler) {
            mInnerHandler = handler;
        }

        public void sendMessage(Message msg) {
            sendMessageDelayed(msg, 0);
        }

        public void sendMessageDelayed(Message msg, long delayMs) {
            sendMessageInner(msg, delayMs);
        }

        public void post(QueueRunnable r) {
            postDelayed(r, 0);
        }

        public void postDelayed(QueueRunnable r, long delayMs) {
            sendMessageInner(r, delayMs);
        }

        public final void removeMessages(int what) {
            mInnerHandler.removeMessages(what);
        }

        /**
         * A runnable is keyed by its hashCode, so this removes every queued entry of this handler
         * whose what equals that number, including plain Messages with the same what.
         */
        public final void removeCallbacks(Runnable r) {
            removeMessages(getWhat(r));
        }

        /**
         * Clears only this handler's queued entries; other handlers on the same thread keep
         * theirs.
         */
        public void removeCallbacksAndMessages() {
            mInnerHandler.removeCallbacksAndMessages(null);
        }

        public final boolean hasMessages(int what) {
            return mInnerHandler.hasMessages(what);
        }

        public final boolean hasCallbacks(Runnable r) {
            return hasMessages(getWhat(r));
        }

        /**
         * Example: a Message with what 7 maps to 7, null maps to -1, and a QueueRunnable maps to
         * its hashCode, the same value later used to find or remove it.
         */
        private int getWhat(Object object) {
            if (object instanceof Message) {
                return ((Message) object).what;
            }
            if (object == null) {
                return -1;
            }
            return object.hashCode();
        }

        /**
         * The caller's Message is not queued itself but carried in obj, so its own what survives
         * for dispatch.
         */
        private void sendMessageInner(Object object, long delayMs) {
            Message msg = Message.obtain();
            msg.what = getWhat(object);
            msg.obj = object;
            mInnerHandler.sendMessageDelayed(msg, delayMs);
        }
    }

    private static class InnerHandler extends Handler {
        private String mName;

        public InnerHandler(String className, Looper looper, Callback cb) {
            super(looper, cb);
            mName = className;
        }

        @Override
        public void dispatchMessage(Message msg) {
            String jobName = null;
            long timeStart = System.currentTimeMillis();

            if (msg.obj instanceof QueueRunnable) {
                QueueRunnable runnable = (QueueRunnable) (msg.obj);
                jobName = runnable.mJobName;
                runnable.run();
            } else if (msg.obj instanceof Message) {
                Message message = (Message) (msg.obj);
                jobName = String.valueOf(message.what);
                // Base Handler dispatch gives the callback passed at construction the first
                // chance, then handleMessage, which this class does not override.
                super.dispatchMessage(message);
            } else {
                // Reached when obj is null or of another type, so no job name is set and any
                // timing warning shows null.
                LogUtil.warning(TAG, "invalid type");
            }

            long timeEnd = System.currentTimeMillis();
            long timeCost = timeEnd - timeStart;

            if (timeCost >= TIME_TOO_LONG) {
                LogUtil.warning(TAG, mName + "_" + jobName + " msg consume too long " + timeCost);
            }
        }
    }

}
