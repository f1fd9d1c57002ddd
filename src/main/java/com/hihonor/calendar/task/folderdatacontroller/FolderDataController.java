/*
 * Builds the data behind the task navigation list. It seeds the preset tip tasks into the default
 * folder once. It flattens the folder tree from FolderDataHelper into a depth-first list sorted by
 * userOrder, groups folders under per-account header rows, and fills the HeadData rows shown above
 * the folders. getAllData produces the flattened list with parent links and levels set, and
 * getVisibleNote then filters that list by each parent's showChild flag. The header builders clear
 * and refill the caller's headDatas list and may append a marker row to the caller's folder list,
 * so both lists are changed in place.
 */
package com.hihonor.calendar.task.folderdatacontroller;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.Utils;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.common.db.entity.EntityAccount;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.helper.AccountDataHelper;
import com.hihonor.calendar.task.common.db.helper.FolderDataHelper;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;
import com.hihonor.calendar.task.common.thread.ThreadManager;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.task.tasklist.taskpop.HeadData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Task folder data service
 *
 */
public class FolderDataController {
    /**
     * The TAG of the class FolderDataController.
     */
    private static final String TAG = "FolderDataController";

    /**
     * DEFAULT_TASK_UUIDS for default tasks.
     */
    private static final String[] DEFAULT_TASK_UUIDS = {"tips1", "tips2", "tips3", "tips4"};

    /**
     * Searches the accounts one by one for a matching uuid and returns the empty string when none
     * matches, so a header row gets an empty display name rather than null.
     */
    private static String getAccountName(List<EntityAccount> accounts, String accountUuid) {
        for (EntityAccount account : accounts) {
            if (TextUtils.equals(accountUuid, account.uuid)) {
                return account.accountName;
            }
        }
        return "";
    }

    /**
     * Inserts the preset tip tasks into the default folder once.
     */
    public static void initDefaultTask() {
        final Context context = Utils.getAppContext();
        if (context == null) {
            return;
        }
        // The shared-preference flag lets the seeding succeed at most once. It is read on the
        // calling thread, so once it is set, later calls return without queuing any work.
        boolean hasInit = CommonUtils.getSharedPreference(context, "key_is_task_has_init", false);
        if (hasInit) {
            return;
        }
        // The permission checks and database work run on the ThreadManager queue, so the tips
        // appear some time after this method returns.
        ThreadManager.getInstance().enqueue(() -> {
            // Without both calendar read and write permission the flag stays unset, so a later
            // call tries again.
            if (!(CommonUtils.hasPermission(context, Manifest.permission.READ_CALENDAR) && CommonUtils.hasPermission(context, Manifest.permission.WRITE_CALENDAR))) {
                return;
            }
            // The preset default folder must already exist; if the lookup returns null, the flag
            // is not set and seeding is retried on the next call.
            EntityFolder entityFolder = FolderDataHelper.getByUuid("5546611e$451b$4836$9100$171972052567");
            if (entityFolder == null) {
                return;
            }
            CommonUtils.setSharedPreference(context, "key_is_task_has_init", true);
            // The four placeholders in the selection line up with the four entries of
            // DEFAULT_TASK_UUIDS; when the helper reports an existing tip, nothing is inserted.
            boolean has = TaskDataHelper.isHasDefaultTask(" uuid in (?, ?, ?,?) ", DEFAULT_TASK_UUIDS);
            if (has) {
                return;
            }
            Resources resources = context.getResources();
            String[] tips = new String[]{resources.getString(R.string.task_pre_tips_1),
                    resources.getString(R.string.task_pre_tips_2),
                    resources.getString(R.string.task_pre_tips_3),
                    resources.getString(R.string.task_pre_tips_4)};
            // One EntityTask is reused for every insert, and only its title and uuid change each
            // time. tips[index] pairs with DEFAULT_TASK_UUIDS[index], so both arrays must stay the
            // same length.
            EntityTask entityTask = new EntityTask();
            entityTask.folderUuid = "5546611e$451b$4836$9100$171972052567";
            entityTask.accountUuid = "default_account_uuid";
            for (int index = 0; index < DEFAULT_TASK_UUIDS.length; index++) {
                entityTask.title = tips[index];
                entityTask.uuid = DEFAULT_TASK_UUIDS[index];
                TaskDataHelper.insertTask(entityTask);
            }
        });

    }

    /**
     * Expects the depth-first list from getAllData, with parent links set by getLevelData. A
     * folder is kept when it has no parent uuid, sits directly under the preset root, or its
     * parent has showChild set. A hidden child also gets showChild cleared, which hides its own
     * children when they come later in the list. Example: A(showChild=false) > B > C keeps only A,
     * because B is dropped and marked, and C then sees B.showChild as false. Null input gives an
     * empty list.
     */
    public static List<EntityFolder> getVisibleNote(List<EntityFolder> allNote) {

        if (allNote == null) {
            return new ArrayList<>();
        }
        // keep only folders whose parent is shown; children of hidden parents are hidden too
        List<EntityFolder> visibleNote = new ArrayList<>();
        // Collects hidden uuids only so that their count can be logged.
        List<String> hideNotes = new ArrayList<>();
        for (EntityFolder item : allNote) {
            if (TextUtils.isEmpty(item.parentUuid) || isRootFolder(item.parentUuid) || (item.parent != null && item.parent.showChild)) {
                visibleNote.add(item);
            }
            if (item.parent != null && !item.parent.showChild) {
                item.showChild = false;
                hideNotes.add(item.uuid);
            }
        }
        if (!hideNotes.isEmpty()) {
            Log.i(TAG, "hide child folder Multi:" + hideNotes.size());
        }
        return visibleNote;
    }

    /**
     * Looks up the folder by uuid and hands it to the overload, which returns false when the
     * lookup gives null.
     */
    public static Boolean isExChangeFolder(String folderuuid) {
        return isExChangeFolder(FolderDataHelper.getByUuid(folderuuid));
    }

    /**
     * judge folder type is exchange
     *
     * @param folder folder
     * @return result
     */
    public static Boolean isExChangeFolder(EntityFolder folder) {
        if (folder == null) {
            return false;
        }
        // Exchange is decided by the owning account's type, compared without regard to case; when
        // no account is found, the Optional yields false.
        return AccountDataHelper.getByUuid(folder.accountUuid).map(account -> {
            String accountType = account.accountType;
            return accountType.equalsIgnoreCase("com.android.email.exchange");
        }).orElse(false);
    }

    /**
     * Initialize the to-do list and add a headView type data.
     */
    public static void initTodoHeadData(List<EntityFolder> folderlist, List<HeadData> headDatas, Context context, boolean isCalendar) {
        if (headDatas == null) {
            return;
        }
        // The list is rebuilt from scratch on every call.
        headDatas.clear();
        // Outside the calendar only the All tasks row is added. Inside it, the slide-on-phone
        // layout gets a to-do subtitle and All tasks; otherwise the calendar view rows (My day,
        // year, month, week, day, events) come before the to-do section.
        if (!isCalendar) {
            headDatas.add(TaskCategoryDataService.buildAllTodoHeadData(context));
        } else {
            // The cast requires context to be an Activity whenever isCalendar is true.
            if (com.android.calendar.Utils.isSlideOnPhoneDevice((Activity) context)) {
                headDatas.add(HeadData.buildToDoSubTitle(context));
                headDatas.add(TaskCategoryDataService.buildAllTodoHeadData(context));
            } else {
                headDatas.add(HeadData.buildMyDayHeadData(context));
                headDatas.add(HeadData.buildCalendarSubTitle(context));
                headDatas.add(HeadData.buildYearHeadData(context));
                headDatas.add(HeadData.buildMonthHeadData(context));
                headDatas.add(HeadData.buildWeekHeadData(context));
                headDatas.add(HeadData.buildDayHeadData(context));
                headDatas.add(HeadData.buildEventsHeadData(context));
                headDatas.add(HeadData.buildToDoSubTitle(context));
                headDatas.add(TaskCategoryDataService.buildAllTodoHeadData(context));
            }
        }
        // The Important row is added only when PrivacyUtil reports that the user has agreed.
        boolean userAgree = PrivacyUtil.isUserAgree(context);
        if (userAgree) {
            headDatas.add(TaskCategoryDataService.buildImportantTodoHeadData(context));
        }
        // Every branch above adds the All tasks row, so headDatas is never empty here, and only a
        // null folderlist skips the placeholder folder with viewType 1001.
        if (!headDatas.isEmpty() && folderlist != null) {
            EntityFolder headFolder = new EntityFolder();
            headFolder.viewType = 1001;
            headFolder.accountUuid = "default_header_account_uuid";
            folderlist.add(headFolder);
        }
        // Recently deleted is always the last head row, appended after the placeholder decision.
        HeadData recentDelete = TaskCategoryDataService.buildRecentDeleteHeadData(context);
        headDatas.add(recentDelete);
    }

    /**
     * Initializes all the tasks fields.
     */
    public static void initAllTaskTypeHeadData(List<EntityFolder> folderlist, List<HeadData> headDatas, Context context, boolean isCalendar) {
        if (headDatas == null) {
            return;
        }
        headDatas.clear();
        // In calendar mode headDatas stays empty, so no placeholder folder is added either.
        if (!isCalendar) {
            headDatas.add(TaskCategoryDataService.buildAllTodoHeadData(context));
        }
        if (headDatas != null && !headDatas.isEmpty() && folderlist != null) {
            EntityFolder headFolder = new EntityFolder();
            headFolder.viewType = 1001;
            headFolder.accountUuid = "default_header_account_uuid";
            folderlist.add(headFolder);
        }
    }

    /**
     * getAllSortData
     *
     * @param context     context
     * @param accountList accountList
     * @param folderList  folderList
     * @param isAddAll    isAddAll
     * @return data
     */
    public static List<EntityFolder> getAllSortData(Context context, List<EntityAccount> accountList, List<EntityFolder> folderList, boolean isAddAll) {
        // Buckets folders by account uuid, and folders of accounts missing from accountList are
        // dropped. The first folder of each account also gets a header row that copies its uuid.
        // Example: accounts A and B with folders a1(A), b1(B), a2(A) give [headA, a1, a2] and
        // [headB, b1], because a2 finds its bucket already filled.
        List<EntityFolder> newData = new ArrayList<>();
        Map<String, List<EntityFolder>> dataMap = new HashMap<>();
        for (EntityAccount account : accountList) {
            dataMap.put(account.uuid, new ArrayList<EntityFolder>());
        }
        String lastAccountUuid = "";
        for (EntityFolder folder : folderList) {
            List<EntityFolder> filterFolderList = dataMap.get(folder.accountUuid);
            if (filterFolderList == null) {
                continue;
            }
            if (!lastAccountUuid.equals(folder.accountUuid) && filterFolderList.isEmpty()) {
                EntityFolder head = new EntityFolder();
                // The default account's header shows the localized classified label; every other
                // header shows the account name from getAccountName.
                if ("default_account_uuid".equals(folder.accountUuid)) {
                    head.displayName = context.getResources().getString(R.string.text_classified);
                } else {
                    head.displayName = getAccountName(accountList, folder.accountUuid);
                }
                head.uuid = folder.uuid;
                // With isAddAll, the header and folders all move to the shared to-do group uuid
                // and the header uses viewType 1005 instead of 1002; this changes the caller's
                // folder objects.
                head.accountUuid = isAddAll ? "default_todo_group_uuid" : folder.accountUuid;
                head.viewType = isAddAll ? 1005 : 1002;
                filterFolderList.add(head);
                lastAccountUuid = folder.accountUuid;
            }
            if (isAddAll) {
                folder.accountUuid = "default_todo_group_uuid";
            }
            filterFolderList.add(folder);
        }
        // Buckets are joined in HashMap key order, not in accountList order, and empty buckets are
        // skipped.
        for (String accountUuid : dataMap.keySet()) {
            List<EntityFolder> filterFolderList = dataMap.get(accountUuid);
            if (filterFolderList == null || filterFolderList.size() <= 0) {
                continue;
            }
            newData.addAll(filterFolderList);
        }
        return newData;
    }

    /**
     * getAllAccountData
     *
     * @return accountList
     */
    public List<EntityAccount> getAllAccountData() {
        // Passes through to AccountDataHelper.queryByType and, unlike the other members, needs an
        // instance.
        return AccountDataHelper.queryByType();
    }

    /**
     * getDefaultFolderName
     *
     * @param defaultUuid defaultUuid
     * @param folderName  folderName
     * @return folderName
     */
    public static String getDefaultFolderName(Context context, String defaultUuid, String folderName) {
        // Only names starting with default_ or equal to Message are candidates for localization;
        // any other name, including an empty or null one, comes back unchanged.
        if (TextUtils.isEmpty(folderName)) {
            return folderName;
        }
        if (!(folderName.startsWith("default_") || folderName.equals("Message"))) {
            return folderName;
        }
        // Each preset folder is matched by both its fixed uuid and its stored key name, so a
        // folder with a different uuid that reuses a key name keeps the raw key.
        if (defaultUuid.equals("5546611e$451b$4836$9100$171972052567") && folderName.equals("default_unclassified")) {
            return context.getResources().getString(R.string.default_tag_name_unclassified);
        } else if (defaultUuid.equals("a4009dae$a78d$4da5$96d8$81397e57ea53") && folderName.equals("default_task_work")) {
            return context.getResources().getString(R.string.default_tag_name_work);
        } else if (defaultUuid.equals("d91be1f5$933b$4638$b742$bd06c36ea684") && folderName.equals("default_task_personal")) {
            return context.getResources().getString(R.string.default_tag_name_personal);
        } else if (defaultUuid.equals("d6bb6e6b$a66f$446f$85a8$0e0d635d8052") && folderName.equals("default_task_shop")) {
            return context.getResources().getString(R.string.default_tag_name_shopping);
        } else if (defaultUuid.equals("c21be$f54933b$4638$b742$bd06c36ea847") && folderName.equals("Message")) {
            return context.getResources().getString(R.string.account_messase_name);
        }
        return folderName;
    }

    /**
     * Localized name of the preset default folder, resolved with the app context.
     */
    public static String getDefaultFolderName() {
        return getDefaultFolderName(Utils.getAppContext(), "5546611e$451b$4836$9100$171972052567", "default_unclassified");
    }

    /**
     * Colour of the default folder, got by passing an empty colour value to
     * TaskUtils.parseLinearFolderColor.
     */
    public static int getDefaultFolderColor() {
        return TaskUtils.parseLinearFolderColor(Utils.getAppContext(), "");
    }

    /**
     * Obtain the sorting data of tags.
     *
     * @param taskOption 导航列表的类型
     */
    public static List<EntityFolder> getAllData(int taskOption) {
        return getAllData(taskOption, true);
    }

    /**
     * isFilterGrouped limits the query to folders of the default account; otherwise folders of any
     * account with this type are read. getLevelData removes each folder it places from folders, so
     * what remains had no parent reachable from the root. These folders are re-parented to the
     * root marker and appended after the tree. Example: X(parent root), Y(parent X), Z(unknown
     * parent) gives X at level 0, Y at level 1, then Z.
     */
    public static List<EntityFolder> getAllData(int taskOption, boolean isFilterGrouped) {
        List<EntityFolder> result = new ArrayList<>();
        List<EntityFolder> folders;
        if (isFilterGrouped) {
            folders = FolderDataHelper.getAllByTypeAccount(taskOption, "default_account_uuid");
        } else {
            folders = FolderDataHelper.getAllByType(taskOption);
        }
        getLevelData(result, "presetFolder", 0, null, folders);
        if (folders.size() > 0) {
            for (EntityFolder folder : folders) {
                folder.parentUuid = "presetFolder";
                result.add(folder);
            }
        }
        return result;
    }

    /**
     * Walks the tree depth first, adding each child just before its own subtree with its level,
     * viewType 2002 and parent object set, so a parent is always followed by all its descendants.
     * Recursion depth equals tree depth.
     */
    private static void getLevelData(List<EntityFolder> result, String parent, int level, EntityFolder folder, List<EntityFolder> folders) {
        List<EntityFolder> all = getByParent(parent, folders);
        for (EntityFolder entity : all) {
            entity.folderLevel = level;
            entity.viewType = 2002;
            entity.parent = folder;
            result.add(entity);
            getLevelData(result, entity.uuid, level + 1, entity, folders);
        }
    }

    /**
     * Matching children are taken out of folders while being collected, so each folder is placed
     * at most once. They are then sorted by ascending userOrder, and because Collections.sort is
     * stable, ties keep their query order.
     */
    private static List<EntityFolder> getByParent(String parent, List<EntityFolder> folders) {
        List<EntityFolder> data = new ArrayList<>();
        Iterator<EntityFolder> iterator = folders.iterator();
        while (iterator.hasNext()) {
            EntityFolder folder = iterator.next();
            if (TextUtils.equals(folder.parentUuid, parent)) {
                data.add(folder);
                iterator.remove();
            }
        }
        Collections.sort(data, new Comparator<EntityFolder>() {
            @Override
            public int compare(EntityFolder o1, EntityFolder o2) {
                return o1.userOrder > o2.userOrder ? 1 : (o1.userOrder < o2.userOrder ? -1 : 0);
            }
        });
        return data;
    }

    /**
     * presetFolder is the made-up parent uuid that marks top-level folders.
     */
    private static boolean isRootFolder(String parentUuid) {
        return TextUtils.equals(parentUuid, "presetFolder");
    }

    /**
     * Checks whether the folder is the default folder.
     *
     * @param folderUuid 文件夹id
     * @return 结果
     */
    public static boolean isDefaultFolder(String folderUuid) {
        // Compares against the preset default folder uuid without regard to case; null gives
        // false.
        if ("5546611e$451b$4836$9100$171972052567".equalsIgnoreCase(folderUuid)) {
            return true;
        }
        return false;
    }
}
