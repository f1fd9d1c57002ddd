/*
 * Base progress callback that timestamps each transfer stage as progress events arrive, then logs
 * how long each stage took when the transfer finishes or reports an error. onProgress stores the
 * latest status, updates the stage timestamps and forwards to onProgressImpl. onFinished builds
 * the latency string and appends it to the URL passed to onFinishedImpl. Once isCanceled is set,
 * both callbacks drop every later event, including the final one.
 */
package com.hihonor.intellianalytics.unifiedaccess.bean;

import com.hihonor.intellianalytics.utils.log.RunLog;

/**
 * base status callback that records the latency of each stage
 *
 */
public abstract class AbstractStatusCallback implements IStatusCallback {
    public ProgressStatus status;

    public boolean isCanceled = false;

    /**
     * Each timestamp stays -1 until its stage is first seen, so -1 marks a stage that never
     * reported.
     */
    public long uploadStartTime = -1;

    public long uploadEndTime = -1;

    public long algoStartTime = -1;

    public long algoEndTime = -1;

    public long downStartTime = -1;

    public long downEndTime = -1;

    public long uploadTime;

    public long algoTime;

    public long downloadTime;

    public String latency = "";

    /**
     * Each duration is end minus start, or -1 if either side was never stamped; e.g. uploading
     * events at 1000 and 1250 ms give uploadTime 250.
     */
    private void showLatency() {
        uploadTime = uploadStartTime != -1 && uploadEndTime != -1 ? uploadEndTime - uploadStartTime : -1;
        algoTime = algoStartTime != -1 && algoEndTime != -1 ? algoEndTime - algoStartTime : -1;
        if (downStartTime != -1 && downEndTime != -1) {
            downloadTime = downEndTime - downStartTime;
        } else {
            downloadTime = -1;
        }
        latency = ("uploadTime = " + uploadTime) + ", algoTime = " + algoTime + ", downloadTime = " + downloadTime;
        RunLog.i(getTag(), latency);
    }

    /**
     * The first event of a stage stamps its start and every event of that stage restamps its end,
     * so a span ends at the stage's last progress event, not when the next stage begins.
     */
    private void updateTime(ProgressStatus progressStatus) {
        if (uploadStartTime == -1 && progressStatus.stage == ProgressStatus.Stage.UPLOADING) {
            uploadStartTime = System.currentTimeMillis();
        }
        if (progressStatus.stage == ProgressStatus.Stage.UPLOADING) {
            uploadEndTime = System.currentTimeMillis();
        }
        if (algoStartTime == -1 && progressStatus.stage == ProgressStatus.Stage.ALGO_PROCESSING) {
            algoStartTime = System.currentTimeMillis();
        }
        if (progressStatus.stage == ProgressStatus.Stage.ALGO_PROCESSING) {
            algoEndTime = System.currentTimeMillis();
        }
        if (downStartTime == -1 && progressStatus.stage == ProgressStatus.Stage.DOWNLOADING) {
            downStartTime = System.currentTimeMillis();
        }
        if (progressStatus.stage == ProgressStatus.Stage.DOWNLOADING) {
            downEndTime = System.currentTimeMillis();
        }
        // On error the latency is logged here, because otherwise only onFinished logs it.
        if (progressStatus.stage == ProgressStatus.Stage.ERROR) {
            showLatency();
        }
    }

    @Override
    public void onFinished(String url) {
        if (!isCanceled) {
            showLatency();
            onFinishedImpl(url + "\n" + latency + "\n");
        }
    }

    @Override
    public void onProgress(ProgressStatus progressStatus) {
        if (!isCanceled) {
            status = progressStatus;
            updateTime(status);
            onProgressImpl(progressStatus);
        }
    }

    public abstract String getTag();

    public void setCanceled(Boolean canceled) {
        isCanceled = canceled;
    }
}
