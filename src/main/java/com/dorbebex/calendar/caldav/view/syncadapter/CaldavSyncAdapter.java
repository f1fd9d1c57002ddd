/*
 * Runs CalDAV synchronisation for one account. onPerformSync applies a chain of gates (region
 * consent, a preferences flag, the upload extra, the account's service key, the device temperature
 * level) and then either sends a download broadcast or calls performCalendarSync.
 * performCalendarSync reads the local calendars, fetches the remote list through
 * CaldavSyncManager, pairs each remote calendar with a local one and syncs them in
 * syncCalendarPair; pairs that return false are run again by continueSync. Event work runs as a
 * CalendarSyncTask on the common ForkJoinPool, and its counts are merged into the SyncResult. The
 * fields needInitSync, needToast and continueCount carry state between these calls, and a
 * ToastHandler on the main looper reports the outcome.
 */
package com.dorbebex.calendar.caldav.view.syncadapter;

import app.calendar.util.CalendarUtils2;

import android.widget.Toast;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.content.SyncStats;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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
import android.view.ContextThemeWrapper;

import app.common.CommonUtils;
import app.report.EventReporter;
import app.resources.StringResources;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.dorbebex.calendar.caldav.model.CaldavSyncManager;
import com.dorbebex.calendar.caldav.model.bean.CalendarList;
import com.dorbebex.calendar.caldav.model.bean.CalendarSource;
import com.dorbebex.calendar.caldav.model.bean.DavCalendar;
import com.dorbebex.calendar.caldav.utils.CalendarTemperatureUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;

/**
 * SyncAdapter for a androidCalendar-based implementation of CalDAV synchronization.
 */

public final class CaldavSyncAdapter extends AbstractThreadedSyncAdapter {

    private static final String TAG = "SyncAdapter";

    /**
     * Caps the continueSync rounds in one chain. continueCount starts at 1 in the first call and
     * recursion happens only while it is below 100, so a chain makes at most 100 calls.
     */
    private static final int MAX_CONTINUE_NUM = 100;

    /**
     * Extras key for a user-requested sync. When it is true a result toast is wanted, and the flag
     * is also forwarded in the download broadcast.
     */
    private static final String SYNC_MANUAL = "manual_sync";

    /**
     * Counts onSyncCanceled calls for the adapter's lifetime. The count is only logged.
     */
    private int stopCount = 0;

    /**
     * Counts consecutive remote calendars for which no local calendar could be found or created.
     * It resets to 0 on each success and survives across syncs; at 3 or more only the log text
     * changes.
     */
    private int providerErrorCount = 0;

    /**
     * True when the provider held no calendars for the account. It sends token-less calendars down
     * the full-read path in syncCalendarPair and enables the login broadcast in ToastHandler.
     */
    boolean needInitSync;

    /**
     * Set for manual syncs and initial syncs. Cleared once a result message has been posted, so at
     * most one toast follows each pass.
     */
    boolean needToast = false;

    /**
     * Rounds run by the current continueSync chain. performCalendarSync resets it before each
     * chain.
     */
    private int continueCount = 0;

    private final Context context;

    /**
     * Assigned only in onPerformSync, so sendWpsDownloadBroadcast and performCalendarSync need
     * onPerformSync to have run first.
     */
    private AccountManager accountManager;

    /**
     * Holds the handler created by the latest sendSyncResultMessage call.
     */
    private ToastHandler toastHandler;

    /**
     * Supplies the temperature level that gates periodic syncs. It stays null when the context is
     * null.
     */
    CalendarTemperatureUtil temperatureMonitor;

    /**
     * Passed to CaldavSyncManager. It stays empty when the package lookup fails or the context is
     * null.
     */
    private String versionName = "";

    /**
     * Constructor. Reads the app version name used by the sync manager.
     *
     * @param context The context this adapter is currently operating in
     */
    public CaldavSyncAdapter(Context context) {
        // The true argument asks the framework to auto-initialize the account for this authority.
        super(context, true);

        this.context = context;
        // With a null context, construction stops early. onPerformSync returns before it uses
        // temperatureMonitor, so the missing monitor is never read.
        if (context == null) {
            return;
        }
        temperatureMonitor = CalendarTemperatureUtil.getInstance(context);
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException errorInfo) {
            Log.i(TAG, "get version name error");
        }
    }

    /**
     * Returns false when events were read or synced, and the caller then queues the pair for
     * another round. Returns true when the pair should not be repeated: a step failed, or the
     * server token is unchanged. For example, an unchanged token returns true, which ends that
     * pair's rounds.
     */
    private boolean syncCalendarPair(SyncResult syncResult, CaldavSyncManager syncManager, DavCalendar remoteCalendar, DavCalendar androidCalendar) {
        // The initial sync reads every server event and stores no token. Because it returns false,
        // the pair is repeated; by then performCalendarSync has cleared needInitSync, so the
        // repeat takes the token path and stores a token.
        if ((androidCalendar.getSyncToken() == null) && (needInitSync)) {
            Log.i(TAG, "init Sync");
            if (remoteCalendar.readCalendarEvents(syncManager)) {
                syncEvents(androidCalendar, remoteCalendar, syncResult.stats, syncManager);
            } else {
                Log.d(TAG, "unable to read events from server calendar");
            }
        } else {
            // For collections that support webdav sync extension, sync events using sync-token
            if (androidCalendar.getSyncToken() == null) {
                 Log.i(TAG, "sync all by sync token");
                 boolean isOutlineSuccess = remoteCalendar.getSyncTokenCalendarEvents(syncManager, androidCalendar.getSyncToken());
                 boolean isEventsSuccess = syncEvents(androidCalendar, remoteCalendar, syncResult.stats, syncManager);
                 Log.i(TAG, "sync all by sync token tag=" + isOutlineSuccess + " " + isEventsSuccess);
                 // Storing the token only after both steps succeed means the next incremental
                 // request starts from the last state that was fully applied.
                 if(isOutlineSuccess && isEventsSuccess){
                     androidCalendar.setSyncToken(remoteCalendar.getSyncToken(), true);
                  }else{
                     Log.i(TAG, "sync all by sync token is error");
                     return true;
                 }
            } else if (androidCalendar.getSyncToken() != null) {
                Log.i(TAG, "sync increment by sync token");
                boolean isOutlineSuccess = remoteCalendar.getSyncTokenCalendarEvents(syncManager, androidCalendar.getSyncToken());
                Log.i(TAG, "sync increment by sync isOutlineSuccess tag is " + isOutlineSuccess);
                // Equal tokens mean the server reports no change. Nothing is synced, and returning
                // true stops further rounds for this pair.
                if (!remoteCalendar.getSyncToken().equals(androidCalendar.getSyncToken())) {
                    boolean isEventsSuccess = syncEvents(androidCalendar, remoteCalendar, syncResult.stats, syncManager);
                    Log.i(TAG, "sync increment by sync isEventsSuccess tag is " + isEventsSuccess);
                    // Any failure keeps the old local token, so the next sync asks for the same
                    // changes again.
                    if(isOutlineSuccess && isEventsSuccess){
                        androidCalendar.setSyncToken(remoteCalendar.getSyncToken(), true);
                    }else{
                        Log.i(TAG, "sync increment by sync token is error");
                        return true;
                    }
                } else {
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
     * Runs syncCalendarPair on each queued pair, collects those that return false into a new list,
     * and recurses on that list while any remain and the cap is not reached. Every path returns
     * false, so the caller ignores the result.
     */
    private boolean continueSync(SyncResult syncResult, CaldavSyncManager syncManager, ArrayList<Pair<DavCalendar, DavCalendar>> continueSyncList) {
        Log.i(TAG, "continueSync");
        // The counter rises before the empty check, so even an empty list uses up a round.
        continueCount++;
        ArrayList<Pair<DavCalendar, DavCalendar>> newContinueSyncList = new ArrayList<>();
        if (continueSyncList.size() == 0) {
            return false;
        }
        boolean isNeedContinueSync = false;
        for (int i = 0; i < continueSyncList.size(); i++) {
            final DavCalendar remoteCalendar = continueSyncList.get(i).first;
            final DavCalendar androidCalendar = continueSyncList.get(i).second;
            // Pairs with a null side are dropped and not carried into the next round.
            if (remoteCalendar == null || androidCalendar == null) {
                continue;
            }
            if (!syncCalendarPair(syncResult, syncManager, remoteCalendar, androidCalendar)) {
                newContinueSyncList.add(new Pair(remoteCalendar, androidCalendar));
                isNeedContinueSync = true;
            }
        }
        if (isNeedContinueSync && (continueCount < MAX_CONTINUE_NUM)) {
            Log.i(TAG, "isNeedContinueSync true count = " + continueCount);
            return continueSync(syncResult, syncManager, newContinueSyncList);
        } else {
            return false;
        }
    }

    /**
     * Creates a fresh handler on the main looper for each call and posts one message: what 2 if
     * any IO, parse or auth count is nonzero, otherwise 1.
     */
    private void sendSyncResultMessage(SyncResult syncResult, String serviceId) {
        Looper mainLooper = Looper.getMainLooper();
        // Takes a snapshot of needInitSync at send time. The first call in performCalendarSync
        // comes before the flag is cleared, so an initial sync can trigger the login broadcast.
        boolean needLoginNotify = needInitSync;
        ToastHandler handler = new ToastHandler(mainLooper);
        handler.context = context;
        handler.needLoginNotify = needLoginNotify;
        this.toastHandler = handler;
        Message msg = Message.obtain();
        if (syncResult.stats.numIoExceptions != 0
                || syncResult.stats.numParseExceptions != 0
                || syncResult.stats.numAuthExceptions != 0) {
            msg.what = 2;
        } else {
            msg.what = 1;
        }
        msg.obj = serviceId;
        toastHandler.sendMessage(msg);
    }

    /**
     * Returns true without work for an empty event list, and false if the task reports IO errors
     * or skipped entries, or throws. Insert, update, delete and entry counts are added to stats,
     * so they cover every pair synced.
     */
    private boolean syncEvents(DavCalendar androidCalendar, DavCalendar remoteCalendar, SyncStats stats, CaldavSyncManager syncManager) {
        ForkJoinPool pool = ForkJoinPool.commonPool();
        // Reads the remote event list before submitting anything. An empty list returns true with
        // no task and no change to stats.
        int eventCount = remoteCalendar.getCalendarEvents().size();
        boolean isSuccess = true;
        if (eventCount == 0) {
            Log.w(TAG, " events size is 0");
            return true;
        }
        CalendarSyncTask.TaskRequest taskArgs = new CalendarSyncTask.TaskRequest(androidCalendar, remoteCalendar, syncManager);
        // Builds the task from 1, the event count and the shared request. For 5 events this is
        // CalendarSyncTask(1, 5, ...).
        ForkJoinTask task = pool.submit(new CalendarSyncTask(1, remoteCalendar.getCalendarEvents().size(), taskArgs, context));
        boolean result = false;
        try {
            // get() blocks the sync thread until the task and any subtasks finish.
            SyncStats resultStats = (SyncStats) task.get();
            if (resultStats != null) {
                long numIoExceptions = resultStats.numIoExceptions;
                // IO and skipped counts are merged only when either is nonzero, and either one
                // makes the result false. Insert, update, delete and entry counts are always
                // added.
                if (numIoExceptions != 0 || resultStats.numSkippedEntries != 0) {
                    stats.numIoExceptions += numIoExceptions;
                    stats.numSkippedEntries += resultStats.numSkippedEntries;
                    isSuccess = false;
                }
                Log.i(TAG, " resultStats insert num:" + resultStats.numInserts + " update:" + resultStats.numUpdates);
                stats.numInserts += resultStats.numInserts;
                stats.numUpdates += resultStats.numUpdates;
                stats.numDeletes += resultStats.numDeletes;
                stats.numEntries += resultStats.numEntries;
            }
            // If get() throws, result keeps its initial false, so an interrupted or failed task
            // counts as a failed pair.
            result = isSuccess;
        } catch (InterruptedException e) {
            Log.w(TAG, " synchroniseEvents InterruptedException:" + e.getMessage());
        } catch (ExecutionException e) {
            Log.w(TAG, " synchroniseEvents ExecutionException:" + e.getMessage());
        }
        pool.shutdown();
        return result;
    }

    /**
     * Each gate that fails returns without touching syncResult, so a skipped sync does not count
     * as an error.
     */
    @Override
    public final void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        if (account == null) {
            Log.e(TAG, "onPerformSync,account is null");
            return;
        }else{
            Log.i(TAG, "onPerformSync,type:"+account.type);
        }
        if (context == null) {
            return;
        }

        // In the Chinese region, sync is skipped until the auto-update consent has been given.
        if (CommonUtils.isChineseRegion(Locale.getDefault().getCountry()) && !CalendarHelper2.isSubscriptionAutoUpdateAgreed(context)) {
            Log.w(TAG, "no agree network");
            return;
        }

        // The flag's default comes from a global setting. It is true only when that setting equals
        // 1; an absent setting reads as -1, which gives false.
        if (!context.getSharedPreferences("com.android.calendar_preferences",
                0).getBoolean("show_sync_pact_dialog",
                        Settings.Global.getInt(context.getContentResolver(), "calendar_enabled_new", -1) == 1)) {
            Log.i(TAG, "has not allow work center pact");
            return;
        }

        if (extras.getBoolean("upload")) {
            Log.i(TAG, "upload is true");
            return;
        }
        boolean isManualSync = extras.getBoolean(SYNC_MANUAL);
        boolean isPeriodSync = extras.getBoolean("periodicSync");
        // The adapter instance is reused across syncs, so needToast is reset here before it is set
        // again for manual requests.
        needToast = false;
        if (isManualSync) {
            Log.i(TAG, "isNeedToast = " + isManualSync);
            needToast = true;
        }
        accountManager = AccountManager.get(context);
        if (accountManager == null) {
            return;
        }
        // The service key picks the flow. One specific key marks accounts whose downloads go
        // through a broadcast instead of CalDAV.
        final String serviceId = accountManager.getUserData(account, "USER_DATA_SERVICE_KEY");
        boolean isWpsPlugAccount = "calendar_kingsoft".equals(serviceId);

        // Non-periodic requests for such accounts go straight to the broadcast and skip the
        // temperature check.
        if (isWpsPlugAccount && !isPeriodSync) {
            sendWpsDownloadBroadcast(account, isManualSync);
            return;
        }

        // Code on this sync thread that loads classes through the context class loader will then
        // find the app's classes.
        Thread.currentThread().setContextClassLoader(context.getClassLoader());

        // Periodic syncs and broadcast-based accounts go ahead only at a temperature level below
        // 1. At level 2, for example, a report event is sent for two service keys and the sync
        // returns without work.
        if (isPeriodSync || isWpsPlugAccount) {
            boolean underLevel;
            int currentTem = temperatureMonitor.getTemperature();
            Log.i(TAG, "currentTem = " + currentTem);
            if (currentTem < 1) {
                underLevel = true;
            } else {
                underLevel = false;
                Log.i(TAG, "temperature level greater than 1");
                if ("calendar_dingtalk".equalsIgnoreCase(serviceId)) {
                    EventReporter.reportEvent(1);
                } else if ("calendar_lark".equalsIgnoreCase(serviceId)) {
                    EventReporter.reportEvent(2);
                } else {
                    Log.d(TAG, "no need report");
                }
            }
            if (!underLevel) {
                return;
            }

            // Broadcast-based accounts that pass the temperature check get the broadcast, never
            // the CalDAV sync.
            if (isWpsPlugAccount) {
                sendWpsDownloadBroadcast(account, isManualSync);
                return;
            }
        }

        performCalendarSync(account, provider, syncResult);

    }

    /**
     * Reads the service id under a different user-data key than the service key in onPerformSync.
     * setPackage limits delivery to this app, and the stopped-packages flag lets it reach a
     * stopped app.
     */
    private void sendWpsDownloadBroadcast(Account account, boolean isManualSync) {
        final String serviceId = accountManager.getUserData(account, "USER_DATA_SERVICEID");
        final String cpAccountSeq = accountManager.getUserData(account, "USER_DATA_ACCOUNTSEQ");
        Intent broadcastIntent = new Intent();
        broadcastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        broadcastIntent.setPackage(context.getPackageName());
        broadcastIntent.setAction("com.hihonor.calendar.wps.view.wps_download");
        broadcastIntent.putExtra("serviceId", serviceId);
        broadcastIntent.putExtra("cpAccountSeq", cpAccountSeq);
        broadcastIntent.putExtra("manual_sync", isManualSync);
        context.sendBroadcast(broadcastIntent, null);
    }

    /**
     * Needs accountManager, which onPerformSync sets. Errors are counted in syncResult rather than
     * thrown.
     */
    public final void performCalendarSync(Account account, ContentProviderClient provider, SyncResult syncResult) {
        Log.i(TAG, "start sync");
        final String serviceUrl = accountManager.getUserData(account, "USER_DATA_URL_KEY");
        final String serviceId = accountManager.getUserData(account, "USER_DATA_SERVICEID");
        String cpAccountSeq = accountManager.getUserData(account, "USER_DATA_ACCOUNTSEQ");
        final String serviceKey = accountManager.getUserData(account, "USER_DATA_SERVICE_KEY");
        String username;

        // Sets ical4j's time zone cache to a map-based implementation before any calendar data is
        // parsed.
        System.setProperty("net.fortuna.ical4j.timezone.cache.impl", "net.fortuna.ical4j.util.MapTimeZoneCache");

        final CalendarSource source = CalendarSource.Android;
        CalendarList localCalendarList = new CalendarList(account, provider, source, serviceUrl);
        localCalendarList.readCalendarFromClient();
        // A null or empty local list marks an initial sync and requests a toast.
        if (localCalendarList.getCalendarList() == null || localCalendarList.getCalendarList().size() == 0) {
            needInitSync = true;
            Log.i(TAG, "initSync need to toast");
            needToast = true;
        } else {
            needInitSync = false;
        }
        ArrayList<Pair<DavCalendar, DavCalendar>> continueSyncList = new ArrayList<>();

        // 这里存在java.io异常 捕获存在的异常
        try {
            // If the version user data is absent, the account name is used as the username; if
            // present, the stored username is used.
            String userName = accountManager.getUserData(account, "USER_DATA_VERSION");
            if (userName == null) {
                username = account.name;
            } else {
                username = accountManager.getUserData(account, "USER_DATA_USERNAME");
            }
            final String password = accountManager.getPassword(account);
            CaldavSyncManager syncManager = new CaldavSyncManager(context, username, password, serviceUrl);
            syncManager.setAccount(account);
            syncManager.setProvider(provider);
            syncManager.setVersion(versionName);
            CalendarList remoteCalendarList = syncManager.getCalendarList(context);
            boolean hasProviderErrors = false;
            boolean isNeedContinueSync = false;

            // For each remote calendar, checkAndroidCalendarList returns the Uri of a matching or
            // newly created local calendar. A null Uri adds one IO exception and blocks the local
            // deletions below.
            for (final DavCalendar remoteCalendar : remoteCalendarList.getCalendarList()) {
                // find corresponding calendar on provider and create it on Android side when necessary
                    final Uri calendarUri = remoteCalendar.checkAndroidCalendarList(localCalendarList, serviceId, serviceKey, cpAccountSeq);
                    if (calendarUri != null) {
                        providerErrorCount = 0;
                        final DavCalendar androidCalendar = localCalendarList.getCalendarByAndroidUri(calendarUri);
                        if (!syncCalendarPair(syncResult, syncManager, remoteCalendar, androidCalendar)) {
                            continueSyncList.add(new Pair(remoteCalendar, androidCalendar));
                            isNeedContinueSync = true;
                        }
                    } else {
                        providerErrorCount++;
                        Log.e(TAG, "failed to get an existing or create a new calendar");
                        hasProviderErrors = true;
                        syncResult.stats.numIoExceptions++;
                        if(providerErrorCount >= 3){
                            Log.i(TAG, "Caldav sync error (provider failed) max");
                        }else{
                            Log.i(TAG, "Caldav sync error (provider failed)");
                        }
                    }
            }
            // The toast reflects the first pass only and is posted before any continue rounds.
            // Clearing needInitSync here sends repeated pairs down the token path.
            if (needToast) {
                Log.e(TAG, "isNeedToast");
                sendSyncResultMessage(syncResult, serviceId);
                needToast = false;
                needInitSync = false;
            }
            if (isNeedContinueSync) {
                Log.e(TAG, "isNeedContinueSync true");
                // The reset makes the 100-round cap apply to each sync separately.
                continueCount = 0;
                continueSync(syncResult, syncManager, continueSyncList);
            }
            // delete local calendar which is not present at the server
            // make sure that no provider related error occurred
            if (!hasProviderErrors) {
                localCalendarList.deleteCalendarOnClientSideOnly();
            }
        } catch (IOException ioException) {
            Log.e(TAG, "sync IOException" + ioException.getMessage());
            syncResult.stats.numIoExceptions++;
        } catch (ParseException parseException) {
            syncResult.stats.numParseExceptions++;
            Log.e(TAG, "ParseException", parseException);
        } catch (Exception e) {
            syncResult.stats.numParseExceptions++;
            Log.e(TAG, "Updating calendar exception " + e.getClass().getName());
        } finally {
            Log.e(TAG, "sync finally");
            // Still true only if an exception skipped the earlier toast. The message then reports
            // the failure counts.
            if (needToast) {
                sendSyncResultMessage(syncResult, serviceId);
                needToast = false;
            }
            if (syncResult.stats.numIoExceptions != 0
                    || syncResult.stats.numParseExceptions != 0
                    || syncResult.stats.numAuthExceptions != 0) {

                // Reports the three counts separated by spaces; one IO exception alone gives "1 0
                // 0".
                String info = syncResult.stats.numIoExceptions + " "
                        + syncResult.stats.numParseExceptions + " "
                        + syncResult.stats.numAuthExceptions;
                CalendarUtils2.reportCaldavSyncFault(info);
            }
        }
    }

    @Override
    public final void onSyncCanceled() {
        // Only counts and logs. Work already running is not interrupted.
        stopCount++;
        Log.v(TAG, "onSyncCanceled() count:" + stopCount);
    }

    /**
     * Shows sync result toasts on the main looper. sendSyncResultMessage sets context and
     * needLoginNotify before it posts the message.
     */
    static final class ToastHandler extends Handler {
        Context context;
        boolean needLoginNotify;


        public ToastHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Use the Magic theme for the toast context when the theme resource exists
            Context ctx = context;
            if (ctx != null) {
                Resources resources = ctx.getResources();
                if (resources != null) {
                    // getIdentifier returns 0 when the theme is absent, and the plain context is
                    // then used.
                    int themeID = resources.getIdentifier("androidhnext:style/Theme.Magic", null, null);
                    if (themeID > 0) {
                        ctx = new ContextThemeWrapper(ctx, themeID);
                    }
                    if (ctx == null) {
                        ctx = context;
                    }
                }
            }
            if (ctx == null) {
                return;
            }

            // Success shows a toast and, during an initial sync with a String service id,
            // broadcasts a login notice using the unthemed context.
            if (msg.what == 1) {
                Toast.makeText(ctx, StringResources.toast_sync_success, Toast.LENGTH_SHORT).show();
                if (msg.obj instanceof String && needLoginNotify) {
                    ToastHandler.notifyAppLogin(context, (String) msg.obj);
                }
            } else if (msg.what == 2) {
                Toast.makeText(ctx, StringResources.toast_sync_failed, Toast.LENGTH_SHORT).show();
            } else {
                Log.i(TAG, "Unknow error");
            }
        }

        /**
         * Returns without sending when the context is null or the service id is null or empty.
         */
        private static void notifyAppLogin(Context context, String serviceId) {
            if (context == null || TextUtils.isEmpty(serviceId)) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction("com.android.calendar.NOTIFY_OTHER_APP_LOGIN");
            intent.putExtra("serviceId", serviceId);
            context.sendBroadcast(intent);
        }
    }
}
