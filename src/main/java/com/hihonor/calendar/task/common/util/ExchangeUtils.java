/*
 * Decides whether task data belongs to an Exchange account and asks Android's sync framework to
 * sync those accounts under the task exchange authority. The entry points start from a folder, a
 * folder uuid, an account uuid or a list of changed task uuids. Each one resolves its input to an
 * EntityAccount through the folder and account helpers, and all of them end in
 * sendExchangeRequestSync, which calls ContentResolver.requestSync with the upload flag set.
 * sendTaskRequestSyncDelay adds a ten-second delay and uses the static pending list to merge
 * repeated requests for one account name.
 */
package com.hihonor.calendar.task.common.util;

import android.accounts.Account;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.calendar.common.Utils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.TaskContract;
import com.hihonor.calendar.task.common.db.entity.EntityAccount;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.helper.AccountDataHelper;
import com.hihonor.calendar.task.common.db.helper.FolderDataHelper;
import com.hihonor.calendar.task.folderdatacontroller.FolderDataController;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ExchangeUtils {
    public static final String EXCHANGE_TYPE = "com.android.email.exchange";
    public static final String EXCHANGE_DATA_SOURCE = "exchange";
    /**
     * Milliseconds, so ten seconds; used by sendTaskRequestSyncDelay.
     */
    public static final int TASKS_EXCHANGE_SYNC_DELAY = 10000;
    public static final String TASKS_EXCHANGE_AUTHORITY = "com.hihonor.provider.calendar.exchange.task";
    /**
     * Account names that already have a delayed sync posted; one list shared by every caller in
     * the process.
     */
    private static final ArrayList<String> PENDING_REQUEST_ACCOUNT = new ArrayList<>();
    private static final String TAG = "ExchangeUtils";

    private ExchangeUtils() {
    }

    /**
     * A folder without an account uuid falls back to "default_account_uuid", which isExchangeData
     * always reports as not Exchange.
     */
    public static String getAccountUuidByFoldId(EntityFolder folder) {
        if (folder != null && !TextUtils.isEmpty(folder.accountUuid)) {
            return folder.accountUuid;
        } else {
            return "default_account_uuid";
        }
    }

    public static String getAccountUuidByFoldId(String folderUuid) {
        if (TextUtils.isEmpty(folderUuid)) {
            return "default_account_uuid";
        }
        EntityFolder folder = FolderDataHelper.getByUuid(folderUuid);
        if (folder != null && !TextUtils.isEmpty(folder.accountUuid)) {
            return folder.accountUuid;
        } else {
            return "default_account_uuid";
        }
    }

    public static boolean isExchangeData(String accountUuid) {
        if (TextUtils.isEmpty(accountUuid)) {
            return false;
        }
        if (TextUtils.equals(accountUuid, "default_account_uuid")) {
            return false;
        }
        // Counts only an account the helper finds whose type equals EXCHANGE_TYPE; an absent
        // account gives false.
        return AccountDataHelper.getByUuid(accountUuid).filter(ExchangeUtils::isExchangeData).isPresent();
    }

    private static boolean isExchangeData(EntityAccount account) {
        if (account == null) {
            Log.warning(TAG, "account is null.");
            return false;
        }
        return TextUtils.equals(account.accountType, ExchangeUtils.EXCHANGE_TYPE);
    }

    /**
     * 任务变化时，查找受影响的 uuid 所属的账户，
     * 并对这些账户以 exchange 类型发送同步请求。
     *
     * @param uuidList 受影响的uuid列表
     */
    public static void sendExchangeSyncByUuids(List<String> uuidList) {
        if (uuidList == null || uuidList.isEmpty()) {
            Log.e(TAG, "uuid list is null.");
            return;
        }
        Log.i(TAG, "send exchange sync by uuid list when task change");
        ContentResolver resolver = Utils.getAppContext().getContentResolver();
        List<EntityAccount> entityAccountList = new ArrayList<>();
        // All accounts are loaded first, sorted by account_name, and this cursor stays open until
        // the per-account loops end.
        try (Cursor cursor = resolver.query(TaskContract.Accounts.CONTENT_URI,
                EntityAccount.columnNames,
                null, null, "account_name")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    EntityAccount account = EntityAccount.fromCursor(cursor);
                    if (account != null) {
                        entityAccountList.add(account);
                    }
                }
            }
            for (EntityAccount account : entityAccountList) {
                if (account == null || TextUtils.isEmpty(account.uuid)) {
                    continue;
                }
                List<String> taskUuidListDb = new ArrayList<>();
                String where = " account_uuid = ? ";
                String[] selectionArgs = {account.uuid};
                // Each account's task uuids are read from column 0 of this projection and then
                // checked against uuidList.
                String[] select = {"uuid", "delete_flag", "guid"};
                try (Cursor taskCursor = resolver.query(TaskContract.Tasks.CONTENT_URI,
                        select, where, selectionArgs, null)) {
                    if (taskCursor != null) {
                        while (taskCursor.moveToNext()) {
                            taskUuidListDb.add(taskCursor.getString(0));
                        }
                    }
                    for (String uuid : taskUuidListDb) {
                        if (uuidList.contains(uuid)) {
                            // One request per account is enough, so the loop stops at the first
                            // match. The type sent is EXCHANGE_TYPE, not the account's stored
                            // type. If uuidList holds two tasks of account A and one of account B,
                            // then A and B each get one request.
                            sendExchangeRequestSync(account.accountName, ExchangeUtils.EXCHANGE_TYPE);
                            break;
                        }
                    }
                }
            }
        }
    }

    public static void sendTaskRequestSyncDelay(String accountUuid) {
        Optional<EntityAccount> optional = AccountDataHelper.getByUuid(accountUuid);
        if (optional.isPresent() && isExchangeData(optional.get())) {
            String accountName = optional.get().accountName;
            String accountType = optional.get().accountType;
            // 以accountName为唯一性做同步动作
            if (!PENDING_REQUEST_ACCOUNT.contains(accountName)) {
                PENDING_REQUEST_ACCOUNT.add(accountName);
                Log.info(TAG, "sendTaskRequestSyncDelay");
                BackgroundTaskUtils.postBackgroundDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendExchangeRequestSync(accountName, accountType);
                        // Clears every pending name, not just this one, so once any delayed run
                        // finishes, every account can post again.
                        PENDING_REQUEST_ACCOUNT.clear();
                    }
                }, TASKS_EXCHANGE_SYNC_DELAY);
            } else {
                Log.warning(TAG, " pending Sync size " + PENDING_REQUEST_ACCOUNT.size());
            }
        }
    }


    public static void sendExchangeSyncByAccount(String accountUuid) {
        if (TextUtils.isEmpty(accountUuid)) {
            Log.i(TAG, "no exchange account.");
            return;
        }
        Optional<EntityAccount> optional = AccountDataHelper.getByUuid(accountUuid);
        if (optional.isPresent() && isExchangeData(optional.get())) {
            sendExchangeRequestSync(optional.get().accountName, optional.get().accountType);
        }
    }

    public static void sendExchangeSync(String folderUuid) {
        if (TextUtils.isEmpty(folderUuid)) {
            Log.e(TAG, "folder id is null.");
            return;
        }
        EntityFolder folder = FolderDataHelper.getByUuid(folderUuid);
        sendExchangeSync(folder);
    }

    public static void sendExchangeSync(EntityFolder folder) {
        if (folder == null || TextUtils.isEmpty(folder.accountUuid)) {
            Log.e(TAG, "account is null.");
            return;
        }
        Log.i(TAG, "send request sync begin");
        // 如果不是exchange文件夹，就不发送同步
        if (!FolderDataController.isExChangeFolder(folder)) {
            return;
        }
        Log.i(TAG, "is exchange folder.");
        Optional<EntityAccount> optional = AccountDataHelper.getByUuid(folder.accountUuid);
        // The account name is checked here, and sendExchangeRequestSync also rejects an empty
        // type.
        if (optional.isPresent() && !TextUtils.isEmpty(optional.get().accountName)) {
            sendExchangeRequestSync(optional.get().accountName, optional.get().accountType);
        }
    }

    private static void sendExchangeRequestSync(String accountName, String accountType) {
        // Both the name and the type are needed to build the Account given to the sync framework.
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountType)) {
            Log.e(TAG, "sendRequesySync parameter invalid");
            return;
        }
        Log.i(TAG, "requestSync task begin type " + accountType + " size " + PENDING_REQUEST_ACCOUNT.size());
        Bundle params = new Bundle();
        // SYNC_EXTRAS_UPLOAD asks the sync adapter to upload local changes rather than only
        // download.
        params.putBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD, true);
        ContentResolver.requestSync(
                new Account(accountName, accountType),
                ExchangeUtils.TASKS_EXCHANGE_AUTHORITY,
                params);
        Log.i(TAG, "requestSync task end");
    }
}
