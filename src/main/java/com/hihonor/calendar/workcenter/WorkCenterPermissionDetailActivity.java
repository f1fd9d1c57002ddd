/*
 * Shows a bundled privacy-statement HTML page in a web view under a toolbar with an up arrow. The
 * container view gets a TouchDispatcher built with this activity. The static forwardTouchEvent
 * passes a motion event to the activity's web view. That web view lives in a field that onCreate
 * fills and onDestroy destroys and nulls, so forwarding returns false outside that window. Two
 * setup wizard checks adjust window visibility flags and background colors.
 */
package com.hihonor.calendar.workcenter;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.android.calendar.SystemBarUtils;
import com.android.calendar.mapsdk.TouchDispatcher;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.MapPrivacyUtils;
import com.hihonor.calendar.common.utils.NotchUtils;

public class WorkCenterPermissionDetailActivity extends CalendarActivity
{
    private WorkCenterPermissionDetailActivity activity;
    private WebView webView = null;

    /**
     * Returns false without touching anything when the web view is null, which is the case before
     * onCreate assigns it and after onDestroy clears it.
     */
    public static boolean forwardTouchEvent(WorkCenterPermissionDetailActivity workCenterPermissionDetailActivity, MotionEvent motionEvent)
    {
        return workCenterPermissionDetailActivity.webView != null ? workCenterPermissionDetailActivity.webView.onTouchEvent(motionEvent) : false;
    }

    @Override
    protected final void onCreate(Bundle bundle)
    {
        // The status bar and the inherited privacy-welcome flag are set before super.onCreate, so
        // both are in place while the superclass creates the activity.
        CalendarPrefs.setTransparentStatusBar(this, getWindow());
        mIsPrivacyWelcomeShowing = true;
        super.onCreate(bundle);
        activity = this;
        setContentView(R.layout.work_center_permission_detail_activity_column);
        // The web view is assigned and loaded before the container's touch listener is attached,
        // so forwarded events find a non-null view.
        webView = (WebView)findViewById(R.id.webView);
        MapPrivacyUtils.loadPrivacyPage(activity, webView, "calendar_event_management_privacy_statement.htm");
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.container);
        if (linearLayout != null)
        {
            linearLayout.setOnTouchListener(new TouchDispatcher(this, 1));
        }
        HwToolbar hwToolbar = (HwToolbar)findViewById(R.id.hntoolbar);
        hwToolbar.setTitle("");
        setActionBar(hwToolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayShowHomeEnabled(false);
            // Display option 4 is ActionBar.DISPLAY_HOME_AS_UP, and the mask of 4 leaves the other
            // options unchanged, which shows the up arrow that onNavigateUp handles.
            actionBar.setDisplayOptions(4, 4);
        }
        CalendarPrefs.setToolbarPadding(this);
        NotchUtils.disableCutoutMode(this);
        // This first check uses the application context and only changes window flags. The check
        // below repeats the call with the activity itself, for the background colors.
        if (CalendarPrefs.isSetupWizardAvailable(getApplicationContext(), "WorkCenterPermissionDetailActivity"))
        {
            Window window = getWindow();
            if (window != null)
            {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // The extra bits are ORed into the current visibility, so flags already set are
                // kept.
                layoutParams.systemUiVisibility = layoutParams.systemUiVisibility | 0x1002;
                window.setAttributes(layoutParams);
            }
        }
        if (CalendarPrefs.isSetupWizardAvailable(activity, "WorkCenterPermissionDetailActivity"))
        {
            ((HwToolbar)findViewById(R.id.hntoolbar)).setBackgroundColor(this.getResources().getColor(R.color.magic_color_bg_cardview));
            findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        }
        SystemBarUtils.applyEdgeToEdge(this, null);
    }

    @Override
    protected final void onDestroy()
    {
        super.onDestroy();
        // The blank page is loaded first so the displayed content is replaced. The view is then
        // stopped, stripped of JavaScript, history and children, and destroyed. Nulling the field
        // makes later calls to forwardTouchEvent return false.
        if (webView != null)
        {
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

    /**
     * The activity is finished before the superclass handles up navigation, so going up always
     * closes this screen.
     */
    @Override
    public final boolean onNavigateUp()
    {
        finish();
        return super.onNavigateUp();
    }
}
