// Stand-in for the vendor framework's watchdog timer (ROM extension API, served by no registry):
// when a started timer is not ended in time, notifyTimeout is called.
package com.hihonor.android.app;

import java.util.Timer;
import java.util.TimerTask;

public class Xcollie {
    private final String name;

    private Timer timer;

    public Xcollie(String name) {
        this.name = name;
    }

    /** Starts a timer of timeoutSeconds; flags are not used. */
    public synchronized void startTimer(int timeoutSeconds, int flags) {
        endTimer();
        timer = new Timer(name, true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                notifyTimeout();
            }
        }, timeoutSeconds * 1000L);
    }

    public synchronized void endTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void notifyTimeout() {
    }
}
