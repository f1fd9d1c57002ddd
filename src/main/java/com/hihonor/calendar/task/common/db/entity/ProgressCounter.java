/*
 * Tracks a total and a done count, with the remaining count computed on each call rather than
 * stored.
 */
package com.hihonor.calendar.task.common.db.entity;

public final class ProgressCounter {
    private int total;
    private int done;

    public final int getTotal() {
        return total;
    }

    public final int getRemaining() {
        // No clamping is applied: total 10 with done 3 gives 7, but done 12 gives -2.
        return total - done;
    }

    public final int getDone() {
        return done;
    }

    public final void setTotal(int i) {
        total = i;
    }

    public final void setDone(int i) {
        done = i;
    }
}
