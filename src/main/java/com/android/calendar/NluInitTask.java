/*
 * Queued by FeedBackFragment.initNlu. It stores a new NluClient in the fragment before connecting
 * with the application context, so the callback and onDestroy can reach the client.
 */
package com.android.calendar;

import android.content.Context;

final class NluInitTask implements Runnable {
    final FeedBackFragment fragment;
    final Context context;

    NluInitTask(FeedBackFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void run() {
        com.hihonor.voicekit.nlu.NluClient nluClient = new com.hihonor.voicekit.nlu.NluClient();
        FeedBackFragment.setNluService(fragment, nluClient);
        com.hihonor.calendar.common.utils.CalendarLog.logInfo("FeedBackFragment", "nlu init");
        FeedBackFragment.getNluService(fragment).connect(context.getApplicationContext(), new NluInitCallback(this));
    }
}
