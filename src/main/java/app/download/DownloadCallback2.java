/*
 * Extends the response callback with download and install lifecycle events, each reporting a
 * DownloadStatus, plus a no-argument notice when the service shuts down.
 */
package app.download;

public interface DownloadCallback2 extends ResponseCallback {
    @Override
    void onCall(AppResponseInfo response);

    void onDownloadSuccess(DownloadStatus status);

    void onDownloadFail(DownloadStatus status);

    void onDownloadPause(DownloadStatus status);

    void onDownloadProgress(DownloadStatus status);

    void onDownloadStart(DownloadStatus status);

    void onDownloadWaiting(DownloadStatus status);

    void onInstallStart(DownloadStatus status);

    void onInstallSuccess(DownloadStatus status);

    void onInstallFail(DownloadStatus status);

    void onDownloadInstallCancel(DownloadStatus status);

    void onServiceShutdown();
}
