package sync;

import com.hihonor.calendar.session.model.WearSyncRequest;

/**
 * Answers a watch's request for the calendar files.
 */
public interface WearSyncCallback {
    void sendIcs(WearSyncRequest wearSyncRequest);
}
