/*
 * Builds a task list screen's data for one source type. The constructor runs a source-specific
 * builder that splits tasks into sections, then flattens those sections into one list of header
 * rows and task rows. Each builder hands a section to addToList, which appends the task list to
 * taskListArray and a matching TaskHeaderBean to titleList, keeping the two aligned by index.
 * Flattening registers each header with TaskHeaderDataService and reads the stored bean back by
 * title, so the show, expand and hide-completed state kept there decides which rows appear.
 * refreshListData repeats the flattening over the kept sections without querying again, and static
 * helpers fill in default titles and audio info on single tasks.
 */
package com.hihonor.calendar.task.tasklist.services;

import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.searchservice.CalendarSearchManager;
import com.hihonor.calendar.task.common.db.entity.EntityAttach;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.helper.AttachmentDataHelper;
import com.hihonor.calendar.task.common.db.helper.FolderDataHelper;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;
import com.hihonor.calendar.task.common.util.TaskDate;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class TaskDataBuildService {
    private static final String TAG = "TaskDataBuildService";
    /**
     * Lazily cached no-title label, shared by all instances and loaded on the first call of
     * shouldReInitDefaultTitle or initTaskDefaultTitle that has an app context.
     */
    private static String TASK_NO_TITLE = "";
    /**
     * Flattened output: a header row followed by that section's visible tasks, section after
     * section.
     */
    private final List<EntityTask> taskDataMergeList = new ArrayList<>();
    private final ArrayList<TaskHeaderBean> titleList = new ArrayList<>();
    /**
     * Holds the same visible tasks as taskDataMergeList, but without header rows.
     */
    private List<EntityTask> mNoHeaderDataTaskList = new ArrayList<>();
    /**
     * Reused clock; buildToday resets it to the current time in the app time zone before each use.
     */
    private CustTime mToday = new CustTime();
    /**
     * Section task lists in build order; entry i pairs with titleList entry i.
     */
    private final List<List<EntityTask>> taskListArray = new ArrayList<>();
    /**
     * Set only for source type 100.
     */
    private EntityFolder mCurrentFolder;

    /**
     * Leaves every list empty; the card subclass relies on this constructor implicitly.
     */
    public TaskDataBuildService() {
    }

    /**
     * Runs the source-specific builder first and buildTodoListData second, since flattening walks
     * the sections the builder collected. Unknown source types fall back to the all-tasks build,
     * like source type 2.
     */
    public TaskDataBuildService(String queryStr, String folderId, int sourceType, int sortType) {
        switch (sourceType) {
            case 2:
                // 全部
                buildAll(sourceType, sortType);
                break;
            case 3:
                // 今日
                buildToday(sourceType);
                break;
            case 4:
                // 重要
                buildImportance(sourceType);
                break;
            case 5:
                // 最近删除
                buildRecentDelete(sourceType);
                break;
            case 100:
                // 文件夹
                mCurrentFolder = FolderDataHelper.getByUuid(folderId);
                buildByFolderId(sourceType, folderId, sortType);
                break;
            case 13:
                // 搜索
                buildSearch(sourceType, queryStr);
                break;
            default:
                buildAll(sourceType, sortType);
                break;
        }

        //build TodoListData
        buildTodoListData(sourceType);
    }

    /**
     * 全部数据
     */
    private List<EntityTask> buildAll(int sourceType,
            int sortType) {
        // 已逾期数据
        addToList(sourceType, 100,
                AllTaskDataService.getOutOfDate(TaskDate.getCurMorning(), sortType));
        // 今日数据
        addToList(sourceType, 101,
                AllTaskDataService.getToday(TaskDate.getCurMorning(),
                        TaskDate.getCurTimesNight(), sortType));
        // 明天数据
        addToList(sourceType, 102,
                AllTaskDataService.getTomorrow(TaskDate.getCurTimesNight(),
                        TaskDate.getTomorrowTimes(), sortType));
        // 稍后数据
        addToList(sourceType, 103,
                AllTaskDataService.getLater(TaskDate.getTomorrowTimes(), sortType));
        // 无日期数据
        addToList(sourceType, 104,
                AllTaskDataService.getNoDate(sortType));
        // Sections are added in the order overdue, today, tomorrow, later, no date, completed,
        // each skipped when empty. The list returned is only the completed section.
        List<EntityTask> entityTaskList = AllTaskDataService.getCompleted(sortType);
        // 已完成数据
        addToList(sourceType, 105, entityTaskList);
        return entityTaskList;
    }

    /**
     * 重要数据
     */
    private List<EntityTask> buildImportance(int sourceType) {
        // Stays null when there are no important folders, and otherwise ends up holding the last
        // folder's tasks.
        List<EntityTask> entityTaskList = null;
        List<EntityFolder> folderList = TaskImportanceDataService
                .getImportantHeader(0);
        // Each important folder becomes its own section of type 400, titled with the folder's
        // display name and tagged with its uuid.
        if (folderList.size() > 0) {
            // 重要分组数据
            for (EntityFolder entityFolder : folderList) {
                entityTaskList = TaskImportanceDataService
                        .getImportantWithFolderList(entityFolder, 0);
                addToList(sourceType, 400,
                        entityFolder.uuid, entityFolder.getDisplayName(), entityTaskList);
            }
        }
        return entityTaskList;
    }

    /**
     * 今日数据
     */
    private List<EntityTask> buildToday(int sourceType) {
        // Today's tasks are split into three sections, emitted in the order unfinished and not yet
        // due (202), unfinished and overdue (201), then finished (200).
        List<EntityTask> unfinishedUnexpired = new ArrayList<>();
        List<EntityTask> unfinishedExpired = new ArrayList<>();
        List<EntityTask> finished = new ArrayList<>();
        // The current time in the app time zone supplies the Julian day for the query and also
        // serves as the overdue cutoff.
        String timezone = Utils.getTimeZone(Utils.getAppContext(), null);
        mToday.setTimeZone(timezone);
        mToday.setToNow();
        // 今日全部数据
        List<EntityTask> entityTaskList = TaskTodayDataService
                .getTodayAll(0, mToday.getJulianDay());
        for (EntityTask entityItem : entityTaskList) {
            // Any nonzero complete counts as finished, and an unfinished task due exactly now
            // counts as overdue. For example, at 10:00 a task due 10:00 or 09:30 goes to 201,
            // while one due 10:30 goes to 202.
            if (entityItem.complete != 0) {
                // 已完成数据
                finished.add(entityItem);
            } else if (entityItem.dueDate <= mToday.getTimeInMillis()) {
                // 未完成过期数据
                unfinishedExpired.add(entityItem);
            } else {
                // 未完成且未过期数据
                unfinishedUnexpired.add(entityItem);
            }
        }
        // 未完成未过期数据
        addToList(sourceType, 202, unfinishedUnexpired);
        // 未完成已过期
        addToList(sourceType, 201, unfinishedExpired);
        // 已完成
        addToList(sourceType, 200, finished);
        Log.info(TAG, " today Tasks size :" + entityTaskList.size());
        return entityTaskList;
    }

    /**
     * 最近删除数据
     */
    private List<EntityTask> buildRecentDelete(int sourceType) {
        // All recently deleted tasks form a single section of type 500.
        List<EntityTask> entityTaskList = TaskRecentDeleteDataService
                .getRecentDeleteData();
        // 最近删除数据
        addToList(sourceType, 500, entityTaskList);
        return entityTaskList;
    }

    /**
     * 构造文件夹todoList 数据
     */
    private List<EntityTask> buildByFolderId(int sourceType, String folderId,
            int sortType) {
        // 当前文件夹今日
        List<EntityTask> entityFolderToday = AllTaskDataService
                .getFolderToday(TaskDate.getCurMorning(), TaskDate.getCurTimesNight(), sortType,
                        folderId);
        // Folder sections are titled by TaskHeaderDataService for their type and tagged with
        // folderId. They are added in the order today, tomorrow, later, no date, overdue,
        // completed; the completed section comes from TaskDataHelper directly.
        addToList(sourceType, 101,
                folderId, TaskHeaderDataService.getHeaderTitle(101),
                entityFolderToday);

        //当前文件夹明天
        List<EntityTask> entityFolderTomorrow = AllTaskDataService
                .getFolderTomorrow(TaskDate.getCurTimesNight(), TaskDate.getTomorrowTimes(),
                        sortType, folderId);
        addToList(sourceType, 102,
                folderId, TaskHeaderDataService.getHeaderTitle(102),
                entityFolderTomorrow);

        // 当前文件夹稍后
        List<EntityTask> entityFolderLater = AllTaskDataService
                .getFolderLater(TaskDate.getTomorrowTimes(), sortType,
                        folderId);
        addToList(sourceType, 103,
                folderId, TaskHeaderDataService.getHeaderTitle(103),
                entityFolderLater);

        // 当前文件夹无日期
        List<EntityTask> entityFolderNoDate = AllTaskDataService
                .getFolderNoDate(sortType, folderId);
        addToList(sourceType, 104,
                folderId, TaskHeaderDataService.getHeaderTitle(104),
                entityFolderNoDate);

        // 当前文件夹已逾期
        List<EntityTask> entityFolderOutOfDate = AllTaskDataService
                .getFolderOutOfDate(TaskDate.getCurMorning(), sortType, folderId);
        addToList(sourceType, 100,
                folderId, TaskHeaderDataService.getHeaderTitle(100),
                entityFolderOutOfDate);

        // 当前文件夹已完成
        List<EntityTask> entityFolderCompleted = TaskDataHelper
                .getFolderCompleted(sortType, folderId);
        addToList(sourceType, 105,
                folderId, TaskHeaderDataService.getHeaderTitle(105),
                entityFolderCompleted);
        // Only the completed section is returned.
        return entityFolderCompleted;
    }

    private List<EntityTask> buildSearch(int sourceType, String query) {
        // Falls back to the database search when the search manager is unavailable or returns
        // nothing; otherwise the returned id string drives the id-based queries.
        if (!CalendarSearchManager.getInstance().isSearchAvailable()) {
            // 直接使用本地实现的搜索算法
            return buildSearchFromTaskDB(sourceType, query);
        }
        String taskIds = CalendarSearchManager.getInstance().search(query, false);
        if (TextUtils.isEmpty(taskIds)) {
            // 搜索结果为空，使用数据库搜索
            return buildSearchFromTaskDB(sourceType, query);
        }
        return buildSearchFromLocalSearch(sourceType, taskIds);
    }

    private List<EntityTask> buildSearchFromLocalSearch(int sourceType, String taskIds) {
        // Sections are no due date (302), has due date (301) and completed (300), each skipped
        // when empty; the completed list is returned.
        if (TextUtils.isEmpty(taskIds)) {
            return new ArrayList<>();
        }
        // 无日期数据
        addToList(sourceType, 302,
                TaskSearchDataService.getNoDueDateTasksWithIds(taskIds, 0));
        // 有日期数据
        addToList(sourceType, 301,
                TaskSearchDataService.getHasDueDateTasksWithIds(taskIds, 0));
        // 已完成数据
        List<EntityTask> entityTaskList = TaskSearchDataService
                .getCompleteTasksWithIDs(taskIds, 0);
        addToList(sourceType, 300, entityTaskList);
        return entityTaskList;
    }

    /**
     * Builds the same three sections as the id-based path, but queries them with the raw search
     * text.
     */
    private List<EntityTask> buildSearchFromTaskDB(int sourceType, String query) {
        // 无日期数据
        addToList(sourceType, 302,
                TaskSearchDataService.getNoDueDateTasks(query, 0));
        // 有日期数据
        addToList(sourceType, 301,
                TaskSearchDataService.getHasDueDateTasks(query, 0));
        // 已完成数据
        List<EntityTask> entityTaskList = TaskSearchDataService
                .getCompleteTasks(query, 0);
        addToList(sourceType, 300, entityTaskList);
        return entityTaskList;
    }

    /**
     * 构造todo数据
     *
     * @param queryStr 搜索关键字
     * @param folderId 文件夹id
     * @param sourceType 数据源类型
     */
    public static TaskDataBuildService buildTaskWrapper(String queryStr, String folderId,
            int sourceType) {
        // Always uses sort type 0; the instance is fully built when this returns.
        return new TaskDataBuildService(queryStr, folderId, sourceType, 0);
    }

    public List<EntityTask> getTaskList() {
        // Returns the live list, which refreshListData clears and refills.
        return taskDataMergeList;
    }

    /**
     * 返回不包含区段标题条目的任务数据
     *
     * @return 任务列表
     */
    public List<EntityTask> getNoHeaderDataTaskList() {
        return mNoHeaderDataTaskList;
    }

    /**
     * 存放tag数据
     */
    private void addTitles(int sourceType, int styleFlag, String folderUuid, String title,
            List<EntityTask> entityTaskList) {
        // Records folderUuid as the current folder in TaskHeaderDataService before the header is
        // built; non-folder sections pass an empty string.
        TaskHeaderDataService.setCurSelectFolderId(folderUuid);
        TaskHeaderBean headerBean = new TaskHeaderBean();
        headerBean.setHeaderTitle(title);
        // Sections whose type counts as completed start hidden and others start shown, with expand
        // left at its default of true.
        if (TaskHeaderDataService.isHeaderSectionCompletedState(styleFlag)) {
            // 已完成状态的区段不显示
            headerBean.setShow(false);
        } else {
            headerBean.setShow(true);
        }
        // For example, five tasks with two complete give noCompleteCount 3 and totalCount 5.
        List<EntityTask> unfinished = entityTaskList.stream()
                .filter(it -> !it.getIsComplete()).collect(Collectors.toList());
        headerBean.setNoCompleteCount(unfinished.size());
        headerBean.setTotalCount(entityTaskList.size());
        headerBean.setSourceType(sourceType);
        headerBean.setHeaderType(styleFlag);
        titleList.add(headerBean);
    }

    /**
     * 分别存入todoList数据
     *
     * @param styleFlag    :头部类型
     * @param taskEntities tasks
     */
    private void addToList(int sourceType, int styleFlag, List<EntityTask> taskEntities) {
        // Expects a non-null list. An empty one adds neither a section nor a title, which keeps
        // taskListArray and titleList the same length.
        if (taskEntities.isEmpty()) {
            return;
        }
        taskListArray.add(taskEntities);
        addTitles(sourceType, styleFlag, "",
                TaskHeaderDataService.getHeaderTitle(styleFlag), taskEntities);
    }

    /**
     * 分别存入todoList数据
     *
     * @param styleFlag    :头部类型
     * @param taskEntities tasks
     */
    private void addToList(int sourceType, int styleFlag,
            String folderUuid, String title, List<EntityTask> taskEntities) {
        if (taskEntities.isEmpty()) {
            return;
        }
        // Pairs the section and title the same way as the other overload, but with a
        // caller-supplied title and folder uuid.
        taskListArray.add(taskEntities);
        addTitles(sourceType, styleFlag, folderUuid, title, taskEntities);
    }

    /**
     * 构建区段标题条目
     */
    private EntityTask buildEntityTask(TaskHeaderBean headerBean) {
        EntityTask headerDataTmp = new EntityTask();
        // viewType 1 marks a header row; setTaskAudioInfo skips entries of this type.
        headerDataTmp.viewType = 1;
        headerDataTmp.title = headerBean.getHeaderTitle();
        return headerDataTmp;
    }

    /**
     * 按区段依次构建列表数据
     */
    private void buildTodoListData(int sourceType) {
        // Uses the freshly built headers from titleList, whereas refreshListData fetches the
        // stored ones from TaskHeaderDataService.
        for (int index = 0; index < taskListArray.size(); index++) {
            List<EntityTask> headerData = taskListArray.get(index);
            if (headerData == null || headerData.size() == 0) {
                continue;
            }

            // Index-aligned with taskListArray, because addToList appends to both together.
            TaskHeaderBean headerBean = titleList.get(index);
            if (headerBean == null) {
                continue;
            }

            buildHeaderSegmentTodosData(headerBean, sourceType, headerData);
        }
    }

    public void refreshListData(int sourceType) {
        // Clears the output first so that repeated refreshes do not duplicate rows; the sections
        // themselves are not queried again.
        taskDataMergeList.clear();
        mNoHeaderDataTaskList.clear();
        for (int index = 0; index < taskListArray.size(); index++) {
            List<EntityTask> headerData = taskListArray.get(index);
            if (headerData == null || headerData.size() == 0) {
                continue;
            }

            // The lookup is by the section's title and source type, so the stored bean carries any
            // show or expand changes made since building. A section with no stored bean is
            // skipped.
            TaskHeaderBean headerBean = TaskHeaderDataService.getHeaderBean(titleList.get(index).getHeaderTitle(), sourceType);
            if (headerBean == null) {
                continue;
            }

            buildHeaderSegmentTodosData(headerBean, sourceType, headerData);
        }
    }

    private void buildHeaderSegmentTodosData(TaskHeaderBean headerBean, int sourceType,
            List<EntityTask> headerData) {
        if (headerBean == null) {
            return;
        }
        // Registers the header, then reads back whichever bean is stored for its title and source
        // type. The stored bean's flags decide visibility, while the passed bean supplies the
        // title and headerType.
        TaskHeaderDataService.addHeaderToMap(headerBean, sourceType);
        TaskHeaderBean headerBeanTmp =
                TaskHeaderDataService.getHeaderBean(headerBean.getHeaderTitle(), sourceType);
        if (headerBeanTmp == null || !headerBeanTmp.isShow()) {
            Log.d(TAG, "headerBeanTmp.isShow(): " + headerBean.getHeaderTitle() + " sourceType:" + sourceType);
            return;
        }
        // The header row is added only if at least one task passes the hide-completed filter, so a
        // section made up only of hidden completed tasks disappears entirely.
        boolean isExistTaskEntity = isHeaderSectionExistEntity(headerData);
        if (!isExistTaskEntity) {
            return;
        }
        EntityTask headerDataTmp = buildEntityTask(headerBean);
        taskDataMergeList.add(headerDataTmp);
        for (int j = 0; j < headerData.size(); j++) {
            EntityTask taskEntityTmp = headerData.get(j);
            if (taskEntityTmp == null) {
                continue;
            }
            // A collapsed section keeps its header row but adds none of its tasks.
            if (!canTaskEntityShow(headerBeanTmp, taskEntityTmp)) {
                continue;
            }
            // Tasks are mutated in place with their section's title and type.
            taskEntityTmp.subtitle = headerBean.getHeaderTitle();
            taskEntityTmp.headerType = headerBean.getHeaderType();
            taskDataMergeList.add(taskEntityTmp);
            mNoHeaderDataTaskList.add(taskEntityTmp);
        }
    }

    /**
     * 区段是否存在实体
     */
    private boolean isHeaderSectionExistEntity(List<EntityTask> headerData) {
        if (headerData.size() > 0) {
            for (int k = 0; k < headerData.size(); k++) {
                EntityTask taskEntityTmp = headerData.get(k);
                if (taskEntityTmp == null) {
                    continue;
                }
                if (isShowTaskEntity(taskEntityTmp)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A task shows only when it passes the hide-completed filter and its section's stored bean is
     * expanded.
     */
    private boolean canTaskEntityShow(TaskHeaderBean headerBean, EntityTask taskEntityTmp) {
        if (taskEntityTmp == null || headerBean == null) {
            return false;
        }
        if (!isShowTaskEntity(taskEntityTmp)) {
            return false;
        }
        if (!headerBean.isHeaderExpand()) {
            return false;
        }
        return true;
    }

    private boolean isShowTaskEntity(EntityTask taskEntityTmp) {
        if (taskEntityTmp == null) {
            return false;
        }
        boolean isHideCompletedTasks = TaskHeaderDataService.getIsHideCompletedTasks();
        // Only complete == 1 is hidden, and only while the shared hide-completed setting is on.
        if (taskEntityTmp.complete == 1 && isHideCompletedTasks) {
            return false;
        }
        return true;
    }

    public EntityFolder getCurrentFolder() {
        return mCurrentFolder;
    }

    protected static void setTaskAudioInfo(EntityTask task) {
        // Header rows and tasks without the attachment flag are left unchanged. When no audio
        // attachment is found, the audio fields keep their current values.
        if (task == null || task.viewType == 1L) {
            return;
        }
        if (task.hasAttach == 1) {
            EntityAttach attach =
                    AttachmentDataHelper.getAudioFileNameByTaskUuid(task.getUuid());
            if (attach != null) {
                task.mAudioUrl = attach.contentUri;
                task.mAudioFileName = attach.fileName;
                task.mAudioUuid = attach.uuid;
            }
        }
    }

    public static boolean shouldReInitDefaultTitle(EntityTask entityTask) {
        Context context = Utils.getAppContext();
        if (context == null || entityTask == null) {
            return false;
        }
        // Fills the cached label on first use; the result itself depends only on whether the
        // task's title is empty.
        if (TextUtils.isEmpty(TASK_NO_TITLE)) {
            TASK_NO_TITLE = context.getString(R.string.no_title_label);
        }
        if (TextUtils.isEmpty(entityTask.title)) {
            return true;
        }
        return false;
    }

    /**
     * 显示默认title
     * @param entityTask 任务实体
     * */
    public static void initTaskDefaultTitle(EntityTask entityTask) {
        Context context = Utils.getAppContext();
        if (context == null || entityTask == null) {
            return;
        }
        if (TextUtils.isEmpty(TASK_NO_TITLE)) {
            TASK_NO_TITLE = context.getString(R.string.no_title_label);
        }
        // Audio info is filled before the default title because setTaskDefaultTitle picks the
        // voice label only when mAudioFileName is set.
        if (!shouldReInitDefaultTitle(entityTask)) {
            return;
        }
        setTaskAudioInfo(entityTask);
        setTaskDefaultTitle(entityTask);
    }

    public static void setTaskDefaultTitle(EntityTask entityTask) {
        Context context = Utils.getAppContext();
        if (context == null || entityTask == null) {
            return;
        }

        // A task that already has a title is left alone.
        if (!TextUtils.isEmpty(entityTask.getTitle())) {
            return;
        }

        String defTitle = "";

        // Reminder types 1 and 3 get the time-reminder title and type 2 gets the location-reminder
        // title. Any other type falls through to the attachment check below.
        switch (entityTask.reminderType) {
            case 1:
            case 3: {
                defTitle = context.getString(R.string.title_time_remidner);
                break;
            }
            case 2: {
                defTitle = context.getString(R.string.task_postion_remind_title);
                break;
            }
            default: {
                break;
            }
        }

        if (TextUtils.isEmpty(defTitle)) {
            // For example, reminderType 0 with hasAttach 1 and an audio file name yields the voice
            // label; without the file name, the task gets the no-title label.
            if (entityTask.hasAttach == 1
                    && !TextUtils.isEmpty(entityTask.mAudioFileName)) {
                defTitle = context.getString(R.string.list_task_voice);
            } else {
                defTitle = context.getString(R.string.no_title_label);
            }
        }

        entityTask.title = defTitle;
    }

}
