/*
 * Queries every folder of type 2 on a ThreadManager worker. The result, keyed by uuid, goes to a
 * single registered listener. The one shared instance keeps the id of its pending task in a static
 * AtomicInteger, so each loadFolders call cancels an unfinished earlier query before queuing a new
 * one. Clearing the listener stops delivery but does not cancel the query.
 */
package com.hihonor.calendar.task.common.util;

import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.helper.FolderDataHelper;
import com.hihonor.calendar.task.common.thread.EventAsyncTask;
import com.hihonor.calendar.task.common.thread.ThreadManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * todo采用异步查询
 *
 */
public class TaskFolderLoader {
    private static final String TAG = TaskFolderLoader.class.getSimpleName();
    private FolderLoadCompleteListener mListener;
    /**
     * Holds the id of the queued query, or -1 when none is pending.
     */
    private static AtomicInteger sAtomicInteger;
    private static final int INVALID_ID = -1;
    private static TaskFolderLoader sFolderLoader;

    // 构造器私有化
    private TaskFolderLoader() {
        sAtomicInteger = new AtomicInteger(INVALID_ID);
    }

    /**
     * 获取TaskFolderLoader的单例变量
     *
     * @return 单例的变量
     */
    public static synchronized TaskFolderLoader getInstance() {
        // Synchronized, so concurrent first calls cannot build two instances; the constructor
        // would otherwise reset the shared id.
        if (sFolderLoader == null) {
            sFolderLoader = new TaskFolderLoader();
        }
        return sFolderLoader;
    }

    // 设置folder查询完毕监听
    public void setLoadCompleteListener(FolderLoadCompleteListener listener) {
        mListener = listener;
    }

    // 清除listener变量的使用
    public void clearLoadCompleteListener() {
        mListener = null;
    }

    // 从数据库中异步加载Folder
    public void loadFolders() {
        // Only the newest request may deliver; an older query still pending is cancelled by its
        // id.
        if (sAtomicInteger.get() != INVALID_ID) {
            ThreadManager.getInstance().cancelTask(sAtomicInteger.get());
        }

        int enqueue = ThreadManager.getInstance().enqueue(
            new EventAsyncTask<String, String, ConcurrentHashMap<String, EntityFolder>>(new String[0]) {
                @Override
                protected ConcurrentHashMap<String, EntityFolder> doInBackground(String... params) {
                    // 类型2为待办文件夹
                    List<EntityFolder> folders = FolderDataHelper.getAllFolderByType(2);
                    ConcurrentHashMap<String, EntityFolder> maps = new ConcurrentHashMap<>();
                    for (int i = 0, totalCount = folders.size(); i < totalCount; i++) {
                        EntityFolder entityFolder = folders.get(i);
                        // If two folders share a uuid, the later one in the list replaces the
                        // earlier entry.
                        maps.put(entityFolder.uuid, entityFolder);
                    }
                    return maps;
                }

                @Override
                protected void onPostExecute(ConcurrentHashMap<String, EntityFolder> result) {
                    // The id is reset before the callback, so a loadFolders call made inside the
                    // listener does not try to cancel this finished task.
                    sAtomicInteger.getAndSet(INVALID_ID);
                    // mListener is read at delivery time, so a listener set after loadFolders
                    // still gets this result, and a cleared one gets nothing.
                    if (mListener != null) {
                        mListener.onFolderQueryComplete(result);
                    }
                }
            });

        // Stores the id so the next loadFolders can cancel this query if it is still running.
        sAtomicInteger.set(enqueue);
    }

    /**
     * folder查询完毕的结果监听
     */
    public interface FolderLoadCompleteListener {
        /**
         * folder查询完毕的结果监听
         *
         * @param mapFolder folder集合
         */
        void onFolderQueryComplete(Map<String, EntityFolder> mapFolder);
    }
}
