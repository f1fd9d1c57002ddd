/*
 * Requests manual calendar syncs for the Exchange and CalDav accounts registered in
 * AccountManager. autoRefreshCalendars checks that any account exists, refreshCalendars checks for
 * a context and network, and onRefresh splits the accounts by type. Two static maps, shared by
 * every instance, link refresh ids to accounts that were sent a sync earlier. Before new requests
 * go out, conRefreshAccounts drops stale entries and removes accounts whose sync is still active
 * from the to-request set, so they are not requested twice. getSyncAccountCount and
 * getSyncCalDavAccountCount then request a sync for each remaining auto-sync account and record it
 * under a new id.
 */
package com.hihonor.calendar.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.fsdd.IDownLoadConstants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Refresh the accounts of Exchange and CalDav
 */
public class RefreshAccountUtils implements IDownLoadConstants {
    private static final String TAG = "RrereshAccountUtils";

    /**
     * Sync status code for initialization
     */
    private static final int CODE_INIT = 1;

    /**
     * Sync status code for unable sync
     */
    private static final int CODE_SYNC_UNABLE = 3;

    /**
     * Default sync status code
     */
    private static final int DEFAULT_ERROR_CODE = -1;

    /**
     * Used to save the current exchange account refreshId.
     * The key is the refresh ID and the value is the current exchange account
     */
    private static HashMap<Long, Account> mRefreshAccounts;

    /**
     * Used to save the current caldav account refreshId.
     * The key is the refresh ID and the value is the current caldav account
     */
    private static HashMap<Long, Account> mRefreshCalDavAccounts;

    private AccountManager mAccountManager;
    private Context mContext;

    /**
     * Set to CODE_INIT whenever a sync is requested, or to CODE_SYNC_UNABLE when an account has
     * auto-sync off and its type's map is empty; within this class it is read only to choose the
     * "sync disabled" log.
     */
    private int mSyncErrorCode = DEFAULT_ERROR_CODE;

    /**
     * RefreshAccountUtils
     *
     * @param mContext context
     */
    public RefreshAccountUtils(Context mContext) {
        this.mContext = mContext;
        // autoRefreshCalendars uses this manager, while onRefresh fetches its own.
        mAccountManager = AccountManager.get(mContext);
    }

    /**
     * Auto refresh calendar
     */
    public void autoRefreshCalendars() {
        if (mAccountManager == null) {
            return;
        }
        // check account
        Account[] accounts = mAccountManager.getAccounts();
        // With no accounts at all this returns without touching the tracked maps.
        if (accounts == null || accounts.length <= 0) {
            return;
        }
        refreshCalendars(false);
    }

    /**
     * Refresh caldav or exchange calendars
     *
     * @param isCallAutoRefresh isCallAutoRefresh
     */
    private void refreshCalendars(boolean isCallAutoRefresh) {
        // Without a context or network both tracked maps are cleared, so the next onRefresh skips
        // pruning and requests a sync for every eligible account.
        if (mContext == null || !CommonUtils.isNetworkAvailable(mContext.getApplicationContext())) {
            // Both branches clear the maps; this one only skips the log. autoRefreshCalendars
            // passes false, so it takes the logging path.
            if (mContext != null && isCallAutoRefresh) {
                clearRefreshAccounts();
                return;
            }
            Log.i(TAG, "refreshCalendars->has no network, can not do refresh");
            clearRefreshAccounts();
            return;
        }
        Log.i(TAG, "refreshCalendars->has network, can do refresh");
        onRefresh();
    }

    private void onRefresh() {
        AccountManager accountManager = AccountManager.get(mContext);
        Account[] accounts = accountManager.getAccounts();
        HashSet<Account> exAccounts = new HashSet<Account>();
        HashSet<Account> caldavAccounts = new HashSet<Account>();
        // The maps are static, so they are created lazily once and keep their entries across
        // instances and calls.
        if (mRefreshAccounts == null) {
            mRefreshAccounts = new HashMap<Long, Account>();
        }
        if (mRefreshCalDavAccounts == null) {
            mRefreshCalDavAccounts = new HashMap<Long, Account>();
        }
        if (accounts == null || accounts.length == 0) {
            mRefreshAccounts.clear();
            mRefreshCalDavAccounts.clear();
            Log.i(TAG, "has no accounts");
        } else {
            for (Account account : accounts) {
                if (TextUtils.equals(account.type, "com.android.email.exchange")) {
                    // Only these exact type strings are collected; the sets hold copies built from
                    // name and type, so duplicates collapse.
                    exAccounts.add(new Account(account.name, account.type));
                } else if (TextUtils.equals(account.type, "com.dorbebex.calendar.caldav")) {
                    caldavAccounts.add(new Account(account.name, account.type));
                } else {
                    Log.i(TAG, "has no exchange and caldav accounts");
                }
            }
            // When no account of a type exists, every id tracked for that type is dropped.
            if (exAccounts.isEmpty()) {
                mRefreshAccounts.clear();
                Log.i(TAG, "has no ex accounts");
            }
            if (caldavAccounts.isEmpty()) {
                mRefreshCalDavAccounts.clear();
                Log.i(TAG, "has no caldav accounts");
            }
            // Pruning must run before the sync requests below, because it removes accounts that
            // are still syncing from the sets those requests iterate.
            if (mRefreshAccounts.size() > 0) {
                conRefreshAccounts(mRefreshAccounts, exAccounts);
            }
            if (mRefreshCalDavAccounts.size() > 0) {
                conRefreshAccounts(mRefreshCalDavAccounts, caldavAccounts);
            }
            getSyncAccountCount(exAccounts);
            getSyncCalDavAccountCount(caldavAccounts);
        }
    }

    /**
     * An entry is removed when its account is gone, has auto-sync off, or has no active sync;
     * otherwise its sync is still running and the account is taken out of accounts. Example: map
     * {1000:A}, accounts {A,B}, with A still active, leaves the map unchanged and the set as {B},
     * so only B is asked to sync.
     */
    private void conRefreshAccounts(HashMap<Long, Account> refreshIdAccounts,
        HashSet<Account> accounts) {
        HashMap<Long, Account> conAccounts = refreshIdAccounts;
        Set<Map.Entry<Long, Account>> entrySet = conAccounts.entrySet();
        Iterator<Map.Entry<Long, Account>> entryIterator = entrySet.iterator();
        Map.Entry<Long, Account> entry;
        while (entryIterator.hasNext()) {
            entry = entryIterator.next();
            Account refreshAccount = entry.getValue();
            if (!accounts.contains(refreshAccount)) {
                // Removal goes through the iterator so the map can change while it is walked
                // without ConcurrentModificationException.
                entryIterator.remove();
                continue;
            }
            boolean isSync = ContentResolver
                .getSyncAutomatically(refreshAccount, "com.android.calendar");
            boolean isActive = ContentResolver.isSyncActive(refreshAccount, "com.android.calendar");
            if (!isSync) {
                entryIterator.remove();
                continue;
            }
            if (!isActive) {
                entryIterator.remove();
                continue;
            }
            if (accounts.contains(refreshAccount)) {
                accounts.remove(refreshAccount);
                continue;
            }
            Log.i(TAG, "sync disabled at one account");
        }
    }

    private void getSyncAccountCount(HashSet<Account> accounts) {
        // The request uses the authority from the Calendars content URI, while the auto-sync check
        // below uses the literal "com.android.calendar".
        String authority = CalendarContract.Calendars.CONTENT_URI.getAuthority();
        for (Account account : accounts) {
            boolean isSync = ContentResolver.getSyncAutomatically(account, "com.android.calendar");
            if (!isSync) {
                Log.i(TAG, "sync disabled at one account");
                // Each account overwrites the code, so the last one decides it. For accounts [off,
                // on] it ends as CODE_INIT. For [on, off] the first put makes the map non-empty,
                // so the code also stays CODE_INIT.
                if (mRefreshAccounts.isEmpty()) {
                    mSyncErrorCode = CODE_SYNC_UNABLE;
                }
                continue;
            }
            mSyncErrorCode = CODE_INIT;
            Bundle b = new Bundle();
            // The refresh id is the wall-clock time in milliseconds, moved forward while that key
            // is already tracked so each account keeps its own entry.
            long refreshId = System.currentTimeMillis();
            while (mRefreshAccounts.containsKey(refreshId)) {
                refreshId++;
            }
            b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            b.putBoolean("__triggerSyncFromCalendarApp__", false);
            // The same id becomes this account's key in mRefreshAccounts below.
            b.putLong("__triggerSyncFromCalendarAppIdentity__", refreshId);
            ContentResolver.requestSync(account, authority, b);
            Log.i(TAG, "start a new sync at refreshId " + refreshId);
            mRefreshAccounts.put(refreshId, account);
        }
        if (mSyncErrorCode == CODE_SYNC_UNABLE) {
            Log.i(TAG, "sync disabled ");
        }
        // Empties the set that onRefresh built for this call.
        accounts.clear();
    }

    private void getSyncCalDavAccountCount(HashSet<Account> accounts) {
        for (Account account : accounts) {
            // The consent check runs once per account. Without consent the method returns at the
            // first account, requests nothing and skips the clear below. With an empty set the
            // check never runs.
            if (!CalDavAuthManager.isAllowedSyncPact(mContext)) {
                Log.w(TAG, "no need to refresh account, user not agree");
                return;
            }
            boolean isSync = ContentResolver.getSyncAutomatically(account, "com.android.calendar");
            if (!isSync) {
                Log.i(TAG, "sync disabled at one account");
                if (mRefreshCalDavAccounts.isEmpty()) {
                    mSyncErrorCode = CODE_SYNC_UNABLE;
                }
                continue;
            }
            mSyncErrorCode = CODE_INIT;
            Bundle b = new Bundle();
            // The id is derived the same way as for Exchange, but here it only keys
            // mRefreshCalDavAccounts; the extras carry just the manual and background flags.
            long refreshId = System.currentTimeMillis();
            while (mRefreshCalDavAccounts.containsKey(refreshId)) {
                refreshId++;
            }
            b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            b.putBoolean("background", true);
            ContentResolver.requestSync(account, "com.android.calendar", b);
            mRefreshCalDavAccounts.put(refreshId, account);
        }
        if (mSyncErrorCode == CODE_SYNC_UNABLE) {
            Log.i(TAG, "sync caldav disabled ");
        }
        accounts.clear();
    }

    /**
     * Either map may still be null if onRefresh has never run, hence the null checks.
     */
    private void clearRefreshAccounts() {
        if (mRefreshAccounts != null) {
            mRefreshAccounts.clear();
        }
        if (mRefreshCalDavAccounts != null) {
            mRefreshCalDavAccounts.clear();
        }
    }
}
