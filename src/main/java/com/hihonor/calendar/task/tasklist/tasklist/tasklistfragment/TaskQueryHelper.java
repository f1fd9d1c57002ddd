/*
 * Runs three kinds of background queries for TaskListFragment through ThreadManager: building a
 * task loader, refreshing an existing loader, and loading folders into a map keyed by uuid. Each
 * kind keeps its own job id in an AtomicInteger, with -1 meaning nothing is pending. A new request
 * cancels the pending job of the same kind before queueing, and each onPostExecute resets its id
 * to -1.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.tasklist.services.GroupedTaskListLoader;

import app.helper.CommonUtils;
import log.LogHelper;
import app.threads.ScheduledJob;
import app.threads.ThreadManager;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * task query helper
 * 任务查询辅助类
 */
public final class TaskQueryHelper {

    /**
     * Job id of the pending updateTaskState request, or -1 when none is pending.
     */
    private AtomicInteger updateRequestId = new AtomicInteger(-1);

    private AtomicInteger taskRequestId = new AtomicInteger(-1);

    private AtomicInteger folderRequestId = new AtomicInteger(-1);

    /**
     * getTask
     * 获取任务
     */
    public final void loadTask(
            final TaskListFragment taskFragment, int position, String folderUuid, String tagId, final TaskListListener listener) {

        CalendarLog.logInfo("k", "getTask begin");
        // Cancels the previous loadTask job before queueing a new one.
        if (taskRequestId.get() != -1) {
            ThreadManager.getInstance().cancel(taskRequestId.get());
        }
        taskRequestId.set(ThreadManager.getInstance().enqueueJob(new ScheduledJob<String, GroupedTaskListLoader>(new String[0]) {
            @Override
            protected GroupedTaskListLoader doInBackground(String... params) {

                // The loader is built on the worker thread from the tag, folder and position.
                return new GroupedTaskListLoader(tagId, folderUuid, position);
            }

            @Override
            protected void onPostExecute(GroupedTaskListLoader loader) {
                // Resets the id first, so the next call does not try to cancel a job that has
                // already finished.
                taskRequestId.getAndSet(-1);

                StringBuilder builder = new StringBuilder("onPostExecute:");
                LogHelper.logWithFlag("k", builder, taskFragment != null);
                // The result is dropped when the fragment's container is not ready; otherwise the
                // data is handed over first, and then the list scrolls to the selected task.
                if (taskFragment != null && taskFragment.isContainerReady()) {
                    taskFragment.initTaskDataCallBackAndStart(loader);
                    taskFragment.scrollToSelectedTask();
                }
            }
        }));
    }

    /**
     * updateTaskState
     * 更新任务状态
     */
    public final void updateTaskState(final TaskListFragment taskFragment, final GroupedTaskListLoader loader, final int position) {
        // A null fragment or loader returns without queueing anything.
        if (taskFragment == null) {
            return;
        }
        if (loader == null) {
            return;
        }
        if (updateRequestId.get() != -1) {
            ThreadManager.getInstance().cancel(updateRequestId.get());
        }
        updateRequestId.set(ThreadManager.getInstance().enqueueJob(new ScheduledJob<String, GroupedTaskListLoader>(new String[0]) {
            @Override
            protected GroupedTaskListLoader doInBackground(String... params) {
                // Refreshes the same loader instance in the background and returns it, so the
                // fragment receives the object it passed in.
                loader.refresh(position);
                return loader;
            }

            @Override
            protected void onPostExecute(GroupedTaskListLoader loaderTask) {
                updateRequestId.getAndSet(-1);
                if (taskFragment != null && taskFragment.isContainerReady()) {
                    taskFragment.initTaskDataCallBackAndStart(loaderTask);
                }
            }
        }));
    }

    /**
     * getFolder
     * 获取文件夹
     */
    public void getFolder(final TaskListFragment taskFragment) {

        if (folderRequestId.get() != -1) {
            ThreadManager.getInstance().cancel(folderRequestId.get());
        }
        folderRequestId.set(ThreadManager.getInstance().enqueueJob(
                new ScheduledJob<String, ConcurrentHashMap<String, EntityFolder>>(new String[0]) {
            @Override
            protected ConcurrentHashMap<String, EntityFolder> doInBackground(String... params) {
                // Maps each folder by uuid; when two folders share a uuid, the later one wins.
                ArrayList<EntityFolder> folders = CommonUtils.getTaskFolders();
                ConcurrentHashMap<String, EntityFolder> folderMaps = new ConcurrentHashMap<>();
                int size = folders.size();
                for (int i = 0; i < size; i++) {
                    EntityFolder folder = folders.get(i);
                    folderMaps.put(folder.uuid, folder);
                }
                return folderMaps;
            }

            @Override
            protected void onPostExecute(ConcurrentHashMap<String, EntityFolder> result) {
                folderRequestId.getAndSet(-1);

                if (taskFragment != null) {
                    taskFragment.onFolderQueryComplete(result);
                }
            }
        }));
    }
}
