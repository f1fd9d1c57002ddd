// Stand-in for the intelligence unified-access SDK (not served): one progress report of a transfer.
package com.hihonor.intellianalytics.unifiedaccess.bean;

public class ProgressStatus {
    public enum Stage {
        UPLOADING,
        ALGO_PROCESSING,
        DOWNLOADING,
        ERROR
    }

    public final Stage stage;
    public final long errorCode;
    public final String message;
    public final int progress;

    public ProgressStatus(Stage stage, long errorCode, String message, int progress) {
        this.stage = stage;
        this.errorCode = errorCode;
        this.message = message;
        this.progress = progress;
    }
}
