/*
 * Background job that counts a folder's tasks that are not deleted and shows the result in that
 * folder's row. doInBackground runs the query off the main thread. onPostExecute casts the result
 * and calls onCountLoaded. That method caches the totals in the EntityFolder, which stops
 * FolderViewHolder.bind from queueing another job once count is no longer -1, and then sets the
 * row's count text.
 */
package com.hihonor.calendar.drawer;

import app.threads.ScheduledJob;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.ProgressCounter;
import com.hihonor.calendar.task.tasklist.services.TaskListCacheHelper;
import reminder2.TaskRepository;
import taskcontract.TasksContract;

import java.util.Locale;

/**
 * The ThreadPool job of loading count from db
 *
 */
final class FolderTaskCountLoader extends ScheduledJob {
    final FolderViewHolder holder;

    /**
     * 文件夹数据
     */
    final EntityFolder folder;

    /**
     * 构造函数，加载文件夹下任务条数
     *
     * @param holder 文件夹UI
     * @param aVoid 参数
     * @param folder 文件夹数据
     */
    FolderTaskCountLoader(FolderViewHolder holder, Void[] aVoid, final EntityFolder folder) {
        super(aVoid);
        this.holder = holder;
        this.folder = folder;
    }

    /**
     * 加载条数
     *
     * @param voids 参数
     * @return 条数查询
     */
    @Override
    protected final Object doInBackground(Object[] voids) {
        // String.valueOf turns a null uuid into the text "null", so the query runs with that
        // literal value.
        String uuid = folder.uuid; //文件夹uuid
        return TaskRepository.queryTaskCounts(TasksContract.TASKS_URI,
                "folder_uuid = ?  AND delete_flag is 0", new String[]{String.valueOf(uuid)});
    }

    /**
     * 将计算完成的任务条数进行显示
     *
     * @param counter 计算完成的任务条数
     */
    protected void onCountLoaded(ProgressCounter counter) {
        // Caching here makes later binds of this folder read the stored numbers instead of
        // querying again.
        folder.count = counter.getTotal();
        folder.noCompleteCount = counter.getDone();
        // With the filter on, getDone() is shown, otherwise getTotal(). For example, totals of 7
        // and done 3 display "3" with the filter on and "7" with it off.
        int total = TaskListCacheHelper.isFilterOn() ? counter.getDone() : counter.getTotal();
        FolderViewHolder.getCountView(holder).setText(String.format(
                Locale.getDefault(), "%d", total));
    }

    /**
     * 将计算完成的任务条数进行显示
     *
     * @param counter 计算完成的任务条数
     */
    @Override
    protected final void onPostExecute(Object counter) {
        onCountLoaded((ProgressCounter) counter);
    }

}
