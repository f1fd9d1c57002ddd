// Stand-in for the analytics SDK (not served): a unit of work for the SDK's task threads.
package com.hihonor.hianalytics.threads;

public interface Task {
    void run();
}
