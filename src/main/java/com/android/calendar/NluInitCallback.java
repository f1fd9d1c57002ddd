/*
 * Receives the outcome of nluClient.connect. Only code 0 marks the fragment ready and reruns
 * updateMaskedText; any other code leaves digit-only masking.
 */
package com.android.calendar;

final class NluInitCallback implements com.hihonor.voicekit.nlu.NluServiceCallback {
    final NluInitTask task;

    NluInitCallback(NluInitTask task) {
        this.task = task;
    }

    @Override
    public final void onServiceConnect(int code, String message) {
        if (code == 0) {
            com.hihonor.calendar.common.utils.CalendarLog.logInfo("FeedBackFragment", "nlu init success");
            FeedBackFragment.markNluReady(task.fragment);
            FeedBackFragment.updateMaskedText(task.fragment);
        }
    }
}
