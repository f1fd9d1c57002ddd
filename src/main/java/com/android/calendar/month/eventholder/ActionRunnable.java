package com.android.calendar.month.eventholder;

import android.view.View;
import android.widget.ImageView;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.ocr.screenshot.nlu.oversea.NluOverSeaCallback;
import com.hihonor.calendar.ocr.screenshot.nlu.oversea.NluOverseaProcesser;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.hm.networkkit.strategies.g_2;

import account.ClassifyItemClickListener;
import account.HonorLoginCallback;

import java.util.ArrayList;

/**
 * Deferred action that runs one of several fixed calls. The kind selects the call, and receiver,
 * argument and extra are cast to the types that call needs.
 */
public final class ActionRunnable implements Runnable {
    public final Object argument;
    public final Object extra;
    public final int kind;
    public final Object receiver;

    public ActionRunnable(Object receiver, int kind, Object argument, Object extra) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
        this.extra = extra;
    }

    /**
     * A kind that does not match its argument types fails with a ClassCastException only when run,
     * not when the action is created.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                HolidayCardEventHolder.bindTouchAndClick((HolidayCardEventHolder) this.receiver,
                        (ImageView) this.argument, (Event) this.extra);
                return;
            // Kind 1 was the ad SDK player's own call; the ad SDK stays out.
            case 1:
                return;
            case 2:
                NluOverseaProcesser.invokeAnalyze((NluOverseaProcesser) this.receiver,
                        (String) this.argument, (NluOverSeaCallback) this.extra);
                return;
            case 3:
                SmartScanActivity.showCardStyle((SmartScanActivity) this.receiver,
                        (View) this.argument, (View) this.extra);
                return;
            case 4:
                g_2.a((g_2) this.receiver, (ArrayList) this.argument, (String) this.extra);
                return;
            // Any kind above 4 comes here. The receiver must be a PendingClick, the argument a
            // ClassifyItemClickListener, and extra a HonorLoginCallback. The saved index and item
            // are replayed to the listener.
            default:
                ClassifyItemClickListener.PendingClick holder = (ClassifyItemClickListener.PendingClick) this.receiver;
                int index = holder.index;
                ((ClassifyItemClickListener) this.argument).handleItemClick(index, holder.item,
                        (HonorLoginCallback) this.extra);
        }
    }
}
