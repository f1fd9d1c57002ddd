// Stand-in for the analytics SDK (not served): a task that reports analytics data.
package com.hihonor.hianalytics.threads;

public interface AnalyticsTask extends Task {
}
