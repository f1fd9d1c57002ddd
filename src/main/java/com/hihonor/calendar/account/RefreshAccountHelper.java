/*
 * Requests calendar sync for Exchange, CalDAV and corporate Exchange accounts, tracking requests
 * still in flight in static maps keyed by a unique request id. A singleton built on the
 * application context holds the AccountManager, a sync state used for logging and the time of the
 * last corporate sync. refreshCalendars and refreshCorporateCalendars each gather matching
 * accounts, drop map entries whose account is gone, has automatic sync off or has stopped syncing,
 * take accounts with a sync still running out of the to-do set, and request sync for the rest.
 * Without network, all three maps are cleared instead.
 */
package com.hihonor.calendar.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract.Calendars;
import android.text.TextUtils;

import com.android.calendar.gal.EmailContent;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.PrivacyUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class RefreshAccountHelper {
    private static final String TAG = "RefreshAccountHelper";

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile RefreshAccountHelper instance;

    /**
     * Each map links a request id to the account it was sent for; maps are created lazily on the
     * first refresh and stay null until then.
     */
    private static HashMap<Long, Account> exchangeSyncMap = null;

    private static HashMap<Long, Account> caldavSyncMap = null;

    private static HashMap<Long, Account> corporateSyncMap = null;

    private final AccountManager accountManager;

    private final Context context;

    /**
     * -1 before any request, 1 once a sync is requested, 3 when an account has automatic sync off
     * while its map is empty; here it is read only to choose a log line.
     */
    private int syncState = -1;

    /**
     * Also read by refreshCorporateCalendars to throttle calls; it is set in requestSyncAccounts
     * after a corporate-domain account is requested.
     */
    private long lastCorporateSyncTime; //记录同步企业账户邮件时当前系统时间

    private RefreshAccountHelper(Context context) {
        // The application context is kept so the singleton does not pin whatever activity or
        // service first asked for it.
        this.context = context.getApplicationContext();
        accountManager = AccountManager.get(this.context);
    }

    /**
     * 获取单例对象
     *
     * @param context 上下文
     * @return {@link RefreshAccountHelper}
     */
    public static RefreshAccountHelper getInstance(Context context) {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from building two. Context arguments on later calls are
        // ignored.
        if (instance == null) {
            synchronized (RefreshAccountHelper.class) {
                if (instance == null) {
                    instance = new RefreshAccountHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 移除已不存在或未在同步的账号记录，并从待同步集合中去掉仍在同步的账号
     */
    private static void pruneStaleAccounts(HashMap map, HashSet accounts) {
        // Iterator.remove lets entries be dropped during the walk without a
        // ConcurrentModificationException.
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, Account> entry = (Map.Entry<Long, Account>) it.next();
            Account account = entry.getValue();
            // An entry whose account is not in the set is removed. Since accounts still syncing
            // are taken out of the set below, a second entry for the same account is also removed
            // here, leaving one entry per running sync.
            if (!accounts.contains(account)) {
                it.remove();
                continue;
            }

            boolean isAutoSyncEnabled = ContentResolver.
                    getSyncAutomatically(account, Calendars.CONTENT_URI.getAuthority());
            boolean isSyncing = ContentResolver.
                    isSyncActive(account, Calendars.CONTENT_URI.getAuthority());
            // An entry stays only while automatic sync is on and a sync is active for the calendar
            // authority; otherwise the earlier request counts as done and the account can be
            // requested again.
            if (!isAutoSyncEnabled) {
                it.remove();
                continue;
            }
            if (!isSyncing) {
                it.remove();
                continue;
            }
            // A sync still running needs no new request, so the account leaves the to-do set.
            if (accounts.contains(account)) {
                accounts.remove(account);
            } else {
                CalendarLog.logInfo(TAG, "sync disabled at one account");
            }
        }
    }

    /**
     * 根据账号刷新对应的日历，并避免集合重复添加对应的同步请求
     *
     * @param syncMap  ex和企业账号同步的Map集合
     * @param accounts 需要进行同步的账号
     */
    private void requestSyncAccounts(HashMap<Long, Account> syncMap, HashSet<Account> accounts) {
        boolean exsyncFlag = false;
        String authority;
        authority = Calendars.CONTENT_URI.getAuthority();

        Cursor cursor = null;
        int count = 0;
        try {
            // Counts email account rows only for the log; a failed query, or a null cursor whose
            // getCount throws, is caught and leaves count at 0.
            cursor = context.getContentResolver().query(EmailContent.Account.CONTENT_URI,
                    new String[]{"_id"}, null, null, null);
            count = cursor.getCount();
            CalendarLog.logInfo(TAG, "cursor.count = " + count);
        } catch (Exception e) {
            CalendarLog.logInfo(TAG, "error in getSyncAccountCount");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        for (Account account : accounts) {
            // Accounts with automatic sync off get no request; syncState becomes 3 only if this
            // map holds no in-flight request at that moment.
            if (!ContentResolver.getSyncAutomatically(account, Calendars.CONTENT_URI.getAuthority())) {
                CalendarLog.logInfo(TAG, "sync disabled at one account");
                if (syncMap.isEmpty()) {
                    syncState = 3;
                }
                continue;
            }
            syncState = 1;
            Bundle bundle = new Bundle();
            // The key is the request time in milliseconds, moved forward while that key is already
            // in the map, so requests in the same millisecond keep separate entries.
            long refId = System.currentTimeMillis();
            // Example: if ids 1000 and 1001 are already in the map at time 1000, the new request
            // gets id 1002.
            while (syncMap.containsKey(refId)) {
                refId++;
            }
            // These extras ask for a forced, expedited run; the identity extra carries the same id
            // that becomes the map key.
            bundle.putBoolean("force", true);
            bundle.putBoolean("__triggerSyncFromCalendarApp__", exsyncFlag);
            bundle.putLong("__triggerSyncFromCalendarAppIdentity__", refId);
            bundle.putBoolean("schedule_as_expedited_job", true);
            ContentResolver.requestSync(account, authority, bundle);
            CalendarLog.logInfo(TAG, "start a new sync at refreshId " + refId);
            // Recording the id lets the next refresh skip this account while its sync is still
            // active.
            syncMap.put(refId, account);
            // Any account named with the corporate domain updates lastCorporateSyncTime, even when
            // the call came from refreshCalendars, so it also delays the next
            // refreshCorporateCalendars.
            if (!TextUtils.isEmpty(account.name) && account.name.endsWith("corporate.example")) {
                lastCorporateSyncTime = System.currentTimeMillis();
            }
        }
        if (syncState == 3) {
            CalendarLog.logInfo(TAG, "sync disabled ");
        }
        // The caller's set is emptied, so it holds nothing after this call.
        accounts.clear();
    }

    /**
     * 同步账户
     */
    public final void refreshCalendars() {
        // Returns quietly with no account manager, no user agreement or no accounts at all; in
        // these cases the maps are left as they were.
        if (accountManager == null) {
            return;
        }
        if (!PrivacyUtil.isUserAgreed()) {
            return;
        }
        Account[] accounts = accountManager.getAccounts();
        if (accounts.length == 0) {
            return;
        }
        if (context != null && CalendarHelper2.isNetworkAvailable(context.getApplicationContext())) {
            CalendarLog.logInfo(TAG, "refreshCalendars->has network, can do refresh");
            final Context mContext = context;
            // Accounts are read again here, so this list can differ from the one checked above.
            AccountManager am = AccountManager.get(mContext);
            Account[] allAccounts = am.getAccounts();// 获取所有账号

            final HashSet<Account> exAccounts = new HashSet<>();// 收集所有Exchange账号
            HashSet<Account> caldavAccounts = new HashSet<>();// 收集所有CalDav账户
            if (exchangeSyncMap == null) {
                exchangeSyncMap = new HashMap();
            }
            if (caldavSyncMap == null) {
                caldavSyncMap = new HashMap();
            }
            // 如果没有任何的账号则无需要更新
            if (allAccounts.length == 0) {
                exchangeSyncMap.clear();
                caldavSyncMap.clear();
                CalendarLog.logInfo(TAG, "has no accounts");
            } else {
                for (Account account : allAccounts) {
                    // 如果账号为Exchange则收集
                    if (TextUtils.equals(account.type, "com.android.email.exchange")) {
                        // Account equality is by name and type, so these copies match the accounts
                        // read on later refreshes when pruneStaleAccounts looks them up.
                        exAccounts.add(new Account(account.name, account.type));
                    } else if (TextUtils.equals(account.type, "com.dorbebex.calendar.caldav")) {
                        caldavAccounts.add(new Account(account.name, account.type));
                    } else {
                        CalendarLog.logInfo(TAG, "has no exchange and caldav accounts");
                    }
                }
                // When no account of a kind exists, its map is cleared so ids from removed
                // accounts do not linger.
                if (exAccounts.isEmpty()) {
                    exchangeSyncMap.clear();
                    CalendarLog.logInfo(TAG, "has no ex accounts");
                }
                if (caldavAccounts.isEmpty()) {
                    caldavSyncMap.clear();
                    CalendarLog.logInfo(TAG, "has no caldav accounts");
                }

                // Pruning comes before the requests so that accounts whose sync is still running
                // leave the set and are not requested twice.
                if (!exchangeSyncMap.isEmpty()) {
                    pruneStaleAccounts(exchangeSyncMap, exAccounts);
                }
                if (!caldavSyncMap.isEmpty()) {
                    pruneStaleAccounts(caldavSyncMap, caldavAccounts);
                }

                // Exchange requests go through requestSyncAccounts; CalDAV requests are built
                // below with a background flag and no trigger identity.
                requestSyncAccounts(exchangeSyncMap, exAccounts);

                for (Account account : caldavAccounts) {
                    // When this check fails the method returns at once and no CalDAV sync is
                    // requested; it is consulted only when at least one CalDAV account exists.
                    if (!CalDavCardUtils.isNewOobeAccepted(mContext)) {
                        CalendarLog.logWarn(TAG, "no need to refresh account, user not agree");
                        return;
                    }
                    if (!ContentResolver.getSyncAutomatically(account, Calendars.CONTENT_URI.getAuthority())) {
                        CalendarLog.logInfo(TAG, "sync disabled at one account");
                        if (caldavSyncMap.isEmpty()) {
                            syncState = 3;
                        }
                        continue;
                    }
                    syncState = 1;
                    Bundle bundle = new Bundle();
                    // Ids are made unique the same way as in requestSyncAccounts, by stepping
                    // forward past keys already in the map.
                    long refId = System.currentTimeMillis();
                    while (caldavSyncMap.containsKey(refId)) {
                        refId++;
                    }
                    bundle.putBoolean("force", true);
                    bundle.putBoolean("background", true);
                    ContentResolver.requestSync(account, Calendars.CONTENT_URI.getAuthority(), bundle);
                    caldavSyncMap.put(refId, account);
                }
                if (syncState == 3) {
                    CalendarLog.logInfo(TAG, "sync caldav disabled ");
                }
                caldavAccounts.clear();
            }
        } else {
            // Clearing every map, corporate included, means the next refresh with network starts
            // without records of in-flight requests.
            CalendarLog.logInfo(TAG, "refreshCalendars->has no network, can not do refresh");
            if (null != exchangeSyncMap) {
                exchangeSyncMap.clear();
            }
            if (null != caldavSyncMap) {
                caldavSyncMap.clear();
            }
            if (null != corporateSyncMap) {
                corporateSyncMap.clear();
            }
        }
    }

    /**
     * 同步企业账户
     */
    public final void refreshCorporateCalendars() {
        long sync_time = 10L;//同步企业账户邮件最小时间间隔 单位毫秒
        if (accountManager == null) {
            return;
        }
        long currentSystemTime = System.currentTimeMillis();
        // A stored time later than now, as after the clock moves back, is reset to 0 so the
        // throttle cannot block for a long time.
        if (lastCorporateSyncTime > currentSystemTime) {
            lastCorporateSyncTime = 0;
        }
        // Example: last sync at 5000 and now 5006 gives 6 < 10, so the call returns; at 5010 the
        // difference is 10 and it goes on.
        if ((currentSystemTime - lastCorporateSyncTime) < sync_time) {
            return;
        }
        if (!PrivacyUtil.isUserAgreed()) {
            return;
        }
        if (context != null && CalendarHelper2.isNetworkAvailable(context.getApplicationContext()))
        {
            CalendarLog.logInfo(TAG, "refreshCorporateCalendars->has network, can do refresh");
            final Context mContext = context;
            AccountManager am = AccountManager.get(mContext);
            Account[] allAccounts = am.getAccounts();// 获取所有账号

            final HashSet<Account> corporateAccounts = new HashSet<>();// 收集所有企业Exchange账号
            if (corporateSyncMap == null) {
                corporateSyncMap = new HashMap();
            }
            // 如果没有任何的账号则无需要更新
            if (allAccounts.length == 0) {
                corporateSyncMap.clear();
                CalendarLog.logInfo(TAG, "has no accounts");
            } else {
                for (Account account : allAccounts) {
                    // 如果账号为Exchange则收集
                    if (TextUtils.equals(account.type, "com.android.email.exchange")) {
                        // Only Exchange accounts whose name ends with the corporate domain are
                        // collected; all others are skipped without logging.
                        if (!TextUtils.isEmpty(account.name) && account.name.endsWith("corporate.example")) {
                            corporateAccounts.add(new Account(account.name, account.type));
                        }
                    }
                }
                if (corporateAccounts.isEmpty()) {
                    corporateSyncMap.clear();
                    CalendarLog.logInfo(TAG, "has no corporate accounts");
                }

                if (!corporateSyncMap.isEmpty()) {
                    // Pruning runs first, so corporate accounts with a sync still running are not
                    // requested again by requestSyncAccounts.
                    pruneStaleAccounts(corporateSyncMap, corporateAccounts);
                }
                requestSyncAccounts(corporateSyncMap, corporateAccounts);

            }
        } else {
            // Without network this also clears the Exchange and CalDAV maps, not only the
            // corporate one.
            if (null != exchangeSyncMap) {
                exchangeSyncMap.clear();
            }
            if (null != caldavSyncMap) {
                caldavSyncMap.clear();
            }
            if (null != corporateSyncMap) {
                corporateSyncMap.clear();
            }
        }
    }

}
