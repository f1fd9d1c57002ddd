/*
 * Runs calendar sync for one account at a time. onPerformSync checks consent, the sync-pact
 * setting, the upload flag and temperature, then either broadcasts to a download receiver or calls
 * sync. sync pairs each server calendar with a local one, then repeats compareLocalAndServer in
 * continueSync rounds until no pair needs more work or 100 rounds pass. Event work runs through
 * SyncRecursiveTask on the common ForkJoinPool. The counts it produces in SyncResult decide the
 * toast and the fault report. The instance fields isInitSync, isNeedToast, count and
 * mAccountManager carry state between these methods, so sync relies on onPerformSync having set
 * mAccountManager.
 */
package com.dorbebex.calendar.caldav.view.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.content.SyncStats;
import android.content.pm.PackageManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.hihonor.calendar.common.Utils;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.ToastUtils;
import com.dorbebex.calendar.caldav.R;
import com.dorbebex.calendar.caldav.model.CaldavSyncInterface;
import com.dorbebex.calendar.caldav.model.CaldavSyncManager;
import com.dorbebex.calendar.caldav.model.bean.CalendarList;
import com.dorbebex.calendar.caldav.model.bean.CalendarSource;
import com.dorbebex.calendar.caldav.model.bean.DavCalendar;
import com.dorbebex.calendar.caldav.report.CalDavReport;
import com.dorbebex.calendar.caldav.report.FaultReport;
import com.dorbebex.calendar.caldav.utils.CalendarTemperatureUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    private static final String TAG = "SyncAdapter";
    private static final String MANUAL_SYNC = "manual_sync";
    private static final String LARK_SERVICE_KEY = "calendar_lark";
    private static final String DINGTALK_SERVICE_KEY = "calendar_dingtalk";
    private static final String KEY_SERVICEID = "serviceId";
    private static final String WPS_DOWNLOAD_ACTION = "com.hihonor.calendar.wps.view.wps_download";
    private static final String ACTION_NOTIFY_OTHER_APP_LOGIN = "com.android.calendar.NOTIFY_OTHER_APP_LOGIN";
    private static final int TEM_LEVEL = 1;
    /**
     * Only chooses between two log messages. The counter resets to 0 whenever a server calendar
     * resolves to a local URI.
     */
    private static final int mCountProviderFailedMax = 3;
    /**
     * Caps continueSync rounds per sync. count is reset to 0 before the first call and raised by 1
     * at the start of each call. Recursion needs count < 100, so at most 100 rounds run.
     */
    private static final int MAX_COUNT = 100;
    /**
     * True when the device has no local calendars for the account. In that case
     * compareLocalAndServer does a full event read, and the toast handler sends the login notice
     * on success.
     */
    boolean isInitSync;
    private final Context mContext;
    private String mVersion = "";
    private AccountManager mAccountManager;
    private int mCountSyncCanceled = 0;
    private int mCountProviderFailed = 0;
    CalendarTemperatureUtil mCalendarTemperatureUtil; //温度控制工具类
    private SyncStateHandler mSyncStateHandler; //用于弹Toast提示用户同步成功或失败
    boolean isNeedToast= false;//用于标记是否需要Toast提示同步结果
    private int count= 0;//查询同步任务递归次数，超过100次同步中断

    /**
     * When context is null, the constructor returns before creating the temperature utility.
     * onPerformSync also returns at once for a null context, so that field is never used unset.
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContext = context;
        if (null == context) {
            return;
        }
        mCalendarTemperatureUtil = CalendarTemperatureUtil.getInstance(context);
        // On lookup failure mVersion stays empty. It is still passed to the CalDAV manager in
        // sync.
        try {
            mVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Log.i(TAG, "get version name error");
        }
    }

    @Override
    public void onPerformSync(Account account, Bundle extras,
                              String authority, ContentProviderClient provider, SyncResult syncResult) {
        if (null == mContext) {
            return;
        }
        // In these regions, sync stops unless the user has agreed to network auto-update. The
        // stored flag defaults to false.
        if (Utils.isChineseMainlandOrHkAndMo() &&
                !CommonUtils.getSubscriptionSharedPreference(mContext,
                        "subscription_user_agree_auto_update", false)) {
            Log.w(TAG, "no agree network");
            return;
        }
        if (!isHasAllowWorkPact()) {
            Log.i(TAG, "has not allow work center pact");
            return;
        }
        // Upload requests are ignored, so this adapter only pulls from the server.
        if (extras.getBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD)) {
            Log.i(TAG, "upload is true");
            return;
        }
        //手动同步需要Toast
        boolean isManualSync = extras.getBoolean(MANUAL_SYNC);
        //周期触发同步
        boolean isPeriodicSync = extras.getBoolean("periodicSync");
        // Each sync starts without a pending toast; sync() posts it and clears the flag.
        isNeedToast = false;
        // isNeedToast is reset at the start of each call, so only a manual sync asks for a toast
        // here. sync can set the flag again for a first sync.
        if (isManualSync) {
            Log.i(TAG, "isNeedToast = " + isManualSync);
            isNeedToast = isManualSync;
        }
        mAccountManager = AccountManager.get(mContext);
        if (mAccountManager == null) {
            return;
        }
        // This stored service key decides the path. A match on the compared constant sends
        // non-periodic syncs to the broadcast, and periodic ones to the temperature check.
        final String type = mAccountManager
                .getUserData(account, "USER_DATA_SERVICE_KEY");
        boolean isServiceIdSync = "calendar_kingsoft"
                .equals(type);
        if (isServiceIdSync && !isPeriodicSync) {//wps账号，非周期触发
            syncWithKingSoft(account, isManualSync);
            return;
        }
        // Code that loads classes or resources through the thread context class loader then
        // resolves them from this app's loader, not the sync thread's default.
        Thread.currentThread().setContextClassLoader(mContext.getClassLoader());
        if (isPeriodicSync || isServiceIdSync) {//普通周期触发caldav，或者wps周期触发同步
            int currentTem = mCalendarTemperatureUtil.getTemperature();
            Log.i(TAG, "currentTem = " + currentTem);
            // Only level 0 proceeds. For example, a reading of 1 or higher skips the sync and may
            // send a report.
            if (currentTem < TEM_LEVEL) {
                if (isServiceIdSync) {
                    syncWithKingSoft(account, isManualSync);
                } else {
                    sync(account, provider, syncResult);
                }
            } else {
                Log.i(TAG, "temperature level greater than 1");
                // Report code 1 or 2 identifies which of the two named service keys was throttled.
                // Other account types are only logged.
                if (DINGTALK_SERVICE_KEY.equalsIgnoreCase(type)) {
                    CalDavReport.reportTemperatureGreater(1);
                } else if (LARK_SERVICE_KEY.equalsIgnoreCase(type)) {
                    CalDavReport.reportTemperatureGreater(2);
                } else {
                    Log.d(TAG, "no need report");
                }
            }
        } else {//普通非周期caldav同步
            // Plain CalDAV syncs that are not periodic run regardless of temperature.
            sync(account, provider, syncResult);
        }
    }

    // 检查用户是否允许工作中心同步协议
    private boolean isHasAllowWorkPact() {
        if (null == mContext) {
            return false;
        }
        // A stored preference value wins. When it is absent, the global setting decides. The
        // result is true only when that setting is 1, and an unset setting (-1) gives false.
        SharedPreferences sharedPref = mContext.getSharedPreferences("com.android.calendar_preferences", Context.MODE_PRIVATE);
        int enabled = Settings.Global.getInt(mContext.getContentResolver(),
                "calendar_enabled_new", -1);
        return sharedPref.getBoolean("show_sync_pact_dialog", enabled == 1);
    }

    /**
     * kingsoft login sync
     * @param account account
     * @param manualSync isManualSync
     */
    private void syncWithKingSoft(Account account, boolean manualSync) {
        String accountServicId = mAccountManager.getUserData(account,
                "USER_DATA_SERVICEID");
        String accountSeq = mAccountManager.getUserData(account,
                "USER_DATA_ACCOUNTSEQ");
        //发送广播，拉起wps进行数据同步
        Intent intent = new Intent();
        // FLAG_INCLUDE_STOPPED_PACKAGES also reaches receivers in a stopped app. setPackage limits
        // delivery to this app's own package.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage(mContext.getPackageName());
        intent.setAction(WPS_DOWNLOAD_ACTION);
        intent.putExtra(KEY_SERVICEID, accountServicId);
        intent.putExtra("cpAccountSeq", accountSeq);
        intent.putExtra(MANUAL_SYNC, manualSync);
        mContext.sendBroadcast(intent, null);
    }

    /**
     * 实现Caldav同步逻辑
     *
     * @param account
     * @param provider
     * @param syncResult
     */
    public void sync(Account account, ContentProviderClient provider,
                         SyncResult syncResult) {
        Log.i(TAG, "start sync");
        final String caldav_server = mAccountManager.getUserData(account,
                "USER_DATA_URL_KEY");
        final String accountServiceId = mAccountManager.getUserData(account,
                "USER_DATA_SERVICEID");
        final String accountSeq = mAccountManager.getUserData(account,
                "USER_DATA_ACCOUNTSEQ");
        final String type = mAccountManager.getUserData(account,
                "USER_DATA_SERVICE_KEY");
        // Selects ical4j's in-memory map time-zone cache before any calendar data is parsed.
        System.setProperty("net.fortuna.ical4j.timezone.cache.impl", "net.fortuna.ical4j.util.MapTimeZoneCache");
        CalendarList androidList = new CalendarList(account, provider,
                CalendarSource.Android, caldav_server);
        // The local list is read before contacting the server. An empty or null list marks this as
        // a first sync and forces a result toast.
        androidList.readCalendarFromClient();
        if (androidList.getCalendarList() == null
                || androidList.getCalendarList().size() == 0) {
            isInitSync = true;
            Log.i(TAG, "initSync need to toast");
            isNeedToast= true;
        } else {
            isInitSync = false;
        }
        boolean isNeedContinueSync = false;
        List<Pair<DavCalendar, DavCalendar>> mCalendars = new ArrayList<>();
        try {
            final String userName;
            final String accountVersion = mAccountManager.getUserData(account,
                    "USER_DATA_VERSION");
            //早期账号使用account.name作为username, 为不影响早期账号，做此判断
            if (accountVersion == null) {
                userName = account.name;
            } else {
                userName = mAccountManager.getUserData(account,
                        "USER_DATA_USERNAME");
            }
            CaldavSyncInterface mCaldavManager = new CaldavSyncManager(
                    mContext, userName, mAccountManager.getPassword(account),
                    caldav_server);
            mCaldavManager.setAccount(account);
            mCaldavManager.setProvider(provider);
            mCaldavManager.setVersion(mVersion);
            //读取caldav服务器上所有日历信息
            CalendarList caldavList = mCaldavManager.getCalendarList(mContext);
            boolean isCaldavProviderFailed = false;

            Iterator<DavCalendar> iterDavCalendar = caldavList
                    .getCalendarList().iterator();
            // Each server calendar is matched to, or registered as, a local calendar through its
            // URI. A null URI counts as an IO exception and sets isCaldavProviderFailed.
            while (iterDavCalendar.hasNext()) {
                DavCalendar caldavcalendar = iterDavCalendar.next();
                Uri localUri = caldavcalendar.checkAndroidCalendarList(
                        androidList, accountServiceId, type, accountSeq);
                if (localUri != null) {
                    mCountProviderFailed = 0;
                    DavCalendar localCalendar = androidList
                            .getCalendarByAndroidUri(localUri);
                    // A false result means the calendar needs another round, so the pair is kept
                    // for continueSync.
                    boolean isNeedBreak = compareLocalAndServer(syncResult, mCaldavManager,
                            caldavcalendar, localCalendar);
                    if (!isNeedBreak) {
                        mCalendars.add(new Pair<>(caldavcalendar, localCalendar));
                        isNeedContinueSync = true;
                    }
                } else {
                    mCountProviderFailed++;
                    Log.e(TAG,
                            "failed to get an existing or create a new calendar");
                    syncResult.stats.numIoExceptions++;
                    if (mCountProviderFailed >= mCountProviderFailedMax) {
                        Log.i(TAG,
                                "Caldav sync error (provider failed) max");
                    } else {
                        Log.i(TAG, "Caldav sync error (provider failed)");
                    }
                    isCaldavProviderFailed = true;
                }
            }
            // The toast is posted once, after the first pass and before the extra rounds. Clearing
            // isInitSync makes later rounds use the sync-token branches instead of the full read.
            if (isNeedToast) {
                Log.e(TAG, "isNeedToast");
                syncComplete(syncResult, accountServiceId);
                isNeedToast = false;
                isInitSync = false;
            }
            if (isNeedContinueSync) {
                Log.e(TAG, "isNeedContinueSync true");
                count = 0;
                continueSync(syncResult, mCaldavManager, mCalendars);
            }

            // Local-only cleanup runs only when every server calendar resolved to a local URI in
            // this pass.
            if (!isCaldavProviderFailed) {
                androidList.deleteCalendarOnClientSideOnly();
            }
        } catch (IOException e) {
            Log.e(TAG, "sync IOException");
            syncResult.stats.numIoExceptions++;
        } catch (android.net.ParseException e) {
            syncResult.stats.numParseExceptions++;
            Log.e(TAG, "ParseException", e);
        } catch (Exception e) {
            syncResult.stats.numParseExceptions++;
            Log.e(TAG,
                    "Updating calendar exception " + e.getClass().getName());
        } finally {
            Log.e(TAG, "sync finally");
            if (isNeedToast) {
                syncComplete(syncResult, accountServiceId);
                isNeedToast = false;
            }
            if (syncResult.stats.numIoExceptions != 0
                    || syncResult.stats.numParseExceptions != 0
                    || syncResult.stats.numAuthExceptions != 0) {
                FaultReport.reportHiEventForCalDav(907010103,
                        "caldavSync",
                        syncResult.stats.numIoExceptions + " "
                                + syncResult.stats.numParseExceptions + " "
                                + syncResult.stats.numAuthExceptions);
            }
        }
    }
    /**
     * Each round re-runs compareLocalAndServer only on the pairs from the last round that still
     * returned false, skipping pairs with a null side. A round that keeps no pair ends the
     * recursion, and so does reaching MAX_COUNT.
     */
    private boolean continueSync(SyncResult syncResult, CaldavSyncInterface mCaldavManager,  List<Pair<DavCalendar, DavCalendar>> mCalendars) {
        Log.i(TAG, "continueSync");
        count++;
        List<Pair<DavCalendar, DavCalendar>> allCalendars = new ArrayList<>();
        boolean isContinueSync = false;
        if (mCalendars == null || mCalendars.size() == 0) {
            return false;
        }
        for (int i = 0; i < mCalendars.size(); i++) {
            DavCalendar caldavcalendar = mCalendars.get(i).first;
            DavCalendar localCalendar = mCalendars.get(i).second;
            if (caldavcalendar == null || localCalendar == null) {
                continue;
            }
            boolean isNeedBreak = compareLocalAndServer(syncResult, mCaldavManager,
                    caldavcalendar, localCalendar);
            if (!isNeedBreak) {
                isContinueSync = true;
                allCalendars.add(new Pair<>(caldavcalendar, localCalendar));
            }
        }
        if (isContinueSync && count < MAX_COUNT) {
            Log.i(TAG, "isNeedContinueSync true count = " + count);
            return continueSync(syncResult, mCaldavManager, allCalendars);
        }
        return false;
    }
    /**
     * Returns true when this calendar needs no further round, because it is up to date or a step
     * failed. Returns false when another round should run. For example, a first sync does a full
     * read and returns false. The next round, with the token still null, fetches with a null token
     * and stores the server token on success. A following round with an unchanged token returns
     * true.
     */
    private boolean compareLocalAndServer(SyncResult syncResult, CaldavSyncInterface mCaldavManager,
        DavCalendar caldavcalendar, DavCalendar localCalendar) {

        if (localCalendar.getSyncToken() == null && isInitSync) {
            Log.i(TAG, "init Sync");
            //syncToken 为空，全量同步事件
             if (caldavcalendar.readCalendarEvents(mCaldavManager)) {
                synchroniseEvents(localCalendar, caldavcalendar,
                        syncResult.stats, mCaldavManager);
            } else {
                Log.d(TAG,
                        "unable to read events from server calendar");
            }
            return false;
        } else {
            boolean isOutlineSuccess = false;
            boolean isEventsSuccess = false;
            // Outside a first sync, a missing local token triggers a fetch with a null token. Both
            // the fetch and the event sync must succeed before the server token is stored.
            if (localCalendar.getSyncToken() == null) {
                Log.i(TAG, "sync all by sync token");
                isOutlineSuccess = caldavcalendar.getSyncTokenCalendarEvents(mCaldavManager,
                        localCalendar.getSyncToken());
                isEventsSuccess = synchroniseEvents(localCalendar,
                        caldavcalendar, syncResult.stats, mCaldavManager);
                Log.i(TAG, "sync all by sync token tag=" + isOutlineSuccess + " "
                        + isEventsSuccess);
                if ((isOutlineSuccess && isEventsSuccess) == true) {
                    localCalendar
                            .setSyncToken(caldavcalendar.getSyncToken(), true);
                } else {
                    Log.i(TAG, "sync all by sync token is error");
                    return true;
                }
            } else if (localCalendar.getSyncToken() != null) {
                Log.i(TAG, "sync increment by sync token");

                //根据syncToken，获取全量的事件列表（带Etag）和增量事件对应的的ics
                isOutlineSuccess = caldavcalendar.getSyncTokenCalendarEvents(mCaldavManager,
                        localCalendar.getSyncToken());
                Log.i(TAG, "sync increment by sync isOutlineSuccess tag is "
                        + isOutlineSuccess);
                //根据etag和事件outline，获取需要增量添加到日历和更新日历的ics，并全部执行更新操作
                if (!caldavcalendar.getSyncToken().equals(
                        localCalendar.getSyncToken())) {

                    isEventsSuccess = synchroniseEvents(localCalendar,
                            caldavcalendar, syncResult.stats, mCaldavManager);
                    Log.i(TAG, "sync increment by sync isEventsSuccess tag is "
                            + isEventsSuccess);
                    if ((isOutlineSuccess && isEventsSuccess) == true) {
                        localCalendar.setSyncToken(caldavcalendar.getSyncToken(), true);
                    } else {
                        Log.i(TAG, "sync increment by sync token is error");
                        return true;
                    }
                } else {
                    // Equal tokens mean nothing changed, so this calendar drops out of further
                    // rounds.
                    Log.i(TAG, "syncToken has not changed, nothing to do");
                    return true;
                }

            } else {
                Log.i(TAG, "error happen");
                return true;
            }
        }
        return false;
    }
    /**
     * The handler uses the main looper so the toast is shown on the UI thread. A new handler is
     * built on each call, capturing the current isInitSync. Message 1 means all three error counts
     * are zero, message 2 means any is nonzero, and obj carries the service id.
     */
    private void syncComplete(SyncResult syncResult, String accountServiceId) {
        mSyncStateHandler= new SyncStateHandler(Looper.getMainLooper(), mContext, isInitSync);
        Message msg = Message.obtain();
        if (syncResult.stats.numIoExceptions == 0
                && syncResult.stats.numParseExceptions == 0
                && syncResult.stats.numAuthExceptions == 0) {
            msg.what = 1;
        } else {
            msg.what = 2;
        }
        msg.obj = accountServiceId;
        mSyncStateHandler.sendMessage(msg);
    }

    @Override
    public void onSyncCanceled() {
        // Cancellation is only counted and logged. No flag here stops a sync that is already
        // running.
        mCountSyncCanceled++;
        Log.v(TAG, "onSyncCanceled() count:" + mCountSyncCanceled);
    }

    //同步结果提示Handler
    static class SyncStateHandler extends Handler {
        Context context;
        boolean mIsFirstSync;

        public SyncStateHandler(Looper looper, Context context, boolean isFirstSync) {
            super(looper);
            this.context = context;
            this.mIsFirstSync = isFirstSync;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When ToastUtils returns no context, neither a toast nor the login broadcast is sent.
            if (ToastUtils.getMagicContext(context) == null) {
                return;
            }
            if (msg.what == 1) {
                ToastUtils.showToast(R.string.toast_sync_success);
                // The login notice goes out only on success of a first sync, and only when the
                // message carries a String service id.
                if (msg.obj instanceof String && mIsFirstSync) {
                    sendNotifyOtherAppLoginBroadcast((String) msg.obj);
                }
            } else if (msg.what == 2) {
                ToastUtils.showToast(R.string.toast_sync_failed);
            } else {
                Log.i(TAG, "Unknow error");
            }
        }

        private void sendNotifyOtherAppLoginBroadcast(String serviceId) {
            // A null context or an empty or null service id sends nothing.
            if (context == null || TextUtils.isEmpty(serviceId)) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(ACTION_NOTIFY_OTHER_APP_LOGIN);
            intent.putExtra(KEY_SERVICEID, serviceId);
            context.sendBroadcast(intent);
        }
    }

    /**
     * An empty server event list returns true at once, so the caller can still advance the token.
     * Otherwise one SyncRecursiveTask gets the range from 1 to the event count. The call blocks on
     * get until it finishes, then adds its counts to stats.
     */
    private boolean synchroniseEvents(final DavCalendar androidCalendar,
                                      final DavCalendar caldavCalendar, SyncStats stats,
                                      CaldavSyncInterface caldavManager) {

        ForkJoinPool forkJoinPool = ForkJoinPool.commonPool(); //fork/join框架线程池对象
        int minThread = 1;
        boolean isEventSuccess = true;
        int eventSize = caldavCalendar.getCalendarEvents().size();
        if (eventSize == 0) {
            Log.w(TAG, " events size is 0");
            return true;
        }
        SyncRecursiveTask.TaskRequest taskRequest = new SyncRecursiveTask.TaskRequest(androidCalendar, caldavCalendar, caldavManager);
        ForkJoinTask<SyncStats> futureTask = forkJoinPool.submit(new SyncRecursiveTask(minThread,
                caldavCalendar.getCalendarEvents().size(), taskRequest, mContext));
        try {
            SyncStats taskResult = futureTask.get();
            if (taskResult != null) {
                // IO exceptions or skipped entries mark the calendar as failed, so its sync token
                // is not advanced. Counts are added to the stats.
                if (taskResult.numIoExceptions != 0 || taskResult.numSkippedEntries != 0) {
                    isEventSuccess = false;
                    stats.numIoExceptions += taskResult.numIoExceptions;
                    stats.numSkippedEntries += taskResult.numSkippedEntries;
                }
                Log.i(TAG, " resultStats insert num:" + taskResult.numInserts
                        + " update:" + taskResult.numUpdates);
                stats.numInserts += taskResult.numInserts;
                stats.numUpdates += taskResult.numUpdates;
                stats.numDeletes += taskResult.numDeletes;
                stats.numEntries += taskResult.numEntries;
            }
        } catch (InterruptedException e) {
            Log.w(TAG, " synchroniseEvents InterruptedException:" + e.getMessage());
            isEventSuccess = false;
        } catch (ExecutionException e) {
            Log.w(TAG, " synchroniseEvents ExecutionException:" + e.getMessage());
            isEventSuccess = false;
        }
        forkJoinPool.shutdown();
        return isEventSuccess;
    }
}
