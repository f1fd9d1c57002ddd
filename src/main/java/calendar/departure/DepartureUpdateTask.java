/*
 * Runnable queued by notifyEventChanged. With privacy consent it refreshes departures under the
 * helper's lock, running either a full re-match or expiry pruning. It then connects a BrainClient
 * and fires a calendar event notify trigger with the stored extras.
 */
package calendar.departure;

import com.hihonor.brain.BrainClient;
import com.hihonor.brain.ConnectionListener;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.HashMap;

final class DepartureUpdateTask implements Runnable {
    final DepartureCardHelper helper;
    final boolean forceUpdate;
    final HashMap extras;

    DepartureUpdateTask(DepartureCardHelper helper, boolean forceUpdate, HashMap extras) {
        this.helper = helper;
        this.forceUpdate = forceUpdate;
        this.extras = extras;
    }

    @Override
    public final void run() {
        // Without consent the method returns before both the refresh and the trigger.
        if (!PrivacyUtil.isUserAgreed()) {
            CalendarLog.logWarn("DepartureCardHelper", "notifyEventChanged deny, user not agree query event");
            return;
        }
        // Uses the same lock as updateDepartureInfo, so the two updates never interleave.
        synchronized (DepartureCardHelper.getLock(this.helper)) {
            if (this.forceUpdate) {
                CalendarLog.logInfoDetail("DepartureCardHelper", "forceUpdate");
                DepartureCardHelper.updateDepartureEvents(this.helper, DepartureCardHelper.getContext(this.helper), null);
            } else {
                DepartureCardHelper.loadDepartureEvents(this.helper);
            }
        }
        // The connection is made after the lock is released.
        final BrainClient brainClient = new BrainClient(DepartureCardHelper.getContext(this.helper));
        brainClient.connect(new ConnectionListener() {
            @Override
            public final void onConnect() {
                CalendarLog.logInfoDetail("DepartureCardHelper", "brainClient is onConnect");
                brainClient.executeTrigger("com.hihonor.calendar.CALENDAR_EVENT_NOTIFY", "AlertAsm", DepartureUpdateTask.this.extras, null, -1L);
                // Disconnects right after sending the single trigger.
                brainClient.disconnect();
            }

            @Override
            public final void onDisconnect() {
                CalendarLog.logWarn("DepartureCardHelper", "brainClient is onDisconnect");
            }
        });
    }
}
