/*
 * Builds the grouped task list that the task screens display. The constructor picks a set of
 * queries by source type and turns each non-empty result into a group with a TaskHeader. It then
 * flattens the groups into one list of header marker entries, each followed by that group's
 * visible tasks. The groups and headers lists are filled side by side and must stay index-aligned,
 * because the flattening loops read headers.get(i) for groups.get(i). Show and expanded state come
 * from TaskListCacheHelper, so refresh can rebuild the flat lists from the loaded groups without
 * querying again. Static helpers give tasks with an empty title a display title and voice
 * attachment data.
 */
package com.hihonor.calendar.task.tasklist.services;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.myday.eventholder.TaskPredicate;
import com.hihonor.calendar.searchservice.CalendarSearchManager;
import com.hihonor.calendar.task.common.db.entity.EntityAttachment;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import daytasks.DayTaskQueries;

import app.helper.CommonUtils;

import taskcontract.FoldersContract;
import taskcontract.TasksContract;


import reminder2.AttachmentDataHelper;
import reminder2.TaskRepository;

import app.report2.NetworkUtils;

public class GroupedTaskListLoader {

    /**
     * Flat list returned by getTasks. For each shown group it holds one marker entry with viewType
     * 1 and the group title, then the group's tasks when the group is expanded. refresh clears and
     * refills this same instance.
     */
    private final ArrayList<EntityTask> taskItems = new ArrayList<>();

    /**
     * No-title text shared by all instances. It is read from resources the first time
     * initTaskDefaultTitle or isTitleEmpty runs with a context.
     */
    private static String defaultTitle = "";

    // headers of the loaded groups, in the same order as the groups
    private final ArrayList<TaskHeader> headers = new ArrayList<>();
    /**
     * Folder named by the end argument; it is assigned only for source type 100 and stays null
     * otherwise.
     */
    private EntityFolder folder;

    // time object used while loading the today list
    private final CalendarTime tempTime = new CalendarTime();

    // one task list per group
    private final ArrayList groups = new ArrayList();

    /**
     * Only the task entries of taskItems, without the group markers, kept in the same order.
     */
    private ArrayList groupedTasks = new ArrayList();

    /**
     * Creates the header for one group and appends it to headers. Callers append the matching list
     * to groups first, which keeps the two lists index-aligned. The header type is the tab index,
     * and the key suffix is set on the cache helper before the filter lookup for this tab.
     */
    private void addHeader(int sourceType, int tabIndex, String headerKey, String headerTitle, ArrayList taskList) {
        TaskListCacheHelper.setKeySuffix(headerKey);
        TaskHeader taskHeader = new TaskHeader();
        taskHeader.setTitle(headerTitle);
        // A tab hidden by the filter still gets a header, only with show set to false.
        if (TaskListCacheHelper.isHiddenByFilter(tabIndex)) {
            taskHeader.setShow(false);
        } else {
            taskHeader.setShow(true);
        }
        // The pending count is the number of tasks that TaskPredicate(1) accepts, and the total
        // count is the full list size. For a list of five where two pass the predicate, the header
        // holds 2 and 5.
        List collect = (List) taskList.stream().filter(new TaskPredicate(1)).collect(Collectors.toList());
        taskHeader.setPendingCount(collect.size());
        taskHeader.setTotalCount(taskList.size());
        taskHeader.setSourceType(sourceType);
        taskHeader.setHeaderType(tabIndex);
        headers.add(taskHeader);
    }

    /**
     * Empty lists are dropped here, so neither a group nor a header is created for them, which
     * keeps groups and headers the same length. It is used where the header key and title are
     * given explicitly, as for folders and important tasks.
     */
    private void addGroup(int sourceType, int tabIndex, String headerKey, String headerTitle, ArrayList list) {
        if (!list.isEmpty()) {
            groups.add(list);
            addHeader(sourceType, tabIndex, headerKey, headerTitle, list);
        }
    }

    /**
     * Same as addGroup, but with an empty header key and the title the cache helper gives for the
     * tab index.
     */
    private void addDefaultGroup(ArrayList list, int sourceType, int tabIndex) {
        if (!list.isEmpty()) {
            groups.add(list);
            addHeader(sourceType, tabIndex, "", TaskListCacheHelper.getSubtitle(tabIndex), list);
        }
    }

    /**
     * Fills the default view with six buckets in display order: overdue (100), today (101),
     * tomorrow (102), later (103), no date (104) and completed (105). The three day boundaries
     * from NetworkUtils are passed so that each bucket's end is the next one's start.
     */
    private void loadDefaultGroups(int sourceType) {
        ArrayList queryTasks = new ArrayList<>(AllTaskDataService.getOutOfDate(NetworkUtils.getStartOfDayMillis(), 0));
        addDefaultGroup(queryTasks, sourceType, 100);

        queryTasks = new ArrayList<>(AllTaskDataService.getToday(NetworkUtils.getStartOfDayMillis(),
                NetworkUtils.getEndOfDayMillis(), 0));
        addDefaultGroup(queryTasks, sourceType, 101);

        queryTasks = new ArrayList<>(AllTaskDataService.getTomorrow(NetworkUtils.getEndOfDayMillis(),
                NetworkUtils.getNextDayMillis(), 0));
        addDefaultGroup(queryTasks, sourceType, 102);

        queryTasks = new ArrayList<>(AllTaskDataService.getLater(NetworkUtils.getNextDayMillis(), 0));
        addDefaultGroup(queryTasks, sourceType, 103);

        queryTasks = new ArrayList<>(AllTaskDataService.getNoDate(0));
        addDefaultGroup(queryTasks, sourceType, 104);

        //complete taks:
        String selection = "complete = 1 AND delete_flag is ? ";
        String[] selectionargs = new String[]{
                Integer.toString(0),};


        String order = "modify_time DESC ";

        // Completed tasks of any date that are not deleted, most recently modified first. Unlike
        // the other buckets, this one is queried through TaskRepository directly.
        queryTasks = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                selection, selectionargs, order);
        addDefaultGroup(queryTasks, sourceType, 105);
    }

    /**
     * Adds a header entry and the visible tasks of one group to {@link #taskItems}; the added
     * tasks are also collected in {@link #groupedTasks}.
     *
     * @param taskList tasks of the group
     */
    private void collectTasks(TaskHeader headerBeanTmp, int sourceType, List<EntityTask> taskList) {
        // The passed header is written to the cache first and then read back by title, so the show
        // and expanded flags used below are the cached ones. If nothing comes back or the group is
        // hidden, the group adds nothing.
        TaskListCacheHelper.saveTask(headerBeanTmp, sourceType);
        TaskHeader headerBean = TaskListCacheHelper.getTask(sourceType, headerBeanTmp.getTitle());
        if (headerBean == null || !headerBean.isShow()) {
            CalendarLog.logDebug("b", "headerBeanTmp.isShow(): " + headerBeanTmp.getTitle() + " sourceType:" + sourceType);
            return;
        }
        // only add the group if at least one task is visible
        group:
        {
            // Scans for at least one non-null task that survives the completed-task filter.
            // Finding one breaks out of the labelled block; otherwise the return below skips the
            // group, so no header appears above an empty section. With the filter on, a group of
            // two completed tasks adds nothing.
            for (int i = 0; i < taskList.size(); i++) {
                EntityTask taskItem = taskList.get(i);
                if (taskItem != null) {
                    final boolean hideCompletedTask = TaskListCacheHelper.isFilterOn();
                    if (!hideCompletedTask || taskItem.complete != 1) {
                        break group;
                    }
                }
            }
            return;
        }
        // Marker entry for the group header, told apart from real tasks by viewType 1. It is added
        // even when the group is collapsed, so a collapsed group still shows its header.
        EntityTask groupH = new EntityTask();
        groupH.viewType = 1L;
        groupH.title = headerBeanTmp.getTitle();
        taskItems.add(groupH);
        for (int i = 0; i < taskList.size(); ++i) {
            EntityTask event = taskList.get(i);
            if (event != null) {
                final boolean hideCompletedTask = TaskListCacheHelper.isFilterOn();
                if (hideCompletedTask && event.complete == 1) {
                    continue;
                }
                // Only expanded groups add tasks, and each added task gets the group title as
                // subtitle and the group's header type. Example: an expanded group of three tasks,
                // one of them completed, with the filter on, yields the marker plus two tasks in
                // taskItems and those two tasks in groupedTasks.
                if (headerBean.isExpanded()) {
                    event.subtitle = headerBeanTmp.getTitle();
                    event.headerType = headerBeanTmp.getHeaderType();
                    taskItems.add(event);
                    groupedTasks.add(event);
                }
            }
        }

    }

    /**
     * Rebuilds taskItems and groupedTasks from the groups the constructor loaded, without querying
     * again. Unlike the constructor, it looks each header up in the cache by its stored title, so
     * a changed show or expanded state takes effect. After the no-argument constructor there are
     * no groups, so both lists end up empty.
     */
    public final void refresh(int sourceType) {

        taskItems.clear();
        groupedTasks.clear();

        // rebuild the items from the loaded groups with the cached headers
        int iterator = 0;

        while (iterator < groups.size()) {
            // first retrieve the task list from the groups list
            List tasks = (List) groups.get(iterator);
            // check loaded data
            if (tasks != null && tasks.size() != 0) {
                // headers.get(iterator) is valid because groups and headers are filled together. A
                // group whose title has no cached header is skipped.
                TaskHeader headerBean = TaskListCacheHelper.getTask(sourceType, headers.get(iterator).getTitle());
                if (headerBean != null) {
                    collectTasks(headerBean, sourceType, tasks);
                }
            }
            iterator++;
        }
    }

    public final EntityFolder getFolder() {
        return this.folder;
    }

    /**
     * Returns the live list, not a copy; a later refresh clears and refills it in place.
     */
    public final List<EntityTask> getTasks() {
        return taskItems;
    }

    /**
     * Also a live list that refresh rebuilds in place.
     */
    public final List<EntityTask> getGroupedTasks() {
        return groupedTasks;
    }

    /**
     * Creates a loader with no groups: getTasks and getGroupedTasks stay empty and getFolder
     * returns null.
     */
    public GroupedTaskListLoader() {

    }

    /**
     * Loads the groups for sourceType and builds the flat lists at once. begin is the search text
     * for source type 13, and end is the folder uuid for source type 100; the other branches
     * ignore both. Source types 3, 13, 4, 5 and 100 have their own branches, and any other value
     * gets the default date buckets.
     */
    public GroupedTaskListLoader(String begin, String end, int sourceType) {
        String selection = null;
        String[] selectionargs = null;
        String order = null;
        switch (sourceType) {
            default:
                loadDefaultGroups(sourceType);
                break;
            case 3://today
                // The today view splits the tasks of the current Julian day, taken in the calendar
                // time zone, into three groups. They are added in the order not overdue (202),
                // overdue (201), completed (200), which is also the display order.
                ArrayList notOverdueTasks = new ArrayList();
                ArrayList overdueTasks = new ArrayList();
                ArrayList completeTasks = new ArrayList();
                final String mTimeZone = CalendarUtils.getTimeZoneId(CalendarUtils.getAppContext(), null);
                tempTime.setTimezone(mTimeZone);
                tempTime.setToNow();
                int startDay = tempTime.toJulianDay();
                ArrayList<EntityTask> queryTasks = DayTaskQueries.queryTasksByDay(startDay);
                for (EntityTask task : queryTasks) {
                    if (task.complete == 0) {
                        // An incomplete task whose due time is at or before now counts as overdue.
                        // At 10:00, a task due 09:00 or exactly 10:00 goes to overdue, and one due
                        // 15:00 goes to not overdue.
                        if (task.dueDate <= tempTime.toMillis()) {
                            overdueTasks.add(task);
                        } else {
                            notOverdueTasks.add(task);
                        }
                    } else {
                        completeTasks.add(task);
                    }
                }
                addDefaultGroup(notOverdueTasks, sourceType, 202);
                addDefaultGroup(overdueTasks, sourceType, 201);
                addDefaultGroup(completeTasks, sourceType, 200);
                CalendarLog.logInfoDetail("b", " today Tasks size :" + queryTasks.size());
                break;
            case 13://search
                // When the search service is unavailable, the search falls back to
                // loadSearchGroups, which matches begin against task titles.
                if(CalendarSearchManager.getInstance().isSearchAvailable()){
                    String searchResult = CalendarSearchManager.getInstance().search(begin,false);
                    // An empty result also falls back to title matching. Otherwise three groups
                    // are built, each limited to the search result and delete_flag 0: incomplete
                    // without due date (302, newest modified first), incomplete with due date
                    // (301, all-day first, then by due date) and completed (300, oldest modified
                    // first).
                    if(TextUtils.isEmpty(searchResult)){
                        loadSearchGroups(sourceType,begin);
                    }else if(!TextUtils.isEmpty(searchResult)){
                        //no due date tasks:
                        String selectionByResult = androidx.concurrent.futures.a_2.d("_id in ( ", searchResult,
                                " ) AND due_date = 0  AND complete = 0 AND delete_flag is ? ");
                        order = "modify_time DESC ";

                        ArrayList tasksNoDueDate=new ArrayList();
                        if(searchResult!=null&&searchResult.length()!=0){
                            selectionargs = new String[]{
                                    Integer.toString(0),};
                            tasksNoDueDate = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                                    selectionByResult, selectionargs, order);
                        }
                        addDefaultGroup(tasksNoDueDate, sourceType, 302);

                        //has due date tasks;
                        String selectioDueDate = androidx.concurrent.futures.a_2.d("_id in ( ", searchResult,
                                " )  AND due_date > 0  AND complete = 0 AND delete_flag is ? ");
                        order = "isAllDay DESC  , due_date ASC  , modify_time DESC ";
                        ArrayList tasksDueDate=new ArrayList();
                        if(searchResult!=null&&searchResult.length()!=0){
                            selectionargs = new String[]{
                                    Integer.toString(0),};
                            tasksDueDate = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                                    selectioDueDate, selectionargs, order);
                        }
                        addDefaultGroup(tasksDueDate, sourceType, 301);

                        //complete taks:
                        String selectiomComplete = androidx.concurrent.futures.a_2.d("_id in ( ", searchResult,
                                " )  AND complete = 1 AND delete_flag is ? ");
                        order = "modify_time ASC ";
                        ArrayList tasksComplete=new ArrayList();
                        if(searchResult!=null&&searchResult.length()!=0){
                            selectionargs = new String[]{
                                    Integer.toString(0),};
                            tasksComplete = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                                    selectiomComplete, selectionargs, order);
                        }
                        addDefaultGroup(tasksComplete, sourceType, 300);
                    }else{
                        new ArrayList<EntityTask>();
                    }
                }else{
                    loadSearchGroups(sourceType,begin);
                }
                break;
            case 4://important tasks grouped by folder
                // The important view keeps non-deleted tasks with importance 2 and groups them by
                // folder. Only folders that are not deleted and hold at least one such task get a
                // group.
                HashSet<String> folderIds = new HashSet<>();

                String where = "importance = 2 AND delete_flag is ? ";
                String[] whereArgs = new String[] {
                        Integer.toString(0)};


                ArrayList<EntityTask> allImportantTaskItems = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                        where, whereArgs, null);

                List<EntityFolder> importantTasksFolderIds = null;

                if (allImportantTaskItems.size() == 0) {
                    importantTasksFolderIds = new ArrayList<>();
                }else {
                    // collect the folders of the important tasks
                    for (EntityTask taskItem : allImportantTaskItems) {
                        folderIds.add(taskItem.folderUuid);
                    }

                    importantTasksFolderIds = new ArrayList<>();

                    Cursor cursor = null;
                    final Uri folderUri = FoldersContract.FOLDERS_URI;
                    try {
                        // All non-deleted folders are read and filtered in memory against the set
                        // of folder uuids, so the group order follows the folder cursor order.
                        // Example: important tasks in folders A, A and B give the set {A, B} and
                        // at most two groups.
                        cursor = app.common.CommonUtils.getAppContext().getContentResolver().query(
                                folderUri, EntityFolder.PROJECTION,
                                "delete_flag = ? ",
                                new String[]{Integer.toString(0)},
                                null);
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                EntityFolder entityFolderInfo =
                                        EntityFolder.getEntityFolderWithIDAndDisplayNameByCursor(cursor, 0);
                                if (entityFolderInfo != null) {
                                    if (folderIds.contains(entityFolderInfo.uuid)) {
                                        importantTasksFolderIds.add(entityFolderInfo);
                                    }
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        // On any of these failures the folders read so far are kept, and the
                        // finally block still closes the cursor.
                        CalendarLog.logErrorDetail("c", "getTasks long num occur NumberFormatException");
                    } catch (SecurityException e) {
                        CalendarLog.logErrorDetail("c", "Some permission error may happened!");
                    } catch (Exception e) {
                       CalendarLog.logErrorDetail("c", "getTasks cursor query occur Exception " + e.getMessage());
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                // For each folder, getTasksWithFolder queries the important tasks again, reusing
                // whereArgs for the delete_flag placeholder. The group key is the folder uuid, the
                // title is the folder's display name and the tab index is 400. Important tasks
                // whose folder is deleted or absent end up in no group.
                if (importantTasksFolderIds.size() > 0) {
                    for (EntityFolder folderInfo : importantTasksFolderIds) {
                        ArrayList<EntityTask> importantTasks = getTasksWithFolder(folderInfo, whereArgs);
                        addGroup(sourceType, 400, folderInfo.uuid, folderInfo.getDisplayName(), importantTasks);
                    }
                }

                break;
            case 5://deleted
                //delete tasks:
                String selectionDeleteTask = "delete_flag is ? ";

                // The deleted view is a single group (500) of rows with delete_flag 1, most
                // recently deleted first; the completed state plays no part.
                order = "delete_time DESC ";
                String[] selectionArgsDeleteTask = new String[]{
                        Integer.toString(1),};


                ArrayList tasksDelete = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                        selectionDeleteTask, selectionArgsDeleteTask, order);
                addDefaultGroup(tasksDelete, sourceType, 500);

                break;
            case 100://folder
                // For source type 100, end is the folder uuid. It loads the folder, is bound to
                // every folder_uuid placeholder below and is the header key of every group. Groups
                // are added in the order today (101), tomorrow (102), later (103), no due date
                // (104), overdue (100), completed (105), so overdue tasks show after the undated
                // ones.
                this.folder = CommonUtils.getFolderByUuid(end);

                //due date today
                selection = "due_date >= ?  AND due_date < ?  AND complete = 0 AND delete_flag is ?  AND folder_uuid is ? ";

                // Today is the half-open range from the start of day up to the end of day.
                // Tomorrow starts exactly at the end-of-day value, so a task due at that instant
                // falls only in the next group.
                selectionargs = new String[]{Long.toString(NetworkUtils.getStartOfDayMillis()),
                        Long.toString(NetworkUtils.getEndOfDayMillis()), Integer.toString(0), end};
                order = "isAllDay DESC  , due_date ASC  , modify_time DESC ";
                ArrayList overdueFolderTasks = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                        selection, selectionargs, order);
                addGroup(sourceType, 101, end, TaskListCacheHelper.getSubtitle(101), overdueFolderTasks);

                //due date tomorrow
                selection = "due_date >= ?  AND due_date < ?  AND complete = 0 AND delete_flag is ?  AND folder_uuid is ? ";
                selectionargs = new String[]{Long.toString(NetworkUtils.getEndOfDayMillis()), Long.toString(NetworkUtils.getNextDayMillis()),
                        Integer.toString(0), end};

                ArrayList nextWeekFolderTasks = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                        selection, selectionargs, order);
                addGroup(sourceType, 102, end, TaskListCacheHelper.getSubtitle(102), nextWeekFolderTasks);

                //future
                selection = "due_date >= ?  AND complete = 0 AND delete_flag is ?  AND folder_uuid is ? ";
                // Later has no upper bound: it takes every incomplete task due at or after the
                // next-day boundary, earliest first.
                selectionargs = new String[]{Long.toString(NetworkUtils.getNextDayMillis()), Integer.toString(0), end};
                order = "due_date ASC ";

                ArrayList overFolderTasks = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                        selection, selectionargs, order);
                addGroup(sourceType, 103, end, TaskListCacheHelper.getSubtitle(103), overFolderTasks);

                //No due date
                selection = "( due_date = 0)  AND complete = 0 AND delete_flag is ?  AND folder_uuid is ? ";
                selectionargs = new String[]{Integer.toString(0), end};
                order = "create_time DESC ";

                ArrayList nodueDateFolderTasks = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                        selection, selectionargs, order);

                addGroup(sourceType, 104, end, TaskListCacheHelper.getSubtitle(104), nodueDateFolderTasks);

                //due date overdue
                selection = "due_date != 0  AND due_date < ?  AND complete = 0 AND delete_flag is ?  AND folder_uuid is ? ";
                // Overdue excludes due_date 0, which marks undated tasks in the query above, and
                // keeps incomplete tasks due before the start of today, earliest first.
                selectionargs = new String[]{Long.toString(NetworkUtils.getStartOfDayMillis()),
                        Integer.toString(0), end};
                order = "due_date ASC ";

                ArrayList pastFolderTasks = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                        selection, selectionargs, order);
                addGroup(sourceType, 100, end, TaskListCacheHelper.getSubtitle(100), pastFolderTasks);

                //complete taks:
                selection = "complete = 1 AND delete_flag is ?  AND folder_uuid is ? ";

                order = "modify_time DESC ";

                selectionargs = new String[]{
                        Integer.toString(0), end};


                ArrayList completedFolderTasks = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                        selection, selectionargs, order);
                addGroup(sourceType, 105, end, TaskListCacheHelper.getSubtitle(105), completedFolderTasks);

                break;
        }

        // Flattens the groups into taskItems using the header objects just built. collectTasks
        // stores each header in the cache before reading back its show and expanded state.
        int iterator = 0;
        while (iterator < groups.size()) {
            // first retrieve the task list from the groups list
            List tasks = (List) groups.get(iterator);
            // check loaded data
            if (tasks != null && tasks.size() != 0) {
                TaskHeader headerBean = headers.get(iterator);
                if (headerBean != null) {
                    collectTasks(headerBean, sourceType, tasks);
                }
            }
            iterator++;
        }
    }

    /**
     * Title-based fallback for search, building the same three groups as the result-based search
     * (302, 301, 300) with the same sort orders. When reminderId is non-empty, each group is
     * limited to titles that match the search text through LIKE; otherwise it covers all
     * non-deleted tasks. The completed list is returned, but the constructor does not use it.
     */
    private ArrayList loadSearchGroups(int sourceType, String reminderId) {

        //no due date tasks:
        String selectionByResult=  null;
        String[] selectionArgs=null;
        // With text, the first argument binds to the title LIKE placeholder and the second to
        // delete_flag. Without text, only the delete_flag argument remains, so each selection and
        // its argument array must change together.
        if(reminderId!=null&&reminderId.length()!=0){
            selectionArgs = new String[]{
                    androidx.concurrent.futures.a_2.d("%", reminderId, "%"),Integer.toString(0)};
            selectionByResult="title like ?  AND due_date = 0  AND complete = 0 AND delete_flag is ? ";
        }else{
            selectionArgs = new String[]{
                    Integer.toString(0)};
            selectionByResult= "due_date = 0  AND complete = 0 AND delete_flag is ? ";
        }
        String order = "modify_time DESC ";

        ArrayList tasksNoDueDate = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                selectionByResult, selectionArgs, order);
        addDefaultGroup(tasksNoDueDate, sourceType, 302);

        //has due date tasks;
        if(reminderId!=null&&reminderId.length()!=0){
            selectionArgs = new String[]{
                    androidx.concurrent.futures.a_2.d("%", reminderId, "%"),Integer.toString(0)};
            selectionByResult="title like ?  AND due_date > 0  AND complete = 0 AND delete_flag is ? ";
        }else{
            selectionArgs = new String[]{
                    Integer.toString(0)};
            selectionByResult= "due_date > 0  AND complete = 0 AND delete_flag is ? ";
        }



        order = "isAllDay DESC  , due_date ASC  , modify_time DESC ";
        ArrayList tasksDueDate = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                selectionByResult, selectionArgs, order);
        addDefaultGroup(tasksDueDate, sourceType, 301);

        //complete taks:
        if(reminderId!=null&&reminderId.length()!=0){
            selectionArgs = new String[]{
                    androidx.concurrent.futures.a_2.d("%", reminderId, "%"),Integer.toString(0)};
            selectionByResult="title like ?  AND complete = 1 AND delete_flag is ? ";
        }else{
            selectionArgs = new String[]{
                    Integer.toString(0)};
            selectionByResult= "complete = 1 AND delete_flag is ? ";
        }

        order = "modify_time ASC ";
        ArrayList tasksComplete = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                selectionByResult, selectionArgs, order);
        addDefaultGroup(tasksComplete, sourceType, 300);
        return tasksComplete;
    }

    /**
     * Returns the important, non-deleted tasks of one folder: all-day tasks first, then by due
     * date, then most recently modified. whereArgs must supply the single delete_flag value, as
     * case 4 does. A null folder gives an empty list, and a failed query is logged and returns
     * whatever was collected before the failure.
     */
    private ArrayList<EntityTask> getTasksWithFolder(EntityFolder folderInfo, String[] whereArgs) {
        if (folderInfo == null) {
            return new ArrayList<EntityTask>();
        }
        String where = "importance = 2 AND delete_flag is ? ";

        ArrayList resultTaskItems = new ArrayList();
        String sortOrder = "isAllDay DESC  , due_date ASC  , modify_time DESC ";

        Cursor cursor = null;

        try {
            cursor = app.common.CommonUtils.getAppContext().getContentResolver().query(TasksContract.TASKS_URI,
                    EntityTask.PROJECTION, where, whereArgs, sortOrder);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    EntityTask taskItem = EntityTask.getEntityTaskByCursor(cursor);

                    if (taskItem != null) {
                        // The query itself is not limited to the folder. Each call therefore reads
                        // all important tasks and keeps those whose folder uuid equals this
                        // folder's uuid.
                        if(folderInfo.uuid.equals(taskItem.getFolderUuid())){
                            resultTaskItems.add(taskItem);
                        }
                    }
                }
            }
        } catch (java.lang.NumberFormatException e) {
            CalendarLog.logErrorDetail("e", "getTasksWithFolder long num occur NumberFormatException");
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("e", "getTasksWithFolder Some permission error may happened!");
        } catch (Exception e) {
            CalendarLog.logErrorDetail("e", "getTasksWithFolder cursor query occur Exception " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        CalendarLog.logInfoDetail("e",
                "getTasksWithFolder selection：" + where + "   " + resultTaskItems.size());

        return resultTaskItems;
    }

    /**
     * Gives a task with an empty title a display title. Audio info is loaded first because
     * setTaskDefaultTitle uses the voice file name to choose the voice label. It does nothing
     * without an app context or task, and nothing for tasks that already have a title.
     */
    public static void initTaskDefaultTitle(EntityTask taskItem) {
        Context context = CalendarUtils.getAppContext();
        if (context == null || taskItem == null) {
            return;
        }

        // Fills the shared no-title text on first use; it stays cached for later calls.
        if (TextUtils.isEmpty(defaultTitle)) {
            defaultTitle = context.getString(R.string.no_title_label);
        }

        if (!isTitleEmpty(taskItem)) {
            return;
        }

        setTaskAudioInfo(taskItem);

        setTaskDefaultTitle(taskItem);
    }

    /**
     * Returns whether the task's title is null or empty, filling the shared no-title text along
     * the way. A missing context or task yields false, which makes initTaskDefaultTitle return
     * without changes.
     */
    public static boolean isTitleEmpty(EntityTask taskItem) {
        Context context = CalendarUtils.getAppContext();
        if (context == null || taskItem == null) {
            return false;
        }

        if (TextUtils.isEmpty(defaultTitle)) {
            defaultTitle = context.getString(R.string.no_title_label);
        }

        return TextUtils.isEmpty(taskItem.title);
    }

    /**
     * When hasAttach is 1 and an attachment is found by the task uuid, copies its content uri,
     * file name and uuid into the task's audio fields. Otherwise those fields are left as they
     * are.
     */
    protected static void setTaskAudioInfo(EntityTask taskItem) {
        if (taskItem == null) {
            return;
        }

        // Group marker entries built by collectTasks have viewType 1 and are skipped.
        if (taskItem.viewType == 1L) {
            return;
        }

        // 任务无标题， 设置语音提醒
        if (taskItem.hasAttach == 1) {
            EntityAttachment attachment = AttachmentDataHelper.getAttachmentByTaskUuid(taskItem.getUuid());
            if (attachment != null) {
                taskItem.mAudioUrl = attachment.contentUri;
                taskItem.mAudioFileName = attachment.filename;
                taskItem.mAudioUuid = attachment.uuid;
            }
        }
    }

    /**
     * 设置空标题任务默认标题
     * */
    public static void setTaskDefaultTitle(EntityTask taskItem) {
        // Picks the title from the reminder type: types 1 and 3 get the time-reminder text and
        // type 2 the position-reminder text. Any other type gets the voice label when the task has
        // an attachment with a file name, and the no-title text otherwise. A task whose title is
        // not empty is left unchanged.
        Context context = CalendarUtils.getAppContext();
        if (context == null || taskItem == null) {
            return;
        }

        if(!TextUtils.isEmpty(taskItem.getTitle())){
            return;
        }

        // This local shadows the static field, so the cached no-title text is neither read nor
        // changed here.
        String defaultTitle = "";
        switch (taskItem.reminderType) {
            case 1:
                defaultTitle = context.getString(R.string.title_time_remidner);
                break;
            case 2:
                defaultTitle = context.getString(R.string.task_postion_remind_title);
                break;
            case 3:
                defaultTitle = context.getString(R.string.title_time_remidner);
                break;
        }

        // 没有配置提醒
        if (TextUtils.isEmpty(defaultTitle)) {
            // mAudioFileName is filled by setTaskAudioInfo. If that has not run, a voice task
            // whose file name is still empty gets the no-title text.
            if (taskItem.hasAttach == 1
                    && !TextUtils.isEmpty(taskItem.mAudioFileName)) {
                defaultTitle = context.getString(R.string.list_task_voice);
            }else{
                defaultTitle = context.getString(R.string.no_title_label);
            }
        }
        taskItem.title = defaultTitle;
    }

}
