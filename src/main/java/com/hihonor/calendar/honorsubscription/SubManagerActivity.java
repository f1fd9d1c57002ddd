/*
 * Hosts the subscription web page, keeps the user's pending item selection for each service, and
 * turns the selected ics URLs into calendar events. JavaScriptInterface calls addSubItemElement
 * and removeSubItemElement to update mSubscriptionMap under mSubscriptionLock. Leaving a sub-page
 * runs saveSelectSubscriptionItems on a pool thread, which downloads, imports and stores the
 * selection. An import goes from importIcsFile to startImportService and CalendarService; then
 * onParseComplete queries the local calendar whose display name matches the parsed file, and
 * onQueryComplete queues SaveEventTask with the parsed events. The toolbar title doubles as
 * navigation state: only the top-level title lets back finish the activity.
 */
package com.hihonor.calendar.honorsubscription;

import android.accounts.Account;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.android.calendar.AsyncQueryService;
import com.android.calendar.Utils;
import com.android.calendar.editaccount.NewSubscriptionDbHelper;
import com.android.calendar.event.EditEventHelper;
import com.android.calendar.hap.importexport.CalendarService;
import com.android.calendar.hap.vcalendar.EventInfo;
import com.android.calendar.util.HSVUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.calendars.CalendarItem;
import com.hihonor.calendar.common.utils.CalendarNotchUtils;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CurvedScreenInternal;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.ToastUtils;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SubManagerActivity extends CalendarActivity implements CalendarService.ParseCompleteListener {
    private static final String TAG = "SubManagerActivity";
    private static final String SUBSCRIPTION_URL = "https://calendar-h5.subscription.example/#/calendarList";
    private static final int MAX_PROGRESS = 100;
    private AsyncQueryService mService;
    private View mToolbarView;
    private SubscriptionWebView mWebView;
    private HwToolbar mHnToolbar;
    private View mSubManagerView;
    /**
     * Set once by startProgress so repeated calls do nothing.
     */
    private boolean mIsLoading = false;
    /**
     * Pending selections keyed by service id. The bridge thread, pool threads and the main thread
     * all touch this map, so every access holds mSubscriptionLock.
     */
    private HashMap<String, SubscriptionBean> mSubscriptionMap = new HashMap<String, SubscriptionBean>();
    private final Object mSubscriptionLock = new Object();
    /**
     * Last service touched by an add or remove; saveSelectSubscriptionItems saves only this
     * service.
     */
    private String mSelectServiceId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate and setContentView, where window feature setup has to
        // happen.
        CommonUtils.setActivityFeature(this, getWindow());
        super.onCreate(savedInstanceState);
        Utils.setNavigationColor(this, getWindow(), false, R.color.magic_color_bg_cardview);
        setContentView(R.layout.activity_subscription_manager);
        mSubManagerView = findViewById(R.id.subscription_layout);
        initToolBar();
        mWebView = findViewById(R.id.sub_webView);
        // 设置WebViewActivity
        mWebView.setActivity(this);
        mWebView.requestFocusFromTouch();
        // A colour of 0 is fully transparent, so the layout background shows through the page.
        mWebView.setBackgroundColor(0);// 设置背景色 0
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        startProgress();
        // LOAD_NO_CACHE makes each load fetch the page from the network instead of the cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.loadUrl(SUBSCRIPTION_URL);
        CalendarNotchUtils.setNotchEnable(this);
        CommonUtils.updateStatusBar(this);
        adaptNotch();
        adaptCurved();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CommonUtils.updateStatusBar(this);
        adaptCurved();
    }

    private void adaptCurved() {
        CurvedScreenInternal.setCurvedScreenWindowFlags(this, getWindow());
    }

    /**
     * 重新加载Url
     */
    public void reloadUrl() {
        if (mWebView == null) {
            return;
        }
        BackgroundTaskUtils.postInMainThread(() -> {
            mWebView.loadUrl(SUBSCRIPTION_URL);
            mHnToolbar.setTitle(getResources().getString(R.string.subscription_management_only_china));
        });
    }

    /**
     * Each selection appends its URL and sub-item id to the service's bean, creating the bean on
     * first use; selecting the same item twice adds it twice. The put is needed only for a newly
     * created bean.
     */
    public void addSubItemElement(String serviceId, String serviceName, String url, String subItemId) {
        Log.info(TAG, "add subItemId: " + subItemId);
        synchronized (mSubscriptionLock) {
            mSelectServiceId = serviceId;
            SubscriptionBean subscriptionBean = mSubscriptionMap.get(serviceId);
            if (subscriptionBean != null) {
                subscriptionBean.setSelectServiceName(serviceName);
                subscriptionBean.addSelectUrl(url);
                subscriptionBean.addSubItemId(subItemId);
            } else {
                subscriptionBean = new SubscriptionBean();
                subscriptionBean.setSelectServiceName(serviceName);
                subscriptionBean.addSelectUrl(url);
                subscriptionBean.addSubItemId(subItemId);
            }
            mSubscriptionMap.put(serviceId, subscriptionBean);
        }
    }

    /**
     * Removes the first matching URL and id. When the service has no bean nothing is removed, but
     * mSelectServiceId still changes.
     */
    public void removeSubItemElement(String serviceId, String serviceName, String url, String subItemId) {
        Log.info(TAG, "remove subItemId: " + subItemId);
        synchronized (mSubscriptionLock) {
            mSelectServiceId = serviceId;
            SubscriptionBean subscriptionBean = mSubscriptionMap.get(serviceId);
            if (subscriptionBean != null) {
                subscriptionBean.setSelectServiceName(serviceName);
                subscriptionBean.removeSelectedUrl(url);
                subscriptionBean.removeSubItemId(subItemId);
            }
        }
    }

    public void clearSelectItems(String serviceId) {
        synchronized (mSubscriptionLock) {
            // Replaces the bean with an empty one instead of removing the key.
            mSubscriptionMap.put(serviceId, new SubscriptionBean());
        }
    }

    /**
     * Applies the notch adapter once now, then again each time new insets arrive, after the
     * curved-screen padding has been updated from those insets.
     */
    private void adaptNotch() {
        CalendarNotchUtils.setNotchValmeBexAdapter(this, mSubManagerView);
        mSubManagerView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                CurvedScreenInternal.initCurvedPadding(insets);
                CalendarNotchUtils.setNotchValmeBexAdapter(SubManagerActivity.this, mSubManagerView);
                return insets;
            }
        });
    }

    private void initToolBar() {
        mToolbarView = findViewById(R.id.toolbar_view);
        mHnToolbar = findViewById(R.id.hntoolbar);
        setActionBar(mHnToolbar);
        String toolbarTitle = getResources().getString(R.string.subscription_management_only_china);
        mHnToolbar.setTitle(toolbarTitle);
        mHnToolbar.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
        }
        mHnToolbar.setNavigationContentDescription(R.string.calendar_talkback_action_bar_up);
        mHnToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: the top-level title finishes the activity; a
                // sub-page title saves the selection on a pool thread, and that save then reloads
                // the page and resets the title.
                if (TextUtils.equals(mHnToolbar.getTitle(), toolbarTitle)) {
                    finish();
                } else {
                    CalendarThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            saveSelectSubscriptionItems();
                        }
                    });
                }
            }
        });
    }

    public void setToolBarTitle(String title) {
        if (mHnToolbar != null) {
            mHnToolbar.setTitle(title);
        }
    }

    @Override
    public void onParseComplete(ArrayList<EventInfo> events, int requestType, boolean success, String fileName) {
        Log.info(TAG, "onParseComplete!");
        if (events == null || events.size() == 0 || !success) {
            Log.error(TAG, "events list is empty, parse file fail.");
            return;
        }
        BackgroundTaskUtils.postInMainThread(() -> {
            initQueryServices(SubManagerActivity.this, events);
            queryAccounts(SubManagerActivity.this, events, fileName);
            setToolBarTitle(getResources().getString(R.string.subscription_management_only_china));
            ToastUtils.showToast("订阅成功，可在日程中查看");
        });
    }

    @Override
    public void onBackPressed() {
        String toolbarTitle = getResources().getString(R.string.subscription_management_only_china);
        if (TextUtils.equals(mHnToolbar.getTitle(), toolbarTitle)) {
            finish();
        } else {
            CalendarThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    saveSelectSubscriptionItems();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared under the lock because a pool thread may still be running
        // saveSelectSubscriptionItems.
        synchronized (mSubscriptionLock) {
            if (mSubscriptionMap != null) {
                mSubscriptionMap.clear();
            }
        }
    }

    /**
     * Synchronized on the activity, so two back presses cannot run concurrently. The service id,
     * name and copies of both lists are taken under the lock; the slow download and import work
     * then runs outside it, so bridge calls are not held up.
     */
    private synchronized void saveSelectSubscriptionItems() {
        try {
            String selectServiceId;
            ArrayList<String> selectedUrlist;
            ArrayList<String> subItemIdList;
            String selectServiceName;
            synchronized (mSubscriptionLock) {
                if (mSubscriptionMap == null) {
                    Log.error(TAG, "mSubscriptionMap is nul;");
                    return;
                }
                selectServiceId = mSelectServiceId;
                SubscriptionBean subscriptionBean = mSubscriptionMap.get(selectServiceId);
                if (subscriptionBean == null) {
                    Log.error(TAG, "get subscriptionBean is null;");
                    return;
                }
                selectedUrlist = new ArrayList<String>(subscriptionBean.getSelectedUrlist());
                subItemIdList = new ArrayList<String>(subscriptionBean.getSelectedSubItemIdList());
                selectServiceName = subscriptionBean.getSelectServiceName();
            }

            File serviceDirFile = new File(getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES).getCanonicalPath() + "/" +
                    "ics_file" + "/");
            if (!serviceDirFile.exists()) {
                serviceDirFile.mkdirs();
            }
            Log.info(TAG, "onBackPressed mSelectedUrlist size: " + selectedUrlist.size());
            SharedPreferences sharedPref = Utils.getAppContext().getSharedPreferences("subscription_services", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            // The service is marked subscribed before any file is downloaded.
            editor.putBoolean(selectServiceId, true);
            editor.apply();
            // Reloads the page before the downloads, so the page shows the new state and the title
            // returns to the top level while the import continues.
            reloadUrl();
            for (int i = 0; i < selectedUrlist.size(); i++) {
                String url = selectedUrlist.get(i);
                // Uses the same position-based names as JavaScriptInterface, so the two save paths
                // overwrite each other's files.
                String name = "subscription_" + i + ".ics";
                // 清空原文件
                File serviceFile = new File(serviceDirFile, name);
                serviceFile.delete();
                // 加载新文件
                SubscriptionDataHelper.downloadIcsFile(url, serviceFile.getCanonicalPath());
                importIcsFile(serviceFile, serviceFile.getCanonicalPath(),
                        selectServiceId, selectServiceName);
            }
            // The stored record uses the selection copies taken under the lock, converted to
            // arrays.
            NewSubscriptionDbHelper.saveSubscriptionData(Utils.getAppContext(), selectServiceId, subItemIdList.toArray(new String[0]),
                    selectedUrlist.toArray(new String[0]), selectServiceName);
            clearSelectItems(selectServiceId);
        } catch (IOException e) {
            Log.error(TAG, "error in download ics file");
        }
    }

    /**
     * Runs at most once per activity. It matches the status bar icons to the current theme and
     * shows the toolbar view.
     */
    private void startProgress() {
        Log.info(TAG, "startProgress");
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        changeStatusContentColor(HSVUtils.isBlackThemes(this));
        Utils.setViewVisiblityCommon(mToolbarView, View.VISIBLE);
    }

    public void changeStatusContentColor(boolean isDarkMode) {
        Window window = getWindow();
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        if (isDarkMode) {
            // A dark theme clears the light-status-bar flag so the icons are drawn light;
            // otherwise the flag is set. Reading the flags first keeps the other UI flags
            // unchanged.
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * 解析ics文件，导入日程
     *
     * @param pathStr pathStr 文件路径
     */
    protected void startImportService(String pathStr, String fileName) {
        CalendarService.setParseCompleteListener(this);
        Account account = new Account("Phone", "com.android.hihonor.phone");
        String[] filePaths = {pathStr};
        Intent intent = new Intent();
        intent.putExtra("requestType", 1);
        intent.putExtra("accountName", account);
        intent.putExtra("FilePaths", filePaths);
        intent.putExtra("DisplayNames", new String[]{fileName});
        intent.setClass(this, CalendarService.class);
        CalendarService.enqueueWork(this, intent);
    }

    /**
     * 查询本地账户
     */
    private void queryAccounts(Activity activity, ArrayList<EventInfo> eventList, String fileName) {
        Log.info(TAG, "start query accounts.");
        // Covers a call made without initQueryServices having run first.
        if (mService == null) {
            initQueryServices(activity, eventList);
        }
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("calendar_access_level>=500 AND account_type= 'LOCAL'" +
                " AND account_name= '订阅日程' AND calendar_displayName= ?");
        String selection = selectionBuilder.toString();
        String[] selectionArgs = {
                fileName
        };
        mService.startQuery(mService.getNextToken(), null,
                CalendarContract.Calendars.CONTENT_URI, EditEventHelper.getCalendarProjection(),
                selection, selectionArgs,
                CalendarContract.Calendars.ACCOUNT_NAME);
    }

    /**
     * The anonymous subclass holds on to eventList. A calendar row found by the query is read into
     * a CalendarItem, and the events are saved by SaveEventTask on the pool. A cursor with no
     * usable row raises CursorIndexOutOfBoundsException, which is logged and saves nothing. The
     * cursor is closed in finally either way.
     */
    private void initQueryServices(Activity activity, ArrayList<EventInfo> eventList) {
        Log.info(TAG, "init query services.");
        mService = new AsyncQueryService(activity.getApplicationContext()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                try {
                    if (cursor != null) {
                        try {
                            CalendarItem calendarsItem = new CalendarItem();
                            SubscriptionDataHelper.readCalendarCursor(cursor, calendarsItem);
                            CalendarThreadPool.getInstance().execute(new SaveEventTask(SubManagerActivity.this, calendarsItem, eventList));
                        } catch (CursorIndexOutOfBoundsException e) {
                            Log.error(TAG, "onQueryComplete analyse cursor data exception");
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        };
    }

    /**
     * Called on pool threads by both save paths. The subscription account is inserted before the
     * import so that the later calendar query can find it. Nothing is imported until the user has
     * agreed to the privacy terms.
     */
    public void importIcsFile(File serviceFile, String path, String serviceId, String serviceName) {
        FileProvider.getUriForFile(Utils.getAppContext(),
                "com.android.calendar.files", serviceFile);
        if (PrivacyUtil.isUserAgree(this)) {
            SubscriptionDataHelper.insertAccountToDatabase(serviceName, serviceId);
            startImportService(path, serviceName);
        } else {
            Log.warn(TAG, "privacy util not agree");
        }
    }

    /**
     * Uses a plain query service when none exists, since a delete needs no completion callback.
     * Calendars are deleted when their owner is the subscription account and their service_id
     * matches, using token 0 and no delay.
     */
    public void deleteAccountByServiceId(String serviceId) {
        if (!PrivacyUtil.isUserAgree(Utils.getAppContext())) {
            Log.warning(TAG, "user not agree");
            return;
        }
        Log.info(TAG, "deleteAccountByServiceId");
        if(mService == null) {
            mService = new AsyncQueryService(Utils.getAppContext());
        }
        String whereClause = "ownerAccount = ? AND service_id = ?";
        String[] whereArgs = new String[]{"订阅日程", serviceId};
        mService.startDelete(0, null, CalendarContract.Calendars.CONTENT_URI, whereClause, whereArgs, 0L);
    }
}
