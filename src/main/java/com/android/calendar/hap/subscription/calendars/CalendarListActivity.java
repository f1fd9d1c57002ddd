/*
 * Lets the user pick which subscription calendar to display, downloading its data first if needed.
 * onCreate sets up the window, toolbar and empty list, registers two receivers and starts a loader
 * that reads the saved calendar list from mDirectoryPath. When the load finishes and the network
 * is up, a one-shot background thread asks SubscriptionDownloadService for a newer list. The
 * service reports back through CalendarDownLoadReceiver, which reloads the list or updates a row
 * and forwards the result code to DownloadHandler. DownloadHandler shows a toast and, once a
 * download-triggering pick has been made, broadcasts an update and closes the activity.
 */
package com.android.calendar.hap.subscription.calendars;

import android.app.ActionBar;
import android.app.ListActivity;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.graphics.drawable.a_2;
import androidx.constraintlayout.motion.widget.q_2;

import com.android.calendar.CalendarUtils;
import com.android.calendar.HwCustCalendarUtils;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.hap.subscription.SubscriptionDownloadService;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.ScreenUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.desktopcard.DesktopCardManager;
import com.hihonor.calendar.desktopcard.presenter.TodayCardPresenter;
import com.hihonor.calendar.widget.event.lyra.LyraWidgetProvider;
import com.hihonor.calendar.widget.event.medium.MediumEventWidgetProvider;
import com.hihonor.calendar.widget.month.small.MonthDateWidgetProvider;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import calendar.departure.TomorrowCardHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class CalendarListActivity extends ListActivity implements LoaderManager.LoaderCallbacks<ArrayList<CalendarRowInfo>>,
        CalendarListAdapter.OnRadioButtonClickListener {
    private static final String TAG = "CalendarListActivity";

    /**
     * The name of the file containing data of the calendar list.
     */
    protected static final String CALENDAR_LIST_FILE_NAME = "calendar_list.xml";

    /**
     * Same value as the literal 36865 passed to initLoader and destroyLoader, so restartLoader in
     * the download receiver reuses the loader created in onCreate.
     */
    private static final int CALENDAR_LIST_LOADER = 0x9001;

    private ListView mList;

    private HwTextView mEmptyView;

    private CalendarListAdapter mAdapter;

    private String mDirectoryPath;

    private CalendarDownLoadReceiver mReceiver;

    private NetworkStatusChangeReceiver mNetStatusReceiver;

    /**
     * Set only when the user picks a calendar that still needs downloading; DownloadHandler then
     * finishes the activity on the next download result instead of leaving it open.
     */
    private boolean mIsComplete = false;

    /**
     * Created in onCreate and fed only by CalendarDownLoadReceiver, with message.what carrying the
     * download state code and obj the callback flag.
     */
    private DownloadHandler mHandler;

    private HwCustCalendarUtils mCustCalendarUtils;

    private HwToolbar mHwToolbar;

    private View mContentView;

    private View mDecorView;

    /**
     * Pads the decor view for curved screen edges once now, then again each time new window insets
     * arrive, because the side widths are refreshed from those insets first.
     */
    private void adaptNotchAndCurvedScreen() {
        CurvedScreenUtils.setCurvedWindowFlags(this, getWindow());
        CurvedScreenUtils.applySinglePadding(this, mDecorView);
        if (mDecorView != null) {
            mDecorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    CurvedScreenUtils.updateSideWidths(insets);
                    CurvedScreenUtils.applySinglePadding(CalendarListActivity.this, mDecorView);
                    return insets;
                }
            });
        }
    }

    /**
     * Holds the activity through a WeakReference so pending messages do not keep a destroyed
     * activity alive; if it has been collected, the message is dropped.
     */
    private static class DownloadHandler extends Handler {

        private final WeakReference<CalendarListActivity> mActivityRef;

        public DownloadHandler(CalendarListActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            CalendarListActivity activity = mActivityRef.get();
            if (activity == null) {
                return;
            }
            // State code 0 means the download started and 1 means it finished. Any other code,
            // including the -1 failure code the receiver handles, picks the failure text.
            int msg;
            switch (message.what) {
                case 0:
                    msg = R.string.download_start;
                    break;
                case 1:
                    msg = R.string.download_done;
                    break;
                default:
                    msg = R.string.download_failed;
                    break;
            }
            // Non-Integer payloads always toast. An Integer toasts only when it is 2, the flag
            // used for a single calendar download. A list refresh (flag 1) stays silent.
            Object obj = message.obj;
            if (obj instanceof Integer) {
                if (((Integer) obj).intValue() == 2) {
                    Toast.makeText(activity, msg, 0).show();
                }
            } else {
                Toast.makeText(activity, msg, 0).show();
            }
            // Runs for every message, whatever its result code, so after a pick sets mIsComplete
            // the first result that arrives broadcasts the update and closes the screen.
            if (isComplete(activity)) {
                callNotifySettingUpdateCalendar(activity);
                activity.finish();
            }
        }
    }

    /**
     * Package-level static accessors let the nested handler, thread and receivers reach private
     * state and methods through an explicit activity reference.
     */
    static ListView getList(CalendarListActivity activity) {
        return activity.mList;
    }

    // Requests the calendar list, passing the version of the list already saved locally.
    private Thread mCalendarListVersionCheck = new Thread(new Runnable() {

        public void run() {
            // "0" is sent when no list file exists on storage, so a stale stored version is not
            // reported for a list that has gone.
            String listVersion = "0";
            if (CalendarUtils.isFileExist(CalendarUtils.getFilePath(getDirectoryPath(CalendarListActivity.this), CalendarListActivity.CALENDAR_LIST_FILE_NAME))) {
                listVersion = SubscriptionUtils.getString(CalendarListActivity.this, "subscription_calendar_list_version", "0");
            }
            callStartDownloadListService(CalendarListActivity.this, listVersion);
        }
    });

    static CalendarListAdapter getAdapter(CalendarListActivity activity) {
        return activity.mAdapter;
    }

    static String getDirectoryPath(CalendarListActivity activity) {
        return activity.mDirectoryPath;
    }

    static DownloadHandler getDownloadHandler(CalendarListActivity activity) {
        return activity.mHandler;
    }

    static boolean isComplete(CalendarListActivity activity) {
        return activity.mIsComplete;
    }

    static void callInitOnlineData(CalendarListActivity activity) {
        activity.initOnlineData();
    }

    static void callStartDownloadListService(CalendarListActivity activity, String listVersion) {
        activity.startDownloadListService(listVersion);
    }

    static void callNotifySettingUpdateCalendar(CalendarListActivity activity) {
        activity.notifySettingUpdateCalendar();
    }

    static View getDecorView(CalendarListActivity activity) {
        return activity.mDecorView;
    }

    @Override // android.app.Activity
    public void onConfigurationChanged(Configuration newConfig) {
        // A change between window modes rebuilds the activity instead of adjusting the current
        // layout.
        if (MultiWindowUtil.isWindowModeChanged(this)) {
            recreate();
        }
        super.onConfigurationChanged(newConfig);
        if (DeviceUtils.isLandscape(this)) {
            CalendarUtils.setListPadding(ScreenUtils.getLandScreenWidthPadding(this), this.mList);
        }
        CommonUtils.refreshWindowStyle(this);
        adaptNotchAndCurvedScreen();
        SystemBarUtils.applyEdgeToEdge(this, null);
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        // Only the result is discarded here; onConfigurationChanged later uses the same helper to
        // decide whether to recreate.
        MultiWindowUtil.isWindowModeChanged(this);
        CommonUtils.setWindowFlags(this, getWindow());
        CalendarUtils.setWindowColor(this, getWindow(), false, R.color.magic_color_bg_cardview);
        super.onCreate(savedInstanceState);
        String[] paths = CalendarUtils.getStoragePaths(this);
        if (paths[0] != null) {
            StringBuilder stringBuilder = new StringBuilder();
            this.mDirectoryPath = q_2.c(paths[0], "/Calendar/calendars", stringBuilder);
        }
        // If the calendars directory cannot be created, the user sees a storage error and the
        // activity is asked to finish.
        if (!CalendarUtils.createDirectory(this.mDirectoryPath)) {
            Toast.makeText(this, R.string.open_holiday_file_failed, 0).show();
            CalendarLog.error(TAG, "open calendar file failed, likely the storage is full");
            finish();
        }
        setContentView(R.layout.subscription_calendars_list);
        this.mHandler = new DownloadHandler(this);
        this.mDecorView = getWindow().getDecorView();
        this.mContentView = findViewById(android.R.id.content);
        int backgroundColor = getResources().getColor(R.color.magic_color_bg_cardview);
        this.mContentView.setBackgroundColor(backgroundColor);
        this.mHwToolbar = (HwToolbar) findViewById(R.id.hntoolbar);
        this.mHwToolbar.setBackgroundColor(backgroundColor);
        this.mHwToolbar.setTitle(getResources().getString(R.string.subsription_calendar));
        setActionBar(this.mHwToolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Turns on the home-as-up option so the toolbar's up button arrives as
            // android.R.id.home in onOptionsItemSelected.
            actionBar.setDisplayOptions(4, 4);
        }
        this.mList = getListView();
        this.mList.setDividerHeight(0);
        this.mEmptyView = (HwTextView) findViewById(android.R.id.empty);
        // Starts with the list hidden (GONE) and the empty view visible until onLoadFinished
        // decides which one to show.
        this.mList.setVisibility(8);
        this.mEmptyView.setVisibility(0);
        this.mAdapter = new CalendarListAdapter(this);
        this.mAdapter.setOnRadioButtonClickListener(this);
        initBroadcastReceiver();
        // Starts the CalendarDataLoader from onCreateLoader; its result arrives in onLoadFinished.
        getLoaderManager().initLoader(36865, null, this);
        if (DeviceUtils.isLandscape(this)) {
            CalendarUtils.setListPadding(ScreenUtils.getLandScreenWidthPadding(this), this.mList);
        }
        CommonUtils.refreshWindowStyle(this);
        adaptNotchAndCurvedScreen();
        SystemBarUtils.applyEdgeToEdge(this, null);
    }

    @Override // android.app.LoaderManager.LoaderCallbacks
    public Loader<ArrayList<CalendarRowInfo>> onCreateLoader(int id, Bundle args) {
        // Reads the calendar rows from the directory resolved in onCreate.
        return new CalendarDataLoader(this, this.mDirectoryPath);
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers from initBroadcastReceiver and drops the loader, so no
        // callback reaches a destroyed activity.
        unregisterReceiver(this.mReceiver);
        unregisterReceiver(this.mNetStatusReceiver);
        getLoaderManager().destroyLoader(36865);
    }

    @Override // android.app.LoaderManager.LoaderCallbacks
    public void onLoaderReset(Loader<ArrayList<CalendarRowInfo>> loader) {
        this.mAdapter.setData(null);
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override // com.android.calendar.hap.subscription.calendars.CalendarListAdapter.OnRadioButtonClickListener
    public void onRadioButtonClick(int position) {
        boolean isIslamic;
        // Ignores taps while the adapter reports a download in progress. Out-of-range positions
        // are also dropped, for example position 5 when the adapter holds five rows.
        if (this.mAdapter.getDownloadState()) {
            return;
        }
        if (position < 0 || this.mAdapter.getData().size() <= position) {
            return;
        }
        HnUtils.setSharePrefUserModifiedCalendar(getApplicationContext());
        CalendarRowInfo info = this.mAdapter.getData().get(position);
        info.setHasDisplay(true);
        CalendarReporter.reportCalendarSelected("0001".equals(info.getId()));
        // These six IDs are the ones the code treats as Islamic calendars. The result is stored in
        // preferences and also decides the extra report and clock notification below.
        if (info.compareId("0019") || info.compareId("0010") || info.compareId("0011") || info.compareId("0012") || info.compareId("0021") || info.compareId("0022")) {
            isIslamic = true;
        } else {
            isIslamic = false;
        }
        if (!CommonUtils.isDomestic() && isIslamic) {
            CalendarReporter.reportIslamicCalendarSelected(Locale.getDefault().getDisplayCountry(), Locale.getDefault().getLanguage(), info.getId());
        }
        CommonUtils.putBoolean(getApplicationContext(), "local_calendar_islamic", isIslamic);
        this.mCustCalendarUtils = HwCustCalendarUtils.getInstance();
        // The prayer-clock notification appears only for an Islamic pick, when the clock app is
        // installed and prayers are enabled.
        if (isIslamic && CommonUtils.isAppInstalled(getApplicationContext(), TAG, "com.hihonor.deskclock") && this.mCustCalendarUtils.isMuslimPrayersEnable(getApplicationContext())) {
            this.mCustCalendarUtils.showMuslimClockNotification(getApplicationContext());
        }
        // Only calendar "0019" carries a date offset into system settings.
        if (info.compareId("0019")) {
            putOffsetToSetting();
        }
        // A calendar not yet downloaded is queued for download, and the list stays disabled until
        // the receiver re-enables it. The activity stays open; DownloadHandler finishes it once a
        // result arrives because mIsComplete is set.
        if (!info.isHasDownLoad()) {
            downloadData(info.getId());
            this.mList.setEnabled(false);
            this.mAdapter.setDisplayId(info.getId(), true);
            this.mIsComplete = true;
        } else {
            // An already-downloaded calendar is applied at once: its display format is saved, and
            // its ID is written to system settings when write permission is granted. Then
            // listeners are notified and the screen closes.
            SubscriptionUtils.setString(this, "subscription_calendar_display_format_regular", info.getFromatReg());
            this.mAdapter.setDisplayId(info.getId(), false);
            try {
                if (Settings.System.canWrite(this)) {
                    Settings.System.putString(getContentResolver(), "subscription_calendar_display_id", info.getId());
                }
            } catch (SecurityException e) {
                CalendarLog.warn(TAG, "onResume, setting put has no permission");
            }
            notifySettingUpdateCalendar();
            finish();
        }
        // Runs on both branches, so widgets and cards reflect the new choice even before a pending
        // download completes.
        notifyWidgetLocalCalendarDisplay(info);
        updateWidgetLocalCalendarChanged();
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
    }

    @Override // android.app.LoaderManager.LoaderCallbacks
    public void onLoadFinished(Loader<ArrayList<CalendarRowInfo>> loader, ArrayList<CalendarRowInfo> data) {
        boolean isNetworkAvailable;
        // With no rows, the display ID is set to "-0001" and the empty view shows the no-calendars
        // message. Otherwise the rows are bound, any download state is cleared and the stored
        // choice is marked.
        if (data == null || data.isEmpty()) {
            this.mAdapter.setData(null);
            this.mAdapter.setDisplayId("-0001", false);
            this.mList.setVisibility(8);
            this.mEmptyView.setVisibility(0);
            this.mEmptyView.setText(getString(R.string.no_calendars_to_select));
            this.mEmptyView.setTextColor(getResources().getColor(R.color.EmptyView_color));
        } else {
            this.mList.setVisibility(0);
            this.mEmptyView.setVisibility(8);
            this.mAdapter.setData(data);
            this.mAdapter.setDownloadState(false);
            this.mAdapter.setDisplayId(HnUtils.getChangedCalendarDisplayId(this), false);
            setListAdapter(this.mAdapter);
            ((BaseAdapter) this.mAdapter).notifyDataSetChanged();
        }
        CalendarLog.trace("getNetworkState");
        if (CommonUtils.isNetworkAvailable(this)) {
            isNetworkAvailable = true;
        } else {
            isNetworkAvailable = false;
        }
        // A Thread can be started only once, so checking for the NEW state keeps a second load or
        // network change from throwing. The version check therefore runs at most once per activity
        // instance.
        if (isNetworkAvailable && this.mCalendarListVersionCheck.getState() == Thread.State.NEW) {
            this.mCalendarListVersionCheck.start();
        }
    }

    /**
     * Called on every connectivity change. With no network it shows a toast; otherwise it starts
     * the version check if that has not yet run.
     */
    private void initOnlineData() {
        boolean isNetworkAvailable;
        CalendarLog.trace("initOnlineData");
        if (CommonUtils.isNetworkAvailable(this)) {
            isNetworkAvailable = true;
        } else {
            isNetworkAvailable = false;
        }
        if (!isNetworkAvailable) {
            Toast.makeText(this, R.string.connect_network_to_use, 0).show();
        } else if (this.mCalendarListVersionCheck.getState() == Thread.State.NEW) {
            this.mCalendarListVersionCheck.start();
        }
    }

    private void notifySettingUpdateCalendar() {
        // Limited to this app's package and to receivers holding the given permission.
        Intent intent = new Intent("com.android.calendar.update_calendar");
        intent.setPackage(getPackageName());
        sendBroadcast(intent, "com.android.calendar.hihonor.permission.CALENDAR_RECESS");
    }

    private void notifyWidgetLocalCalendarDisplay(CalendarRowInfo info) {
        // The extra is true only when the chosen calendar has ID "0001", and it is sent together
        // with the current Islamic display setting.
        boolean displayLC = info.compareId("0001");
        Intent intent = new Intent("com.android.calendar.display_local_calendar");
        intent.putExtra("display_local_calendar", displayLC);
        intent.putExtra("isShowIslamic", SubscriptionUtils.isShowIslamic(getApplicationContext()));
        sendBroadcast(intent, "com.android.calendar.hihonor.permission.CALENDAR_RECESS");
    }

    /**
     * Copies the stored date correction into system settings with its sign flipped: a stored "3"
     * is written as "-3", "-2" as "2", and "0" stays "0".
     */
    private void putOffsetToSetting() {
        int converFormatString;
        Context context = getApplicationContext();
        String offsetStr = CommonUtils.getString(context, "error_correction_key", "0");
        try {
            int offsetInt = Integer.parseInt(offsetStr);
            if (offsetInt == 0) {
                converFormatString = 0;
            } else {
                converFormatString = -offsetInt;
            }
            if (Settings.System.canWrite(this)) {
                Settings.System.putString(getContentResolver(), "error_correction_key", String.valueOf(converFormatString));
            }
        } catch (NumberFormatException e) {
            // A non-numeric stored value is only logged and nothing is written, but the offset
            // broadcast below is still sent.
            CalendarLog.error(TAG, "putOffsetToSetting : offsetDay cannot transform Integer");
        } catch (SecurityException e) {
            CalendarLog.error(TAG, "put offset to Setting has no permission");
        } catch (Exception e) {
            CalendarLog.warn(TAG, "putOffsetToSetting -> setting put fail");
        }
        sendBroadcast(new Intent("com.android.calendar.hijir_date_offset"));
    }

    /**
     * Queues a download of one calendar's file into mDirectoryPath; its version key is tied to the
     * calendar ID, for example "subscription_calendar_data_info_version_0019".
     */
    private void downloadData(String calId) {
        Bundle postParam = a_2.g("calID", calId);
        Intent intent = new Intent(this, SubscriptionDownloadService.class);
        intent.putExtra("download_uri", SubscriptionUtils.getActualUrl(this, "/servicesupport/calendar/getCalfile.do"));
        intent.putExtra("download_post_param", postParam);
        intent.putExtra("download_save_path", this.mDirectoryPath);
        intent.putExtra("download_callback_broadcast_action", "com.android.calendar.subscription.download.calendar.callback");
        // The callback parameters start with flag 2, marking a single calendar download, followed
        // by the calendar ID. The receiver reads them back as download_extra_callback_param0 and
        // param1.
        intent.putExtra("download_extra_callback_param", SubscriptionUtils.convertStrArrayToBundle(new String[]{Integer.toString(2), calId}));
        intent.putExtra("download_save_file_version", "subscription_calendar_data_info_version_" + calId);
        SubscriptionDownloadService.enqueueWork(this, intent);
    }

    /**
     * Must run before initLoader, because a list refresh started from onLoadFinished reports
     * through mReceiver.
     */
    private void initBroadcastReceiver() {
        this.mReceiver = new CalendarDownLoadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.calendar.subscription.download.calendar.callback");
        // The download callback receiver is not exported (flag 4) and accepts only senders holding
        // the given permission.
        registerReceiver(this.mReceiver, filter, "com.android.calendar.hihonor.permission.CALENDAR_ACCESS", null, 4);
        this.mNetStatusReceiver = new NetworkStatusChangeReceiver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The connectivity receiver is registered as exported (flag 2) so system network
        // broadcasts can reach it.
        registerReceiver(this.mNetStatusReceiver, filter2, 2);
    }

    /**
     * Asks the service to fetch the calendar list, sending the current version; the result is
     * stored under the list version key.
     */
    private void startDownloadListService(String listVersion) {
        String listPath = SubscriptionUtils.getActualUrl(this, "/servicesupport/updateserver/data/com.hihonor.configplatform_calendar_calList?calList=list");
        Bundle bundle = null;
        Intent intent = new Intent(this, SubscriptionDownloadService.class);
        intent.putExtra("download_content_type", true);
        intent.putExtra("current_file_version", listVersion);
        intent.putExtra("download_uri", listPath);
        intent.putExtra("download_post_param", bundle);
        intent.putExtra("download_save_path", this.mDirectoryPath);
        intent.putExtra("download_save_file_version", "subscription_calendar_list_version");
        intent.putExtra("download_callback_broadcast_action", "com.android.calendar.subscription.download.calendar.callback");
        // Flag 1 marks a list download; on success the receiver restarts the loader to re-read the
        // list.
        intent.putExtra("download_extra_callback_param", SubscriptionUtils.convertStrArrayToBundle(new String[]{Integer.toString(1)}));
        intent.putExtra("download_done_not_toast", false);
        SubscriptionDownloadService.enqueueWork(getApplicationContext(), intent);
    }

    /**
     * Turns service callbacks into UI changes: success with flag 1 reloads the list, success with
     * flag 2 marks that calendar downloaded and refreshes the today card, and failure (-1) with
     * flag 2 marks it failed.
     */
    private class CalendarDownLoadReceiver extends BroadcastReceiver {
        private CalendarDownLoadReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            try {
                if (!SubscriptionUtils.isValidateIntent(intent)) {
                    return;
                }
                int code = SubscriptionUtils.getDownloadStateCode(intent);
                CalendarLog.info(CalendarListActivity.TAG, "calendar download inner receiver receive the state is " + code);
                Bundle bundle = IntentUtils.getBundleExtra(intent, "download_extra_callback_param");
                // Callbacks without extra parameters are ignored completely, so the list stays
                // disabled and no handler message is posted.
                if (bundle != null && !bundle.isEmpty()) {
                    int flag = CalendarUtils.parseInt(bundle.getString("download_extra_callback_param0"));
                    CalendarLog.info(CalendarListActivity.TAG, "calendar download inner receiver receive the flag is " + flag);
                    if (code == 1) {
                        if (flag == 1) {
                            CalendarListActivity activity = CalendarListActivity.this;
                            activity.getLoaderManager().restartLoader(CalendarListActivity.CALENDAR_LIST_LOADER, null, activity);
                        } else {
                            if (flag == 2) {
                                String id = bundle.getString("download_extra_callback_param1");
                                CalendarListActivity.getAdapter(CalendarListActivity.this).setDownloadDoneById(id);
                                TodayCardPresenter.getInstance(context).scheduleBackgroundUpdate(CalendarListActivity.TAG, true, false);
                            } else {
                                CalendarLog.info(CalendarListActivity.TAG, "flag is unknown.");
                            }
                        }
                    } else if (code != -1) {
                        CalendarLog.info(CalendarListActivity.TAG, "download state is unknown.");
                    } else if (flag == 2) {
                        String id2 = bundle.getString("download_extra_callback_param1");
                        CalendarListActivity.getAdapter(CalendarListActivity.this).setDownloadFailById(id2);
                    }
                    // After any callback with parameters, the list is re-enabled and a pending
                    // handler message with the same code is replaced, so repeated callbacks post
                    // only the latest one.
                    CalendarListActivity.getList(CalendarListActivity.this).setEnabled(true);
                    if (CalendarListActivity.getDownloadHandler(CalendarListActivity.this).hasMessages(code)) {
                        CalendarListActivity.getDownloadHandler(CalendarListActivity.this).removeMessages(code);
                    }
                    CalendarListActivity.getDownloadHandler(CalendarListActivity.this).obtainMessage(code, Integer.valueOf(flag)).sendToTarget();
                }
            } catch (RuntimeException e) {
                // A RuntimeException from reading the intent's extras is logged instead of
                // crashing the receiver.
                CalendarLog.error(CalendarListActivity.TAG, "onReceive, intent parcelable encountered exception.");
            }
        }
    }

    /**
     * Each connectivity broadcast retries the online setup, which may start the version check if
     * it has not run yet.
     */
    private class NetworkStatusChangeReceiver extends BroadcastReceiver {
        private NetworkStatusChangeReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            CalendarListActivity.callInitOnlineData(CalendarListActivity.this);
        }
    }

    /**
     * Today and tomorrow cards are rescheduled only when desktop cards are supported, while the
     * three widget providers are refreshed every time.
     */
    private void updateWidgetLocalCalendarChanged() {
        if (DesktopCardManager.isCardSupported(getApplicationContext())) {
            TodayCardPresenter.getInstance(this).scheduleBackgroundUpdate(TAG, true, false);
            new TomorrowCardHelper().scheduleCardUpdate(0, getApplicationContext(), true);
        }
        MediumEventWidgetProvider.updateWidget(getApplicationContext());
        MonthDateWidgetProvider.updateWidget(getApplicationContext());
        LyraWidgetProvider.updateWidget(getApplicationContext(), false);
    }
}
