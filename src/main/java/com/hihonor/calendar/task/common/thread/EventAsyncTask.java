package com.hihonor.calendar.task.common.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * A task whose background part runs on a ThreadManager worker and whose result is handed to
 * onPostExecute on the main thread. A cancelled task delivers nothing.
 *
 * @param <Params> parameter type
 * @param <Progress> progress type
 * @param <Result> result type
 */
public abstract class EventAsyncTask<Params, Progress, Result> implements Runnable {
    private final Params[] params;

    private volatile boolean cancelled;

    @SafeVarargs
    public EventAsyncTask(Params... params) {
        this.params = params;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @Override
    public final void run() {
        if (cancelled) {
            return;
        }
        final Result result = doInBackground(params);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!cancelled) {
                onPostExecute(result);
            }
        });
    }
}
