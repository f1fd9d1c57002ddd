// Stand-in for the intelligence unified-access SDK (not served): hands each progress report and the end on to the caller's callback.
package com.hihonor.intellianalytics.unifiedaccess.bean;

public class ProxyStatusCallback extends AbstractStatusCallback {
    private final IStatusCallback callback;

    public ProxyStatusCallback(IStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public String getTag() {
        return "ProxyStatusCallback";
    }

    @Override
    public void onProgressImpl(ProgressStatus progressStatus) {
        if (callback != null) {
            callback.onProgress(progressStatus);
        }
    }

    @Override
    public void onFinishedImpl(String result) {
        if (callback != null) {
            callback.onFinished(result);
        }
    }
}
