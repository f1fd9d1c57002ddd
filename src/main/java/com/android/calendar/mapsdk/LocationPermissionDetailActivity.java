/*
 * Shows the location service privacy statement as a page loaded into a WebView under a toolbar
 * with an up arrow. onCreate sets up window flags, the toolbar and the page. During setup it also
 * hides the navigation bar and applies a card background colour. onDestroy blanks and destroys the
 * WebView held in the field so it does not outlive the activity.
 */
package com.android.calendar.mapsdk;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import androidx.fragment.app.FragmentActivity;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.MapPrivacyUtils;
import com.hihonor.calendar.common.utils.NotchUtils;

import java.util.HashSet;

public class LocationPermissionDetailActivity extends FragmentActivity {
    public static final int defaultFlag;
    private WebView webView = null;
    private LocationPermissionDetailActivity activity;

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        CalendarHelper2.setToolbarPadding(this);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        super.onCreate(bundle);
        this.activity = this;
        if (CurvedScreenUtils.isCurvedScreenDevice()) {
            CurvedScreenUtils.setCurvedScreenWindowFlags(getWindow());
        }
        setContentView(R.layout.location_permission_detail_activity_column);
        int webViewId = ViewIds.webView;
        WebView webView = (WebView) findViewById(webViewId);
        ((LinearLayout) findViewById(ViewIds.container)).setOnTouchListener(new WebViewTouchListener(webView));
        Toolbar toolbar = (HwToolbar) findViewById(ViewIds.hntoolbar);
        toolbar.setTitle("");
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            // Option 4 is DISPLAY_HOME_AS_UP, masked so only that bit changes. The up arrow leads
            // to onNavigateUp, which finishes the activity.
            actionBar.setDisplayOptions(4, 4);
        }
        // Kept in a field so onDestroy can release it.
        this.webView = (WebView) findViewById(webViewId);
        MapPrivacyUtils.loadPrivacyPage(this.activity, this.webView, "calendar_location_service_privacy_statement.htm");
        CalendarHelper2.setToolbarPadding(this);
        NotchUtils.disableCutoutMode(this);
        // During setup, the navigation bar is hidden with sticky immersive mode (0x1002 =
        // HIDE_NAVIGATION | IMMERSIVE_STICKY). These window flags are applied after the content
        // view is set.
        if (CalendarHelper2.isSetupWizardAvailable(getApplicationContext(), "LocationPermissionDetailActivity")) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.systemUiVisibility |= 0x1002;
                window.setAttributes(attributes);
            }
        }
        // The same setup check is made again, this time with the activity as context, and gives
        // the toolbar and the content root the card background colour.
        if (CalendarHelper2.isSetupWizardAvailable(this.activity, "LocationPermissionDetailActivity")) {
            Toolbar toolbar2 = (HwToolbar) findViewById(ViewIds.hntoolbar);
            toolbar2.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
            findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so no menu entries appear.
        return true;
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        CalendarLog.logInfoDetail("LocationPermissionDetailActivity", "LocationPermissionDetailActivity onDestory");
        WebView webView = this.webView;
        // Blanks the page and stops loading before disabling JavaScript and destroying the view.
        // Nulling the field keeps a second call from touching the destroyed WebView.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            this.webView.stopLoading();
            this.webView.getSettings().setJavaScriptEnabled(false);
            this.webView.clearHistory();
            this.webView.clearView();
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
    }

    @Override
    public final boolean onNavigateUp() {
        // finish runs first, so the activity closes whatever the parent navigation returns.
        finish();
        return super.onNavigateUp();
    }

    @Override
    protected final void onResume() {
        super.onResume();
    }

    static {
        defaultFlag = 0;
        HashSet<String> set = new HashSet<>(20);
        set.add("cn");
        set.add("en");
        set.add("au");
        set.add("de");
        set.add("ru");
        set.add("tr");
        set.add("by");
        set.add("jp");
        set.add("za");
        set.add("uk");
        set.add("br");
        set.add("my");
        set.add("es");
        set.add("us");
        set.add("ca");
        set.add("mx");
        set.add("vn");
        set.add("ch-en");
        set.add("mm");
        set.add("th");
    }
}
