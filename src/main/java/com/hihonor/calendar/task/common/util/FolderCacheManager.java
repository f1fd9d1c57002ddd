/*
 * Loads all task folders through a job queued on ThreadManager and hands them to one registered
 * listener as a map keyed by folder uuid. The static requestId holds the id of the queued job, or
 * -1 when none is pending. Each call to loadFolders first cancels any pending job, then queues a
 * new one. The job's onPostExecute resets the id and notifies whichever listener is set at that
 * moment.
 */
package com.hihonor.calendar.task.common.util;

import com.hihonor.calendar.task.common.db.entity.EntityFolder;

import app.helper.CommonUtils;
import app.threads.ScheduledJob;
import app.threads.ThreadManager;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * FolderCacheManager
 * 文件夹缓存管理
 */
public final class FolderCacheManager {
    /**
     * Set to -1 in the constructor, replaced with a job id when a load is queued, and reset to -1
     * when that job posts its result.
     */
    private static AtomicInteger requestId;

    private static FolderCacheManager instance;

    private FolderCacheManager() {
        requestId = new AtomicInteger(-1);
    }

    public static synchronized FolderCacheManager getInstance() {
        if (instance == null) {
            instance = new FolderCacheManager();
        }
        return instance;
    }

    /**
     * loadFolders
     */
    public void loadFolders() {
        // 防止上一个加载还未完成，又来了一个重复的folder加载,将它停掉
        if (requestId.get() != -1) {
            // Cancels the earlier job by the id that was stored when it was queued.
            ThreadManager.getInstance().cancel(requestId.get());
        }
        int newId = ThreadManager.getInstance().enqueueJob(new ScheduledJob(new String[0]) {
            @Override
            protected final Object doInBackground(Object[] objects) {
                ArrayList<EntityFolder> folders = CommonUtils.getTaskFolders();
                ConcurrentHashMap<String, EntityFolder> maps = new ConcurrentHashMap<String, EntityFolder>();
                // A folder whose uuid repeats replaces the earlier entry, so the map keeps the
                // last folder per uuid. Every uuid must be non-null, because ConcurrentHashMap
                // rejects null keys.
                for (int i = 0, len = folders.size(); i < len; i++) {
                    EntityFolder folder = folders.get(i);
                    maps.put(folder.uuid, folder);
                }
                return maps;
            }

            @Override
            protected final void onPostExecute(Object result) {
                // Casts the untyped result back to the map built in doInBackground and passes it
                // to the typed overload below.
                onPostExecute((ConcurrentHashMap<String, EntityFolder>) result);
            }

            protected void onPostExecute(ConcurrentHashMap<String, EntityFolder> folders) {
                requestId.getAndSet(-1);
                if (loadListener != null) {
                    loadListener.onLoadComplete(folders);
                }
            }
        });
        // Stores the new job's id so that a later loadFolders call can cancel this job.
        requestId.set(newId);
    }

    /**
     * LoadCompleteListener
     */
    public interface LoadCompleteListener {
        void onLoadComplete(ConcurrentHashMap<String, EntityFolder> folders);
    }

    /**
     * Read only when a load completes, so a listener that is cleared or replaced before then does
     * not receive that result.
     */
    private LoadCompleteListener loadListener;

    /**
     * setLoadCompleteListener
     * @param listener 加载完成监听器
     */
    public void setLoadCompleteListener(LoadCompleteListener listener) {
        this.loadListener = listener;
    }

    /**
     * clearLoadListener
     */
    public void clearLoadListener() {
        loadListener = null;
    }

}
