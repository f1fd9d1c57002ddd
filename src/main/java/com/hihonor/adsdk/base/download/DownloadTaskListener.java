/*
 * Callbacks for task adds, both single and batch, pauses, resumes and updates, plus a
 * running-state query by id.
 */
package com.hihonor.adsdk.base.download;

import java.util.List;

public interface DownloadTaskListener {
    void onTaskPaused(DownloadInfo downloadInfo);

    void onTaskResumed(DownloadInfo downloadInfo);

    boolean isTaskRunning(int taskId);

    void onTaskAdded(DownloadInfo downloadInfo);

    void onTaskUpdated(DownloadInfo downloadInfo);

    void onTasksAdded(List<DownloadInfo> list);
}
