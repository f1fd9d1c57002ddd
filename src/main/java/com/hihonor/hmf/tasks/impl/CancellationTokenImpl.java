/*
 * Cancellation token: a callback runs at once if cancellation is already flagged, otherwise it is
 * queued in list.
 */
package com.hihonor.hmf.tasks.impl;

import com.hihonor.hmf.tasks.CancellationToken;

import java.util.ArrayList;
import java.util.List;

public class CancellationTokenImpl extends CancellationToken {
    public final List<Runnable> list = new ArrayList<>();
    public final Object obj = new Object();
    public volatile boolean flag = false;

    @Override
    public boolean isCancellationRequested() {
        return this.flag;
    }

    @Override
    public CancellationToken register(Runnable runnable) {
        // Reading flag and adding to list under obj makes the check and the queueing one atomic
        // step.
        synchronized (this.obj) {
            if (this.flag) {
                runnable.run();
            } else {
                this.list.add(runnable);
            }
        }
        return this;
    }
}
