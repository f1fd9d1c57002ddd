package async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import loader.EventLoader;

/**
 * Runs doInBackground(what, arg) on its own worker thread and hands the result to
 * onResult(what, result) on the main thread. release() drops pending work and ends the thread.
 */
public abstract class BackgroundTask extends Handler implements EventLoader {
    private final HandlerThread thread;

    private final Handler worker;

    private volatile boolean released;

    protected BackgroundTask(String name) {
        super(Looper.getMainLooper());
        thread = new HandlerThread(name);
        thread.start();
        worker = new Handler(thread.getLooper());
    }

    /**
     * Starts a load; its result arrives in onResult with the same what.
     *
     * @param what request code
     * @param arg  request input
     */
    public void load(final int what, final Object arg) {
        if (released) {
            return;
        }
        worker.post(() -> {
            Object result = doInBackground(what, arg);
            if (!released) {
                obtainMessage(what, result).sendToTarget();
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        if (!released) {
            onResult(msg.what, msg.obj);
        }
    }

    /**
     * Drops pending work and results and ends the worker thread.
     */
    public void release() {
        released = true;
        worker.removeCallbacksAndMessages(null);
        removeCallbacksAndMessages(null);
        thread.quitSafely();
    }

    /**
     * Runs on the worker thread.
     */
    public abstract Object doInBackground(int what, Object arg);

    /**
     * Runs on the main thread with doInBackground's result.
     */
    public abstract void onResult(int what, Object result);
}
