// Stand-in for the analytics SDK (not served): an event store whose failures are logged.
package com.hihonor.hianalytics.hnha;

public class o0_2 {
    @Override
    public String toString() {
        return "eventStore";
    }
}
