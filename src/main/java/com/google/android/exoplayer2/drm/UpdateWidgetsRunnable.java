package com.google.android.exoplayer2.drm;

import android.appwidget.AppWidgetManager;

import com.hihonor.calendar.widget.WidgetManager;

/**
 * Runs a posted widget update that takes the manager, the widget service and the widget ids,
 * selected by kind: 3 updates the important-event widgets. Any other value does nothing.
 */
public final class UpdateWidgetsRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    public UpdateWidgetsRunnable(Object target, int kind, Object first, Object second) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3:
                WidgetManager.updateWidgets((WidgetManager) target, (AppWidgetManager) first, (int[]) second);
                return;
            default:
                return;
        }
    }
}
