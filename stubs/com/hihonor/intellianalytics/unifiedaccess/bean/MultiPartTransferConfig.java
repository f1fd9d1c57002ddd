// Stand-in for the intelligence unified-access SDK (not served): the settings of a multipart object-storage transfer, sent to the gateway as JSON.
package com.hihonor.intellianalytics.unifiedaccess.bean;

public class MultiPartTransferConfig {
    public String cosDir;
    public int timeOut;
    public boolean needTimeOut;
    public boolean supportMultiPart;
    public long maxTrunkSize = 5L * 1024 * 1024;
    public long minSliceSize = 1024L * 1024;

    public MultiPartTransferConfig(String cosDir) {
        this(cosDir, 0, false, true);
    }

    public MultiPartTransferConfig(String cosDir, int timeOut, boolean needTimeOut, boolean supportMultiPart) {
        this.cosDir = cosDir;
        this.timeOut = timeOut;
        this.needTimeOut = needTimeOut;
        this.supportMultiPart = supportMultiPart;
    }
}
