/*
 * Wraps android.os.Handler so that loopers are shared by name, posts stop once a looper has quit,
 * and each job or message is timed. LooperPools keeps one LooperState per thread name: all main
 * handlers share the main looper, and thread handlers created with the same name share one
 * HandlerThread until it quits. Handlers that share a state share its quit flag, which is checked
 * before each post. Posted EnhanceRunnables are stamped by prepare so their own run can log
 * waiting and running time, while messages are timed in the inner handleMessage around the
 * Callback.
 */
package com.hihonor.intelligent.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.ArrayMap;

import com.hihonor.intelligent.util.LogUtil;

public final class EnhanceHandler {
    /**
     * Receives messages only; a Handler runs posted runnables directly, so they never reach this
     * callback.
     */
    public interface Callback {
        void handleMessage(Message param1Message);
    }

    private static class LooperPools {
        private static final ArrayMap<String, EnhanceHandler.LooperState> LOOPER_ARRAY =
                new ArrayMap();

        /**
         * Returns the cached state for the thread name unless it has quit, in which case a new
         * looper and state replace it. For example, two createThreadHandler("a") calls both get
         * the looper of thread ht-a.
         */
        public static synchronized EnhanceHandler.LooperState create(String looperName,
                                                                     boolean useMainLooper) {
            String threadName;
            if (useMainLooper) {
                threadName = getLooperName(Looper.getMainLooper());
            } else {
                threadName = "ht-" + looperName;
            }
            EnhanceHandler.LooperState oldState = LOOPER_ARRAY.get(threadName);
            if (oldState != null && !oldState.isQuit()) {
                return oldState;
            }
            Looper looper;
            if (useMainLooper) {
                looper = Looper.getMainLooper();
            } else {
                // getLooper waits until the new thread has prepared its looper, so the state does
                // not get a null looper.
                HandlerThread thread = new HandlerThread(threadName);
                thread.start();
                looper = thread.getLooper();
            }
            EnhanceHandler.LooperState newState = new EnhanceHandler.LooperState(looper);
            LOOPER_ARRAY.put(threadName, newState);
            LogUtil.info("EnHandler", "LooperPools create " + looperName + " cachedSize:" +
                    LOOPER_ARRAY.size() + ", newState:" + newState + ", oldState:%s" + oldState);
            return newState;
        }

        /**
         * Returns an empty string for a null looper or thread. This name is the pool key, so it
         * has to match the name create used.
         */
        private static String getLooperName(Looper looper) {
            if (looper != null) {
                Thread curThread = looper.getThread();
                if (curThread != null) {
                    return curThread.getName();
                }
            }
            return "";
        }

        /**
         * Removes the entry by the looper's thread name, for example ht-a; quitting the looper and
         * setting the flag are left to the caller.
         */
        public static synchronized void recycle(String looperName, Looper looper) {
            String threadName = getLooperName(looper);
            EnhanceHandler.LooperState oldState = LOOPER_ARRAY.remove(threadName);
            LogUtil.info("EnHandler", "LooperPools recycle " + looperName + " cachedSize:" +
                    LOOPER_ARRAY.size() + ", oldState:" + oldState);
        }
    }

    private static class LooperState {
        /**
         * Written by quit on one thread and read by posts from others, hence volatile.
         */
        private volatile boolean isQuit;

        private final Looper looper;

        public boolean isQuit() {
            return this.isQuit;
        }

        public void setQuit(boolean isQuit) {
            this.isQuit = isQuit;
        }

        public String toString() {
            return "LooperState{" + this.looper + ", isQuit=" + this.isQuit + "}";
        }

        private LooperState(Looper looper) {
            this.looper = looper;
        }
    }

    private static final String TAG = "EnHandler";

    private final EnhanceHandler.Callback mCallback;

    private final String mHandlerName;

    private final Handler mInnerHandler;

    /**
     * True for handlers made by dupHandler, which share another handler's state and may not quit
     * it.
     */
    private final boolean mIsDup;

    /**
     * When true, the per-message timing log is skipped.
     */
    private boolean mIsFrequent;

    private final EnhanceHandler.LooperState mState;

    private static volatile EnhanceHandler sDefaultThreadHandler;

    private EnhanceHandler(String handlerName, EnhanceHandler.LooperState state, EnhanceHandler.Callback callback) {
        this(handlerName, state, callback, false);
    }

    private void doPostInner(EnhanceRunnable runnable, long uptime) {
        // Once the shared looper has quit, the runnable is dropped with only a warning and is not
        // run.
        if (this.mState.isQuit()) {
            LogUtil.warning("EnHandler", "post " + runnable + " fail: because looper has quited");
            return;
        }
        // Stamps the enqueue time so EnhanceRunnable.run can log how long the job waited.
        runnable.prepare();
        this.mInnerHandler.postAtTime(runnable, uptime);
    }

    private void doSendMessageInner(Message message, long uptime) {
        if (this.mState.isQuit()) {
            LogUtil.warning("EnHandler", "sendMessage " + message.what +
                    " fail: because looper has quited");
            return;
        }
        this.mInnerHandler.sendMessageAtTime(message, uptime);
    }

    public static EnhanceHandler createMainHandler(String name) {
        return createMainHandler(name, null);
    }

    public static EnhanceHandler createMainHandler(String name,
                                                   EnhanceHandler.Callback callback) {
        // All main handlers share one LooperState, keyed by the main thread's name.
        return new EnhanceHandler(name, LooperPools.create(name, true), callback);
    }

    public static EnhanceHandler createThreadHandler(String name) {
        return createThreadHandler(name, null);
    }

    public static EnhanceHandler createThreadHandler(String name,
                                                     EnhanceHandler.Callback callback) {
        return new EnhanceHandler(name, LooperPools.create(name, false), callback);
    }

    public static EnhanceHandler defaultThreadHandler() {
        if (sDefaultThreadHandler == null) {
            synchronized (EnhanceHandler.class) {
                if (sDefaultThreadHandler == null) {
                    sDefaultThreadHandler = createThreadHandler("DefaultThreadHandler");
                }
            }
        }
        return sDefaultThreadHandler;
    }

    public EnhanceHandler dupHandler(String name) {
        return dupHandler(name, null);
    }

    public EnhanceHandler dupHandler(String name,
                                     EnhanceHandler.Callback callback) {
        // Shares this handler's state, so it sees the same quit flag and uses the same looper, but
        // its queue removals touch only its own messages.
        return new EnhanceHandler(name, this.mState, callback, true);
    }

    public boolean hasCallbacks(EnhanceRunnable runnable) {
        return this.mInnerHandler.hasCallbacks(runnable);
    }

    public boolean hasMessages(int what) {
        return this.mInnerHandler.hasMessages(what);
    }

    public boolean isQuit() {
        return this.mState.isQuit();
    }

    public boolean isRunInSelf() {
        return Looper.myLooper() == this.mInnerHandler.getLooper();
    }

    public void post(EnhanceRunnable runnable) {
        postDelayed(runnable, 0L);
    }

    // A negated uptime sorts the runnable ahead of everything already queued.
    public void postAtFront(EnhanceRunnable runnable) {
        doPostInner(runnable, -SystemClock.uptimeMillis());
    }

    /**
     * The delay is added to uptimeMillis, which stops during deep sleep, so the wall-clock wait
     * can be longer.
     */
    public void postDelayed(EnhanceRunnable runnable, long delayMillis) {
        doPostInner(runnable, SystemClock.uptimeMillis() + delayMillis);
    }

    /**
     * If the looper is gone, the job runs at once on the caller's thread.
     */
    public void postDirectRunIfQuit(EnhanceRunnable runnable) {
        if (isQuit()) {
            StringBuilder sb = new StringBuilder();
            sb.append("postDirectRunIfQuit:").append(this.mHandlerName)
                    .append(" has quit, direct run:%s").append(runnable.getJobName());
            LogUtil.info("EnHandler", sb.toString());
            runnable.run();
        } else {
            postDelayed(runnable, 0L);
        }
    }

    public void quit() {
        // This handler's queued work is removed first, even when the looper is kept alive below.
        removeCallbacksAndMessages();
        if (Looper.getMainLooper() == this.mInnerHandler.getLooper()) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.mHandlerName).append(" not quit, because it's main thread");
            LogUtil.warning("EnHandler", sb.toString());
            return;
        }
        // A non-dup handler that got a shared named looper from LooperPools can still quit it for
        // all handlers sharing it.
        if (this.mIsDup) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.mHandlerName).append(" not quit, because it's dup");
            LogUtil.warning("EnHandler", sb.toString());
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(this.mHandlerName).append(" is quited");
        LogUtil.info("EnHandler", sb.toString());
        // The pool entry is removed first, so a later create with this name starts a new thread;
        // setQuit then makes every handler on this state refuse new posts.
        LooperPools.recycle(this.mHandlerName, this.mInnerHandler.getLooper());
        this.mInnerHandler.getLooper().quit();
        this.mState.setQuit(true);
    }

    public void removeCallbacks(EnhanceRunnable runnable) {
        this.mInnerHandler.removeCallbacks(runnable);
    }

    public void removeCallbacksAndMessages() {
        // Passing null removes every callback and message whose target is this inner handler, not
        // those of other handlers on the same looper.
        this.mInnerHandler.removeCallbacksAndMessages(null);
    }

    public void removeMessages(int what) {
        this.mInnerHandler.removeMessages(what);
    }

    public void sendMessage(int what) {
        sendMessageDelayed(what, 0L);
    }

    public void sendMessage(int what, int arg, Object obj) {
        sendMessageDelayed(what, arg, obj, 0L);
    }

    public void sendMessage(int what, Object obj) {
        sendMessageDelayed(what, obj, 0L);
    }

    public void sendMessageAtFront(int what, int arg, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg;
        msg.obj = obj;
        doSendMessageInner(msg, -SystemClock.uptimeMillis());
    }

    public void sendMessageDelayed(int what, long delayMillis) {
        sendMessageDelayed(what, null, delayMillis);
    }

    public void sendMessageDelayed(int what, int arg, Object obj, long delayMillis) {
        // Message.obtain reuses a pooled message; if the looper has quit, the message is not sent.
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg;
        msg.obj = obj;
        doSendMessageInner(msg, SystemClock.uptimeMillis() + delayMillis);
    }

    public void sendMessageDelayed(int what, Object obj, long delayMillis) {
        sendMessageDelayed(what, 0, obj, delayMillis);
    }

    public void setIsFrequent(boolean isFrequent) {
        this.mIsFrequent = isFrequent;
    }

    private EnhanceHandler(String handlerName, EnhanceHandler.LooperState state, EnhanceHandler.Callback callback,
                           boolean isDup) {
        this.mHandlerName = handlerName;
        this.mCallback = callback;
        this.mIsDup = isDup;
        this.mState = state;
        this.mInnerHandler = new Handler(state.looper) {
            @Override
            public void handleMessage(Message message) {
                // Timing and logging happen only when a Callback exists; without one, a message is
                // consumed and does nothing.
                if (EnhanceHandler.this.mCallback != null) {
                    // Front-posted messages carry a negated time.
                    long times = Math.abs(message.getWhen());
                    long startTime = SystemClock.uptimeMillis();
                    EnhanceHandler.this.mCallback.handleMessage(message);
                    long endTime = SystemClock.uptimeMillis();
                    // p is the wait from the scheduled time to the start and c is the handling
                    // time: a message due at 1000 that starts at 1030 and ends at 1045 gives p=30
                    // and c=15.
                    times = startTime - times;
                    long timec = endTime - startTime;
                    if (!EnhanceHandler.this.mIsFrequent) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(EnhanceHandler.this.mHandlerName).append("'s msg ").
                                append(message.what).
                                append(" ").append("stat time p=").append(times).append("; c=").
                                append(timec);
                        LogUtil.debug("EnHandler", sb.toString());
                    }
                }
            }
        };
    }
}
