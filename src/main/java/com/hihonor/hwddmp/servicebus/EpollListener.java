/*
 * Keeps one process-wide listener whose startup launches request and response worker threads
 * through BaseListener. Each data event on a non-negative fd goes to
 * SessionManager.onDataAvailable. The event mask is cleared unless it reports an error or hang-up.
 * The fd's trigger is re-armed only when that call returns 0.
 */
package com.hihonor.hwddmp.servicebus;

import android.util.Log;

import com.hihonor.hwddmp.sessionservice.SessionManager;

public class EpollListener extends BaseListener {
    private static final String TAG = "EpollListener";
    private static final int REQUEST_THREAD_NUM = 1;
    private static final int RESPONSE_THREAD_NUM = 8;
    private static volatile EpollListener instance = null;

    /**
     * Creates and starts the listener on first use. A failed init leaves instance null, so a later
     * call tries again.
     */
    public static synchronized EpollListener getInstance() {
        if (instance == null) {
            instance = new EpollListener();
            if (instance.init() != 0) {
                Log.e(TAG, "getInstance init failed");
                instance = null;
            }
        }
        return instance;
    }

    /**
     * Stops the listener threads and drops the singleton, so the next getInstance builds and
     * starts a fresh one.
     */
    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance.clean();
            instance = null;
        }
    }

    private EpollListener() {
    }

    private int init() {
        synchronized (this) {
            return startListener(REQUEST_THREAD_NUM, RESPONSE_THREAD_NUM);
        }
    }

    private void clean() {
        synchronized (this) {
            stopListener();
        }
    }

    @Override
    protected void processDataEvent(int events, int fd) {
        if (fd < 0) {
            Log.e(TAG, "processDataEvent: events=" + events + " fd=" + fd);
            return;
        }
        // events are only passed on when an error or hang-up is reported
        if ((events & (EPOLLERR | EPOLLHUP)) == 0) {
            events = 0;
        }

        // On a non-zero result the method returns before modTrigger, so this fd is not re-armed.
        int ret = SessionManager.getInstance().onDataAvailable(fd, events);
        if (ret != 0) {
            Log.e(TAG, "processDataEvent: onDataAvailable fd=" + fd + " ret=" + ret);
            return;
        }

        // re-arm the one-shot trigger for this fd
        modTrigger(fd, ONESHOT_TRIGGERED);
    }
}
