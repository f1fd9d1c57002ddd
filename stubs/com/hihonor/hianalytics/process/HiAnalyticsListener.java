// Stand-in for the analytics SDK (not served): the result of a report.
package com.hihonor.hianalytics.process;

public interface HiAnalyticsListener {
    void onSuccess(String eventId);

    void onFailure(int code, String eventId);
}
