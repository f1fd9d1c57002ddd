/*
 * Requests uploads for accounts of the exchange type through ContentResolver.requestSync against
 * one fixed task sync authority. Each entry point first resolves an account, either by account
 * uuid or by scanning every account's tasks for any changed task uuid in a list. They all end in
 * requestSyncNow, which checks that name and type are non-empty. scheduleDelayedSync shares a
 * static list of account names with the background runnable it posts, and holds back repeat
 * requests until that delayed sync has run.
 */
package com.hihonor.calendar.task.common.util;

import android.accounts.Account;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import app.common2.CommonUtils;
import app.calendar.support.FunctionMapper;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityAccount;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;

import java.util.ArrayList;
import java.util.Optional;

import taskcontract.AccountsContract;
import taskcontract.TasksContract;

public final class ExchangeSyncUtils {
    public static final int NO_FLAG = 0;

    /**
     * Holds account names queued by scheduleDelayedSync, not task uuids. Each delayed runnable
     * clears the whole list after requesting its sync, so one firing releases every queued name.
     */
    private static final ArrayList<String> pendingTaskUuids = new ArrayList<>();

    /**
     * Check whether an account is an exchange account.
     *
     * @param entityAccount Account entity.
     * @return true if the account is an exchange account; otherwise false.
     */
    public static boolean isExchangeAccount(EntityAccount entityAccount) {
        return matchesExchangeType(entityAccount);
    }

    private static boolean matchesExchangeType(EntityAccount entityAccount) {
        if (entityAccount == null) {
            CalendarLog.logWarnMessage("ExchangeUtils", "account is null.");
            return false;
        }
        // The match is an exact string comparison on accountType, and TextUtils.equals also
        // returns false when the type is null.
        return TextUtils.equals(entityAccount.accountType, "com.android.email.exchange");
    }

    /**
     * Sync exchange account with uuid.
     *
     * @param uuid Exchange account identity.
     */
    public static void syncExchangeAccount(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            CalendarLog.logInfo("ExchangeUtils", "no exchange account.");
            return;
        }

        // The uuid is looked up as an account, and a sync is requested only when an account is
        // found and its type matches.
        Optional<EntityAccount> account = CommonUtils.queryTaskByUuid(uuid);
        if (account.isPresent() && matchesExchangeType(account.get())) {
            requestSyncNow(account.get().accountName, account.get().accountType);
        }
    }

    /**
     * Sync the accounts that own any of the given tasks.
     *
     * @param strings List of uuids of changed tasks.
     */
    public static void syncByUuidList(ArrayList<String> strings) {
        // An empty list stops here. The list itself must not be null, because isEmpty is called on
        // it.
        if (strings.isEmpty()) {
            CalendarLog.logError("ExchangeUtils", "uuid list is null.");
            return;
        }

        CalendarLog.logInfo("ExchangeUtils", "send exchange sync by uuid list when task change");

        ContentResolver contentResolver = app.common.CommonUtils.getAppContext().getContentResolver();
        ArrayList<EntityAccount> entityAccounts = new ArrayList<>();
        // Accounts are read ordered by account_name, so sync requests go out in that order. Rows
        // for which EntityAccount.fromCursor returns null are skipped.
        try (Cursor cursor = contentResolver.query(AccountsContract.ACCOUNTS_URI,
                EntityAccount.columnNames, null, null, "account_name")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    EntityAccount account = EntityAccount.fromCursor(cursor);
                    if (account != null) {
                        entityAccounts.add(account);
                    }
                }
            }
            // Column index 0 read below is uuid, the first entry of this projection.
            String[] projection = { "uuid", "delete_flag", "guid" };
            String selection = " account_uuid = ? ";
            ArrayList<String> accountTasksUuids = new ArrayList<>();
            for (EntityAccount entityAccount : entityAccounts) {
                if (entityAccount != null && !TextUtils.isEmpty(entityAccount.uuid)) {
                    // The buffer is reused for each account and cleared first, so task uuids of an
                    // earlier account never trigger a sync for this one.
                    accountTasksUuids.clear();
                    try (Cursor cursorTemp = contentResolver.query(TasksContract.TASKS_URI,
                            projection, selection, new String[] { entityAccount.uuid }, null)) {
                        if (cursorTemp != null) {
                            while (cursorTemp.moveToNext()) {
                                accountTasksUuids.add(cursorTemp.getString(0));
                            }
                        }
                    }
                    // One matching task is enough, and the break gives at most one request per
                    // account. Example: if tasks A and B of the same account are both in the list,
                    // requestSyncNow is called once for that account.
                    for (String taskUuid : accountTasksUuids) {
                        if (strings.contains(taskUuid)) {
                            // The type passed is the fixed exchange string, not the account's own
                            // type, and this loop does not filter accounts by type. Any account
                            // that owns a changed task is therefore synced under that type.
                            requestSyncNow(entityAccount.accountName,
                                    "com.android.email.exchange");
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Both name and type must be non-empty, otherwise only an error is logged. The extras ask for
     * an upload sync and set schedule_as_expedited_job to true.
     */
    private static void requestSyncNow(String accountName, String accountType) {
        if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountType)) {
            CalendarLog.logInfo("ExchangeUtils",
                    "requestSync task begin type " + accountType + " size "
                            + pendingTaskUuids.size());

            Bundle settingParams = new Bundle();
            settingParams.putBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD, true);
            settingParams.putBoolean("schedule_as_expedited_job", true);
            Account account = new Account(accountName, accountType);
            // The function is specifying a target sync authority.
            ContentResolver.requestSync(account, "com.hihonor.provider.calendar.exchange.task",
                    settingParams);
            CalendarLog.logInfo("ExchangeUtils", "requestSync task end");
            return;
        }
        CalendarLog.logError("ExchangeUtils", "sendRequesySync parameter invalid");
    }

    /**
     * Request a delayed sync for exchange account by uuid.
     *
     * @param uuid Exchange account identity used to scheduled delayed sync
     */
    public static void scheduleDelayedSync(String uuid) {
        Optional<EntityAccount> account = CommonUtils.queryTaskByUuid(uuid);
        // An account that is absent or not of the exchange type returns without touching the
        // pending list.
        if (!account.isPresent() || !matchesExchangeType(account.get())) {
            return;
        }

        String accountName = account.get().accountName;
        String accountType = account.get().accountType;
        // Requests are deduplicated by account name. While a delayed sync for that name is
        // pending, further calls only log, so a burst of changes collapses into one sync. Example:
        // three calls for the same account before the runnable fires give one requestSync.
        if (pendingTaskUuids.contains(accountName)) {
            CalendarLog.logWarnMessage("ExchangeUtils",
                    " pending Sync size " + pendingTaskUuids.size());
        } else {
            pendingTaskUuids.add(accountName);
            CalendarLog.logInfoDetail("ExchangeUtils", "sendTaskRequestSyncDelay");
            // Passed to postBackgroundDelayed as the delay before the runnable requests the sync.
            int timeDelay = 10000;
            BackgroundTaskUtils.postBackgroundDelayed(new Runnable() {
                /**
                 * Runs the task.
                 */
                @Override
                public final void run() {
                    requestSyncTask(accountName, accountType);
                    // Clearing after the request lets a later call for this account schedule a
                    // fresh delayed sync.
                    pendingTaskUuids.clear();
                }
            }, timeDelay);
        }
    }

    /**
     * Returns the live shared list rather than a copy, so callers see the pending state and can
     * change it.
     */
    static ArrayList getPendingTaskUuids() {
        return pendingTaskUuids;
    }

    /**
     * Package-private pass-through to requestSyncNow, used by the delayed runnable.
     */
    static void requestSyncTask(String accountName, String accountType) {
        requestSyncNow(accountName, accountType);
    }

    /**
     * Request sync for exchange account created by task folder entity.
     *
     * @param entityFolder Task folder entity.
     */
    public static void sendExchangeSync(EntityFolder entityFolder) {
        if (entityFolder == null || TextUtils.isEmpty(entityFolder.accountUuid)) {
            CalendarLog.logError("ExchangeUtils", "account is null.");
            return;
        }
        CalendarLog.logInfo("ExchangeUtils", "send request sync begin");
        // The looked-up account is passed through FunctionMapper(0), and an absent account counts
        // as false.
        Boolean isExchangeFolder = (Boolean) CommonUtils.queryTaskByUuid(entityFolder.accountUuid)
                .map(new FunctionMapper(0))
                .orElse(Boolean.FALSE);

        if (isExchangeFolder) {
            CalendarLog.logInfo("ExchangeUtils", "is exchange folder.");
            // The account is queried a second time to get its name and type. A sync is requested
            // only when the name is non-empty, and requestSyncNow then checks the type.
            Optional<EntityAccount> account = CommonUtils.queryTaskByUuid(
                    entityFolder.accountUuid);
            if (account.isPresent() && !TextUtils.isEmpty(account.get().accountName)) {
                requestSyncNow(account.get().accountName, account.get().accountType);
            }
        }
    }
}
