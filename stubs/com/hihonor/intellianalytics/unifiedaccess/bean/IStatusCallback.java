// Stand-in for the intelligence unified-access SDK (not served): progress and end of an upload or download.
package com.hihonor.intellianalytics.unifiedaccess.bean;

public interface IStatusCallback {
    void onProgress(ProgressStatus progressStatus);

    void onFinished(String url);

    void onProgressImpl(ProgressStatus progressStatus);

    void onFinishedImpl(String result);
}
