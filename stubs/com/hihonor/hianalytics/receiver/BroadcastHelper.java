// Stand-in for the analytics SDK (not served): sends the SDK's broadcasts.
package com.hihonor.hianalytics.receiver;

import android.content.Context;
import android.content.Intent;

public final class BroadcastHelper {
    private BroadcastHelper() {
    }

    public static void sendBroadcast(Context context, Intent intent) {
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }
}
