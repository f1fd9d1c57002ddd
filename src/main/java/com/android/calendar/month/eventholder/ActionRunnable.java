/*
 * Wraps one deferred static call as a Runnable. The constructor stores a receiver, a kind code and
 * two argument objects. run() picks the target method by kind and casts the stored objects to the
 * types that method takes. All four fields are final, so an instance makes the same call each time
 * it runs.
 */
package com.android.calendar.month.eventholder;

import android.view.View;

import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.hm.networkkit.strategies.IpRaceSelector;


import java.util.ArrayList;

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

    @Override
    public final void run() {
        // Callers post kinds 3 and 4; any other kind does nothing.
        switch (this.kind) {
            // Kind 3 expects a SmartScanActivity receiver and two Views; objects of other types
            // make the cast throw ClassCastException when run.
            case 3:
                SmartScanActivity.removeLocation((SmartScanActivity) this.receiver,
                        (View) this.argument, (View) this.extra);
                return;
            // Kind 4 expects an IpRaceSelector, an ArrayList and a String, in that order.
            case 4:
                IpRaceSelector.raceAndUpdate((IpRaceSelector) this.receiver, (ArrayList) this.argument,
                        (String) this.extra);
                return;
            default:
                return;
        }
    }
}
