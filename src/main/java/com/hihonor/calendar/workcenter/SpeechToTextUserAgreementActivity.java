/*
 * Shows the speech-to-text user agreement, loaded from a bundled HTML file into a WebView by
 * MapPrivacyUtils. The toolbar has no title and only an up arrow. Toolbar padding is set at
 * creation and again on every configuration change. The WebView is emptied and destroyed in
 * onDestroy.
 */
package com.hihonor.calendar.workcenter;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.MapPrivacyUtils;
import com.hihonor.calendar.common.utils.NotchUtils;

/**
 * 语音转文本服务用户协议页面
 */
public class SpeechToTextUserAgreementActivity extends CalendarActivity {
    /**
     * 默认值
     */
    public static final int DEFAULT_CODE = 0;
    private SpeechToTextUserAgreementActivity thisActivity;
    private WebView webView;

    /**
     * Toolbar padding is worked out again here so it follows changes such as rotation or a new
     * window size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CalendarHelper2.setToolbarPadding(this);
    }

    /**
     * 初始化
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        super.onCreate(savedInstanceState);
        thisActivity = this;
        setContentView(R.layout.work_center_pact_activity_column);
        // A local WebView used only for the container's touch listener; the field on the next
        // lines gets the same view.
        WebView webView = findViewById(R.id.webView);
        LinearLayout container = findViewById(R.id.container);
        container.setOnTouchListener(new UserAgreementTouchListener(webView));
        HwToolbar hwToolbar = findViewById(R.id.hntoolbar);
        hwToolbar.setTitle("");
        setActionBar(hwToolbar);
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.setDisplayShowHomeEnabled(false);
            // The two-argument form changes only the DISPLAY_HOME_AS_UP bit, so the up arrow is
            // shown and the other display flags are left as they are.
            actionbar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        }

        this.webView = findViewById(R.id.webView);
        MapPrivacyUtils.loadPrivacyPage(thisActivity, this.webView, "calendar_voice_to_text_service_user_agreement.htm");
        // Padding and cutout mode are applied after the action bar is set up and the page load has
        // started.
        CalendarHelper2.setToolbarPadding(this);
        NotchUtils.disableCutoutMode(this);
    }

    @Override
    public final boolean onNavigateUp() {
        finish();
        return super.onNavigateUp();
    }

    /**
     * onCreateOptionsMenu
     *
     * @param menu Menu
     * @return boolean
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        CalendarLog.logInfoDetail("WorkCenterPactActivity", "onDestroy");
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
