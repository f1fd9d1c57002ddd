// Stand-in for the analytics SDK (not served): the app and process an event came from.
package com.hihonor.hianalytics.hnha;

public class EventMeta {
    public String appId;
    public String process;
    public ProcessInfo processInfo = new ProcessInfo();

    public static class ProcessInfo {
        public String name;
    }
}
