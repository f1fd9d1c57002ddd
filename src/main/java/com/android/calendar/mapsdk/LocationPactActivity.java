/*
 * Shows the location service user agreement as a page loaded into a WebView under a toolbar with
 * an up arrow, plus an optional disable button. onCreate decides whether the button is visible
 * from three things: the setup wizard state, whether network and service use is allowed, and a
 * SHOW_DISABLE_BUTTON flag taken from the intent or from saved state. createDisableDialog builds a
 * confirmation dialog once and caches it on the given activity. onDestroy dismisses that dialog
 * and tears down the WebView so neither outlives the activity.
 */
package com.android.calendar.mapsdk;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import androidx.fragment.app.FragmentActivity;

import com.android.calendar.mapsdk.gaode.GaoDeMapUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.MapPrivacyUtils;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.uikit.hwbutton.widget.HwButton;

public class LocationPactActivity extends FragmentActivity {
    public static final int defaultFlag;
    /**
     * This field is static, so every instance sees the value written by the most recent onCreate.
     */
    private static boolean showDisableButton;
    private AlertDialog disableDialog;
    private LocationPactActivity activity;
    private WebView webView;

    /**
     * Returns the activity's cached dialog if one exists. Otherwise it builds one with a discard
     * negative button and a suspend positive button, stores it and returns it, so repeated calls
     * share one dialog until onDestroy clears the field.
     */
    static AlertDialog createDisableDialog(LocationPactActivity locationPactActivity) {
        AlertDialog alertDialog = locationPactActivity.disableDialog;
        if (alertDialog != null) {
            return alertDialog;
        }
        AlertDialog dialog = new AlertDialog.Builder(locationPactActivity).setMessage(StringResourceIds.location_pact_disable_message).setNegativeButton(StringResourceIds.discard_label, new PactDismissClickListener(locationPactActivity)).setPositiveButton(StringResourceIds.suspend_agreement_btn, new PactDeclineClickListener(locationPactActivity)).create();
        locationPactActivity.disableDialog = dialog;
        return dialog;
    }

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
        showDisableButton = IntentUtils.getBooleanExtra(getIntent(), "SHOW_DISABLE_BUTTON", false);
        // On recreation, a value saved in the instance state overrides the intent extra.
        if (bundle != null && bundle.containsKey("SHOW_DISABLE_BUTTON")) {
            showDisableButton = bundle.getBoolean("SHOW_DISABLE_BUTTON");
        }
        if (CurvedScreenUtils.isCurvedScreenDevice()) {
            CurvedScreenUtils.setCurvedScreenWindowFlags(getWindow());
        }
        setContentView(R.layout.location_pact_activity_column);
        int webViewId = ViewIds.webView;
        WebView webView = (WebView) findViewById(webViewId);
        ((LinearLayout) findViewById(ViewIds.container)).setOnTouchListener(new TouchDispatcher(webView, 0));
        Toolbar toolbar = (HwToolbar) findViewById(ViewIds.hntoolbar);
        toolbar.setTitle("");
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            // Option 4 is DISPLAY_HOME_AS_UP. Passing it as the mask too changes only that bit,
            // which turns on the up arrow that onNavigateUp handles.
            actionBar.setDisplayOptions(4, 4);
        }
        View disableButtonLayout = findViewById(ViewIds.disable_button_layout);
        // There are three cases. During setup, the button is hidden and the navigation bar is
        // hidden with sticky immersive mode (0x1002 = HIDE_NAVIGATION | IMMERSIVE_STICKY). Without
        // network and service consent and without the flag, the button is hidden. Otherwise it is
        // shown and given a click listener (0 is VISIBLE, 8 is GONE).
        if (CalendarHelper2.isSetupWizardAvailable(getApplicationContext(), "LocationPactActivity")) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.systemUiVisibility |= 0x1002;
                window.setAttributes(attributes);
            }
            disableButtonLayout.setVisibility(8);
        } else if (!GaoDeMapUtils.hasAllowNetAndService(this) && !showDisableButton) {
            disableButtonLayout.setVisibility(8);
        } else {
            disableButtonLayout.setVisibility(0);
            ((HwButton) findViewById(ViewIds.disable_button)).setOnClickListener(new PactAgreeClickListener(this));
        }
        // The same view is looked up again and kept in a field so onDestroy can release it.
        WebView webView2 = (WebView) findViewById(webViewId);
        this.webView = webView2;
        MapPrivacyUtils.loadPrivacyPage(this.activity, webView2, "calendar_location_service_user_agreement.htm");
        CalendarHelper2.setToolbarPadding(this);
        NotchUtils.disableCutoutMode(this);
        if (CalendarHelper2.isSetupWizardAvailable(this.activity, "LocationPactActivity")) {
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
        CalendarLog.logInfoDetail("LocationPactActivity", "LocationPermissionDetailActivity onDestory");
        // The dialog is dismissed and dropped so its window does not outlive the activity, and a
        // later createDisableDialog call builds a fresh one.
        AlertDialog alertDialog = this.disableDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
            this.disableDialog = null;
        }
        WebView webView = this.webView;
        if (webView != null) {
            // The page is blanked and loading is stopped before JavaScript is disabled and the
            // view is destroyed. The field is then nulled so the destroyed WebView is not touched
            // again.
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

    @Override
    public final void onSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        super.onSaveInstanceState(bundle, persistableBundle);
        // Stores the static flag so onCreate can restore it when the activity is recreated.
        bundle.putBoolean("SHOW_DISABLE_BUTTON", showDisableButton);
    }

    static {
        defaultFlag = 0;
    }
}
