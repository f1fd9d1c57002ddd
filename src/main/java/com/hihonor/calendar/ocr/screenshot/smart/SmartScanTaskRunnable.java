/*
 * Deferred task that runs one of three unrelated jobs chosen by kind, reading context, first and
 * second as different types for each. Kind 0 hides card dividers on a SmartScanActivity context
 * using two views. Kind 1 updates important-event widgets with an AppWidgetManager and an id
 * array. Any other kind syncs a task cache from a list and a completion callback.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;

import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

import java.util.ArrayList;

import attachment2.AttachmentHelper;

public final class SmartScanTaskRunnable implements Runnable {

    public final int kind;

    public final Context context;

    public final Object first;

    public final Object second;

    public SmartScanTaskRunnable(Context context, Object first, Object second, int kind) {
        this.kind = kind;
        this.context = context;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Every cast depends on kind, so each caller must pair the kind with the matching argument
        // types.
        switch (this.kind) {
            case 0:
                SmartScanActivity.hideCardDividers((SmartScanActivity) this.context, (View) this.first, (View) this.second);
                return;
            case 1:
                ImportantEventWidgetProvider.updateWidgets(this.context, (AppWidgetManager) this.first, (int[]) this.second);
                return;
            default:
                AttachmentHelper.syncTaskCache(this.context, (ArrayList) this.first, (AttachmentHelper.CompleteCallback) this.second);
        }
    }
}
