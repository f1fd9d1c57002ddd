/*
 * Runs the task list's three background loads on ThreadManager. One refreshes an existing task
 * data set, one builds a fresh set from a keyword, folder and content type, and one collects
 * folders into a map keyed by uuid. Each kind keeps its own atomic id for its pending job, and
 * starting a new job cancels the pending job of the same kind. Results arrive in onPostExecute,
 * which clears that id and then calls into TaskListFragment.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.helper.FolderDataHelper;
import com.hihonor.calendar.task.common.thread.EventAsyncTask;
import com.hihonor.calendar.task.common.thread.ThreadManager;
import com.hihonor.calendar.task.tasklist.services.TaskDataBuildService;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskListFragmentService {
    /**
     * Means no job of this kind is pending; each id below starts at this value and returns to it
     * when its job finishes.
     */
    private static final int INVALID_ID = -1;
    private static final String TAG = TaskListFragmentService.class.getSimpleName();
    private AtomicInteger mRefreshTaskThreadId = new AtomicInteger(INVALID_ID);
    private AtomicInteger mTaskThreadId = new AtomicInteger(INVALID_ID);
    private AtomicInteger mFolderThreadId = new AtomicInteger(INVALID_ID);

    public void refresh(TaskListFragment taskListFragment, TaskDataBuildService taskBean, int folderGroupType) {
        if (taskListFragment == null || taskBean == null) {
            return;
        }
        // Cancels a refresh that is still queued or running, so only the newest refresh is left to
        // deliver its result.
        if (mRefreshTaskThreadId.get() != INVALID_ID) {
            ThreadManager.getInstance().cancelTask(mRefreshTaskThreadId.get());
        }

        int refreshTaskThreadId = ThreadManager.getInstance()
                .enqueue(new EventAsyncTask<String, String, TaskDataBuildService>() {
                    @Override
                    protected TaskDataBuildService doInBackground(String... params) {
                        // The same taskBean instance is refreshed in place and handed back as the
                        // result.
                        taskBean.refreshListData(folderGroupType);
                        return taskBean;
                    }

                    @Override
                    protected void onPostExecute(TaskDataBuildService result) {
                        // Cleared first, so the next call does not try to cancel a job that has
                        // already finished.
                        mRefreshTaskThreadId.getAndSet(INVALID_ID);
                        // The result is dropped when the fragment reports it is no longer added.
                        if (taskListFragment != null && taskListFragment.isAdd()) {
                            taskListFragment.initTaskDataCallBackAndStart(result, true);
                        }
                    }
                });
        // The id is stored only after enqueue returns; the next call uses it to cancel this job.
        mRefreshTaskThreadId.set(refreshTaskThreadId);
    }

    public void getTask(TaskListFragment taskListFragment, int contentType, String folderId, String keyWord,
                        IonLoadComplete loadComplete) {
        Log.i(TAG, "getTask begin");
        // Same cancel-then-enqueue rule as refresh, kept separately, so a pending refresh is not
        // cancelled by a new load.
        if (mTaskThreadId.get() != INVALID_ID) {
            ThreadManager.getInstance().cancelTask(mTaskThreadId.get());
        }

        int taskThreadId = ThreadManager.getInstance()
                .enqueue(new EventAsyncTask<String, String, TaskDataBuildService>() {
                    @Override
                    protected TaskDataBuildService doInBackground(String... params) {
                        // Builds a new TaskDataBuildService instead of refreshing one; keyWord and
                        // folderId are passed through unchanged, null included.
                        return TaskDataBuildService.buildTaskWrapper(keyWord, folderId, contentType);
                    }

                    @Override
                    protected void onPostExecute(TaskDataBuildService result) {
                        mTaskThreadId.getAndSet(INVALID_ID);
                        Log.i(TAG, "onPostExecute:" + (taskListFragment != null));
                        // On a live fragment the data is installed first, then
                        // setScanCreateTodoItem runs, and only then does loadComplete fire; a null
                        // loadComplete is skipped.
                        if (taskListFragment != null && taskListFragment.isAdd()) {
                            taskListFragment.initTaskDataCallBackAndStart(result, true);
                            taskListFragment.setScanCreateTodoItem();
                            if (loadComplete != null) {
                                loadComplete.onTaskLoadComplete();
                            }
                        }
                    }
                });
        mTaskThreadId.set(taskThreadId);
    }

    public void getFolder(TaskListFragment taskListFragment) {
        // Only the newest folder query is left pending, following the same rule as the two task
        // loads.
        if (mFolderThreadId.get() != INVALID_ID) {
            ThreadManager.getInstance().cancelTask(mFolderThreadId.get());
        }

        int folderThreadId = ThreadManager.getInstance()
                .enqueue(
                        new EventAsyncTask<String, String, ConcurrentHashMap<String, EntityFolder>>() {

                            @Override
                            protected ConcurrentHashMap<String, EntityFolder> doInBackground(
                                    String... params) {
                                ConcurrentHashMap<String, EntityFolder> folderMap =
                                        new ConcurrentHashMap<>();
                                // Folders of type 2 are read in list order; a later folder with
                                // the same uuid replaces an earlier one in the map, and an empty
                                // list yields an empty map.
                                List<EntityFolder> listData = FolderDataHelper
                                        .getAllFolderByType(2);
                                int len = listData.size();
                                for (int i = 0; i < len; i++) {
                                    EntityFolder entityFolder = listData.get(i);
                                    folderMap.put(entityFolder.uuid, entityFolder);
                                }
                                return folderMap;
                            }

                            @Override
                            protected void onPostExecute(
                                    ConcurrentHashMap<String, EntityFolder> result) {
                                mFolderThreadId.getAndSet(INVALID_ID);
                                if (taskListFragment != null) {
                                    taskListFragment.onFolderQueryComplete(result);
                                }
                            }
                        });
        mFolderThreadId.set(folderThreadId);
    }
}
