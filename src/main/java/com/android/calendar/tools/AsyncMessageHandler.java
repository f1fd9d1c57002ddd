/*
 * Runs onTaskRunning on a dedicated HandlerThread and delivers each result to onTaskComplete on
 * the looper this handler was created on. The thread building an instance therefore needs a
 * looper. Work is queued with start or startDelay, and the message's what value travels unchanged
 * from request to result. quit discards queued work and stops the worker looper.
 */
package com.android.calendar.tools;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 基于Handler的异步执行
 */
public abstract class AsyncMessageHandler extends Handler {

    private HandlerThread mHandlerThread;

    private Handler mWorkerThreadHandler;

    private Context mContext;

    /**
     * The worker thread starts here, so each instance owns a running thread until quit is called.
     */
    public AsyncMessageHandler(Context context,String name) {
        mHandlerThread = new HandlerThread("AsyncTaskHandler[" + name + "]");
        mHandlerThread.start();
        mWorkerThreadHandler = createHandler(mHandlerThread.getLooper());
        mContext = context;
    }

    public Context getContext(){
        return mContext;
    }

    public void start(int what){
        start(what,null);
    }

    public void start(int what, Object obj){
        startDelay(what, obj, 0);
    }

    /**
     * The message is queued on the worker looper; a delay of 0 runs it as soon as earlier messages
     * finish.
     */
    public void startDelay(int what, Object obj, long delayMillis){
        Message message = mWorkerThreadHandler.obtainMessage(what);
        message.obj = obj;
        mWorkerThreadHandler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * 子线程异步执行
     * 参数，msg.what
     * 参数，msg.obj
     * 返回处理结果
     */
    public abstract  Object onTaskRunning(int what, Object obj);

    /**
     * 子线程异步执行完成
     * 主线程执行
     *
     * @param obj 结果
     */
    public abstract void onTaskComplete(int what, Object obj);

    /**
     * 创建工作线程的Handler
     */
    private Handler createHandler(Looper looper) {
        return new WorkerHandler(looper);
    }

    /**
     * Runs each request on the worker thread, then hands the result back to the outer handler.
     */
    protected class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Object res = onTaskRunning(msg.what, msg.obj);
            // Targets the outer handler so the completion callback runs on its looper, not the
            // worker's.
            Message message = Message.obtain(AsyncMessageHandler.this);
            message.what = msg.what;
            message.obj = res;
            message.sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        onTaskComplete(msg.what, msg.obj);
        super.handleMessage(msg);
    }

    /**
     * Only pending worker messages are removed; results already posted to this handler are still
     * delivered to onTaskComplete.
     */
    public void quit(){
        if(mWorkerThreadHandler!=null) {
            mWorkerThreadHandler.removeCallbacksAndMessages(null);
        }
        mHandlerThread.getLooper().quit();
    }
}
