/*
 * Shows the checklist-sharing explanation, loaded from a bundled HTML file into a WebView by
 * MapPrivacyUtils. It uses the same window setup as the collection page: curved-screen flags, an
 * insets listener on API 34 and below, a toolbar with only an up arrow, and immersive mode when
 * the setup wizard check passes. The back key walks the WebView's history before closing the page.
 * The WebView is emptied and destroyed in onDestroy.
 */
package com.hihonor.calendar.workcenter;

import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.android.calendar.SystemBarUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.WindowInsetsPaddingListener;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.MapPrivacyUtils;
import com.hihonor.calendar.common.utils.NotchUtils;

/**
 * 清单分享服务说明页面
 */
public class WorkCenterChecklistSharingActivity extends CalendarActivity {
    /**
     * 默认值
     */
    public static final int DEFAULT_CODE = 0;
    /**
     * Assigned in onCreate and used by onKeyDown for history navigation; onDestroy sets it to null
     * after destroying the view.
     */
    private WebView webView = null;
    private WorkCenterChecklistSharingActivity thisActivity;

    /**
     * 初始化页面元素
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        // The inherited flag is set before super.onCreate, so it already holds true while the base
        // class's onCreate runs.
        mIsPrivacyWelcomeShowing = true;
        super.onCreate(savedInstanceState);
        thisActivity = this;
        // Curved-screen window flags are applied before the layout is inflated.
        if (CurvedScreenUtils.isCurvedScreenDevice()) {
            CurvedScreenUtils.setCurvedScreenWindowFlags(getWindow());
        }
        setContentView(R.layout.work_center_permission_detail_activity_column);
        WebView webView = findViewById(R.id.webView);
        LinearLayout container = findViewById(R.id.container);
        container.setOnTouchListener(new ChecklistSharingTouchListener(webView));
        int windowMode = MultiWindowUtil.DEFAULT_VALUE;
        // Only on API level 34 and below does the container receive a WindowInsetsPaddingListener;
        // newer levels rely on the edge-to-edge call at the end of onCreate.
        if (Build.VERSION.SDK_INT <= 34) {
            container.setOnApplyWindowInsetsListener(new WindowInsetsPaddingListener());
        }
        HwToolbar hwToolbar = findViewById(R.id.hntoolbar);
        hwToolbar.setTitle("");
        setActionBar(hwToolbar);
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.setDisplayShowHomeEnabled(false);
            actionbar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        }
        CalendarHelper2.setToolbarPadding(this);
        NotchUtils.disableCutoutMode(this);

        this.webView = findViewById(R.id.webView);
        MapPrivacyUtils.loadPrivacyPage(thisActivity, this.webView, "calendar_checklist_sharing.htm");
        // When the check passes, hide-navigation and immersive-sticky are ORed into the current
        // system UI flags, leaving the other flags as they were.
        if (CalendarHelper2.isSetupWizardAvailable(getApplicationContext(),
                WorkCenterChecklistCollectionActivity.class.getSimpleName())) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                window.setAttributes(attributes);
            }
        }
        SystemBarUtils.applyEdgeToEdge(this, null);
    }




    /**
     * 菜单项选择处理
     *
     * @param item MenuItem
     * @return boolean
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes the page. Any other item is logged as a warning and passed to the
        // superclass.
        final int homeId = android.R.id.home;
        if (item.getItemId() == homeId) {
            finish();
            return true;
        } else {
            CalendarLog.logWarnMessage("WorkCenterChecklistCollectionActivity", "the selected item is not home.");
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * onKeyDown
     *
     * @param keyCode  int
     * @param keyEvent KeyEvent
     * @return boolean
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
