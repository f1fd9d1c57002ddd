/*
 * Builds each stored builder into a result, one per builder and in the same order; setRetryAfter
 * takes a value and discards it.
 */
package dnsresult;

import java.util.ArrayList;

import dnscache.DnsCacheEntry;

public final class TaskResultList extends DnsCacheEntry {

    public void setRetryAfter(long retryAfter) {
        // ignore
    }

    @Override
    public final ArrayList convertToResults() {
        ArrayList<DnsCacheEntry.Builder> initResults = getBuilders();
        ArrayList finalResults = new ArrayList<>(initResults.size());
        for (Builder initResult : initResults) {
            finalResults.add(initResult.build());
        }
        return finalResults;
    }
}
