/*
 * Contract for a download queue: tasks are added, paused, resumed or removed singly or as lists,
 * callbacks bind under a string key, with config and state queries.
 */
package com.hihonor.adsdk.base.download;

import java.util.List;

public interface DownloadManager {
    void addTask(DownloadInfo downloadInfo);

    void addTasks(List<DownloadInfo> list);

    void bindCallback(String str, DownloadCallback2 downloadCallback2);

    void cancelAll();

    String getDownloadPath();

    void pauseTask(DownloadInfo downloadInfo);

    boolean isInitialized();

    void resumeTask(DownloadInfo downloadInfo);

    boolean isDownloading();

    int getTaskCount();

    void removeTask(DownloadInfo downloadInfo);

    void removeTasks(List<DownloadInfo> list);

    void setConfig(DownloadConfig downloadConfig);

    void startAll();
}
