/*
 * Builds flat, section-ordered task lists for a card view by calling AllTaskDataService once per
 * time section and concatenating the results. The tasks of each non-empty section are stamped in
 * place with a headerType that marks their section, and no separate header rows are inserted.
 * Source type 100 switches every query to its folder-scoped variant keyed by the folder uuid, and
 * any other source type queries across all folders. buildDataExcludeCompleted concatenates the
 * same five queries but does not stamp them.
 */
package com.hihonor.calendar.task.tasklist.services;

import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.TaskDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses only static methods of its own, so nothing here creates or touches an instance of the
 * inherited list builder.
 */
public class TaskCardDataBuildService extends TaskDataBuildService {
    private static final String TAG = "TaskCardDataBuildService";

    /**
     * 构造卡片todo数据
     * @param folderUuid 分组id
     * @param sourceType 源类型
     * @param isLocateCurrentTime 是否使用当前时间作为游标点定位数据
     * */
    public static List<EntityTask> buildCardTaskData(String folderUuid,
            int sourceType, boolean isLocateCurrentTime) {
        // Sort type 0 is fixed here, so every card query uses the same order setting; folderUuid
        // is read only when sourceType is 100.
        return buildCardTaskData(folderUuid, sourceType, 0, isLocateCurrentTime);
    }

    private static List<EntityTask> buildCardTaskData(String folderUuid,
            int sourceType, int sortType, boolean isLocateCurrentTime) {
        // The empty list is always replaced by the result of one of the two branches below.
        List<EntityTask> entityList = new ArrayList<>();
        // 100: 文件夹
        if (sourceType != 100) {
            entityList = buildAll(sourceType, sortType, isLocateCurrentTime);
        } else {
            entityList = buildByFolderId(sourceType, folderUuid, sortType);
        }
        return entityList;
    }

    /**
     * 构建卡片数据
     * @param sourceType 数据源类型
     * @param sortType 排序类型
     * @param isLocateCurrentTime 是否使用当前时间作为游标点定位数据
     * @return 返回有序的卡片数据源
     * */
    private static List<EntityTask> buildAll(int sourceType, int sortType,
            boolean isLocateCurrentTime) {
        // Sections are appended in the fixed order today, tomorrow, later, no date, overdue, so
        // overdue tasks end up last; a null or empty result adds nothing.
        List<EntityTask> entityList = new ArrayList<>();

        // 今日
        List<EntityTask> entityToday = AllTaskDataService
                .getToday(isLocateCurrentTime ? System.currentTimeMillis() : TaskDate.getCurMorning(),
                        TaskDate.getCurTimesNight(), sortType);
        // The today query starts at the current instant when isLocateCurrentTime is set, and
        // otherwise at TaskDate's morning boundary. It always ends at the night boundary, which is
        // also where the tomorrow query starts.
        if (entityToday != null && entityToday.size() > 0) {
            // tag头数据
            setTaskHeaderType(entityToday, 101);
            entityList.addAll(entityToday);
        }

        // 明天
        List<EntityTask> entityTomorrow = AllTaskDataService
                .getTomorrow(TaskDate.getCurTimesNight(), TaskDate.getTomorrowTimes(), sortType);
        if (entityTomorrow != null && entityTomorrow.size() > 0) {
            // tag头数据
            setTaskHeaderType(entityTomorrow, 102);
            entityList.addAll(entityTomorrow);
        }

        // 稍后
        List<EntityTask> entityLater = AllTaskDataService
                .getLater(TaskDate.getTomorrowTimes(), sortType);
        // Later begins at the same tomorrowTimes boundary that ends the tomorrow query, so the
        // three dated ranges are chained end to start.
        if (entityLater != null && entityLater.size() > 0) {
            // tag头数据
            setTaskHeaderType(entityLater, 103);
            entityList.addAll(entityLater);
        }

        // 无日期
        List<EntityTask> entityNever = AllTaskDataService.getNoDate(sortType);
        if (entityNever != null && entityNever.size() > 0) {
            // tag头数据
            setTaskHeaderType(entityNever, 104);
            entityList.addAll(entityNever);
        }

        // 已逾期
        List<EntityTask> entityOutOfDate = AllTaskDataService.getOutOfDate(TaskDate.getCurMorning(),
                sortType);
        // Overdue is always cut at the morning boundary, whatever isLocateCurrentTime says.
        if (entityOutOfDate != null && entityOutOfDate.size() > 0) {
            // tag头数据
            setTaskHeaderType(entityOutOfDate, 100);
            entityList.addAll(entityOutOfDate);
        }

        return entityList;
    }

    /**
     * 构建卡片数据(排除已完成任务)
     * */
    public static List<EntityTask> buildDataExcludeCompleted() {
        // Runs the same five queries with sort type 0 and a morning-based today start. Each result
        // is added directly, without the empty checks or headerType stamping used above, so
        // entities keep whatever headerType they already had. No completed-tasks query is made.
        List<EntityTask> entityList = new ArrayList<>();

        // 今日
        List<EntityTask> entityToday = AllTaskDataService.getToday(TaskDate.getCurMorning(),
                TaskDate.getCurTimesNight(), 0);
        entityList.addAll(entityToday);

        // 明天
        List<EntityTask> entityTomorrow = AllTaskDataService
                .getTomorrow(TaskDate.getCurTimesNight(), TaskDate.getTomorrowTimes(),
                        0);
        entityList.addAll(entityTomorrow);

        // 稍后
        List<EntityTask> entityLater = AllTaskDataService.getLater(TaskDate.getTomorrowTimes(),
                0);
        entityList.addAll(entityLater);

        // 无日期
        List<EntityTask> entityNever = AllTaskDataService.getNoDate(0);
        entityList.addAll(entityNever);

        // 已逾期
        List<EntityTask> entityOutOfDate = AllTaskDataService.getOutOfDate(TaskDate.getCurMorning(),
                0);
        entityList.addAll(entityOutOfDate);
        return entityList;
    }

    /**
     * 构造文件夹todoList 数据
     */
    private static List<EntityTask> buildByFolderId(int sourceType, String folderId,
            int sortType) {
        // Mirrors buildAll with folder-scoped queries, except that today always starts at the
        // morning boundary rather than the current instant.
        List<EntityTask> entityList = new ArrayList<>();
        // 当前文件夹今日
        List<EntityTask> entityFolderToday = AllTaskDataService
                .getFolderToday(TaskDate.getCurMorning(), TaskDate.getCurTimesNight(), sortType,
                        folderId);
        if (entityFolderToday != null && entityFolderToday.size() > 0) {
            // tag头数据
            setTaskHeaderType(entityFolderToday, 101);
            entityList.addAll(entityFolderToday);
        }

        //当前文件夹明天
        List<EntityTask> entityFolderTomorrow = AllTaskDataService
                .getFolderTomorrow(TaskDate.getCurTimesNight(), TaskDate.getTomorrowTimes(),
                        sortType, folderId);
        if (entityFolderTomorrow != null && entityFolderTomorrow.size() > 0) {
            // tag头数据
            setTaskHeaderType(entityFolderTomorrow, 102);
            entityList.addAll(entityFolderTomorrow);
        }

        // 当前文件夹稍后
        List<EntityTask> entityFolderLater = AllTaskDataService
                .getFolderLater(TaskDate.getTomorrowTimes(), sortType,
                        folderId);
        if (entityFolderLater != null && entityFolderLater.size() > 0) {
            // tag头数据
            setTaskHeaderType(entityFolderLater, 103);
            entityList.addAll(entityFolderLater);
        }

        // 当前文件夹无日期
        List<EntityTask> entityFolderNoDate = AllTaskDataService.getFolderNoDate(sortType, folderId);
        if (entityFolderNoDate != null && entityFolderNoDate.size() > 0) {
            // tag头数据
            setTaskHeaderType(entityFolderNoDate, 104);
            entityList.addAll(entityFolderNoDate);
        }

        // 当前文件夹已逾期
        List<EntityTask> entityFolderOutOfDate = AllTaskDataService
                .getFolderOutOfDate(TaskDate.getCurMorning(), sortType, folderId);
        if (entityFolderOutOfDate != null && entityFolderOutOfDate.size() > 0) {
            // tag头数据
            setTaskHeaderType(entityFolderOutOfDate, 100);
            entityList.addAll(entityFolderOutOfDate);
        }
        return entityList;
    }

    private static void setTaskHeaderType(List<EntityTask> entityToday, int styleToday) {
        // Null or empty lists are ignored. Otherwise every element's headerType is overwritten;
        // for example, a three-task today list ends with headerType 101 on all three.
        if (entityToday == null || entityToday.size() <= 0) {
            return;
        }
        for (int i = 0; i < entityToday.size(); i++) {
            entityToday.get(i).headerType = styleToday;
        }
    }
}
