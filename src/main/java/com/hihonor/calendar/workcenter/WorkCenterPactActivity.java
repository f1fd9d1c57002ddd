/*
 * Shows a bundled user-agreement HTML page in a web view under a toolbar with an up arrow.
 * Creation sets up the status bar, layout, toolbar, page load, cutout mode and edge-to-edge
 * display, and recolors backgrounds when the setup wizard check passes. The web view is kept in a
 * field so onDestroy can empty and destroy it. Up navigation finishes the activity.
 */
package com.hihonor.calendar.workcenter;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.android.calendar.SystemBarUtils;
import com.android.calendar.month.eventholder.ViewTouchListener;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.MapPrivacyUtils;
import com.hihonor.calendar.common.utils.NotchUtils;

public class WorkCenterPactActivity extends CalendarActivity
{
    public static final int DEFAULT_CODE = 0;
    private WorkCenterPactActivity activity;
    private WebView webView;

    /**
     * Toolbar padding is applied again after each configuration change, so it matches the new
     * configuration as well as the one seen in onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        CalendarPrefs.setToolbarPadding(this);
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
        setContentView(R.layout.work_center_pact_activity_column);
        // This local holds the same view that is later stored in the field. It is used to build
        // the container's ViewTouchListener.
        WebView webView = (WebView)findViewById(R.id.webView);
        ((LinearLayout)findViewById(R.id.container)).setOnTouchListener(new ViewTouchListener(webView, 1));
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
        webView = this.webView = (WebView)findViewById(R.id.webView);
        MapPrivacyUtils.loadPrivacyPage(activity, webView, "calendar_event_management_service_user_agreement.htm");
        CalendarPrefs.setToolbarPadding(this);
        NotchUtils.disableCutoutMode(this);
        // When this check passes, the toolbar and the content root both get the card-view
        // background color.
        if (CalendarPrefs.isSetupWizardAvailable(activity, "WorkCenterPactActivity"))
        {
            ((HwToolbar)findViewById(R.id.hntoolbar)).setBackgroundColor(this.getResources().getColor(R.color.magic_color_bg_cardview));
            findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        }
        SystemBarUtils.applyEdgeToEdge(this, null);
    }

    /**
     * Returns true without inflating anything, so no menu items are added.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    protected final void onDestroy()
    {
        super.onDestroy();
        CalendarLog.logInfoDetail("WorkCenterPactActivity", "onDestroy");
        // The blank page is loaded first so the displayed content is replaced. Loading is then
        // stopped, JavaScript is disabled, history and child views are cleared, and the view is
        // destroyed. Nulling the field makes a repeat call skip this block.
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

    @Override
    protected final void onResume()
    {
        super.onResume();
    }

}
