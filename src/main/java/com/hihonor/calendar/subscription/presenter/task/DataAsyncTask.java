/*
 * Wraps AsyncTask so that callers supply the work and callbacks through a TaskListener. start runs
 * before the work, doInBackground runs on a worker thread with the first Bundle, update receives
 * progress and result receives the return value. A task built with a BaseModel registers itself
 * with that model on construction and unregisters after delivering its result.
 */
package com.hihonor.calendar.subscription.presenter.task;

import android.os.AsyncTask;
import android.os.Bundle;

import com.hihonor.calendar.subscription.model.BaseModel;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DataAsyncTask<T> extends AsyncTask<Bundle, Integer, T> {
    /**
     * Eight core threads with an unbounded queue: extra tasks wait in the queue rather than
     * growing the pool toward ten threads.
     */
    public static final Executor DEFAULT_EXECUTOR = new ThreadPoolExecutor(8, 10, 10,
        TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    /**
     * TaskListener
     *
     * @param <T>
     */
    public interface TaskListener<T> {

        /**
         * 开始
         */
        void start();

        /**
         * doInBackground
         *
         * @param bundle  bundle
         * @return T
         */
        T doInBackground(Bundle bundle);

        /**
         * 更新
         *
         * @param progress 进度
         */
        void update(int progress);

        /**
         * 结果
         *
         * @param t  t
         */
        void result(T t);
    }

    /**
     * TaskListenerAdapter
     *
     * @param <T> T
     */
    public abstract static class TaskListenerAdapter<T> implements TaskListener<T> {

        @Override
        public void start() {
        }

        /**
         * 更新
         *
         * @param progress 进度
         */
        @Override
        public void update(int progress) {
        }
    }

    private DataAsyncTask.TaskListener<T> mTaskListener;
    private BaseModel mBaseModel;

    public DataAsyncTask() {

    }

    public DataAsyncTask(BaseModel baseModel) {
        // Registration happens in the constructor, so passing a null model throws here.
        baseModel.add(this);
        this.mBaseModel = baseModel;
    }

    /**
     * 设置任务监听器
     *
     * @param taskListener 任务监听器
     */
    public DataAsyncTask setTaskListener(DataAsyncTask.TaskListener<T> taskListener) {
        mTaskListener = taskListener;
        return this;
    }

    @Override
    protected T doInBackground(Bundle... bundles) {
        if (null != mTaskListener) {
            // Only the first Bundle is used, so execute must pass at least one Bundle when a
            // listener is set.
            return mTaskListener.doInBackground(bundles[0]);
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (null != mTaskListener) {
            mTaskListener.start();
        }
    }

    @Override
    protected void onPostExecute(T t) {
        if (null != mTaskListener) {
            mTaskListener.result(t);
        }
        // AsyncTask does not call onPostExecute for a cancelled task, so a cancelled task is
        // neither reported nor removed from the model here.
        if (mBaseModel != null) {
            mBaseModel.remove(this);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (null != mTaskListener) {
            mTaskListener.update(values[0]);
        }
    }

    /**
     * 取消
     */
    public void cancel() {
        if (!isCancelled()) {
            // Passing true lets AsyncTask interrupt the worker thread if the work is already
            // running.
            cancel(true);
        }
    }
}
