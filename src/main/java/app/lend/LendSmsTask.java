/*
 * Wraps one of two jobs for a background thread. Mode 0, set by the first constructor, attaches
 * SMS data to a LendMessage and processes it. Mode 1 passes a raw result string to the broadband
 * handler.
 */
package app.lend;

import android.content.Context;

import calendar.livingpayment.BroadbandSubHelper;

public final class LendSmsTask implements Runnable {
    public final Context context;
    public final Object payload;
    public final long timestamp;
    public final int mode;

    public LendSmsTask(LendMessage message, Context context, long msgReceiveTime) {
        mode = 0;
        payload = message;
        this.context = context;
        timestamp = msgReceiveTime;
    }

    public LendSmsTask(Context context, long timestamp, String result) {
        mode = 1;
        this.context = context;
        this.timestamp = timestamp;
        payload = result;
    }

    @Override
    public void run() {
        // The payload cast depends on mode, so each constructor pairs its mode with its payload
        // type.
        switch (mode) {
            case 0: {
                LendSubHelper.attachSmsAndProcess((LendMessage) payload, context, timestamp);
                break;
            }
            default: {
                BroadbandSubHelper.handleMessage(context, timestamp, (String) payload);
                break;
            }
        }
    }
}
