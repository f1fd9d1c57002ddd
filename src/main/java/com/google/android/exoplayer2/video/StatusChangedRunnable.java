package com.google.android.exoplayer2.video;

import com.hihonor.calendar.desktopcard.service.BrainNotifyService;

/**
 * Runs a posted action that takes a target and two strings, selected by kind: 1 hands a changed
 * status and its sleep end to the notify service. Any other value does nothing.
 */
public final class StatusChangedRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    public StatusChangedRunnable(Object target, int kind, Object first, Object second) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                ((BrainNotifyService) target).onStatusChanged((String) first, (String) second);
                return;
            default:
                return;
        }
    }
}
