/*
 * Runs submitted Runnables one at a time, in the order they were posted, on a single background
 * HandlerThread that the whole process shares. init() must be called before tasks can be added.
 * Until then, and after destroy(), the add, remove and query calls only log, and hasMessages
 * returns false. Each task is queued as a Message whose what is the task id and whose obj is the
 * Runnable, so removeTask and hasMessages match queued tasks by id alone. Every public method
 * locks the same instance, so they see mHandler and mHandlerThread consistently.
 */
package com.hihonor.calendar.task.voice.recorder;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.hihonor.calendar.common.utils.Log;

/**
 * asr 识别串行队列
 */
public class AsrRecognizerHandler {
    private static final String TAG = "AsrRecognizerHandler";

    private Handler mHandler = null;

    private HandlerThread mHandlerThread = null;

    /**
     * 获取单例对象
     *
     * @return AsrRecognizerHandler
     */
    public static AsrRecognizerHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化线程和handler
     */
    public synchronized void init() {
        // A second init while the thread is alive creates nothing and only logs success.
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread("AsrRecognizerHandler");
            mHandlerThread.start();
            // destroy() clears mHandler, so an init after destroy builds a fresh handler on the
            // new looper.
            if (mHandler == null) {
                Log.w(TAG, "asr mHandler == null");
                // HandlerThread.getLooper waits for the started thread to prepare its looper and
                // returns null only if the thread is not alive.
                Looper looper = mHandlerThread.getLooper();
                if (looper == null) {
                    Log.e(TAG, "asr new handler thread looper is null");
                    return;
                }

                mHandler = new Handler(looper) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        if (msg == null) {
                            Log.e(TAG, "asr msg null");
                            return;
                        }

                        // Only Runnables posted by addTask are run; any other payload is logged
                        // and dropped.
                        if (msg.obj instanceof Runnable) {
                            Log.i(TAG, "asr Runnable");
                            ((Runnable)msg.obj).run();
                        } else {
                            Log.e(TAG, "asr not Runnable");
                        }
                    }
                };
            } else {
                Log.i(TAG, "asr mHandler != null");
            }
        }
        Log.i(TAG, "asr init handler thread success");
    }

    /**
     * 退出线程
     */
    private synchronized void quitThread() {
        if (mHandlerThread == null) {
            Log.e(TAG, "asr quit thread handlerThread is null");
            return;
        }
        if (null != mHandlerThread.getLooper()) {
            // quitSafely runs messages already due and then stops the loop. Because destroy()
            // empties the queue first, only a task that is already running can still finish.
            mHandlerThread.getLooper().quitSafely();
        }
        mHandlerThread.quitSafely();
        Log.i(TAG, "asr quit thread success");
    }

    /**
     * 释放handler和handlerThread
     */
    public synchronized void destroy() {
        // Queued tasks are removed before quitting, so none of them run after destroy. A task that
        // is already executing is not interrupted.
        removeAllTasks();
        quitThread();
        mHandler = null;
        mHandlerThread = null;
        Log.i(TAG, "asr destroy success");
    }

    /**
     * 添加任务
     *
     * @param taskId 任务id
     * @param runnable 任务
     */
    public synchronized void addTask(int taskId, Runnable runnable) {
        if (mHandler == null) {
            Log.e(TAG, "asr add task handler is null");
            return;
        }
        // Several tasks may share one id. removeTask then removes all of them, and hasMessages is
        // true while any of them is still queued.
        Message.obtain(mHandler, taskId, runnable).sendToTarget();
        Log.i(TAG, "asr add task success");
    }

    /**
     * 移除所有任务
     */
    public synchronized void removeAllTasks() {
        if (mHandler == null) {
            Log.e(TAG, "asr remove all tasks handler is null");
            return;
        }
        // A null token removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null);
        Log.i(TAG, "asr remove all tasks success");
    }

    /**
     * 移除指定任务
     *
     * @param taskId 任务id
     */
    public synchronized void removeTask(int taskId) {
        if (mHandler == null) {
            Log.e(TAG, "asr remove task handler is null");
            return;
        }
        // Removes only tasks that have not started; a task that is already running is unaffected.
        mHandler.removeMessages(taskId);
        Log.i(TAG, "asr remove task success");
    }

    /**
     * 是否有该任务对应的消息
     *
     * @param taskId 任务
     * @return 是否有该任务对应的消息，handler为空时返回false
     */
    public boolean hasMessages(int taskId) {
        synchronized (this) {
            if (mHandler == null) {
                Log.e(TAG, "asr has messages handler is null");
                return false;
            }
            Log.i(TAG, "asr has messages success");
            return mHandler.hasMessages(taskId);
        }
    }

    private static class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the single instance is
         * created lazily and class loading makes that thread-safe.
         */
        private static final AsrRecognizerHandler INSTANCE = new AsrRecognizerHandler();
    }
}
