// Stand-in for the analytics SDK (not served): a deferred computation, used for log messages built only when logged.
package com.hihonor.hianalytics.threads;

public interface Function1 {
    Object apply();
}
