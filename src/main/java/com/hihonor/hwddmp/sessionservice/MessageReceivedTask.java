package com.hihonor.hwddmp.sessionservice;

import app.util3.LogHelper;

import androidx.appcompat.widget.b_2;

final class MessageReceivedTask implements Runnable
{
    final long messageId;
    final byte[] data;

    /**
     * Keeps the array reference without copying it, so the caller should not change it afterwards.
     */
    MessageReceivedTask(final byte[] data, final long messageId) {
        this.messageId = messageId;
        this.data = data;
    }

    @Override
    public final void run() {
        // Hands the data and id to SessionManager and logs the value it returns.
        LogHelper.logDebug("NearbyInterface", new String[] {
                b_2.g(SessionManager.getInstance().onDataAvailable(this.data, this.messageId), "onMessageReceived ret: ")});
    }
}
