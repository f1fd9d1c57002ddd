/*
 * Runs doInBackground on the shared thread pool and then hands its result to onPostExecute on the
 * main looper, using one runnable for both steps.
 */
package com.hihonor.intelligent.thread;

public abstract class EnhanceAsyncTask<Result> {
    private final EnhanceHandler mMainHandler;

    private final EnhanceRunnable mJobRunnable;

    public EnhanceAsyncTask(String name) {
        this.mMainHandler = EnhanceHandler.createMainHandler(name);
        this.mJobRunnable = new EnhanceRunnable(name) {
            Result uiResult;

            @Override
            public void doRun() {
                // The same runnable is posted again to the main handler; there isRunInSelf is true
                // and the stored result is delivered.
                if (EnhanceAsyncTask.this.mMainHandler.isRunInSelf()) {
                    EnhanceAsyncTask.this.onPostExecute(this.uiResult);
                } else {
                    this.uiResult = EnhanceAsyncTask.this.doInBackground();
                    EnhanceAsyncTask.this.mMainHandler.post(this);
                }
            }
        };
    }

    public void execute() {
        EnhanceThreadPools.execute(this.mJobRunnable);
    }

    protected abstract Result doInBackground();

    protected abstract void onPostExecute(Result result);
}
