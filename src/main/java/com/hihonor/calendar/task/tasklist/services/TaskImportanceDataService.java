/*
 * Loads important tasks (importance = 2) for a given delete state, either for one folder or across
 * all folders, and finds the folders that hold at least one such task. getImportantHeader collects
 * the folder uuids of every matching task into a set. getImportantFolder then scans non-deleted
 * folders from the provider and keeps those whose uuid is in the set. A null folder or no matches
 * gives an empty list, not null.
 */
package com.hihonor.calendar.task.tasklist.services;

import android.database.Cursor;
import android.net.Uri;

import com.hihonor.calendar.common.Utils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.common.db.TaskContract;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 重要任务相关数据获取
 */
public class TaskImportanceDataService {
    /**
     * Public so other callers can reuse the same filter; the delete flag is bound as its only
     * argument.
     */
    public static final String IMPORTANT_SELECTION = "importance = 2 AND delete_flag is ? ";

    private static final String TAG = "TaskImportanceDataService";
    private static final String TYPE_SELECTION = "delete_flag = ? ";

    private TaskImportanceDataService() {
    }

    /**
     * 根据清单获取重要任务数据
     *
     * @param selectedFolder 清单
     * @param deleteFlag     任务删除状态
     * @return List<EntityTask>
     */
    public static List<EntityTask> getImportantWithFolderList(EntityFolder selectedFolder, int deleteFlag) {
        if (selectedFolder == null) {
            return new ArrayList<EntityTask>();
        }
        // Sorted with all-day tasks first, then by earliest due date, then most recently modified.
        return TaskDataHelper.getTasksWithFolder(selectedFolder, TaskContract.Tasks.CONTENT_URI,
                EntityTask.PROJECTION, IMPORTANT_SELECTION,
                new String[] {Integer.toString(deleteFlag)}, "isAllDay DESC  , due_date ASC  , modify_time DESC ");
    }

    /**
     * 获取重要任务分组
     *
     * @param deleteFlag     任务删除状态
     * @return List<EntityFolder>
     */
    public static List<EntityFolder> getImportantHeader(int deleteFlag) {
        HashSet<String> headerSet = new HashSet<>();
        List<EntityTask> allImportant = TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI,
                EntityTask.PROJECTION, IMPORTANT_SELECTION, new String[] {
                        Integer.toString(deleteFlag)
                }, null);
        // With no important tasks there are no folders to look up, so the folder query is skipped.
        if (allImportant.size() == 0) {
            return new ArrayList<EntityFolder>();
        }
        for (EntityTask task : allImportant) {
            headerSet.add(task.folderUuid);
        }
        // Passes 0 as the folder delete flag, so deleted folders are dropped even when the tasks
        // were queried with another flag.
        return getImportantFolder(headerSet, 0);
    }

    private static List<EntityFolder> getImportantFolder(HashSet<String> headerSet, int noDelete) {
        Cursor cursor = null;
        List<EntityFolder> folderList = new ArrayList<EntityFolder>();
        Uri uri = TaskContract.Folders.CONTENT_URI;
        try {
            // Reads every folder with that flag and filters in memory; with no sort order given,
            // results follow the provider's default order.
            cursor = Utils.getAppContext().getContentResolver().query(uri, EntityFolder.PROJECTION, TYPE_SELECTION, new String[] {
                    Integer.toString(noDelete)
            }, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Rows that cannot be turned into a folder are skipped rather than ending the
                    // scan.
                    EntityFolder entity = EntityFolder.getEntityFolderWithIDAndDisplayNameByCursor(cursor, 0);
                    if (entity == null) {
                        continue;
                    }
                    if (headerSet.contains(entity.uuid)) {
                        folderList.add(entity);
                    }
                }
            }
        } catch (NumberFormatException e) {
            Log.error(TAG, "getTasks long num occur NumberFormatException");
        } catch (SecurityException e) {
            Log.error(TAG, "Some permission error may happened!");
        } catch (Exception e) {
            Log.error(TAG, "getTasks cursor query occur Exception " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return folderList;
    }
}
