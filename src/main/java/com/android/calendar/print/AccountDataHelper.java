package com.android.calendar.print;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDoneException;
import android.os.RemoteException;
import android.provider.CalendarContract;

import com.hihonor.calendar.common.utils.Log;

import java.util.ArrayList;

/**
 * Helper class for batch account data db operations.
 */
public class AccountDataHelper {
    private static final String TAG = "PrintAccountDataHelper";

    /**
     * Batch update
     *
     * @param context  context
     * @param accounts the list of data
     * @return number of applied operations, 0 on failure
     */
    public static int updateAccounts(final Context context, final ArrayList<PrintActivity.CalendarInfo2> accounts) {
        // Only accounts whose visibility changed get an operation, so the list may stay empty.
        // batchUpdate then returns 0, the same value it returns on failure.
        if (accounts == null || context == null) {
            Log.error(TAG, "list or context is null.");
            return 0;
        }

        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        final int listLength = accounts.size();
        for (int i = 0; i < listLength; i++) {
            prepareUpdateItem(accounts.get(i), operations);
        }

        return batchUpdate(context, operations, accounts);
    }

    /**
     * Preparing operations for each item of the list
     *
     * @param account    item
     * @param operations operation queue
     */
    public static void prepareUpdateItem(PrintActivity.CalendarInfo2 account, ArrayList<ContentProviderOperation> operations) {
        if (account == null || operations == null) {
            Log.error(TAG, "Item or operations is null.");
            return;
        }

        // Unchanged accounts are skipped, so the batch writes only calendars toggled since the
        // last successful update.
        if (account.visible == account.originalVisible) {
            return;
        }

        final ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.VISIBLE, account.visible);

        operations.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, account.id))
                .withValues(value).build());
    }

    /**
     * Run batch update
     *
     * @param context    context
     * @param operations operations to run on a batch
     * @param accounts   local list
     * @return number of applied operations, 0 on failure
     */
    public static int batchUpdate(Context context, ArrayList<ContentProviderOperation> operations, ArrayList<PrintActivity.CalendarInfo2> accounts) {
        if (operations == null || operations.isEmpty()) {
            Log.error(TAG, "batchUpdate: no data to be added or updated.");
            return 0;
        }

        ContentProviderResult[] results = null;
        try {
            // All updates go in one batch. Any caught exception rolls the local visible flags back
            // to originalVisible and leaves results null, so the method returns 0.
            results = context.getContentResolver().applyBatch(CalendarContract.AUTHORITY, operations);
        } catch (RemoteException | OperationApplicationException | UnsupportedOperationException | SQLiteDoneException e) {
            Log.error(TAG, "addEvent error: batch update exception.");
            resetAccounts(accounts);
        }

        if (results == null || results.length == 0) {
            Log.error(TAG, "batchUpdate: the result of batch update operation is empty.");
            return 0;
        }

        // On success the current flags become the new baseline, so the next call writes only later
        // changes. This covers every account in the list, including those that had no operation.
        if (accounts != null) {
            for (PrintActivity.CalendarInfo2 account : accounts) {
                account.originalVisible = account.visible;
            }
        }

        return results.length;
    }

    /**
     * Reset accounts to its initial state if batch update failed
     *
     * @param accounts list of data
     */
    public static void resetAccounts(ArrayList<PrintActivity.CalendarInfo2> accounts) {
        if (accounts == null) {
            return;
        }

        for (PrintActivity.CalendarInfo2 account : accounts) {
            account.visible = account.originalVisible;
        }
    }
}
