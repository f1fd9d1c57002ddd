/*
 * Callback for a BrainClient connection that runs one stored trigger as soon as the client
 * connects, passing null for the other arguments and -1L as the last value, then disconnects at
 * once. The disconnect callback only logs.
 */
package com.hihonor.calendar.account;

import com.hihonor.brain.BrainClient;
import com.hihonor.brain.ConnectionListener;
import com.hihonor.calendar.common.utils.CalendarLog;

final class BrainConnectListener implements ConnectionListener {
    final BrainClient brainClient;
    final String trigger;

    BrainConnectListener(BrainClient brainClient, String trigger) {
        this.brainClient = brainClient;
        this.trigger = trigger;
    }

    @Override
    public void onConnect() {
        CalendarLog.logWarn("NotifyOtherAppLoginHelper", "brainClient is onConnect");
        brainClient.executeTrigger(trigger, null, null, null, -1L);
        // Disconnecting right after the trigger means each client and listener pair serves a
        // single trigger.
        brainClient.disconnect();
    }

    @Override
    public void onDisconnect() {
        CalendarLog.logWarn("NotifyOtherAppLoginHelper", "brainClient is onDisconnect");
    }
}
