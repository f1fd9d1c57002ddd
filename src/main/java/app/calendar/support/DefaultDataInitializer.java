/*
 * Seeds a local task store with a default account, four preset folders and four tip tasks. It also
 * offers helpers that read accounts, arrange folders into a tree or into per-account groups, and
 * localize preset folder names. initDefaultTask needs both calendar permissions. It inserts the
 * account when the lookup by its fixed uuid finds none, and inserts the preset folders when the
 * first preset folder is absent; it then runs initDefaultTasks on both paths, and that method
 * skips insertion when any tip task already exists. getPresetFolders and appendChildFolders share
 * one folder list, and each placed folder is removed from it.
 */
package app.calendar.support;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.db.entity.EntityAccount;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import taskcontract.AccountsContract;
import taskcontract.TasksContract;

import app.common.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Optional;

/**
 * 默认数据初始化类
 *
 */
public final class DefaultDataInitializer {
    /**
     * Depth given to folders hung directly under the preset root; each level below adds one, as
     * appendChildFolders recurses with level + 1.
     */
    public static final int DEFAULT_LEVEL = 0;

    /**
     * Uuids of the four tip tasks, by index. They serve as selection arguments for the four
     * placeholders of the existence query in initDefaultTasks, so their count must match those
     * placeholders, and each becomes the uuid of the tip inserted at the same index.
     */
    private static final String[] TIP_KEYS = {"tips1", "tips2","tips3", "tips4"};

    /**
     * 初始化默认任务
     */
    public static void initDefaultTask(Context context) {
        // Unless both read and write calendar permission are granted, nothing is created and the
        // method returns without logging.
        if (!CalendarHelper2.hasPermission(context, Manifest.permission.READ_CALENDAR)
                || !CalendarHelper2.hasPermission(context, Manifest.permission.WRITE_CALENDAR)) {
            return;
        }
        // Looks up the preset local account by its fixed uuid; the account is only inserted when
        // this finds nothing.
        final Optional<EntityAccount> entityAccount = app.common2.CommonUtils.queryTaskByUuid("default_account_uuid");
        if (!entityAccount.isPresent()) {
            CalendarLog.logInfoDetail("d", "init default task account");
            EntityAccount account = new EntityAccount();
            account.uuid = "default_account_uuid";// 本地预置账户统一id为：default_account_uuid
            account.accountName = "Phone";
            account.accountType = "com.android.hihonor.phone";
            // The account goes straight to the accounts provider through the content resolver, not
            // through an entity helper.
            ContentResolver contentResolver = CommonUtils.getAppContext().getContentResolver();
            Uri accountsUri = AccountsContract.ACCOUNTS_URI;
            ContentValues values = new ContentValues();
            // Empty text fields are left out of the values instead of being stored as empty
            // strings, while category and user_order are always put with whatever new
            // EntityAccount holds.
            if (!TextUtils.isEmpty(account.uuid)) {
                values.put("uuid", account.uuid);
            }
            if (!TextUtils.isEmpty(account.accountName)) {
                values.put("account_name", account.accountName);
            }
            if (!TextUtils.isEmpty(account.displayName)) {
                values.put("display_name", account.displayName);
            }
            values.put("category", Integer.valueOf(account.category));
            if (!TextUtils.isEmpty(account.accountType)) {
                values.put("account_type", account.accountType);
            }
            if (!TextUtils.isEmpty(account.accountColor)) {
                values.put("account_color", account.accountColor);
            }
            values.put("user_order", Integer.valueOf(account.userOrder));
            // The returned uri is only handed to parseEventIdFromUri and its result is discarded,
            // so a failed insert is not reported here.
            CalendarUtils.parseEventIdFromUri(contentResolver.insert(accountsUri, values));
        }
        // The first preset folder stands for all four: if it exists, none are inserted again, even
        // when the others are gone.
        final EntityFolder entityFolder =
                app.helper.CommonUtils.getFolderByUuid("5546611e$451b$4836$9100$171972052567");
        if (entityFolder == null ) {
            CalendarLog.logInfoDetail("d", "init default task folder");
            // The first argument becomes userOrder, so the folders sort 0 to 3; the unclassified
            // folder gets an empty color string while the others get normalized colors.
            addPresetFolder(0, "default_unclassified",
                    "5546611e$451b$4836$9100$171972052567", "");
            addPresetFolder(1, "default_task_work",
                    "a4009dae$a78d$4da5$96d8$81397e57ea53",
                    app.helper.CommonUtils.normalizeColor("#FFBF00"));
            addPresetFolder(2, "default_task_personal",
                    "d91be1f5$933b$4638$b742$bd06c36ea684",
                    app.helper.CommonUtils.normalizeColor("#00BFC9"));
            addPresetFolder(3, "default_task_shop",
                    "d6bb6e6b$a66f$446f$85a8$0e0d635d8052",
                    app.helper.CommonUtils.normalizeColor("#FA2A2D"));
            // Both branches call initDefaultTasks, which guards itself against inserting the tips
            // twice.
            initDefaultTasks();
        } else {
            initDefaultTasks();
        }
    }

    /**
     * 获取数据库账户记录
     *
     * @return 所有账户列表
     */
    public static ArrayList getAccounts() {
        // Callers always get a list, never null; it stays empty when PrivacyUtil.isUserAgreed
        // returns false.
        ArrayList accounts = new ArrayList();
        if (!PrivacyUtil.isUserAgreed()) {
            return accounts;
        }
        // Rows come sorted by account_name, the cursor is closed by try-with-resources, and rows
        // that fromCursor turns into null are skipped.
        try (Cursor cursor = CommonUtils.getAppContext().getContentResolver().query(AccountsContract.ACCOUNTS_URI,
                EntityAccount.columnNames, null, null, "account_name")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    EntityAccount account = EntityAccount.fromCursor(cursor);
                    if (account != null) {
                        accounts.add(account);
                    }
                }
            }
        } catch (NumberFormatException e) {
            // Each exception is logged and swallowed, so the caller receives whatever accounts
            // were read before the failure, possibly none.
            CalendarLog.logErrorDetail("a", "getAccounts long num occur NumberFormatException");
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("a", "Some permission error may happened!");
        } catch (Exception e) {
            CalendarLog.logErrorDetail("a", "getAccounts cursor query occur Exception");
        }
        return accounts;
    }

    /**
     * 获取预置文件夹uuid为presetFolder列表
     *
     * @return 预置文件夹列表
     */
    public static ArrayList getPresetFolders() {
        ArrayList presetFolders = new ArrayList();
        // This list is consumed by appendChildFolders, which removes every folder it places in the
        // tree, so afterwards it holds only folders whose parent chain does not reach
        // presetFolder.
        final ArrayList allFolders = app.helper.CommonUtils.getDefaultFolders();
        // 添加预置文件夹
        appendChildFolders(presetFolders, "presetFolder", DEFAULT_LEVEL, null, allFolders);

        // 剩余未挂载的文件夹归到预置文件夹下
        if (allFolders.size() > 0) {
            // Leftover folders are reparented to presetFolder in memory only and appended after
            // the tree in list order, without their level or viewType being set here. Example: A
            // under presetFolder, B under A, C under a missing parent gives A at level 0, B at
            // level 1, then C.
            for (EntityFolder entityFolderInfo : (ArrayList<EntityFolder>) allFolders) {
                entityFolderInfo.parentUuid = "presetFolder";
                presetFolders.add(entityFolderInfo);
            }
        }

        return presetFolders;
    }

    /**
     * 按账户分组文件夹列表
     *
     * @param accounts 账户列表
     * @param folders 文件夹列表
     * @param todoMode 是否是待办模式
     * @return 构建后的文件夹列表
     */
    public static ArrayList buildFolderGroups(Context context, ArrayList accounts,
                                               ArrayList folders, boolean todoMode) {
        // 按账户UUID分组的文件夹列表
        ArrayList result = new ArrayList();
        // A LinkedHashMap keeps the accounts' order, so the output groups follow the accounts
        // list; a repeated account uuid keeps its first position but gets a new empty list.
        HashMap groupsMap = new LinkedHashMap();
        for (EntityAccount accountInfo : (ArrayList<EntityAccount>) accounts) {
            groupsMap.put(accountInfo.uuid, new ArrayList());
        }

        // Together with the empty-group check, this makes each group get exactly one title row,
        // placed before its first folder.
        String lastAccount = "";
        for (EntityFolder folder : (ArrayList<EntityFolder>) folders) {
            final ArrayList group = (ArrayList) groupsMap.get(folder.accountUuid);
            // Folders whose account uuid is not in the accounts list are dropped from the result.
            if (group == null) {
                continue;
            }
            if (!lastAccount.equals(folder.accountUuid) && group.isEmpty() ) {
                EntityFolder title = new EntityFolder();
                // Titles show the matching account's name, except for the default local account,
                // which uses a string resource instead.
                if (!"default_account_uuid".equals(folder.accountUuid)) {
                    // 根据账户uuid查找账号名称
                    String accountName = "";
                    String accUuid = folder.accountUuid;
                    for (EntityAccount account : (ArrayList<EntityAccount>) accounts) {
                        if (TextUtils.equals(accUuid, account.uuid)) {
                            accountName = account.accountName;
                            break;
                        }
                    }
                    title.displayName = accountName;
                } else {
                    title.displayName =
                            context.getResources().getString(R.string.text_classified);
                }
                // The title row borrows the uuid of the first folder in its group.
                title.uuid = folder.uuid;
                title.accountUuid = todoMode
                        ? "default_todo_group_uuid" : folder.accountUuid;
                title.viewType = todoMode ? 1005
                        : 1002;
                group.add(title);
                lastAccount = folder.accountUuid;
            }
            if (todoMode) {
                // This changes the caller's folder objects, not copies.
                folder.accountUuid = "default_todo_group_uuid";
            }
            group.add(folder);
        }

        // Groups are emitted in account order and accounts with no folders are left out. Example:
        // accounts P, Q, R and folders q1, p1, q2 give title P, p1, title Q, q1, q2; R is omitted.
        for (Object key : groupsMap.keySet()) {
            final ArrayList group = (ArrayList) groupsMap.get(key);
            if (group != null && group.size() > 0) {
                result.addAll(group);
            }
        }
        return result;
    }

    /**
     * Gives the localized name only when folder uuid and name match one preset pair, otherwise
     * returns the name unchanged. Example: the work folder uuid with "default_task_work" yields
     * the work string, while the same name with any other uuid comes back as is. Names that do not
     * start with "default_" and are not "Message" return early, before folderUuid is touched; past
     * that point folderUuid must not be null.
     */
    public static String localizeTagName(Context context, String folderUuid, String tagName) {
        if (TextUtils.isEmpty(tagName)) {
            return tagName;
        }
        if (!tagName.startsWith("default_") && !tagName.equals("Message")) {
            return tagName;
        }
        if (folderUuid.equals("5546611e$451b$4836$9100$171972052567")
                && tagName.equals("default_unclassified")) {
            return context.getResources().getString(R.string.default_tag_name_unclassified);
        } else if (folderUuid.equals("a4009dae$a78d$4da5$96d8$81397e57ea53")
                && tagName.equals("default_task_work")) {
            return context.getResources().getString(R.string.default_tag_name_work);
        } else if (folderUuid.equals("d91be1f5$933b$4638$b742$bd06c36ea684")
                && tagName.equals("default_task_personal")) {
            return context.getResources().getString(R.string.default_tag_name_personal);
        } else if (folderUuid.equals("d6bb6e6b$a66f$446f$85a8$0e0d635d8052")
                && tagName.equals("default_task_shop")) {
            return context.getResources().getString(R.string.default_tag_name_shopping);
        } else if (folderUuid.equals("c21be$f54933b$4638$b742$bd06c36ea847")
                && tagName.equals("Message")) {
            return context.getResources().getString(R.string.account_messase_name);
        }
        return tagName;
    }

    /**
     * Builds a depth-first pre-order list: the direct children of parentUuid are collected and
     * removed from folders, sorted, marked with level, viewType 2002 and parent, and each is
     * followed at once by its own subtree. Collecting before recursing ends the iteration before
     * the recursive calls modify the list, and removal ensures each folder is placed at most once.
     */
    private static void appendChildFolders(ArrayList result, String parentUuid,
                                           int level, EntityFolder parent, ArrayList folders) {
        ArrayList levelFolders = new ArrayList();
        // An explicit Iterator is needed so it.remove can drop entries while traversing.
        for (Iterator it = folders.iterator(); it.hasNext();) {
            EntityFolder entityFolderInfo = (EntityFolder) it.next();
            if (TextUtils.equals(entityFolderInfo.parentUuid, parentUuid)) {
                levelFolders.add(entityFolderInfo);
                it.remove();
            }
        }

        // Siblings are ordered by EntityFolderComparator before any subtree is appended, so this
        // ordering holds at every level.
        Collections.sort(levelFolders, new EntityFolderComparator());
        for (EntityFolder entityFolderInfo : (ArrayList<EntityFolder>)levelFolders) {
            entityFolderInfo.folderLevel = level;
            entityFolderInfo.viewType = 2002;
            entityFolderInfo.parent = parent;
            result.add(entityFolderInfo);
            // Recursively append next level folders
            appendChildFolders(result, entityFolderInfo.uuid, level + 1, entityFolderInfo, folders);
        }
    }

    /**
     * Creates one preset folder of type 2 under the presetFolder root and the default local
     * account, stamped with the current time; pos becomes its userOrder.
     */
    private static void addPresetFolder(int pos, String folderName, String folderUuid,
                                        String folderColor) {
        EntityFolder folder = new EntityFolder();
        folder.createTime = System.currentTimeMillis();
        folder.displayName = folderName;
        folder.uuid = folderUuid;
        // 默认加入预制文件夹uuid="presetFolder"下,作为根节点
        folder.parentUuid = "presetFolder";
        folder.userOrder = pos;
        folder.color = folderColor;
        folder.type = 2;
        // 默认加入到default_account_uuid账号下
        folder.accountUuid = "default_account_uuid";
        // Persisting goes through insertFolder; nothing here checks the result.
        app.helper.CommonUtils.insertFolder(folder);
    }

    private static void initDefaultTasks() {
        final Context context = CommonUtils.getAppContext();
        if (context == null) {
            return;
        }
        // The preference flag is set before the duplicate check, so it reads true even if the
        // query or inserts below fail.
        CalendarHelper2.putBooleanPreference(context, "key_is_task_has_init", true);
        // 判断是否有预置任务使用了tip_
        boolean hasTask = false;
        // Counts tasks whose uuid is any of the four tip keys. A failed query is logged and leaves
        // hasTask false, so the tips are then inserted.
        try (Cursor cursor = CommonUtils.getAppContext().getContentResolver().query(TasksContract.TASKS_URI,
                new String[]{"_id"}, " uuid in (?, ?, ?,?) ", TIP_KEYS,
                null)) {
            if (cursor != null && cursor.getCount() > 0) {
                hasTask = true;
            }
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail("e", "getTasks long num occur NumberFormatException");
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("e", "Some permission error may happened!");
        } catch (Exception e) {
            CalendarLog.logErrorDetail("e", "getTasks cursor query occur Exception " + e.getMessage());
        }
        // A single existing tip is enough to skip all four inserts.
        if (hasTask) {
            return;
        }
        CalendarLog.logInfoDetail("d", "init default task");
        String[] contents = new String[4];
        contents[0] = context.getResources().getString(R.string.task_pre_tips_1);
        contents[1] = context.getResources().getString(R.string.task_pre_tips_2);
        contents[2] = context.getResources().getString(R.string.task_pre_tips_3);
        contents[3] = context.getResources().getString(R.string.task_pre_tips_4);
        // One entity is reused for all four inserts; only title and uuid change on each pass, and
        // the values are rebuilt from it every time.
        EntityTask entity = new EntityTask();
        entity.folderUuid = "5546611e$451b$4836$9100$171972052567";
        entity.accountUuid = "default_account_uuid";
        for (int i = 0; i < 4; i++) {
            entity.title = contents[i];
            entity.uuid = TIP_KEYS[i];
            // Tips with an empty uuid are skipped; with the fixed keys above, every tip has one.
            if (entity.getUuid() == null || entity.getUuid().length() == 0) {
                continue;
            }
            ContentValues values = EntityTask.getValuesFromEntity(entity);
            try {
                final Uri uri = CommonUtils.getAppContext().getContentResolver().insert(TasksContract.TASKS_URI,
                        values);
                CalendarUtils.parseEventIdFromUri(uri);
            } catch (Exception e) {
                CalendarLog.logError("e", "insert ex");
            }
        }
    }
}
