/*
 * Hosts a JavaScript-enabled web view for subscription pages. It loads the intent's URL only after
 * checks for network, browser redirects and the whitelist. Events from the web view client, the JS
 * interface and the network callback arrive as numbered messages on WebViewHandler. That handler
 * switches the screen between the page, a progress bar and an error view whose text and buttons
 * depend on the failure. Pages that open new windows get a separate web view that passes every
 * navigation to an outer app, a browser or CalendarHelper.loadUrlWithWebView. When the "from"
 * extra is "honor_holiday", a holiday mode adds a scroll-dependent toolbar style and an add-widget
 * menu item whose state is read from the widget data provider.
 */
package com.hihonor.calendar.subscription;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.window.OnBackInvokedDispatcher;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.hihonor.calendar.subscription.view.helper.ConfigurationService;
import subscription.CourseScheduleCard;
import calendar.analytics.LaunchStatistics;
import subscription.helper.SystemUtils;
import unnamed.CalendarHelper;
import subscription.webview.SubWebViewClient;

import com.android.calendar.CalendarUtils;
import com.android.calendar.ClickRouter;
import com.android.calendar.PriorityRowClickListener;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.event.CountdownHelper;
import com.android.calendar.event.WidgetDataTable;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.subscription.bean.HolidayEntity;
import com.hihonor.calendar.subscription.report.CallReportData;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;
import com.hihonor.calendar.subscription.utils.NetworkStateUtils;
import com.hihonor.calendar.subscription.view.webview.CalendarSafeWebView;
import com.hihonor.calendar.subscription.view.webview.WebViewProgressBarWrapper;
import com.hihonor.calendar.subscription.widget.AlmanacWidgetManager;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;
import com.hihonor.secure.android.common.intent.SafeBroadcastReceiver;
import com.hihonor.secure.android.common.webview.UriUtil;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;

import subscription.helper.HolidayHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up in onCreate, so most fields stay null until then, and webView is set back to
 * null in onDestroy; the static helpers below check webView for that reason.
 */
public class SubWebViewActivity extends CalendarActivity {
    public static final int DEFAULT_FLAG = 0;
    private static final String TAG = "HonorSubWebViewActivity";
    private CalendarSafeWebView webView;
    private NetworkStateCallback networkCallback;
    private ConnectivityManager connectivityManager;
    private SubWebViewActivity self;
    private HwToolbar toolbar;
    private WebViewProgressBarWrapper progressBar;
    private View noNetworkView;
    private HwTextView noNetworkText;
    private View networkSettingView;
    private View toolbarView;
    /**
     * Host/path whitelist read once in onCreate; loadWeb and popup navigation both test URLs
     * against it, and SubWebViewClient gets its own clone.
     */
    private String[] whitelist;
    /**
     * URL of the current page. It starts from the "url" extra (or a built schedule URL) and is
     * replaced by WebViewHandler whenever a message carries a new URL, so a retry or reload uses
     * the latest one.
     */
    private String url;
    /**
     * Caller tag from the intent. It is passed along when a URL is handed to a browser or outer
     * app, put into load reports, and overwritten with "h5" by markFromH5.
     */
    private String from;
    /**
     * Set true before the first registration attempt, so the network callback is registered at
     * most once even if registration throws.
     */
    private boolean networkCallbackRegistered = false;
    /**
     * True from startProgress until onProgressChanged reports 100; while set, further
     * startProgress and reloadUrl calls return early.
     */
    private boolean progressStarted = false;
    /**
     * Recomputed on each startProgress from the target URL; true hides the toolbar and draws the
     * page under a transparent status bar.
     */
    private boolean fullScreen = false;
    /**
     * Set through message 19; the next onResume clears it and submits a pool task.
     */
    private boolean needReload = false;
    private com.hihonor.adsdk.base.widget.web.ActionClickListener navigationClickListener =
            new com.hihonor.adsdk.base.widget.web.ActionClickListener(this, 4);

    /**
     * Created only on holiday pages in holidayTypeCheck; the add-widget menu item, which is
     * inflated only for holiday pages, relies on it being non-null.
     */
    private CountdownHelper countdownHelper;
    private String holidayName;
    private String holidayCategory;
    private long holidayMillis;
    private boolean isHolidayPage;
    private boolean foldableUnfolded;
    private boolean inwardFolded;
    private boolean curvedScreen;
    /**
     * Wall-clock time of the latest loadWeb call, used as the start time in load reports and
     * exposed through getLoadStartTime.
     */
    private long loadStartTime;

    /**
     * Finishes this screen when the local "HwCalendar.exit" broadcast arrives; registered in
     * onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver exitReceiver = new SafeBroadcastReceiver() {
        @Override
        public final void onReceiveMsg(Context context, Intent intent) {
            SubWebViewActivity.this.finish();
        }
    };
    /**
     * Created during field initialisation, so its looper is the one of the thread constructing the
     * activity; messages sent from other threads are handled there.
     */
    private WebViewHandler handler = new WebViewHandler(this);
    private SubWebBackInvokedCallback backInvokedCallback;
    /**
     * Pending answer for a page's file chooser. It must receive exactly one value, a URI array or
     * null, and is then cleared in onActivityResult for request code 100.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Decides whether a countdown widget already exists for the current holiday name and updates
     * the menu item. With a null name no query runs and the item shows as not added. A row whose
     * region column is missing, empty (read as "CN") or equal to "CN" in any case marks it added.
     * Rows with only other regions, such as "US", leave it not added. Query errors are logged and
     * also leave it not added.
     */
    public static void queryAddWidgetState(SubWebViewActivity activity) {
        AlmanacWidgetManager.getInstance();
        String[] selectionArgs = {activity.holidayName};
        boolean added = false;
        Cursor cursor = null;
        try {
            if (selectionArgs[0] != null) {
                cursor = activity.getContentResolver().query(WidgetDataTable.CONTENT_URI,
                        ImportantEventWidgetProvider.getAppwidgetTableSelectProjections(activity),
                        "event_title=?", selectionArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                    // a row without the region column counts as added when no CN row is found
                    boolean rowWithoutRegion = false;
                    boolean cnRowFound = false;
                    while (cursor.moveToNext()) {
                        int columnIndex = cursor.getColumnIndex("widget_data4");
                        if (columnIndex < 0) {
                            rowWithoutRegion = true;
                            continue;
                        }
                        String region = cursor.getString(columnIndex);
                        if (TextUtils.isEmpty(region)) {
                            region = "CN";
                        }
                        if (region.equalsIgnoreCase("CN")) {
                            cnRowFound = true;
                            break;
                        }
                    }
                    // A CN row stops the scan at once. A row without the region column is only
                    // remembered, because a later CN row would give the same result.
                    added = cnRowFound || rowWithoutRegion;
                }
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            CalendarLog.logError("SubWidgetUtils", "Some SQLException in query eventId");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // May run off the main thread; updateAddWidgetMenuItem switches threads when needed.
        activity.updateAddWidgetMenu(added);
    }

    /**
     * Drops the BELOW rule from the web view's layout so it is no longer placed under the toolbar.
     * Unless the device is inward-folded, it then submits a pool task.
     */
    public static void resetWebViewLayout(SubWebViewActivity activity) {
        if (activity.webView == null) {
            CalendarLog.logWarn(TAG, "activity has destroy");
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.webView
                .getLayoutParams();
        layoutParams.removeRule(RelativeLayout.BELOW);
        activity.webView.setLayoutParams(layoutParams);
        if (!activity.inwardFolded) {
            ThreadPoolManager.getInstance().execute(new androidx.room.UiActionRunnable(activity, 10));
        }
    }

    /**
     * Reads the stored "web_fortune" setting and, if one exists, wraps it as {"fortune": value}
     * and posts it to the web view's thread. No setting means nothing is sent. A JSON error is
     * only logged and the object is sent without the key.
     */
    public static void updateFortune(SubWebViewActivity activity) {
        String fortune = SubscriptionHelper.getInstance(activity.self)
                .getSettingString("web_fortune", null);
        if (fortune != null) {
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("fortune", fortune);
            } catch (JSONException e) {
                CalendarLog.logWarn("JsonParserUtils", "JSONException thrown in violation of contract");
            }
            if (activity.webView != null) {
                activity.webView.post(new com.google.android.exoplayer2.video.PostedActionRunnable(5, activity, jsonData));
            }
        }
    }

    /**
     * Static entry point for realUpdateAlmanacFortune, so code outside the activity can reach the
     * private method.
     */
    public static void updateAlmanacFortune(SubWebViewActivity activity, JSONObject jsonData) {
        activity.realUpdateAlmanacFortune(jsonData);
    }

    /**
     * Message 15 makes the handler call reloadUrl on its own thread; the network callback uses
     * this so the reload leaves the callback thread.
     */
    public static void sendReloadMessage(SubWebViewActivity activity) {
        activity.handler.sendEmptyMessage(15);
    }

    /**
     * Chooses the toolbar style from scroll position. For the escaped category string, a scrollY
     * of 300 is below 501 and stays translucent. For any other category the threshold is 100, so
     * the same 300 gives the opaque style. Scrolling stops being translucent once scrollY reaches
     * the threshold.
     */
    public static void onScrollChanged(SubWebViewActivity activity) {
        if (activity.webView == null) {
            CalendarLog.logWarn(TAG, "addOnScrollChangedListener activity has destroy");
            return;
        }
        boolean translucent = activity.webView.getScrollY() < ("\u8282\u6c14"
                .equals(activity.holidayCategory) ? 501 : 100);
        activity.setToolbarStyle(translucent);
    }

    /**
     * The opaque style uses the normal title colour on the card background. The translucent style
     * makes the background fully transparent (0) and switches to the translucent title colour only
     * for the escaped category. The same colour is applied to the title, the navigation icon tint
     * and the action items.
     */
    private void setToolbarStyle(boolean translucent) {
        int fontColor = getColor(R.color.magic_appbar_title);
        int backgroundColor = getColor(R.color.magic_color_bg_cardview);
        if (translucent) {
            fontColor = "\u8282\u6c14".equals(holidayCategory)
                    ? getColor(R.color.magic_appbar_title_translucent) : fontColor;
            backgroundColor = 0;
        }
        toolbar.setTitleTextColor(fontColor);
        Drawable drawable = toolbar.getNavigationIcon();
        if (drawable != null) {
            drawable.setColorFilter(new BlendModeColorFilter(fontColor, BlendMode.SRC_ATOP));
            toolbar.setNavigationIcon(drawable);
        }
        ActionBarEx.setSmartColor(toolbar,
                ColorStateList.valueOf(fontColor), ColorStateList.valueOf(fontColor));
        toolbar.setBackgroundColor(backgroundColor);
    }

    public static void applyTranslucentToolbar(SubWebViewActivity activity) {
        activity.setToolbarStyle(true);
    }

    @Override
    protected final String getTrackId() {
        return TAG;
    }

    /**
     * Switches the holiday shown from a page's JSON message, for example {"name": "...",
     * "timestamp": 1700000000000}. An empty name or a timestamp of 0 or less is logged and
     * ignored. So is a name that HolidayHelper does not know, which leaves the current holiday
     * unchanged. Any parse error is caught and logged.
     */
    public final void changeHoliday(String content) {
        try {
            if (TextUtils.isEmpty(content)) {
                CalendarLog.logWarn(TAG, "changeHoliday content is empty.");
                return;
            }

            JSONObject jsonObject = new JSONObject(content);
            String name = jsonObject.optString("name", "");
            long millis = jsonObject.optLong("timestamp", 0L);
            if (TextUtils.isEmpty(name) || millis <= 0) {
                CalendarLog.logWarn(TAG, "changeHoliday content parse error. content:" + content);
                return;
            }

            HolidayEntity entity = HolidayHelper.getInstance(self).getHoliday(name);
            if (entity != null) {
                holidayCategory = entity.getCategory();
                holidayName = name;
                holidayMillis = millis;
                if (!TextUtils.isEmpty(holidayCategory)) {
                    toolbar.setTitle(holidayCategory);
                }

                // Submitted to the thread pool after the holiday fields are updated, so the task
                // sees the new name.
                ThreadPoolManager.getInstance().execute(new androidx.room.UiActionRunnable(this, 10));
            }
        } catch (Exception e) {
            CalendarLog.logWarnWithException(TAG, "changeHoliday json parse error.", e);
        }
    }

    /**
     * Runs only for holiday pages and must come after the toolbar is found, because it sets the
     * toolbar title. It reads the holiday extras, using -1 when no time is given, creates the
     * countdown helper and listens to scroll changes so onScrollChanged can restyle the toolbar.
     */
    private void holidayTypeCheck(Intent intent) {
        if (!isHolidayPage) {
            return;
        }
        holidayMillis = intent.getLongExtra("holiday_mills", -1L);
        holidayName = intent.getStringExtra("holiday_name");
        holidayCategory = intent.getStringExtra("holiday_category");
        if (!TextUtils.isEmpty(holidayCategory)) {
            toolbar.setTitle(holidayCategory);
        }

        countdownHelper = new CountdownHelper(this);
        webView.post(new androidx.lifecycle.e_2(this, 11));
        webView.getViewTreeObserver().addOnScrollChangedListener(() -> onScrollChanged(this));
    }

    /**
     * Menu changes must happen on the UI thread. From another thread the update is posted with
     * runOnUiThread, and it is dropped if the activity is already finishing.
     */
    private void updateAddWidgetMenuItem(String title, boolean enabled) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            MenuItem item = toolbar.getMenu().findItem(R.id.add_widget);
            if (item != null) {
                item.setTitle(title);
                item.setEnabled(enabled);
            }
        } else {
            if (isFinishing()) {
                return;
            }
            runOnUiThread(() -> {
                MenuItem item = toolbar.getMenu().findItem(R.id.add_widget);
                if (item != null) {
                    item.setTitle(title);
                    item.setEnabled(enabled);
                }
            });
        }
    }

    /**
     * An added widget shows a disabled item with the "added" label. Otherwise the item stays
     * enabled so the user can add the card.
     */
    private void updateAddWidgetMenu(boolean added) {
        if (added) {
            String strAdded = getString(R.string.sub_cat_str,
                    getString(R.string.add_important_card_label),
                    getString(R.string.account_added));
            updateAddWidgetMenuItem(strAdded, false);
        } else {
            String strUnAdd = getString(R.string.boot_card_title,
                    getString(R.string.add_important_card_label));
            updateAddWidgetMenuItem(strUnAdd, true);
        }
    }

    /**
     * Reloads the history entry at the current index, or the stored url when that entry is null.
     * It does nothing while a load is in progress, after destruction, or when the web view returns
     * no history list.
     */
    private void reloadUrl() {
        CalendarLog.logInfoDetail(TAG, "reloadUrl");
        if (progressStarted) {
            return;
        }
        if (webView == null) {
            return;
        }

        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        if (webBackForwardList != null) {
            WebHistoryItem webHistoryItem = webBackForwardList
                    .getItemAtIndex(webBackForwardList.getCurrentIndex());
            if (webHistoryItem != null) {
                loadWeb(webHistoryItem.getUrl());
            } else {
                loadWeb(url);
            }
        }
    }

    /**
     * Runs the page's setSelectionResult function with the JSON text as its argument, for example
     * setSelectionResult({"fortune":"x"}). It dereferences webView without a check, so it must run
     * while the view exists.
     */
    private void realUpdateAlmanacFortune(JSONObject jsonData) {
        webView.evaluateJavascript("javascript:setSelectionResult(" + jsonData + ")", null);
    }

    /**
     * Checks in a fixed order. With no network it shows the error view, reports code "-101" and
     * stops, before the theme parameter is added. Browser URLs are handed off and this screen
     * finishes. A non-empty URL outside the whitelist goes to the external handler if it is
     * http(s), or is only logged otherwise, and the screen finishes either way. Only a URL that
     * passes every check starts the progress bar and loads.
     */
    private void loadWeb(String targetUrl) {
        CalendarLog.logInfoDetail(TAG, "loadWeb");
        loadStartTime = System.currentTimeMillis();
        if (!NetworkStateUtils.isNetworkAvailable(self)) {
            showNoNetworkView(targetUrl);
            CallReportData callReportData = new CallReportData();
            callReportData.setStartCallTime(loadStartTime);
            callReportData.setRequestId(targetUrl);
            callReportData.setEndpoint(from);
            callReportData.setErrorCode("-101");
            callReportData.setErrorMessage("no network");
            SubscriptionReporter.getInstance().reportH5LoadEvent(callReportData);
            return;
        }

        // The theme parameter is added before the whitelist test, so the test sees the final URL
        // that is loaded.
        targetUrl = CalendarHelper.appendThemeType(self, targetUrl);
        if (CalendarHelper.isBrowserUrl(targetUrl)) {
            CalendarHelper.url(self, targetUrl, this.from);
            finish();
            return;
        }

        if (!TextUtils.isEmpty(targetUrl)
                && !UriUtil.isUrlHostAndPathInWhitelist(targetUrl, whitelist)) {
            if (URLUtil.isNetworkUrl(targetUrl)) {
                CalendarHelper.url(self, targetUrl, this.from);
            } else {
                CalendarLog.logErrorDetail(TAG, "url not allowed in webview");
            }
            finish();
            return;
        }

        startProgress(targetUrl);
        if (webView != null && !TextUtils.isEmpty(targetUrl)) {
            webView.loadUrl(targetUrl);
        }
    }

    /**
     * The three error views differ in message, settings button and tap-to-retry, and report codes
     * 0, 1 and 2. No network shows settings and no retry. A poor connection shows both. An
     * unreachable server shows only retry.
     */
    private void showNoNetworkView(String targetUrl) {
        CalendarLog.logInfoDetail(TAG, "showNoNetworkView");
        showErrorView(R.string.sub_no_internet_connection, true, false);
        SubscriptionReporter.getInstance().reportWebViewNetworkError(self, 0, targetUrl);
    }

    public void showCannotConnectServerView(String targetUrl) {
        CalendarLog.logInfoDetail(TAG, "showCannotConnectServerView");
        showErrorView(R.string.sub_unable_connect_server, false, true);
        SubscriptionReporter.getInstance().reportWebViewNetworkError(self, 2, targetUrl);
    }

    private void showConnectFailedView(String targetUrl) {
        CalendarLog.logInfoDetail(TAG, "showCannotConnectServerView");
        showErrorView(R.string.sub_internet_poor_retry, true, true);
        SubscriptionReporter.getInstance().reportWebViewNetworkError(self, 1, targetUrl);
    }

    /**
     * Hides the page, shows the toolbar and the error layout, and sets whether tapping the layout
     * retries. On the first error it also registers for network changes, so a returning network
     * triggers a reload.
     */
    private void showErrorView(int strId, boolean showSetting, boolean enableReload) {
        CalendarUtils.setVisibility(View.GONE, webView);
        CalendarUtils.setVisibility(View.VISIBLE, toolbarView);
        if (noNetworkText != null) {
            noNetworkText.setText(strId);
        }
        CalendarUtils.setVisibility(View.VISIBLE, noNetworkView);
        CalendarUtils.setVisibility(showSetting ? View.VISIBLE : View.GONE, networkSettingView);
        if (noNetworkView != null) {
            if (enableReload) {
                noNetworkView.setOnClickListener(new ClickRouter(this, 8));
            } else {
                noNetworkView.setOnClickListener(null);
            }
        }

        if (!networkCallbackRegistered) {
            networkCallbackRegistered = true;
            // The manager is fetched only when it is still null and the activity reference is set;
            // in that case no callback is registered.
            if (connectivityManager == null && self != null) {
                connectivityManager = HnUtils.getConnectivityService(self);
                if (connectivityManager != null) {
                    CalendarLog.logInfoDetail(TAG, "registerNetworkCallback");
                    try {
                        networkCallback = new NetworkStateCallback();
                        NetworkRequest networkRequest = new NetworkRequest.Builder().build();
                        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
                    } catch (Exception e) {
                        CalendarLog.logError(TAG, "registerNetworkCallback error.");
                    }
                }
            }
        }
    }

    /**
     * A call made while a load is already in progress returns before any layout change. Otherwise
     * it hides the error view and starts the bar, then picks the window mode from the URL: a URL
     * containing "fullScreen=true" (spaces trimmed) gets the edge-to-edge layout with a
     * transparent status bar and no toolbar. An empty URL keeps the previous fullScreen value.
     */
    private void startProgress(String targetUrl) {
        CalendarLog.logInfoDetail(TAG, "startProgress");
        if (progressStarted) {
            return;
        }
        progressStarted = true;
        CalendarUtils.setVisibility(View.GONE, noNetworkView);
        if (progressBar != null) {
            progressBar.startProgress();
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            fullScreen = targetUrl.trim().contains("fullScreen=true");
        }

        if (fullScreen) {
            CalendarLog.logInfoDetail(TAG, "setFullScreenShowType");
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    window.getDecorView().getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
            CalendarUtils.setVisibility(View.GONE, toolbarView);
        } else {
            CalendarLog.logInfoDetail(TAG, "setNormalShowType");
            setStatusBarDark(self != null && HSVUtils.isBlackThemes(self));
            CalendarUtils.setVisibility(View.VISIBLE, toolbarView);
            // Holiday pages set their toolbar colour through a delayed action; other pages use the
            // opaque card colour straight away.
            if (isHolidayPage) {
                webView.postDelayed(new ActivityAction(this, 1), 200L);
            } else {
                toolbar.setBackgroundColor(self.getColor(R.color.magic_color_bg_cardview));
            }
        }
    }

    /**
     * true clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, giving light status bar icons; false sets it,
     * giving dark icons. Other visibility flags are kept.
     */
    public void setStatusBarDark(boolean dark) {
        Window window = getWindow();
        int newVis = window.getDecorView().getSystemUiVisibility();
        newVis = dark ? (newVis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                : (newVis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.getDecorView().setSystemUiVisibility(newVis);
    }

    public String getFrom() {
        return from;
    }

    public void setFilePathCallback(ValueCallback<Uri[]> callback) {
        filePathCallback = callback;
    }

    /**
     * Page titles are ignored on holiday pages, which keep the category title, and for titles
     * containing a fixed partner host string.
     */
    public void setTitleFromPage(String title) {
        if (toolbar == null || isHolidayPage) {
            return;
        }
        if (!TextUtils.isEmpty(title) && title.contains("almanac-partner.example")) {
            return;
        }
        toolbar.setTitle(title);
    }

    /**
     * Request 100 returns file-chooser picks. Clip data gives one URI per item, but a data string,
     * when present, replaces that list with a single URI. Any other successful request reloads
     * url. A cancelled chooser answers null so the page can open it again. For 1101, data is
     * needed to insert a "CN" countdown event and mark the menu added. Any other unsuccessful
     * result finishes the screen.
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100 && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                Uri[] results = null;
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(results);
                    filePathCallback = null;
                }
            } else {
                loadWeb(url);
            }
        } else if (requestCode == 100) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        } else if (requestCode == 1101) {
            // result of the add-widget sheet opened from the options menu
            if (data != null) {
                AlmanacWidgetManager.insertCountdownEvent(data, this,
                        holidayName, holidayMillis, "CN");
                updateAddWidgetMenu(true);
            }
        } else {
            CalendarLog.logErrorDetail(TAG, "user not login...");
            finish();
        }
    }

    /**
     * Order matters here. The transparent status bar is set before super.onCreate. The self field
     * is assigned only after setContentView, and the whitelist is read after that. The web view is
     * configured before the toolbar, holidayTypeCheck needs the toolbar, and the first load runs
     * last, once every view and client exists.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        super.onCreate(savedInstanceState);
        CalendarUtils.setNavigationBarColor(this, getWindow(), false,
                R.color.magic_color_bg_cardview);
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver,
                new IntentFilter("HwCalendar.exit"));

        if (CurvedScreenUtils.isCurvedScreenDevice()) {
            CurvedScreenUtils.setCurvedScreenWindowFlags(getWindow());
        }
        curvedScreen = DeviceUtils.isCurvedScreenActive();
        // Inward folding is read only when the device is not an unfolded foldable; otherwise it
        // keeps its default false.
        foldableUnfolded = ValmeBexUtil.isFoldable() && !ValmeBexUtil.isFolded();
        if (!foldableUnfolded) {
            inwardFolded = ValmeBexUtil.isInwardFolded();
        }
        // Free rotation is allowed on an active curved screen or an unfolded foldable in display
        // mode 1; all other cases are locked to portrait.
        if (curvedScreen || (foldableUnfolded
                && ValmeBexUtil.getDisplayMode() == 1)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.subscription_activity);
        webView = findViewById(R.id.webview);
        self = this;
        NotchUtils.disableCutoutMode(this);
        whitelist = ConfigurationService.getTrustList(self);

        Intent intent = getIntent() != null ? getIntent() : new Intent();
        url = intent.getStringExtra("url");
        from = intent.getStringExtra("from");
        // For a "card" launch with account "CourseSchedule", the intent URL is replaced by one
        // built for the current time.
        if ("card".equals(from)) {
            String accountName = intent.getStringExtra("accountName");
            if ("CourseSchedule".equals(accountName)) {
                url = CourseScheduleCard.buildScheduleUrl(System.currentTimeMillis(), self);
            }
        } else if ("honor_holiday".equals(from)) {
            isHolidayPage = true;
        }

        boolean dark = intent.getBooleanExtra("dark", false);
        if (dark) {
            setStatusBarDark(true);
        }

        HwProgressBar hwProgressBar = findViewById(R.id.progress_bar);
        progressBar = new WebViewProgressBarWrapper(hwProgressBar);
        noNetworkView = findViewById(R.id.rl_no_network);
        networkSettingView = findViewById(R.id.rl_setting_network);
        noNetworkText = findViewById(R.id.tv_no_network);
        HwButton hwButton = findViewById(R.id.btn_setting_network);
        hwButton.setOnClickListener(new PriorityRowClickListener(this, 7));

        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportMultipleWindows(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            // setForceDark is called by reflection with 0. If the method is missing or fails, the
            // result is only logged and the web view keeps its default.
            try {
                Method method = webSettings.getClass()
                        .getMethod("setForceDark", int.class);
                method.invoke(webSettings, 0);
            } catch (NoSuchMethodException e) {
                CalendarLog.logInfoDetail(TAG, "initWebView NoSuchMethodException");
            } catch (IllegalAccessException e) {
                CalendarLog.logInfoDetail(TAG, "initWebView IllegalAccessException");
            } catch (InvocationTargetException e) {
                CalendarLog.logInfoDetail(TAG, "initWebView InvocationTargetException");
            }
            webView.requestFocus();
            // The background falls back to 0 (transparent) when the colour resource cannot be
            // resolved.
            int backgroundColor = 0;
            if (self != null) {
                Resources resources = self.getResources();
                try {
                    backgroundColor = resources.getColor(R.color.magic_color_bg, self.getTheme());
                } catch (Resources.NotFoundException e) {
                    CalendarLog.logWarn("ResourceUtils", "getString formatArgs id exception");
                    backgroundColor = 0;
                }
            }
            webView.setBackgroundColor(backgroundColor);
            SubWebJsInterface webJsInterface = new SubWebJsInterface(self, webView, handler);
            // Pages call into the app through the "calendar_js_interface" object. That object
            // shares the handler, so its requests arrive as the numbered messages handled below.
            webView.addJavascriptInterface(webJsInterface, "calendar_js_interface");
            // The client gets a copy of the whitelist, or an empty array when none was loaded.
            String[] whitelistCopy = whitelist != null ? whitelist.clone() : new String[0];
            SubWebViewClient webViewClient = new SubWebViewClient(this, handler, whitelistCopy);

            webView.setWebViewClient(webViewClient, false);
            webView.setWebChromeClient(new WebChromeClientImpl());
            webView.setWebViewLoadCallBack(new WebLoadErrorCallback());
        }

        toolbarView = findViewById(R.id.toolbar_view);
        toolbar = findViewById(R.id.hntoolbar);
        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        toolbar.setTitle("");
        setActionBar(toolbar);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(navigationClickListener);
        holidayTypeCheck(intent);
        registerBackPressed();

        // Without a URL nothing is loaded; the screen stays on its initial views and only an error
        // is logged.
        if (!TextUtils.isEmpty(url)) {
            loadWeb(url);
        } else {
            CalendarLog.logErrorDetail(TAG, "get url error!");
        }
        SystemBarUtils.applyEdgeToEdge(this, null);
        LaunchStatistics.reportRecommendClick(30, 0);
    }

    /**
     * On SDK 34 and later, back gestures go through the dispatcher callback. onKeyDown then leaves
     * the back key to super, and onDestroy unregisters the callback.
     */
    private void registerBackPressed() {
        if (CalendarUtils.isSdkAtLeast34()) {
            backInvokedCallback = new SubWebBackInvokedCallback(this);
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, backInvokedCallback);
        }
    }

    /**
     * Steps back in web history only when the network is available. If history exists but the
     * network is down, the screen finishes instead, because the previous page could not load.
     */
    @Override
    public final void onBackPressed() {
        CalendarLog.logInfoDetail(TAG, "onBackPressed");
        // 判断webView当前是否可以返回，若可以则优先webView后退
        // 获取webView后退栈，若为空则直接关闭webView界面
        if (webView != null && webView.canGoBack()) {
            if (NetworkStateUtils.isNetworkAvailable(self)) {
                webView.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Edge-to-edge insets and the orientation rule are applied again after each change. For a
     * holiday page that is folded, the display mode is reloaded. Inward folding removes the menu.
     * Otherwise the menu is inflated if it has no visible items, and a pool task is submitted.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SystemBarUtils.applyEdgeToEdge(this, null);
        if (curvedScreen || (foldableUnfolded
                && ValmeBexUtil.getDisplayMode() == 1)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (!isHolidayPage || toolbar == null || !ValmeBexUtil.isFolded()) {
            return;
        }
        ValmeBexUtil.loadDisplayMode();
        inwardFolded = ValmeBexUtil.isInwardFolded();
        if (!inwardFolded) {
            if (!toolbar.getMenu().hasVisibleItems()) {
                getMenuInflater().inflate(R.menu.sub_webview_menu, toolbar.getMenu());
            }
            ThreadPoolManager.getInstance().execute(new androidx.room.UiActionRunnable(this, 10));
        } else {
            toolbar.getMenu().clear();
        }
    }

    /**
     * Inflates into the toolbar's own menu, not the menu passed in, and only for holiday pages
     * that are not inward-folded. It always returns true.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (isHolidayPage && !inwardFolded) {
            getMenuInflater().inflate(R.menu.sub_webview_menu, toolbar.getMenu());
        }
        return true;
    }

    /**
     * The add-widget item opens the card-style sheet with request code 1101, using the holiday
     * time as both of its time arguments. Its result is handled in onActivityResult. Every item
     * still reaches super after this, except home, which finishes and returns true.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.add_widget) {
            CalendarReporter.reportImportantCardOperate(0, 0);
            countdownHelper.showCardStyleEditSheet(holidayName, holidayMillis,
                    holidayMillis, null, 1101,
                    -1);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Override onKeyDown to intercept when user press the back key in webview
     *
     * @return true if the key was handled
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the OnBackInvokedDispatcher callback is registered it handles the back key,
        // so return super
        if (keyCode == KeyEvent.KEYCODE_BACK && !CalendarUtils.isSdkAtLeast34()) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public boolean isProgressStarted() {
        return progressStarted;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }

    /**
     * Marks the caller as "h5", so later reports and hand-offs use that tag instead of the
     * intent's value.
     */
    public void markFromH5() {
        from = "h5";
    }

    public void markNeedReload() {
        needReload = true;
    }

    @Override
    protected final void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    /**
     * Resumes the web view first. A pending reload flag is then consumed exactly once, even if
     * several reload requests arrived while paused.
     */
    @Override
    protected final void onResume() {
        if (webView != null) {
            webView.onResume();
            if (needReload && webView != null) {
                needReload = false;
                ThreadPoolManager.getInstance().execute(new androidx.room.ScreenActionRunnable(this, 7));
            }
        }
        super.onResume();
    }

    /**
     * Unregisters the network callback and the local receiver before super.onDestroy. The web view
     * is detached from its parent before destroy() and then set to null, which the static helpers
     * check.
     */
    @Override
    protected final void onDestroy() {
        if (networkCallback != null && connectivityManager != null) {
            CalendarLog.logInfoDetail(TAG, "unregisterNetworkCallback");
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                CalendarLog.logError(TAG, "unregisterNetworkCallback failed.");
            }
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
        if (CalendarUtils.isSdkAtLeast34() && backInvokedCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backInvokedCallback);
        }

        super.onDestroy();
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive.
     * Codes 10, 11, 13 and 14 need a String URL as obj, store it as the current url and show the
     * matching view. Without a String they do nothing. Codes 12, 15, 17, 18 and 19 need no
     * payload.
     */
    public static class WebViewHandler extends Handler {
        private final WeakReference<SubWebViewActivity> activityRef;

        /**
         * Creates a handler bound to the given activity.
         * @param activity parent activity
         */
        WebViewHandler(SubWebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            SubWebViewActivity activity = activityRef.get();
            super.handleMessage(msg);
            // A collected activity drops the message, after the base handler has already run.
            if (activity == null) {
                return;
            }
            Object obj = msg.obj;
            switch (msg.what) {
                case 10: // no network
                    if (obj instanceof String) {
                        String targetUrl = (String) obj;
                        setCurrentUrl(activity, targetUrl);
                        activity.showNoNetworkView(targetUrl);
                    }
                    break;
                case 11: // start progress
                    if (obj instanceof String) {
                        String targetUrl = (String) obj;
                        setCurrentUrl(activity, targetUrl);
                        activity.startProgress(targetUrl);
                    }
                    break;
                case 12: // show web view
                    showWebView(activity);
                    break;
                case 13: // poor connection
                    if (obj instanceof String) {
                        String targetUrl = (String) obj;
                        setCurrentUrl(activity, targetUrl);
                        activity.showConnectFailedView(targetUrl);
                    }
                    break;
                case 14: // server unreachable
                    if (obj instanceof String) {
                        String targetUrl = (String) obj;
                        setCurrentUrl(activity, targetUrl);
                        activity.showCannotConnectServerView(targetUrl);
                    }
                    break;
                case 15: // reload
                    activity.reloadUrl();
                    break;
                case 17:
                    activity.setStatusBarDark(true);
                    break;
                case 18:
                    activity.setStatusBarDark(false);
                    break;
                case 19:
                    activity.markNeedReload();
                    break;
                default:
                    break;
            }
        }

        private static void setCurrentUrl(SubWebViewActivity activity, String targetUrl) {
            activity.url = targetUrl;
        }

        /**
         * Hides the error layout and shows the page; it does not touch the toolbar or the progress
         * bar.
         */
        private static void showWebView(SubWebViewActivity activity) {
            CalendarLog.logInfoDetail(TAG, "showWebView");
            CalendarUtils.setVisibility(View.GONE, activity.noNetworkView);
            CalendarUtils.setVisibility(View.VISIBLE, activity.webView);
        }
    }

    public class WebChromeClientImpl extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            androidx.appcompat.widget.c_2.g(newProgress, "newProgress: ", TAG);
            // Only a progress of 100 ends the bar and clears progressStarted, which lets reloadUrl
            // and startProgress run again.
            if (progressBar != null && newProgress == 100) {
                progressBar.finishProgress();
                progressStarted = false;
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Titles that appear inside the page URL, such as a bare host name reported as the
            // title, are not shown. view.getUrl() is assumed to be non-null here.
            if (title != null && !view.getUrl().contains(title)) {
                setTitleFromPage(title);
            }
        }

        /**
         * Launches the chooser intent as request 100 and stores the page's callback for
         * onActivityResult. If there are no parameters, the intent is null, the context is not
         * this activity type, or launching throws, the stored callback is cleared and the default
         * behaviour answers.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (fileChooserParams == null) {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
            Intent intent = fileChooserParams.createIntent();
            if (intent != null && webView != null && webView.getContext() != null
                    && webView.getContext() instanceof SubWebViewActivity) {
                try {
                    SubWebViewActivity context = ((SubWebViewActivity) webView.getContext());
                    context.setFilePathCallback(filePathCallback);
                    context.startActivityForResult(intent, 100);
                    return true;
                } catch (Exception e) {
                    ((SubWebViewActivity) webView.getContext()).setFilePathCallback(null);
                    CalendarLog.logErrorWithException(TAG, "open file chooser error ", e);
                }
            }
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        /**
         * Serves a page's request for a new window with a separate web view that never displays
         * content itself. Non-network URLs open in an outer app. Network URLs outside the
         * whitelist, or browser URLs, open in a browser. The rest load through
         * CalendarHelper.loadUrlWithWebView, or show the no-network view when offline. A null
         * request or URL returns false.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                      Message resultMsg) {
            CalendarLog.logInfoDetail(TAG, "onCreateWindow");
            if (self == null) {
                return false;
            }
            Object obj = resultMsg.obj;
            // Without a transport object the new window cannot be handed back, so the request is
            // declined.
            if (!(obj instanceof android.webkit.WebView.WebViewTransport)) {
                return false;
            }

            android.webkit.WebView.WebViewTransport transport = (android.webkit.WebView.WebViewTransport) obj;
            CalendarSafeWebView newWebView = new CalendarSafeWebView(self);
            newWebView.setWebChromeClient(new WebChromeClientImpl());
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (request == null) {
                        CalendarLog.logInfoDetail(TAG, "request == null");
                        return false;
                    }

                    Uri requestUrl = request.getUrl();
                    if (requestUrl == null) {
                        CalendarLog.logInfoDetail(TAG, "requestUrl == null");
                        return false;
                    }
                    String requestUrlStr = requestUrl.toString();
                    SubWebViewActivity originalActivity = getOuterActivity();
                    SubWebViewActivity activity = originalActivity.self;
                    String from = activity != null ? originalActivity.self.getFrom() : "";
                    Context context = originalActivity.self;
                    String[] whitelists = originalActivity.whitelist;
                    boolean openOuterApp = false;
                    boolean openBrowser = false;
                    if (!URLUtil.isNetworkUrl(requestUrlStr)) {
                        openOuterApp = true;
                    } else {
                        boolean inWhitelist = UriUtil.isUrlHostAndPathInWhitelist(requestUrlStr, whitelists);
                        boolean browserUrl = CalendarHelper.isBrowserUrl(requestUrlStr);
                        openBrowser = !inWhitelist || browserUrl;
                    }
                    if (openOuterApp) {
                        CalendarHelper.loadUrlWithOuterApp(context, requestUrlStr, from);
                    } else if (openBrowser) {
                        CalendarHelper.url(context, requestUrlStr, from);
                    }

                    if (openOuterApp || openBrowser) {
                        return true;
                    }

                    if (!NetworkStateUtils.isNetworkAvailable(originalActivity.self)) {
                        originalActivity.showNoNetworkView(requestUrlStr);
                    } else {
                        CalendarHelper.loadUrlWithWebView(originalActivity.self, requestUrlStr, from);
                    }
                    return true;
                }
            });
            // Handing the new view back through the transport and sending the message completes
            // the window creation that the opener is waiting for.
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        private SubWebViewActivity getOuterActivity() {
            return SubWebViewActivity.this;
        }
    }

    /**
     * Registered from showErrorView after the first error. Only regaining a network matters: it
     * posts the reload message, while losing one is just logged.
     */
    private class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            CalendarLog.logInfoDetail(TAG, "network onAvailable");
            sendReloadMessage(SubWebViewActivity.this);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            CalendarLog.logInfoDetail(TAG, "network onLost");
        }
    }
}
