// Stand-in for the secure-coding Android SDK (not served): a receiver that hands on only intents that can be read, to onReceiveMsg.
package com.hihonor.secure.android.common.intent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
    public abstract void onReceiveMsg(Context context, Intent intent);

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            intent.hasExtra("");
        } catch (RuntimeException e) {
            Log.e("SafeBroadcastReceiver", "bad intent: " + e.getClass().getSimpleName());
            return;
        }
        onReceiveMsg(context, intent);
    }
}
