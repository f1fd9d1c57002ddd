/*
 * Stand-in for the mail app's recipient-resolving service (package com.android.exchange, service
 * com.android.exchange.service.ResolveRecipientService), a host program that this machine lacks:
 * the mail server that tells the event editor whether its guests are free. It keeps the busy times
 * a test puts in for each address and answers a request on the ResultReceiver of the bind intent
 * (extra "receiver"): result 0 with the bundle entry "status", each asked address mapped to "Busy"
 * when one of its busy times overlaps the asked UTC range, "Free" when it has none there, and
 * "Unknown" when the server knows no such address. Tests hand its binder in as the host would.
 */
package hoststubs;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.android.exchange.service.IResolveRecipientService;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResolveRecipientService extends IResolveRecipientService.Stub {
    private final Map<String, List<long[]>> busyTimes = new HashMap<>();
    private ResultReceiver receiver;

    /** The server knows address, busy from start to end (milliseconds). */
    public void putBusy(String address, long start, long end) {
        busyTimes.computeIfAbsent(address, key -> new ArrayList<>()).add(new long[] {start, end});
    }

    /** The server knows address, with no busy time. */
    public void putFree(String address) {
        busyTimes.computeIfAbsent(address, key -> new ArrayList<>());
    }

    /** The receiver the app put in the bind intent. */
    public void bind(ResultReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void getRecipientStatus(String organizer, String[] addresses, String startUtc, String endUtc) {
        long start = Instant.parse(startUtc).toEpochMilli();
        long end = Instant.parse(endUtc).toEpochMilli();
        HashMap<String, String> status = new HashMap<>();
        for (String address : addresses) {
            List<long[]> busy = busyTimes.get(address);
            String state = busy == null ? "Unknown" : "Free";
            for (long[] range : busy == null ? new ArrayList<long[]>() : busy) {
                if (range[0] < end && range[1] > start) {
                    state = "Busy";
                }
            }
            status.put(address, state);
        }
        Bundle result = new Bundle();
        result.putSerializable("status", status);
        receiver.send(0, result);
    }
}
